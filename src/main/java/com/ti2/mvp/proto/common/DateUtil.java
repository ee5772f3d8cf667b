/*
 * Time helpers: millisecond unit constants, epoch-millisecond formatting and parsing, a coarse
 * readable duration, and a stopwatch. elapsedTime keeps its last reading in a shared static, so d
 * and every direct caller advance the same stopwatch. Because the stored reading starts at zero,
 * the first call returns the full epoch time.
 */
package com.ti2.mvp.proto.common;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public static final long ONE_SECOND = 1000;
	public static final long SECONDS = 60;
	public static final long ONE_MINUTE = ONE_SECOND * 60;
	public static final long MINUTES = 60;
	public static final long ONE_HOUR = ONE_MINUTE * 60;
	public static final long HOURS = 24;
	public static final long ONE_DAY = ONE_HOUR * 24;

	public static final String DATE_FORMAT = "yyyyMMddHHmmss";
	public static final String DATE_FORMAT_FOR_IM = "yyyy-MM-dd'T'HH:mm:ssZ";

	private static long mPrevious;

	public static void d(String tag, String msg) {
		long current = elapsedTime();
		Log.d(tag, "[ELAPSED=" + current + "] " + msg);
	}
	
	/**
	 * Reports only the largest whole unit and drops the rest. For example, 90061000 ms (1 day, 1
	 * hour, 1 minute and 1 second) gives "1 day", 7200000 gives "2 hours", and anything under 1000
	 * gives "0 second".
	 */
	public static String durationToString(long duration) {
		StringBuffer sb = new StringBuffer();
		if (duration < 1000) {
			sb.append("0 second");
		}
		else {
			long d = duration / (1000L*60*60*24);
			if (d > 0) {
				sb.append(d).append(" day").append(d > 1 ? "s" : "");
			}
			else {
				long h = duration / (1000*60*60);
				if (h > 0) {
					sb.append(h).append(" hour").append(h > 1 ? "s" : "");
				}
				else {
					long m = duration / (1000*60);
					if (m > 0) {
						sb.append(m).append(" minute").append(m > 1 ? "s" : "");
					}
					else {
						long s = duration / 1000;
						if (s > 0) {
							sb.append(s).append(" second").append(s > 1 ? "s" : "");
						}
					}
				}
			}
		}
		return sb.toString();
	}

	public static long elapsedTime() {
		long time = System.currentTimeMillis();
		long elapsed = time - mPrevious;
		mPrevious = time;
		return elapsed;
	}

	@SuppressLint("SimpleDateFormat")
	public static String toFormatString(long time, String format) {
		// A new SimpleDateFormat is built on every call, so no formatter instance is shared
		// between callers or threads. It uses the default time zone and locale.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(new Date(time));
	}

	@SuppressLint("SimpleDateFormat")
	public static long toFormatTimeMillis(String time, String format) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.parse(time).getTime();
	}

	public static String toImFormatString() {
		return toImFormatString(System.currentTimeMillis());
	}

	public static String toImFormatString(long time) {
		return toFormatString(time, DATE_FORMAT_FOR_IM);
	}

	public static String toFormatString(String format) {
		return toFormatString(System.currentTimeMillis(), format);
	}

	public static String toFormatString(long time) {
		return toFormatString(time, DATE_FORMAT);
	}

	public static String toFormatString() {
		return toFormatString(System.currentTimeMillis(), DATE_FORMAT);
	}
}
