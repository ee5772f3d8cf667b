/*
 * Names the kinds of SMS request as int codes, with valueOf turning a code back into its
 * constant's name.
 */
package com.ti2.mvp.proto.define;

public class SmsReqType {
    
    final static public int  NONE = -1;
    final static public int  NEW_PRODUCT = 1;
    final static public int  AUTH_CHECK_WITH_SMS = 2;
    final static public int  AUTH_CHECK_WITHOUT_SMS = 3;
    
    /**
     * Instance method, so it needs an SmsReqType object; NONE and other unmapped codes give "UNK".
     */
    public String valueOf(int v) {
        switch(v) {
            case NEW_PRODUCT:
                return "NEW_PRODUCT";
            case AUTH_CHECK_WITH_SMS:
                return "AUTH_CHECK_WITH_SMS";
            case AUTH_CHECK_WITHOUT_SMS:
                return "AUTH_CHECK_WITHOUT_SMS";
            default :
                return  "UNK";
        }
    }
}
