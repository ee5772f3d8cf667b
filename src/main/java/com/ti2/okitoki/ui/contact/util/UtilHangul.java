/*
 * Matches a search query against names by Hangul initial consonants, with extra checks on vowels
 * and final consonants, for organizations, history entries and contacts. Low-level helpers convert
 * between chars, int code points and hex strings. They split a precomposed syllable (U+AC00 to
 * U+D7A3) into initial, medial and final indexes, or reduce a string to its initial consonants.
 * Each findOrgMatchedString overload reduces the name and the query to initials, finds the query's
 * initials inside the name's, and then checks each Hangul syllable of that window against the
 * query. On success it writes the matched range back onto the object. The class holds no mutable
 * state, so the methods can be called in any order.
 */
package com.ti2.okitoki.ui.contact.util;

import android.content.Context;
import android.text.TextUtils;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.MyHistoryObject;
import com.ti2.okitoki.ui.contact.btob.model.Organization;

/**
 * Every member is static, and the lookup tables are the only shared data.
 */
public class UtilHangul {

    public static final String TAG                          = UtilHangul.class.getSimpleName();

    /**
     * Inclusive bounds of the precomposed syllable block; every range test below uses <= on both
     * ends.
     */
    public static final int    KOR_BEGIN_UNICODE            = 44032;      // '가'
    public static final int    KOR_END_UNICODE              = 55203;      // '힣'
    public static final int    CHN_UNIFIED_BEGIN_UNICODE    = 19968;      // CJK
    public static final int    CHN_UNIFIED_END_UNICODE      = 40959;

    public static final int    ENG_UPPER_BEGIN_UNICODE      = 65;         // 'A' ~
    public static final int    ENG_UPPER_END_UNICODE        = 90;         // ~ 'Z'
    public static final int    ENG_LOWER_BEGIN_UNICODE      = 97;         // 'a' ~
    public static final int    ENG_LOWER_END_UNICODE        = 122;        // ~ 'z'

    /**
     * Together with the vowel range that follows, these bounds form one continuous
     * compatibility-jamo span, 12593 to 12643, which isHangul accepts as a whole.
     */
    public static final int    KOR_JA_BEGIN_UNICODE         = 12593;     // 'ㄱ'
    public static final int    KOR_JA_END_UNICODE           = 12622;     // 'ㅎ'
    public static final int    KOR_MO_BEGIN_UNICODE         = 12623;     // 'ㅏ'
    public static final int    KOR_MO_END_UNICODE           = 12643;     // 'ㅣ'

    /**
     * Each initial consonant owns 588 consecutive syllables, so dividing a syllable's offset from
     * 44032 by this value gives its CHO_SUNG index, 0 to 18.
     */
    public static final int    KOR_BASE_UNIT                = 588;        // 중성(21) * 종성(28)

    // 초성 모음 : ㄱ ㄲ ㄴ ㄷ ㄸ ㄹ ㅁ ㅂ ㅃ ㅅ ㅆ ㅇ ㅈ ㅉ ㅊ ㅋ ㅌ ㅍ ㅎ
    public static final int    INITIAL_SOUND_UNICODE[]      = new int[] { 12593, 12594, 12596, 12599, 12600, 12601, 12609,
            12610, 12611, 12613, 12614, 12615, 12616, 12617, 12618, 12619, 12620, 12621, 12622                                              };

    // 두벌식 - 초성
    public static final char   CHO_SUNG[]                   = new char[] { '\u3131', '\u3132', '\u3134', '\u3137', '\u3138',
            '\u3139', '\u3141', '\u3142', '\u3143', '\u3145', '\u3146', '\u3147', '\u3148', '\u3149', '\u314a', '\u314b', '\u314c',
            '\u314d', '\u314e'                                                              };

    // 두벌식 - 중성
    public static final char   JOONG_SUNG[]                 = new char[] { '\u314f', '\u3150', '\u3151', '\u3152', '\u3153',
            '\u3154', '\u3155', '\u3156', '\u3157', '\u3158', '\u3159', '\u315a', '\u315b', '\u315c', '\u315d', '\u315e', '\u315f',
            '\u3160', '\u3161', '\u3162', '\u3163'                                          };

