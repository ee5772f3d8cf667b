package com.ti2.mvp.proto.common;

import android.content.Intent;
import android.os.Bundle;

/**
 * Logs the contents of an Intent.
 */
public class IntentUtil {
	/**
	 * One debug line under tag: where, the action, the data and every extra, e.g.
	 * "onReceive() - action: a.b, data: null, extras: {sid=3}". A null intent is logged as such.
	 */
	public static void show(String tag, String where, Intent intent) {
		if (intent == null) {
			Log.d(tag, where + " - intent: null");
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(where).append(" - action: ").append(intent.getAction());
		sb.append(", data: ").append(intent.getData());
		sb.append(", extras: {");
		try {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				boolean first = true;
				for (String key : extras.keySet()) {
					if (!first) sb.append(", ");
					sb.append(key).append('=').append(extras.get(key));
					first = false;
				}
			}
		} catch (Exception e) {
			sb.append("unreadable");
		}
		sb.append('}');
		Log.d(tag, sb.toString());
	}
}
