/*
 * Formats millisecond timestamps as strings for chat, schedule, history and export screens.
 * Several methods choose Korean or English patterns by testing whether the default locale exactly
 * equals Locale.KOREAN or Locale.KOREA; others take patterns from string resources or use fixed
 * ones. formatDate, formatDateForHistoryList and formatDateMMDD share one scheme. They format now,
 * the time 24 hours earlier and the target with the same pattern, and return the today or
 * yesterday resource string when the target's text matches. Every method builds its own
 * SimpleDateFormat, so no formatter is shared between calls.
 */
package com.ti2.okitoki.chatting.common;

import android.content.Context;

import com.ti2.realtalk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtil {
    public static String formatMonthDay(long time) {
        // Only a default locale of ko or ko_KR matches; other Korean locales with a different
        // region fall to the English pattern.
        if(Locale.getDefault().equals(Locale.KOREAN) || Locale.getDefault().equals(Locale.KOREA)) {
            SimpleDateFormat mFormat = new SimpleDateFormat("M월 d일", Locale.KOREAN);
            return mFormat.format(time);
        }
        else {
            SimpleDateFormat mFormat = new SimpleDateFormat("dd MMMM", Locale.ENGLISH);
            return mFormat.format(time);
        }
    }
    /**
     * Days are matched by string equality, so two instants count as the same day only when the
     * resource pattern prints them identically. Yesterday is now minus exactly 24 hours, formatted
     * the same way.
     */
    public static String formatDate(Context context, long time, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.common_date_format), locale);    
        long today = System.currentTimeMillis();
        String str_today = sdf.format(today);
        String str_yesterday = sdf.format(today - (1000 * 60 * 60 * 24L));
        String str_time = sdf.format(new Date(time));
        if(str_today.equals(str_time)) {
            return context.getResources().getString(R.string.today);
        }
        else if(str_yesterday.equals(str_time)) {
            return context.getResources().getString(R.string.yesterday);
        }
        else {
            // Uses the same pattern and locale as str_time, so the result equals str_time.
            sdf = new SimpleDateFormat(context.getResources().getString(R.string.common_date_format), locale);
            return sdf.format(new Date(time));
        }
    }
    public static String timestampToString(String format, long timestamp) {
        Date date = new Date(timestamp);
        // No locale is given, so month and weekday names follow the device default.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
    public static String timestameToChatDate(long timestamp) {
        if(Locale.getDefault().equals(Locale.KOREAN) || Locale.getDefault().equals(Locale.KOREA)) {
            // E adds the weekday, giving year, month, day and weekday in Korean, or the
            // abbreviated weekday, day, full month and year in English.
            return new SimpleDateFormat("yyyy년 M월 d일 E요일", Locale.KOREAN).format(new Date(timestamp));    
        }
        else {
            return new SimpleDateFormat("EEE, dd MMMM yyyy", Locale.ENGLISH).format(new Date(timestamp));
        }
    }
    public static String timestameToScheduleDate(long timestamp) {
        return new SimpleDateFormat("yyyy.M.d (E)", Locale.getDefault()).format(new Date(timestamp));
    }
    public static String timestampToSchedule(long timestamp) {
        // hh is the 12-hour clock and the pattern has no am/pm field, so 1 AM and 1 PM both print
        // as 01:00:00.
        return new SimpleDateFormat("hh:mm:ss", Locale.KOREAN).format(new Date(timestamp));
    }
    public static String timestampToStringKoChat(long timestamp) {
        return new SimpleDateFormat("HH:mm", Locale.KOREAN).format(new Date(timestamp));
    }
    public static String timestampToStringEnChat(long timestamp) {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(timestamp));
    }
    /**
     * Both branches format HH:mm on a 24-hour clock; only the locale passed differs.
     */
    public static String timestampToStringChat(long timestamp) {
        if(Locale.getDefault().equals(Locale.KOREAN) || Locale.getDefault().equals(Locale.KOREA)) {
            return timestampToStringKoChat(timestamp);
        }
        else {
            return timestampToStringEnChat(timestamp);
        }
    }
    public static String timestampToStringKor(long timestamp) {
        // aa inserts the locale's am/pm marker before the 12-hour hh:mm.
        return new SimpleDateFormat("yyyy-MM-dd aa hh:mm", Locale.KOREAN).format(new Date(timestamp));
    }
    public static String timestampToExportTitle(long timestamp) {
        return new SimpleDateFormat("yyyy.MM.dd_hh:mm:ss", Locale.KOREAN).format(new Date(timestamp));
    }
    public static String timestampToExport(long timestamp) {
        return new SimpleDateFormat("yyyy년 M월 d일 aa h:mm", Locale.KOREAN).format(new Date(timestamp));
    }
    
    public static String timestampToStringPreformance(long timestamp) {
        // Includes seconds and milliseconds (SSS) in the default locale.
        return new SimpleDateFormat("yyyy-MM-dd aa hh:mm:ss.SSS", Locale.getDefault()).format(new Date(timestamp));
    }
    
    
    /**
     * Today and yesterday are found as in formatDate, but with the history pattern. Other dates
     * use the mmdd resource pattern when their first four formatted characters match today's, and
     * the full history pattern otherwise. That comparison works as a year test only if the history
     * pattern begins with a four-digit year; text shorter than four characters makes substring
     * throw.
     */
    public static String formatDateForHistoryList(Context context, long time, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.common_date_history_format), locale);    
        long today = System.currentTimeMillis();
        String str_today = sdf.format(today);
        String str_yesterday = sdf.format(today - (1000 * 60 * 60 * 24L));
        String str_time = sdf.format(new Date(time));
        if(str_today.equals(str_time)) {
            return context.getResources().getString(R.string.today);
        }
        else if(str_yesterday.equals(str_time)) {
            return context.getResources().getString(R.string.yesterday);
        }
        else {
            sdf = new SimpleDateFormat(context.getResources().getString(R.string.common_date_history_format), locale);
            String year_today = str_today.substring(0, 4);
            String year_time = sdf.format(new Date(time)).substring(0, 4);
            
            if(year_today.equals(year_time)) {
                sdf = new SimpleDateFormat(context.getResources().getString(R.string.common_date_mmdd_format), locale);
                return sdf.format(new Date(time));
            }
            else {
                return sdf.format(new Date(time));
            }
        }
    }
    
    public static String formatDateHHMM(Context context, long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(new Date(time));
    }
    
    /**
     * Uses the same today and yesterday test as formatDate with the default locale; older dates go
     * to formatMonthDay, which picks its own Korean or English pattern.
     */
    public static String formatDateMMDD(Context context, long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.common_date_format), Locale.getDefault());
        long today = System.currentTimeMillis();
        String str_today = sdf.format(today);
        String str_yesterday = sdf.format(today - (1000 * 60 * 60 * 24L));
        String str_time = sdf.format(new Date(time));
        if(str_today.equals(str_time)) {
            return context.getResources().getString(R.string.today);
        }
        else if(str_yesterday.equals(str_time)) {
            return context.getResources().getString(R.string.yesterday);
        }
        else {
            return formatMonthDay(time);
        }
    }
    
    public static long getDurationDays(long duration) {
        // Truncates toward zero, so 36 hours gives 1 and 23 hours gives 0.
        return TimeUnit.MILLISECONDS.toDays(duration);
    }
    
    /**
     * Each unit is taken from what the larger units leave over, and only nonzero units are
     * appended, with Korean suffixes. 90,061,000 ms is 86,400,000 + 3,600,000 + 60,000 + 1,000,
     * giving 1일  1시  1분  1초. Leftover milliseconds are dropped, so anything under one second,
     * including 0, yields an empty string, as does a negative duration.
     */
    public static String getDurationString(Context context, long duration) {
    
        if (duration < 0) return "";
        
        long days = TimeUnit.MILLISECONDS.toDays(duration);
        long rest = duration - TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(rest);
        rest -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(rest);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(rest - TimeUnit.MINUTES.toMillis(minutes));
        
        StringBuilder sb = new StringBuilder();
        if(days > 0)
            sb.append(days).append("일  ");
        if(hours > 0)
            sb.append(hours).append("시  ");
        if(minutes > 0)
            sb.append(minutes).append("분  ");
        if(seconds > 0)
            sb.append(seconds).append("초");
            
        return sb.toString();
    }
}
