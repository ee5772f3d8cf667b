/*
 * While SHOW_DEBUG is on, each message goes to Android logcat at the matching level and is also
 * appended to the file at sLogPath when one is set. A file line holds, separated by slashes: the
 * time as MM-dd HH:mm:ss.SSS, the epoch milliseconds, the process id, the tag and the message. The
 * overloads that take a Throwable print its stack trace but keep it out of both logcat and the
 * file.
 */
package com.ti2.mvp.proto.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Log {
	
	/**
	 * Public and mutable. debug(false) turns off logcat output and file output at every level.
	 */
	public static boolean SHOW_DEBUG = true;
	public static String sLogPath;

	/**
	 * Opens, appends to and closes the file on every call. An unset or empty path skips file
	 * output entirely.
	 */
	public static void appendLog(String tag, String log) {
		if(sLogPath == null || sLogPath.length() == 0) {
			return;
		}

		File f = new File(sLogPath);
		// FileWriter in append mode also creates a missing file. IOExceptions from either step are
		// printed and swallowed, so logging never throws to the caller.
		if(!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try (BufferedWriter writer = new BufferedWriter(new FileWriter(f, true))) {
			long time = System.currentTimeMillis();
			writer.append(DateUtil.toFormatString(time, "MM-dd HH:mm:ss.SSS"));
			writer.append("/" + time);
			writer.append("/" + android.os.Process.myPid());
			writer.append("/" + tag);
			writer.append("/" + log);
			writer.newLine();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void d(String tag, String message) {
		if (SHOW_DEBUG) {
			android.util.Log.d(tag, message);
			appendLog(tag, message);
		}
	}

	public static void debug(boolean enable) {
		SHOW_DEBUG	= enable;
	}

	public static void e(String tag, String message) {
		if (SHOW_DEBUG) {
			android.util.Log.e(tag, message);
			appendLog(tag, message);
		}
	}

	public static void i(String tag, String message) {
		if (SHOW_DEBUG) {
			android.util.Log.i(tag, message);
			appendLog(tag, message);
		}
	}

	public static void setLogPath(String logPath) {
		sLogPath = logPath;
	}

	public static void v(String tag, String message) {
		if (SHOW_DEBUG) {
			android.util.Log.v(tag, message);
			appendLog(tag, message);
		}
	}

	public static void w(String tag, String message) {
		if (SHOW_DEBUG) {
			android.util.Log.w(tag, message);
			appendLog(tag, message);
		}
	}

	public static void e(String tag, String message, Throwable exception) {
		if (SHOW_DEBUG) {
			exception.printStackTrace();
			android.util.Log.e(tag, message);
			appendLog(tag, message);
		}
	}

	public static void w(String tag, String message, Throwable exception) {
		if (SHOW_DEBUG) {
			exception.printStackTrace();
			android.util.Log.w(tag, message);
			appendLog(tag, message);
		}
	}
}
