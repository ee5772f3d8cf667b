/*
 * String helpers that measure and cut Korean text by byte counts in the KSC5601 and EUC-KR
 * encodings, where ASCII takes one byte and Korean characters take two.
 */
package com.ti2.okitoki.chatting.common;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class TEXT {
    /**
     * Returns 0 for null or empty text and when the charset is unsupported.
     */
    public static int getStringToByte(String str) {
        if (str != null && !TextUtils.isEmpty(str)) {
            try {
                return str.getBytes("KSC5601").length;
            } catch (UnsupportedEncodingException e) {
                return 0;
            }
        }
        return 0;
    }
    
    public static boolean VALID(String str) {
        if ( str != null && str.length() > 0 )  {
            return true;
        }
        return false;  
    }
    
    /**
     * Converts byte offsets into char indices: a non-negative byte counts as a one-byte character,
     * and any other byte starts a two-byte character. For "A가B" with start offset 1 and max 2, the
     * walk skips A, counts 가 and returns "가". A character straddling the start offset is skipped,
     * while one straddling the end limit is kept whole.
     */
    public static String subString(String str, int startByteOffset, int maxByteLenght) {
        int startIndex = 0;
        int endIndex;
        int index;
        int limit;
        byte[] strB;
        
        try {
            strB = str.getBytes("EUC-KR");
            int maxFor = strB.length;
            
            int i = 0;
            for( ; i < maxFor && startByteOffset > i; i++ ) {
                //1byte 문자일 경우...
                if( strB[i] <= (byte)0x7f && strB[i] >= (byte)0x00 ) startIndex++;
                //2byte 문자일 경우...
                else { startIndex++; i++; }
            }
            limit = maxByteLenght + i;
            index = i;
            endIndex = startIndex;
        } catch(Exception e) {
            endIndex = 0;
            return str.substring( startIndex, endIndex);
        }
        
        while( index < limit ) {
            try {
                //1byte 문자일 경우...
                if( strB[index] <= (byte)0x7f && strB[index] >= (byte)0x00 ) endIndex++;
                //2byte 문자일 경우...
                else { endIndex++; index++; }
                index++;
            } catch(Exception e) {
                // Indexing past the last byte throws here, which ends the loop when the limit runs
                // beyond the text.
                break;
            }
        }
        
        return str.substring( startIndex, endIndex);
    }
}
