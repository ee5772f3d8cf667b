/*
 * Matches a Korean search pattern against a target string, where each pattern character may be a
 * full syllable or only an initial consonant, and can color the matched run in a TextView. Each
 * finder maps both strings through UtilHangul.getHangulInitialSound and searches the target's
 * mapped string for the pattern's. It then takes the target characters at the same positions as a
 * candidate window and checks them one by one using the jamo arrays from splitHangulJamo. When a
 * window fails, the search resumes on shortened copies of both the mapped and the raw string, so
 * their indices must stay aligned. The coloring variants add back the length of the cut-off prefix
 * before calling setTextViewSpanColor.
 */
package com.ti2.okitoki.common;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ti2.okitoki.ui.contact.util.UtilHangul;

public class StringMatchUtil {

    /**
     * Callers read elements 1 and 2 of the returned array and treat 0 in element 2 as no final
     * consonant.
     */
    public static int[] splitHangulJamo(char specialChar) {
        return UtilHangul.getHangulJaSo(specialChar);
    }

    public static boolean isChoseongOnly(char c) {
        return UtilHangul.isChoSungOnly(c);
    }

    public static boolean isHangul(char c) {
        return UtilHangul.isHangul(c);
    }

    /**
     * Returns true at the first candidate window whose characters all pass. A non-Hangul pattern
     * character is never checked in the loop, so for it the initial-sound match alone decides. The
     * window is cut from target using indices found in target_Cho, so the two must have equal
     * lengths and aligned positions.
     */
    public static boolean findHangulMachedString(String target, String pattern) {
        String target_Cho = UtilHangul.getHangulInitialSound(target);
        String pattern_Cho = UtilHangul.getHangulInitialSound(pattern);

        // Compares the raw target length with the mapped pattern length, so a pattern that cannot
        // fit is rejected before any window is cut.
        if (target.length() < pattern_Cho.length()) { //if pattern string bigger than target
            return false;
        }
        if (target_Cho.indexOf(pattern_Cho) < 0) { //if pattern_Cho not found
            return false;
        }

        int startIndex = target_Cho.indexOf(pattern_Cho);
        int endIndex = startIndex + pattern_Cho.length();

        // target is reassigned to a shorter suffix after each failed window, so endIndex is
        // checked against the current length before substring is called.
        while (endIndex <= target.length()) {

            // pattern_Cho 추출된 목표범위까지 목표 문자열
            String tempString = target.substring(startIndex, endIndex);

            int k;
            inner:
            for (k = 0; k < tempString.length(); k++) {
                if (TextUtils.isEmpty(pattern)) {
                    return false;
                }
                // Position k in the window lines up with position k in pattern, so pattern must be
                // at least as long as pattern_Cho or charAt throws.
                char patternChar = pattern.charAt(k);
                if (isHangul(patternChar)) {
                    // When both sides are full syllables, element 0 is not compared because the
                    // window was already found by the initial-sound search. Element 1 must be
                    // equal, and the nested branches on element 2 together accept only equal
                    // values, including both being 0.
                    if (!isChoseongOnly(patternChar) && !isChoseongOnly(tempString.charAt(k))) {
                        //초성이 아닌 경우에는 한글의 경우 중성과 종성을 비교한다.
                        if (splitHangulJamo(tempString.charAt(k))[1] != splitHangulJamo(patternChar)[1]) {
                            break inner;
                        } else {
                            if (splitHangulJamo(tempString.charAt(k))[2] == 0) {
                                // target의 종성이 없는 경우 pattern에도 종성이 없어야 한다.
                                if (splitHangulJamo(patternChar)[2] != 0) {
                                    break inner;
                                }
                            } else {
                                if (splitHangulJamo(patternChar)[2] == 0) {
                                    // pattern의 종성이 없는 경우 target에도 종성이 없어야 한다.
                                    if (splitHangulJamo(tempString.charAt(k))[2] != 0) {
                                        break inner;
                                    }
                                } else {
                                    if (splitHangulJamo(tempString.charAt(k))[2] != splitHangulJamo(patternChar)[2]) {
                                        break inner;
                                    }
                                }
                            }
                        }
                    } else if (isChoseongOnly(patternChar) && isChoseongOnly(tempString.charAt(k))) {
                        //둘 다 초성인 경우에는 그냥 비교한다.
                        if (patternChar != tempString.charAt(k)) {
                            break inner;
                        }
                    } else {
                        //한쪽만 초성인 경우에는 목표 문자의 초성과 비교한다.
                        if (patternChar != UtilHangul.getHangulInitialSound(tempString.charAt(k))) {
                            break inner;
                        }
                    }
                }
            }

            // k reaches the window length only if no break inner fired, which means every position
            // matched.
            if (k == tempString.length()) {
                return true;
            }

            //후보 시작 위치 다음 문자열에서 다시 pattern_Cho를 포함하는 시작 부분과 끝 부분 추출
            target_Cho = target_Cho.substring(startIndex + 1);
            target = target.substring(startIndex + 1);
            // Both strings were cut by startIndex + 1, so the next search can find a window that
            // overlaps the failed one. For example, a failure at index 2 restarts the search from
            // old index 3.
            if (target_Cho.indexOf(pattern_Cho) < 0) {
                break;
            }
            startIndex = target_Cho.indexOf(pattern_Cho);
            endIndex = startIndex + pattern_Cho.length();
        }

        return false;
    }

