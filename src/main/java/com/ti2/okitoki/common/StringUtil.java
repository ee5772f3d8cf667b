package com.ti2.okitoki.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ti2.okitoki.ui.contact.util.UtilHangul;

import java.util.Locale;

/**
 * String helpers for Korean input and search results.
 */
public class StringUtil {
	/** Colour of the matched part in search results (color_ff6341). */
	public static final int HIGHLIGHT_COLOR = 0xFFFF6341;

	/** Vowel strokes of the Cheonjiin keyboard that are left over when a syllable is not finished. */
	private static final String CHEONJIIN = "\u318D\u119E\u11A2\u00B7\u2025\u318E";

	/**
	 * The text holds a Hangul syllable or jamo.
	 */
	public static boolean isHangul(String text) {
		if (text == null) return false;
		for (int i = 0; i < text.length(); i++) {
			if (UtilHangul.isHangul(text.charAt(i))) return true;
		}
		return false;
	}

	/**
	 * The text holds a bare initial consonant (ㄱ..ㅎ), as typed for an initial-sound search.
	 */
	public static boolean hasFirstSounds(String text) {
		if (text == null) return false;
		for (int i = 0; i < text.length(); i++) {
			if (UtilHangul.isChoSungOnly(text.charAt(i))) return true;
		}
		return false;
	}

	/**
	 * The text holds a Cheonjiin vowel stroke (ㆍ, ᆢ ...), i.e. an unfinished syllable.
	 */
	public static boolean hasCheonjiin(String text) {
		if (text == null) return false;
		for (int i = 0; i < text.length(); i++) {
			if (CHEONJIIN.indexOf(text.charAt(i)) >= 0) return true;
		}
		return false;
	}

	/**
	 * Full-width ASCII forms (U+FF01..U+FF5E) and the ideographic space become their ASCII
	 * characters, e.g. "ＡＢ１" gives "AB1". Null stays null.
	 */
	public static String toHalfChar(String text) {
		if (text == null) return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '\uFF01' && c <= '\uFF5E') {
				sb.append((char) (c - 0xFEE0));
			} else if (c == '\u3000') {
				sb.append(' ');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The text with the first match of keyword coloured: a case-insensitive match, or else a match
	 * of the keyword's initial sounds (e.g. "ㅎㄱ" in "홍길동"). Without a match the text is returned
	 * as it is.
	 */
	public static CharSequence getHighlightString(String text, String keyword) {
		if (text == null) return "";
		if (keyword == null || keyword.length() == 0) return text;
		int start = text.toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault()));
		int length = keyword.length();
		if (start < 0 && isHangul(keyword)) {
			String textCho = UtilHangul.getHangulInitialSound(text);
			String keyCho = UtilHangul.getHangulInitialSound(keyword);
			if (textCho != null && keyCho != null && keyCho.length() > 0 && textCho.length() == text.length()) {
				start = textCho.indexOf(keyCho);
				length = keyCho.length();
			}
		}
		if (start < 0) return text;
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, Math.min(text.length(), start + length),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
