/*
 * Carries one talk command, REQUEST or RELEASE, together with a priority, a source value in from
 * and a toggle-mode flag, as a plain mutable value with no validation.
 */
package com.ti2.okitoki.common.data;

public class TalkInfo {
    
    /**
     * REQUEST is 0, the default int value, so a TalkInfo built with the no-argument constructor
     * already holds a REQUEST command.
     */
    public static final int REQUEST = 0;

    public static final int RELEASE = 1;

    /**
     * Type
     * 
     * @see #REQUEST
     * @see #RELEASE
     */
    private int command;
    
    private int priority;
    
    private int from;
    
    private boolean toggleMode;
    

    public TalkInfo() {
    }

    /**
     * Sets only the command. priority and from stay 0 and toggleMode stays false.
     */
    public TalkInfo(int command) {
        this.command = command;
    }
    
    /**
     * Stores all four values as given. No range check is made on command, priority or from.
     */
    public TalkInfo(int command, int priority, int from, boolean toggleMode) {
        this.command = command;
        this.priority = priority;
        this.from = from;
        this.toggleMode = toggleMode;
    }

    public int getCommand() {
        return command;
    }
    
    public int getFrom() {
        return from;
    }
    
    public int getPriority() {
        return priority;
    }

    public boolean isToggleMode() {
        return toggleMode;
    }

    public void setCommand(int command) {
        this.command = command;
    }
    
    public void setFrom(int from) {
        this.from = from;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
    
    public void setToggleMode(boolean toggleMode) {
        this.toggleMode = toggleMode;
    }

    @Override
    public String toString() {
        // Prints all four fields, with command as its raw number: 0 for REQUEST, 1 for RELEASE.
        return "TalkInfo{" + "command=" + command + ", priority=" + priority + ", from=" + from + ", toggleMode=" + toggleMode + '}';
    }
    
}