    /**
     * Uses the same window search as findHangulMachedString, but compares only pairs of full
     * syllables. A pattern character that is an initial consonant only, or not Hangul at all,
     * passes at its position. On success the view's text is replaced by targetStr and the matched
     * range is colored, with contactNumberId used as the span's color value.
     */
    public static boolean findNumberMachedString(String targetStr, String patternStr, TextView contactNumber, int contactNumberId) {
        String target_Cho = UtilHangul.getHangulInitialSound(targetStr);
        String pattern_Cho = UtilHangul.getHangulInitialSound(patternStr);

        if (targetStr.length() < pattern_Cho.length()) { //if pattern string bigger than target
            return false;
        }
        if (target_Cho.indexOf(pattern_Cho) < 0) { //if pattern_Cho not found
            return false;
        }

        int startIndex = target_Cho.indexOf(pattern_Cho);
        int endIndex = startIndex + pattern_Cho.length();

        // backUpTarget is the shrinking copy that windows are cut from, while targetStr stays
        // whole for the final coloring. backUpStartIndex counts the characters cut from the front,
        // so local indices can be mapped back.
        String backUpTarget = targetStr;

        int backUpStartIndex = 0;

        while (endIndex <= backUpTarget.length()) {

            // pattern_Cho 추출된 목표범위까지 목표 문자열
            String tempString = backUpTarget.substring(startIndex, endIndex);

            int k;
            inner:
            for (k = 0; k < tempString.length(); k++) {
                if (TextUtils.isEmpty(patternStr)) {
                    return false;
                }
                char patternChar = patternStr.charAt(k);
                if (isHangul(patternChar) && !isChoseongOnly(patternChar) && !isChoseongOnly(tempString.charAt(k))) {
                    //초성이 아닌 경우에는 한글의경우 중성과 종성을 비교한다.
                    if (splitHangulJamo(tempString.charAt(k))[1] != splitHangulJamo(patternChar)[1]) {
                        break inner;
                    } else {
                        if (splitHangulJamo(tempString.charAt(k))[2] == 0) {
                            // target의 종성이 없는 경우 pattern에도 종성이 없어야 한다.
                            if (splitHangulJamo(patternChar)[2] != 0) {
                                break inner;
                            }
                        } else {
                            if (splitHangulJamo(patternChar)[2] == 0) {
                                // pattern의 종성이 없는 경우 target에도 종성이 없어야 한다.
                                if (splitHangulJamo(tempString.charAt(k))[2] != 0) {
                                    break inner;
                                }
                            } else {
                                if (splitHangulJamo(tempString.charAt(k))[2] != splitHangulJamo(patternChar)[2]) {
                                    break inner;
                                }
                            }
                        }
                    }
                }
            }

            if (k == tempString.length()) {
                //pattern 문자열과 일치할 경우에 원래 문자열에서의 위치에 색을 입힌다.
                setTextViewSpanColor(contactNumber, targetStr, contactNumberId, startIndex + backUpStartIndex, endIndex + backUpStartIndex);
                return true;
            }

            //일치한 부분 이후의 문자열에서 다시 pattern_Cho를 포함하는 시작 부분과 끝 부분 추출
            backUpStartIndex = backUpStartIndex + endIndex;
            // A failed window is skipped whole, not just its first character, so overlapping
            // candidates are not retried. For example, a failed window 2..4 sets backUpStartIndex
            // to 4, and a later hit at local 1..3 is colored at 5..7 in targetStr.
            target_Cho = target_Cho.substring(endIndex);
            backUpTarget = backUpTarget.substring(endIndex);
            if (target_Cho.indexOf(pattern_Cho) < 0) {
                break;
            }
            startIndex = target_Cho.indexOf(pattern_Cho);
            endIndex = startIndex + pattern_Cho.length();
        }

        return false;
    }

