package com.ti.voip.utils;

import android.os.Environment;

import com.talrivia.ti2me.core.Ti2Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves this process's logcat output to a file while running. start() opens
 * Ti2ME/log/ti2me_yyyyMMdd_HHmmss.txt on external storage and copies logcat lines into it on a
 * worker thread; setStop(true) makes the worker finish and stop() ends the logcat process.
 * start() while running does nothing; start() after stop() begins a new file.
 */
public class LogSaver {
	private static final String TAG = "LogSaver";
	public static final String LOG_DIR = "Ti2ME/log/";

	private volatile boolean stop = false;
	private Thread worker = null;
	private Process process = null;

	public synchronized void start() {
		if (worker != null && worker.isAlive()) {
			return;
		}
		stop = false;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				save();
			}
		}, TAG);
		worker.start();
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public synchronized void stop() {
		stop = true;
		Process p = process;
		if (p != null) {
			// Ends the blocking read in the worker.
			p.destroy();
		}
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
	}

	private void save() {
		File dir = new File(Environment.getExternalStorageDirectory(), LOG_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			Ti2Log.w(TAG, "cannot create " + dir);
			return;
		}
		String name = "ti2me_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt";
		File file = new File(dir, name);

		FileWriter writer = null;
		BufferedReader reader = null;
		Process p = null;
		try {
			writer = new FileWriter(file, true);
			p = Runtime.getRuntime().exec(new String[] {"logcat", "-v", "time"});
			synchronized (this) {
				process = p;
			}
			if (stop) {
				return;
			}
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while (!stop && (line = reader.readLine()) != null) {
				writer.write(line);
				writer.write('\n');
				writer.flush();
			}
		} catch (IOException e) {
			if (!stop) {
				Ti2Log.w(TAG, "log save failed: " + e);
			}
		} finally {
			synchronized (this) {
				if (p != null) {
					p.destroy();
				}
				if (process == p) {
					process = null;
				}
			}
			try {
				if (reader != null) reader.close();
			} catch (IOException ignored) {
			}
			try {
				if (writer != null) writer.close();
			} catch (IOException ignored) {
			}
		}
	}
}
