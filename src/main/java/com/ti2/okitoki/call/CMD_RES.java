/*
 * Base result shared by the command responses, holding a result code and a result time. The time
 * stays 0 unless setResultTime is called, because the constructor sets only the code.
 */
package com.ti2.okitoki.call;

public class CMD_RES {
    public int resultCode; // 0 : OK, others failed
    public long resultTime;

    public CMD_RES(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getResultTime() {
        return resultTime;
    }

    /**
     * Only code 0 counts as success; any other value, negative ones included, is a failure.
     */
    public boolean isOK() {
        return resultCode == 0;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultTime(long resultTime) {
        this.resultTime = resultTime;
    }

    @Override
    public String toString() {
        return "CMD_RES{" +
                "resultCode=" + resultCode +
                ", resultTime=" + resultTime +
                '}';
    }
}
