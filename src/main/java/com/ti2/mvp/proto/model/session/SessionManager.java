/*
 * Tracks one session's connection state and timers and passes events to a SESSION.Listener. The
 * static valueOf methods map each state's string name to its integer code and back. Callers pass
 * the current time into update and the check and timeout methods, so all times here must come from
 * one millisecond clock. update records the change time, sets connectTime on entering CONNECTING,
 * and notifies the listener. updatePeriod counts reconnect attempts and returns a period that
 * grows from 5 to 60 seconds, and initPeriod resets the count.
 */
package com.ti2.mvp.proto.model.session;

import com.ti2.mvp.proto.common.Log;

public class SessionManager {

  public static final String CONNECTED = "CONNECTED";
  public static final String HANDSHAKING = "HANDSHAKING";
  public static final String HANDSHAKED = "HANDSHAKED";
  public static final String EXTRA1ING = "EXTRA1ING";
  public static final String EXTRA1ED = "EXTRA1ED";
  public static final String EXTRA2ING = "EXTRA2ING";
  public static final String EXTRA2ED = "EXTRA2ED";
  public static final String EXTRA3ING = "EXTRA3ING";
  public static final String EXTRA3ED = "EXTRA3ED";
  public static final String BINDING = "BINDING";
  public static final String BOUND = "BOUND";
  public static final String CONNECTING = "CONNECTING";
  public static final String ACTIVE = "ACTIVE";
  public static final String LOST = "LOST";
  /**
   * Returned by the name lookups when a name is not recognised.
   */
  public static final int I_NONE = -1;
  public static final int I_LOST = 0;
  public static final int I_CONNECTING = 1;
  public static final int I_CONNECTED = 2;
  public static final int I_BINDING = 3;
  public static final int I_BOUND = 4;
  public static final int I_ACTIVE = 5;
  /**
   * The codes are not contiguous: the handshake states use 11–12 and the extra states use 101–106.
   */
  public static final int I_HANDSHAKING = 11;
  public static final int I_HANDSHAKED = 12;
  public static final int I_EXTRA1ING = 101; // reserved for extra step
  public static final int I_EXTRA1ED = 102;
  public static final int I_EXTRA2ING = 103;
  public static final int I_EXTRA2ED = 104;
  public static final int I_EXTRA3ING = 105;
  public static final int I_EXTRA3ED = 106;
  public static final String LOG_TAG = SessionManager.class.getSimpleName();
  private static final long BASE_PERIOD = 5 * 1000;
  private static final int BASE_COUNT = 6;

  /**
   * Matches exact, case-sensitive names. Unknown names throw only when required is true and
   * otherwise give I_NONE. A null strStatus throws NullPointerException either way.
   */
  public static int valueOf(String strStatus, boolean required) throws Exception {
    if (strStatus.compareTo(LOST) == 0) {
      return I_LOST;
    } else if (strStatus.compareTo(CONNECTING) == 0) {
      return I_CONNECTING;
    } else if (strStatus.compareTo(CONNECTED) == 0) {
      return I_CONNECTED;
    } else if (strStatus.compareTo(BINDING) == 0) {
      return I_BINDING;
    } else if (strStatus.compareTo(BOUND) == 0) {
      return I_BOUND;
    } else if (strStatus.compareTo(ACTIVE) == 0) {
      return I_ACTIVE;
    } else if (strStatus.compareTo(HANDSHAKING) == 0) {
      return I_HANDSHAKING;
    } else if (strStatus.compareTo(HANDSHAKED) == 0) {
      return I_HANDSHAKED;
    } else if (strStatus.compareTo(EXTRA1ING) == 0) {
      return I_EXTRA1ING;
    } else if (strStatus.compareTo(EXTRA1ED) == 0) {
      return I_EXTRA1ED;
    } else if (strStatus.compareTo(EXTRA2ING) == 0) {
      return I_EXTRA2ING;
    } else if (strStatus.compareTo(EXTRA2ED) == 0) {
      return I_EXTRA2ED;
    } else if (strStatus.compareTo(EXTRA3ING) == 0) {
      return I_EXTRA3ING;
    } else if (strStatus.compareTo(EXTRA3ED) == 0) {
      return I_EXTRA3ED;
    }
    if (required) {
      throw new Exception("UNKNOWN SessionStatus[" + strStatus + "]");
    } else {
      return I_NONE;
    }
  }

