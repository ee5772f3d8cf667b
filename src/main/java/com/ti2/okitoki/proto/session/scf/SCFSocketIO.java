/*
 * Keeps one client connection to the SCF server alive and carries data messages over it. A worker
 * thread runs a state loop: it opens and binds the socket, retries failed binds, sends keep-alive
 * pings and sends queued messages. A second thread reads incoming frames and answers them. The two
 * threads share the session status, the ping fields and the FMQueue, which holds both pending and
 * sent messages and also serves as the wake-up signal for the loop. Wake locks keep the CPU on
 * while work is in progress, and an exact RTC_WAKEUP alarm is set whenever the loop is about to
 * sleep for a long period.
 */
package com.ti2.okitoki.proto.session.scf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.NetworkUtil;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.json.JSServerConnection;
import com.ti2.mvp.proto.model.session.FlowedMessage;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.mvp.proto.model.session.SESSION;
import com.ti2.mvp.proto.model.session.SessionManager;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.proto.session.scf.json.JSScfData;
import com.ti2.okitoki.proto.session.scf.message.SCF_BIND_REQ;
import com.ti2.okitoki.proto.session.scf.message.SCF_DATA_REQ;
import com.ti2.okitoki.proto.session.scf.message.SCF_DATA_RES;
import com.ti2.okitoki.proto.session.scf.message.SCF_HEADER;
import com.ti2.okitoki.proto.session.scf.message.SCF_MESSAGE;
import com.ti2.okitoki.proto.session.scf.message.SCF_PING_REQ;
import com.ti2.okitoki.proto.session.scf.message.SCF_PING_RES;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.NetworkInterface;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Call begin() to start the loop thread and end() to stop it; the loop thread starts and stops the
 * reader thread (INTask) itself around each connection.
 */
public class SCFSocketIO implements Runnable {
    public static final String TAG = SCFSocketIO.class.getSimpleName();

    /**
     * More than this many open attempts since the last BindManager.init() stops reconnecting until
     * init() is called again (for example by sendMessage or checkPoller).
     */
    public static final int MAX_BIND_TRIES = 10;
    public static final int HALF_BIND_TRIES = 5;
    /**
     * The WAIT_* values are how long the loop waits on the queue between passes; the *_EXPIRE_*
     * values are deadlines measured from a request.
     */
    public static final int WAIT_BIND_TIMEO = 1000;
    public static final int WAIT_DATA_TIMEO = 1000;
    public static final int WAIT_PING_TIMEO = 1000;
    /**
     * Long wait while not ACTIVE; WAIT_LONG_TIMEO is the long wait while ACTIVE and also the
     * interval between keep-alive pings.
     */
    public static final int WAIT_EBOUND_TIMEO = 2 * 60 * 1000;
    public static final int WAIT_LONG_TIMEO = 10 * 60 * 1000;
    public static final int BIND_EXPIRE_TIMEO = 5 * 1000;
    public static final int DATA_EXPIRE_TIMEO = 7 * 1000;
    public static final int PING_EXPIRE_TIMEO = 5 * 1000;
    public static final int PING_SHORT_TIMEO = 30 * 1000;

    /**
     * Request code shared by setKeepAliveTimeo and releaseKeepAliveTimeo so both build a matching
     * PendingIntent and the cancel reaches the alarm that was set.
     */
    public static final int PING_REQCODE = 6010;

    private Context mContext = null;
    private SCFSocket mSocket = null;

    private ScfSession mSession = null;
    private SESSION.Listener mListener = null;

    private InputStream mIN = null;
    private OutputStream mOUT = null;

    /**
     * Messages waiting to be sent or waiting for a DATA_RES; waitWakeup/wakeup on it also drive
     * the loop's sleep.
     */
    private FMQueue mFMQ = null;

    private BindManager mBindManager = null;

    private FMBuffer mINBuffer;
    private FMBuffer mOTBuffer;

    private INTask mINTask = null;

    /**
     * Set by checkPoller to force a ping on the next ACTIVE pass; cleared once a ping has been
     * written.
     */
    private boolean pingReqFlag = false;
    /**
     * Nonzero only while a ping is unanswered; the PING_RES handler and open() reset it to 0.
     */
    private long pingReqTime = 0;
    /**
     * Time the last ping was sent; a new ping goes out once WAIT_LONG_TIMEO has passed since then.
     */
    private long lastPingReqTime = 0;
    /**
     * Set by resetPoller so that the loop thread, not the caller, does the close on its next pass.
     */
    private boolean closeFlag = false;

    private boolean mRunning = true;

    private PowerManager.WakeLock mMainLock = null;
    private PowerManager.WakeLock mTaskLock = null;

