/*
 * Bye result carrying only the inherited code, where zero means success.
 */
package com.ti2.okitoki.call;

public class CMD_BYE_RES extends CMD_RES {

    public CMD_BYE_RES(int resultCode) {
        super(resultCode);
    }
}