    // 두벌식 - 종성
    public static final char   JONG_SUNG[]                  = new char[] { 0x0000, '\u3131', '\u3132', '\u3133', '\u3134',
            '\u3135', '\u3136', '\u3137', '\u3139', '\u313a', '\u313b', '\u313c', '\u313d', '\u313e', '\u313f', '\u3140', '\u3141',
            '\u3142', '\u3144', '\u3145', '\u3146', '\u3147', '\u3148', '\u314a', '\u314b', '\u314c', '\u314d', '\u314e'               };

    /**
     * int형 유니코드를 hex 형으로의 문자열로 변환한다.
     * 
     * @param unicode
     *            int형 유니코드
     * @return hex 문자열
     */
    public static String intToHexString(int unicode) {
        return Long.toHexString(unicode);
    }

    /**
     * 문자를 int형 유니코드로 바꾼다.
     * 
     * @param cha
     *            변환할 문자
     * @return int형 유니코드
     */
    public static int convertCharToUnicode(char cha) {
        // Widening a char to int gives its UTF-16 code unit, so a character outside the BMP
        // appears as two separate units.
        return cha;
    }

    /**
     * 문자열을 유니코드 배열로 바꾼다.
     * 
     * @param str
     *            변환할 문자열
     * @return 유니코드 배열, str 이 null 이면 null
     */
    public static int[] convertStringToUnicode(String str) {

        int unicodeArray[] = null;

        // A null input yields null, not an empty array, and callers test for that. An empty string
        // yields a zero-length array.
        if (str != null) {
            unicodeArray = new int[str.length()];

            for (int i = 0; i < str.length(); i++) {
                unicodeArray[i] = convertCharToUnicode(str.charAt(i));
            }
        }
        return unicodeArray;
    }

    /**
     * 16진수형 유니코드 문자열을 char타입으로 변환한다.
     * 
     * @param hexString
     *            16진수형 유니코드 문자열
     * @return 변환된 문자
     */
    public static char convertUnicodeToChar(String hexString) {
        return (char) Integer.parseInt(hexString, 16);
    }

    /**
     * int형 유니코드를 char타입으로 변환한다.
     * 
     * @param unicode
     *            int형 유니코드
     * @return 변환된 문자
     */
    public static char convertUnicodeToChar(int unicode) {
        // Goes through a hex string and back. For any value from 0 to 65535 the result is the same
        // char as a direct cast.
        return convertUnicodeToChar(UtilHangul.intToHexString((unicode)));
    }

    /**
     * 유니코드 문자열을 완성형 한글문자열 한글자로 합친다.
     * 
     * @param treeSetUnicodeArray
     *            초성, 중성, 종성 유니코드 (길이 3)
     * @return 완성형 한글 한 글자
     */
    public static String unicodeToString(int treeSetUnicodeArray[]) {
        // Precondition: exactly three entries for initial, medial and final. Any other length
        // throws before anything is changed.
        if (treeSetUnicodeArray.length != 3) {
            throw new IllegalArgumentException();
        }

        // 0x1100 : 초성 시작 * 0x1161 : 중성 시작 * 0x11a8 : 종성 시작 *
        treeSetUnicodeArray[0] = treeSetUnicodeArray[0] - 4352;
        // The passed array is overwritten in place with the offsets, so callers must not reuse its
        // original contents.
        treeSetUnicodeArray[1] = treeSetUnicodeArray[1] - 4449;
        treeSetUnicodeArray[2] = treeSetUnicodeArray[2] - 4520;

        // Example: {4353, 4449, 4520} gives offsets {1, 0, 0}, so 1*588 + 0 + 0 + 44032 = 44620,
        // the syllable '까'.
        return String.valueOf((char) ((treeSetUnicodeArray[0] * 588) + (treeSetUnicodeArray[1] * 28) + treeSetUnicodeArray[2] + 44032));
    }

