/*
 * Accepts an edit only if the text it would produce contains a match for regex. filter rebuilds
 * the prospective field content and returns null to keep the change or an empty string to drop it.
 */
package com.ti2.okitoki.common;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegExpInputFilter implements InputFilter {
    public String regex = null;

    public RegExpInputFilter(String regex) {
        this.regex = regex;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = null;

        StringBuffer sb = new StringBuffer();
        // The prospective text is the kept prefix, the inserted slice, then the kept suffix.
        sb.append(dest.subSequence(0, dstart)).append(source.subSequence(start, end)).append(dest.subSequence(dend, dest.length()));

        try {
            Pattern pattern = Pattern.compile(regex);
            // find() needs a match anywhere, so use ^ and $ for whole-text checks; e.g. with
            // ^[0-9]*$, typing a after 12 gives 12a, which fails, so the key is rejected.
            if (!pattern.matcher(sb.toString()).find()) {
                out = "";
            }
        } catch (PatternSyntaxException e) {
            // invalid pattern: accept the input unchanged
        }

        return out;
    }
}
