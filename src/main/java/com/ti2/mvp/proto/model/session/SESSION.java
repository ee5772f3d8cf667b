/*
 * Gives a session's id, host, port and integer status, plus a listener that SessionManager calls
 * on address changes, received messages and status changes.
 */
package com.ti2.mvp.proto.model.session;

public interface SESSION {
  public static interface Listener {
    public void onAddressChanged(String address);

    public void onReceive(MESSAGE message);

    public void onStatusChanged(SESSION session);
  }

  public String getId();

  public String getHost();

  public int getPort();

  public int getStatus();

  public void setStatus(int status);
}
