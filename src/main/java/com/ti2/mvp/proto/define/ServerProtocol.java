/*
 * Maps transport protocol names to int codes and back. valueOf(String, boolean) matches exact
 * lowercase names and throws or returns -1 on a miss, valueOf(String) never throws, and
 * valueOf(int) turns a code back into its name.
 */
package com.ti2.mvp.proto.define;

public class ServerProtocol {
    
    final static public String  TCP = "tcp";
    final static public String  HTTP = "http";
    final static public String  HTTPS = "https";
    final static public String  URL = "url";
    final static public String  UDP = "udp";
    final static public String  TLS = "tls";
    
    /**
     * Codes start at 1, so -1 can never be mistaken for a protocol.
     */
    final static public int  I_NONE = -1;
    final static public int  I_TCP = 1;
    final static public int  I_HTTP = 2;
    final static public int  I_HTTPS = 3;
    final static public int  I_URL = 4;
    final static public int I_UDP = 5;
    final static public int I_TLS = 6;
    
    /**
     * Matching is case-sensitive: "https" gives 3 and "HTTPS" gives -1; a null subsType throws
     * NullPointerException, which the one-argument form turns into I_NONE.
     */
    public static int    valueOf(String subsType, boolean except) throws Exception {
        if (subsType.compareTo(TCP) == 0)
            return I_TCP;
        if (subsType.compareTo(HTTP) == 0)
            return I_HTTP;
        if (subsType.compareTo(HTTPS) == 0)
            return I_HTTPS;
        if (subsType.compareTo(URL) == 0)
            return I_URL;
        if (subsType.compareTo(UDP) == 0)
            return I_UDP;
        if (subsType.compareTo(TLS) == 0)
            return I_TLS;
        if (except)
            throw new Exception("UNKNOWN SubsType["+subsType+"]");
        return  -1;
    }
    public static int    valueOf(String dir) {
        try {
            return valueOf(dir, false);
        } catch (Exception e) {
            return I_NONE;
        }
    }
    /**
     * Not static, so it needs a ServerProtocol instance; unmapped codes give "UNK".
     */
    public String valueOf(int v) {
        switch(v) {
            case I_TCP:
                return TCP;
            case I_HTTP:
                return HTTP;
            case I_HTTPS:
                return HTTPS;
            case I_URL:
                return URL;
            case I_UDP:
                return UDP;
            case I_TLS:
                return TLS;
            default :
                return  "UNK";
        }
    }
}
