/*
 * Invite result carrying only the inherited code, where zero means success.
 */
package com.ti2.okitoki.call;

public class CMD_INVITE_RES extends CMD_RES {

    public CMD_INVITE_RES(int resultCode) {
        super(resultCode);
    }
}
