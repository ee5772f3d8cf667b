/*
 * Keeps one manager per process that starts and stops the ImcsMainService and ContentService
 * services as the app moves between foreground and background. running() starts an AppMonitor
 * whose listener stops the services on background and starts them on foreground, unless the
 * current activity is in the ignore list or main power is off. It also registers commandReceiver
 * for local broadcasts whose action is this class's simple name. A "svcstop" command naming a
 * service in its "from" extra clears that service's running flag, so the next start creates it
 * again instead of just broadcasting "svcstart".
 */
package com.ti2.okitoki.chatting.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.chatting.common.AppMonitor;
import com.ti2.okitoki.chatting.common.ArchiveManager;

import java.util.ArrayList;

public class ChattingServiceManager {
	public static final String logTag = "ChattingServiceManager";
	public static String getLogTag() {
		return logTag;
	}

	/**
	 * Volatile, so the double-checked locking below sees a fully built instance; the application
	 * context is stored so the singleton never holds an activity.
	 */
	public static volatile ChattingServiceManager instance;
	public static ChattingServiceManager getInstance(Context context) {
		if(instance == null) {
			synchronized (ChattingServiceManager.class) {
				if(instance == null) {
					instance = new ChattingServiceManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * The action is the receiver's simple class name, and "command" carries the verb, e.g.
	 * newIntent("ContentService", "svcstop").
	 */
	public static Intent newIntent(String action, String cmd) {
		Intent intent = new Intent(action);
		intent.putExtra("command", cmd);
		return intent;
	}

	public AppMonitor appMonitor = null;
	public boolean isRunningImcsMainService = false;
	public boolean isRunningContentService  = false;

	public String actionName = null;

	public final Context context;
	public ArrayList<String> ignoreActivities = new ArrayList<String>();

	// 1: foreground, 2: background
	public static int mCurAppState = AppMonitor.STATE_BACKGROUND;

	public ArrayList<String> getIgnoreActivities() {
		return ignoreActivities;
	}

	public ChattingServiceManager(Context context) {
		this.context = context;

		if (ignoreActivities == null) {
			ignoreActivities = new ArrayList<String>();
		} else {
			ignoreActivities.clear();
		}
	}

	public boolean isAppMonitorCreated() {
		return (appMonitor != null);
	}

	/**
	 * Names are added only once, so a single unregister call removes a name fully; detection() is
	 * called on the monitor, if one exists, after each register.
	 */
	public void registerIgnoreActiviy(String className) {

		if (ignoreActivities == null) {
			ignoreActivities = new ArrayList<String>();
		}

		if (!ignoreActivities.contains(className)) {
			ignoreActivities.add(className);
		}
		if (appMonitor != null) appMonitor.detection();

		Log.d(logTag, "registerIgnoreActiviy() mIgnoreActivities: " + ignoreActivities.toString());
	}

	/**
	 * detection() is called only when a name was actually removed.
	 */
	public void unregisterIgnoreActiviy(String className) {

		if (ignoreActivities.contains(className)) {
			ignoreActivities.remove(className);
			if (appMonitor != null) appMonitor.detection();
		}

		Log.d(logTag, "unregisterIgnoreActiviy() mIgnoreActivities: " + ignoreActivities.toString());
	}

	public void running() {
		// commandReceiver only accepts intents with this action, so senders must use
		// ChattingServiceManager's simple name as the action.
		actionName = this.getClass().getSimpleName();

		appMonitor = new AppMonitor(context);
		// The monitor watches the package from ArchiveManager.getPackageName and reports each
		// state change to the listener below.
		appMonitor.start(
				1000,
				ArchiveManager.getPackageName(context),
				new AppMonitor.IAppMonitorListener() {

				@Override
				public void onAppState(int state) {
					switch (state) {
						case AppMonitor.STATE_BACKGROUND:
							// Stop broadcasts go out before the state is recorded, and only to
							// services flagged as running.
							stopServices();
							mCurAppState = AppMonitor.STATE_BACKGROUND;
							break;
						case AppMonitor.STATE_FOREGROUND:
							Log.d(logTag,"App State : STATE_FOREGROUND");
							boolean isIgnoreActivity = false;
							// The current activity's simple class name is compared with each
							// ignored name; a match suppresses starting services.
							Activity activity = ChattingStorage.getInstance().getCurrentActivity();
							if (activity != null) {

								for (String name : ignoreActivities) {
									if (name.equals(activity.getClass().getSimpleName())) {
										isIgnoreActivity = true;
										break;
									}
								}
							}

							// If the activity is ignored or main power is off, mCurAppState keeps
							// its previous value, so a later "svcexec" also does nothing.
							if (isIgnoreActivity == false && PTTSettings.getInstance(context).getMainPower()) {
								Log.d(logTag,"STATE_FOREGROUND Imcs Service start");
								startServices();
								mCurAppState = AppMonitor.STATE_FOREGROUND;
							}
							else Log.d("IAppMonitorListener", "not start service");
							break;
					}
				}
		});

		LocalBroadcastManager.getInstance(context).registerReceiver(commandReceiver, new IntentFilter(actionName));
	}

	/**
	 * The monitor is nulled and the receiver kept, so running() can register it again. A second
	 * call does nothing, as unregistering a receiver that is not registered is ignored.
	 */
	public void stop() {
		if (appMonitor != null) {
			appMonitor.end();
			appMonitor = null;
		}
		if (commandReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(commandReceiver);
		}
	}

	public void startServices() {
		Log.d(logTag, "start message services.");
		startAllServices();
	}

	public void doDeletePendingMessageOnly(String suid) {
	}

	public void doDownloadPendingMessageOnly() {
	}

	/**
	 * The running flags are not cleared here; they drop only when commandReceiver gets "svcstop"
	 * with a matching "from".
	 */
	public void stopServices() {
		if ( isRunningImcsMainService ) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					newIntent(ImcsMainService.class.getSimpleName(), "svcstop"));
		}
		if ( isRunningContentService ) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					newIntent(ContentService.class.getSimpleName(), "svcstop"));
		}
	}

