/*
 * Wraps android.util.Log with ten static methods, one per level (d, e, i, v, w), each with and
 * without a Throwable. Every one is gated by SHOW_DEBUG and puts getLogPrefix() in front of the
 * message.
 */
package com.ti2.okitoki;

public class Log {
	
	/**
	 * The flag is public and mutable, so setDebug(false) or a direct write silences every method
	 * here, error level included.
	 */
	public static boolean SHOW_DEBUG = true;
	/**
	 * Built once, when the class loads, from PTTConfig.DIR_LOG.
	 */
	public static String LOG_PATH = PTTConfig.DIR_LOG + "app.txt";
	
	public static void d(String tag, String msg) {
		if (SHOW_DEBUG == true) {
			android.util.Log.d(tag, getLogPrefix() + msg);
		}
	}
	public static void e(String tag, String msg)
	{
		if (SHOW_DEBUG == true) {

			msg = getLogPrefix() + msg;
			android.util.Log.e(tag, msg);
		}
	}
	

	public static void i(String tag, String msg) {
		if (SHOW_DEBUG == true) {
			android.util.Log.i(tag, getLogPrefix() + msg);
		}
	}
	
	public static void setDebug(boolean on) {
		SHOW_DEBUG = on;
	}
	
	public static void v(String tag, String msg) {
		if (SHOW_DEBUG == true) {
			android.util.Log.v(tag, getLogPrefix() + msg);
		}
	}
	
	public static void w(String tag, String msg) {
		if (SHOW_DEBUG == true) {
			android.util.Log.w(tag, getLogPrefix() + msg);
		}
	}
	
	public static void d(String tag, String msg, Throwable e) {
		if (SHOW_DEBUG == true) {
			android.util.Log.d(tag, getLogPrefix() + msg, e);
		}
	}
	
	public static void e(String tag, String msg, Throwable e)
	{
		if (SHOW_DEBUG == true) {

			msg = getLogPrefix() + msg;
			android.util.Log.e(tag, msg,e);
		}
	}
	
	public static void i(String tag, String msg, Throwable e) {
		if (SHOW_DEBUG == true) {
			android.util.Log.i(tag, getLogPrefix() + msg, e);
		}
	}
	
	public static void v(String tag, String msg, Throwable e) {
		if (SHOW_DEBUG == true) {
			android.util.Log.v(tag, getLogPrefix() + msg, e);
		}
	}
	
	public static void w(String tag, String msg, Throwable e) {
		if (SHOW_DEBUG == true) {
			android.util.Log.w(tag, getLogPrefix() + msg, e);
		}
	}


    public static void appendLog(String tag, String msg) {
    }

	/**
	 * This is the one place that sets the prefix for all ten wrappers, and right now it adds
	 * nothing to the message.
	 */
	public static String getLogPrefix() {
		return "";
	}

}
