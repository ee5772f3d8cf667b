/*
 * A session message exposes its payload id, and Listener receives the FlowedMessage for its reply.
 */
package com.ti2.mvp.proto.model.session;

public interface MESSAGE {

  public static interface Listener {
    public void onResponse(FlowedMessage fmsg);
  }

  public int getPayloadId();

}
