/*
 * A Thread subclass that carries a running flag, which callers set and read; the thread itself
 * never changes it. end lowers the flag and briefly waits for the thread to finish, and wait
 * watches another thread from a helper thread.
 */
package com.ti2.okitoki.chatting.common;

import java.util.concurrent.atomic.AtomicBoolean;

public class SafeThread extends Thread {
    public AtomicBoolean running = new AtomicBoolean(false);

    public SafeThread(Runnable runnable) {
        super(runnable);
    }

    /**
     * Only the caller that flips the flag from true to false joins, for at most one second. The
     * thread is not interrupted, so it keeps running if its runnable ignores the flag.
     */
    public void end() {
        if (running.compareAndSet(true, false)) {
            try {
                join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean get() {
        return running.get();
    }

    public void set(boolean set) {
        running.set(set);
    }

    /**
     * Returns at once, because the join happens on a new helper thread and the caller never
     * blocks.
     */
    public static void wait(final Thread thread) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
