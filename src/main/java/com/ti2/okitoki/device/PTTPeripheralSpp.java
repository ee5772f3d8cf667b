package com.ti2.okitoki.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * This class interacts with Bluetooth classic PTT devices over the serial port profile (SPP, RFCOMM).
 * connectBT() opens the link on a worker thread, which then calls helloBT() and stays in readLoop()
 * until the link drops or closeBT() closes the socket. Listener callbacks therefore run on that worker
 * thread, as they run on the GATT thread for PTTPeripheralBle.
 * The base readLoop() reads the common text protocol ("+PTT=P" pressed, "+PTT=R" released); devices with
 * their own frames override readLoop() (PTTSoundFitSpp) or the hello/bye/reset hooks (PTTAHead).
 */
public class PTTPeripheralSpp extends PTTPeripheral {
    /*
     * ----- constants -----
     */
    /**
     * Well-known serial port profile UUID.
     */
    public static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final String PTT_COMMAND = "+PTT=";
    public static final char PTT_PRESSED = 'P';
    public static final char PTT_RELEASED = 'R';

    private static final String TAG_SPP = PTTPeripheralSpp.class.getSimpleName();

    /*
     * ----- variables -----
     */
    /**
     * Set before the socket connects, so closeBT() can abort a pending connect as well.
     */
    public volatile BluetoothSocket mSPPSocket = null;
    /**
     * Non-null only while connected; null again after closeBT().
     */
    public volatile InputStream mSPPInput = null;
    public volatile OutputStream mSPPOutput = null;

    /**
     * The worker thread of the current link; null when no link is open or being opened.
     */
    private Thread mSPPThread = null;

    public PTTPeripheralSpp(Context context, JSPeripheralDevice device) {
        super(context, device);
    }

    /**
     * Returns true when the connect attempt started; the outcome arrives later through updateState().
     */
    @Override
    public boolean connectBT(final BluetoothDevice bd, final String tag) {
        __LOG__(tag, "connectBT()");

        synchronized (this) {
            if (null != mSPPThread) {
                __LOG__(tag, "connectBT() - already connecting or connected");
                return false;
            }

            updateState(State.CONNECTING, tag + "/connectBT");

            mSPPThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runSPP(bd, tag);
                }
            }, TAG_SPP);
            mSPPThread.start();
        }

        return true;
    }

    /**
     * Runs on the worker thread: connect, hello, read until the link ends, then clean up.
     */
    private void runSPP(BluetoothDevice bd, String tag) {
        BluetoothSocket socket = null;
        try {
            // Discovery slows down RFCOMM connects considerably.
            try {
                if (null != mAdapter) {
                    mAdapter.cancelDiscovery();
                }
            } catch (Exception e) {
                __LOG__(tag, "connectBT() - cancelDiscovery() failed: " + e);
            }

            socket = bd.createRfcommSocketToServiceRecord(UUID_SPP);
            synchronized (this) {
                if (mSPPThread != Thread.currentThread()) {
                    __LOG__(tag, "connectBT() - closed before connect");
                    return;
                }
                mSPPSocket = socket;
            }

            socket.connect();

            synchronized (this) {
                if (mSPPThread != Thread.currentThread()) {
                    __LOG__(tag, "connectBT() - closed while connecting");
                    return;
                }
                mSPPInput = socket.getInputStream();
                mSPPOutput = socket.getOutputStream();
            }

            updateState(State.CONNECTED, tag + "/connectBT");

            helloBT();
            readLoop();
        } catch (Exception e) {
            __LOG__(tag, "connectBT() - link ended: " + e);
        } finally {
            boolean current;
            synchronized (this) {
                current = (mSPPThread == Thread.currentThread());
                if (current) {
                    mSPPThread = null;
                    mSPPSocket = null;
                    mSPPInput = null;
                    mSPPOutput = null;
                }
            }

            closeSocket(socket);

            // When closeBT() ended the link it has already reported DISCONNECTED.
            if (current) {
                updateState(State.DISCONNECTED, tag + "/connectBT");
            }
        }
    }

    @Override
    public void closeBT(String tag) {
        __LOG__(tag, "closeBT()");

        BluetoothSocket socket;
        synchronized (this) {
            // With no link, nothing is released and the state is left as it was.
            if (null == mSPPThread && null == mSPPSocket) {
                __LOG__(tag, "closeBT() - !mSPPSocket");
                return;
            }

            if (null != mSPPOutput) {
                try {
                    byeBT();
                } catch (Exception e) {
                    __LOG__(tag, "closeBT() - byeBT() failed: " + e);
                }
            }

            socket = mSPPSocket;
            mSPPThread = null;
            mSPPSocket = null;
            mSPPInput = null;
            mSPPOutput = null;
        }

        // Closing the socket makes a pending connect() or read() in the worker thread throw.
        closeSocket(socket);

        updateState(State.DISCONNECTED, "closeBT");
    }

    private void closeSocket(BluetoothSocket socket) {
        if (null == socket) {
            return;
        }

        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the text protocol until the stream ends or a read throws. A command may arrive split over
     * several reads; bytes that belong to no command are dropped.
     */
    public void readLoop() throws IOException {
        __LOG__(TAG_SPP, "readLoop()");

        InputStream input = mSPPInput;
        if (null == input) {
            return;
        }

        byte[] readbuff = new byte[1024];
        StringBuilder received = new StringBuilder();
        while (true) {
            int readbuffsize = input.read(readbuff);
            if (readbuffsize < 0) {
                __LOG__(TAG_SPP, "readLoop() - end of stream");
                return;
            }

            __LOG__(TAG_SPP, "readLoop() - bytes2String : " + bytes2String(readbuff, readbuffsize));

            received.append(new String(readbuff, 0, readbuffsize, Charset.forName("US-ASCII")));

            int index;
            while ((index = received.indexOf(PTT_COMMAND)) >= 0 && index + PTT_COMMAND.length() < received.length()) {
                char action = received.charAt(index + PTT_COMMAND.length());
                received.delete(0, index + PTT_COMMAND.length() + 1);

                if (PTT_PRESSED == action) {
                    __LOG__(TAG_SPP, "readLoop() - PTT_PRESSED");
                    onPress();
                } else if (PTT_RELEASED == action) {
                    __LOG__(TAG_SPP, "readLoop() - PTT_RELEASED");
                    onRelease();
                } else {
                    __LOG__(TAG_SPP, "readLoop() - PTT_UNDEFINED(" + action + ")");
                }
            }

            // Keeps only what may still be the start of a command.
            if (received.indexOf(PTT_COMMAND) < 0 && received.length() > PTT_COMMAND.length()) {
                received.delete(0, received.length() - PTT_COMMAND.length());
            }
        }
    }
}
