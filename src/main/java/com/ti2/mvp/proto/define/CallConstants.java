/*
 * Maps call direction, call screen status and call state between their wire strings and int codes,
 * each in its own nested class with the same three methods. The two-argument valueOf matches a
 * string exactly, case included, and on a miss either throws or returns I_NONE. The one-argument
 * form wraps it so it never throws, and valueOf(int) reverses the mapping.
 */
package com.ti2.mvp.proto.define;

public class CallConstants {
    
    /**
     * Shared miss value for all three nested classes; it is -1, so it cannot clash with any of
     * their codes, which start at 0.
     */
    public final static int  I_NONE = -1;
    
    public final static class Direction {
        final static public String  CALLER = "CALLER";
        final static public String  CALLEE = "CALLEE";
        final static public int  I_CALLER = 0;
        final static public int  I_CALLEE = 1;
        /**
         * compareTo returning 0 means the strings are equal, so lowercase "caller" misses; a null
         * dir throws NullPointerException before any check, even when except is false.
         */
        public static int    valueOf(String dir, boolean except) throws Exception {
            if (dir.compareTo(CALLER) == 0)
                return I_CALLER;
            if (dir.compareTo(CALLEE) == 0)
                return I_CALLEE;
            if (except)
                throw new Exception("UNKNOWN CallDirection["+dir+"]");
            return  I_NONE;
        }
        /**
         * Catching Exception also catches the NullPointerException from a null dir, so
         * valueOf(null) returns I_NONE rather than throwing.
         */
        public static int    valueOf(String dir) {
            try {
                return valueOf(dir, false);
            } catch (Exception e) {
                return I_NONE;
            }
        }
        /**
         * Any code other than 0 or 1, I_NONE included, gives "UNK".
         */
        public static String valueOf(int v) {
            switch(v) {
                case I_CALLER:
                    return CALLER;
                case I_CALLEE:
                    return CALLEE;
                default:
                    return "UNK";
            }
        }
    }
    public final static class Screen {
        final static public String  GONE = "GONE";
        final static public String  VISIBLE = "VISIBLE";
        final static public String  BALL = "BALL";
        final static public int I_GONE = 0;
        final static public int I_VISIBLE = 1;
        final static public int I_BALL = 2;
        /**
         * Same matching as Direction: "BALL" gives 2, while "ball" gives I_NONE, or the exception
         * when except is true.
         */
        public static int    valueOf(String dir, boolean except) throws Exception {
            if (dir.compareTo(GONE) == 0)
                return I_GONE;
            if (dir.compareTo(VISIBLE) == 0)
                return I_VISIBLE;
            if (dir.compareTo(BALL) == 0)
                return I_BALL;
            if (except)
                throw new Exception("UNKNOWN CallScreenStatus["+dir+"]");
            return  I_NONE;
        }
        public static int    valueOf(String dir) {
            try {
                return valueOf(dir, false);
            } catch (Exception e) {
                return I_NONE;
            }
        }
        /**
         * Unknown codes give "UNDEF" here, not the "UNK" the other two classes return.
         */
        public static String valueOf(int v) {
            switch(v) {
                case I_GONE:
                    return GONE;
                case I_VISIBLE:
                    return VISIBLE;
                case I_BALL:
                    return BALL;
                default:
                    return "UNDEF";
            }
        }
    }
    public final static class State {
        public static final String IDLE  = "idle";
        public static final String RINGING    = "ringing";
        public static final String OFFHOOK    = "offhook";
        public static final String OUTGOING   = "outgoing";
        
        public static final int I_IDLE = 0;
        public static final int I_RINGING = 1;
        public static final int I_OFFHOOK = 2;
        public static final int I_OUTGOING = 3;
        
        /**
         * Uses equals instead of compareTo with the same effect; the state strings are lowercase,
         * so "idle" gives 0 while "IDLE" misses.
         */
        public static int  valueOf(String state, boolean except) throws Exception {
            if (state.equals(IDLE)) {
                return I_IDLE;
            }
            if (state.equals(RINGING)) {
                return I_RINGING;
            }
            if (state.equals(OFFHOOK)) {
                return I_OFFHOOK;
            }
            if (state.equals(OUTGOING)) {
                return I_OUTGOING;
            }
            if (except)
                throw new Exception("Unknown["+state+"]");
            return I_NONE;
        }
        public static int    valueOf(String state) {
            try {
                return valueOf(state, false);
            } catch (Exception e) {
                return I_NONE;
            }
        }
        public static String valueOf(int state) {
            switch(state) {
                case I_IDLE:
                    return IDLE;
                case I_RINGING:
                    return RINGING;
                case I_OFFHOOK:
                    return OFFHOOK;
                case I_OUTGOING:
                    return OUTGOING;
                default:
                    return "UNK";
            }
        }
    
    }
}