    /**
     * Both buffers and both partial wake locks are made once here and reused on every reconnect;
     * open() only re-inits the buffers.
     */
    public SCFSocketIO(Context context, ScfSession session, SESSION.Listener listener) {
        PowerManager lPM = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        mContext = context;
        mSession = session;
        mListener = listener;

        mBindManager = new BindManager();

        mINBuffer = new FMBuffer(SCF_HEADER.MAX_UEHEAD_LEN);
        mOTBuffer = new FMBuffer(SCF_HEADER.MAX_UEHEAD_LEN);

        mFMQ = new FMQueue(DATA_EXPIRE_TIMEO);

        mMainLock = lPM.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + "/Main");
        mTaskLock = lPM.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + "/Task");
    }

    /**
     * Moves the status to BINDING before writing, so the bind timeout in run() applies from the
     * moment the request is sent; the success or failure arrives later on the reader thread.
     */
    private void bindReq() throws IOException {
        Log.i(TAG, "[" + SessionManager.valueOf(mSession.getStatus()) + "] bindReq()... ");

        // 3: binding
        updateStatus(SessionManager.I_BINDING, "bindReq");

        SCF_BIND_REQ lReq =
                new SCF_BIND_REQ(
                        PTTSettings.getInstance(mContext).getLocalId(),
                        PTTSettings.getInstance(mContext).getLocalE164(),
                        "REALTALK",
                        PTTSettings.getInstance(mContext).getAuthKey(),
                        PTTSettings.getInstance(mContext).getRegionCode(),
                        2,
                        0);

        write(lReq);
    }

    /**
     * Handles one incoming frame on the reader thread. It returns false on any error, which makes
     * INTask stop and report a problem. It returns true when there is nothing to read or the frame
     * was handled.
     */
    private boolean checkIncoming() {
        try {
            SCF_MESSAGE lPack = read();

            if (lPack == null) {
                return true;
            }

            // The task wake lock is held only while a frame is processed; the finally block
            // releases it, and that release is skipped when the lock is not held.
            taskLockAcquire(0, "checkIncoming");

            Log.v(TAG, "[" + SCF_HEADER.umcToString(lPack.getHeader().getCommandId()) + "] checkIncoming()... ");
            Utils.appendLog(TAG, "[" + SCF_HEADER.umcToString(lPack.getHeader().getCommandId()) + "] checkIncoming()... ");

            int lResult = lPack.getHeader().getResult();

            switch (lPack.getHeader().getCommandId()) {
                case SCF_HEADER.UMC_BIND_RES: // bind response
                    // These three result codes all count as a successful bind; any other code
                    // fails the bind and ends the reader.
                    if (lResult == 0 || lResult == 7 || lResult == 17) {
                        Log.i(TAG, "BIND SUCCESS.");

                        // 4: bound
                        updateStatus(SessionManager.I_BOUND, "checkIncoming/BIND_RES");

                        // Resets the retry count after a successful bind, so later drops start
                        // again with the short retry interval.
                        mBindManager.init("checkIncoming");

                        // Messages sent on the previous connection are sent again. Each DATA_REQ
                        // gets a fresh payload id, stored in both the FlowedMessage and the
                        // header, so that the new DATA_RES still matches it through getSending().
                        for (FlowedMessage lFM : mFMQ.toSendingArray()) {
                            if (lFM.getMessage() instanceof SCF_DATA_REQ) {
                                SCF_DATA_REQ lDataReq = ((SCF_DATA_REQ) lFM.getMessage());
                                int lPayloadId = nextPayloadId();
                                lFM.setPayloadId(lPayloadId);
                                lDataReq.getHeader().setPayloadId(lPayloadId);
                            }

                            Log.e(TAG, "BOUND --> send again: " + lFM.getPayloadId() + ", " + lFM.getMessageId());

                            write((SCF_MESSAGE) lFM.getMessage());
                        }

                        // 5: online
                        updateStatus(SessionManager.I_ACTIVE, "checkIncoming/BIND_RES");

                        // Wakes the loop so it sends pending messages at once instead of waiting
                        // out its current period.
                        mFMQ.wakeup("checkIncoming/BIND_RES");
                    } else {
                        Log.e(TAG, "BIND FAILED - RES(" + EReason.valueOf(lResult) + ")");
                        throw new Exception("bindRes failed!!");
                    }
                    break;
                case SCF_HEADER.UMC_PING_REQ: // ping request
                    write(new SCF_PING_RES(0));
                    break;
                case SCF_HEADER.UMC_PING_RES: // ping response
                    // Clearing this stops the 5 s ping timeout check in run(); a failed result
                    // still ends the reader and leads to a close.
                    pingReqTime = 0;

                    if (lResult != 0) {
                        Log.e(TAG, "PING FAILED - RES(" + EReason.valueOf(lResult) + ")");
                        throw new Exception("pingRes failed!!");
                    }
                    break;
                case SCF_HEADER.UMC_DATA_RES: // data response
                    SCF_DATA_RES dataRes = (SCF_DATA_RES) lPack;

                    // Result 15 ends the reader thread. Result 36 is logged and then handled like
                    // any other response.
                    if (lResult == EReason.EPATH) {
                        Log.e(TAG, "PATH ERROR - RES(" + EReason.valueOf(lResult) + ")");
                        throw new Exception("dataRes failed!!");
                    } else if (lResult == EReason.EDUPLICATED) {
                        Log.e(TAG, "DUPLICATED!! - RES(" + EReason.valueOf(lResult) + ")");
                    }

                    {
                        // The response is matched to the sent message by payload id; a response
                        // with no matching id is ignored, but the loop is still woken.
                        FlowedMessage sentMessage = mFMQ.getSending(lPack.getPayloadId());

                        if (sentMessage != null) {
                            try {
                                // Listener errors are caught here so that a faulty callback does
                                // not stop the reader thread.
                                sentMessage.onResponse(lResult, dataRes.getDataString(), dataRes.getIncomTime());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        mFMQ.wakeup("checkIncoming/DATA_RES");
                    }
                    break;
                case SCF_HEADER.UMC_DATA_REQ: // data request
                    // With main power off, the request is dropped: no DATA_RES is sent and the
                    // listener is not called.
                    if (PTTSettings.getInstance(mContext).getMainPower()) {
                        // The acknowledgement is built from the request's own header and sent
                        // before the listener runs.
                        write(new SCF_DATA_RES(lPack.getHeader(), 0));

                        mListener.onReceive(lPack);
                    } else {
                        Log.w(TAG, "checkIncoming() - MainPower Off!!");
                    }
                    break;
                default:
                    Log.e(TAG, "NOT IMPLEMENTED [" + lPack.getHeader().umcToString() + "]");
            }
        } catch (Exception e) {
            Log.e(TAG, "checkIncoming()", e);
            return false;
        } finally {
            taskLockRelease("checkIncoming");
        }

        return true;
    }

    /**
     * Synchronized because both the loop thread and the reader thread (through read/write
     * failures) can call it. It always ends in LOST with the alarm cancelled, even when closing
     * the socket throws.
     */
    private synchronized void close(String from) {
        Log.d(TAG, "[" + from + "] close() - status: " + SessionManager.valueOf(mSession.getStatus()));

        try {
            stopINTask();

            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateStatus(SessionManager.I_LOST, "close()");
        releaseKeepAliveTimeo("close");

        // Cleared last, so a resetPoller request is consumed by any close, not only the one it
        // asked for.
        closeFlag = false;
    }

    /**
     * Runs on shutdown: it writes pending messages only while still ACTIVE. A failed write skips
     * the rest, but the queue is cleared either way.
     */
    private void flushPending() {
        try {
            for (FlowedMessage lFM : mFMQ.toPendingArray()) {
                if (mSession.getStatus() == SessionManager.I_ACTIVE) {
                    write((SCF_MESSAGE) lFM.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFMQ.clear();
    }

    /**
     * For example, ACTIVE gives 10 minutes and any other status gives 2 minutes.
     */
    private long getLongTimeo() {
        return getStatus() != SessionManager.I_ACTIVE ? WAIT_EBOUND_TIMEO : WAIT_LONG_TIMEO;
    }

    /**
     * Concatenates the printed trace of the exception and of each cause in its chain; it returns
     * an empty string if printing fails.
     */
    private String getStackTrace(Throwable ex) {
        String result = "";

        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);

        Throwable cause = ex;

        try {
            while (cause != null) {
                cause.printStackTrace(printer);

                cause = cause.getCause();
            }

            result = writer.toString();
        } catch (Exception ignored) {
        } finally {
            try {
                printer.close();
            } catch (Exception ignored) {
            }
        }

        return result != null ? result : "";
    }

    /**
     * Checks are in priority order. Queued messages mean a 1 s wait. Exhausted retries mean a long
     * wait. Not ACTIVE means 1 s, and an unanswered ping means 1 s. For example, ACTIVE with an
     * empty queue and no ping outstanding gives 10 minutes.
     */
    private long getWaitPeriod() {
        if (mFMQ.size() > 0) {
            Log.v(TAG, "getWaitPeriod() FMQ.size --> " + mFMQ.size());

            return WAIT_BIND_TIMEO;
        }

        if (mBindManager.checkCountOver("getWaitPeriod")) {
            Log.v(TAG, "getWaitPeriod() OpenTries > MAX_OPEN_TRIES");

            return getLongTimeo();
        }

        int lStatus = mSession.getStatus();

        if (lStatus != SessionManager.I_ACTIVE) {
            Log.v(TAG, "getWaitPeriod() !status --> " +
                    SessionManager.valueOf(mSession.getStatus()));

            return WAIT_BIND_TIMEO;
        }

        if (pingReqTime != 0) {
            Log.v(TAG, "getWaitPeriod() ping --> true");

            return WAIT_PING_TIMEO;
        }

        return getLongTimeo();
    }

    /**
     * Static, so payload ids are unique across all instances in the process; the first id is 1,
     * and int arithmetic wraps past Integer.MAX_VALUE.
     */
    private static final AtomicInteger sPayloadId = new AtomicInteger();

    public static synchronized int nextPayloadId() {
        return sPayloadId.incrementAndGet();
    }

    /**
     * Counts the attempt first, so failed opens also advance the retry count and bindTryTime. It
     * ends in BINDING on success or LOST on failure. In both cases the keep-alive alarm is then
     * set, which is 2 minutes out because the status is not ACTIVE.
     */
    private void open(int timeout) {
        mBindManager.update("open");

        Log.d(TAG, "open() - status: " + SessionManager.valueOf(mSession.getStatus()));

        try {
            pingReqFlag = false;
            pingReqTime = 0;

            // 1: opening
            updateStatus(SessionManager.I_CONNECTING, "open()");

            // Clears leftover partial frames from the previous connection before any new bytes are
            // read or written.
            mINBuffer.init();
            mOTBuffer.init();

            JSServerConnection connection = PTTSettings.getInstance(mContext).getServerConnection("SCF", "tcp");
            JSServerConnection tlsConnection = PTTSettings.getInstance(mContext).getServerConnection("SCF", "tls");

            // A TLS endpoint, when configured, replaces the TCP one.
            if (tlsConnection != null) {
                Log.d(TAG, "===== connection TLS ServerInfo Exist : " + tlsConnection);
                connection = tlsConnection;
            }

            Log.d(TAG, "connection: " + connection);

            mSocket = new SCFSocket(connection);
            mSocket.open(mContext, timeout);

            // 2: opened
            updateStatus(SessionManager.I_CONNECTED, "open()");

            String lLastLocalAddress = PTTSettings.getInstance(mContext).getLastLocalAddress();
            String lLocalAddress = mSocket.getLocalAddress().getHostAddress();

            // The interface name and address are saved only when the local address differs from
            // the stored one.
            if (lLastLocalAddress == null || !lLastLocalAddress.equals(lLocalAddress)) {
                NetworkInterface lNwi = NetworkUtil.getNetworkInterfaceByAddr(lLocalAddress);

                if (lNwi != null) {
                    PTTSettings.getInstance(mContext).setLastLocalInterface(lNwi.getName());
                }

                PTTSettings.getInstance(mContext).setLastLocalAddress(lLocalAddress);
            }

            mIN = mSocket.getInputStream();
            mOUT = mSocket.getOutputStream();

            // The reader must be running before the bind request goes out, so that it can receive
            // BIND_RES.
            startINTask();

            bindReq();
        } catch (Exception e) {
            e.printStackTrace();

            close("open");
        }

        setKeepAliveTimeo("open()");
    }

    /**
     * Sends a keep-alive ping. run() closes the connection if no PING_RES clears pingReqTime
     * within PING_EXPIRE_TIMEO.
     */
    private void pingReq() throws IOException {
        Log.i(TAG, "[" + SessionManager.valueOf(mSession.getStatus()) + "] pingReq()... ");

        // Set before the write: the reader thread can get the response, and clear it, before
        // write() returns. If the write fails, close() runs and the next open() clears it.
        long lReqTime = System.currentTimeMillis();
        pingReqTime = lReqTime;

        write(new SCF_PING_REQ());

        // Only reached if the write succeeded, so after a failed write the forced ping request
        // remains set.
        pingReqFlag = false;
        lastPingReqTime = lReqTime;
    }

    /**
     * Returns the next frame from the socket, or null when none is complete. Any read error closes
     * the connection before it is rethrown, so the session is LOST by the time the caller sees it.
     */
    private SCF_MESSAGE read() throws Exception {
        try {
            return mINBuffer.read(mIN);
        } catch (Exception e) {
            Utils.appendLog(TAG, "read() - Exception: " + getStackTrace(e));

            close("read");

            throw e;
        }
    }

    /**
     * Cancels the pending keep-alive alarm by rebuilding a PendingIntent equal to the one set in
     * setKeepAliveTimeo.
     */
    private void releaseKeepAliveTimeo(String from) {
        Log.e(TAG, "[" + from + "] releaseKeepAliveTimeo()");

        AlarmManager lAM = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent("com.ti2.okitoki.action.ALARM_SCF_PING");
        PendingIntent pi = PendingIntent.getBroadcast(mContext, PING_REQCODE, i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        lAM.cancel(pi);

        Utils.appendLog(TAG, "[" + from + "] releaseKeepAliveTimeo()");
    }

    /**
     * Chooses the most exact alarm the platform offers. From API 23 the alarm also fires in Doze
     * idle; from API 19 it is exact; below that it uses plain set.
     */
    private void setExact(long at, PendingIntent op) {
        AlarmManager lAM = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lAM.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, op);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lAM.setExact(AlarmManager.RTC_WAKEUP, at, op);
        } else {
            lAM.set(AlarmManager.RTC_WAKEUP, at, op);
        }
    }

    /**
     * Schedules the ALARM_SCF_PING broadcast for when the coming long wait ends.
     * FLAG_UPDATE_CURRENT with the same request code replaces any earlier alarm, so at most one is
     * pending.
     */
    private void setKeepAliveTimeo(String from) {
        long lTimeo = getLongTimeo();

        long lNow = System.currentTimeMillis();
        long lNext = lNow + lTimeo;

        Log.e(TAG, "[" + from + "] setKeepAliveTimeo() - next: " +
                DateUtil.toFormatString(lNext, "HH:mm:ss"));

        Intent i = new Intent("com.ti2.okitoki.action.ALARM_SCF_PING");
        PendingIntent pi = PendingIntent.getBroadcast(mContext, PING_REQCODE, i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        setExact(lNext, pi);

        Utils.appendLog(TAG, "[" + from + "] setKeepAliveTimeo() - next: " +
                DateUtil.toFormatString(lNext, "HH:mm:ss"));
    }

    /**
     * Listeners are told only about real changes; a call with the current status just logs.
     */
    private void updateStatus(int to, String from) {
        Log.d(TAG, "[" + from + "] updateStatus: " + SessionManager.valueOf(mSession.getStatus()) +
                " --> " + SessionManager.valueOf(to));

        if (mSession.getStatus() != to) {
            mSession.setStatus(to);

            mListener.onStatusChanged(mSession);

            Utils.appendLog(TAG, "[" + from + "] updateStatus: " + SessionManager.valueOf(mSession.getStatus()));
        }
    }

    /**
     * Writes one frame. Any error closes the connection and is rethrown, so callers such as the
     * bind-response resend loop stop at the first failure.
     */
    private int write(SCF_MESSAGE pack) throws IOException {
        try {
            return mOTBuffer.write(mOUT, pack);
        } catch (Exception e) {
            Utils.appendLog(TAG, "write() - Exception: " + getStackTrace(e));

            close("write");

            throw e;
        }
    }

    /**
     * Starts a new thread each time; call it once per instance.
     */
    public void begin() {
        mRunning = true;

        new Thread(this).start();
    }

    /**
     * Forces a ping on the next ACTIVE pass and clears the retry count, so a LOST session also
     * reconnects; the wake-up makes this happen now rather than after the current wait.
     */
    public void checkPoller() {
        pingReqFlag = true;

        mBindManager.init("checkPoller");

        mFMQ.wakeup("SCFSocketIO/checkPoller");
    }

    /**
     * The loop notices this right after its wait returns, then flushes, closes and releases the
     * main lock.
     */
    public void end() {
        mRunning = false;

        mFMQ.wakeup("SCFSocketIO/end");
    }

    public int getStatus() {
        return mSession.getStatus();
    }

    public long getStatusChangedTime() {
        return mSession.getStatusChangedTime();
    }

    /**
     * The isHeld check keeps at most one hold on this reference-counted wake lock, so a single
     * release frees it; a timeout of 0 means no timeout.
     */
    public void mainLockAcquire(long timeout, String from) {
        try {
            Log.v(TAG, "[" + from + "] mainLockAcquire(" + timeout + ") - mMainLock: " + mMainLock);

            Utils.appendLog(TAG, "[" + from + "] mainLockAcquire(" + timeout + ") - mMainLock: " + mMainLock);

            synchronized (mMainLock) {
                if (!mMainLock.isHeld()) {
                    if (timeout != 0) {
                        mMainLock.acquire(timeout);
                    } else {
                        mMainLock.acquire();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mainLockRelease(String from) {
        try {
            Log.v(TAG, "[" + from + "] mainLockRelease() - mMainLock: " + mMainLock);

            Utils.appendLog(TAG, "[" + from + "] mainLockRelease() - mMainLock: " + mMainLock);

            synchronized (mMainLock) {
                if (mMainLock.isHeld()) {
                    mMainLock.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close happens on the loop thread. Because init() backdates bindTryTime to at least 2 s ago
     * when the last try is older than that, the same pass usually reopens at once.
     */
    public void resetPoller() {
        closeFlag = true;

        mBindManager.init("checkPoller");

        mFMQ.wakeup("SCFSocketIO/resetPoller");
    }

    /**
     * Main state loop. Each pass waits for the computed period or a wake-up, holds the main wake
     * lock, handles close requests and expired messages, then acts on the status. The finally
     * block computes the next wait and, only for a long wait, sets the alarm and lets the CPU
     * sleep.
     */
    @Override
    public void run() {
        long lWaitPeriod;

        Log.d(TAG, "SCFSocketIO START.....");

        if (mSession.getStatus() == SessionManager.I_NONE ||
                mSession.getStatus() == SessionManager.I_LOST) {
            open(BIND_EXPIRE_TIMEO);
        }

        lWaitPeriod = getWaitPeriod();

        while (mRunning) {
            try {
                mFMQ.waitWakeup(lWaitPeriod, "run");

                if (!mRunning) break;

                mainLockAcquire(0, "run");

                long time = System.currentTimeMillis();

                Log.d(TAG, "run() - status: " + SessionManager.valueOf(mSession.getStatus()) +
                        ", current: " + time + ", pingReqFlag: " + pingReqFlag +
                        ", pingReqTime: " + pingReqTime + ", lastPingReqTime: " + lastPingReqTime);

                Utils.appendLog(TAG, "run() - status: " + SessionManager.valueOf(mSession.getStatus()) +
                        ", current: " + time + ", pingReqFlag: " + pingReqFlag +
                        ", pingReqTime: " + pingReqTime);

                if (closeFlag) {
                    close("run() - closeFlag");
                }

                // Set when the reader thread stopped on an error; closing here moves the session
                // to LOST for the reconnect branch.
                if (mINTask != null && mINTask.hasProblem()) {
                    close("run.hasProblem()");
                }

                int count = 0;

                while (true) {
                    FlowedMessage sentMessage = mFMQ.getExpired(time);

                    if (sentMessage == null) break;

                    // Each expired message is handed its own result code. Any expiry then drops
                    // the connection, since an unanswered DATA_REQ is taken as a dead link.
                    sentMessage.onResponse(5002);

                    count++;
                }

                if (count > 0) {
                    close("run.expired() - count: " + count);
                }

                int status = mSession.getStatus();

                // -1: new, 0: closed, 1: opening, 3: binding, 5: online
                if (status == SessionManager.I_LOST ||
                        status == SessionManager.I_NONE) {
                    // Retries exhausted: skip reconnecting; the finally block then picks the
                    // 2-minute wait and lets the device sleep.
                    if (mBindManager.checkCountOver("run")) {
                        continue;
                    }

                    // Retries up to 5 are spaced more than 1 s apart, and later ones more than 5 s
                    // apart.
                    if (mBindManager.checkLostTimeOver("run")) {
                        open(BIND_EXPIRE_TIMEO);
                    }
                } else if (status == SessionManager.I_CONNECTING ||
                        status == SessionManager.I_BINDING) {
                    // Gives up when more than 5 s have passed since open() started without
                    // reaching ACTIVE; the LOST branch then retries.
                    if (mBindManager.checkBindTimeOver("run")) {
                        close("run");
                    }
                } else if (status == SessionManager.I_ACTIVE) {
                    // Pings only if none is outstanding, for example when forced by checkPoller or
                    // 10 minutes after the previous ping.
                    if (pingReqTime == 0) {
                        if ((pingReqFlag) ||
                                (time - lastPingReqTime >= WAIT_LONG_TIMEO)) {
                            pingReq();
                        }
                    }

                    if (pingReqTime != 0) {
                        // No PING_RES within 5 s drops the connection; continue skips sending
                        // pending messages on the closed socket.
                        if (time - pingReqTime > PING_EXPIRE_TIMEO) {
                            close("run");
                            continue;
                        }
                    }

                    while (true) {
                        // Drains every message that is ready to send at this time; a write failure
                        // closes the connection and ends the drain through the outer catch.
                        FlowedMessage toBeSent = mFMQ.checkPending(time);

                        if (toBeSent == null) break;

                        write((SCF_MESSAGE) toBeSent.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lWaitPeriod = getWaitPeriod();

                if (lWaitPeriod == WAIT_LONG_TIMEO || lWaitPeriod == WAIT_EBOUND_TIMEO) {
                    setKeepAliveTimeo("run");

                    mainLockRelease("run");
                }
            }
        }

        Log.d(TAG, "SCFSocketIO STOP.....");

        flushPending();

        close("run");

        mRunning = false;

        mainLockRelease("run");
    }

    /**
     * Queues one data message and returns true, or returns false without queueing. The listener
     * gets ENETWORK only on the no-network path; on other errors it is not called.
     */
    public boolean sendMessage(boolean group, long to, long sid, int fid, int action, String msgId, String body, MESSAGE.Listener listener) {
        Log.i(TAG, "[" + SessionManager.valueOf(mSession.getStatus()) + "] sendMessage()... ");

        try {
            long mtime = System.currentTimeMillis();
            int payloadId = nextPayloadId();

            JSScfData data = new JSScfData();
            data.setStime(mtime);
            data.setEtime(mtime);
            data.setMessageId(msgId);

            data.getDataHead().setFrom(PTTSettings.getInstance(mContext).getLocalId());
            data.getDataHead().setTo(to);
            data.getDataHead().setSid(sid);
            data.getDataHead().setFid(fid);
            data.getDataHead().setAction(action);
            data.getDataHead().setCommFlag(0);

            if (group) {
                data.getDataHead().setGroupFlag(1);
            } else {
                data.getDataHead().setGroupFlag(0);
            }

            // Chat feature messages get store flag 3 and all others get 0.
            if (fid == SCF.SCF_CHAT_SERVICE_FEATURE_ID) {
                data.getDataHead().setStoreFlag(3);
            } else {
                data.getDataHead().setStoreFlag(0);
            }

            data.getDataHead().setIncomTime(mtime);
            data.getDataHead().setPid(null);
            data.getDataHead().setCid(null);

            data.setDataBody(body);

            Log.d(TAG, "data: " + data.toString());

            SCF_DATA_REQ req = new SCF_DATA_REQ(
                    payloadId,
                    data.getDataHead().getTo(),
                    data.getDataHead().getSid(),
                    data.getDataHead().getFid(),
                    data.getDataHead().getAction(),
                    data.getDataHead().getCommFlag(),
                    data.getDataHead().getGroupFlag(),
                    data.getDataHead().getStoreFlag(),
                    data.getMtime(),
                    "",
                    "",
                    data.getDataBody().getBytes("UTF-8")
            );

            long lTime = System.currentTimeMillis();

            // The message expires DATA_EXPIRE_TIMEO after now, after which run() fails it and
            // closes the connection.
            FlowedMessage lFM = new FlowedMessage(payloadId, msgId, req, listener,
                    lTime + DATA_EXPIRE_TIMEO);

            lFM.setPendingTime(lTime);

            if (!NetworkUtil.isConnected(mContext)) {
                if (listener != null) {
                    lFM.setResult(EReason.ENETWORK);

                    listener.onResponse(lFM);
                }

                return false;
            }

            mFMQ.putPending(lFM);

            // Resets the retry count so a session that stopped retrying starts to reconnect for
            // this message.
            mBindManager.init("sendMessage");
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }

    /**
     * Replaces the reference without stopping an older reader; open() reaches this only after
     * close() has cleared it.
     */
    public void startINTask() {
        mINTask = new INTask();
        mINTask.begin();
    }

    /**
     * Only clears the running flag; the thread exits once its current checkIncoming call returns.
     */
    public void stopINTask() {
        if (mINTask != null) {
            mINTask.end();
            mINTask = null;
        }
    }

    /**
     * Same single-hold rule as mainLockAcquire, for the reader's per-frame wake lock.
     */
    public void taskLockAcquire(long timeout, String from) {
        try {
            Log.v(TAG, "[" + from + "] taskLockAcquire(" + timeout + ") - mTaskLock: " + mTaskLock);

            Utils.appendLog(TAG, "[" + from + "] taskLockAcquire(" + timeout + ") - mTaskLock: " + mTaskLock);

            synchronized (mTaskLock) {
                if (!mTaskLock.isHeld()) {
                    if (timeout != 0) {
                        mTaskLock.acquire(timeout);
                    } else {
                        mTaskLock.acquire();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void taskLockRelease(String from) {
        try {
            Log.v(TAG, "[" + from + "] taskLockRelease() - mTaskLock: " + mTaskLock);

            Utils.appendLog(TAG, "[" + from + "] taskLockRelease() - mTaskLock: " + mTaskLock);

            synchronized (mTaskLock) {
                if (mTaskLock.isHeld()) {
                    mTaskLock.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks reconnect attempts: update() is called by each open(), and init() is called after a
     * bind success or on outside triggers. The check methods turn the time since the last attempt
     * into retry decisions for run() and getWaitPeriod().
     */
    public class BindManager {
        /**
         * Time of the last open attempt, or a backdated time set by init().
         */
        private long bindTryTime = 0;
        /**
         * Opens since the last init(); 0 right after a bind success.
         */
        private int bindTryCount = 0;

        public BindManager() {
            init("BindManager");
        }

        /**
         * Measured from the last open(); for example, an open 6 s ago gives 6000 > 5000, so the
         * bind has timed out.
         */
        public boolean checkBindTimeOver(String from) {
            long gap = System.currentTimeMillis() - bindTryTime;

            boolean ret = gap > BIND_EXPIRE_TIMEO;

            Log.d(TAG, "[" + from + "] BindManager/checkBindTimeOver! - status: " +
                    SessionManager.valueOf(mSession.getStatus()) + ", bindTryTime: " + bindTryTime +
                    ", bindTryCount: " + bindTryCount + ", distance: " + gap +
                    ", return: " + ret);

            return ret;
        }

        /**
         * True once any open has been counted since the last init().
         */
        public boolean checkBinding(String from) {
            boolean ret = bindTryCount != 0;

            Log.d(TAG, "[" + from + "] BindManager/checkBinding! - status: " +
                    SessionManager.valueOf(mSession.getStatus()) + ", bindTryTime: " + bindTryTime +
                    ", bindTryCount: " + bindTryCount + ", result: " + ret);

            return ret;
        }

        /**
         * True from the 11th open onward, since the count must exceed MAX_BIND_TRIES.
         */
        public boolean checkCountOver(String from) {
            boolean ret = bindTryCount > MAX_BIND_TRIES;

            Log.d(TAG, "[" + from + "] BindManager/checkOverCount! - status: " +
                    SessionManager.valueOf(mSession.getStatus()) + ", bindTryTime: " + bindTryTime +
                    ", bindTryCount: " + bindTryCount + ", return: " + ret);

            return ret;
        }

        /**
         * For example, with 3 tries and the last one 1.2 s ago it returns true; with 7 tries it
         * waits until more than 5 s have passed.
         */
        public boolean checkLostTimeOver(String from) {
            long time = System.currentTimeMillis();
            long gap = time - bindTryTime;

            boolean ret;

            if (bindTryCount > HALF_BIND_TRIES) {
                ret = gap > BIND_EXPIRE_TIMEO;
            } else {
                ret = gap > WAIT_BIND_TIMEO;
            }

            Log.d(TAG, "[" + from + "] BindManager/checkLostTimeOver! - status: " +
                    SessionManager.valueOf(mSession.getStatus()) + ", bindTryTime: " + bindTryTime +
                    ", bindTryCount: " + bindTryCount + ", distance: " + gap +
                    ", return: " + ret);

            return ret;
        }

        /**
         * Zeroes the count and backdates an old bindTryTime to exactly 2 s ago. With the last try
         * 60 s ago, the gap becomes 2000 > 1000, so the next LOST pass reopens; a try within the
         * last 2 s is left as it is.
         */
        public void init(String from) {
            Log.d(TAG, "[" + from + "] BindManager/init!! - status: " +
                    SessionManager.valueOf(mSession.getStatus()) + ", bindTryTime: " + bindTryTime +
                    ", bindTryCount: " + bindTryCount);

            bindTryCount = 0;

            long time = System.currentTimeMillis();
            long gap = time - bindTryTime;

            if (gap > 2000L) {
                bindTryTime = time - 2000L;
            }
        }

        /**
         * Returns the new count.
         */
        public int update(String from) {
            bindTryTime = System.currentTimeMillis();

            bindTryCount++;

            Log.d(TAG, "[" + from + "] BindManager/update! - status: " +
                    SessionManager.valueOf(mSession.getStatus()) + ", bindTryTime: " + bindTryTime +
                    ", bindTryCount: " + bindTryCount);

            return bindTryCount;
        }
    }

    /**
     * Reader thread for one connection: it calls checkIncoming until that fails or end() is
     * called, then marks a problem so the loop thread closes and reconnects.
     */
    public class INTask extends Thread {
        private boolean running = false;
        /**
         * Stays true once set. A new INTask is created for each connection, so the flag does not
         * carry over.
         */
        private boolean problem = false;

        public void begin() {
            running = true;

            this.start();
        }

        public void end() {
            running = false;
        }

        /**
         * Wakes the loop so it sees hasProblem() now instead of after its current wait.
         */
        public void handleProblem(Exception e) {
            try {
                e.printStackTrace();

                problem = true;

                mFMQ.wakeup("INTask/handleProblem");
            } catch (Exception ignored) {
            }
        }

        public boolean hasProblem() {
            return problem;
        }

        /**
         * A false result from checkIncoming is turned into an exception here, so both failure
         * paths end in handleProblem and stop the loop.
         */
        @Override
        public void run() {
            Log.d(TAG, "INTask START.....");

            while (running) {
                try {
                    if (!checkIncoming()) {
                        throw new Exception("read error!!");
                    }
                } catch (Exception e) {
                    handleProblem(e);

                    break;
                }
            }

            Log.d(TAG, "INTask STOP.....");

            running = false;
        }
    }
}
