/*
 * Mutable parameters for a join, handed by Call.doJoin unchanged to the subclass join. Every field
 * is public and gets its default at declaration, so a new instance already has type 0, video off,
 * no parent sid, no password, singleTop on and zero tries. Callers may change fields directly or
 * through the setters, which hold no checks.
 */
package com.ti2.okitoki.call;

public class CMD_JOIN_REQ {
    public int type = 0;
    public boolean videoEnabled = false;
    /**
     * Boxed Long so that null can mean no parent sid; callers that unbox getParentSid() must test
     * for null first.
     */
    public Long parentSid = null;
    public boolean loading = false;
    /**
     * Null until set. toString prints it in quotes, so an unset password shows as 'null'.
     */
    public String password = null;
    /**
     * The only boolean that starts as true; a caller that wants it off has to clear it explicitly.
     */
    public boolean singleTop = true;
    public boolean playStartSound = false;
    /**
     * Attempt counter that starts at 0 and changes only through setTries or updateTries.
     */
    public int tries = 0;
    public boolean reason_resume_oem_callidle = false;

    public Long getParentSid() {
        return parentSid;
    }

    public String getPassword() {
        return password;
    }

    public int getTries() {
        return tries;
    }

    public int getType() {
        return type;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPlayStartSound() {
        return playStartSound;
    }

    public boolean isReason_resume_oem_callidle() {
        return reason_resume_oem_callidle;
    }

    public boolean isSingleTop() {
        return singleTop;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setParentSid(Long parentSid) {
        this.parentSid = parentSid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlayStartSound(boolean playStartSound) {
        this.playStartSound = playStartSound;
    }

    public void setReason_resume_oem_callidle(boolean reason_resume_oem_callidle) {
        this.reason_resume_oem_callidle = reason_resume_oem_callidle;
    }

    public void setSingleTop(boolean singleTop) {
        this.singleTop = singleTop;
    }

    public void setTries(int tries) {
        this.tries = tries;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    @Override
    public String toString() {
        return "CMD_JOIN_REQ{" +
                "type=" + type +
                ", videoEnabled=" + videoEnabled +
                ", parentSid=" + parentSid +
                ", loading=" + loading +
                ", password='" + password + '\'' +
                ", singleTop=" + singleTop +
                ", playStartSound=" + playStartSound +
                ", tries=" + tries +
                ", reason_resume_oem_callidle=" + reason_resume_oem_callidle +
                '}';
    }

    /**
     * Adds one per call with no upper bound, so any retry limit has to be enforced by the caller
     * comparing getTries().
     */
    public void updateTries() {
        this.tries = tries + 1;
    }
}
