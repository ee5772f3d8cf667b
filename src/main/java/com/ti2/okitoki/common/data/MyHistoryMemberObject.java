/*
 * Pairs a contact with the id of the history record it belongs to.
 */
package com.ti2.okitoki.common.data;

public class MyHistoryMemberObject extends ContactObject {

    private long historyId;
    private boolean checked = false;

    public MyHistoryMemberObject() {
        super();
    }

    /**
     * Passes identity to ContactObject and keeps historyId locally.
     */
    public MyHistoryMemberObject(long historyId, String nickname, String e164number, long iuid) {
        super(nickname, e164number, iuid);
        this.historyId = historyId;

        this.setE164Number(e164number);
    }

    /**
     * Ignores its argument, so checked stays false and isChecked always returns false for this
     * type.
     */
    @Override
    public void setChecked(boolean checked) {
    }

    public long getHistoryId() {
        return historyId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setHistoryId(long historyId) {
        this.historyId = historyId;
    }

    @Override
    public String toString() {
        return "MyHistoryMemberObject{" + "historyId=" + historyId + ", checked=" + checked + "} " + super.toString();
    }
}