	public final void startAllServices() {
		Log.d(logTag, "procStartServices()");
		Intent iSV;

		Log.d(logTag, "ImcsMainService startService. : " + isRunningImcsMainService);
		Log.d(logTag, "ContentService sendBroadcast. : " + isRunningContentService);

		// When the flag is down, the service is created with process_delay 200 and retain_time
		// 30000; otherwise it is told to resume with a "svcstart" broadcast on its own action.
		if ( isRunningImcsMainService == false ) {
			int timerDelaySV = 200;	//0.2sec
			int timerRetainSV = 30000;	//30sec
			iSV = new Intent(context, ImcsMainService.class);
			iSV.putExtra("process_delay", timerDelaySV);
			iSV.putExtra("retain_time", timerRetainSV);
			context.startService(iSV);

			isRunningImcsMainService = true;
			Log.d(logTag, "ImcsMainService startService.");
		}
		else {
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					newIntent(ImcsMainService.class.getSimpleName(), "svcstart"));
			Log.d(logTag, "ImcsMainService sendBroadcast.");
		}

		// ContentService gets longer values, 500 and 100000, by the same pattern.
		if ( isRunningContentService == false ) {
			int timerDelaySV = 500;	//0.5sec
			int timerRetainSV = 100000;	//100sec
			iSV = new Intent(context, ContentService.class);
			iSV.putExtra("process_delay", timerDelaySV);
			iSV.putExtra("retain_time", timerRetainSV);
			context.startService(iSV);

			isRunningContentService = true;
		}
		else {
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					newIntent(ContentService.class.getSimpleName(), "svcstart"));
		}
	}

	/**
	 * Does nothing when ImcsMainService is flagged running; unlike startAllServices it sends no
	 * "svcstart" and adds the "background" extra.
	 */
	public final void startImcsMainServiceBackground() {
		Log.d(logTag, "startImcsMainServiceBG()");
		Intent iSV;
		if ( isRunningImcsMainService == false ) {
			int timerDelaySV = 200;	//0.2sec
			int timerRetainSV = 30000;	//30sec
			iSV = new Intent(context, ImcsMainService.class);
			iSV.putExtra("process_delay", timerDelaySV);
			iSV.putExtra("retain_time", timerRetainSV);
			iSV.putExtra("background", true);
			context.startService(iSV);

			isRunningImcsMainService = true;
			Log.d(logTag, "family service manager "+"startImcsMainServiceBG isRunningImcsMainService : " + isRunningImcsMainService);
		}
	}

	public BroadcastReceiver commandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(
				Context context,
				Intent intent ) {

			if ( intent == null ) {
				return;
			}
			String action = intent.getAction();
			if ( action == null ) {
				return;
			}
			if ( action.equals(actionName) == false ) {
				return;
			}

			Log.d(getLogTag(), intent.toString());

			if ( intent.hasExtra("command") == false ) {
				return;
			}
			String command = intent.getStringExtra("command");
			if ( command == null ) {
				return;
			}

			// "svcstart" is accepted but changes nothing here.
			if ( command.equals("svcstart") ) {
			}
			else
			if ( command.equals("svcstop") ) {
				// A "svcstop" intent needs a "from" extra holding the stopped service's simple
				// class name.
				String pkgNameTo = intent.getStringExtra("from");
				Log.d(getLogTag(),"family service manager "+"from : "+pkgNameTo);
				Log.d(getLogTag(),"family service manager "+"service : "+ImcsMainService.class.getSimpleName());
				Log.d(getLogTag(),"family service manager "+"service : "+ContentService.class.getSimpleName());
				if (pkgNameTo.equals(ImcsMainService.class.getSimpleName())) {
					isRunningImcsMainService = false;
					Log.d(getLogTag(),"family service manager "+"isRunningImcsMainService : "+isRunningImcsMainService);
				} else if (pkgNameTo.equals(ContentService.class.getSimpleName())) {
					// While the app is in background, ContentService stopping with a positive
					// "outgoing" extra (say 2) restarts ImcsMainService in background mode;
					// "outgoing" of 0 or absent leaves it stopped.
					if (mCurAppState == AppMonitor.STATE_BACKGROUND) {
						if (intent.hasExtra("outgoing") && intent.getIntExtra("outgoing", 0) > 0) {
							startImcsMainServiceBackground();
						}
					}

					isRunningContentService = false;
					Log.d(logTag,"family service manager "+"isRunningContentService : "+isRunningContentService);
				}
			}
			else
			if ( command.equals("svcexec") ) {
				// Services restart only if the last recorded state is foreground; in background
				// the command is ignored.
				if (mCurAppState == AppMonitor.STATE_FOREGROUND) startServices();
			}
		}
	};
}