  /**
   * Any exception from the lookup, including one from a null argument, yields I_NONE.
   */
  public static int valueOf(String strStatus) {
    try {
      return SessionManager.valueOf(strStatus, false);
    } catch (Exception ex) {
    }
    return I_NONE;
  }

  /**
   * Codes with no name, including I_NONE, give "UNK".
   */
  public static String valueOf(int status) {
    String ret = "UNK";
    switch (status) {
      case I_LOST:
        ret = LOST;
        break;
      case I_CONNECTING:
        ret = CONNECTING;
        break;
      case I_CONNECTED:
        ret = CONNECTED;
        break;
      case I_BINDING:
        ret = BINDING;
        break;
      case I_BOUND:
        ret = BOUND;
        break;
      case I_ACTIVE:
        ret = ACTIVE;
        break;
      case I_HANDSHAKING:
        ret = HANDSHAKING;
        break;
      case I_HANDSHAKED:
        ret = HANDSHAKED;
        break;
      case I_EXTRA1ING:
        ret = EXTRA1ING;
        break;
      case I_EXTRA1ED:
        ret = EXTRA1ED;
        break;
      case I_EXTRA2ING:
        ret = EXTRA2ING;
        break;
      case I_EXTRA2ED:
        ret = EXTRA2ED;
        break;
      case I_EXTRA3ING:
        ret = EXTRA3ING;
        break;
      case I_EXTRA3ED:
        ret = EXTRA3ED;
        break;
    }
    return ret;
  }

  private int status = 0;
  private int count = 0;
  private long changeTime = 0;
  private long connectTime = 0;
  private long recvTime = 0;
  private long sendTime = 0;
  private long pingTimeo = 0;
  private SESSION session = null;
  private SESSION.Listener listener = null;

  public SessionManager(SESSION session, SESSION.Listener listener, long pingTimeo) {
    super();
    this.session = session;
    this.listener = listener;
    this.pingTimeo = pingTimeo;
    // Starts in LOST with connectTime 0, so isConnectPeriod allows an immediate first connect.
    status = I_LOST;
    changeTime = 0;
    connectTime = 0;
    count = 0;
    // Both times start at construction, so checkLost and checkPing measure from here until they
    // are first updated.
    recvTime = System.currentTimeMillis();
    sendTime = System.currentTimeMillis();
  }

  public boolean checkLost(long timenow) {
    // The session counts as lost after three ping periods with nothing received. With pingTimeo
    // 30000, that is 90000 ms since recvTime.
    return (timenow - recvTime >= pingTimeo * 3);
  }

  public boolean checkPing(long timenow) {
    // Pings only in BOUND or ACTIVE, and only once a full ping period has passed since the last
    // send.
    return (isBound() || isActive()) && (timenow - sendTime >= pingTimeo);
  }

  public long getChangeTime() {
    return changeTime;
  }

  public long getConnectTime() {
    return connectTime;
  }

  /**
   * The period steps up with the attempt count: counts 0–6 give 5 s, 7–12 give 10 s, 13–18 give 30
   * s, and 19 or more give 60 s.
   */
  public long getPeriod() {
    if (count > BASE_COUNT * 3) {
      return BASE_PERIOD * 12;
    } else if (count > BASE_COUNT * 2) {
      return BASE_PERIOD * 6;
    } else if (count > BASE_COUNT) {
      return BASE_PERIOD * 2;
    } else {
      return BASE_PERIOD;
    }
  }

  public long getPingTimeo() {
    return pingTimeo;
  }

  public long getRecvTime() {
    return recvTime;
  }

  public long getSendTime() {
    return sendTime;
  }

  public SESSION getSession() {
    return session;
  }

  public int getStatus() {
    return status;
  }

  /**
   * Resets the attempt count and returns the base period
   */
  public long initPeriod() {
    count = 0;
    return getPeriod();
  }

  public boolean isActive() {
    return status == I_ACTIVE;
  }

  /**
   * Uses the same five-second test as isNextTimeo, measured from the last status change.
   */
  public boolean isBindTimeo(long timenow) {
    return (timenow - changeTime >= BASE_PERIOD);
  }