    /**
     * Replaces the view's text with target as a spannable buffer, so getText can be cast to
     * Spannable, and any spans the view held before are gone. The range from startIndex
     * (inclusive) to endIndex (exclusive) is colored with colorLevel as the color int.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text later inserted at either
     * edge.
     */
    public static void setTextViewSpanColor(TextView targetView, String target, int colorLevel, int startIndex, int endIndex) {
        targetView.setText(target, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) targetView.getText();
        spans.setSpan(new ForegroundColorSpan(colorLevel), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * Coloring form of findHangulMachedString that compares characters the same way
     * findNumberMachedString does, checking only pairs of full syllables. On success the matched
     * run of target is colored in targetView. When nothing matches, the view is not touched.
     */
    public static boolean findHangulMachedString(String target, String pattern, TextView targetView, int colorLevel) {
        String target_Cho = UtilHangul.getHangulInitialSound(target);
        String pattern_Cho = UtilHangul.getHangulInitialSound(pattern);

        if (target.length() < pattern_Cho.length()) { //if pattern string bigger than target
            return false;
        }
        if (target_Cho.indexOf(pattern_Cho) < 0) { //if pattern_Cho not found
            return false;
        }

        int startIndex = target_Cho.indexOf(pattern_Cho);
        int endIndex = startIndex + pattern_Cho.length();

        // The window is cut from backUpTarget, while target stays whole so setTextViewSpanColor
        // receives the full text.
        String backUpTarget = target;

        int backUpStartIndex = 0;

        while (endIndex <= backUpTarget.length()) {

            // pattern_Cho 추출된 목표범위까지 목표 문자열
            String tempString = backUpTarget.substring(startIndex, endIndex);

            int k;
            inner:
            for (k = 0; k < tempString.length(); k++) {
                if (TextUtils.isEmpty(pattern)) {
                    return false;
                }
                char patternChar = pattern.charAt(k);
                if (isHangul(patternChar) && !isChoseongOnly(patternChar) && !isChoseongOnly(tempString.charAt(k))) {
                    //초성이 아닌 경우에는 한글의 경우 중성과 종성을 비교한다.
                    if (splitHangulJamo(tempString.charAt(k))[1] != splitHangulJamo(patternChar)[1]) {
                        break inner;
                    } else {
                        if (splitHangulJamo(tempString.charAt(k))[2] == 0) {
                            // target의 종성이 없는 경우 pattern에도 종성이 없어야 한다.
                            if (splitHangulJamo(patternChar)[2] != 0) {
                                break inner;
                            }
                        } else {
                            if (splitHangulJamo(patternChar)[2] == 0) {
                                // pattern의 종성이 없는 경우 target에도 종성이 없어야 한다.
                                if (splitHangulJamo(tempString.charAt(k))[2] != 0) {
                                    break inner;
                                }
                            } else {
                                if (splitHangulJamo(tempString.charAt(k))[2] != splitHangulJamo(patternChar)[2]) {
                                    break inner;
                                }
                            }
                        }
                    }
                }
            }

            if (k == tempString.length()) {
                //pattern 문자열과 일치할 경우에 원래 문자열에서의 위치에 색을 입힌다.
                setTextViewSpanColor(targetView, target, colorLevel, startIndex + backUpStartIndex, endIndex + backUpStartIndex);
                return true;
            }

            //후보 시작 위치 다음 문자열에서 다시 pattern_Cho를 포함하는 시작 부분과 끝 부분 추출
            backUpStartIndex = backUpStartIndex + startIndex + 1;
            // Unlike findNumberMachedString, this advances by startIndex + 1, so overlapping
            // windows are retried, and backUpStartIndex has just grown by the same amount. For
            // example, a failure at local index 2 adds 3, so a next hit at local index 0 maps to
            // index 3 of target.
            target_Cho = target_Cho.substring(startIndex + 1);
            backUpTarget = backUpTarget.substring(startIndex + 1);
            if (target_Cho.indexOf(pattern_Cho) < 0) {
                break;
            }
            startIndex = target_Cho.indexOf(pattern_Cho);
            endIndex = startIndex + pattern_Cho.length();
        }

        return false;
    }
}
