/*
 * Bye request whose int type lets Call.doBye decide whether PTT stop-sound and history cleanup
 * run.
 */
package com.ti2.okitoki.call;

public class CMD_BYE_REQ {
    public int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CMD_BYE_REQ{" +
                "type=" + type +
                '}';
    }
}