  public boolean isBound() {
    return status == I_BOUND;
  }

  /**
   * Whether the reconnect period has passed since the last connect attempt<br>
   * The period grows with the attempt count
   */
  public boolean isConnectPeriod(long timenow) {
    boolean ret = false;

    // connectTime 0 means no attempt has been made yet. After 8 attempts the period is 10000, so
    // with connectTime 100000 this becomes true at 110000.
    if (connectTime == 0 || connectTime + getPeriod() <= timenow) {
      ret = true;
    }

    return ret;
  }

  /**
   * Measured from connectTime, which update sets on entering CONNECTING and updatePeriod sets on
   * each attempt.
   */
  public boolean isConnectTimeo(long timenow) {
    return (timenow - connectTime >= BASE_PERIOD);
  }

  public boolean isConnected() {
    return status == I_CONNECTED;
  }

  /**
   * BINDING, BOUND, ACTIVE and the extra states count as established. LOST, CONNECTING, CONNECTED
   * and both handshake states do not.
   */
  public boolean isEstablished() {
    switch (status) {
      case I_BINDING:
      case I_BOUND:
      case I_ACTIVE:
      case I_EXTRA1ING:
      case I_EXTRA1ED:
      case I_EXTRA2ING:
      case I_EXTRA2ED:
      case I_EXTRA3ING:
      case I_EXTRA3ED:
        return true;
      default:
        return false;
    }
  }

  public boolean isLost() {
    return status == I_LOST;
  }

  public boolean isNextTimeo(long timenow) {
    return (timenow - changeTime >= BASE_PERIOD);
  }

  /**
   * Listener exceptions are printed and swallowed here and in the two callbacks below, so they
   * never reach the caller.
   */
  public void onAddressChanged(String newHost) {
    try {
      if (listener != null) {
        listener.onAddressChanged(newHost);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void onReceive(MESSAGE message) {
    try {
      if (listener != null) {
        listener.onReceive(message);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The status is copied into the session only when a listener exists. Without one, the session's
   * own status is left unchanged.
   */
  public void onStatusChanged(int status) {
    try {
      if (listener != null) {
        // Set before notifying, so the listener sees the new status through the session.
        session.setStatus(status);
        listener.onStatusChanged(session);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setChangeTime(long changeTime) {
    this.changeTime = changeTime;
  }

  public void setConnectTime(long connectTime) {
    this.connectTime = connectTime;
  }

  public void setPingTimeo(long pingTimeo) {
    this.pingTimeo = pingTimeo;
  }

  public void setRecvTime(long recvTime) {
    this.recvTime = recvTime;
  }

  public void setSendTime(long sendTime) {
    this.sendTime = sendTime;
  }

  public void setSession(SESSION session) {
    this.session = session;
  }

  /**
   * Changes the status without the change time, connect time or listener call that update
   * performs.
   */
  public void setStatus(int status) {
    this.status = status;
  }

  @Override
  public String toString() {
    return "SessionManager [status=" + status + ", count=" + count + ", changeTime=" + changeTime
        + ", connectTime=" + connectTime + ", recvTime=" + recvTime + ", sendTime=" + sendTime
        + ", pingTimeo=" + pingTimeo + ", session=" + session + ", listener=" + listener + "]";
  }

  public void update(int status, long timenow) {
    // Repeating the current status does nothing. This avoids duplicate notifications and keeps
    // changeTime at the time of the real change.
    if (this.status != status) {
      // Logs the old name through valueOf() before the assignment below replaces it.
      Log.i(LOG_TAG, "[" + valueOf() + "] update() ==> " + SessionManager.valueOf(status));
      this.status = status;
      this.changeTime = timenow;
      if (this.status == I_CONNECTING) {
        this.connectTime = timenow;
      }
      onStatusChanged(status);
    }
  }

  /**
   * Records a connect attempt and returns the next period
   */
  public long updatePeriod(long timeNow) {
    // Also sets connectTime, so isConnectTimeo and isConnectPeriod measure from this attempt.
    connectTime = timeNow;
    count++;
    return getPeriod();
  }

  public String valueOf() {
    return valueOf(status);
  }
}
