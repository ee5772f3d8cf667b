/*
 * Maps the steps of a share exchange (start, accept or deny, data, end) between wire strings and
 * int codes. It follows the same exact-match and fallback rules as the other lookup classes in
 * this package.
 */
package com.ti2.mvp.proto.define;

public class ShareMethod {
    final static public String  START  = "start";
    final static public String  ACCEPT  = "accept";
    final static public String  DATA  = "data";
    final static public String  DENY  = "deny";
    final static public String  END    = "end";
    
    final static public int     I_NONE   = -1;
    /**
     * Codes do not follow the order the strings are declared in: deny is 2 and data is 3, so
     * "data" gives 3.
     */
    final static public int     I_START   = 0;
    final static public int     I_ACCEPT   = 1;
    final static public int     I_DENY   = 2;
    final static public int     I_DATA   = 3;
    final static public int     I_END     = 4;

    /**
     * A null dir throws NullPointerException here even with except false; the one-argument form
     * returns I_NONE for it.
     */
    public static int    valueOf(String dir, boolean except) throws Exception {
        if (dir.compareTo(START) == 0)
            return I_START;
        if (dir.compareTo(ACCEPT) == 0)
            return I_ACCEPT;
        if (dir.compareTo(DENY) == 0)
            return I_DENY;
        if (dir.compareTo(DATA) == 0)
            return I_DATA;
        if (dir.compareTo(END) == 0)
            return I_END;
        if (except)
            throw new Exception("UNKNOWN SHARE-METHOD["+dir+"]");
        return  I_NONE;
    }
    public static int    valueOf(String dir) {
        try {
            return valueOf(dir, false);
        } catch (Exception e) {
            return I_NONE;
        }
    }
    public static String valueOf(int v) {
        switch(v) {
            // I_NONE maps to "NONE", so a failed lookup still converts back to a readable name;
            // other unknown codes give "UNK".
            case I_NONE:
                return "NONE";
            case I_START:
                return START;
            case I_ACCEPT:
                return ACCEPT;
            case I_DENY:
                return DENY;
            case I_DATA:
                return DATA;
            case I_END:
                return END;
            default:
                return "UNK";
        }
    }
}