    /**
     * Reduces one char to its initial consonant when it is a precomposed syllable, and otherwise
     * returns it unchanged. The loop runs once, because the array comes from a one-char string.
     */
    public static Character getHangulInitialSound(char ch) {

        int treeSetUnicodeArray[] = convertStringToUnicode(String.valueOf(ch));

        char result = 0;
        if (treeSetUnicodeArray != null) {

            for (int unicode : treeSetUnicodeArray) {
                if ((KOR_BEGIN_UNICODE <= unicode) && (unicode <= KOR_END_UNICODE)) {
                    unicode -= KOR_BEGIN_UNICODE;
                    // Example: '김' is 44608, its offset is 576, and 576 / 588 = 0, giving 'ㄱ'.
                    result = CHO_SUNG[unicode / KOR_BASE_UNIT];
                } else {
                    result = convertUnicodeToChar(unicode);
                }

            }
        } else {
            return null;
        }
        return result;
    }

    /**
     * Maps each char to exactly one output char, so the result is always as long as the input. The
     * matching code relies on this so that an index in the initials string is also an index in the
     * original name. Null in gives null out.
     */
    public static String getHangulInitialSound(String string) {

        StringBuffer sb = new StringBuffer();

        int treeSetUnicodeArray[] = convertStringToUnicode(string);

        if (treeSetUnicodeArray != null) {

            for (int unicode : treeSetUnicodeArray) {
                if ((KOR_BEGIN_UNICODE <= unicode) && (unicode <= KOR_END_UNICODE)) {
                    unicode -= KOR_BEGIN_UNICODE;
                    sb.append(CHO_SUNG[unicode / KOR_BASE_UNIT]);
                } else {
                    sb.append(convertUnicodeToChar(unicode));
                }

            }
        } else {
            return null;
        }
        return sb.toString();
    }

