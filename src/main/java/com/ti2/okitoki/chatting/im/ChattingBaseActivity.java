/*
 * Base activity for chat screens that registers each instance in ChattingStorage's activity map
 * under its simple class name and removes it again when destroyed. The finishAll and finish
 * methods walk that map to close screens in bulk or by name. Creating any subclass first finishes
 * one stored RoomActivity.
 */
package com.ti2.okitoki.chatting.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ti2.mvp.proto.ApiSettings;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChattingBaseActivity extends BaseActivity {

	public ChattingStorage storage;
	public ApiSettings apiSettings;

	public int gotoHomeType;

	public String getAnalyticsDisplayName() {
		return getClass().getSimpleName();
	}

	public int getgotoHomeType() {
		return gotoHomeType;
	}

	public void setgotoHomeType(int gotoHrigType) {
		this.gotoHomeType = gotoHrigType;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		storage = ChattingStorage.getInstance();
		apiSettings = ChattingStorage.getInstance().getApiSettings();

		// Finish the first open room activity
		HashMap<String, Activity> activityMap = storage.getActivity();

		if (activityMap != null) {
			// HashMap iteration order is unspecified, so when several RoomActivity entries are
			// stored, which one gets finished is not fixed; the break limits it to one.
			for (String key : activityMap.keySet()) {

				Object object = activityMap.get(key);
				if (object instanceof RoomActivity) {
					((RoomActivity) object).finish();
					break;
				}
			}
		}

		String className = getClass().getSimpleName();

		if (storage != null) {
			storage.putActivity(className, this);
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		if (storage != null) {
			// Removes the entry only if it still points at this instance, so a newer instance of
			// the same class that replaced it keeps its entry.
			if (storage.getActivity() == null || storage.getActivity().get(getClass().getSimpleName()) == this) {
				storage.removeActivity(getClass().getSimpleName());
			}
			storage.delGnb(this);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// Only TestHomeActivity reacts to a new intent, by finishing every other stored activity.
		if (getClass().getSimpleName().equals("TestHomeActivity")) {

			finishAll("TestHomeActivity");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * All stacks that have been pushed on the activity finish.
	 */
	public synchronized void finishAll() {

		if (storage != null && storage.getActivity() != null) {
			Iterator<Map.Entry<String, Activity>> iterator = storage.getActivity().entrySet().iterator();

			while (iterator.hasNext()) {
				Activity activity = iterator.next().getValue();
				// Removing through the iterator keeps the iteration valid while the map shrinks.
				iterator.remove();
				activity.finish();
				storage.removeActivity(activity.getClass().getSimpleName());
			}
		}
	}

	/**
	 * Finishes every stored activity except the one with the given class name.
	 */
	public synchronized void finishAll(String strClassName) {

		if (storage != null && storage.getActivity() != null) {
			Iterator<Map.Entry<String, Activity>> iterator = storage.getActivity().entrySet().iterator();

			while (iterator.hasNext()) {
				Activity activity = iterator.next().getValue();

				// Entries with the given class name stay in the map; every other entry is removed
				// before its activity is finished.
				if (!activity.getClass().getSimpleName().equals(strClassName)) {
					iterator.remove();
					activity.finish();
				}
			}
		}
	}

	/**
	 * Finish the activity event
	 */
	public void finish(String strClassName) {

		// Finishes without touching the map, which is left to that activity's onDestroy; a name
		// not in the map does nothing.
		if (storage.getActivity().containsKey(strClassName)) {
			Activity activity = storage.getActivity().get(strClassName);
			activity.finish();
		}
	}
}
