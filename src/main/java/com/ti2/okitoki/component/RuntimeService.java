/*
 * Keeps the push-to-talk runtime alive as a started, unbound Android service. onCreate sets up
 * shared singletons, a volume-settings observer and a phone call-state listener, and on Android O
 * and later it also registers hardware PTT key receivers. Each onStartCommand runs a chain of gate
 * checks (expiry, permissions, install state, admin user, auto-execution) that stop the service on
 * failure. If all checks pass, it starts the SCF session poller, brings location tracking in line
 * with settings, and hands the intent's command to RuntimeServiceHelper. Incoming SCF messages
 * pass through scfListener, are de-duplicated by message id in messageCache, and are rebroadcast
 * once the helper has handled them. When main power is off, a five-second timer re-checks the
 * setting and stops the service, and onDestroy undoes the registrations and clears calls.
 */
package com.ti2.okitoki.component;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ti2.mvp.proto.common.CachedMap;
import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.mvp.proto.model.session.SESSION;
import com.ti2.mvp.proto.model.session.SessionManager;
import com.ti2.okitoki.PTTApp;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CMD_BYE_REQ;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.DefaultNetworkManager;
import com.ti2.okitoki.common.HeadsetManager;
import com.ti2.okitoki.common.LocationTrackingManager;
import com.ti2.okitoki.common.NotiManager;
import com.ti2.okitoki.common.OEMCallManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PermissionManager;
import com.ti2.okitoki.common.SCFManager;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.proto.session.scf.message.SCF_DATA_REQ;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.main.include.ChannelPicker;

import java.util.Timer;
import java.util.TimerTask;

/****************************************************************************
 * Class Name	: RuntimeService.java
 * Description	: RuntimeService.java
 * Notes		: Implementation of the RuntimeService.
 *****************************************************************************/
public class RuntimeService extends Service
{
	public static final String TAG = RuntimeService.class.getSimpleName();

	/**
	 * Set only by startForegroundMode and cleared in onDestroy, so a non-null value also tells
	 * onDestroy that foreground mode was entered.
	 */
	public static RuntimeService sInstance = null;
	public Context context = null;
	public Handler handler = null;
	public PTTSettings settings = null;
	public PTTOptions options = null;
	public RuntimeServiceHelper helper = null;
	/**
	 * Accessed only through the synchronized start/stop methods; a non-null value means a
	 * power-off check is pending.
	 */
	public Timer powerOffTimer = null;
	/**
	 * Holds message ids already seen by checkIncoming2; the values are empty strings and only the
	 * keys matter.
	 */
	public CachedMap<String, String> messageCache = null;

	//for AUTO change volume
	public SettingsContentObserver settingsObserver = null;
	/**
	 * Last OEM voice volume seen by SettingsContentObserver, seeded in its constructor; onChange
	 * compares against it to detect a volume change.
	 */
	public int prevOemVolume = 0;
	
	/**
	 * Both receivers are created in their register methods and nulled on unregister, so a second
	 * unregister call does nothing.
	 */
	public HyteraPNC550KeyEventBroadcastReceiver pnc550Receiver = null;
	public PTTReceiver pttReceiver = null;
	
	/****************************************************************************
	 * Function	: Constructor.
	 * Description	: 
	 * Parameters	: none.
	 * Returns	: none.
	 *****************************************************************************/
	public RuntimeService()
	{
	}

	/****************************************************************************
	 * Function	: onBind()
	 * Description	: 
	 * Parameters	: intent - intent
	 * Returns	: IBinder IBinder
	 *****************************************************************************/
	@Nullable
	@Override
	public IBinder onBind(Intent intent)
	{
		// No binding is offered; the service is driven only through start intents handled in
		// onStartCommand.
		return null;
	}
	
