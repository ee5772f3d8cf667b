/*
 * Runs the main screen: a container that shows one of two PTT panels, a four-tab bar that drives a
 * bottom sheet, a soft bar, and a loading overlay. onCreate builds the views, registers broadcast
 * receivers, peripheral and headset listeners, and starts the organization, favorite and push-id
 * requests. Launch intents, onNewIntent and every registered broadcast all go through
 * processIntent, which acts on the action and then hands the intent to the current panel.
 * currentUI changes only through replaceUI, and lifecycle, key and activity-result calls are
 * forwarded to whichever panel it holds. onDestroy undoes the registrations made in onCreate.
 */
package com.ti2.okitoki.ui.main;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.chatting.im.ChattingServiceManager;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.common.LocationUtil;
import com.ti2.okitoki.common.MediaButtonManager;
import com.ti2.okitoki.common.NotiManager;
import com.ti2.okitoki.common.OEMCallManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PeripheralConnectCheckManager;
import com.ti2.okitoki.common.PeripheralManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.common.StringMatchUtil;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.data.ChannelEvent;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_DEPARTMENT_MEMBER;
import com.ti2.okitoki.database.TBL_ROOM;
import com.ti2.okitoki.device.JSPeripheralDevice;
import com.ti2.okitoki.device.PTTPeripheral;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.bss.json.favorite.channel.JSBssFavoriteReqBody;
import com.ti2.okitoki.proto.http.bss.json.favorite.member.JSBssFavoriteMemberReqBody;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationCpInfoValue;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationBody;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationUpdateRes;
import com.ti2.okitoki.proto.http.bss.listener.ResponseListener;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.base.BaseUI;
import com.ti2.okitoki.ui.contact.btob.model.OrgDepartment;
import com.ti2.okitoki.ui.contact.btob.model.OrgMember;
import com.ti2.okitoki.ui.contact.btob.model.Organization;
import com.ti2.okitoki.ui.join.CertificationAccountActivity;
import com.ti2.okitoki.ui.login.QrcodeCertificationActivity;
import com.ti2.okitoki.ui.main.bottomsheet.BottomSheetArea;
import com.ti2.okitoki.ui.main.include.ChannelPicker;
import com.ti2.okitoki.ui.main.include.MainSoftBarArea;
import com.ti2.okitoki.ui.popup.CommonPopupActivity;
import com.ti2.okitoki.ui.popup.CommonPopupWindow;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.okitoki.ui.popup.VolumeControlDialog;
import com.ti2.okitoki.ui.setting.BlueToothSettingActivity;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the soft bar's click listener and as the tab layout's selection listener, so
 * both input paths end in replaceUI or selectTab.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, TabLayout.BaseOnTabSelectedListener, ComponentCallbacks2 {
	public static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Local broadcast actions that volumeKeyReceiver turns into volume key presses on the volume
	 * dialog; the receiver exists only when the screen is not high dpi and VariantManager.isISW()
	 * is false.
	 */
	public static final String ACTION_VOLUP_KEYDOWN = "com.ti2.okitoki.ACTION_VOLUP_KEYDOWN";
	public static final String ACTION_VOLDOWN_KEYDOWN = "com.ti2.okitoki.ACTION_VOLDOWN_KEYDOWN";

	/**
	 * Set to the time of selection, from System.currentTimeMillis(), only when the channel or
	 * contacts tab is selected; the history and chatting tabs leave it unchanged.
	 */
	public long lastTabSelectTime = 0;
	
	/**
	 * The icon, disabled-icon and title arrays are indexed by tab position 0..3, matching
	 * MAIN_TAB_INDEX_HISTORY..MAIN_TAB_INDEX_CHATTING. setupTabIcons loops over this array's
	 * length and indexes the others with the same value, so all four must keep the same length and
	 * order.
	 */
	public static final int[] TAB_ICON_RESID_LIST_NORMAL = {
			R.drawable.ic_history_normal,
			R.drawable.ic_group_normal,
			R.drawable.ic_contacts_normal,
			R.drawable.ic_chating_nomal
	};
	public static final int[] TAB_ICON_RESID_LIST_SELECT = {
			R.drawable.ic_history_select,
			R.drawable.ic_group_select,
			R.drawable.ic_contacts_select,
			R.drawable.ic_chating_select
	};
	public static final int[] TAB_ICON_RESID_LIST_DISABLE = {
			R.drawable.ic_history_disable,
			R.drawable.ic_group_disable,
			R.drawable.ic_contacts_disable,
			R.drawable.ic_chating_disable
	};
	public static final int[] TAB_TEXT_RESID_LIST_TITLE = {
			R.string.tab_main_history,
			R.string.tab_main_channel,
			R.string.tab_main_contacts,
			R.string.tab_main_chatting
	};
	/**
	 * Tab positions used to index the resource arrays and to compare with tab.getPosition().
	 */
	public static final int MAIN_TAB_INDEX_HISTORY	= 0;
	public static final int MAIN_TAB_INDEX_CHANNEL  = 1;
	public static final int MAIN_TAB_INDEX_CONTACTS = 2;
	public static final int MAIN_TAB_INDEX_CHATTING = 3;
	/**
	 * Has no entry in the four-element resource arrays, so it must not be passed to the tab icon
	 * or text helpers.
	 */
	public static final int MAIN_TAB_INDEX_OPTION = 4;
	/**
	 * Always this activity; set first in onCreate because almost every manager lookup below takes
	 * it.
	 */
	public Context context;
	public PTTSettings settings;
	public Handler handler;
	public ViewGroup uiContainer;
	/**
	 * Its visibility is the loading state reported by isLoading; startLoading2 shows it and
	 * dismissLoadingOnUi hides it.
	 */
	public View freezeArea;
	public ImageView loadingImage;
	public Animation loadingAnimation = null;
	public long backPressTime = 0;
	/**
	 * Guards OrgizationSync against overlapping requests: set true before the request and cleared
	 * at the start of its response callback.
	 */
	public boolean organizationSyncing = false;
	/**
	 * Null until the first replaceUI in onCreate; every lifecycle, key and intent forward reads
	 * it, so nothing may reach it before that call.
	 */
	public BaseUI currentUI;

	public MainSoftBarArea softBarArea;
	public OKTK_RuntimeUI runtimeUI;
	public OKTK_OneUI oneUI;
	
	public BottomSheetArea bottomSheet;
	public TabLayout tabLayout;

	public TBL_DEPARTMENT_MEMBER departmentMember;

	/**
	 * Set by showLoading and cleared by hideLoading before their UI work is posted, so a posted
	 * startLoading2 can see that a later hide already cancelled it.
	 */
	public boolean loading = false;

	/**
	 * Static accessors take the activity explicitly and are used from the anonymous listeners and
	 * runnables below to reach its fields.
	 */
	public static TBL_DEPARTMENT_MEMBER getDepartmentMember(MainActivity mainAct) {
		return mainAct.departmentMember;
	}

	public static Context getActivityContext(MainActivity mainAct){
		return mainAct.context;
	}

	public static Handler getHandler(MainActivity mainAct){
		return mainAct.handler;
	}

	public static TabLayout getTabLayout(MainActivity mainAct){
		return mainAct.tabLayout;
	}

	public static BottomSheetArea getBottomSheet(MainActivity mainAct){
		return mainAct.bottomSheet;
	}

	public static PTTSettings getSettings(MainActivity mainAct){
		return mainAct.settings;
	}

	/**
	 * Returns the value just stored, so the result always equals bFlag.
	 */
	public static boolean setOrganizationSyncing(MainActivity mainAct, boolean bFlag){
		mainAct.organizationSyncing = bFlag;
		return mainAct.organizationSyncing;
	}

	public static BaseUI getCurrentUI(MainActivity mainAct){return mainAct.currentUI;}

	public static OKTK_RuntimeUI getRuntimeUI(MainActivity mainAct){return mainAct.runtimeUI;}

	public static VolumeControlDialog getVolumeDialog(MainActivity mainAct){return mainAct.volumeDialog;}

	/**
	 * Lets receivers route a broadcast into the same processIntent path used for launch intents.
	 */
	public static void handleIntent(MainActivity mainAct, Intent intent, String f){mainAct.processIntent(intent, f);}

	/**
	 * Turns press and release from a connected PTT peripheral into talk requests through
	 * HookManager, and releases the floor when the device drops while this side holds it.
	 */
	public PTTPeripheral.Listener mPeripheralListener = new PTTPeripheral.Listener() {
		@Override
		public void onPress(JSPeripheralDevice device) {
			Log.d(TAG, "PTTPeripheral.Listener.onPress() - device: " + device);
			// While the Bluetooth settings screen is running, button events are ignored here so
			// that screen can use them itself.
			if (CurrentManager.getInstance(context).isRunning(BlueToothSettingActivity.class)) {
				Log.d(TAG, "Bluetooth Test Activity is running!!!");
				return;
			}
			Call call = CallManager.getInstance(context).getCall("onPress()");
			// When the current call already has the floor granted, a second press does not send
			// another talk request.
			if (call != null && call.getMbcpState() == CallDefine.MBCP_STATE.I_GRANTED) {
				return;
			}
			HookManager.getInstance(context).onHookAndTalk(true, -1, CallDefine.TALK_FROM.I_PERIPHERAL, "PTTPeripheral.Listener.onPress");
		}

		@Override
		public void onRelease(JSPeripheralDevice device) {
			Log.d(TAG, "PTTPeripheral.Listener.onRelease() - device: " + device);
			if (CurrentManager.getInstance(context).isRunning(BlueToothSettingActivity.class)) {
				Log.d(TAG, "Bluetooth Test Activity is running!!!");
				return;
			}
			// Release is not gated on the call state, so a release is always passed on unless the
			// Bluetooth settings screen is running.
			HookManager.getInstance(context).onHookAndTalk(false, -1, CallDefine.TALK_FROM.I_PERIPHERAL, "PTTPeripheral.Listener.onRelease");
		}

		@Override
		public void onStateChanged(JSPeripheralDevice device, int state) {
			Log.d(TAG, "PTTPeripheral.Listener.onStateChanged() - device: " + device + ", state: " + PTTPeripheral.State.valueOf(state));
			if (state == PTTPeripheral.State.CONNECTING) {
				PopupManager.getInstance(context).showToast(getString(R.string.toast_bluetooth_connecting));
			} else if (state == PTTPeripheral.State.DISCONNECTED && !PTTOptions.getInstance(context).getSpeechModeToggle()) {
				Call call = CallManager.getInstance(context).getCall("onStateChanged()");
				if (call != null && call.getMbcpState() == CallDefine.MBCP_STATE.I_GRANTED) {
					HookManager.getInstance(context).setPTTDown(false, "onStop()");
					HookManager.getInstance(context).setPressing(false, "onStop()");
					HookManager.getInstance(context).talkRel(call, "onStateChanged()");
				}
			}
		}
	};

	/**
	 * Follows the headset connection state reported by PeripheralConnectCheckManager: a connect
	 * opens the peripheral link, passing the value 2000L, and a disconnect closes it.
	 */
	public PeripheralConnectCheckManager.HeadsetConnectStateListener headsetListener = new PeripheralConnectCheckManager.HeadsetConnectStateListener() {
		@Override
		public void onConnected() {
			Log.d(TAG, "onConnected()");
			PeripheralManager.getInstance(context).connect(2000L, "onCreate");
		}

		@Override
		public void onDisConnected() {
			Log.d(TAG, "onDisConnected()");
			PeripheralManager.getInstance(context).close("onDestroy");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order of setup below matters: context, settings and handler are needed by
		// setupTabIcons, bottomSheet is passed into both panels, and replaceUI must run before
		// currentUI.onCreate and processIntent.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_root);

		context = this;
		settings = PTTSettings.getInstance(context);

		// Created on the main thread, so it posts to the main looper; setupTabIcons and
		// updateAllTabIconIsEnable post through it in FIFO order.
		handler = new Handler();
		
		// Hardware volume keys adjust the voice-call stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		
		DatabaseManager.getInstance(context);
		// The stored previous Bluetooth and speaker states are reset to false on every creation of
		// the main screen.
		PTTSettings.getInstance(context).setOldBluetoothStatus(false);
		PTTSettings.getInstance(context).setOldSpeakerStatus(false);
		
		uiContainer = (ViewGroup)findViewById(R.id.ll_hold_area);
		freezeArea = findViewById(R.id.ll_freeze_area);
		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_motion);

		softBarArea = new MainSoftBarArea(context, (ViewGroup)findViewById(R.id.ll_soft_bar_area));
		softBarArea.setOnClickListener(this);

		tabLayout = (TabLayout)findViewById(R.id.tab);
		// The tab views are built in a posted runnable, so the TabLayout must already hold four
		// tabs from the layout when it runs.
		setupTabIcons();
		tabLayout.addOnTabSelectedListener(this);

		if(PTTEngineer.getInstance(context).isOKTKPro()){
			Log.d(TAG, "OKTK... hide ll_soft_bar_area_container!");
			findViewById(R.id.ll_soft_bar_area_container).setVisibility(View.GONE);
		}
		bottomSheet = new BottomSheetArea(context, (ViewGroup) findViewById(R.id.bottom_sheet) , this);
		// The sheet starts hidden; tab selection opens it.
		bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);

		// The runtime panel is the default panel, the one back navigation and the soft bar PTT
		// button return to.
		runtimeUI = new OKTK_RuntimeUI(MainActivity.this, bottomSheet, R.layout.main_ptt_ui, 0);

		runtimeUI.setActionListener(new BaseUI.ActionListener() {

			@Override
			public void onCallStart(int ui, Call call, boolean requestor) {

			}

			@Override
			public void onCallAccept(int ui) {

			}

			@Override
			public void onCallEnd(int ui) {

			}

			@Override
			public void onCallDeny(int ui) {

			}

			@Override
			public void onBack(int ui) {

			}
		});

		oneUI = new OKTK_OneUI(MainActivity.this, bottomSheet, R.layout.main_ptt_ui, 2);

		oneUI.setActionListener(new BaseUI.ActionListener() {

			@Override
			public void onCallStart(int ui, Call call, boolean requestor) {

			}

			@Override
			public void onCallAccept(int ui) {

			}

			@Override
			public void onCallEnd(int ui) {

			}

			@Override
			public void onCallDeny(int ui) {

			}

			@Override
			public void onBack(int ui) {
				Log.d(TAG, "mOneUI onBack() - viewType: " + ui);
				// The one-to-one panel's back action swaps the runtime panel back in.
				replaceUI(getRuntimeUI(MainActivity.this));
			}
		});
		
		// Marks the channel picker as updated before the first panel is attached.
		ChannelPicker.getInstance(context).setUpdated(true, "onCreate");
		replaceUI(runtimeUI);
		
		// Every action here is delivered to appEventReceiver, which restarts the app for
		// APP_STOP_EVENT and passes the rest to processIntent.
		IntentFilter appEventFilter = new IntentFilter();
		appEventFilter.addAction("com.ti2.okitoki.action.CALL_EVENT");
		appEventFilter.addAction("com.ti2.okitoki.action.MBCP_EVENT");
		appEventFilter.addAction("com.ti2.okitoki.action.AUDIO_EVENT");
		appEventFilter.addAction("com.ti2.okitoki.action.CHANNEL_EVENT");
		appEventFilter.addAction("com.ti2.okitoki.action.SCF_STATE_CHANGED");
		appEventFilter.addAction("com.ti2.okitoki.action.SCF_DATA_RCV");
		appEventFilter.addAction("com.ti2.okitoki.action.CHAT_EVENT");
		appEventFilter.addAction("com.ti2.okitoki.action.CHAT_RCV");
		appEventFilter.addAction("com.ti2.okitoki.action.TOUCH_EVENT");
		appEventFilter.addAction("com.ti2.okitoki.action.POWER_ON_REQUEST");
		appEventFilter.addAction("com.ti2.okitoki.action.MUTE");
		appEventFilter.addAction("com.ti2.okitoki.action.BOTTOM_EVENT");
		appEventFilter.addAction("com.ti2.okitoki.action.ORGANIZATION_EVENT");
		appEventFilter.addAction("com.ti2.okitoki.action.CHANGE_VIDEO_VIEW");
		appEventFilter.addAction("com.ti2.okitoki.action.APP_STOP_EVENT");
		LocalBroadcastManager.getInstance(context).registerReceiver(appEventReceiver, appEventFilter);

		IntentFilter localFilter = new IntentFilter();
		localFilter.addAction("com.ti2.okitoki.action.CHATING_NEW_MESSAGE");
        // The same receiver is also registered for a not-exported system broadcast. onDestroy must
        // unregister it from both LocalBroadcastManager and the context.
        // ContextCompat.registerReceiver(..., flags) is newer than the androidx core on the classpath.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) context.registerReceiver(appEventReceiver, localFilter, Context.RECEIVER_NOT_EXPORTED);
        else context.registerReceiver(appEventReceiver, localFilter);

		// Sends the stored push id to the provisioning server when one is stored.
		registerGcmId();
		
		// Starts the peripheral manager before adding the listener and starting the headset check;
		// onDestroy removes and stops them in matching steps.
		PeripheralManager.getInstance(context).start("onCreate");
		PeripheralManager.getInstance(context).addListener(mPeripheralListener, "onCreate()");
		PeripheralConnectCheckManager.getInstance(context).startCheckStatus(headsetListener);

		PTTIntent.sendTouchToService(context, PTTDefine.TOUCH_REASON.I_NONE, "onCreate");

		// The media session is created here and again in every onResume.
		MediaButtonManager.getInstance(context).createMediaSession();

		// 채팅 서비스 실행
		ChattingServiceManager.getInstance(MainActivity.this).running();

		// The organization sync always runs at start; the favorite channel sync is skipped for the
		// Smcon flavor.
		OrgizationSync();
		
		// 전체 즐겨찾기 채널 
		if(!PTTConfig.isFlavorSmcon())
			ChannelFavoriteSync();
		
		// The room table is read only to log how many rows it has.
		List<?> list = new TBL_ROOM(true).get();
		Log.v(TAG, "list size : " + list.size());

		// When main power is stored as on, the power-on notification is posted.
		if (PTTSettings.getInstance(context).getMainPower() == true ) {
			NotiManager.getInstance(context).putPowerOn("onCreate");
		}
		
		// Unless the user switched power off, a power-on request is sent to the service.
		if((PTTSettings.getInstance(context).getPowerOffByUser() == false)){
			PTTIntent.sendPowerOnRequest(context, true, true, true,"onCreate/PowerOffByUser");
		}

		// Only the runtime panel gets onCreate here; the one-to-one panel is created but receives
		// no onCreate from this activity.
		currentUI.onCreate();
		// The launch intent goes through the same dispatcher as later intents.
		processIntent(getIntent(), "onCreate()");

		// onDestroy tests the same two conditions before unregistering volumeKeyReceiver, so both
		// checks must stay identical or the unregister will not match the register.
		if(!DisplayUtil.isHighDpi(context) && !VariantManager.isISW()) {
			// initialize volume Control Dialog
			initVolumeDialog();

			// register key event wrapper broadcast receiver
			IntentFilter keyFilter = new IntentFilter();
			keyFilter.addAction(ACTION_VOLUP_KEYDOWN);
			keyFilter.addAction(ACTION_VOLDOWN_KEYDOWN);
			LocalBroadcastManager.getInstance(this).registerReceiver(volumeKeyReceiver, keyFilter);
		}
	}

	/**
	 * Parses the optional channel event extra, acts on the mapped action, opens a chat room for
	 * new-message broadcasts, then hands the intent to the current panel. A null intent or action
	 * returns before any work, and a channel event without a parsable extra returns before the
	 * panel sees it.
	 */
	public final void processIntent(Intent i, String f){
		IntentUtil.show(TAG, "["+f+"] onProcess()", i);
		if(i == null || i.getAction() == null){
			Log.e(TAG, "onProcess() - NULL Intent!!");
			return;
		}

		// The channel event extra is parsed for every intent; a missing or malformed extra leaves
		// it null, and only the channel event case checks for that.
		ChannelEvent channelEvent = null;
		try {
			channelEvent = JSUtil.json2Object(i.getStringExtra("com.ti2.okitoki.extra.CHANNEL_EVENT"), ChannelEvent.class);
		}catch(Exception e){
			e.printStackTrace();
		}

		// Maps the action string to the integer constant that the switch compares against.
		int action = PTTIntent.Action.valueOf(i.getAction());

		switch (action){
			case PTTIntent.Action.I_PTT_RUNTIME_ACTIVITY:
				processRuntimeCommand(i);
				break;

			case PTTIntent.Action.I_MAIN_ACTIVITY:
				processCommandIntent(i);
				break;

			case PTTIntent.Action.I_CALL_EVENT:
				try {
					CallInfo callInfo = JSUtil.json2Object(i.getStringExtra("com.ti2.okitoki.extra.CALL_INFO"), CallInfo.class);
					int current_event = i.getIntExtra("com.ti2.okitoki.extra.CALL_EVENT", -1);

					// Only a closed telephone call reaches the contact section; every other call
					// event only passes through to currentUI.onProcess.
					if (current_event == CallDefine.CALL_EVENT.I_TEL_CLOSED) {
						bottomSheet.getBottomSheetAreaSection().getContactSection().onStopCallEvent();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case PTTIntent.Action.I_CHANNEL_EVENT:
				// This return also skips currentUI.onProcess at the end of the method.
				if(channelEvent == null) {
					Log.d(TAG, "onReceive() - NULL Check! channelEvent: " + channelEvent);
					return;
				}

				int event = channelEvent.getEvent();

				switch(event){
					// A refreshed or added channel list makes the channel section reload its data;
					// other channel events do nothing here.
					case CallDefine.CHANNEL_EVENT.I_MYCHANNEL_REFRESHED:
					case CallDefine.CHANNEL_EVENT.I_CHANNEL_ADDED:
						bottomSheet.getBottomSheetAreaSection().getChannelSection().onNotifyDataSetChanged();
						break;

				}
				break;

			case PTTIntent.Action.I_ORGANIZATION_EVENT:

				// The sync call returns at once if one is already running, so the badge logic
				// below does not wait for it.
				OrgizationSync();

				// The condition reduces to "sheet hidden, or sheet showing a tab other than
				// contacts": for example, an event arriving while the contacts sheet is open
				// leaves the badge alone.
				if (bottomSheet.getSheetBehavior().getState() == BottomSheetBehavior.STATE_HIDDEN
						|| (bottomSheet.getSheetBehavior().getState() != BottomSheetBehavior.STATE_HIDDEN && bottomSheet.getTAB_TYPE() != BottomSheetArea.TYPE_CONTACT)) {
					boolean needBadge = i.getBooleanExtra("needBadge", false);

					updateContactBadge(needBadge);
				}
				break;
		// Last case in the switch, so it has no break to need; it only hides the sheet.
		case PTTIntent.Action.I_BOTTOM_EVENT:{
			bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
		}

		}

		// 채팅 신규 메세지 수신 시 해당 채팅방 열기
		if(i.getAction().equals("com.ti2.okitoki.action.CHATING_NEW_MESSAGE")){
			// The room id defaults to 0 when the broadcast has no rid extra.
			long rid = i.getLongExtra("rid", 0L);
			Intent roomIntent = new Intent(context, RoomActivity.class);
			roomIntent.putExtra("data_rid", rid);
			startActivity(roomIntent);
		}

		// Reached by every path except the early returns, so the panel sees every intent after the
		// activity's own handling.
		currentUI.onProcess(i);
	}
	
	/**
	 * Registered both with LocalBroadcastManager and with the context. APP_STOP_EVENT posts an app
	 * restart and closes this task; because the receiver runs on the main thread, the posted
	 * restart runs only after finishAffinity has returned.
	 */
	public BroadcastReceiver appEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals("com.ti2.okitoki.action.APP_STOP_EVENT")){
				
				// restart the app and finish the MainActivity.
				handler.post(new Runnable() {
					@Override
					public void run() {
						PTTUtil.startApp(getActivityContext(MainActivity.this), "APP_STOP_EVENT");		
					}
				});
				finishAffinity();
			} else {
				handleIntent(MainActivity.this, intent, "onReceive");
			}
			
		}
	};

	public final void processCommandIntent(Intent intent) {
		try {
			PTTIntent.Command.valueOf(intent.getStringExtra("com.ti2.okitoki.extra.COMMAND"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Handles only the PTT start command. A one-to-one channel clears the runtime panel's call and
	 * shows the one-to-one panel; any other channel shows the runtime panel, may raise location
	 * popups and prunes old chat data. A missing call info or call returns early and leaves the
	 * sheet as it is, and any exception ends the command with a stack trace.
	 */
	public final void processRuntimeCommand(Intent intent){
		try {
			int cmd = PTTIntent.Command.valueOf(intent.getStringExtra("com.ti2.okitoki.extra.COMMAND"));
			String json = intent.getStringExtra("com.ti2.okitoki.extra.CALL_INFO");
			CallInfo callInfo = json != null? JSUtil.json2Object(json, CallInfo.class) : null;
			
			switch(cmd){
			case PTTIntent.Command.I_PTT_START:
			{
				if(callInfo == null){
					Log.d(TAG, "procRuntimeCommand() - Invalid CallInfo!");
					return;
				}

				Call call = CallManager.getInstance(context).getCall(callInfo.getCallId(), "I_PTT_START");

				if(call == null){
					Log.d(TAG, "procRuntimeCommand() - Call Not Found!");
					return;
				}

				// Setting the picker updated and clearing the runtime call before the swap keeps
				// the runtime panel from still showing this call.
				if(call.getChannel().isTypePTT1To1() == true){
					ChannelPicker.getInstance(context).setUpdated(true, "procRuntimeCommand/1To1");
					runtimeUI.clearCall("procRuntimeCommand/1To1");
					replaceUI(oneUI);
				} else {
					replaceUI(runtimeUI);

					// With main power on and location on, a disabled position share raises popup
					// 18; when sharing is on but location services are off, popup 16 is raised
					// instead.
					if(!VariantManager.isISW() && PTTSettings.getInstance(context).getMainPower() == true){
						if(PTTSettings.getInstance(context).getLocationOnOff() == true){
							if(PTTSettings.getInstance(context).getPositionShared() == false){
								Log.w(TAG, "PositionShared Not Enabled!");
								PopupManager.getInstance(context).startPTTPopup(18, null, null, TAG);
							}else{
								if(!LocationUtil.getInstance(context).isLocationEnabled(false)){
									Log.w(TAG, "GPSSetting Not Enabled!");
									PopupManager.getInstance(context).startPTTPopup(16, null, null, TAG);
								}
							}
						}
					}

					ChatManager.getInstance(context).deleteOldChatData();
				}

				// Reached by both branches, so a started PTT call always leaves the bottom sheet
				// hidden.
				bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
			}
			break;
			default: break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one custom view per tab from the normal-icon array's length, so the layout must
	 * provide at least that many tabs. At start a tab has no Boolean tag, so its icon is normal
	 * unless power is off or a forced channel is running.
	 */
	public final void setupTabIcons() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for(int i = 0 ; i < TAB_ICON_RESID_LIST_NORMAL.length ; i++) {
					View tabView = getLayoutInflater().inflate(R.layout.main_menu_icon_view, null);

					View iconView = tabView.findViewById(R.id.iv_tab_icon);
					setTabIconIsEnable(iconView, i);

					getTabLayout(MainActivity.this).getTabAt(i).setCustomView(tabView);

				}
			}

		});

	}

	/**
	 * Reapplies icon and title state to every tab after a power or forced-channel change. It reads
	 * each tab's custom view, so it must run after setupTabIcons; posting through the same handler
	 * keeps that order.
	 */
	public void updateAllTabIconIsEnable(){
		Log.d(TAG, "[updateAllTabIconIsEnable] ");

		handler.post(new Runnable() {
			@Override
			public void run() {
				for(int i = 0 ; i < getTabLayout(MainActivity.this).getTabCount() ; i++) {
					View tabView =
							getTabLayout(MainActivity.this).getTabAt(i).getCustomView();
					View iconView = tabView.findViewById(R.id.iv_tab_icon);
					setTabIconIsEnable(iconView, i);
					TextView textView = (TextView)tabView.findViewById(R.id.tv_tab_title);
					setTabTextIsEnable(textView, i);
				}
			}
		});

	}
	/**
	 * Picks the icon by priority: power off disables every tab; a forced channel disables all but
	 * chatting; otherwise a Boolean tag of true gives the selected icon and false or no tag the
	 * normal one. Both disabled cases also store false in the tag, so once the restriction lifts
	 * the tab shows normal until selected again.
	 */
	public void setTabIconIsEnable(View view, int index){


		if(PTTSettings.getInstance(MainActivity.this).getMainPower() == false){
			tabLayout.getTabAt(index).setTag(false);
			view.setBackgroundResource(TAB_ICON_RESID_LIST_DISABLE[index]);

		}else if(PTTSettings.getInstance(MainActivity.this).isForceChannelRunning() && index != MAIN_TAB_INDEX_CHATTING ) {
			tabLayout.getTabAt(index).setTag(false);
			view.setBackgroundResource(TAB_ICON_RESID_LIST_DISABLE[index]);
		}else{

			TabLayout.Tab selectTab = getTabLayout(MainActivity.this).getTabAt(index);
			if(selectTab.getTag() != null && selectTab.getTag() instanceof Boolean){
				if(((Boolean)selectTab.getTag()) == true) {
					view.setBackgroundResource(TAB_ICON_RESID_LIST_SELECT[index]);
				}else{
					view.setBackgroundResource(TAB_ICON_RESID_LIST_NORMAL[index]);
				}
			}else{

				view.setBackgroundResource(TAB_ICON_RESID_LIST_NORMAL[index]);
			}
		}
	}
	/**
	 * 탭의 Text 를 Normal, Selected, Disable 상태에 맞게 변경.
     */
	public void setTabTextIsEnable(TextView textView, int index){
		Log.d(TAG, "[setTabTextIsEnable] ");
		// The title is rewritten on every call; the colour follows the same priority as
		// setTabIconIsEnable but the tab's tag is only read here, never written.
		textView.setText(context.getResources().getString(TAB_TEXT_RESID_LIST_TITLE[index]));

		if(PTTSettings.getInstance(MainActivity.this).getMainPower() == false){
			textView.setTextColor(context.getResources().getColor(R.color.color_main_tab_disable));

		}else if(PTTSettings.getInstance(MainActivity.this).isForceChannelRunning() && index != MAIN_TAB_INDEX_CHATTING ) {
			textView.setTextColor(context.getResources().getColor(R.color.color_main_tab_disable));
		}else{

			TabLayout.Tab selectTab = getTabLayout(MainActivity.this).getTabAt(index);
			if(selectTab.getTag() != null && selectTab.getTag() instanceof Boolean){
				if(((Boolean)selectTab.getTag()) == true) {
					textView.setTextColor(context.getResources().getColor(R.color.color_main_tab_selected));
				}else{
					textView.setTextColor(context.getResources().getColor(R.color.color_main_tab_normal));
				}
			}else{

				textView.setTextColor(context.getResources().getColor(R.color.color_main_tab_normal));
			}
		}
	}

	/**
	 * Applies the selected icon and colour without checking power or forced channel; selectTab
	 * makes those checks before calling it. The true tag it stores is what the enable helpers
	 * later read as selected.
	 */
	public void updateTabIconImgStatusSelect(TabLayout.Tab tab){
		int nTabIndex = tab.getPosition();
		Log.d(TAG, "[updateTabIconImgStatusSelect] nTabIndex:" + nTabIndex);
		View tabView = tab.getCustomView();
		View iconView = tabView.findViewById(R.id.iv_tab_icon);
		iconView.setBackgroundResource(TAB_ICON_RESID_LIST_SELECT[nTabIndex]);
		TextView textView = (TextView)tabView.findViewById(R.id.tv_tab_title);
		textView.setTextColor(context.getResources().getColor(R.color.color_main_tab_selected));
		tab.setTag(true);
	}

	/**
	 * Returns without change when power is off, or during a forced channel for any tab but
	 * chatting, so the tab keeps its current tag and visuals in those cases.
	 */
	public void updateTabIconImgStatusUnselect(TabLayout.Tab tab){

		if(PTTSettings.getInstance(context).getMainPower() == false){
			Log.d(TAG, "onTabUnselected() - Power off");
			return;
		}
		// 강제 채널 동작 중에는 채팅 탭 외의 탭 아이콘을 변경하지 않음
		if(PTTSettings.getInstance(context).isForceChannelRunning() && tab.getPosition() != MAIN_TAB_INDEX_CHATTING) {
			Log.d(TAG, "onTabUnselected() - ForceChannelNow");
			return;
		}
		int nTabIndex = tab.getPosition();
		Log.d(TAG, "[updateTabIconImgStatusUnselect] nTabIndex:" + nTabIndex);

		View tabView = tab.getCustomView();
		View iconView = tabView.findViewById(R.id.iv_tab_icon);
		iconView.setBackgroundResource(TAB_ICON_RESID_LIST_NORMAL[nTabIndex]);
		TextView textView = (TextView)tabView.findViewById(R.id.tv_tab_title);
		textView.setTextColor(context.getResources().getColor(R.color.color_main_tab_normal));
		tab.setTag(false);

	}
	
	/**
	 * The current panel gets the key first; the default activity handling runs only when the panel
	 * does not consume it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown()");
		return currentUI.onKeyDownEvent(keyCode, event, TAG) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyUp()");
		return currentUI.onKeyUpEvent(keyCode, event, TAG) || super.onKeyUp(keyCode, event);
	}

	
	@Override
	public void onUserLeaveHint(){
		super.onUserLeaveHint();
	}

	/**
	 * An intent delivered to the running instance takes the same path as the launch intent.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		processIntent(intent, "onNewIntent()");
	}


	
	/**
	 * Shows the loading overlay and sends a logout request. A nonzero return from logout means the
	 * request was not sent, so the overlay is hidden at once. In the response, a failure shows a
	 * popup that finishes the activity on confirm, and only a 200 code leads to the login screen;
	 * other success codes only hide the overlay.
	 */
	public void logout(){
		Log.d(TAG, "logout: ");
		
		showLoading(true, "logout()");
		
		if(BSSManager.getInstance(context).logout(new ResponseListener() {
			@Override
			public void onResponse(HttpResponse res, Object request) {
				int code = res.getCode();
				
				// The response can arrive after the activity is destroyed; returning here keeps
				// the callback from touching its views.
				if (isDESTROYED())
					return;

				hideLoading("logout()");

				if (!res.isEOK()) {
					showFinishPopupWindow(PTTUtil.reason2String(res.getHttpReason()));
					return;
				}

				if (code == 200) {
					backToLogin();
				}
			}	
		}) != 0){		
			hideLoading("EnterPriseLoginActivity/doEnterpriseLogin()");
		}
	}

	/**
	 * Clears the join-completed flag, opens the flavor's certification screen with flags that
	 * clear activities above it in the task, then finishes this activity.
	 */
	public void backToLogin(){
		Intent login  = null;
		PTTSettings.getInstance(context).setJoinCompleted(false);

		if(PTTConfig.isFlavorSmcon()) {
			login = new Intent(context, QrcodeCertificationActivity.class);
		} else {
			login = new Intent(context, CertificationAccountActivity.class);
		}

		login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(login);
		actFinish();
	}

	/**
	 * Shows the forced-join notice once: the stored flag is cleared only after the popup starts,
	 * so a missing call or an exception leaves it set for the next check. For channel number 5
	 * titled Ops the text is "CH5 Ops " followed by the bcp_forced_join string.
	 */
	public void checkBCPForceJoinPopup() {
		boolean bPopup = PTTSettings.getInstance(context).getBCPForcedJoinPopup();
		Log.i(TAG, "[checkBCPForceJoinPopup] bPopup:" + bPopup);
		if (bPopup) {
			try {
				Call call = CallManager.getInstance(context).getCall("talkReq");
				if (call == null) {
					Log.e(TAG, "checkBCPForceJoinPopup() - call is NULL!");
					return;
				}
				String title = call.getChannelWrapper().getChannel().getTitle();
				String info = "CH" + call.getChannelWrapper().getChannel().getNumber() + " " + title + " "
						+ context.getResources().getString(R.string.bcp_forced_join);
				Log.i(TAG, "[checkBCPForceJoinPopup] bPopup info :" + info);
				CommonPopupActivity.startBCPForceJoinedInfoPopupActivity(context, info);
				PTTSettings.getInstance(context).setBCPForcedJoinPopup(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the UI thread through freezeArea.post; hides the overlay and stops the spinner, with
	 * any view exception caught and printed.
	 */
	public final void dismissLoadingOnUi(){
		try{
			
			freezeArea.setVisibility(View.GONE);
			loadingImage.clearAnimation();
			
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Runs from a runnable posted by showLoading. If hideLoading ran in between, loading is
	 * already false and the overlay is not shown; for example show then hide in the same frame
	 * posts start then dismiss, and start returns early.
	 */
	public final void startLoading2(){		
		try{
			
			if(loading == false){
				Log.d(TAG, "startLoading() - canceled!");
				return;
			}
						
			loadingImage.setAnimation(loadingAnimation);
			loadingImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			loadingImage.startAnimation(loadingAnimation);

			freezeArea.setVisibility(View.VISIBLE);
			
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	/**
	 * Reads the overlay's visibility, not the loading flag, so it is false between showLoading and
	 * its posted start.
	 */
	public boolean isLoading() {
		return freezeArea.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears the focused channel before the panel resumes.
		CurrentManager.getInstance(context).setFocusedChannel(null, "onResume");
		currentUI.onResume();

		// The soft bar badge shows the total count of new chat messages, for example 3 shows "3",
		// and hides at 0.
		int count = RoomDBAPI.getNewMsgCountAll();

		// 채팅 신규 메세지 badge 갱신
		if(count > 0) {
			softBarArea.tv_new_message_badge.setText(Integer.toString(count));
			softBarArea.tv_new_message_badge.setVisibility(View.VISIBLE);
		} else {
			softBarArea.tv_new_message_badge.setVisibility(View.GONE);
		}

		MediaButtonManager.getInstance(context).createMediaSession();

		// Logs available and total memory; the returned info is not used here.
		getAvailableMemory();
	}
	/**
	 * When a phone call is active, the in-call popup is shown and true is returned so callers can
	 * stop their action.
	 */
	public boolean checkInCall() {
		if(OEMCallManager.isInCall(context)) {
			PopupManager.getInstance(context).showUseInOemCall(getActivity());
			return true;
		}
		return false;
	}

	public final ActivityManager.MemoryInfo getAvailableMemory() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		Log.i(TAG, "[getAvailableMemory] availMemory:" + memoryInfo.availMem + ", totalMemory:" + memoryInfo.totalMem);
		return memoryInfo;
	}

	@Override
	public void onStart() {
		super.onStart();
		currentUI.onStart();
	}

	/**
	 * Requests the favorite channel list with the stored credentials. On success the favorites map
	 * is cleared and refilled from the sid list carried on the request object handed back to the
	 * listener; each sid is looked up first with false and then with true, and a sid with no
	 * channel is skipped. A failed response leaves the previous favorites untouched.
	 */
	public void ChannelFavoriteSync(){

		ALog.debug(this, "ChannelFavoriteSync()");

		JSBssFavoriteReqBody reqBody = new JSBssFavoriteReqBody();
		reqBody.setBssId(PTTSettings.getInstance(context).getBssId());
		reqBody.setBssPwd(PTTSettings.getInstance(context).getBssbssPwd());
		reqBody.setCpCode(PTTSettings.getInstance(context).getCpCode());

		BSSManager.getInstance(context).favoriteInfo(reqBody, new ResponseListener() {

			@Override
			public void onResponse(HttpResponse response, Object request) {

				ALog.debug(this, "onResponse() response=[%s]", response.getContents());

				if (response.isFAIL()) {
					Log.v(TAG, "failed! - " + response.toDisplay());
					return;
				}

				// Cleared before the loop, so a successful response with no sids leaves the
				// favorites empty.
				ChannelManager.getInstance(getContext()).getmMyFavoriteChannelList().clear();

				for (int sid : ((JSBssFavoriteReqBody)request).getSidInfo()) {

					ChannelObject channel = ChannelManager.getInstance(getContext()).getMyChannel(sid, false);
					if (channel == null) {
						channel = ChannelManager.getInstance(getContext()).getMyChannel(sid, true);
					}
					if (channel == null) {
						continue;
					}

					ChannelManager.getInstance(getContext()).getmMyFavoriteChannelList().append(sid, channel);

				}
			}
		});

	}
	
	/**
	 * Loads the department member table before sending the request so the response can write
	 * favorites into it. Only a response that is not failed and has code 200 updates favorites,
	 * using the member id list carried on the request object.
	 */
	public void FavoriteMemberSync(){

		JSBssFavoriteMemberReqBody reqBody = new JSBssFavoriteMemberReqBody();

		reqBody.setCpCode(settings.getCpCode());
		reqBody.setBssId(settings.getBssId());
		reqBody.setBssPwd(settings.getBssbssPwd());
		
		departmentMember = DatabaseManager.getInstance(MainActivity.this).getDepartMember();

				BSSManager.getInstance(context).favoriteMemberInfo(reqBody, new ResponseListener() {


			@Override
			public void onResponse(HttpResponse response, Object request) {

				if (response.isFAIL()) {
					Log.v(TAG, "failed! - " + response.toDisplay());
					return;
				}

				if(response.getCode()==200) {

					Log.d(TAG, "dev - getFavoiteMemberInfo " + JSUtil.json2String(response.getContents()));
					
					ArrayList<Long> update_list = ((JSBssFavoriteMemberReqBody)request).getMemberInfo();
					getDepartmentMember(MainActivity.this).updateFavorites(update_list);

					Log.d(TAG, "dev - update_list: " + ((JSBssFavoriteMemberReqBody)request).getMemberInfo());
				}
			}
		});
	}

	/**
	 * Requests the organization update for the company with an empty department tag. On a 200
	 * response whose request is an update result, it stores the company info in settings, writes
	 * the organization to the database, syncs favorite members outside the Smcon flavor, and
	 * refreshes the contact list. The sync time is stored for any successful response, including
	 * codes other than 200.
	 */
	public void OrgizationSync() {

		// 동기화 중복 요청 방지
		if(organizationSyncing)
			return;
		
		ALog.debug(this, "OrgizationSync()");
		organizationSyncing = true;
		
		JSBssOrganizationBody reqBody = new JSBssOrganizationBody();

		reqBody.setCpCode(settings.getCpCode());
		reqBody.setBssId(settings.getBssId());
		reqBody.setBssPwd(settings.getBssbssPwd());
		reqBody.setDpTag("");



		BSSManager.getInstance(context).checkOrganiztionUpdate("all", reqBody, new ResponseListener() {


			@Override
			public void onResponse(HttpResponse response, Object request) {

				// Cleared before the destroyed and failure checks, so a later call can start a new
				// sync whatever the outcome.
				setOrganizationSyncing(MainActivity.this, false);
				
				if(isDESTROYED()) return;

				if(!response.isEOK()){

 					return;

				}

				if(response.getCode()==200 && request instanceof JSBssOrganizationUpdateRes) {

					JSBssOrganizationUpdateRes res = (JSBssOrganizationUpdateRes) request;

					JSBssOganizationCpInfoValue cpInfoValue = res.getCpInfo();

					// Without company info the stored tag, management flag and admin flag keep
					// their old values, while the organization is still written.
					if (cpInfoValue != null){
						
						String DpTag = cpInfoValue.getDpTag();
						getSettings(MainActivity.this).setDpTag(DpTag);
						getSettings(MainActivity.this).setCpOrgManageFlag(cpInfoValue.getCpOrgManageFlag());

						getSettings(MainActivity.this).setActiveAdmin(cpInfoValue.getActiveAdmin());
					}
					
					DatabaseManager.getInstance(getActivityContext(MainActivity.this)).insertOrization(res);
					if(!PTTConfig.isFlavorSmcon())
						FavoriteMemberSync();

					// Posted to the main looper so the contact refresh runs on the UI thread
					// whichever thread delivered the response.
					new Handler(MainActivity.this.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							getBottomSheet(MainActivity.this).getBottomSheetAreaSection().getContactSection().refreshContact();
						}
					});
				}

				String date = DateUtil.toFormatString("yyyy.MM.dd HH:mm");
				PTTSettings.getInstance(getActivityContext(MainActivity.this)).setOrganizationSyncTime(date);

			}
		});

	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		
		// Both panels get onDestroy even though only the runtime panel got onCreate from this
		// activity.
		runtimeUI.onDestroy();
		oneUI.onDestroy();
		if(!DisplayUtil.isHighDpi(context) && !VariantManager.isISW()) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(volumeKeyReceiver);
			if(volumeDialog != null) releaseVolumeDialog();
		}

		// appEventReceiver was registered twice in onCreate, with LocalBroadcastManager and with
		// the context, so both registrations are removed here.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(appEventReceiver);
		unregisterReceiver(appEventReceiver);
		PeripheralManager.getInstance(context).removeListener(mPeripheralListener, "onDestroy()");
		PeripheralManager.getInstance(context).stop("onDestroy");
		PeripheralConnectCheckManager.getInstance(context).stopCheckStatus();

		// Resets the main UI type that replaceUI set, before the base class destroys the activity.
		CurrentManager.getInstance(context).setMainUIType(PTTDefine.MAIN_UI_TYPE.I_NONE, "onDestroy()");

		super.onDestroy();
	}
	
	/**
	 * Shows a popup whose left-click handler dismisses it and finishes the activity, while the
	 * right-click handler does nothing. show runs through runOnUiThread because this is called
	 * from network response callbacks.
	 */
	public final void showFinishPopupWindow(String msg){

		final CommonPopupWindow popup = new CommonPopupWindow(this,  findViewById(R.id.ID_ROOT), 
				  															 getString(R.string.common_title_00),
				  															 msg, 
				  															 null, 
				  															 getString(R.string.common_button_confirm), 
				  															 null);
		popup.setListener(new CommonPopupWindow.IPopupListener(){

			@Override
			public void onLeftClick() {
				popup.dismiss();
				MainActivity.this.finish();
			}
			
			@Override
			public void onRightClick() {
				
			}
		});
		
		runOnUiThread(new Runnable(){			
			public void run() {
				popup.show();				
			}
		});	
	}

	/**
	 * Does nothing when no push id is stored. Otherwise it sends the id with type 1, and only a
	 * 200 response marks the push state as registered; a failure is logged and the state is left
	 * unchanged.
	 */
	public final void registerGcmId() {
		Log.i(TAG, "doCheckGCM() - state: " + settings.getGcmState() + ", GcmId: " + settings.getGcmId());
		if(TextUtils.isEmpty(settings.getGcmId())){
			return;
		}
		
		ProvisionManager.getInstance(this).putPushId(1, settings.getGcmId(), new ProvisionManager.Listener() {
			@Override
			public void onResponse (HttpResponse response) {
				if(response.isFAIL()){
					Log.e(TAG, "fail to putPushId - " + response.toDisplay());
					return;
				}

				if(response.getCode()==200) {
					Log.i(TAG, "--------- putPushId() --------------: success Put GcmID:" + getSettings(MainActivity.this).getGcmId());
					getSettings(MainActivity.this).setGcmState(true);

				}
			}
		});
	}

	/**
	 * bCancelable is only logged. The flag is set now and the overlay is shown later on the UI
	 * thread, which lets a hide issued before the post runs cancel it.
	 */
	@Override
	public void showLoading(boolean bCancelable, String f){
		Log.d(TAG, "showLoading() - f: " + f + ", cancelable: " + bCancelable);
		loading = true;
		freezeArea.post(new Runnable() {
			@Override
			public void run() {
				startLoading2();
			}
		});
	}

	/**
	 * Clears the listener before releasing so the dialog no longer calls into the current panel,
	 * and nulls the field so initVolumeDialog can build a new one and volumeKeyReceiver skips it.
	 */
	public final void releaseVolumeDialog(){
		if(volumeDialog != null){
			volumeDialog.setVolumeControlDialogListener(null);
			volumeDialog.releaseDialog();
			volumeDialog = null;
		}
	}


	@Override
	public void hideLoading(String f) {
		Log.d(TAG, "hideLoading() - f: " + f);
		// Clearing the flag first cancels a start that is still queued.
		loading = false;
		freezeArea.post(new Runnable() {
			@Override
			public void run() {
				dismissLoadingOnUi();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 접힌 BottomSheet 바깥을 터치하면 숨김
		if(event.getAction() == MotionEvent.ACTION_DOWN
				&& bottomSheet.getSheetBehavior().getState() == BottomSheetBehavior.STATE_COLLAPSED) {
			Rect bottomSheetRect = new Rect();
			ViewGroup viewGroup = (ViewGroup) findViewById(R.id.bottom_sheet);
			viewGroup.getGlobalVisibleRect(bottomSheetRect);
			int touch_x = (int) event.getRawX();
			int touch_y = (int) event.getRawY();

			if (!bottomSheetRect.contains(touch_x, touch_y)) {
				bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Back is handled in steps: a visible overlay is dismissed, then an open sheet is hidden,
		// then a non-runtime panel returns to the runtime panel, and only otherwise does the app
		// go to the home screen.
		if (isLoading()) {
			hideLoading("onBackPressed()");
			return;
		}

		try{
			if(bottomSheet.getSheetBehavior().getState() != BottomSheetBehavior.STATE_HIDDEN){
				bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
				return;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		// The leaving panel gets onBackPressed before it is swapped out.
		if(!runtimeUI.equals(currentUI)){
			currentUI.onBackPressed();
			replaceUI(runtimeUI);
			return;
		}
		
		// Both power states send the app to the home screen.
		if(settings.getMainPower() == true){		
			AppUtils.goToHome(context);
		} else {
			AppUtils.goToHome(context);
		}		
	}

	@Override
	public void onClick(View v) {
		// Only the soft bar PTT icon is handled; it shows the runtime panel.
		switch(v.getId()){
			case R.id.iv_softbar_ptt:
				replaceUI(this.runtimeUI);
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		currentUI.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		currentUI.onStop();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Logs the three running memory levels and takes no other action.
		if (level == TRIM_MEMORY_RUNNING_MODERATE || level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_CRITICAL) {
			Log.e(TAG, "[onTrimMemory]TRIM_MEMORY_RUNNING_MODERATE | TRIM_MEMORY_RUNNING_LOW | TRIM_MEMORY_RUNNING_CRITICAL");
		}
	}


	@Override
	public BaseUI getBaseUI(int index) {
		// The index is ignored; the runtime panel is always returned.
		return runtimeUI;
	}

	public TabLayout getmTab() {
		return tabLayout;
	}

	@Override
	public synchronized void replaceUI(BaseUI ui) {
		// Swaps the panel shown in uiContainer: the old one is removed and told onReplace(false),
		// then the new one is added full size, told onReplace(true) and its UI type is passed to
		// CurrentManager. Passing the current panel again changes nothing, and on the first call
		// there is no old panel to remove.
		Log.d(TAG, "replaceUI() - ui: " + ui);
		if (ui.equals(currentUI)) {
			Log.w(TAG, "replaceUI() - the New UI equals Old");
			return;
		}
		BaseUI oldUI = currentUI;
		if (oldUI != null) {
			uiContainer.removeView(oldUI);
			oldUI.onReplace(false);
		}
		currentUI = ui;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		uiContainer.addView(currentUI, params);
		currentUI.onReplace(true);
		CurrentManager.getInstance(context).setMainUIType(currentUI.getUIType(), "replaceUI()");
	}

	// 검색어가 항목의 이름 또는 번호와 일치하는지 확인
	public static boolean compare(Object value, String query){

		// Matching by type: a channel on its title; an organization entry on its name, plus a
		// department on its code as a decimal string (code 1203 is matched as "1203") or a member
		// on its employee name; a member object on name or mdn; a department member on employee
		// name or call number. Null or any other type gives false.
		if(value!=null && value instanceof ChannelObject){
			ChannelObject channel = (ChannelObject)value;
			if(StringMatchUtil.findHangulMachedString(channel.getTitle(), query)) {

				return true;
			}

		}else if(value!=null && value instanceof Organization){
			Organization org = (Organization)value;

			if(StringMatchUtil.findHangulMachedString(org.getName(), query)){
				return true;
			}
			if (value instanceof OrgDepartment) {
				OrgDepartment department = (OrgDepartment)value;

				String strOrgData = Integer.toString(department.getmDepartment().getDpCode());

				if(StringMatchUtil.findHangulMachedString(strOrgData, query))
					return true;

			} else if (value instanceof OrgMember) {
				OrgMember member = (OrgMember)value;

				DepartmentMemberObject memberObject = member.getDepartmentMemberObject();

				if(memberObject != null &&
						(StringMatchUtil.findHangulMachedString(memberObject.getEmpName(), query)) ){

					return true;
				}
			}
		} else if(value!=null && value instanceof MemberObject){
			MemberObject member = (MemberObject)value;

			if(StringMatchUtil.findHangulMachedString(member.getName(), query)) {

				return true;
			}else if(StringMatchUtil.findHangulMachedString(member.getMdn(), query)) {

				return true;
			}
		}else if(value!=null && value instanceof DepartmentMemberObject){
			DepartmentMemberObject member = (DepartmentMemberObject)value;

			if(StringMatchUtil.findHangulMachedString(member.getEmpName(), query)) {

				return true;
			}else if(StringMatchUtil.findHangulMachedString(member.getCallNumber(),query)) {
				return true;
			}
		}
		return false;
	}


	public static List<Object> getSearchList(List<?> allList,String query){
		// An empty or null query returns the same list object unfiltered; otherwise a new list
		// keeps matches in their original order.
		if(TextUtils.isEmpty(query)) {

			return (List<Object>) allList;
		}
		List<Object> searchList = new ArrayList<>();


		for(Object value : allList){
			if(compare(value, query)) {
				searchList.add(value);
			}
		}

		return searchList;
	}

	public static List<Object> getSearchListExtend(List<?> allList, String filter){
		// Departments are always dropped when a filter is given, but an empty filter returns the
		// input list with its departments.
		if(TextUtils.isEmpty(filter)){

			return (List<Object>) allList;
		}

		List<Object> filterList = new ArrayList<>();

		for(Object value : allList){
			if(value instanceof OrgDepartment) continue;
			if(compare(value, filter)){
				filterList.add(value);
			}
		}

		return filterList;
	}

	public final void selectTab(final TabLayout.Tab tab)
	{
		// Stops without touching the visuals when power is off, or when the current call's channel
		// type is 7 during a forced channel and the tab is not chatting. Otherwise the tab is
		// marked selected and its action runs.
		long tabSelectTime = System.currentTimeMillis();
		final Call curCall = CallManager.getInstance(getContext()).getCall("setCurrentChannel()");

		if( PTTSettings.getInstance(this.context).getMainPower() == false){
			Log.d(TAG, "onTabSelected() - Power off");
			return;
		}

		if(curCall != null) {
			Log.d(TAG, "dev -  tab.getPosition(): " + tab.getPosition());

			if(curCall.getChannel() != null && curCall.getChannel().getChannelType() == 7) {

				if (PTTSettings.getInstance(this.context).isForceChannelRunning() && tab.getPosition() != MAIN_TAB_INDEX_CHATTING) {
					return;
				}
			}
		}


		Log.d(TAG, "bottomTabSelected getPosition: " + tab.getPosition() + ", bottomSheet.getSheetBehavior().getState :" + bottomSheet.getSheetBehavior().getState());
		updateTabIconImgStatusSelect(tab);

		// With no current call the picked channel's sid is used, so the channel picker must hold a
		// channel whenever no call exists.
		long sid = curCall != null? curCall.getSid() : ChannelPicker.getInstance(context).getPickedChannel().getSid();

		switch (tab.getPosition()) {
			case MAIN_TAB_INDEX_HISTORY: {

				bottomSheet.setType(BottomSheetArea.TYPE_HISTORY);

				// Toggle rule for the three sheet tabs: a sheet that is neither hidden nor
				// expanded, such as collapsed, is hidden; a hidden sheet is expanded, and an
				// expanded one stays expanded with the new content type.
				if (bottomSheet.getSheetBehavior().getState() != BottomSheetBehavior.STATE_HIDDEN && bottomSheet.getSheetBehavior().getState() != BottomSheetBehavior.STATE_EXPANDED) {
					bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
				} else {
					bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
				}

				break;
			}

				case MAIN_TAB_INDEX_CHANNEL: {

				bottomSheet.setType(BottomSheetArea.TYPE_CHANNEL);

				if (bottomSheet.getSheetBehavior().getState() != BottomSheetBehavior.STATE_HIDDEN && bottomSheet.getSheetBehavior().getState() != BottomSheetBehavior.STATE_EXPANDED) {
					bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
				} else {
					bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
				}

				lastTabSelectTime = tabSelectTime;

				break;
			}
				case MAIN_TAB_INDEX_CONTACTS: {

				// Opening the contacts tab clears its badge before the sheet shows the contacts.
				updateTabContactBadge(View.GONE);

				bottomSheet.setType(BottomSheetArea.TYPE_CONTACT);

				if (bottomSheet.getSheetBehavior().getState() != BottomSheetBehavior.STATE_HIDDEN && bottomSheet.getSheetBehavior().getState() != BottomSheetBehavior.STATE_EXPANDED) {
					bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
				} else {
					bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
				}

				lastTabSelectTime = tabSelectTime;

				break;

			}
				case MAIN_TAB_INDEX_CHATTING:
					ALog.debug(this, "makeCurrentItem() = [%s]", curCall);
				// With no call and power on, the chatting tab only shows as selected and opens
				// nothing.
				if(curCall == null){
					if( PTTSettings.getInstance(getContext()).getMainPower() == false){
						ALog.debug(this, "getMainPower()=[%b]", PTTSettings.getInstance(getContext()).getMainPower());
						ToastUtil.show(getContext(), getContext().getResources().getString(R.string.common_error_poweroff_content));
						updateTabIconImgStatusUnselect(tab);
						return;
					}

				} else {
					// With a call, a message room is made for its channel and opened with request
					// code 11013; the tab's selected look is cleared after 1000 ms, and
					// onActivityResult for 11013 clears it again.
					ChatManager.getInstance(getContext()).createMessageRoom(curCall.getChannel(), System.currentTimeMillis());

					PTTIntent.startRoomActivityForResult(MainActivity.this, 11013, sid, true, false, "onItemClick() history");

					new Handler().postDelayed(new Runnable() {
						public void run() {
							updateTabIconImgStatusUnselect(tab);

						}
					}, 1000);
				}
				break;
		}
	}

	@Override
	public void onTabSelected(final TabLayout.Tab tab) {
		selectTab(tab);
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		Log.d(TAG, "onTabUnselected getPosition: " + tab.getPosition());
		// The same power and forced-channel checks as updateTabIconImgStatusUnselect decide
		// whether the leaving tab changes.
		updateTabIconImgStatusUnselect(tab);

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
			Log.d(TAG, "onTabReselected getPosition: " + tab.getPosition());
			// Tapping the selected tab reopens a hidden sheet through selectTab; otherwise it
			// hides the sheet and clears the selected look, while TabLayout still keeps the tab
			// selected.
			if(bottomSheet.getSheetBehavior().getState() == BottomSheetBehavior.STATE_HIDDEN){
				selectTab(tab);
			}else{
				bottomSheet.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
				updateTabIconImgStatusUnselect(tab);
				Log.d(TAG, "onTabUnselected: " + tab.getText());


			}
	}

	/**
	 * The contacts badge flag goes to both panels and to the contacts tab, so all three stay in
	 * step.
	 */
	public void updateContactBadge(boolean isVisible){

		runtimeUI.updateContactBadge(isVisible);
		oneUI.updateContactBadge(isVisible);

		updateTabContactBadge(isVisible? View.VISIBLE : View.GONE);
	}


	public void updateTabHistoryBadge(final String f) {
		Log.d(TAG, "updateTabHistoryBadge() - f: " + f);
		// The new-message check runs 500 ms later on a Handler bound to the calling thread's
		// looper, so this must be called from a looper thread such as the UI thread; f is only
		// logged.
		final TabLayout.Tab tab = getmTab().getTabAt(MainActivity.MAIN_TAB_INDEX_HISTORY);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if(RoomDBAPI.hasNewMsg() == true) {
					tab.getCustomView().findViewById(R.id.iv_tab_icon_new_badge).setVisibility(View.VISIBLE);
				} else {
					tab.getCustomView().findViewById(R.id.iv_tab_icon_new_badge).setVisibility(View.GONE);
				}
			}
		}, 500);

	}

	/**
	 * Delayed form: applies the badge 500 ms later on a Handler bound to the caller's looper. The
	 * int overload below sets the visibility at once.
	 */
	public void updateTabContactBadge(final String f, final boolean isVisible){

		Log.d(TAG, "updateTabContactBadge() - f: " + f + ", needBadge:" + isVisible);
		final TabLayout.Tab tab = getmTab().getTabAt(MainActivity.MAIN_TAB_INDEX_CONTACTS);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				tab.getCustomView().findViewById(R.id.iv_tab_icon_new_badge).setVisibility(isVisible? View.VISIBLE : View.GONE);
			}
		}, 500);
	}
	public void updateTabContactBadge(final int visibility){
		Log.d(TAG, "updateTabContactBadge() - isVisible: " + (visibility == View.VISIBLE));

		final TabLayout.Tab tab = getmTab().getTabAt(MainActivity.MAIN_TAB_INDEX_CONTACTS);
		tab.getCustomView().findViewById(R.id.iv_tab_icon_new_badge).setVisibility(visibility);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The current panel sees every result first, then the base class, then the cases below.
		currentUI.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		IntentUtil.show(TAG, "MainActivity", data);
		ALog.debug(this, "onActivityResult() requestCode=[%d], resultCode=[%d]", requestCode, resultCode);
		switch(requestCode) {

			// Results 11006 and 11007 carry the selected contact ids under "select". An empty or
			// missing list shows a toast; otherwise each id is resolved from the database and a
			// call is started. A null data intent throws inside the try and is only printed.
			case 11006:
			case 11007:
			try {
				List<ContactObject> members = new ArrayList<ContactObject>();
				List<Long> selectMembers = (ArrayList<Long>) data.getSerializableExtra("select");
				if(selectMembers == null || selectMembers.size() == 0) {
					PopupManager.getInstance(getContext()).showToast(R.string.popup_error_no_call_member);
					return;
				} else {
					for(Long contactId : selectMembers) {
						members.add(DatabaseManager.getInstance(getContext()).getContact(contactId));
					}
				}
				startVoIPCall5(requestCode, members);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

			case 11012:
				// For 11012 and 11013, a result of RESULT_OK or the same code clears the selected
				// look of the selected tab.
				if(resultCode == RESULT_OK || resultCode == 11012) {
					updateTabIconImgStatusUnselect(getmTab().getTabAt(getmTab().getSelectedTabPosition()));
				}
				break;
			case 11010:
				// For 11010, a result of RESULT_OK or 12004 tells the contact section that the
				// call stopped.
				if(resultCode == RESULT_OK || resultCode == 12004) {
					bottomSheet.getBottomSheetAreaSection().getContactSection().onStopCallEvent();
				}
				break;

			case 11013:
				if(resultCode == RESULT_OK || resultCode == 11013) {
					updateTabIconImgStatusUnselect(getmTab().getTabAt(getmTab().getSelectedTabPosition()));
				}
				break;

		}

	}


	/**
	 * Passed as the source tag to onKeyDownEvent so the panel can tell dialog-originated keys from
	 * activity keys.
	 */
	public static final String TAG_VOLUME_DIALOG = "from_vol_control_dialog";
	public VolumeControlDialog volumeDialog = null;
	/**
	 * Builds the dialog only while the field is null, so repeated calls keep the first instance. A
	 * touch jumps the current panel's volume to the touched progress; a volume up or down press is
	 * passed to the current panel, which decides whether it is handled, and every other key event
	 * is reported as handled.
	 */
	public final void initVolumeDialog(){

		if(volumeDialog == null){
			volumeDialog = new VolumeControlDialog();
			volumeDialog.init(context);
			volumeDialog.setVolumeControlDialogListener(new VolumeControlDialog.OnVolumeControlDialogListener() {
				@Override
				public void onTouch(int progress) {
					Log.d(TAG, "volume control dialog : on touch " + progress);
					getCurrentUI(MainActivity.this).onVolumeJump(progress);
				}

				@Override
				public void onProgressChanged(int progress) {
					Log.d(TAG, "volume control dialog : change progress " + progress);
				}

				@Override
				public boolean onKeyEvent(int keyCode, KeyEvent event) {
					Log.d(TAG, "volume control dialog : key event code=" + keyCode + ", action=" + event.getAction());
					boolean handle = true;

					if(event.getAction() == KeyEvent.ACTION_DOWN) {

						if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
							handle =  getCurrentUI(MainActivity.this).onKeyDownEvent(keyCode, event, TAG_VOLUME_DIALOG);
						} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
							handle =  getCurrentUI(MainActivity.this).onKeyDownEvent(keyCode, event, TAG_VOLUME_DIALOG);
						}
					}

					return handle;
				}
			});
		}
	}

	/**
	 * Forwards the wrapped volume-up and volume-down broadcasts to the dialog as key presses and
	 * ignores them once the dialog has been released.
	 */
	public BroadcastReceiver volumeKeyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IntentUtil.show(TAG, this.getClass().getSimpleName(), intent);
			String action = intent.getAction();
			if(action != null && action.equals(ACTION_VOLUP_KEYDOWN)){
				if(getVolumeDialog(MainActivity.this) != null) getVolumeDialog(MainActivity.this).onKeyDown(KeyEvent.KEYCODE_VOLUME_UP);

			} else if(action != null && action.equals(ACTION_VOLDOWN_KEYDOWN)){
				if(getVolumeDialog(MainActivity.this) != null) getVolumeDialog(MainActivity.this).onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN);

			}
		}
	};

	/**
	 * Starts a telephone call with the given contacts after permission and network checks; the
	 * resolved member list from checkMakingCall is joined into the call name, for example members
	 * A and B give "A, B". A nonzero network check shows a toast and stops.
	 */
	public final void startVoIPCall5(int requestCode, List<ContactObject> members) {

		Log.d(TAG, "startVoIPCall() - requestCode: "+requestCode);
		// Request 11006 makes mediaType 0. Any other code makes mediaType 2.
		int mediaType = requestCode == 11006? CallDefine.MEDIA_TYPE.I_AUDIO : CallDefine.MEDIA_TYPE.I_BOTH;

		// An exception from the permission check is printed and the call continues; only a false
		// result stops it.
		try {
			if (!PTTIntent.checkAuthPermissionAvailable(this, this, PTTIntent.getCheckTypeAuthPermissionForVoIP(requestCode, members.size())))
				return;
		} catch (Exception e) {
			e.printStackTrace();
		}


		if(Utils.checkCondition(MainActivity.this) != 0) {
			PopupManager.getInstance(MainActivity.this).showToast(getString(R.string.common_error_no_network));
			return;
		}

		final CallInfo callInfo = new CallInfo(CallDefine.CALL_KIND.I_TEL,mediaType);
		PopupManager.getInstance(this).checkMakingCall(this, callInfo, members, new PopupManager.CheckMakingCallListener() {

			@Override
			public void onMemberList(List<JSRmsMember> members) {

				// A null member list ends the flow without a call; the parameter shadows the
				// contacts list passed in.
				if(members == null)
					return;

				int sizeMemeber = members.size();
				Log.d(TAG, "startVoIPCall. memberList size : "+sizeMemeber);
				StringBuilder memberName = new StringBuilder();
				for(int i=0; i < sizeMemeber; i++){

					memberName.append(members.get(i).getName());
					if(i != (sizeMemeber -1))
						memberName.append(", ");
				}

				// The loading popup is hidden in the makeCall response for both outcomes, and a
				// failure also shows an error toast.
				LoadingPopupActivity.show(getContext(), "startVoIPCall");
				CallManager.getInstance(getContext()).makeCall(callInfo, memberName.toString(), -1, members, true, null, false, new ChannelManager.Listener() {

					@Override
					public void onResponse(HttpResponse response) {

						LoadingPopupActivity.hide(getContext(), "startVoIPCall");

						if (response.isFAIL()) {

							PopupManager.getInstance(getContext()).showToast(R.string.http_500_1);
						}
					}

				},TAG);
			}
		});
	}

}
