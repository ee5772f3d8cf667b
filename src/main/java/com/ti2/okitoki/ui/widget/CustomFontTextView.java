/*
 * TextView whose XML constructors read the first TextViewPlus attribute as a font name and pass it
 * to setCustomFont. Two helpers color part of the text with a ForegroundColorSpan: one with a
 * fixed color over a given range, the other with a chosen color over the first match of a
 * substring.
 */
package com.ti2.okitoki.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ti2.realtalk.R;

@SuppressLint("ClickableViewAccessibility")
public class CustomFontTextView extends TextView {

    public static final String TAG = CustomFontTextView.class.getSimpleName();
    public Context context;

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyCustomFontAttributes(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyCustomFontAttributes(context, attrs);
    }

    /**
     * Code-created views have no AttributeSet, so the font attribute is not read.
     */
    public CustomFontTextView(Context context) {
        super(context);
        this.context = context;
    }

    public final void applyCustomFontAttributes(Context context, AttributeSet attrs) {
        // Index 0 is the first attribute of the styleable. getString gives null when it is not
        // set, and the array is recycled after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = a.getString(0);
        setCustomFont(customFont);
        a.recycle();
    }

    public boolean setCustomFont(String customFont) {
        return true;
    }

    public void setColor(final int start, final int end, final String fullText) {
        // The update is posted, so it runs on the UI thread after the current message rather than
        // immediately. start and end are character offsets into fullText, end exclusive, and must
        // satisfy 0 <= start <= end <= length.
        post(new Runnable() {

            @Override
            public void run() {
                // Clearing first and then appending means the view ends up holding exactly
                // fullText with the span on it.
                setText("");
                SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffE84D37"));
                builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                append(builder);
            }
        });
    }

    public void setTextViewColorPartial(String str, String findStr, int color) {
        try {
            // The SPANNABLE buffer type is what lets getText be cast to Spannable for adding a
            // span.
            setText(str, BufferType.SPANNABLE);
            Spannable sb = (Spannable) getText();

            // Only the first occurrence is colored. For str "abcab" and findStr "ab", characters 0
            // to 2 are colored. A missing match leaves the text plain, and a null argument ends in
            // the caught NullPointerException.
            final int start = str.indexOf(findStr);
            if (start >= 0) {
                sb.setSpan(new ForegroundColorSpan(color), start, start + findStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