	/****************************************************************************
	 * Function	: onCreate()
	 * Description	: 
	 * Parameters	: none.
	 * Returns	: none.
	 *****************************************************************************/
	@Override
	public void onCreate()
	{
		super.onCreate();
		this.context = this;
		// Bound to the main looper and passed to the helper.
		this.handler = new Handler(getMainLooper());
		this.settings = PTTSettings.getInstance(this.context);
		this.options = PTTOptions.getInstance(this.context);
		this.helper = new RuntimeServiceHelper(this, this.handler);
		this.messageCache = new CachedMap<>(1024);

		// Foreground mode is entered only when the user has joined and main power is on; otherwise
		// sInstance stays null and onDestroy skips stopForeground.
		if(this.settings.getMainPower() && this.settings.getJoinCompleted())
		{
			startForegroundMode();
		}

		//볼륨 설정 Observer 등록.
		settingsObserver = new SettingsContentObserver(new Handler());
		// new Handler() binds to the thread running onCreate, which for a service is the main
		// thread, so onChange callbacks arrive there.
		settingsObserver.register();

		//OEM Call 상태 Observer 등록.
		TelephonyManager mgr = (TelephonyManager)context.getSystemService(Service.TELEPHONY_SERVICE);
		// Paired with the LISTEN_NONE call in onDestroy, which stops these callbacks once the
		// service is gone.
		mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		try {
			// Receiver registration failures are caught and printed so they cannot abort service
			// creation.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (VariantManager.isSupport_PTTHOOKMODEL())
					registerPNC550Receiver();
				registerPttReceiver();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.d(TAG, "onCreate()");
	}

	/****************************************************************************
	 * Function	: onDestroy()
	 * Description	: 
	 * Parameters	: none.
	 * Returns	: none.
	 *****************************************************************************/
	@Override
	public void onDestroy()
	{
		//OEM Call 상태 Observer 등록 취소. 
		TelephonyManager mgr = (TelephonyManager)context.getSystemService(Service.TELEPHONY_SERVICE);
		// The phone listener is removed first, so call-state callbacks cannot act on calls while
		// they are being cleared below.
		mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		
		if(sInstance != null)
		{
			// Passing false leaves the power-on notification posted after leaving foreground.
			stopForeground(false);
			sInstance = null;
		}

		CallManager.getInstance(context).clearCalls(-1, "onDestroy");

		if(SCFManager.getInstance(this.context).isRunning())
		{
			SCFManager.getInstance(this.context).stopPoller();
		}

		if(this.settingsObserver != null)
		{
			this.settingsObserver.unregister();
			this.settingsObserver = null;
		}
		
		LocationTrackingManager.getInstance(this.context).stopTracking(TAG);
		
		stopPowerOffTimer("onDestroy()");
		
		// helper is created unconditionally in onCreate, so it is non-null here.
		this.helper.destroy();

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (VariantManager.isSupport_PTTHOOKMODEL())
					unregisterPNC550Receiver();
				unregisterPttReceiver();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.d(TAG, "onDestroy()");

		super.onDestroy();
	}

	/****************************************************************************
	 * Function	: onStartCommand()
	 * Description	: 
	 * Parameters	: intent - intent, flags - flags, startId - startId
	 * Returns	: int int
	 *****************************************************************************/
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d(TAG, "onStartCommand()");
		
		// Gate checks run in order. The first failure calls exit, which only requests stopSelf,
		// and returns the default start mode instead of START_STICKY.
		if(PTTUtil.getExpiredDayLeft() == -1)
		{
			exit("Expired!!!", "onStartCommand()");
			return super.onStartCommand(intent, flags, startId);
		}
		
		if(!PermissionManager.getInstance(this.context).checkAllPermissionsGranted("onStartCommand"))
		{
			PTTIntent.sendAppStopEvent(this.context, "onStartCommand() !Permission");
			exit("!Permission", "onStartCommand()");
			return super.onStartCommand(intent, flags, startId);
		}
		
		if(!this.settings.getJoinCompleted() || !this.settings.isInstalled())
		{
			exit("!Installed", "onStartCommand()");
			return super.onStartCommand(intent, flags, startId);
		}
		
		if(PTTApp.getContext() == null)
		{
			exit("!ApplicationContext", "onStartCommand()");
			return super.onStartCommand(intent, flags, startId);
		}
		
		if(!Utils.isAdminUser(this.context))
		{
			exit("!isAdminUser", "onStartCommand()");
			return super.onStartCommand(intent, flags, startId);
		}

		// boot_completed && !isAutoExecution 이면 제외
		if(!this.options.getAutoExecution() && this.settings.getBootCompleted())
		{
			// The boot flag is cleared so that only the boot-triggered start is refused; a later
			// manual start passes this check.
			this.settings.setBootCompleted(false);
			exit("!isAutoExecution", "onStartCommand()");
			return super.onStartCommand(intent, flags, startId);
		}

		// The poller is started only when main power is on and it is not already running; with
		// power off it is left as it is.
		if(this.settings.getMainPower() && !SCFManager.getInstance(this.context).isRunning())
		{
			SCFManager.getInstance(this.context).startPoller(this.scfListener);
		}

		if(!VariantManager.isISW()) {
			// Skipped for ISW variants, so on those variants this path neither starts nor stops
			// tracking.
			processLocationTracking(intent);
		}

		processCommand(intent);

		// With main power off, the service schedules a delayed self-stop instead of staying
		// sticky; with power on, any pending stop is cancelled.
		if(!this.settings.getMainPower())
		{
			startPowerOffTimer("MainPower(off)");
			return super.onStartCommand(intent, flags, startId);
		}
		else
		{
			stopPowerOffTimer("MainPower(on)");
		}

		return START_STICKY;
	}

