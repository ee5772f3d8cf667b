/*
 * Base for background chat services that run a worker loop calling the subclass's onOutgoing again
 * and again, and stop themselves once put into background mode. Commands arrive as local
 * broadcasts whose action is the subclass's simple class name: start returns the service to
 * foreground, stop switches it to background, and any other command goes to onRecv. In background
 * the loop stops the service when onSize reports nothing pending, or once the retain count or
 * retain time runs out, depending on retainMode. A stop is announced to ChattingServiceManager
 * before stopSelf. The remaining methods write chat and outgoing rows through the table classes.
 */
package com.ti2.okitoki.chatting.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.chatting.common.Measurer;
import com.ti2.okitoki.chatting.common.SafeThread;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_OUTGOING;

public abstract class ChattingBaseService extends ServiceFoundation {
	public final static String LOG_TAG = ChattingBaseService.class.getSimpleName();
	public final static String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

	public final static String SERVICE_STOP = "svcstop";
	public final static String SERVICE_START = "svcstart";
	public final static String SERVICE_EXECUTE = "svcexec";

	public static final int OUTGOING_STATUS_NONE = 0;
	public static final int OUTGOING_STATUS_TRANSFER = 1;
	public static final int OUTGOING_STATUS_UPLOADING = 2;
	public static final int OUTGOING_STATUS_UPLOADED = 3;
	public static final int OUTGOING_STATUS_UPLOAD_FAILED = 4;
	public static final int OUTGOING_STATUS_TRANSFER_FAILED = 5;
	public static final int OUTGOING_STATUS_UPLOAD_CANCEL = 6;

	public static final int RETRY_MAX = 3;

	//-- SERVICE PARAMETERS
	//"command" : SERVICE_START, SERVICE_STOP, SERVICE_EXECUTE
	public final static String SERVICE_COMMAND = "command";

	//"process_delay" : milliseconds, 0 is no delay
	public final static String SERVICE_PROCESS_DELAY = "process_delay";

	//"retain_count" : 0 to ..., counts before terminate the service. default is 3
	public final static String SERVICE_RETAIN_COUNT = "retain_count";

	//"retain_time" : 0 to ..., milliseconds before terminate the service, default is 10 sec
	public final static String SERVICE_RETAIN_TIME = "retain_time";

	//"background" : switches the service into background mode from onStartCommand().
	public final static String SERVICE_DURING_BG = "background";

	public final static String SERVICE_DATA = "svcdata";

	public String actionName = null;
	public Context context = null;

	/**
	 * Fields read by the worker loop and written by the receiver or onStartCommand are volatile,
	 * so the loop sees changes without locking.
	 */
	public volatile boolean background = false;
	public volatile SafeThread workerThread = null;

	public volatile int processDelay = 100;
	public Measurer measurer = null;

	public volatile int retainCounter = 0;
	public volatile int retainMaxCount = 3;

	public volatile long lastBackgroundTime = 0;

	public volatile long retainTime = 10000;

	/**
	 * Mode 1 counts loop passes against retainMaxCount and mode 2 compares elapsed time against
	 * retainTime; the receiver switches the mode when it gets a retain extra.
	 */
	public volatile int retainMode = 2;

	public volatile int outgoingCount = 0;

	public abstract void onRecv(Intent intent);

	public abstract void onOutgoing();

	public abstract int onSize();

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(LOG_TAG, "ChattingBaseService onCreate");

		ChattingStorage.getInstance().addService(this);
		context = getApplicationContext();
		actionName = getClass().getSimpleName();

		measurer = new Measurer();

		LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, new IntentFilter(actionName));

		startWorkerThread();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(LOG_TAG, "ChattingBaseService onStartCommand");

		if (intent != null) {
			if (intent.hasExtra(SERVICE_PROCESS_DELAY)) {
				// Unlike the command receiver, these start extras are taken without clamping and
				// without changing retainMode.
				processDelay = intent.getIntExtra(SERVICE_PROCESS_DELAY, 100);
			}

			if (intent.hasExtra(SERVICE_RETAIN_COUNT)) {
				retainMaxCount = intent.getIntExtra(SERVICE_RETAIN_COUNT, 3);
			}

			if (intent.hasExtra(SERVICE_RETAIN_TIME)) {
				retainTime = intent.getIntExtra(SERVICE_RETAIN_TIME, 10000);
			}

			if (intent.hasExtra(SERVICE_DURING_BG)) {
				// Only the presence of the background extra matters, not its value; resetting the
				// counter and clock starts a fresh shutdown window.
				background = true;
				retainCounter = 0;
				lastBackgroundTime = System.currentTimeMillis();
			}
		} else {
			Log.e(LOG_TAG, "onStartCommand() intent null.");
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		ChattingStorage.getInstance().delService(this);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
		stopWorkerThread();
	}

	public final void startWorkerThread() {
		// Ending any earlier worker first means its loop sees workerThread change and leaves at
		// its next check.
		stopWorkerThread();

		workerThread = new SafeThread(new Runnable() {
			@Override
			public void run() {
				processLoop();
			}
		});

		workerThread.start();
		SafeThread.wait(workerThread);

		workerThread.set(true);
	}

	public final void stopWorkerThread() {
		if (workerThread != null) {
			workerThread.end();
			workerThread = null;
		}
	}

	public final void processLoop() {
		// The loop runs only while this thread is still the current worker; stopWorkerThread
		// setting the field to null, or a restart replacing it, makes the loop exit.
		final SafeThread self = workerThread;
		while (self != null && self == workerThread) {
			try {
				measurer.check();

				onOutgoing();

				double frameTime = measurer.result();

				/* SERVICE SHUTDOWN CHECK ... */
				if (background) {
					// Nothing pending stops the service at once, before any retain limit is
					// considered.
					if (onSize() == 0) {
						Log.d(LOG_TAG, "thread break.");
						requestStop();
						break;
					}

					if (retainMode == 1) {
						++retainCounter;
						if (retainCounter >= retainMaxCount) {
							requestStop();
							break;
						}
					} else if (retainMode == 2) {
						// Example: with retainTime 10000 and background entered at time T, the
						// first pass at or after T+10000 requests a stop.
						if (System.currentTimeMillis() - lastBackgroundTime >= retainTime) {
							requestStop();
							break;
						}
					}
				}

				/* SERVICE DELAY */
				if (!background && frameTime < processDelay) {
					// The pause happens only in foreground and sleeps the full delay rather than
					// the remainder: with delay 100 and a frame time of 20, the thread sleeps 100.
					// In background the passes run back to back until a stop condition is met.
					Thread.sleep(processDelay);
				}
			} catch (InterruptedException e) {
				// An interrupt ends the loop; any other exception is printed and the loop goes on.
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void requestStop() {
		Log.d("ChattingBaseService stopService : ", actionName);

		// Tells the manager which service stopped and the outgoing count recorded when the last
		// stop command arrived.
		Intent intent = new Intent(ChattingServiceManager.class.getSimpleName());
		intent.putExtra(SERVICE_COMMAND, SERVICE_STOP);
		intent.putExtra("from", actionName);
		intent.putExtra("outgoing", outgoingCount);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		stopSelf();
	}

	public BroadcastReceiver commandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {

			if (intent == null) {
				return;
			}

			String action = intent.getAction();

			if (action == null) {
				return;
			}

			// The setting extras below are applied whether or not a command is present.
			if (action.equals(actionName)) {
				if (intent.hasExtra(SERVICE_COMMAND)) {
					String command = intent.getStringExtra(SERVICE_COMMAND);
					if (command != null) {
						if (command.equals(SERVICE_START)) {
							background = false;
						} else if (command.equals(SERVICE_STOP)) {
							background = true;
							retainCounter = 0;
							lastBackgroundTime = System.currentTimeMillis();

							// The pending count is taken when the stop arrives; with nothing
							// pending the service stops now, otherwise the worker loop decides
							// later.
							outgoingCount = onSize();

							if (outgoingCount <= 0) {
								requestStop();
								Log.d("ChattingBaseService BroadcastReceiver", actionName);
							}
						} else {
							onRecv(intent);
						}
					}
				}

				if (intent.hasExtra(SERVICE_PROCESS_DELAY)) {
					int newDelay = intent.getIntExtra(SERVICE_PROCESS_DELAY, 100);
					// Clamped to the range 30 to 5000, so 10 becomes 30 and 8000 becomes 5000.
					if (newDelay < 30) newDelay = 30;
					else if (newDelay > 5000) newDelay = 5000;
					processDelay = newDelay;
				}

				if (intent.hasExtra(SERVICE_RETAIN_COUNT)) {
					int retain = intent.getIntExtra(SERVICE_RETAIN_COUNT, 3);
					retainMaxCount = retain;
					retainMode = 1;
				}

				if (intent.hasExtra(SERVICE_RETAIN_TIME)) {
					int retain = intent.getIntExtra(SERVICE_RETAIN_TIME, 10000);
					retainTime = retain;
					// If both retain extras arrive in one intent, time mode wins because it is
					// applied last.
					retainMode = 2;
				}
			}
		}
	};

	public static boolean isActivate(Class cls) {
		// A service counts as active while ChattingStorage holds it under its simple class name,
		// which onCreate adds and onDestroy removes.
		return ChattingStorage.getInstance().getService(cls.getSimpleName()) != null;
	}

	public boolean updateChatDataState(String did, String send_yn, String read_yn, String remove_yn, long update_time) {
		TBL_CHAT_DATA table_chat = new TBL_CHAT_DATA(Boolean.TRUE);
		table_chat.clear(-1);

		table_chat._id = did;
		table_chat.read_yn = read_yn;
		table_chat.send_yn = send_yn;
		table_chat.remove_yn = remove_yn;
		table_chat.systime = update_time;
		return table_chat.update();
	}

	public void updateChatDataState(String did, String send_yn) {
		TBL_CHAT_DATA table_chat = new TBL_CHAT_DATA(Boolean.TRUE);
		table_chat.initialize();

		table_chat._id = did;
		table_chat.send_yn = send_yn;
		table_chat.updatex();
	}

	public void deleteOutgoingData(String did) {
		TBL_OUTGOING table_outgoing = new TBL_OUTGOING(Boolean.TRUE);
		table_outgoing.did = did;
		table_outgoing.delete1();
	}

	public void updateOutgoingDataFailState(String did, int status) {
		TBL_OUTGOING table_outgoing = new TBL_OUTGOING(Boolean.TRUE);
		table_outgoing.did = did;
		table_outgoing.status = status;
		table_outgoing.update();
	}

	public void updateOutgoingDataMimeType(String did, int mime_type) {
		TBL_OUTGOING table_outgoing = new TBL_OUTGOING(Boolean.TRUE);
		table_outgoing.initialize();
		table_outgoing.did = did;
		table_outgoing.mime_type = mime_type;
		table_outgoing.updatex();
	}

	public void updateOutgoingDataState(String did, int status) {
		TBL_OUTGOING table_outgoing = new TBL_OUTGOING(Boolean.TRUE);
		table_outgoing.initialize();
		table_outgoing.did = did;
		table_outgoing.status = status;
		table_outgoing.updatex();
	}

	public void updateOutgoingRetryCount(String did) {
		TBL_OUTGOING table_outgoing = new TBL_OUTGOING(Boolean.TRUE);
		table_outgoing.clear(-1);
		table_outgoing.did = did;
		table_outgoing.inc_retry();
	}
}
