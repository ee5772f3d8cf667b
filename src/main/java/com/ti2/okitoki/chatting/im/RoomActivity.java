/*
 * Runs one chat room screen. It loads the room row from the local database using the RID extra. It
 * shows the room's messages through a cursor that depends on the selected tab. Text, photos,
 * videos, files, locations and contacts are sent through ImcsSender. A PTT hook area and a video
 * screen area are built in, and the bottom bar switches between the text input and the PTT
 * controls. Call, MBCP, audio and channel-state broadcasts update those controls. The room field
 * is shared state that lifecycle callbacks, receivers and server callbacks re-read, so onCreate
 * must set it and bind the views before any receiver or posted runnable uses them. Results from
 * pickers, the camera, the call member list and the popup menu all come back through
 * onActivityResult, keyed by the request-code constants.
 */
package com.ti2.okitoki.chatting.im;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.common.UUIDUtil;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.chatting.common.Util;
import com.ti2.okitoki.chatting.gcm.GcmNotifier;
import com.ti2.okitoki.chatting.ui.CameraSelectPopup;
import com.ti2.okitoki.chatting.ui.ContentsInfo;
import com.ti2.okitoki.chatting.ui.GalleryListInfo;
import com.ti2.okitoki.chatting.ui.RoomFileListActivity;
import com.ti2.okitoki.chatting.ui.RoomLocationActivity;
import com.ti2.okitoki.chatting.ui.RoomPhotoListActivity;
import com.ti2.okitoki.chatting.ui.RoomPopupMenuActivity;
import com.ti2.okitoki.chatting.ui.RoomVideoListActivity;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.common.OEMCallManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.MbcpEvent;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.common.data.MyHistoryMemberObject;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_DEPARTMENT_MEMBER;
import com.ti2.okitoki.database.TBL_OUTGOING;
import com.ti2.okitoki.database.TBL_ROOM;
import com.ti2.okitoki.database.TBL_ROOM_MEMBER;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomDetailValue;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomOpenByChatRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomOpenRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomSTTListRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomSTTListValue;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowRes;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileRes;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.ui.channel.ChannelCreateActivity;
import com.ti2.okitoki.ui.channel.view.BottomSheetAreaSection;
import com.ti2.okitoki.ui.common.CommonCallListActivity;
import com.ti2.okitoki.ui.contact.btob.ContactMemberInfoActivity;
import com.ti2.okitoki.ui.main.include.MainHookArea;
import com.ti2.okitoki.ui.main.include.MainScreenArea;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.okitoki.ui.widget.CustomOptionPopup;
import com.ti2.realtalk.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class RoomActivity extends ChattingBaseActivity {

	/**
	 * Action name and message-type values for the local broadcast that localReceiver handles. A
	 * sender puts one of the Type values under Data.MESSAGE_TYPE.
	 */
	public static class Broadcast {
		public static final String ROOM_ACTIVITY = "room_activity";

		/**
		 * localReceiver handles each value differently. REFRESH reloads members, the title and the
		 * messages. ROOM_CREATE only shows a toast. REFRESH_ONLY_MSG reloads the message list and
		 * schedules a scroll to the bottom.
		 */
		public static class Type {
			public static final int REFRESH = 1;
			public static final int ROOM_CREATE = 2;
			public static final int REFRESH_ONLY_MSG = 3;
		}
	}

	/**
	 * Intent extra keys. onCreate reads RID and IS_CHANNEL from the starting intent, and
	 * localReceiver reads MESSAGE_TYPE from refresh broadcasts.
	 */
	public static class Data {
		public static final String GID = "data_gid";
		public static final String RID = "data_rid";
		public static final String MESSAGE_TYPE = "message_type";
		public static final String MIME_TYPE = "mime_type";
		public static final String MEDIA_TYPE = "media_type";
		public static final String IS_CHANNEL = "is_channel";
		public static final String DELIVER_DATA = "deliver_data";
	}

	public static class Menu {
		public static final int CHATTING_LIST_POPUP_TYPE_TEXT = 1;
		public static final int CHATTING_LIST_POPUP_TYPE_RECEIVE_SCHEDULE = 2;
		public static final int CHATTING_LIST_POPUP_TYPE_SEND_SCHEDULE = 3;
		public static final int CHATTING_LIST_POPUP_TYPE_SEND_MEDIA = 4;
		public static final int CHATTING_LIST_POPUP_TYPE_SKT = 5;
	}

	/**
	 * Collects the iuid of every member in list order and asks the contact table for the matching
	 * contacts. syncRoomMembers looks up entries in the result by iuid rather than by position.
	 */
	public static List<ContactObject> toContactObjects(Context context, List<MemberObject> members) {
		ArrayList<Long> iuidList = new ArrayList<Long>();
		for (int i = 0; i < members.size(); i++) {
			iuidList.add(members.get(i).getIuid());
		}
		return DatabaseManager.getInstance(context).getMyContact().getContactList(iuidList);
	}

	/**
	 * Static hook that other screens can call to refresh an open room. It sends a REFRESH
	 * broadcast, which localReceiver turns into a member, title and message reload. A null context
	 * sends nothing.
	 */
	public static void updateRoom(Context context) {
		if (context != null) {
			Intent intent = new Intent(Broadcast.ROOM_ACTIVITY);
			intent.putExtra(Data.MESSAGE_TYPE, Broadcast.Type.REFRESH);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	/**
	 * Room categories returned by defineRoomType. A result of 0 (an unrecognised room type) is
	 * treated as invalid, and loadRoomById and onCreate close the screen on it.
	 */
	public static final int ROOM_DISABLE = -1;
	public static final int ROOM_CHANNEL = 1;
	public static final int ROOM_MSG = 2;
	public static final int ROOM_CALL = 3;

	public final int initialType = -1;

	/**
	 * Current room row. onResume, refreshRoomNameView, reloadRoom and loadRoomById replace it with
	 * a fresh read. Most handlers use its fields without a null check, so it must be set before
	 * they run.
	 */
	public TBL_ROOM room = null;

	public EditText inputEdit = null;
	/**
	 * Counts focus gains of inputEdit since the last focus loss. A loss resets it to 0, so only
	 * the first gain after a loss closes the menus.
	 */
	public int focusCount = 0;
	public LinearLayout mainContentLayout;
	public LinearLayout roomMainLayout;
	public ImageButton menuButton;
	public ImageButton sendButton = null;
	public TextView titleText;
	public TextView subTitleText;
	public TextView countText;
	public ImageButton pttButton = null;
	public ImageView backgroundView;
	public TBL_DEPARTMENT_MEMBER departMemberTable;

	/**
	 * Cached list size, filled once by updateRoomListSize from the laid-out ListView and stored
	 * through settings.
	 */
	public int roomListWidth;
	public int roomListHeight;

	public ListView listView = null;
	public PopupWindow bottomMenuPopup = null;
	/**
	 * Set to 1 when the input is focused or tapped, to 2 when the share menu opens, and to 0 when
	 * a share item is picked or the menu button closes the menu.
	 */
	public int menuState = 0;
	public PopupWindow moreMenuPopup = null;

	public RelativeLayout inputAreaLayout;
	public LinearLayout sendButtonLayout;
	public LinearLayout defaultTitleLayout;

	/**
	 * Recomputed on every layout pass by listenKeyboardLayout. The menu button uses
	 * keyboardVisible to decide whether the emoticon footer is shown, and the PTT button uses it
	 * to choose the delay before acting.
	 */
	public boolean keyboardVisible = false;
	public int lastKeyboardHeight = 0;
	public RelativeLayout pttLayout;
	public RelativeLayout screenLayout;
	public FrameLayout inputContainer;
	public FrameLayout inputFrame;
	public View pttMarginView;
	public RoomCursorAdapter cursorAdapter;
	/**
	 * Last cursor built by loadChatCursor. If a later query throws, this previous cursor is
	 * returned again.
	 */
	public Cursor chatCursor;
	/**
	 * Set by the join callbacks in checkAndJoinPtt. pttReceiver uses it on the next
	 * UPDATE_PTT_TYPE broadcast to show the PTT controls once, then clears it.
	 */
	public boolean pttJoined = false;

	/**
	 * 0 or 1, set through applyMimeType. In mode 0 the menu button toggles the share menu. In any
	 * other mode the menu button only switches back to mode 0.
	 */
	public int inputMode = 0;
	public Activity activity;
	/**
	 * Obtained once when the activity is constructed. It supplies the application context, the
	 * saved keyboard height and the cached list sizes.
	 */
	public PTTSettings settings = ChattingStorage.getInstance().getApiSettings();

	public final int stateDisable = -1;
	public final int stateNone = 0;
	public final int stateRadio = 1;
	public final int stateMsg = 2;
	public final int stateCall = 3;

	/**
	 * Selected filter tab: 0 all, 1 radio, 2 call, 3 message. It stays -1 until onCreate calls
	 * changedTab(0), and loadChatCursor branches on it.
	 */
	public int tabIndex = -1;
	public TextView allTab;
	public TextView radioTab;
	public TextView callTab;
	public TextView messageTab;

	public RequestManager imageLoader;

	public ImageView moreButton;
	public ImageView gotoPttButton;

	/**
	 * 콜버튼, 비디오버튼
	 */
	public LinearLayout mediaWrapper;
	/**
	 * Voice and video call buttons in the header. Both route through showMediaCallChoice, and
	 * updateViewByAuthPermission enables or disables them.
	 */
	public ImageView callButton;
	public ImageView videoButton;

	/**
	 * Passed to applyMimeType in onCreate. The value 1 selects input mode 0.
	 */
	public int mMimeType = 1;
	/**
	 * True when checkUnreadMessages finds more than 10 unread messages and a saved read position.
	 * The list then opens at the read position instead of the bottom, and scheduleBottomMove does
	 * not scroll.
	 */
	public boolean hereMessageOn = false;

	/**
	 * Set by buildCaptureUri just before a camera intent starts. They are read in onActivityResult
	 * because capture results carry no data of their own.
	 */
	public Uri captureUri = null;
	public String capturePath = null;
	public String captureName = null;
	/**
	 * True while the last row of the list is on screen. onScroll recomputes it, and it decides
	 * whether auto-scroll is turned back on when scrolling stops.
	 */
	public boolean lastFlag = false;

	/**
	 * Result of defineRoomType for the current room. A value of -1 disables the input controls,
	 * and ROOM_CALL makes onCreate convert the room through makeRoom.
	 */
	public int roomType = 0;

	/**
	 * Does real work only on its first call. It reads the ListView's measured size only while
	 * either cached value is still 0 and keeps whatever settings returns. onCreate posts it so
	 * that it runs after layout, because before layout the width and height are 0.
	 */
	public final void updateRoomListSize() {
		final int height;
		final int width;
		if (roomListWidth == 0 || roomListHeight == 0) {
			width = listView.getWidth();
			height = listView.getHeight();
		} else {
			return;
		}
		roomListWidth = settings.setRoomListWidth(width);
		roomListHeight = settings.setRoomListHeight(height);
	}

	/**
	 * Only stores and logs the mode. The menu button reads inputMode later to decide what a tap
	 * does.
	 */
	public final void applyInputMode(int mode) {
		Log.d("RoomActivity", "setInputMode : " + mode);
		this.inputMode = mode;
	}

	/**
	 * Request codes passed to startActivityForResult. onActivityResult dispatches on them,
	 * together with the two media button types.
	 */
	public static final int RESULT_CODE_PHOTO = 100;

	public static final int RESULT_CODE_SCHEDULE_LOCATION = 101;
	public static final int RESULT_CODE_SCHEDULE = 102;
	public static final int RESULT_CODE_GIFT = 103;
	public static final int RESULT_CODE_LOCATION = 104;
	public static final int RESULT_CODE_SCHEDULE_TIME = 105;
	public static final int RESULT_CODE_TNT = 106;
	public static final int RESULT_CODE_SCHEDULE_MODITY = 107;
	public static final int RESULT_CODE_TAKE_PHOTO = 108;
	public static final int RESULT_CODE_TAKE_VIDEO = 109;
	public static final int RESULT_CODE_TAKE_DELIVER = 110;
	public static final int RESULT_CODE_VIDEO = 111;
	public static final int RESULT_CODE_FILE = 112;
	public static final int RESULT_CODE_CONTACT = 113;
	public static final int RESULT_CODE_VOICE = 114;
	public static final int RESULT_CODE_VIDEO_CALL = 115;
	public static final int RESULT_CODE_POPUP_MENU = 116;
	public static final int RESULT_CODE_PLAY_RECORD = 117;

	/**
	 * Switches the bottom area back to text input by hiding the PTT layout, its margin view and
	 * the video screen. showPttMode does the reverse.
	 */
	public final void showInputLayout() {
		pttLayout.setVisibility(View.GONE);
		pttMarginView.setVisibility(View.GONE);
		screenLayout.setVisibility(View.GONE);
		inputFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * 홈 버튼 , 인풋박스, + 버튼
	 */
	public final void initViews() {
		// initViews runs near the end of onCreate, after pttLayout and mPttHookArea have been
		// created, because it hides the PTT layout and puts the hook area into idle.
		mainContentLayout = findViewById(R.id.llMain);
		emoticonFooter = findViewById(R.id.footer_for_emoticons);

		backgroundView = findViewById(R.id.ivBackground);

		// Uses the keyboard height saved in an earlier session, or the keyboard_height dimension
		// when none is stored (0). This lets the emoticon footer be sized before the keyboard has
		// ever been measured.
		float cHeight = settings.getKeyboardHeight();
		if (cHeight == 0) {
			cHeight = getResources().getDimension(R.dimen.keyboard_height);
		}
		applyKeyboardHeight((int)cHeight);

		ImageView view = findViewById(R.id.btBack);
		view.setFocusable(true);
		view.setOnClickListener(clickListener);

		menuButton = findViewById(R.id.btMenu);
		menuButton.setFocusable(true);
		menuButton.setOnClickListener(clickListener);

		defaultTitleLayout = findViewById(R.id.llDefaultTitle);
		inputAreaLayout = findViewById(R.id.rlInputArea);

		// The screen starts in text mode: the PTT controls and the video expand control are hidden
		// and the hook area is idle.
		pttLayout.setVisibility(View.GONE);
		findViewById(R.id.ll_video_expand_reduction).setVisibility(View.GONE);

		mPttHookArea.onIdle("init()");
		initBottomMenu();
	}

	/**
	 * Builds the share menu popup once. The menu button shows it and hideBottomMenu dismisses it.
	 * Its height is room_bottom_menu_height, the same amount the menu button adds as bottom
	 * padding to the message wrapper so the newest rows are not hidden under the popup.
	 */
	public final void initBottomMenu() {
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.activity_room_bottom_menu_popup, null);

		bottomMenuPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				settings.getContext().getResources().getDimensionPixelSize(R.dimen.room_bottom_menu_height), false);
		bottomMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		// All six share items send their clicks to shareClickListener, which picks the action by
		// view id.
		LinearLayout imageLayout = view.findViewById(R.id.room_share_image_layout);
		imageLayout.setOnClickListener(shareClickListener);
		LinearLayout photoLayout = view.findViewById(R.id.room_share_camera_layout);
		photoLayout.setOnClickListener(shareClickListener);
		LinearLayout videoLayout = view.findViewById(R.id.room_share_video_layout);
		videoLayout.setOnClickListener(shareClickListener);
		LinearLayout locationLayout = view.findViewById(R.id.room_share_location_layout);
		locationLayout.setOnClickListener(shareClickListener);
		LinearLayout phoneSealLayout = view.findViewById(R.id.room_share_file_layout);
		phoneSealLayout.setOnClickListener(shareClickListener);
		LinearLayout contactLayout = view.findViewById(R.id.room_share_contact_layout);
		contactLayout.setOnClickListener(shareClickListener);
	}

	/**
	 * Ignores heights of 100 px or less and heights equal to the current one. Otherwise it resizes
	 * the emoticon footer to match and saves the height for later sessions. For example, a layout
	 * pass that measures 840 px while keyboardHeight is 0 sets the footer to 840 px, and a second
	 * pass at 840 px changes nothing.
	 */
	public final void applyKeyboardHeight(int height) {
		if (height > 100 && height != keyboardHeight) {
			keyboardHeight = height;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
			emoticonFooter.setLayoutParams(params);
			if(settings != null){
				settings.setKeyboardHeight(height);
			}
		}
	}

	/**
	 * On the first focus gain after a loss, marks typing (menuState 1) and closes the more menu
	 * and the share menu. Further gains without a loss in between (focusCount 2, 3, and so on)
	 * leave the menus alone.
	 */
	public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				focusCount += 1;
				if (focusCount == 1) {
					menuState = 1;
					dismissMoreMenu();
					hideBottomMenu();
				}
			} else {
				focusCount = 0;
			}
		}
	};

	/**
	 * One listener for the header, tab, media, send and PTT buttons and for the input field; it
	 * dispatches on view id. The popup field holds the more-menu popup built by the last tap on
	 * the more button.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		CustomOptionPopup popup = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btMenu:
					// In input mode 0 the menu button toggles the share menu. In any other mode it
					// only resets the mode to 0.
					if (inputMode == 0) {
						if (!bottomMenuPopup.isShowing()) {
							menuState = 2;

							// The footer is shown only while the keyboard is down.
							// listenKeyboardLayout hides it again whenever a keyboard-sized gap
							// appears.
							if (keyboardVisible) {
								emoticonFooter.setVisibility(View.GONE);
							} else {
								emoticonFooter.setVisibility(View.VISIBLE);
							}
							// The popup is shown 200 ms later, after the keyboard hide below has
							// been requested. It pads the message wrapper by the menu height so
							// the list ends above the popup, and hideBottomMenu removes that
							// padding.
							emoticonFooter.postDelayed(new Runnable() {
								@Override
								public void run() {

									LinearLayout activity_message_wrapper = (LinearLayout)findViewById(R.id.ll_room_message_wrapper);

									Context context = settings.getContext();
									activity_message_wrapper.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.room_bottom_menu_height));

									bottomMenuPopup.showAtLocation(activity_message_wrapper, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
									menuButton.setImageResource(R.drawable.popup_btn_close_selector);

								}
							}, 200);

							hideSoftInput(inputEdit);
						} else {
							hideBottomMenu();
							menuState = 0;
						}
					} else {
						applyInputMode(0);
					}
					break;

				case R.id.btGotoPTT:
					// Joins PTT for this room once PopupManager's joining check succeeds.
					// checkJoinListener chooses between an existing call, a 1:1 call, a room join
					// and channel creation.
					PopupManager.getInstance(activity).checkJoiningPTT(activity, checkJoinListener);
					break;

				case R.id.etInput:
					// Tapping the input closes both menus and the emoticon footer so the keyboard
					// can use that space.
					menuState = 1;
					dismissMoreMenu();
					hideBottomMenu();
					emoticonFooter.setVisibility(View.GONE);
					Log.d("RoomActivity", "etInput onClick");
					break;

				case R.id.btBack:
					closeRoom();
					break;

				case R.id.btPtt:
					// Hides the keyboard first, then acts after a delay: 320 ms when the keyboard
					// was visible and 200 ms otherwise. An open share menu is closed before
					// onPttButtonClicked runs.
					Utils.hideSoftInput(RoomActivity.this, inputEdit);

					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (bottomMenuPopup.isShowing()) {
								hideBottomMenu();
							}

							onPttButtonClicked();
						}
					}, keyboardVisible == true ? 320 : 200);

					break;

				case R.id.btMore:

					// Taps are ignored while the more button is hidden. onCreate starts it as
					// GONE.
					if (moreButton.getVisibility() == View.GONE) {
						return;
					}

					ArrayList<String> itemList = new ArrayList<>();
					// On OKTKPro builds the menu has exactly one item: the radio shortcut when the
					// room has a channel number, otherwise delete. On other builds the radio,
					// voice call and video call items are offered only when there is no call or
					// the current call is a PTT call, and delete is always the last item.
					boolean isOKTKPRO = PTTEngineer.getInstance(RoomActivity.this).isOKTKPro();
					if (isOKTKPRO) {
						if (room.channel_no != null) {
							itemList.add(getResources().getString(R.string.chatting_radio_shortcut));
						} else {
							itemList.add(getResources().getString(R.string.chatting_delete_message));
						}

					} else {
						if (!CallManager.getInstance(settings.getContext()).hasCall()
								|| CallManager.getInstance(settings.getContext()).hasCall() && CallManager.getInstance(settings.getContext()).hasPTTCall()) {
							itemList.add(getResources().getString(R.string.chatting_radio_shortcut));
							itemList.add(getResources().getString(R.string.chatting_voice_call_connect));
							itemList.add(getResources().getString(R.string.chatting_video_call_connect));
						}
						itemList.add(getResources().getString(R.string.chatting_delete_message));
					}

					// The option popup is shifted down by the tab bar height.
					int popupY = getResources().getDimensionPixelSize(R.dimen.room_tab_height);

					popup = new CustomOptionPopup(activity, v, itemList, popupY);

					popup.setOnItemClickListener(popupItemClickListener);
					popup.onShow();
					break;

				// 전체
				case R.id.channel_all:
					// Each tab does the same three steps: select the tab, rebuild the cursor
					// through updateWindow (loadChatCursor reads tabIndex), and jump to the end.
					// changedTab returns early when the tab is already selected, but the cursor is
					// still rebuilt.
					changedTab(0);
					updateWindow("R.id.channel_all");
					moveToLastMessage2("R.id.channel_all");
					break;
				//라디오
				case R.id.channel_radio:
					changedTab(1);
					updateWindow("R.id.channel_radio");
					moveToLastMessage2("R.id.channel_radio");
					break;
				//콜
				case R.id.channel_call:
					changedTab(2);
					updateWindow("R.id.channel_call");
					moveToLastMessage2("R.id.channel_call");
					break;
				//메세지
				case R.id.channel_message:
					changedTab(3);
					updateWindow("R.id.channel_message");
					moveToLastMessage2("R.id.channel_message");
					break;

				case R.id.iv_media_call_btn:
					showMediaCallChoice(MEDIA_BUTTON_TYPE_VOICE, false);
					break;
				case R.id.iv_media_video_btn:
					showMediaCallChoice(MEDIA_BUTTON_TYPE_VIDEO, false);
					break;

				case R.id.btSend:

					// With main power off, a toast is shown and the typed text stays in the field.
					if (PTTSettings.getInstance(settings.getContext()).getMainPower() == false) {
						Toast.makeText(v.getContext(), v.getContext().getResources().getString(R.string.chating_sned_message_power_off_guide), Toast.LENGTH_SHORT).show();
						break;
					}
					// Message id derived from the local id through UUIDUtil. One is made per send
					// attempt.
					final String messageId2 = UUIDUtil.next((int) PTTSettings.getInstance(v.getContext()).getLocalId());

					// The field is cleared before the checks. The length check and the posted send
					// both use this Editable reference, not the field.
					Editable editText = inputEdit.getText();
					if (editText != null && editText.length() > 0) {
						inputEdit.setText(null);
						// Text longer than TBL_CHAT_DATA.MAX_TEXT_LEN is dropped with a toast.
						// onCreate also puts a LengthFilter with the same limit on the field.
						if (editText.length() > TBL_CHAT_DATA.MAX_TEXT_LEN) {
							ToastUtil.show(activity, activity.getString(R.string.chatting_text_limit));

						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The plain-text send is followed by a jump to the newest row
									// so the new message is visible.
									ImcsSender.sendPlainText(room.gid, room.rid, messageId2, editText.toString(), "");
									moveToLastMessage2("R.id.btSend");
								}
							});
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Replaces the adapter's cursor with a fresh query for the current tab. It returns early until
	 * onCreate has created the adapter, the list and the room, so refresh broadcasts that arrive
	 * earlier are ignored. CursorAdapter.changeCursor closes the cursor it replaces.
	 */
	public void updateWindow(String s){

		if(cursorAdapter == null || room == null || listView == null){
			Log.d("RoomActivity", "updateWindow(2) - f: " + s);
			return;
		}
		Log.d("RoomActivity", "updateWindow(1) - f: " + s);

		Cursor cursor = loadChatCursor();
		cursor.moveToFirst();
		cursorAdapter.changeCursor(cursor);
	}

	/**
	 * Jumps to position unless it is -1, then changes the transcript mode only if it differs.
	 * ALWAYS_SCROLL keeps the list pinned to the bottom as rows arrive, and DISABLED leaves the
	 * scroll position alone.
	 */
	public final void setTranscriptMode2(int position, int mode, String from) {
		Log.d("RoomActivity", "setTranscriptMode() - f: " + from + ", mode: " + mode);
		if (listView != null) {
			if (position != -1) {
				listView.setSelection(position);
			}

			if (listView.getTranscriptMode() != mode) {
				listView.setTranscriptMode(mode);
			}
		}
	}

	/**
	 * Sends each non-null entry as its own file message with a new id. A null or empty list sends
	 * nothing. The upload flag comes from the room row.
	 */
	public final void doSendFile(List<ContentsInfo> fileList) {
		if (fileList == null) {
			return;
		}

		int size = fileList.size();
		if (size <= 0) {
			return;
		}

		for (int i = 0; i < size; i++) {
			final ContentsInfo info = fileList.get(i);
			if (info != null) {
				final String messageId = UUIDUtil.next((int) PTTSettings.getInstance(settings.getContext()).getLocalId());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The send and the scroll are posted to the UI thread. Each file gets its
						// own runnable, in list order.
						ImcsSender.sendFile(room.rid, messageId, info.getFileName(), info.getFilePath(), room.upload_yn);
						moveToLastMessage2("doSendFile");
					}
				});

			}
		}
	}

	/**
	 * Takes the row count of this room from TBL_CHAT_DATA, not from the adapter, and selects the
	 * last index with ALWAYS_SCROLL. For example, 25 rows select position 24. With 0 rows the
	 * position is -1, so setTranscriptMode2 only sets the mode.
	 */
	public final void moveToLastMessage2(String f) {
		Log.d("RoomActivity", "moveToLastMessage() - f: " + f);
		if (listView != null) {
			final int count = new TBL_CHAT_DATA(true, room.rid).count();
			setTranscriptMode2(count - 1, AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, "moveToLastMessage");
		}
	}

	/**
	 * Sends each non-null entry as a photo message with a new id. It is also the path for picked
	 * and recorded videos, whose media type travels inside GalleryListInfo. A null or empty list
	 * sends nothing.
	 */
	public final void doSendPhoto(List<GalleryListInfo> photoList) {
		if (photoList == null) {
			return;
		}

		int size = photoList.size();
		if (size <= 0) {
			return;
		}

		for (int i = 0; i < size; i++) {
			final GalleryListInfo info = photoList.get(i);
			if (info != null) {
				Log.d("RoomActivity", "info1 : " +info.getAddr1() );
				Log.d("RoomActivity", "info2 : " +info.getAddr2() );
				final String messageId = UUIDUtil.next((int) PTTSettings.getInstance(settings.getContext()).getLocalId());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The gallery item id, media type, name, coordinates, thumbnail and
						// content URLs, date and both address lines are passed through unchanged.
						// The upload flag comes from the room row.
						ImcsSender.sendPhoto(0L, room.rid, 0L, info.getId(), messageId,
								info.getMediaType(), null, null, info.getDisplayName(),
								info.getLatitude(), info.getLongtitude(), info.getThumbUrl(),
								info.getContentUrl(), info.getPicDate(), info.getAddr1(),info.getAddr2(), room.upload_yn);
						moveToLastMessage2("doSendPhoto");
					}
				});

			}
		}
	}

	/**
	 * Closes the camera popup and drops the reference, so the next showCameraSelectPopup2 builds a
	 * new popup with the listener it is given.
	 */
	public final void dismissCameraDialog() {
		if(cameraSelectPopup != null && cameraSelectPopup.isShowing()){
			cameraSelectPopup.dismiss();
			cameraSelectPopup = null;
		}
	}
	/**
	 * Request codes for the call member list. The same values are passed to showMediaCallChoice
	 * and startVoipCall to choose voice or video. They lie outside the RESULT_CODE range, so
	 * onActivityResult can tell them apart.
	 */
	private static final int MEDIA_BUTTON_TYPE_VOICE = 11006;
	private static final int MEDIA_BUTTON_TYPE_VIDEO = 11007;

	/**
	 * Does nothing while a popup is visible. An existing hidden popup is reused, so the listener
	 * argument only takes effect when a new popup is created.
	 */
	public final void showCameraSelectPopup2(Context context, final CameraSelectPopup.OnCameraSelectListener listener) {
		if (isCameraDialogShowing()) {
			return;
		}
		if(cameraSelectPopup == null) {
			cameraSelectPopup = new CameraSelectPopup(context, listener);
		}
		Log.d("RoomActivity", "showCameraSelectPopup()");
		cameraSelectPopup.show();
	}

	public final boolean isCameraDialogShowing(){
		if(cameraSelectPopup != null && cameraSelectPopup.isShowing()){
			Log.d("RoomActivity", "isShowingCameraSelectPopup() = true");
			return true;
		}
		return false;
	}

	/**
	 * Starts the picker for the tapped share item. Its result returns to onActivityResult under
	 * the matching request code. After any item, the keyboard, the more menu and the share menu
	 * are closed and menuState returns to 0.
	 */
	public View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.room_share_image_layout: {

					Intent intent = new Intent(RoomActivity.this, RoomPhotoListActivity.class);
					// The photo and video lists receive the room rid as a string under
					// photo_directory_id.
					intent.putExtra("photo_directory_id", ""+room.rid);
					startActivityForResult(intent, RESULT_CODE_PHOTO);
					break;
				}

				case R.id.room_share_camera_layout:

					showCameraSelectPopup2(activity, cameraSelectListener);
					break;

				case R.id.room_share_video_layout:
					Intent intent = new Intent(RoomActivity.this, RoomVideoListActivity.class);
					intent.putExtra("photo_directory_id", ""+room.rid);
					startActivityForResult(intent, RESULT_CODE_VIDEO);
					break;

				case R.id.room_share_location_layout:

					// Location sharing needs Google Play services. Without them a dialog is shown
					// instead.
					if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
						Intent intent2 = new Intent(RoomActivity.this, RoomLocationActivity.class);
						startActivityForResult(intent2, RESULT_CODE_LOCATION);
					} else {
						PopupManager.getInstance(activity).showDialog(activity
								, R.string.chatting_message_room_not_maps);
					}
					break;

				case R.id.room_share_file_layout:
					Intent intent3 = new Intent(RoomActivity.this, RoomFileListActivity.class);
					startActivityForResult(intent3, RESULT_CODE_FILE);
					break;

				case R.id.room_share_contact_layout:
					// Contacts come from the system contact picker. The returned URI is resolved
					// under RESULT_CODE_CONTACT.
					Intent intentContact = new Intent(Intent.ACTION_PICK);
					intentContact.setType(ContactsContract.Contacts.CONTENT_TYPE);
					startActivityForResult(intentContact, RESULT_CODE_CONTACT);
					break;

				default:
					break;
			}

			hideSoftInput(inputEdit);
			dismissMoreMenu();
			hideBottomMenu();
			menuState = 0;
		}
	};

	/**
	 * Uses the field's window token to hide the keyboard. A null field does nothing.
	 */
	public final void hideSoftInput(final EditText inputEdit) {
		if (inputEdit != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		}
	}

	public final void dismissMoreMenu() {
		if (moreMenuPopup != null) {
			moreMenuPopup.dismiss();
		}
	}

	/**
	 * Undoes what the menu button did: dismisses the popup, clears the bottom padding of the
	 * message wrapper and restores the plus icon. It runs even when the popup was not showing, so
	 * it needs menuButton and the wrapper view to exist.
	 */
	public final void hideBottomMenu() {
		if (bottomMenuPopup != null) {
			bottomMenuPopup.dismiss();
		}
		LinearLayout activity_message_wrapper = (LinearLayout)findViewById(R.id.ll_room_message_wrapper);
		activity_message_wrapper.setPadding(0, 0, 0, 0);
		menuButton.setImageResource(R.drawable.message_btn_plus_selector);
	}

	/**
	 * Dims a focused tab to half opacity and restores it on focus loss. onCreate attaches it only
	 * on screens that are not high-dpi.
	 */
	public View.OnFocusChangeListener highlightFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				v.setAlpha(0.5f);
			} else {
				v.setAlpha(1.0f);
			}
		}
	};

	/**
	 * Both are refreshed in onResume for this room. call can be null when no call exists, and most
	 * hook handlers check for that. channel is the join target when onPttButtonClicked calls
	 * checkAndJoinPtt.
	 */
	public ChannelObject channel;
	public Call call;

	/**
	 * Registered in onCreate for Broadcast.ROOM_ACTIVITY and unregistered in onDestroy. A missing
	 * message type (-1) or an unknown one matches no case and does nothing.
	 */
	public BroadcastReceiver localReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IntentUtil.show("RoomActivity", "", intent);
			if (intent != null) {
				int messageType = intent.getIntExtra(Data.MESSAGE_TYPE, -1);
				intent.getIntExtra(Data.MIME_TYPE, -1);
				intent.getIntExtra(Data.MEDIA_TYPE, -1);

				switch (messageType) {
					case Broadcast.Type.REFRESH:
						updateMember();
						refreshRoomNameView();
						updateWindow("Broadcast.Type.REFRESH");
						// After a reload, the list jumps to the bottom 500 ms later unless the
						// here-message marker is active.
						scheduleBottomMove("Broadcast.Type.REFRESH");
						break;
					case Broadcast.Type.ROOM_CREATE:
						Toast.makeText(RoomActivity.this.activity, RoomActivity.this.activity.getResources().getString(R.string.chatting_room_create_success) , Toast.LENGTH_SHORT).show();
						break;

					case Broadcast.Type.REFRESH_ONLY_MSG: {

						updateWindow("Broadcast.Type.REFRESH_ONLY_MSG");
						scheduleBottomMove("Broadcast.Type.REFRESH_ONLY_MSG");
						break;
					}
				}
			}
		}
	};

	/**
	 * Space below the input, sized to keyboardHeight. The menu button shows it when the share menu
	 * opens without a keyboard.
	 */
	public LinearLayout emoticonFooter;
	public Instrumentation instrumentation;
	public int keyboardHeight;

	/**
	 * Shows the send button when the trimmed text is non-empty and the PTT button otherwise, and
	 * runs on every text change. For example, "  " trims to empty and shows PTT. Before onCreate
	 * binds both views it does nothing.
	 */
	public final void toggleSendButton() {
		if (sendButton == null || inputEdit == null) {
			return;
		}
		if (inputEdit.getText().toString().trim().length() > 0) {
			sendButton.setVisibility(View.VISIBLE);
			pttButton.setVisibility(View.GONE);
		} else {
			sendButton.setVisibility(View.GONE);
			pttButton.setVisibility(View.VISIBLE);
		}
	}

	public void updateMember() {
	}

	/**
	 * Joins targetChannel after PopupManager's joining check succeeds. With no current channel it
	 * joins directly and sets pttJoined on the response. With a current channel it moves from that
	 * channel to the target and sets pttJoined only on HTTP 200. pttReceiver then shows the PTT
	 * controls when UPDATE_PTT_TYPE arrives.
	 */
	public final void checkAndJoinPtt(ChannelObject currentChannel, ChannelObject targetChannel) {
		PopupManager.getInstance(activity).checkJoiningPTT(activity, new PopupManager.CheckJoiningPTTListener() {
			@Override
			public void onResult(boolean success) {
				if (success == false) {
					ALog.error(this, "checkJoiningPTT() failed!");
					return;
				}

				if (currentChannel == null) {
					CallManager.getInstance(activity).joinPTT(targetChannel,
							new ChannelManager.Listener() {
								@Override
								public void onResponse(HttpResponse response) {
									pttJoined = true;
								}
							}, BottomSheetAreaSection.class.getSimpleName());
				} else {
					CallManager.getInstance(activity).joinPTT(currentChannel, targetChannel,
							new ChannelManager.Listener() {
								@Override
								public void onResponse(HttpResponse response) {
									ALog.debug(this, "onResponse() [%s]", response);

									if (response.getCode() == HttpURLConnection.HTTP_OK) {
										pttJoined = true;
									}
								}
							}, BottomSheetAreaSection.class.getSimpleName());
				}
			}
		});
	}

	public final void showPttMode() {
		// Swaps the text input for the PTT controls and binds them to the current call. Hook type
		// is 5 for a video call and 4 otherwise, and the screen area's video view is attached.
		// call must already be set, because it is dereferenced throughout.
		hideSoftInput(inputEdit);
		pttLayout.setVisibility(View.VISIBLE);
		pttMarginView.setVisibility(View.VISIBLE);
		inputFrame.setVisibility(View.GONE);

		mPttHookArea.setType(call.isVideoEnabled() ? 5 : 4);
		mPttHookArea.updateMyScreenView(call, call.getVoipWrapper().isMyScreen(), "showPtt");
		mPttHookArea.updateCallState(call, "showPtt");

		call.getVoipWrapper().setVideoView(mScreenArea.getVideoView(), false, "showPtt");

		// map the MBCP state of the call to the state codes of applyPttState
		int mbcpState;
		// For example, MBCP state 2 becomes 1, 4 becomes 3 and 8 stays 8. State 0 and any other
		// value become -1, which applyPttState treats as idle.
		if (call.getMbcpState() != 0) {
			if (call.getMbcpState() == 2) {
				mbcpState = 1;
			} else if (call.getMbcpState() == 4) {
				mbcpState = 3;
			} else if (call.getMbcpState() == 8) {
				mbcpState = 8;
			} else {
				mbcpState = -1;
			}
		} else {
			mbcpState = -1;
		}

		// The last talker's name is used for the comment shown on a video call.
		String caller = call.getCallInfo().getLastTakenTalker().getTalker().getName();
		applyPttState(mbcpState, caller);
	}

	public final void showMediaCallChoice(final int mediaButtonType, boolean isInitiationViaChat) {
		// Counts the other members still in the room. With none it only shows a toast. With more
		// than one it opens the call member list, whose result returns under the button type. With
		// exactly one it calls that member. When the call starts from a call bubble in the chat, a
		// confirm popup naming the member comes first.
		List<TBL_ROOM_MEMBER> members = new TBL_ROOM_MEMBER(true).getExistMembersExceptMe(room.rid, PTTSettings.getInstance(activity).getLocalId());
		if(members.size() == 0){
			ToastUtil.show(activity, getString(R.string.chatting_call_toast));
		} else if(members.size() > 1){
			moveToCallList(mediaButtonType);
		} else {
			TBL_ROOM_MEMBER member = members.get(0);
			final List<ContactObject> contacts = new ArrayList<>();
			// A null position becomes "" so the confirm text does not contain "null" after string
			// concatenation.
			if(member.position == null){
				member.position = "";
			}
			contacts.add(new ContactObject(member.name, member.mdn, member.iuid));

			if (isInitiationViaChat) {
				CommonPopup popup = new CommonPopup(activity, null, "\"" + member.name + " " + member.position + " \"" +
						(mediaButtonType == MEDIA_BUTTON_TYPE_VOICE ? activity.getString(R.string.chatting_voice_call_connect) : activity.getString(R.string.chatting_video_call_connect)),
						2, activity.getString(R.string.common_button_cancel), activity.getString(R.string.common_button_confirm));

				popup.setListener(new CommonPopup.IPopupMsgListener() {
					@Override
					public void onPositiveClick() {
						startVoipCall(mediaButtonType, contacts);
					}

					@Override
					public void onNagativeClick() {
						popup.dismiss();
					}
				});
				popup.show();
			} else {
				startVoipCall(mediaButtonType, contacts);
			}
		}
	}

	public final void scheduleBottomMove(final String f) {
		// Waits 500 ms, then jumps to the newest row only when the here-message marker is off and
		// read_position is negative; checkUnreadMessages sets -1 in that case. new Handler() binds
		// to the calling thread's looper, so it must be called on a looper thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if ((!hereMessageOn) && (room.read_position < 0)) {
					moveToLastMessage2(f + "->bottomMove");
				}
			}
		}, 500);
	}

	public final void loadRoomById(long rid) {
		// Reads the room by rid and, if that fails, searches all rooms for the same rid. The
		// activity finishes when no room exists or none matches. roomType is then recomputed, and
		// a result of 0 also finishes the activity. makeRoom calls it with the server sid after
		// the local row has been moved.
		room = RoomDBAPI.getRoom(rid);

		List<TBL_ROOM> rooms = RoomDBAPI.getRoomAll();
		if (room == null || rid == 0) {
			if (rooms.size() == 0) {
				finish();
				return;
			}
			for (int i = 0; i < rooms.size(); i++) {
				if (rid == rooms.get(i).rid) {
					room = rooms.get(i);
					break;
				}
			}
			if (room == null) {
				finish();
				return;
			}
		}

		final int room_type = defineRoomType(room.room_type, room.enable);
		roomType = room_type;
		if (room_type == 0) {
			finish();
		}
	}

	/**
	 * Mime type 1 selects input mode 0 and 1048576 selects mode 1. Any other value leaves the mode
	 * unchanged.
	 */
	public final void applyMimeType(int mimeType) {
		switch (mimeType) {
			case 1:
				applyInputMode(0);
				break;
			case 1048576:
				applyInputMode(1);
				break;
			default:
				break;
		}
	}

	/**
	 * Created on first use by showCameraSelectPopup2 and cleared by dismissCameraDialog.
	 */
	public CameraSelectPopup cameraSelectPopup;

	/**
	 * Position 0 takes a photo and position 1 records a video. Each builds an output file URI,
	 * grants read and write access on it to every app that can handle the capture intent, and
	 * starts the intent for a result. When no app can handle it, only a toast is shown. The popup
	 * is closed either way.
	 */
	public CameraSelectPopup.OnCameraSelectListener cameraSelectListener = new CameraSelectPopup.OnCameraSelectListener() {
		@Override
		public void onClick(int position) {
			Intent intent = null;
			switch (position) {
				case 0: // camera - photo
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The URI is saved in a field because the capture result carries no data, and
					// onActivityResult needs the path.
					captureUri = buildCaptureUri(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

					List<ResolveInfo> resInfoList = RoomActivity.this.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
					if (resInfoList.size() == 0) {
						Toast.makeText(activity
								, activity.getResources().getString(R.string.chatting_no_app_run)
								, Toast.LENGTH_SHORT).show();
					} else {
						for (ResolveInfo resolveInfo : resInfoList) {
							String packageName = resolveInfo.activityInfo.packageName;
							// The capture app writes into our file URI, so it needs the write
							// grant. The read grant goes with it.
							grantUriPermission(packageName, captureUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						}
						startActivityForResult(intent, RESULT_CODE_TAKE_PHOTO);

					}
					dismissCameraDialog();

					break;
				case 1: { // camera - video
					intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					captureUri = buildCaptureUri(MediaStore.ACTION_VIDEO_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
					// Requests sensor orientation and a quality value of 1 on the device variant
					// VariantManager reports, 0 elsewhere. The size limit is 100 * 1024 * 1024 =
					// 104857600 bytes.
					intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					if (VariantManager.isKYOCERA()) intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					else intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
					intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 100 * 1024 * 1024L);

					List<ResolveInfo> activityInfo = RoomActivity.this.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
					if (activityInfo.size() == 0) {
						Toast.makeText(activity
								, activity.getResources().getString(R.string.chatting_no_app_run)
								, Toast.LENGTH_SHORT).show();
					} else {
						for (ResolveInfo resolveInfo : activityInfo) {
							String packageName = resolveInfo.activityInfo.packageName;
							grantUriPermission(packageName, captureUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						}
						// The video URI also gets a device-specific grant through VariantManager
						// before launch.
						VariantManager.grantUriPermission(activity, captureUri);
						startActivityForResult(intent, RESULT_CODE_TAKE_VIDEO);
					}
					dismissCameraDialog();
					break;
				}
				default:
					break;
			}
		}
	};

	public final Uri buildCaptureUri(String type) {
		// Clears the previous capture path and name, creates the media directory if it is missing
		// (mkdir creates only the last level), and names the file from DateUtil's current-time
		// string plus .mp4 or .jpg. Any other action returns null and leaves path and name null.
		// The URI comes from AppUtils.getUriForFile so another app can write to the file.
		String filepath = PTTConfig.DOWNLOAD_MEDIA_DIRECTORY;
		File destDir = new File(filepath);
		Uri uri = null;
		capturePath = null;
		captureName = null;
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		switch (type) {
			case MediaStore.ACTION_VIDEO_CAPTURE:
				String videoName = DateUtil.toFormatString() + ".mp4";
				File videoFile = new File(filepath, videoName);
				uri = AppUtils.getUriForFile(this, videoFile);
				capturePath = videoFile.toString();
				captureName = videoName;
				break;
			case MediaStore.ACTION_IMAGE_CAPTURE:
				String photoName = DateUtil.toFormatString() + ".jpg";
				File photoFile = new File(filepath, photoName);
				uri = AppUtils.getUriForFile(this, photoFile);
				capturePath = photoFile.toString();
				captureName = photoName;
				break;

			default:
				break;
		}
		return uri;
	}

	/**
	 * Shared debounce time for hookClickListener. The media toggle and SOS ignore taps within 500
	 * ms, and the camera switch within 1000 ms. All of them update this one value, so a toggle at
	 * t=0 also blocks a camera switch at t=800, because 800 < 1000.
	 */
	public long lastClickTime = 0;

	/**
	 * Handles buttons inside the PTT hook area. Most cases do nothing when there is no call, when
	 * the device is in a phone call (checkInCall also shows a popup) or when main power is off.
	 */
	public View.OnClickListener hookClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final long currentTimeMillis = System.currentTimeMillis();
			switch(v.getId()) {
				case R.id.ll_audio_video_toggle:
				case R.id.iv_audio_video_toggle:
					if (call == null) {
						Log.d("RoomActivity", "iv_audio_video_toggle - mCall == NULL");
						break;
					}
					if(checkInCall()
							|| PTTSettings.getInstance(activity).getMainPower() == false) {
						break;
					} else {
						// For example, a second tap 400 ms after the last accepted one is dropped,
						// while one at 600 ms passes. A media switch also needs MBCP idle.
						// Switching while video is off also needs the permission check with type
						// 1002 to pass.
						if((currentTimeMillis-lastClickTime) <= 500){
							break;
						}else if(call.isMbcpIdle() == false) {
							Log.d("RoomActivity", "Can't switch media! !MBCP.IDLE");
							return;
						} else if(call.isVideoEnabled() == false
							&& PTTIntent.checkAuthPermissionAvailable(activity, RoomActivity.this, 1002) == false){
								Log.d("RoomActivity", "Can't switch media! I_AUTH_CHECK_TYPE_VIDEOPTT FALSE");
								return;
						}
					}

					// Tag 4 goes through checkAndMakeMediaChange, which may first ask about mobile
					// data. Tag 5 calls makeMediaChange directly. Other tag values still record
					// the click time.
					int type = (int) v.getTag();
					switch (type) {
						case 4:
							checkAndMakeMediaChange();
							break;
						case 5:
							CallManager.getInstance(activity).makeMediaChange(call, true,"RoomActivity/iv_audio_video_toggle");
							break;
					}
					lastClickTime = currentTimeMillis;
					break;
				case R.id.iv_video_myscreen:
					if (call == null) {
						Log.d("RoomActivity", "iv_video_myscreen - mCall == NULL");
						break;
					}
					if(checkInCall() || PTTSettings.getInstance(activity).getMainPower() == false) {
						break;
					} else {
						// Chooses which feed the hook area's small view shows (false here, true
						// for iv_video_screen). The screen area is refreshed only while the call's
						// MBCP state is granted.
						mPttHookArea.updateMyScreenView(call, false,"iv_video_myscreen");
						if(call.isMbcpGranted()){
							mScreenArea.updateMyScreen(call);
						}
					}
					break;
				case R.id.iv_video_screen:
					if (call == null) {
						Log.d("RoomActivity", "iv_video_screen - mCall == NULL");
						break;
					}
					if(checkInCall() || PTTSettings.getInstance(activity).getMainPower() == false) {
						break;
					} else {
						mPttHookArea.updateMyScreenView(call, true,"iv_video_screen");
						if(call.isMbcpGranted()){
							mScreenArea.updateMyScreen(call);
						}
					}
					break;
				case R.id.ll_video_convert_front_rear:
					// Forwards the tap to whichever front or rear button the hook area currently
					// shows.
					mPttHookArea.getCurrentFrontRear().performClick();
					break;
				case R.id.iv_video_convert_front:
					if (call == null) {
						Log.d("RoomActivity", "iv_video_convert_front - mCall == NULL");
						break;
					}
					if(checkInCall() || PTTSettings.getInstance(activity).getMainPower() == false) {
						break;
					} else if((currentTimeMillis-lastClickTime) < 1000){
						break;
					} else {
						// Shows a loading popup that the CameraChangedListener hides whatever the
						// result, then refreshes the front/rear view. The flag passed to
						// setFrontCamera is false for this button and true for the rear one.
						LoadingPopupActivity.show(activity, "iv_video_convert_front");
						CallManager.getInstance(activity).setFrontCamera(false,
                                new CallManager.CameraChangedListener() {
                                    @Override
                                    public void onChanged(boolean result) {
                                        mPttHookArea.updateFrontCameraView("iv_video_convert_front");
										LoadingPopupActivity.hide(activity, "iv_video_convert_front");
                                    }
                                }, "iv_video_convert_front");
						lastClickTime = currentTimeMillis;
					}
					break;
				case R.id.iv_video_convert_rear:
					if (call == null) {
						Log.d("RoomActivity", "iv_video_convert_rear - mCall == NULL");
						break;
					}
					if(checkInCall() || PTTSettings.getInstance(activity).getMainPower() == false) {
						break;
					} else if((currentTimeMillis-lastClickTime) < 1000){
						break;
					} else {
						LoadingPopupActivity.show(activity, "iv_video_convert_rear");
						CallManager.getInstance(activity).setFrontCamera(true,
								new CallManager.CameraChangedListener() {
									@Override
									public void onChanged(boolean result) {
										mPttHookArea.updateFrontCameraView("iv_video_convert_rear");
										LoadingPopupActivity.hide(activity, "iv_video_convert_rear");
									}
								}, "iv_video_convert_rear");
						lastClickTime = currentTimeMillis;
					}
					break;
				case R.id.iv_audio_hook_close_btn:
				case R.id.iv_video_hook_close_btn:
					// Both close buttons, for the audio and the video hook type, return to text
					// input.
					requestInputFocus();
					showInputLayout();
					break;
				case R.id.ll_action_sos:
					// Starts an SOS talk request with talkReq(call, 3, 8) when the call is neither
					// requesting nor granted, and releases talk otherwise. It is debounced by 500
					// ms.
					if(PTTSettings.getInstance(activity).getMainPower() == false) {
						return;
					} else if((currentTimeMillis-lastClickTime) <= 500){
						break;
					}
					if(call.isMbcpTalkReqing() == false && call.isMbcpGranted() == false) {
						HookManager.getInstance(activity).talkReq(call, 3, 8, "ll_action_sos");
					} else {
						HookManager.getInstance(activity).talkRel(call, "ll_action_sos");
					}
					lastClickTime = currentTimeMillis;
					break;
				case R.id.rl_audio_volume_plus:
					mPttHookArea.volumeUp(true);
					break;
				case R.id.rl_audio_volume_minus:
					mPttHookArea.volumeDown(true);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Does nothing while the input container is GONE, as it is in PTT mode. Otherwise it focuses
	 * the field and asks for the soft keyboard.
	 */
	public final void requestInputFocus() {
		if (inputContainer.getVisibility() == View.GONE) {
			return;
		}

		if (inputEdit != null) {
			inputEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(inputEdit, 0);
		}
	}

	/**
	 * On mobile data, unless the MediaChangeDataCharge setting is already set, asks yes or no
	 * before switching media. A ticked checkbox stores the setting with either answer, so the next
	 * switch happens without asking. Only yes switches now. On other networks it switches
	 * immediately.
	 */
	public void checkAndMakeMediaChange() {
		if (PTTUtil.isNetworkMobile(activity)
				&& !PTTSettings.getInstance(activity).getMediaChangeDataCharge()) {
			PopupManager.getInstance(activity).showDialog(
				activity,
				null,
				activity.getString(R.string.popup_info_ptt_media_change_to_video_owner),
				activity.getString(R.string.common_button_no), activity
						.getString(R.string.common_button_yes),
				new CommonPopup.IPopupCheckListener() {
					@Override
					public void onPositiveClick(boolean checked) {
						if (checked) {
							PTTSettings.getInstance(activity).setMediaChangeDataCharge(
									checked);
						}
						CallManager.getInstance(activity).makeMediaChange(
								call, true,"RoomActivity/checkAndMakeMediaChange(2)");
					}

					@Override
					public void onNagativeClick(boolean checked) {
						if (checked) {
							PTTSettings.getInstance(activity).setMediaChangeDataCharge(
									checked);
						}
					}
				});
		} else {
			CallManager.getInstance(activity).makeMediaChange(call, true,"RoomActivity/checkAndMakeMediaChange(1)");
		}
	}

	/**
	 * Returns true, after showing a popup, while the device's own phone call is active. Hook
	 * handlers then ignore the tap.
	 */
	public boolean checkInCall() {
		if (OEMCallManager.isInCall(activity)) {

			PopupManager.getInstance(activity).showUseInOemCall(activity);
			return true;
		}
		return false;
	}

	/**
	 * Handles taps inside message rows, where the row's ChatMessage is stored in the view tag. A
	 * call bubble with media type 28673 offers a voice call and 28674 a video call, each behind a
	 * confirm popup.
	 */
	public View.OnClickListener contentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RoomCursorAdapter.ChatMessage message = (RoomCursorAdapter.ChatMessage)v.getTag();
			switch(v.getId()){
				case R.id.rlRxCallTextArea:
				case R.id.rlTxCallTextArea:
					if(message.mediaType == 28673){
						showMediaCallChoice(MEDIA_BUTTON_TYPE_VOICE, true);
					} else if (message.mediaType == 28674) {
						showMediaCallChoice(MEDIA_BUTTON_TYPE_VIDEO, true);
					}
					break;
				case R.id.ivRxThumb:
					// An incoming avatar tap opens the member info screen. It does nothing when
					// channel_type is 7, and shows a toast when the user is not a department
					// member or is a commander.
					if (room.channel_type == 7) {
						return;
					}
					DepartmentMemberObject departmentMember =
							DatabaseManager.getInstance(getContext()).getDepartMember().getDepartmentMember(message.userId);
					if(departmentMember == null){
						ToastUtil.show(getContext(), getContext().getString(R.string.not_organization_member));
						return;
					} else {
						if (departmentMember.isSubsTypeCommander()) {
							ToastUtil.show(getContext(), getContext().getString(R.string.toast_commander));
						} else {
							Intent intent = new Intent(activity, ContactMemberInfoActivity.class);
							intent.putExtra("profileImage", departMemberTable.getDepartmentMember(message.userId).getThumbnail());
							intent.putExtra("iuid", message.userId);
							activity.startActivity(intent);
						}
					}
				default:
					break;
			}
		}
	};

	public final void onPttButtonClicked() {
		// Decides what the PTT button does from the room type and from whether the active call is
		// already on this room, which is when its channel sid equals the room rid. A group channel
		// either shows the controls or joins. A 1:1 room reuses or makes a 1:1 PTT call. Any other
		// room offers to create a channel.
		final Call activeCall = CallManager.getInstance(activity).getCall("RoomActivity");
		ChannelObject prevChannel = null;
		boolean isSameChannel = false;

		if (activeCall != null) {
			// prevChannel stays null and isSameChannel stays false when there is no active call.
			prevChannel = CallManager.getInstance(activity).getCall("RoomActivity").getChannel();
			isSameChannel = (prevChannel.getSid() == room.rid);
		}

		if (RMS.ROOM_TYPE.isGroupChannel(room.room_type)) {
			if (isSameChannel) {
				showPttMode();
			} else {
				// Once the user has ticked the checkbox in the confirm dialog, later joins skip
				// the dialog.
				if (PTTSettings.getInstance(this).getCheckChangePtt()) {
					checkAndJoinPtt(prevChannel, channel);
				} else {
					final ChannelObject currentChannel = prevChannel;
					PopupManager.getInstance(this).showDialog(this, null,
							"\"" + room.name + "\" "
									+ getString(R.string.chatting_ptt_popup),
							getString(R.string.common_button_cancel),
							getString(R.string.chatting_ptt_popup_connect),
							new CommonPopup.IPopupCheckListener() {
								@Override
								public void onPositiveClick(
										boolean checked) {
									if (checked) {
										PTTSettings
												.getInstance(activity)
												.setCheckChangePtt(checked);
									}
									checkAndJoinPtt(currentChannel, channel);
								}

								@Override
								public void onNagativeClick(
										boolean checked) {
								}
							});
				}
			}
		} else if (RMS.ROOM_TYPE.is1To1(room.room_type)) {
			// Without another member the only option is to show the existing call, so when the
			// call is on a different room a toast is shown. targetIuid is 0 only in that case.
			TBL_ROOM_MEMBER otherMember = findOtherMember(room.rid);
			if (otherMember == null && !isSameChannel) {
				ToastUtil.show(activity, getString(R.string.chatting_call_toast));
				return;
			}
			long targetIuid = otherMember != null ? otherMember.iuid : 0;
			if (isSameChannel) {
				showPttMode();
			} else if (prevChannel != null) {
				// When the active call is with this same person: for a one-channel call, it tells
				// the history screen to hide its bottom sheet and closes this room; otherwise it
				// makes a new 1:1 call. A different person also makes a new call, because
				// findMatchingCallMember returns 0 on no match and targetIuid comes from a found
				// member here.
				long active1To1TargetIuid = findMatchingCallMember(prevChannel.getSid(), room.rid);
				if (active1To1TargetIuid == targetIuid) {
					if (RMS.ROOM_TYPE.isOneChannel(prevChannel.getRoomType())) {
						Intent intent = new Intent("com.ti2.okitoki.action.UPDATE_HISTORY");
						intent.putExtra("BOTTOMSHEET_HIDDEN", true);
						IntentUtil.show("RoomActivity", "makePtt() UPDATE_HISTORY", intent);
						if (LocalBroadcastManager.getInstance(this).sendBroadcast(intent) == false) {
							Log.w("RoomActivity", "[ makePtt ] sendUPDATE_HISTORY() failed!");
						}
						finish();
					} else {
						make1To1PttCall(targetIuid);
					}
				} else {
					make1To1PttCall(targetIuid);
				}
			} else {
				make1To1PttCall(targetIuid);
			}
		} else {
			showExitChannelPopup();
		}
	}

	/**
	 * On confirm, creates a channel from this room's members through makeChannel2, titled with the
	 * room name.
	 */
	public final void showExitChannelPopup() {
		final CommonPopup popup = new CommonPopup(activity, null, activity.getString(R.string.popup_donot_exit_any_channel), 2, activity.getString(R.string.common_button_cancel), activity.getString(R.string.common_button_confirm));
		popup.setListener(new CommonPopup.IPopupMsgListener() {
			@Override
			public void onPositiveClick() {
				popup.dismiss();

				makeChannel2(room.name);
			}

			@Override
			public void onNagativeClick() {
				popup.dismiss();
			}
		});
		popup.show();
	}

	/**
	 * 일대일 대화 -> 1:N 채널로 생성
	 */
	public final void makeChannel2(String title) {
		// Collects member iuids from the room member table, or from the history member table for
		// call-history rooms (ROOM_CALL). It then opens ChannelCreateActivity with the title, the
		// selection and call type "audio", and finishes this room. The loading popup only spans
		// the synchronous database reads.
		Log.d("RoomActivity", "makeChannel()");
		LoadingPopupActivity.show(activity, "moveChannelActivity");
		ArrayList<Long> select = new ArrayList<>();
		if (roomType != ROOM_CALL) {
			TBL_ROOM_MEMBER memberTbl = new TBL_ROOM_MEMBER(true);
			List<TBL_ROOM_MEMBER> members = memberTbl.getMembers(room.rid);
			for (TBL_ROOM_MEMBER member : members) {
				select.add(member.iuid);
			}
		} else {
			List<MyHistoryMemberObject> members = DatabaseManager.getInstance(this).getMyHistoryMember().getMyHistoryMemberListBySid(room.rid, ChattingStorage.getInstance().getApiSettings().getLocalId());
			for (MyHistoryMemberObject member : members) {
				select.add(member.getIuid());
			}

		}

		Intent intent = new Intent(activity, ChannelCreateActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("select", select);
		intent.putExtra("call_type", "audio");

		LoadingPopupActivity.hide(activity, "moveChannelActivity");
		activity.startActivity(intent);
		finish();
	}

	public final void closeRoom() {
		// Path for the back button in the header. It stops the call's video view, closes the share
		// menu, stops continuous playback, and then always finishes with RESULT_OK and "result" =
		// "ok". Calling super.onBackPressed skips this class's own override, so closing does not
		// stop at the first step.
		if (this.call != null && this.call.getVoipWrapper() != null) {
			this.call.getVoipWrapper().stopVideoView();
			PTTIntent.sendChangeVideoView(
					activity,
					"onClosePressed()");
		}
		if (bottomMenuPopup != null && bottomMenuPopup.isShowing()) {
			hideBottomMenu();
		}

		if (cursorAdapter != null && cursorAdapter.isPlayingContinuously()) {
			cursorAdapter.onPlayRecordStop("onClosePressed");
		}

		Intent intent = new Intent();
		intent.putExtra("result", "ok");
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * System back closes one thing per press. An open share menu or continuous record playback is
	 * stopped and the screen stays. Only when neither applies does it finish with RESULT_OK. The
	 * call's video view is stopped on every press.
	 */
	@Override
	public void onBackPressed() {
		if (this.call != null && this.call.getVoipWrapper() != null) {
			this.call.getVoipWrapper().stopVideoView();
			PTTIntent.sendChangeVideoView(activity, "onBackPressed()");
		}
		if (bottomMenuPopup != null && bottomMenuPopup.isShowing()) {
			hideBottomMenu();
			return;
		}

		if (cursorAdapter != null && cursorAdapter.isPlayingContinuously()) {
			cursorAdapter.onPlayRecordStop("onBackPressed");
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("result", "ok");
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * The volume keys also change the PTT volume through the hook area. The key still goes to
	 * super, so the system handles it as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("RoomActivity", "onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			mPttHookArea.volumeUp(true);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			mPttHookArea.volumeDown(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clears the current room id in ChattingStorage while the screen is hidden. onResume sets it
	 * again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		ChattingStorage.getInstance().setNowRoomID(0L);
	}

	/**
	 * Re-reads the room row, marks it as the current room, picks up the active call and this
	 * room's channel, and clears the IMCS notification. If anything in the reload throws, for
	 * example room.rid when getRoom returned null, the activity finishes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			if(mPttHookArea != null) {
				mPttHookArea.updatePTTVolumeView("onResume");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (room != null) {
			try {
				room = RoomDBAPI.getRoom(room.rid);
				ChattingStorage.getInstance().setNowRoomID(room.rid);

				call = CallManager.getInstance(this).getCall("RoomActivity");
				channel = ChannelManager.getInstance(activity).getChannel(room.rid);

			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
			GcmNotifier.clearSelectedNotification(GcmNotifier.NOTIFICATION_ID_IMCS);

		}
	}

	/**
	 * If the hook is still pressed when the screen stops, clears the PTT-down and pressing flags
	 * and, when talk is granted, releases it, so talk is not left held after the screen is gone.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (pttDown) {
			pttDown = false;
			HookManager.getInstance(this).setPTTDown(false, "onStop()");
			HookManager.getInstance(this).setPressing(false, "onStop()");
			if (call != null && call.isMbcpGranted()) {
				HookManager.getInstance(this).talkRel(call, "onStop()");
			}
		}
	}

	/**
	 * Unregisters both receivers, then saves the read state. newmsg becomes 0 and read_position
	 * becomes the adapter's row count, which is the count for the current tab. All messages up to
	 * the last item's timestamp are marked read. Finally it clears the current room id and
	 * refreshes the chat list.
	 */
	@Override
	public void onDestroy() {
		if (this.localReceiver != null) {
			LocalBroadcastManager.getInstance(RoomActivity.this).unregisterReceiver(localReceiver);
		}

		if (pttReceiver != null) {
			LocalBroadcastManager.getInstance(RoomActivity.this).unregisterReceiver(pttReceiver);
		}

		if(this.room != null && this.cursorAdapter != null) {
			this.room.newmsg = 0;
			this.room.read_position = this.cursorAdapter.getCount();
			Log.d("RoomActivity", "mRoomInfo.read_position : " + room.read_position);

			this.room.updatex();

			try {
				TBL_CHAT_DATA lastItem  = RoomDBAPI.getLastItem(this.room.rid);
				if(lastItem != null){
					RoomDBAPI.updateReadAllMessage(room.rid);
					RoomDBAPI.updateLastReadMessageRegDate(room.rid, lastItem.timestamp, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ChattingStorage.getInstance().setNowRoomID(0L);
		ChatManager.getInstance(settings.getContext()).updateMessage("list");

		// The navigation bar is hidden again as the screen goes away.
		DisplayUtil.hideNavigation(activity);

		super.onDestroy();
	}

  	/**
  	 * Order matters here. The room is resolved from the RID extra before the receivers register
  	 * and the views bind. The all tab is selected before the adapter's first cursor is built.
  	 * initViews runs after the PTT layouts exist.
  	 */
  	@Override
  	public void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.activity_room);
  		activity = this;
  		instrumentation = new Instrumentation();
  		imageLoader = Glide.with(this);
  		departMemberTable = DatabaseManager.getInstance(settings.getContext()).getDepartMember();

		Intent intent = getIntent();

		if(intent != null && intent.hasExtra(Data.RID)) {
			final long rid = intent.getLongExtra(Data.RID, 0L);
			Log.e("RoomActivity", "RoomActivity onCreate() rid = " + rid);
			boolean isChannel = intent.getBooleanExtra(Data.IS_CHANNEL, false);
			// Channel rooms sync their contents first behind a loading popup. One build flavor
			// requests a delayed sync (200 ms) and then syncs the whole trans list. Another
			// fetches remaining STT texts after the sync, and that call hides the popup. All other
			// builds hide the popup when the sync completes.
			if (isChannel) {
				LoadingPopupActivity.show(activity, "onCreate");
				if (PTTConfig.isFlavorSmcon()) {
					ChannelManager.getInstance(this).putSyncRequestDelay(rid, new ChannelManager.SyncCompleteListener() {
						@Override
						public void onCompleted(boolean bError) {
							LoadingPopupActivity.hide(activity, "onCreate");
							ChannelManager.getInstance(RoomActivity.this).syncTransListAll(rid, true);
						}
					}, 200L, "RoomActivity - onCreate() ");
				} else {
					ChannelManager.getInstance(this).putSyncRequest(rid, new ChannelManager.SyncCompleteListener() {
						@Override
						public void onCompleted(boolean bError) {
							Log.d("RoomActivity", "RoomActivity onCreate() putSyncRequest onCompleted SYNC_TYPE_CHANNEL_CONTENTS !! error:"+ bError);

							if (PTTConfig.isFlavorNesic()) {
								fetchRemainSttFromServer(rid);
							} else {
								LoadingPopupActivity.hide(activity, "onCreate");
							}
						}
					});
				}
			}

			// Same lookup as loadRoomById, but with a return after finish() so no views are bound
			// for a missing or invalid room.
			room = RoomDBAPI.getRoom(rid);

			List<TBL_ROOM> rooms = RoomDBAPI.getRoomAll();
			if (room == null || rid == 0) {
				if (rooms.size() == 0) {
					finish();
					return;
				}
				for (int i = 0; i < rooms.size(); i++) {
					if (rid == rooms.get(i).rid) {
						room = rooms.get(i);
						break;
					}
				}
				if (room == null) {
					finish();
					return;
				}
			}

			final int room_type = defineRoomType(room.room_type, room.enable);
			roomType = room_type;
			if (room_type == 0) {
				finish();
				return;
			}

		}

		// localReceiver handles room refreshes. pttReceiver handles call, MBCP, channel state,
		// playback stop, SCF state, audio, PTT type and STT events. onDestroy unregisters both.
		LocalBroadcastManager.getInstance(RoomActivity.this).registerReceiver(localReceiver, new IntentFilter(Broadcast.ROOM_ACTIVITY));
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ti2.okitoki.action.CALL_EVENT");
		filter.addAction("com.ti2.okitoki.action.MBCP_EVENT");
		filter.addAction("com.ti2.okitoki.action.UPDATE_CHANNEL_STATE");
		filter.addAction("com.ti2.okitoki.action.STOP_PLAYING");
		filter.addAction("com.ti2.okitoki.action.SCF_STATE_CHANGED");
		filter.addAction("com.ti2.okitoki.action.AUDIO_EVENT");
		filter.addAction("com.ti2.okitoki.action.UPDATE_PTT_TYPE");
		filter.addAction("com.ti2.okitoki.action.STT_CONVERT_FINISHED_EVENT");

		LocalBroadcastManager.getInstance(RoomActivity.this).registerReceiver(pttReceiver, filter);

		Handler handler = new Handler();
		// The server member sync is deferred by 500 ms through syncRoomMembers.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				syncRoomMembers();
			}
		}, 500);

		roomMainLayout = (LinearLayout)findViewById(R.id.room_main_layout);
		inputContainer = (FrameLayout) findViewById(R.id.room_bottom_input_layout);

		titleText = (TextView) findViewById(R.id.tvTitle);
		subTitleText = (TextView) findViewById(R.id.tvSubTitle);
		countText = (TextView) findViewById(R.id.tvCount);

		inputEdit = (EditText)findViewById(R.id.etInput);
		// Typing is capped at MAX_TEXT_LEN, the same limit btSend checks.
		inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TBL_CHAT_DATA.MAX_TEXT_LEN)});

		inputEdit.setOnClickListener(clickListener);
		inputEdit.setOnFocusChangeListener(focusChangeListener);
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				toggleSendButton();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME done action sends like btSend, but with no length toast and no scroll.
				// It clears the field even when main power is off. Returning false leaves the
				// event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					final String messageId = UUIDUtil.next((int) PTTSettings.getInstance(v.getContext()).getLocalId());

					Editable editText = inputEdit.getText();
					if (editText != null && editText.length() > 0) {
						if (inputEdit.getText().toString().length() > 0) {
							if (PTTSettings.getInstance(settings.getContext()).getMainPower() == false) {
								Toast.makeText(v.getContext(), v.getContext().getResources().getString(R.string.chating_sned_message_power_off_guide), Toast.LENGTH_SHORT).show();
							} else {
								ImcsSender.sendPlainText(room.gid, room.rid, messageId, inputEdit.getText().toString(), "");
							}
						}
					}
					inputEdit.setText(null);
				}
				return false;
			}
		});

		sendButtonLayout = findViewById(R.id.send_button_layout);
		sendButton = findViewById(R.id.btSend);
		pttButton = findViewById(R.id.btPtt);

		sendButton.setOnClickListener(clickListener);
		pttButton.setOnClickListener(clickListener);

		// This initial state is corrected by toggleSendButton near the end of onCreate.
		sendButton.setVisibility(View.VISIBLE);
		pttButton.setVisibility(View.GONE);

		listView = findViewById(R.id.list);
		listView.setItemsCanFocus(true);
		listView.setFocusable(false);
		// Posted so the list has been measured when updateRoomListSize reads its size.
		listView.post(new Runnable() {
			@Override
			public void run() {
				updateRoomListSize();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.d("RoomActivity", "mList.onScroll() - firstVisibleItem: " + firstVisibleItem
						+ ", visibleItemCount: " + visibleItemCount + ", totalItemCount: " + totalItemCount);

				// For example, first 10, visible 8 and total 18 give 18 >= 18, so the value is
				// true; with total 20 it is false. The same pass tells the adapter whether its
				// playing row is on screen.
				lastFlag = (totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) >= totalItemCount);
				if (cursorAdapter != null && totalItemCount > 0) {
					int position = cursorAdapter.getSelectPlayPos();
					if (firstVisibleItem <= position && (firstVisibleItem + visibleItemCount) >= position) {
						cursorAdapter.setDisplay(true);
					} else {
						cursorAdapter.setDisplay(false);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.d("RoomActivity", "mList.onScrollStateChanged() - scrollState: " + scrollState + ", mLastFlag: " + lastFlag);
				// When scrolling stops at the bottom, auto-scroll is turned back on. Any other
				// state change turns it off, so new rows do not move the list while older ones are
				// being read.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && lastFlag) {
					setTranscriptMode2(-1, AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, "SCROLL_STATE_IDLE");
				} else if (listView.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_DISABLED) {
					setTranscriptMode2(-1, AbsListView.TRANSCRIPT_MODE_DISABLED, "!SCROLL_STATE_IDLE");
				}
			}
		});

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.d("RoomActivity", "mList.onItemSelected() - position: " + position + ", id: " + id
						+ ", mLastFlag: " + lastFlag);
				// Selection with keys or a D-pad applies the same rule, using the last computed
				// lastFlag.
				if (lastFlag) {
					setTranscriptMode2(-1, AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, "SCROLL_STATE_IDLE");
				} else {
					setTranscriptMode2(-1, AbsListView.TRANSCRIPT_MODE_DISABLED, "!SCROLL_STATE_IDLE");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		allTab = findViewById(R.id.channel_all);
		radioTab = findViewById(R.id.channel_radio);
		callTab = findViewById(R.id.channel_call);
		messageTab = findViewById(R.id.channel_message);
		allTab.setFocusable(true);
		radioTab.setFocusable(true);
		callTab.setFocusable(true);
		messageTab.setFocusable(true);

		// Focus dimming is attached only on screens that are not high-dpi.
		if (!DisplayUtil.isHighDpi(getContext())) {
			allTab.setOnFocusChangeListener(highlightFocusListener);
			radioTab.setOnFocusChangeListener(highlightFocusListener);
			callTab.setOnFocusChangeListener(highlightFocusListener);
			messageTab.setOnFocusChangeListener(highlightFocusListener);
		}

		allTab.setOnClickListener(clickListener);
		radioTab.setOnClickListener(clickListener);
		callTab.setOnClickListener(clickListener);
		messageTab.setOnClickListener(clickListener);

		moreButton = findViewById(R.id.btMore);
		moreButton.setFocusable(true);
		moreButton.setOnClickListener(clickListener);

		gotoPttButton = findViewById(R.id.btGotoPTT);
		gotoPttButton.setFocusable(true);
		gotoPttButton.setOnClickListener(clickListener);
		// The go-to-PTT and more buttons start hidden. syncRoomMembers hides gotoPttButton again
		// for disabled rooms.
		gotoPttButton.setVisibility(View.GONE);

		moreButton.setVisibility(View.GONE);

		// tabIndex must be 0 before loadChatCursor builds the adapter's first cursor.
		changedTab(0);

		// The adapter receives the row click listener, Glide, the here-message flag, the saved
		// read position and the room members.
		cursorAdapter = new RoomCursorAdapter(listView, 0L, this, loadChatCursor());
		cursorAdapter.setExtraClickListener(contentClickListener);
		cursorAdapter.setImageLoader(imageLoader);
		cursorAdapter.setHereMessageOn(this.hereMessageOn);
		cursorAdapter.setReadPosition(room.read_position);
		cursorAdapter.setRoomMember(RoomDBAPI.getRoomMember(room.rid));

		listView.setAdapter(cursorAdapter);

		// Runs after the first layout. checkUnreadMessages decides the starting row. For example,
		// 15 unread with read_position 40 turns the marker on and opens at row 39 in NORMAL mode.
		// Otherwise read_position becomes -1 and the list goes to the last row with ALWAYS_SCROLL.
		listView.post(new Runnable() {
			@Override
			public void run() {
				checkUnreadMessages();

				if (hereMessageOn && room.read_position > 0) {
					int pos = room.read_position - 1;
					setTranscriptMode2(pos, AbsListView.TRANSCRIPT_MODE_NORMAL, "mHereMessageOn");

				} else {
					final int count = cursorAdapter.getCount();
					setTranscriptMode2(count - 1, AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, "!mHereMessageOn");
					moveToLastMessage2("mList.post");
				}
			}
		});

		// A long press opens the message popup menu only for the listed mime types. Other rows are
		// consumed (returns true) with no action. The row's _id goes to RoomPopupMenuActivity and
		// comes back under RESULT_CODE_POPUP_MENU.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if(cursorAdapter != null){
					Cursor mChatCursor = (Cursor)cursorAdapter.getItem(position);
					int mimeType = mChatCursor.getInt(mChatCursor.getColumnIndex("mime_type"));
					switch (mimeType){
						case 1:
						case 4:
						case 33:
						case 38:
						case 4194304:
						case 20481:
						case 20482:
							Intent intent = new Intent(RoomActivity.this.activity, RoomPopupMenuActivity.class);
							intent.putExtra("id", mChatCursor.getString(mChatCursor.getColumnIndex("_id")));
							activity.startActivityForResult(intent, RESULT_CODE_POPUP_MENU);
							break;
					}
				}
				return true;
			}
		});

		// inputFrame and inputContainer both refer to room_bottom_input_layout, so one visibility
		// change affects both fields.
		pttLayout = (RelativeLayout)findViewById(R.id.inc_ptt);
		screenLayout = (RelativeLayout)findViewById(R.id.inc_screen);
		pttMarginView = findViewById(R.id.vRoomPttMargin);
		inputFrame = (FrameLayout) findViewById(R.id.room_bottom_input_layout);

		// The video screen starts INVISIBLE, so it keeps its layout space. applyPttState toggles
		// it.
		screenLayout.setVisibility(View.INVISIBLE);

		// The hook area starts at type 4. hookListener handles press and release, and
		// hookClickListener handles its buttons.
		mPttHookArea = new MainHookArea(activity, (ViewGroup)findViewById(R.id.inc_ptt), 4);
		mScreenArea = new MainScreenArea(activity, (ViewGroup)findViewById(R.id.inc_screen));

		mPttHookArea.setHookListener(hookListener);
		mPttHookArea.setOnClickListener(hookClickListener);

		mediaWrapper = (LinearLayout) findViewById(R.id.ll_media_wrapper);
		mediaWrapper.setVisibility(View.VISIBLE);

		callButton = (ImageView) findViewById(R.id.iv_media_call_btn);
		callButton.setOnClickListener(clickListener);
		videoButton = (ImageView) findViewById(R.id.iv_media_video_btn);
		videoButton.setOnClickListener(clickListener);

		initViews();
		listenKeyboardLayout(mainContentLayout);
		applyMimeType(mMimeType);
		toggleSendButton();
		refreshRoomNameView();

		ChattingStorage.getInstance().setNowRoomID(room.rid);

		scheduleBottomMove("onCreate()");

		// Call buttons are disabled in one build flavor. updateViewByAuthPermission below sets
		// them again from the permission settings.
		if(PTTConfig.isFlavorSmcon()) {
			callButton.setEnabled(false);
			videoButton.setEnabled(false);
		}

		updateViewByAuthPermission();
		// Call-history rooms are converted into a server room by makeRoom. Disabled rooms get
		// their input controls turned off.
		if(roomType == ROOM_CALL) {
			makeRoom();
		}else if(roomType == -1){
			updateDisable();
		}
  	}

  	/**
  	 * On every global layout, the keyboard height is the root view height minus the bottom of the
  	 * visible frame. For example, a root of 2000 px with a visible bottom of 1160 px gives 840 px:
  	 * the keyboard counts as visible, the footer is resized to 840 px and hidden. A gap of 80 px
  	 * counts as no keyboard.
  	 */
  	public final void listenKeyboardLayout(final View root) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				//r will be populated with the coordinates of your view that area still visible.
				root.getWindowVisibleDisplayFrame(r);

				int heightDiff = root.getRootView().getHeight() - r.bottom;
				lastKeyboardHeight = heightDiff;

				if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
					keyboardVisible = true;
					applyKeyboardHeight(heightDiff);
					emoticonFooter.setVisibility(View.GONE);
				} else {
					keyboardVisible = false;
				}
			}
		});
	}

	/**
	 * More than 10 unread messages with a saved read position turns the here-message marker on.
	 * Anything else resets read_position to -1, which later lets scheduleBottomMove scroll. For
	 * example, 11 unread with read_position 30 turns it on, and 10 unread turns it off. Returns
	 * the unread count, or 0 when there is no room.
	 */
	public final int checkUnreadMessages() {
		if (room == null) {
			return 0;
		}

		int unreadCount = RoomDBAPI.getNewMsgCount(room.rid);
		if (unreadCount > 10 && room.read_position != 0) {
			hereMessageOn = true;
			if (cursorAdapter != null) {
				cursorAdapter.setHereMessageOn(true);
			}
		} else {
			room.read_position = -1;
			hereMessageOn = false;
		}

		return unreadCount;
	}

	public final void leaveRoom(long rid) {
	}

	/**
	 * Acts only on OKTKPro builds, where the more menu has a single item. Rooms with a channel
	 * number join PTT, and other rooms are deleted on the server.
	 */
	public CustomOptionPopup.OnItemClickListener popupItemClickListener = new CustomOptionPopup.OnItemClickListener() {

		@Override
		public void onPopupItemClick(int position, String item) {
			boolean isOKTKPRO = PTTEngineer.getInstance(RoomActivity.this).isOKTKPro();
			if (isOKTKPRO) {
				if (room.channel_no != null) {
					PopupManager.getInstance(activity).checkJoiningPTT(activity, checkJoinListener);
				} else {
					ChatManager.getInstance(settings.getContext()).deleteRoom(room.rid, deleteRoomListener);
				}
			}
		}
	};

	/**
	 * On the server response, deletes the room row, its members and all its messages locally,
	 * refreshes the chat list and closes the screen.
	 */
	public ChannelManager.Listener deleteRoomListener = new  ChannelManager.Listener() {
		@Override
		public void onResponse(HttpResponse res) {
			new TBL_ROOM(true).delete(room.rid);
			RoomDBAPI.delRoomMember(room.rid);
			RoomDBAPI.deleteChatAll(room.rid);

			ChatManager.getInstance(settings.getContext()).updateMessage("list");
			finish();
		}
	};

	/**
	 * After the joining check, picks the last member whose iuid is not the local id. A room with a
	 * channel number opens the runtime screen for an existing call on that sid, or makes a 1:1
	 * call when the channel number is "0" and another member exists, or otherwise joins the room's
	 * PTT. A room without a channel number creates a PTT channel from its chat members.
	 */
	public PopupManager.CheckJoiningPTTListener checkJoinListener = new PopupManager.CheckJoiningPTTListener() {
		@Override
		public void onResult(boolean success) {
			if (success == false) {
				Log.e("RoomActivity", "checkJoiningPTT() failed!");
				return;
			}

			TBL_ROOM_MEMBER otherMember = null;
			List<TBL_ROOM_MEMBER> members = RoomDBAPI.getRoomMember(room.rid);
			if(members != null) {
				for (TBL_ROOM_MEMBER member : members) {
					Log.d("RoomActivity", "member: " + member.iuid + ", " + member.mdn);
					if (member.iuid != PTTSettings.getInstance(activity).getLocalId()) {
						otherMember = member;
					}
				}
			}

			Log.e("RoomActivity", "channel number : " + room.channel_no + ", mRoomInfo.room_type: " + room.room_type);

			if(room.channel_no != null) {
				final Call call2 = CallManager.getInstance(activity).getCallBySid(room.rid, "checkJoiningPTT");
				if (call2 != null) {
					PTTIntent.startPTTRuntimeActivity(activity, "ptt.start", call2.getCallInfo(), true, "checkJoiningPTT");

				} else {
					if ("0".equals(room.channel_no) && otherMember != null) {
						make1To1PttCall(otherMember.iuid);
					} else {
						joinPttRoom();
					}
				}

			} else {
				makePttByChatRoom(members);
			}
		}
	};

	/**
	 * Joins PTT for this room by rid through CallManager.
	 */
	public final void joinPttRoom() {
		CallManager.getInstance(activity).joinPTT(room.rid, new ChannelManager.Listener() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                if (response.isFAIL()) {
                                }
                            }
                        }, "RoomActivity"
		);
	}

	/**
	 * Shows a loading popup that the callback hides. Failure reasons 23, 4001 and 6002 show the
	 * target-disconnected dialog, 100002 shows the not-subscribed dialog, and any other reason
	 * shows a generic error. On success the new call is stored in call. When make1To1PTT returns
	 * false, the popup is hidden here instead.
	 */
	public final void make1To1PttCall(final long iuid) {
		Log.d("RoomActivity", "make1To1PTT() - iuid: " + iuid);
		LoadingPopupActivity.show(activity, "make1To1PTT");
		if (!CallManager.getInstance(activity).make1To1PTT(false, iuid,
				new ChannelManager.Listener() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        LoadingPopupActivity.hide(activity, "make1To1PTT");
                        if (response.isFAIL()) {
                            Log.e("RoomActivity", "make1To1PTT");
                            switch (response.getHttpReason()) {
                                case 23:
                                case 4001:
                                case 6002:
                                    PopupManager.showDialog(activity,
                                            R.string.popup_warn_1to1_target_disconnected);
                                    break;
								case 100002:
									PopupManager.showDialog(activity,
											R.string.popup_warn_1to1_target_not_subs);
									break;
                                default:
                                    PopupManager.showDialog(activity,
                                            R.string.ereason_to_string_eio);
                                    break;
                            }
                        } else if (response.isEOK()) {
							call = CallManager.getInstance(activity).getCall("make1To1PTT");
                        }
                    }
                }, "RoomActivity")) {
			LoadingPopupActivity.hide(activity, "make1To1PTT");
        }
	}

	/**
	 * Replaces room with a fresh read by the current rid, so room becomes null when the row is
	 * gone. A null stored name is filled from RoomManager before it is shown as the title.
	 */
	public final void refreshRoomNameView() {
		room = RoomDBAPI.getRoom(room.rid);
		Log.d("RoomActivity", room == null ? " mRoomInfo  is NULL" : " mRoomInfo is not null");

        if (room != null) {
            if(room.name == null) {
				room.name = RoomManager.getRoomName(RoomActivity.this, room.rid);
            }

			titleText.setText(room.name);
		}
	}

	/**
	 * Returns the last member whose iuid differs from the local id, or null. In a 1:1 room that is
	 * the only other member.
	 */
	public final TBL_ROOM_MEMBER findOtherMember(long rid) {

		List<TBL_ROOM_MEMBER> members = RoomDBAPI.getRoomMember(rid);
		TBL_ROOM_MEMBER otherMember = null;
		for (TBL_ROOM_MEMBER member : members) {
			if (member.iuid != PTTSettings.getInstance(activity).getLocalId()) {
				otherMember = member;
			}
		}
		return otherMember;
	}

	/**
	 * Compares the other member of the call's room (sid) with the other member of this chat room
	 * (rid). It returns that iuid when they match, and 0 when they differ or either is missing.
	 * For example, 501 and 501 give 501, while 501 and 502 give 0.
	 */
	public final long findMatchingCallMember(long sid, long rid){
		List<TBL_ROOM_MEMBER> callTargetMembers = RoomDBAPI.getRoomMember(sid);

		TBL_ROOM_MEMBER callTargetMember = null;
		if (callTargetMembers != null) {
			for (TBL_ROOM_MEMBER member : callTargetMembers) {
				if (member.iuid != PTTSettings.getInstance(activity).getLocalId()) {
					callTargetMember = member;
				}
			}
		}
		TBL_ROOM_MEMBER chatMember = findOtherMember(rid);

		if(chatMember == null) return 0;
		if(callTargetMember == null) return 0;

		if(chatMember.iuid == callTargetMember.iuid){
			return chatMember.iuid;
		}

		return 0;
	}

	/**
	 * Makes a PTT Channel based on current member info.
	 * @param members rid's room member
	 */
	public final void makePttByChatRoom(List<TBL_ROOM_MEMBER> members){
		// The local id is excluded, and each remaining member is sent as mdn, iuid and name.
		ArrayList<JSRmsMember> roomMembers = new ArrayList<>();
		for(int i = 0; i < members.size(); i++){
			if(members.get(i).iuid != PTTSettings.getInstance(settings.getContext()).getLocalId()) {
				roomMembers.add(new JSRmsMember(members.get(i).mdn, members.get(i).iuid, members.get(i).name ));
			}
		}

		CallManager.getInstance(activity).makePTTByChat(room.rid, room.name, roomMembers, new  ChannelManager.Listener() {
			@Override
			public void onResponse(HttpResponse res) {
				// On success, the server's room number is stored as this room's channel_no, so
				// later taps take the channel-number path in checkJoinListener. A null response
				// object or a null room number leaves the row unchanged. The local variable named
				// room hides the field, hence RoomActivity.this.room.
				if(!res.isFAIL()){
					JSRmsRoomOpenByChatRes room = (JSRmsRoomOpenByChatRes)res.getObject();
					if(room == null){
						return;
					}
					String roomNo = room.getRoomNo();
					if(roomNo == null){
						return;
					}
					TBL_ROOM roomTable = new TBL_ROOM(true);
                    roomTable.updateChannelNumber(RoomActivity.this.room.rid, roomNo);
				}
			}
		}, "RoomActivity");
	}

	/**
	 * Opens a talk room on the server with the history members of this call-history room. An empty
	 * history does nothing.
	 */
	public void makeRoom() {
		ArrayList<ContactObject> members = new ArrayList<>();
		List<MyHistoryMemberObject> histories = DatabaseManager.getInstance(this).getMyHistoryMember().getMyHistoryMemberListBySid(room.rid, ChattingStorage.getInstance().getApiSettings().getLocalId());
		if(histories.size() == 0){
			return;
		}
		for(MyHistoryMemberObject historyMember : histories){
			members.add(historyMember);
		}
		final long rid = room.rid;
		ChatManager.getInstance(this).doTalkRoomOpen(this, members, new ChannelManager.Listener() {
			@Override
			public void onResponse(HttpResponse res) {

				// The server sid replaces the local rid. The room row is copied to sid, the old
				// row and its members are removed, and chat rows move to sid. loadRoomById(sid)
				// then points the room field at it. Finally the history list is told to refresh.
				final long sid = ((JSRmsRoomOpenRes)res.getObject()).getSid();

				RoomDBAPI.copyRoom(rid, sid);
				RoomDBAPI.delRoom(rid);
				RoomDBAPI.delRoomMember(rid);
				RoomDBAPI.updateChatDataRid(rid, sid);

				loadRoomById(sid);

				// Only the view updates are posted to the UI thread; the database calls above run
				// directly in the callback.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RoomActivity.this.refreshRoomNameView();
						RoomActivity.this.syncRoomMembers();
					}
				});

				Intent intent = new Intent("com.ti2.okitoki.action.UPDATE_HISTORY");
				LocalBroadcastManager.getInstance(RoomActivity.this).sendBroadcast(intent);
			}
		});
	}

	/**
	 * When the room was never delivered and has no messages, a non-default room with members goes
	 * to leaveRoom. Otherwise the room, its members and its messages are deleted locally. Except
	 * for the leaveRoom case, the screen finishes and broadcasts realtalk_message with msg_type 2
	 * so the list refreshes.
	 */
	public void noMessageDeleteRoom() {
		if (room == null) {
			return;
		}
		int roomMessageCount = RoomDBAPI.roomMessageCount(room.rid);
		if (RoomDBAPI.checkNotDeliveredRoom(room.rid) && roomMessageCount <= 0) {
			if (!RoomDBAPI.checkDefaultRoom(room.rid) && RoomDBAPI.getRoomMember(room.rid).size() != 0) {
				leaveRoom(room.rid);
			} else {
				new TBL_ROOM(true).delete(room.rid);
				RoomDBAPI.delRoomMember(room.rid);
				RoomDBAPI.deleteChatAll(room.rid);
				finish();
				Intent intent = new Intent("realtalk_message");
				intent.putExtra("msg_type", 2);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
		} else {
			finish();
			Intent intent = new Intent("realtalk_message");
			intent.putExtra("msg_type", 2);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	/**
	 * Every send path checks main power first and only shows a toast when it is off. Picker
	 * results carry lists in the data intent. Camera results rely on the fields that
	 * buildCaptureUri filled before launch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("RoomActivity", "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode + ", data : " + data);
		switch (requestCode) {
			case RESULT_CODE_PHOTO:
				if (resultCode == RESULT_OK && data != null) {
					if (!PTTSettings.getInstance(settings.getContext()).getMainPower()) {
						Toast.makeText(getContext(), getContext().getResources().getString(R.string.chating_sned_message_power_off_guide), Toast.LENGTH_SHORT).show();
					} else {
						doSendPhoto(data.getParcelableArrayListExtra("photo"));
					}
				}
				break;
			case RESULT_CODE_LOCATION:
				if (resultCode == RESULT_OK && data != null) {
					if (!PTTSettings.getInstance(settings.getContext()).getMainPower()) {
						Toast.makeText(getContext(), getContext().getResources().getString(R.string.chating_sned_message_power_off_guide), Toast.LENGTH_SHORT).show();
					} else {
						// Coordinates default to 0.0 when missing. The location is sent with
						// upload flag "Y" rather than the room's own flag.
						final double latitude = data.getDoubleExtra("latitude", 0.0);
						final double longitude = data.getDoubleExtra("longitude", 0.0);
						final String imagePath = data.getStringExtra("image.path");
						final String address = data.getStringExtra("address");
						final String messageId = UUIDUtil.next((int) PTTSettings.getInstance(settings.getContext()).getLocalId());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ImcsSender.sendLocation(room.rid, messageId, latitude, longitude, address, imagePath, "Y");
								moveToLastMessage2("R.id.btSend");
							}
						});
					}
				}
				break;
			case 1001:
				break;
			// A photo capture returns no data, so the saved path, the current time and the saved
			// name form a single GalleryListInfo. Nothing is sent when no path was saved.
			case RESULT_CODE_TAKE_PHOTO:
				if (resultCode == RESULT_OK) {
					if (!PTTSettings.getInstance(settings.getContext()).getMainPower()) {
						Toast.makeText(getContext(), getContext().getResources().getString(R.string.chating_sned_message_power_off_guide), Toast.LENGTH_SHORT).show();
					} else {
						ArrayList<GalleryListInfo> list = new ArrayList<>();
						GalleryListInfo info = new GalleryListInfo();
						if (capturePath != null) {
							info.setContentUrl(capturePath);
							info.setPicDate(System.currentTimeMillis());
							if (!TextUtils.isEmpty(captureName)) {
								info.setDisplayName(captureName);
							}
						}
						if (info.getContentUrl() != null && !TextUtils.isEmpty(info.getContentUrl())) {
							list.add(info);
							Log.d("RoomActivity", "RESULT_CODE_TAKE_PHOTO item : " + info.toString());
							doSendPhoto(list);
						}
					}
				}
				break;
			// Same as the photo case, but it also requires captureUri and marks the item as media
			// type 3 before sending.
			case RESULT_CODE_TAKE_VIDEO:
				if (resultCode == RESULT_OK) {
					if (!PTTSettings.getInstance(settings.getContext()).getMainPower()) {
						Toast.makeText(getContext(), getContext().getResources().getString(R.string.chating_sned_message_power_off_guide), Toast.LENGTH_SHORT).show();
					} else {
						ArrayList<GalleryListInfo> list = new ArrayList<>();
						GalleryListInfo info = new GalleryListInfo();
						if (captureUri != null) {
							if (!TextUtils.isEmpty(capturePath)) {
								info.setContentUrl(capturePath);
							}
							info.setPicDate(System.currentTimeMillis());
							info.setMediaType(3);
							if (!TextUtils.isEmpty(captureName)) {
								info.setDisplayName(captureName);
							}
						}
						if (info.getContentUrl() != null && !TextUtils.isEmpty(info.getContentUrl())) {
							list.add(info);
							Log.d("RoomActivity", "RESULT_CODE_TAKE_VIDEO item : " + info.toString());
							doSendPhoto(list);
						}
					}
				}
				break;
			// Applies the popup menu command to the row with that id. "resend" retries the
			// message, "copy" copies the text of mime type 1 rows only, and "delete" removes the
			// row. A deletion also drops its outgoing record and reloads the list.
			case RESULT_CODE_POPUP_MENU:
				if (resultCode == RESULT_OK && data != null) {
					String command = data.getStringExtra("command");
					String id = data.getStringExtra("id");
					TBL_CHAT_DATA chatData = new TBL_CHAT_DATA(true).getChatData(id);
					if (chatData != null) {
						if (command.equals("resend")) {
							ImcsSender.retryMessage(chatData._id);
						} else if (command.equals("copy")) {
							if (chatData.mime_type == 1) {
								Util.copyClipData(this, chatData.data2);
							}
						} else if (command.equals("delete")) {
							// The last-item check has to run before deletion, because afterwards
							// the newest row is a different one. When the deleted row was newest,
							// the room's last message is recomputed.
							boolean isLastItem = RoomDBAPI.getLastItem(chatData.rid)._id.equals(chatData._id);
							if (RoomDBAPI.deleteChatData(chatData.rid, chatData._id)) {
								if (isLastItem) {
									RoomDBAPI.updateLastMessage(getContext(), chatData.rid, "RESULT_CODE_POPUP_MENU");
								}
								TBL_OUTGOING outgoing = new TBL_OUTGOING(true);
								outgoing.did = chatData._id;
								outgoing.delete1();
								updateWindow("RESULT_CODE_POPUP_MENU");
							}
						}
					}
				}
				break;
			// When the playback screen returns anything other than OK, continuous playback is
			// stopped.
			case RESULT_CODE_PLAY_RECORD:
				if (cursorAdapter != null && resultCode != RESULT_OK) {
					cursorAdapter.onPlayRecordStop("RESULT_CODE_PLAY_RECORD");
				}
				break;
			// The selected iuids become contacts, and a call starts with requestCode as the button
			// type, so the list opened for video starts a video call. An empty selection only
			// shows a toast.
			case MEDIA_BUTTON_TYPE_VOICE:
			case MEDIA_BUTTON_TYPE_VIDEO:
				if (resultCode == RESULT_OK) {
					try {
						List<ContactObject> contacts = new ArrayList<>();
						List<Long> select = (ArrayList<Long>) data.getSerializableExtra("select");
						if (select == null || select.size() == 0) {
							PopupManager.getInstance(activity).showToast(R.string.popup_error_no_call_member);
							return;
						}
						for (Long iuid : select) {
							contacts.add(DatabaseManager.getInstance(activity).getContact(iuid.longValue()));
						}
						startVoipCall(requestCode, contacts);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case RESULT_CODE_VIDEO:
				if (resultCode == RESULT_OK && data != null) {
					if (!PTTSettings.getInstance(settings.getContext()).getMainPower()) {
						Toast.makeText(getContext(), getContext().getResources().getString(R.string.chating_sned_message_power_off_guide), Toast.LENGTH_SHORT).show();
						break;
					}
					doSendPhoto(data.getParcelableArrayListExtra("video"));
				}
				break;
			// Files go through doSendFile. The power check applies only when at least one file
			// came back.
			case RESULT_CODE_FILE:
				if (resultCode == RESULT_OK && data != null) {
					ArrayList<ContentsInfo> files = data.getParcelableArrayListExtra("file");
					if (files.size() > 0) {
						if (!PTTSettings.getInstance(settings.getContext()).getMainPower()) {
							Toast.makeText(getContext(), getContext().getResources().getString(R.string.chating_sned_message_power_off_guide), Toast.LENGTH_SHORT).show();
							break;
						}
						doSendFile(files);
					}
				}
				break;
			// For each picked contact row, the number is chosen from that contact's phones. For
			// example, types [1, 3, 2] pick the type-2 number, and types [1, 3] fall back to the
			// first one, type 1.
			case RESULT_CODE_CONTACT:
				if (resultCode == RESULT_OK && data != null) {
					if (!PTTSettings.getInstance(settings.getContext()).getMainPower()) {
						Toast.makeText(getContext(), getContext().getResources().getString(R.string.chating_sned_message_power_off_guide), Toast.LENGTH_SHORT).show();
						break;
					}
					Uri contactUri = data.getData();
					Log.v("RoomActivity", "Data uri=" + contactUri.toString());
					Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
					if (cursor == null) {
						break;
					}
					String displayNumber = "";
					int phoneType = 0;
					while (cursor.moveToNext()) {
						String contactId = cursor.getString(cursor.getColumnIndex("_id"));
						final String displayName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
						if (cursor.getInt(cursor.getColumnIndex("has_phone_number")) == 1) {
							Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null, "contact_id = ?", new String[]{contactId}, null);
							String firstNumber = "";
							int index = 0;
							boolean foundMobile = false;
							while (phoneCursor.moveToNext()) {
								phoneType = phoneCursor.getInt(phoneCursor.getColumnIndex("data2"));
								// type 2 is a mobile number, which is preferred
								if (phoneType == 2) {
									displayNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
									foundMobile = true;
									break;
								}
								displayNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
								if (index == 0) {
									firstNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
								}
								index++;
							}
							if (!foundMobile) {
								displayNumber = firstNumber;
							}
							phoneCursor.close();
						}
						Log.d("RoomActivity", "displayName : " + displayName);
						Log.d("RoomActivity", "phoneType : " + phoneType);
						Log.d("RoomActivity", "displayNumber : " + displayNumber);
						final String messageId = UUIDUtil.next((int) PTTSettings.getInstance(settings.getContext()).getLocalId());
						final String number = displayNumber;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ImcsSender.sendContact(room.gid, room.rid, messageId, displayName, number);
								moveToLastMessage2("RESULT_CODE_CONTACT");
							}
						});
					}
					cursor.close();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Press starts hook-and-talk and sets pttDown, and release stops it. pttDown lets onStop
	 * release a press that is still held when the screen goes away.
	 */
	public MainHookArea.HookListener hookListener = new MainHookArea.HookListener() {
		@Override
		public void onDown() {
			HookManager.getInstance(activity).onHookAndTalk(true, -1, 8, "RoomActivity");
			pttDown = true;
			HookManager.getInstance(activity).setPTTDown(true, "ACTION_DOWN()");
		}

		@Override
		public void onUp() {
			HookManager.getInstance(activity).onHookAndTalk(false, -1, 8, "RoomActivity");
			pttDown = false;
			HookManager.getInstance(activity).setPTTDown(false, "ACTION_UP()");
		}
	};

	public boolean pttDown = false;

	/**
	 * Event 9 for this call updates the hook type and the video view, but only while the PTT
	 * controls are shown. Events 2 and 200 for a call on this room reload the room. When the event
	 * extra is missing it defaults to 4, which matches no case. JSON or null errors are only
	 * logged.
	 */
	public void procCallEvent(Intent intent) {
		Log.d("RoomActivity", "procCallEvent");
		try {
			CallInfo info = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CALL_INFO"), CallInfo.class);

			int event = intent.getIntExtra("com.ti2.okitoki.extra.CALL_EVENT", 4);
			intent.getIntExtra("com.ti2.okitoki.extra.REASON", 0);
			switch (event) {
				case 9:
					if(call != null && info.getCallId() == call.getCallId()){
						if (pttLayout.getVisibility() == View.GONE) {
							Log.d("RoomActivity", "RoomActivity PTT not ON");
							return;
						}
						if(call.isVideoEnabled()){
							call.getVoipWrapper().setVideoView(mScreenArea.getVideoView(), false, "procCallEvent");
							mPttHookArea.updateFrontCameraView("setCall");

							mPttHookArea.updateMyScreenView(call, call.getVoipWrapper().isMyScreen(), "procCallEvent");
							mPttHookArea.setType(5);
						} else {
							mPttHookArea.setType(4);
						}
					} else {
						Log.d("RoomActivity", "I_MEDIA_CHANGED - Invalid Call! - " + call);
					}
					break;
				case 2:
				case 200:
					if(call.getSid() == room.rid){
						reloadRoom();
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Re-reads the room row and recomputes roomType. A room that has become disabled gets its
	 * input controls turned off.
	 */
	public final void reloadRoom() {
		TBL_ROOM room = RoomDBAPI.getRoom(this.room.rid);
		this.room = room;
		this.roomType = defineRoomType(room.room_type, room.enable);
		if(roomType == ROOM_DISABLE) {
			updateDisable();
		}
	}

	/**
	 * Any MBCP event first stops continuous playback. The decoded event code and the talker's name
	 * then go to applyPttState.
	 */
	public void procMbcpEvent(Intent intent, String from) {
        IntentUtil.show("RoomActivity", "[ " + from + " ] procMbcpEvent()", intent);

        if (intent == null || intent.getAction() == null) {
            Log.e("RoomActivity", "onProcess() - NULL Intent!!");
            return;
        } else if (cursorAdapter != null && cursorAdapter.isPlayingContinuously()) {
			cursorAdapter.onPlayRecordStop("procMbcpEvent");
		}

		try {
			final String json = intent.getStringExtra("com.ti2.okitoki.extra.MBCP_EVENT");
			final MbcpEvent mbcp = JSUtil.json2Object(json, MbcpEvent.class);

			applyPttState(mbcp.getEvent(), mbcp.getTalker().getName());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the call member list at position 0 for voice or 1 for video. The request code is the
	 * button type, so onActivityResult starts the matching call.
	 */
	public void moveToCallList(int mediaButtonType){
		int more_type_position = 0;
		if(mediaButtonType == MEDIA_BUTTON_TYPE_VIDEO){
			more_type_position = 1;
		}

		Intent intent = new Intent(RoomActivity.this, CommonCallListActivity.class);
		intent.putExtra("rid", room.rid);
		intent.putExtra("title", room.name);
		intent.putExtra("com.ti2.okitoki.extra.MORE_TYPE_POSITION", more_type_position);
		intent.putExtra("com.ti2.okitoki.extra.MORE_TYPE","room");
		startActivityForResult(intent, mediaButtonType);
	}

	/**
	 * Uses call type 0 for voice and 2 for video. It checks the VoIP permission (an exception
	 * there is only logged and the call goes ahead), then the network condition (any non-zero
	 * result stops with a toast), then PopupManager's member check. The members' names are joined
	 * with ", " into the call title, so members A and B give "A, B".
	 */
	public final void startVoipCall(final int callBtnType, final List<ContactObject> members) {

		int callType = (callBtnType == MEDIA_BUTTON_TYPE_VOICE) ? 0 : 2;

		try {
			if (!PTTIntent.checkAuthPermissionAvailable(this, this, PTTIntent.getCheckTypeAuthPermissionForVoIP(callBtnType, members.size()))) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Utils.checkCondition(this) != 0) {
			PopupManager.getInstance(this).showToast(getString(R.string.common_error_no_network));
			return;
		}

		final CallInfo info = new CallInfo(1, callType);

		PopupManager.getInstance(this).checkMakingCall(this, info, members, new PopupManager.CheckMakingCallListener() {
			@Override
			public void onMemberList(List<JSRmsMember> memberList) {
				if (memberList != null) {
					int size = memberList.size();
					StringBuilder memberName = new StringBuilder();
					for (int i = 0; i < size; i++) {
						memberName.append(memberList.get(i).getName());
						if (i != size - 1) {
							memberName.append(", ");
						}
					}

					LoadingPopupActivity.show(activity, "startVoIPCall");
					CallManager.getInstance(activity)
							.makeCall(info,
									memberName.toString(),
									-1L,
									memberList,
									true,
									null,
									false,
									new ChannelManager.Listener() {
										@Override
										public void onResponse(HttpResponse response) {
											LoadingPopupActivity.hide(activity, "startVoIPCall");
											if (response.isFAIL()) {
												PopupManager.getInstance(activity).showToast(R.string.http_500_1);
											}
										}
									}, "RoomActivity");
				}
			}
		});
	}

	/**
	 * Disables the menu, send and PTT buttons and the input field.
	 */
	public void updateDisable(){
		menuButton.setEnabled(false);
		sendButton.setEnabled(false);
		pttButton.setEnabled(false);
		inputEdit.setEnabled(false);
	}

	/**
	 * Each auth setting of 0 disables its controls and any other value enables them. The
	 * message-send setting governs the menu button, the send button and the input. The two call
	 * settings govern the call and video buttons.
	 */
	public void updateViewByAuthPermission() {
		int authMessageSend = PTTSettings.getInstance(this).getAuth_MessageSend();
		int authOneVoiceCall = PTTSettings.getInstance(this).getAuth_OneVoiceCall();
		int authOneVideoCall = PTTSettings.getInstance(this).getAuth_OneVideoCall();
		Log.d("RoomActivity", "[updateViewByAuthPermission] auth_message: " + authMessageSend
				+ ", auth_one_voicecall:" + authOneVoiceCall + ", auth_one_videocall:" + authOneVideoCall);
		if (menuButton != null) {
			menuButton.setEnabled(authMessageSend != 0);
		}
		if (sendButton != null) {
			sendButton.setEnabled(authMessageSend != 0);
		}
		if (inputEdit != null) {
			inputEdit.setEnabled(authMessageSend != 0);
		}
		if (callButton != null) {
			callButton.setEnabled(authOneVoiceCall != 0);
		}
		if (videoButton != null) {
			videoButton.setEnabled(authOneVideoCall != 0);
		}
	}

	/**
	 * First deletes chat rows with mime type 20483, then queries by tab. Tab 0 and any unknown
	 * index give all rows of the room, tab 1 gives mime type 20481, tab 2 gives 24577, and tab 3
	 * uses messageCursor. When anything throws, the previous cursor is returned.
	 */
	public final Cursor loadChatCursor(){
		try {
			new TBL_CHAT_DATA(true).delete("mime_type=20483", null);

			if(tabIndex == 0){
				chatCursor = new TBL_CHAT_DATA(true, room.rid).cursor();
			} else if(tabIndex == 1){
				chatCursor = new TBL_CHAT_DATA(true).cursor(room.rid, 20481);
			} else if(tabIndex == 2){
				chatCursor = new TBL_CHAT_DATA(true).cursor(room.rid, 24577);
			} else if(tabIndex == 3){
				chatCursor = new TBL_CHAT_DATA(true).messageCursor(room.rid);
			} else {
				chatCursor = new TBL_CHAT_DATA(true, room.rid).cursor();
			}

		} catch (Exception e){
			e.printStackTrace();
		}

		return chatCursor;

	}

	/**
	 * For a default room, fetches the profile of iuid -rid (rid -501 gives 501) and updates that
	 * member. The name is the nickname when the default image is 100, and the department member
	 * name otherwise. Other rooms fetch channel details and add or update each member row. They
	 * then refresh the adapter's members and disable the room when the server reports status 3.
	 */
	public final void syncRoomMembers(){
		if(RoomDBAPI.checkDefaultRoom(room.rid)){
			ProvisionManager.getInstance(this).getProfileByIuid(room.rid * -1L, new ProvisionManager.Listener() {
				@Override
				public void onResponse(HttpResponse response) {
					if(response.isFAIL()) {
						Log.d("RoomActivity", "getProfileByIuid: " + response.toDisplay());
						return;
					}
					JSScsProfileRes profile = (JSScsProfileRes)response.getObject();

					String departmentMemberName = ContactsManager.getInstance(RoomActivity.this.activity).getDepartmentMemberName(profile.getIuid(), PTTUtil.mdn2Name(profile.getE164()));

					String name = (profile.getDefaultImg().intValue() == 100 ? profile.getNickName() : departmentMemberName);
					RoomDBAPI.updateRoomMember(RoomActivity.this.activity,
							room.rid, profile.getIuid().longValue(), name, name, profile.getPicType().intValue(), profile.getDefaultImg().intValue(), profile.getImageUrl());
					ChatManager.getInstance(settings.getContext()).updateMessage("chat");

				}
			});

		} else {
			ChannelManager.getInstance(this).channelShow(room.rid, null, new ChannelManager.Listener() {
				@Override
				public void onResponse(final HttpResponse res) {
					if (res.isSUCC()) {
						JSRmsRoomDetailValue detail = (JSRmsRoomShowRes) res.getObject();
						room.updateChannelState(room.rid, detail.getRoomStatus());

						ChannelObject detailObject = new ChannelObject();
						detailObject.setChannelDetailValue(detail);
						List members = detailObject.getMemberList();

						if (members != null && members.size() > 0) {

							List<ContactObject> contacts = toContactObjects(settings.getContext(), members);
							TBL_ROOM_MEMBER memberTbl = new TBL_ROOM_MEMBER(true);
							List<TBL_ROOM_MEMBER> roomMembers = memberTbl.getMembers(room.rid);

							for (int i = 0; i < members.size(); i++) {
								Log.d("RoomActivity", "tblMemberThumb-isUpdate: " + departMemberTable.updateThumbByIuid(departMemberTable.getDepartmentMember(((MemberObject)members.get(i)).getIuid()), ((MemberObject)members.get(i)).getThumb_url()));

								MemberObject profile = ((MemberObject)members.get(i));
								Log.d("RoomActivity", "updateRoomMember() - iuid: " + profile.getIuid() +
									", " + profile.getNickName() +
									", " + profile.getMdn());

								// Decides whether the member is added or updated, by whether a row
								// for the iuid already exists.
								boolean isExist = false;
								for (int j = 0; j < roomMembers.size(); j++) {
									if (((MemberObject)members.get(i)).getIuid() == roomMembers.get(j).iuid) {
										isExist = true;
										break;
									}
								}

								String thumbUrl = "";
								String displayName;

								// The thumbnail and the default image come from the matching
								// contact if there is one, otherwise from the server profile.
								// Values of 0 or less become 1, and a non-empty server thumbnail
								// overrides both sources.
								boolean existContact = false;
								int defaultImgNum = 1;
								for (int j = 0; j < contacts.size(); j++) {
									if (((MemberObject)members.get(i)).getIuid() == contacts.get(j).getIuid()) {
										displayName = contacts.get(j).getDisplayName();
										defaultImgNum = contacts.get(j).getMainImg();
										if (defaultImgNum <= 0) {
											defaultImgNum = 1;
										}
										thumbUrl = contacts.get(j).getThumbnail();
										existContact = true;
										break;
									}
								}
								if (!existContact) {
									displayName = profile.getNickName();
									defaultImgNum = profile.getDefaultImgNum();
									if (defaultImgNum <= 0) {
										defaultImgNum = 1;
									}
									thumbUrl = profile.getThumb_url();
								}
								if (!TextUtils.isEmpty(((MemberObject)members.get(i)).getThumb_url())) {
									thumbUrl = ((MemberObject)members.get(i)).getThumb_url();
								}

								// The stored picture type is 1 when a thumbnail exists and 2
								// otherwise.
								int type = 2;
								if (!TextUtils.isEmpty(thumbUrl)) {
									type = 1;
								}

								// The name picked above is replaced here. Gateways use the gateway
								// name, commanders their nickname, and everyone else the
								// department member name.
								displayName = profile.getNickName();
								if (profile.isRoipGateway()) {
									displayName = profile.getRoipGatewayName();
								} else if(profile.isSubsTypeCommander()){
									displayName = profile.getNickName();
								} else {
									String name = ContactsManager.getInstance(RoomActivity.this.activity).getDepartmentMemberName(profile.getIuid(), PTTUtil.mdn2Name(profile.getMdn()));
									displayName = name;
								}

								if (!isExist) {
									RoomDBAPI.addRoomMember(settings.getContext(),
											room.rid, ((MemberObject)members.get(i)).getIuid(), displayName, displayName, type, defaultImgNum, thumbUrl);
								} else {
									RoomDBAPI.updateRoomMember(RoomActivity.this.activity,
											room.rid, ((MemberObject)members.get(i)).getIuid(), displayName, displayName, type, defaultImgNum, thumbUrl);
								}
							}
						}

						cursorAdapter.setRoomMember(RoomDBAPI.getRoomMember(room.rid));
						// Status 3 writes the disabled flag once, only when enable is not already
						// -1, and recomputes roomType so that the go-to-PTT button is hidden.
						if (detail.getRoomStatus() == 3
								&& room.enable != ROOM_DISABLE) {
							new TBL_ROOM(true).updateChannelEnable(room.rid, ROOM_DISABLE);

							roomType = defineRoomType(room.room_type, ROOM_DISABLE);

						}

						if(roomType == ROOM_DISABLE) {
							if (gotoPttButton != null && gotoPttButton.getVisibility() != View.GONE) {
								gotoPttButton.setVisibility(View.GONE);
							}
						}

						ChatManager.getInstance(settings.getContext()).updateMessage("chat");
					}
				}
			});
		}
	}

    /**
     * For example, enable -1 on a message room gives -1, while a tel-history room stays ROOM_CALL
     * even when disabled. channel_type 7 always gives -1. Any unrecognised type gives 0, which
     * callers treat as invalid. It reads room.channel_type, so room must be set.
     */
    public final int defineRoomType(int room_type, int enable) {
		Log.d("RoomActivity", "defineRoomType: room_type " + room_type + " enable " + enable +
                " mRoomInfo.channel_type "+room.channel_type);

		if ( (enable == -1 && !RMS.ROOM_TYPE.isTelHistory((room_type)) )|| room.channel_type == 7) {
			return -1;
		}
		if (RMS.ROOM_TYPE.isTelHistory((room_type))) {
			return ROOM_CALL;
		}
		if (RMS.ROOM_TYPE.isOneChannel(room_type) || RMS.ROOM_TYPE.isGroupChannel(room_type)) {
			return ROOM_CHANNEL;
		}
		if (RMS.ROOM_TYPE.isMsgRoom(room_type)) {
			return ROOM_MSG;
		}
		return 0;
	}

    public interface SearchCompleteListListener {
        public void onComplete();
    }

	/**
	 * Takes an MBCP event code, or -1 from showPttMode. -1 and the OFF events return the hook area
	 * to idle and, on hook type 5, hide the screen comment. ON_GRANTED and ON_TAKEN show it, and
	 * the taken comment appears only while the PTT layout is visible. A failed talk resets to idle
	 * only when the call is not taken. Video calls then switch the screen frame, so call must be
	 * non-null.
	 */
	public final void applyPttState(int mbcpState, String talker) {
		switch(mbcpState) {
			case -1:
				mPttHookArea.onIdle("ROOM_IDLE");
				if(mPttHookArea.getViewType() == 5) {
					screenLayout.setVisibility(View.INVISIBLE);
					mScreenArea.hideComment("ROOM_IDLE");
				}
				break;
			case CallDefine.MBCP_EVENT.I_TALK_FAILED:
				if(call == null || call.isMbcpTaken() == false) {
					ToastUtil.show(this, getResources().getString(R.string.toast_talk_request_failed));
					mPttHookArea.onIdle("I_TALK_FAILED");
				}
				break;
			case CallDefine.MBCP_EVENT.I_ON_GRANTED:
				mPttHookArea.onGranted(call, "I_ON_GRANTED");
				if(mPttHookArea.getViewType() == 5) {
					screenLayout.setVisibility(View.VISIBLE);
					mScreenArea.showComment(activity.getString(R.string.ptt_info_granted), "I_ON_GRANTED");
				}
				break;
			case CallDefine.MBCP_EVENT.I_OFF_GRANTED:
				mPttHookArea.onIdle("I_OFF_GRANTED");
				if(mPttHookArea.getViewType() == 5) {
					screenLayout.setVisibility(View.INVISIBLE);
					mScreenArea.hideComment("I_OFF_GRANTED");
				}
				break;
			case CallDefine.MBCP_EVENT.I_ON_TAKEN:
				mPttHookArea.onTaken(call, "I_ON_TAKEN");
				if(mPttHookArea.getViewType() == 5 && pttLayout.getVisibility() == View.VISIBLE) {
					screenLayout.setVisibility(View.VISIBLE);
					mScreenArea.showComment(talker + activity.getString(R.string.ptt_info_taken), "I_ON_TAKEN");
				}
				break;
			case CallDefine.MBCP_EVENT.I_OFF_TAKEN:
				mPttHookArea.onIdle("I_OFF_TAKEN");
				if(mPttHookArea.getViewType() == 5 && pttLayout.getVisibility() == View.VISIBLE) {
					screenLayout.setVisibility(View.INVISIBLE);
					mScreenArea.hideComment("I_OFF_TAKEN");
				}
				break;
			case CallDefine.MBCP_EVENT.I_ON_TRANSLATION:
				mPttHookArea.onTranslation("I_ON_TRANSLATION", true);
				break;
			case CallDefine.MBCP_EVENT.I_OFF_TRANSLATION:
				mPttHookArea.onIdle("I_OFF_TRANSLATION");
				break;
			default:
				break;
		}

		if(call.isVideoEnabled()){
			mScreenArea.switchFrame(call, mbcpState);
		}
	}

	/**
	 * Dispatches on the action through PTTIntent.Action.valueOf. An SCF state of -1 or 0 clears
	 * the PTT view. UPDATE_PTT_TYPE shows the PTT controls once after a join that checkAndJoinPtt
	 * started.
	 */
	public BroadcastReceiver pttReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IntentUtil.show("RoomActivity", "", intent);
			switch (PTTIntent.Action.valueOf(intent.getAction())) {
				case PTTIntent.Action.I_SCF_STATE_CHANGED: {
					int state = intent.getIntExtra("com.ti2.okitoki.extra.SCF_STATE", 0);
					if (state == -1 || state == 0) {
						mPttHookArea.updateViewOfPTT((ChannelObject) null);
					}
					break;
				}
				case PTTIntent.Action.I_MBCP_EVENT:
					procMbcpEvent(intent, "onReceive");
					break;
				case PTTIntent.Action.I_CALL_EVENT:
					procCallEvent(intent);
					break;
				case PTTIntent.Action.I_AUDIO_EVENT:
					procAudioEvent(intent);
					break;
				case PTTIntent.Action.I_UPDATE_CHANNEL_STATE:
					reloadRoom();
					break;
				case PTTIntent.Action.I_STOP_PLAYING:
					if (cursorAdapter != null && cursorAdapter.isPlayingContinuously()) {
						cursorAdapter.onPlayRecordStop("I_STOP_PLAYING");
					}
					break;
				case PTTIntent.Action.I_UPDATE_PTT_TYPE:
					if (pttJoined) {
						call = CallManager.getInstance(activity).getCall("I_UPDATE_PTT_TYPE");
						showPttMode();
						pttJoined = false;
					}
					break;
				case PTTIntent.Action.I_STT_CONVERT_FINISHED_EVENT:
					procSTTConvertFinishEvent(intent);
					break;
				default:
					break;
			}
		}
	};
	public MainHookArea mPttHookArea;
	public MainScreenArea mScreenArea;

	/**
	 * Refreshes the PTT volume view. Errors are only logged.
	 */
	public void procAudioEvent(Intent intent) {
		Log.d("RoomActivity", "procAudioEvent");
		try {
			mPttHookArea.updatePTTVolumeView("procAudioEvent");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks one tab selected with the tab background and clears the other three. When the tab is
	 * already selected it returns without changes, and values outside 0 to 3 change nothing.
	 * Callers rebuild the cursor afterwards.
	 */
	public void changedTab(int tab){
		switch (tab){
			case 0: {
				if (tabIndex == 0) {
					return;
				}
				allTab.setSelected(true);
				radioTab.setSelected(false);
				callTab.setSelected(false);
				messageTab.setSelected(false);
                allTab.setBackgroundResource(R.drawable.room_tab_bg);
                radioTab.setBackgroundResource(R.color.transparent);
                callTab.setBackgroundResource(R.color.transparent);
                messageTab.setBackgroundResource(R.color.transparent);

				tabIndex = 0;

				break;
			}
			case 1: {
				if (tabIndex == 1) {
					return;
				}
				allTab.setSelected(false);
				radioTab.setSelected(true);
				callTab.setSelected(false);
				messageTab.setSelected(false);
                allTab.setBackgroundResource(R.color.transparent);
                radioTab.setBackgroundResource(R.drawable.room_tab_bg);
                callTab.setBackgroundResource(R.color.transparent);
                messageTab.setBackgroundResource(R.color.transparent);

				tabIndex = 1;

				break;
			}
			case 2: {
				if (tabIndex == 2) {
					return;
				}
				allTab.setSelected(false);
				radioTab.setSelected(false);
				callTab.setSelected(true);
				messageTab.setSelected(false);
                allTab.setBackgroundResource(R.color.transparent);
                radioTab.setBackgroundResource(R.color.transparent);
                callTab.setBackgroundResource(R.drawable.room_tab_bg);
                messageTab.setBackgroundResource(R.color.transparent);
				tabIndex = 2;

				break;
			}
			case 3: {
				if (tabIndex == 3) {
					return;
				}

				allTab.setSelected(false);
				radioTab.setSelected(false);
				callTab.setSelected(false);
				messageTab.setSelected(true);
                allTab.setBackgroundResource(R.color.transparent);
                radioTab.setBackgroundResource(R.color.transparent);
                callTab.setBackgroundResource(R.color.transparent);
                messageTab.setBackgroundResource(R.drawable.room_tab_bg);

				tabIndex = 3;
				break;
			}
		}
	}

	/**
	 * When one conversion finishes, requests the original text for that single STT index from the
	 * server. Each returned result code and text is written into the matching chat row, and the
	 * chat is refreshed. Events without an index are ignored.
	 */
	public void procSTTConvertFinishEvent(Intent intent) {
		Log.d("RoomActivity", "procSTTConvertFinishEvent");
		try {
			JSScfDataRcv dataRcv = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.STT_CONVERT_FINISHED_INFO"),
					JSScfDataRcv.class);

			if(TextUtils.isEmpty(dataRcv.getStt_index())) {
				Log.e("RoomActivity", "procSTTConvertFinishEvent dataRcv.getStt_index empty");
				return;
			}

			List<String> sttIndexList = new ArrayList<String>();

			sttIndexList.add(dataRcv.getStt_index());

			ChannelManager.getInstance(this).showSTTOrgMsgListBySid(dataRcv.getSid(), sttIndexList, new ChannelManager.Listener() {
				@Override
				public void onResponse(HttpResponse response) {
					Log.d("RoomActivity", "[procSTTConvertFinishEvent] showSTTOrgMsgListBySid onCompleted SYNC_TYPE_CHANNEL_STT_TEXT==>");

					try {

						JSRmsRoomSTTListRes res = (JSRmsRoomSTTListRes) response.getObject();
						List<JSRmsRoomSTTListValue> stt_list = res.getStt_list();
						int nListCount = stt_list.size();
						Log.v("RoomActivity", "[procSTTConvertFinishEvent] showSTTOrgMsgListBySid listCount:" + nListCount);
						if (nListCount > 0) {
							for (JSRmsRoomSTTListValue value : stt_list) {
								RoomDBAPI.updateTalkSTTMsg(value.getStt_result_code(), value.getStt_index(), value.getStt_result_text());
							}
						}

						ChatManager.getInstance(activity).updateMessage("chat");

					} catch (Exception e) {
						Log.e("RoomActivity", "[procSTTConvertFinishEvent] Exception :" + e.toString());
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the stt_index of every chat row in this room that is still waiting for text, and
	 * fetches them all in one request. The loading popup from onCreate is hidden when the list is
	 * empty, when the response arrives, or when an exception is thrown.
	 */
	public final void fetchRemainSttFromServer(final long rid) {
		Log.d("RoomActivity", "getRemainSTTListFromServer sid:" + rid);
		try {
			List<TBL_CHAT_DATA> remainSTTDataList = RoomDBAPI.getRemainSTTList(rid);
			if(remainSTTDataList == null || remainSTTDataList.size() == 0) {
				Log.e("RoomActivity", "getRemainSTTListFromServer remainSTTDataList null or list zero");
				LoadingPopupActivity.hide(activity, "onCreate");
				return;
			}

			List<String> stt_index_list = new ArrayList<String>();

			for(TBL_CHAT_DATA sttData : remainSTTDataList) {
				stt_index_list.add(sttData.stt_index);
			}
			Log.d("RoomActivity", "getRemainSTTListFromServer remainSTTDataList rid:" + rid + " stt_index_list size: " + stt_index_list.size() + ", stt_index_list:" + stt_index_list.toString());

			ChannelManager.getInstance(this).showSTTOrgMsgListBySid(rid, stt_index_list, new ChannelManager.Listener() {
				@Override
				public void onResponse(HttpResponse response) {
					LoadingPopupActivity.hide(activity, "onCreate");
					Log.d("RoomActivity", "[getRemainSTTListFromServer] showSTTOrgMsgListBySid onResponse");

					try {

						JSRmsRoomSTTListRes res = (JSRmsRoomSTTListRes) response.getObject();
						List<JSRmsRoomSTTListValue> stt_list = res.getStt_list();
						int nListCount = stt_list.size();
						Log.v("RoomActivity", "[getRemainSTTListFromServer] showSTTOrgMsgListBySid listCount:" + nListCount);
						if (nListCount > 0) {
							for (JSRmsRoomSTTListValue value : stt_list) {
								RoomDBAPI.updateTalkSTTMsg(value.getStt_result_code(), value.getStt_index(), value.getStt_result_text());
							}
						}

						ChatManager.getInstance(activity).updateMessage("chat");
					} catch (Exception e) {
						Log.e("RoomActivity", "[getRemainSTTListFromServer] Exception :" + e.toString());
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			LoadingPopupActivity.hide(activity, "onCreate");
			e.printStackTrace();
		}
	}
}