	/****************************************************************************
	 * Function	: exit()
	 * Description	: 
	 * Parameters	: reason - reason, from - from
	 * Returns	: none.
	 *****************************************************************************/
	public final void exit(String reason, String from)
	{
		Log.e(TAG, "[" + from + "] exit() - " + reason);
		stopSelf();
	}

	@SuppressLint("NewApi")
	public final void startForegroundMode()
	{
		Log.d(TAG, "doForeground()");

		try
		{
			// Set before the notification is built, so even if startForeground throws, onDestroy
			// still calls stopForeground.
			sInstance = this;

			// On O and later the service promotes itself with the power-on notification; on older
			// versions a separate ForegroundService is started instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				Notification notification = NotiManager.getInstance(getApplicationContext()).getPowerOn(NotiManager.NID_POWERON, "doForeground");
				startForeground(NotiManager.NID_POWERON, notification);
			}
			else
			{
				startService(new Intent(this, ForegroundService.class));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/****************************************************************************
	 * Function	: processLocationTracking()
	 * Description	: 
	 * Parameters	: intent - intent
	 * Returns	: none.
	 *****************************************************************************/
	public final void processLocationTracking(Intent intent)
	{
		Log.d(TAG, "onLocationTracking()" +
				" - power: " + PTTSettings.getInstance(this.context).getMainPower() +
				", onoff: " + PTTSettings.getInstance(this.context).getLocationOnOff() +
				", collect: " + PTTSettings.getInstance(this.context).getLocationCollectPeriod() +
				", report: " + PTTSettings.getInstance(this.context).getLocationReportPeriod() +
				", position-shared: " + PTTSettings.getInstance(this.context).getPositionShared());

		// Tracking runs only when main power, location on/off and position sharing are all
		// enabled; otherwise any running tracker is stopped.
		if(PTTSettings.getInstance(this.context).getMainPower() &&
				PTTSettings.getInstance(this.context).getLocationOnOff() &&
				PTTSettings.getInstance(this.context).getPositionShared())
		{
			if(!LocationTrackingManager.getInstance(this.context).isRunning())
			{
				LocationTrackingManager.getInstance(this.context).startTracking(
						PTTSettings.getInstance(this.context).getLocationCollectPeriod(),
						PTTSettings.getInstance(this.context).getLocationReportPeriod(),
						TAG);
			}
			else
			{
				// If the tracker is already running, it is restarted only when either period
				// differs. For example, a collect period of 30 in settings against 10 in the
				// tracker triggers a restart, while equal periods leave it alone.
				if((PTTSettings.getInstance(this.context).getLocationCollectPeriod() !=
						LocationTrackingManager.getInstance(this.context).getLocationCollectRepeat()) ||
						(PTTSettings.getInstance(this.context).getLocationReportPeriod() !=
								LocationTrackingManager.getInstance(this.context).getLocationReportRepeat()))
				{
					LocationTrackingManager.getInstance(this.context).restartTracking(
							PTTSettings.getInstance(this.context).getLocationCollectPeriod(),
							PTTSettings.getInstance(this.context).getLocationReportPeriod(),
							TAG);
				}
			}
		}
		else
		{
			if(LocationTrackingManager.getInstance(this.context).isRunning())
			{
				LocationTrackingManager.getInstance(this.context).stopTracking(TAG);
			}
		}

		// Checked again after the settings check, so the intent is forwarded only to a tracker
		// that is running at this point.
		if(LocationTrackingManager.getInstance(this.context).isRunning())
		{
			LocationTrackingManager.getInstance(this.context).onProcess(intent);
		}
	}

	/****************************************************************************
	 * Function	: processCommand()
	 * Description	: 
	 * Parameters	: intent - intent
	 * Returns	: none.
	 *****************************************************************************/
	public final void processCommand(Intent intent)
	{
		IntentUtil.show(TAG, "onProcess()", intent);

		// Null intents, such as on a sticky restart, and any other action are logged and ignored.
		if(intent == null || intent.getAction() == null)
		{
			Log.e(TAG, "onProcess() - NULL Intent!!");
			return;
		}
		
		if(!"com.ti2.okitoki.action.RUNTIME_SERVICE".equals(intent.getAction()))
		{
			Log.e(TAG, "onProcess() - Unknown Action(" + intent.getAction() + ")");
			return;
		}

		String command = intent.getStringExtra("com.ti2.okitoki.extra.COMMAND");

		if(TextUtils.isEmpty(command))
		{
			Log.e(TAG, "onProcess() - NULL cmd!!");
			return;
		}

		// Command dispatch happens in RuntimeServiceHelper; this method only validates the action
		// and the command extra.
		this.helper.procCommand(command, intent);
	}

	/****************************************************************************
	 * Function	: startPowerOffTimer()
	 * Description	: 
	 * Parameters	: reason - reason
	 * Returns	: none.
	 *****************************************************************************/
	public final synchronized void startPowerOffTimer(final String reason)
	{
		Log.d(TAG, "startPowerOffTimer() - f: " + reason + ", mPowerOffTimer: " + this.powerOffTimer);

		// Repeated calls while a timer is pending do not reset it, so the 5 s delay counts from
		// the first call.
		if(this.powerOffTimer != null)
		{
			return;
		}

		this.powerOffTimer = new Timer();
		this.powerOffTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				Log.d(TAG, "startPowerOffTimer.schedule() - f: " + reason);

				// Main power is read again when the timer fires, so turning it back on within 5 s
				// prevents the stop.
				if(!PTTSettings.getInstance(context).getMainPower())
				{
					exit("MainPower(off)", "startPowerOffTimer()");
				}

				// Calling stop from the timer's own thread cancels the Timer and nulls the field,
				// so a later startPowerOffTimer can schedule a new one.
				stopPowerOffTimer("schedule()");
			}
		}, 5000L);
	}

	public final synchronized void stopPowerOffTimer(String reason)
	{
		if(this.powerOffTimer != null)
		{
			Log.d(TAG, "stopPowerOffTimer() - f: " + reason + ", mPowerOffTimer: " + this.powerOffTimer);
			// cancel followed by purge drops the scheduled task, and nulling the field lets
			// startPowerOffTimer's guard schedule again.
			this.powerOffTimer.cancel();
			this.powerOffTimer.purge();
			this.powerOffTimer = null;
		}
	}

	public SESSION.Listener scfListener = new SESSION.Listener()
	{
		@Override
		public void onReceive(MESSAGE message)
		{
			try
			{
				// A message of another type throws ClassCastException, which is caught and
				// printed, so the message is dropped.
				SCF_DATA_REQ scf = (SCF_DATA_REQ)message;
				scf.getAction();
				scf.getPendingFlag();
				
				String data = scf.getDataString();
				JSScfDataRcv rcv = JSUtil.json2Object(data, JSScfDataRcv.class);
				
				// SCFManager sees every message, duplicates included, before the de-duplication
				// below.
				SCFManager.getInstance(context).checkIncoming(scf, rcv);

				//중복 메시지는 무시한다.
				if(!checkIncoming2(rcv))
				{
					return;
				}

				//콜 정보 조회
				Call call = CallManager.getInstance(context).getCallBySid(rcv.getSid(), "onReceive");
				
				// The data is rebroadcast only when the helper reports it handled; the call info
				// is null when no call matches the sid.
				if(helper.handleDataRcv(scf, rcv))
				{
					PTTIntent.sendSCFDataRcv(context, call != null ? call.getCallInfo() : null, scf.getDataString(), "onReceive");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onStatusChanged(SESSION session)
		{
			switch(session.getStatus())
			{
				case SessionManager.I_ACTIVE:
				{
					PTTIntent.sendSCFStateChanged(context, session.getStatus(), "/onStatusChanged");
					ChatManager.getInstance(context).checkPendingMessages();
					
					if(DefaultNetworkManager.getInstance(context).isDefaultNetworkChanged())
					{
						DefaultNetworkManager.getInstance(context).initDefaultNetworkChangeTime();
					}
					
					CallManager.getInstance(context).active(false, "onStatusChanged");

					// The boot flag is cleared before launching, so only the first activation
					// after boot starts the app, and only if MainActivity is not already running.
					if(PTTSettings.getInstance(context).getBootCompleted())
					{
						if(!CurrentManager.getInstance(context).isRunning(MainActivity.class))
						{
							PTTSettings.getInstance(context).setBootCompleted(false);
							PTTUtil.startApp(context, "onStatusChanged/I_ACTIVE");
						}
					}
				}
				break;
				
				// On loss, calls are only kept alive, not cleared; other statuses fall through the
				// switch with no action.
				case SessionManager.I_LOST:
				{
					PTTIntent.sendSCFStateChanged(context, session.getStatus(), "/onStatusChanged");
					CallManager.getInstance(context).stillAliveAll("onStatusChanged");
				}
				break;				
			}
		}
		
		@Override
		public void onAddressChanged(String address)
		{
		}
	};

	public final boolean checkIncoming2(JSScfDataRcv scf)
	{
		try
		{
			// Example: the first message with id A is stored and passes, and a second A is
			// rejected. The exception is the Smcon flavor with content type talk/chat/translate,
			// which passes every time.
			if(messageCache.containsKey(scf.getMessageId()))
			{
				if(PTTConfig.isFlavorSmcon() && scf.getContentType().equals("talk/chat/translate"))
				{ }
				else {
					Log.e(TAG, "checkIncoming() - Duplicated Message(" + scf.toString() + ")");
					return false;
				}
			}
			else {
				this.messageCache.put(scf.getMessageId(), "");
			}
			return true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Any exception, such as scf being null, drops the message by returning false.
		return false;
	}

	public class SettingsContentObserver extends ContentObserver
	{
		public SettingsContentObserver(Handler handler)
		{
			super(handler);
			// Seeds the baseline so the first onChange compares against the volume at construction
			// time.
			prevOemVolume = PTTUtil.getOEMVolume(context, AudioManager.STREAM_VOICE_CALL);
		}

		@Override
		public boolean deliverSelfNotifications()
		{
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);
			
			int currOEMVoiceVolume = PTTUtil.getOEMVolume(context, AudioManager.STREAM_VOICE_CALL);
			int currOEMBluetoothVolume = PTTUtil.getOEMVolume(context, 6);    // bluetooth stream
			int realPTTVolume = PTTUtil.getPTTVolume(context, AudioManager.STREAM_VOICE_CALL);
			int savePTTVolume = PTTSettings.getInstance(context).getPTTVolume();
			boolean alreadyChanged = PTTSettings.getInstance(context).getAlreadyVolumeChanged();

			Log.d(TAG, "onChange() - " +
					"alreadyChanged: " + alreadyChanged +
					", savePTTVolume: " + savePTTVolume +
					", realPTTVolume: " + realPTTVolume +
					", currOEMVoiceVolume: " + currOEMVoiceVolume +
					", currOEMBluetoothVolume: " + currOEMBluetoothVolume +
					", mPrevOEMVolume: " + prevOemVolume);
			
			try
			{
				// When a Bluetooth headset is on and fully connected, stream 6 values replace the
				// voice-call values in every comparison below.
				boolean setBluetoothVolume = (HeadsetManager.getInstance().isBluetoothOn() &&
						HeadsetManager.getInstance().isBluetoothConnected() &&
						HeadsetManager.getInstance().isBluetoothHeadsetConnected()
				);

				if(setBluetoothVolume)
				{
					currOEMVoiceVolume = currOEMBluetoothVolume;

					realPTTVolume = PTTUtil.getPTTVolume(context, 6);    // bluetooth stream
	    		    Log.d(TAG, "onChange() - set BT Volume currOEMVoiceVolume: " + currOEMVoiceVolume + ", change BT realPTTVolume:" + realPTTVolume);
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, "onChange() - set BT Volume Exception: " + e.toString());
				e.printStackTrace();
			}
					
			// An external change (flag not set) with a real volume difference is copied into the
			// stored PTT volume, and any volume of 1 or more also lifts PTT mute.
			if(!alreadyChanged && (currOEMVoiceVolume != prevOemVolume))
			{
				PTTSettings.getInstance(context).setPTTVolume(realPTTVolume);
				
				Log.d(TAG, "onChange() - PTTSettings setPTTVolume realPTTVolume: " + realPTTVolume);
		  	
			    if (currOEMVoiceVolume >= 1 && PTTSettings.getInstance(context).getPTTMute())
			    {
					PTTUtil.setPTTMute(context,false);
			    }					    
			}

			// The flag is always cleared here, so it suppresses at most one onChange.
			PTTSettings.getInstance(context).setAlreadyVolumeChanged(false);
			
			// Example: with prev 3 and current 5, audio boost is applied with realPTTVolume and an
			// audio event is sent. A later onChange still at 5 skips this, because prevOemVolume
			// is updated below.
			if(currOEMVoiceVolume != prevOemVolume)
			{
				Log.d(TAG, "OEMVolume Changed: " + prevOemVolume + " --> " + currOEMVoiceVolume);
		
				CallManager.getInstance(context).setAudioBoost(PTTSettings.getInstance(context).getAudioBoost(), realPTTVolume, "onChanged!");
				PTTIntent.sendAudioEvent(context, "onChanged");	
			}
			
			prevOemVolume = currOEMVoiceVolume;
		}

		public void register()
		{
			// Passing true watches every descendant of Settings.System, so onChange also fires for
			// unrelated settings; the volume comparisons filter those out.
			RuntimeService.this.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
		}
		
		public void unregister()
		{
			RuntimeService.this.getContentResolver().unregisterContentObserver(this);
		}
	}

	/**
	 * Set on RINGING and cleared on OFFHOOK and IDLE, which lets OFFHOOK tell an answered incoming
	 * call from an outgoing one.
	 */
	public boolean ringing = false;

	public PhoneStateListener mPhoneStateListener = new PhoneStateListener()
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			Log.d(TAG, "mPhoneStateListener --- " + OEMCallManager.getCallStateString(state)
					+ ", number: " + incomingNumber
					+ ", isInCall: " + OEMCallManager.isInCall(context)
					+ ", hasPTTCall: " + CallManager.getInstance(context).hasPTTCall()
					+ ", isPaused: " + ChannelPicker.getInstance(context).isPaused()
					+ ", MainPower: " + settings.getMainPower());

			switch(state)
			{
				case TelephonyManager.CALL_STATE_RINGING:
				{
					//전화 수신 중에는 PTT 채널을 일시 정지한다.
					if(CallManager.getInstance(context).hasPTTCall())
					{
						ChannelPicker.getInstance(context).pausePickedChannel("CALL_STATE_RINGING");
					}

					ringing = true;
				}
				break;

				case TelephonyManager.CALL_STATE_OFFHOOK:
				{
					// OFFHOOK without a prior RINGING is an outgoing call, so the channel is
					// paused here; for an incoming call, RINGING already paused it if a PTT call
					// existed.
					if(!ringing)
					{
						Log.e(TAG, "OFFHOOK.... clearCalls!!");
						ChannelPicker.getInstance(context).pausePickedChannel("CALL_STATE_OFFHOOK");
					}

					ringing = false;

					//PTT 콜 및 수신 상태에서 VoIP 콜 동작 하면 강제로 무전 종료 한다.
					try
					{
						if(CallManager.getInstance(context).hasTELCall())
						{
							// Any exception while ending the call is caught below, so the listener
							// keeps handling later states.
							CallInfo callInfo = CallManager.getInstance(context).getCall("TelephonyManager.CALL_STATE_OFFHOOK").getCallInfo();
							
							Log.d(TAG, "TelephonyManager.CALL_STATE_OFFHOOK.... VoIP Call Stop "
									+ "hasTELCall:" + CallManager.getInstance(context).hasTELCall()
									+ ", VoIP TEL Status: " + callInfo.getCallState());

							CMD_BYE_REQ req = new CMD_BYE_REQ();

							// A call still in I_INIT is ended as a denial, and a call in any later
							// state as a release.
							if(callInfo.getCallState() == CallDefine.CALL_STATE.I_INIT)
							{
								req.setType(CallDefine.BYE_TYPE.I_TEL_DENIAL);
							}
							else
							{
								req.setType(CallDefine.BYE_TYPE.I_TEL_RELEASE);
							}
							
							PTTIntent.sendCallStopToService(context, callInfo, req, "onCallForced");
						}
					}
					catch ( Exception p_e )
					{
						p_e.printStackTrace();
					}
				}
				break;

				case TelephonyManager.CALL_STATE_IDLE:
				{
					ringing = false;

					// The channel resumes only when OEMCallManager also reports no call in
					// progress.
					if(!OEMCallManager.isInCall(context))
					{
						Log.d(TAG, "IDLE & PAUSED.... resumePickedChannel!!");
						ChannelPicker.getInstance(context).resumePickedChannel("CALL_STATE_IDLE");
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 아래는 HyteraPNC550
	 * */		
	@SuppressLint("NewApi")
	public final void registerPNC550Receiver() 
	{
		Log.d(TAG, "registerPNC550HyteraPttReceiver()");
		// The receiver gets the application context, while registration goes through the service
		// itself.
		pnc550Receiver = new HyteraPNC550KeyEventBroadcastReceiver(this.getApplicationContext()) ;
		
		// register filter
		IntentFilter filter = new IntentFilter() ;
		filter.addAction("com.meigsmart.meigkeyaccessibility.onkeyevent") ;

		// Called from onCreate only on O and later, and only for variants where
		// isSupport_PTTHOOKMODEL is true.
		registerReceiver(pnc550Receiver, filter) ;
	}
	
	@SuppressLint("NewApi")
    public final void unregisterPNC550Receiver() 
	{
		Log.d(TAG, "unRegisterPNC550HyteraPttReceiver()");
		if(pnc550Receiver != null)
		{
			// unregister filter
			unregisterReceiver(pnc550Receiver);
			pnc550Receiver = null;
		}
    }

	@SuppressLint("NewApi")
	public final void registerPttReceiver() 
	{
		Log.d(TAG, "registerPttReceiver()");
		pttReceiver = new PTTReceiver() ;

		// register filter
		IntentFilter filter = new IntentFilter() ;
		filter.addAction("android.intent.action.PTT.down") ;
		filter.addAction("android.intent.action.PTT.up") ;
		
		// PTT down and up broadcasts reach PTTReceiver until onDestroy unregisters it.
		registerReceiver(pttReceiver, filter) ;
	}
	
	@SuppressLint("NewApi")
    public final void unregisterPttReceiver() 
	{
		Log.d(TAG, "unregisterPttReceiver()");

		if(pttReceiver != null)
		{
			// unregister filter
			unregisterReceiver(pttReceiver);
			pttReceiver = null;
		}
    }
}