    /**
     * Accepts compatibility jamo, consonants and vowels alike, as well as precomposed syllables.
     * Older Hangul jamo blocks are not included.
     */
    public static boolean isHangul(char ch) {
        if ((KOR_JA_BEGIN_UNICODE <= ch) && (ch <= KOR_MO_END_UNICODE)) {
            return true;
        } else if ((KOR_BEGIN_UNICODE <= ch) && (ch <= KOR_END_UNICODE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Covers only the CJK Unified Ideographs base block; extension blocks are not included.
     */
    public static boolean isChinese(char ch) {
        if ((CHN_UNIFIED_BEGIN_UNICODE <= ch) && (ch <= CHN_UNIFIED_END_UNICODE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ASCII letters only, and the test is case-sensitive in its ranges.
     */
    public static boolean isEnglish(char ch) {
        if ((ENG_UPPER_BEGIN_UNICODE <= ch) && (ch <= ENG_UPPER_END_UNICODE)
                || (ENG_LOWER_BEGIN_UNICODE <= ch) && (ch <= ENG_LOWER_END_UNICODE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns indexes, not chars: {initial 0-18, medial 0-20, final 0-27, where 0 means no final}.
     * Example: '김' has offset 576, giving 576/588 = 0, (576%588)/28 = 20 ('ㅣ'), and 576%28 = 16
     * (JONG_SUNG[16] 'ㅁ'). The split is only meaningful for chars in the syllable block.
     */
    public static int[] getHangulJaSo(char ch) {
        int jaso[] = new int[3];

        int unicode = ch - KOR_BEGIN_UNICODE;
        int choSung = unicode / KOR_BASE_UNIT;
        int joongSung = (unicode % KOR_BASE_UNIT) / 28;
        int jongSung = (unicode % KOR_BASE_UNIT) % 28;

        jaso[0] = choSung;
        jaso[1] = joongSung;
        jaso[2] = jongSung;

        return jaso;
    }

    /**
     * Marks which query positions hold a bare initial consonant from CHO_SUNG. Example: "ㅎ길" gives
     * {true, false}. A null query gives null.
     */
    public static boolean[] getIsChoSungList(String query) {
        if (query == null) {
            return null;
        }
        boolean isCho[] = new boolean[query.length()];

        for (int i = 0; i < query.length(); i++) {
            char ch = query.charAt(i);
            boolean existFlag = false;

            for (char exsit : CHO_SUNG) {
                if (ch == exsit) {
                    existFlag = true;
                    break;
                }
            }

            isCho[i] = existFlag;
        }

        return isCho;
    }

    /**
     * Single-char form of the CHO_SUNG lookup. Vowel jamo and complete syllables return false.
     */
    public static boolean isChoSungOnly(char ch) {
        boolean existFlag = false;

        for (char exsit : CHO_SUNG) {
            if (ch == exsit) {
                existFlag = true;
                break;
            }
        }
        return existFlag;
    }

    /**
     * Reduces only the positions of string where query has a bare initial consonant. Example:
     * string "홍길동" with query "ㅎ길" gives "ㅎ길동".
     */
    public static String getHangulInitialSound(String string, String query) {
        return getHangulInitialSound(string, getIsChoSungList(query));
    }

    /**
     * A null string reaches convertStringToUnicode and makes the loop read a null array, so
     * callers must pass a non-null string.
     */
    public static String getHangulInitialSound(String string, boolean initialList[]) {
        StringBuffer sb = new StringBuffer();
        int treeSetUnicodeArray[] = convertStringToUnicode(string);

        for (int i = 0; i < treeSetUnicodeArray.length; i++) {
            int unicode = treeSetUnicodeArray[i];
            // Positions past the end of the flag list, or every position when the list is null,
            // are copied unchanged.
            if (initialList == null || i > initialList.length - 1) {
                sb.append(convertUnicodeToChar(unicode));
            } else if (initialList[i]) {
                if ((KOR_BEGIN_UNICODE <= unicode) && (unicode <= KOR_END_UNICODE)) {
                    unicode -= KOR_BEGIN_UNICODE;
                    sb.append(CHO_SUNG[unicode / KOR_BASE_UNIT]);
                } else {
                    sb.append(convertUnicodeToChar(unicode));
                }
            } else {
                sb.append(convertUnicodeToChar(unicode));
            }
        }
        return sb.toString();
    }

    /**
     * Matching proceeds in two stages. First, the query's initials must occur inside the name's
     * initials. Then, for each Hangul syllable in the query that is not a bare consonant, the
     * name's char at the same position must have the same vowel and the same final. Example: the
     * name "김철수" matches the query "김" and the query "ㄱ". It fails for "기", because the name has
     * the final 'ㅁ' and the query has none. Non-Hangul chars must match exactly, including case,
     * because that equality comes from the initials stage.
     */
    public static boolean findOrgMatchedString(Organization org, String query) {
        if (org == null) { return false; }

        String dptName = org.getName();
        String initialSound = getHangulInitialSound(dptName);
        String initialQueryString = getHangulInitialSound(query);

        // A null or empty query ends the search here. The null case relies on
        // getHangulInitialSound returning null.
        if (TextUtils.isEmpty(initialQueryString)) {
            Log.d(TAG, "initialSound String is null or empty");
            return false;
        }

        // Because the initials strings keep the lengths of their sources, the window from index to
        // compareEnd in the initials lines up with the same range in the name.
        if (dptName.length() >= initialQueryString.length() && initialSound != null
                && initialSound.contains(initialQueryString)) {
            int index = initialSound.indexOf(initialQueryString);
            int compareEnd = initialQueryString.length() + index;
            int prevIndex = 0;
            // Each pass tests one window. After a failure both strings are cut just past the
            // window start, which keeps the two index spaces aligned.
            while (compareEnd <= dptName.length()) {
                String dptNameSegment = dptName.substring(index, compareEnd);
                int i = 0;
                for (; i < dptNameSegment.length(); i++) {
                    // The segment and the query have the same length, since the initials match was
                    // exact. So query.charAt(i) stays in bounds.
                    if (TextUtils.isEmpty(query)) { return false; }
                    char queryCh = query.charAt(i);
                    // Only full syllables on both sides get the vowel and final check. A bare
                    // consonant on either side has already been matched by its initial alone.
                    if (isHangul(queryCh) && !isChoSungOnly(queryCh)
                            && !isChoSungOnly(dptNameSegment.charAt(i))) {
                        if (getHangulJaSo(dptNameSegment.charAt(i))[1] != getHangulJaSo(queryCh)[1]) {
                            break; // 중성이 다르다면
                        } else {
                            // 중성이 같을경우
                            if (getHangulJaSo(dptNameSegment.charAt(i))[2] == 0) {
                                // 종성이 없는경우 쿼리에도 종성이 없어야함.
                                if (getHangulJaSo(queryCh)[2] != 0) {
                                    break;
                                }
                            } else {
                                if (getHangulJaSo(queryCh)[2] == 0) {
                                    // 종성이 있다면 쿼리에도 있어야 함.
                                    break;
                                } else if (getHangulJaSo(dptNameSegment.charAt(i))[2] != getHangulJaSo(queryCh)[2]) {
                                    break; // 종성이 있을때 다르다면 종성이 다른경우.
                                }
                            }

                        }
                    }
                }

                // The inner loop ends with i equal to the length only when no position broke,
                // meaning every char passed.
                if (i == dptNameSegment.length()) {
                    // The stored range is relative to the original uncut name: prevIndex adds back
                    // all the chars removed by earlier failed windows.
                    org.setSearchMatchedStart(index + prevIndex);
                    org.setSearchMatchedEnd(compareEnd + prevIndex);
                    return true;
                } else {
                    // On a failed window, the name is cut just past its first char and searching
                    // starts again, so candidates that begin inside the failed window are still
                    // tried. Example:
                    // name "가김", query "김". The window at 0 fails on the vowel, prevIndex becomes
                    // 1, the match is found at 0 of "김", and the stored range is 1..2.
                    prevIndex += index + 1;
                    initialSound = initialSound.substring(index + 1);
                    dptName = dptName.substring(index + 1);
                    if (!initialSound.contains(initialQueryString)) { return false; }
                    index = initialSound.indexOf(initialQueryString);
                    compareEnd = initialQueryString.length() + index;
                }
            }
        }

        return false;
    }

    /**
     * Uses the same window search as the Organization overload, but the name to search depends on
     * the entry type. It also records the query on the entry when a match is found.
     */
    public static boolean findOrgMatchedString(Context context, MyHistoryObject history, String query) {

        if (history == null) { return false; }

        String displayName;

        // A positive target id takes the name from the contacts manager, using the stored target
        // name as its argument. Otherwise the entry's own history name is used.
        if (history.getTargetIuid() > 0) {
            displayName = ContactsManager.getInstance(context)
                    .getDepartmentMemberNameExceptMe(history.getTargetIuid(), history.getTargetName());
        } else {
            displayName = history.getHistoryName();
        }

        // An empty resolved name cannot match anything, so the method returns before any initials
        // are computed.
        if (TextUtils.isEmpty(displayName)) {
            Log.d(TAG, "displayName String is null or empty");
            return false;
        }

        String initialSound = getHangulInitialSound(displayName);
        String initialQueryString = getHangulInitialSound(query);

        if (TextUtils.isEmpty(initialQueryString)) {
            Log.d(TAG, "initialSound String is null or empty");
            return false;
        }

        // This is the same length and initials precheck as above. Note that displayName is cut
        // down on each retry, while prevIndex keeps the offsets relative to the full name.
        if (displayName.length() >= initialQueryString.length() && initialSound != null
                && initialSound.contains(initialQueryString)) {
            int index = initialSound.indexOf(initialQueryString);
            int compareEnd = initialQueryString.length() + index;
            int prevIndex = 0;
            while (compareEnd <= displayName.length()) {
                String dptNameSegment = displayName.substring(index, compareEnd);
                int i = 0;
                for (; i < dptNameSegment.length(); i++) {
                    if (TextUtils.isEmpty(query)) { return false; }
                    char queryCh = query.charAt(i);
                    if (isHangul(queryCh) && !isChoSungOnly(queryCh)
                            && !isChoSungOnly(dptNameSegment.charAt(i))) {
                        if (getHangulJaSo(dptNameSegment.charAt(i))[1] != getHangulJaSo(queryCh)[1]) {
                            break; // 중성이 다르다면
                        } else {
                            // 중성이 같을경우
                            if (getHangulJaSo(dptNameSegment.charAt(i))[2] == 0) {
                                // 종성이 없는경우 쿼리에도 종성이 없어야함.
                                if (getHangulJaSo(queryCh)[2] != 0) {
                                    break;
                                }
                            } else {
                                if (getHangulJaSo(queryCh)[2] == 0) {
                                    // 종성이 있다면 쿼리에도 있어야 함.
                                    break;
                                } else if (getHangulJaSo(dptNameSegment.charAt(i))[2] != getHangulJaSo(queryCh)[2]) {
                                    break; // 종성이 있을때 다르다면 종성이 다른경우.
                                }
                            }

                        }
                    }
                }

                // On success, the start, the end and the raw query are saved, so the caller can
                // highlight the match against the uncut display name.
                if (i == dptNameSegment.length()) {
                    history.setSearchMatchedStart(index + prevIndex);
                    history.setSearchMatchedEnd(compareEnd + prevIndex);
                    history.setSearchKey(query);
                    return true;
                } else {
                    prevIndex += index + 1;
                    initialSound = initialSound.substring(index + 1);
                    displayName = displayName.substring(index + 1);
                    if (!initialSound.contains(initialQueryString)) { return false; }
                    index = initialSound.indexOf(initialQueryString);
                    compareEnd = initialQueryString.length() + index;
                }
            }
        }

        return false;
    }

    /**
     * Uses the same window search again, over a contact's name. The display name is preferred, the
     * nickname is used as a fallback, and a contact with neither never matches.
     */
    public static boolean findOrgMatchedString(ContactObject contact, String query) {

        if (contact == null) { return false; }

        // TextUtils.isEmpty treats null and "" alike, so a null display name also falls through to
        // the nickname.
        String displayName = contact.getDisplayName();
        if (TextUtils.isEmpty(displayName))
            displayName = contact.getNickName();

        if (TextUtils.isEmpty(displayName))
            return false;

        String initialSound = getHangulInitialSound(displayName);
        String initialQueryString = getHangulInitialSound(query);

        if (TextUtils.isEmpty(initialQueryString)) {
            Log.d(TAG, "initialSound String is null or empty");
            return false;
        }

        // The name must be at least as long as the query's initials. Otherwise no window could fit
        // and the loop would never run.
        if (displayName.length() >= initialQueryString.length() && initialSound != null
                && initialSound.contains(initialQueryString)) {
            int index = initialSound.indexOf(initialQueryString);
            int compareEnd = initialQueryString.length() + index;
            int prevIndex = 0;
            while (compareEnd <= displayName.length()) {
                String dptNameSegment = displayName.substring(index, compareEnd);
                int i = 0;
                for (; i < dptNameSegment.length(); i++) {
                    if (TextUtils.isEmpty(query)) { return false; }
                    char queryCh = query.charAt(i);
                    if (isHangul(queryCh) && !isChoSungOnly(queryCh)
                            && !isChoSungOnly(dptNameSegment.charAt(i))) {
                        if (getHangulJaSo(dptNameSegment.charAt(i))[1] != getHangulJaSo(queryCh)[1]) {
                            break; // 중성이 다르다면
                        } else {
                            // 중성이 같을경우
                            if (getHangulJaSo(dptNameSegment.charAt(i))[2] == 0) {
                                // 종성이 없는경우 쿼리에도 종성이 없어야함.
                                if (getHangulJaSo(queryCh)[2] != 0) {
                                    break;
                                }
                            } else {
                                if (getHangulJaSo(queryCh)[2] == 0) {
                                    // 종성이 있다면 쿼리에도 있어야 함.
                                    break;
                                } else if (getHangulJaSo(dptNameSegment.charAt(i))[2] != getHangulJaSo(queryCh)[2]) {
                                    break; // 종성이 있을때 다르다면 종성이 다른경우.
                                }
                            }

                        }
                    }
                }

                // Success records the range in original-name coordinates and the query text on the
                // contact. A failed search leaves any earlier values on the contact untouched.
                if (i == dptNameSegment.length()) {
                    contact.setSearchMatchedStart(index + prevIndex);
                    contact.setSearchMatchedEnd(compareEnd + prevIndex);
                    contact.setSearchKey(query);
                    return true;
                } else {
                    prevIndex += index + 1;
                    initialSound = initialSound.substring(index + 1);
                    displayName = displayName.substring(index + 1);
                    if (!initialSound.contains(initialQueryString)) { return false; }
                    index = initialSound.indexOf(initialQueryString);
                    compareEnd = initialQueryString.length() + index;
                }
            }
        }

        return false;
    }
}
