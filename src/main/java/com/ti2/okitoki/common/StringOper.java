/*
 * Static helpers for Hangul initial-consonant extraction, character classification, number checks
 * and encoding. getFullInitialSound builds a per-character key by calling getInitialSound on each
 * one-character substring. getInitialSound in turn uses isLanguageKoreanChar and
 * isStringInitialSound to choose how each character is mapped. No state is kept apart from the
 * constant jamo tables.
 */
package com.ti2.okitoki.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * 한글 초성 및 문자열 처리 유틸리티.
 */
public class StringOper {
    /**
     * ㄱ,ㄴ,ㄷ,ㄹ,ㅁ,ㅂ,ㅅ,ㅇ,ㅈ,ㅊ,ㅋ,ㅌ,ㅍ,ㅎ 초성들
     */
    static final public char[] initialSoundLiteValues =
            {'ㄱ', 'ㄴ', 'ㄷ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅅ', 'ㅇ', 'ㅈ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};

    /**
     * 쌍자음을 포함한 전체 초성들
     */
    static final public char[] initialSoundValues =
            {'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};

    /**
     * Holds the fourteen basic consonants followed by four non-jamo characters.
     */
    static final public char[] initialSoundTotalValues =
            {'ㄱ', 'ㄴ', 'ㄷ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅅ', 'ㅇ', 'ㅈ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ', '.', 'A', '.', '1'};

    static public String char2Str(char c) {
        return c + "";
    }

    /**
     * format is a DecimalFormat pattern, so "00" turns 5 into "05". An invalid pattern throws
     * IllegalArgumentException.
     */
    static public String decimalFormat(String format, int i) {
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(i);
    }

    /**
     * Walks one UTF-16 unit at a time, so "나a" gives "ㄴa", and an empty string yields "".
     */
    static public String getFullInitialSound(String keyString) {
        String retString = "";
        String tempString = null;
        for (int i = 0; i < keyString.length(); i++) {
            tempString = keyString.substring(i, i + 1);
            retString += getInitialSound(tempString);
        }
        return retString;
    }

    /**
     * Only the first character of keyString is used, and an empty string throws
     * StringIndexOutOfBoundsException. Syllables map to their leading consonant. Standalone
     * initial consonants, ASCII letters and any other character are returned as the first
     * character unchanged.
     */
    static public String getInitialSound(String keyString) {
        String retString = null;
        char ch = keyString.charAt(0);

        if (isLanguageKoreanChar(ch)) {
            if (ch >= 'ㄱ' && ch <= 'ㅎ') {
                retString = null;
            } else {
                // Each leading consonant covers 588 syllables (21 vowels times 28 final slots)
                // counted from U+AC00. For example, '나' is U+B098, at offset 1176, and 1176 / 588
                // = 2 gives 'ㄴ'.
                retString = java.lang.Character.toString(initialSoundValues[(ch - 0xAC00) / (588)]);
            }
        } else if (isStringInitialSound(ch)) {
            retString = java.lang.Character.toString(ch);
        } else if (ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z') {
            retString = keyString.substring(0, 1);
        } else {
            retString = keyString.substring(0, 1);
            isStringDouble(retString);
        }

        return retString;
    }

    static public String getRandomString() {
        return UUID.randomUUID().toString();
    }

    static public String getUrlEncode(String key) {
        return URLEncoder.encode(key).toString();
    }

    /**
     * Checks only the first character and only ASCII letters, so "a한" is true and "한a" is false.
     */
    static public boolean isAlphabetString(String sz_in) {
        if (sz_in != null && sz_in.length() > 0) {
            char c = sz_in.charAt(0);
            if ((c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z'))
                return true;
        }

        return false;
    }

    static public boolean isEmpty(String name) {
        if ((name == null) || name.length() == 0)
            return true;
        return false;
    }

    /**
     * Character.isLetter accepts Hangul and other scripts, so only characters such as punctuation,
     * spaces and symbols count. An empty string returns false.
     */
    static public boolean isInSpecialChar(String str) {
        char c = 0;
        int tot = str.length();
        for (int i = 0; i < tot; i++) {
            c = str.charAt(i);
            if (!Character.isDigit(c) &&
                    !Character.isLetter(c))
                return true;
        }

        return false;
    }

    /**
     * Covers the 11,172 precomposed syllables from 가 to 힣, so standalone jamo such as 'ㄱ' fall
     * outside it.
     */
    static public boolean isLanguageKoreanChar(char ch) {
        if (0xAC00 <= ch && ch <= 0xD7A3)
            return true;
        return false;
    }

    /**
     * Only the first character is parsed, so "7abc" is true, while "-5" is false because "-" alone
     * does not parse.
     */
    static public boolean isNumericString(String s) {
        if (s != null && s.length() > 0)
            return isStringDouble(s.substring(0, 1));
        else
            return false;
    }

    /**
     * Double.parseDouble also accepts forms such as "1e3", "NaN" and surrounding whitespace. A
     * null argument throws NullPointerException, which is not caught here.
     */
    static public boolean isStringDouble(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static public boolean isStringInitialSound(char ch) {
        for (char c : initialSoundValues) {
            if (c == ch)
                return true;
        }
        return false;
    }

    /**
     * Unlike the char overload, this tests the range U+3131 to U+314E, which also holds compound
     * finals such as 'ㄳ'. It reads only the first character, and an empty string throws.
     */
    static public boolean isStringInitialSound(String ch) {
        char c = ch.charAt(0);
        if (c >= 'ㄱ' && c <= 'ㅎ')
            return true;
        return false;
    }

    /**
     * Returns the first character that is not 0 to 9, or null when every character is a digit,
     * which includes the empty string.
     */
    static public String isStringInteger(String str) {
        char c;
        int tot = str.length();
        for (int i = 0; i < tot; i++) {
            c = str.charAt(i);
            if (!isStringIntegerChar(c)) {
                return String.valueOf(c);
            }
        }

        return null;
    }

    static public boolean isStringIntegerChar(char c) {
        // '/' sits just below '0' and ':' just above '9', so only the ASCII digits pass.
        if (c > '/' && c < ':')
            return true;
        return false;
    }

    /**
     * Any string that parseDouble accepts counts, such as "12.5", while a dash inside, as in
     * "010-1234", makes the result false.
     */
    static public boolean isStringNumber(String phoneNumberString) {
        return isStringDouble(phoneNumberString);
    }

    /**
     * Returns null after printing the stack trace when the charset name is not supported.
     */
    static public byte[] str2Byte(String str, String format) {
        byte[] byteStr = null;
        try {
            byteStr = str.getBytes(format);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return byteStr;
    }

    /**
     * The bytes are decoded back with the platform default charset, and only spaces are escaped.
     */
    static public String str2Url(String str) {
        return new String(str2Byte(str, "utf-8")).replace(" ", "%20");
    }

    /**
     * Not an ordering: it returns 1 for equal, 0 for different, and -1 when either argument is
     * null.
     */
    static public int strCmp(String str1, String str2) {
        if (str1 != null && str2 != null) {
            if (str1.equals(str2))
                return 1;
            else
                return 0;
        } else
            return -1;
    }


    static public boolean validStr(String str) {
        return (str != null && str.length() > 0);
    }
}
