/*
 * Maps emoticon keys to drawable resources and turns matching text into image spans for display.
 * The static emoticonList backs the lookups by position and by key. The static patternMap pairs
 * each compiled pattern with its E_Info and drives matching in singleEmoticon and addSmiles.
 * Because both collections are static, every caller sees the same entries. getSmiledText wraps
 * plain text in a new Spannable and hands it to addSmiles, which places the spans.
 */
package com.ti2.okitoki.chatting.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Emoticon {
    public static Emoticon instance = null;
    
    public static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    public static final Map<Pattern,E_Info> patternMap = new HashMap<Pattern,E_Info>();
    
    public static ArrayList<E_Info> emoticonList = new ArrayList<E_Info>();
    
    /**
     * E_Info is a non-static inner class, so each one has to be created through an Emoticon
     * object, such as the one getInstance returns. key is the text compared against, and addSmiles
     * uses small_res as a drawable resource id.
     */
    public class E_Info {
        public int large_res;
        public int middle_res;
        public int middle_p_res;
        public int small_res;
        public String key;
        public String name;
        
        public E_Info ( int large_res, int middle_res, int middle_p_res, int small_res, String key, String name) {
            this.large_res = large_res;
            this.middle_res = middle_res;
            this.small_res = small_res;
            this.middle_p_res = middle_p_res;
            this.key = key;
            this.name = name;
        }
    }
    
    /**
     * The first null test skips the lock once the instance exists. The second test inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static Emoticon getInstance() {
        if (instance == null) {
            synchronized (Emoticon.class) {
                if (instance == null)
                    instance = new Emoticon();
            }
        } 
        return instance;
    }
    
    /**
     * Returns null instead of throwing when position is at or past the end of the list; a negative
     * position reaches ArrayList.get, which throws.
     */
    public static E_Info getItem(int position) {
        if(emoticonList != null && emoticonList.size() > position) {
            return emoticonList.get(position);
        }
        return null;
    }
    
    /**
     * The loop does not stop at the first hit, so when several entries share a key the last one's
     * large_res wins; 0 means no match or an empty list.
     */
    public static int getLargeEmoticon(String key) {
        if(emoticonList != null && emoticonList.size() > 0) {
            int emoticon = 0;
            for(int i=0; i < emoticonList.size(); i++) {
                if ( emoticonList.get(i).key.equals(key) ) {
                    emoticon = emoticonList.get(i).large_res;
                }
            }
            return emoticon;
        }
        return 0;
    }
    
    /**
     * Unlike getLargeEmoticon, this returns the first entry whose key equals the argument, or
     * null.
     */
    public static E_Info getEmoticon(String key) {
        if(emoticonList != null && emoticonList.size() > 0) {
            for(int i=0; i < emoticonList.size(); i++) {
                if ( emoticonList.get(i).key.equals(key) ) {
                    return emoticonList.get(i);
                }
            }
        }
        return null;
    }
    
    /**
     * The text counts as a single emoticon when the matched entry's key is exactly as long as the
     * whole text; the length of the match itself is never checked. A three-character text
     * containing a three-character key gives true, while the same key inside longer text gives
     * false. HashMap iteration order is unspecified.
     */
    public static boolean singleEmoticon(Context context, CharSequence text) {
        final Spannable spannable = spannableFactory.newSpannable(text);
        for(Map.Entry<Pattern, E_Info> entry : patternMap.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            if(matcher.find()) {
                if(entry.getValue().key.length() == spannable.length()) {
                    return true;
                }
                // only the first matching pattern is considered
                break;
            }
        }
        return false;
    }
    
    public static int size() {
        return emoticonList.size();
    }
    
    
    public static boolean addSmiles(Context context, Spannable spannable, int scale) {
        return addSmiles(context, spannable, scale, 0);
    }
    
    /**
     * Every pattern runs over the text, and each match gets an image span unless an existing
     * ImageSpan overlaps it and reaches outside it, in which case that match is skipped. Spans
     * lying wholly inside the match are removed first so images do not stack. Returns true if at
     * least one span was placed.
     */
    public static boolean addSmiles(Context context, Spannable spannable, int scale, int size) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, E_Info> entry : patternMap.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // getSpans returns spans that overlap the range, so an earlier span over a longer
                // key that covers this shorter match keeps its place and vetoes this one.
                for (ImageSpan s : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(s) >= matcher.start()
                            && spannable.getSpanEnd(s) <= matcher.end())
                        spannable.removeSpan(s);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    int resource = 0;
                    // Scale 0 selects the small resource; any other scale also uses the small resource.
                    switch (scale) {
                    case 0:
                        resource = entry.getValue().small_res;
                        break;
                    default:
                        resource = entry.getValue().small_res;
                        break;
                    }
                    // With size 0 the ImageSpan loads the drawable at its intrinsic size; any
                    // other size sets size-by-size pixel bounds and aligns the image to the bottom
                    // of the text.
                    if(size == 0) {
                        spannable.setSpan(new ImageSpan(context, resource), matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else {
                        Drawable mDrawable = context.getResources().getDrawable(resource);
                        mDrawable.setBounds(0, 0, size, size);
                        spannable.setSpan(new ImageSpan(mDrawable,ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return hasChanges;
    }
    public static Spannable getSmiledText(Context context, CharSequence text, int scale) {
        return getSmiledText(context, text, scale, 0);
    }
    
    /**
     * scale and size pass straight through to addSmiles, and the Spannable is returned whether or
     * not any span was added.
     */
    public static Spannable getSmiledText(Context context, CharSequence text, int scale, int size) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable, scale, size);
        return spannable;
    }
}
