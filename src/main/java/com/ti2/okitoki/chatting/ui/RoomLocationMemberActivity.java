/*
 * Shows the members of a talk channel as markers on a Google map and lets the user talk (PTT),
 * call, video-call or message a selected member. onCreate resolves the call and channel from the
 * intent, loads the layout, asks for the map asynchronously and registers two local broadcast
 * receivers. Location events add, move or remove entries in markerMap, and MBCP floor events
 * switch the talk views between idle, granted, taken and transmitting. markerMap, keyed by member
 * iuid, is shared by the receivers, the marker click path and the floor handlers, and every marker
 * bitmap is drawn from the single inflated markerView, reconfigured before each render. Map work
 * returns early until onMapReady sets map, and release, run from onDestroy, unregisters the
 * receivers and drops markerMap.
 */
package com.ti2.okitoki.chatting.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.mvp.proto.model.session.FlowedMessage;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.common.LocationUtil;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.SCFManager;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.LocationEvent;
import com.ti2.okitoki.common.data.MbcpEvent;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.database.TBL_DEPARTMENT_MEMBER;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.ui.base.BaseFragmentActivity;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class RoomLocationMemberActivity extends BaseFragmentActivity implements OnMapReadyCallback, View.OnClickListener {

    public final String TAG = RoomLocationMemberActivity.class.getSimpleName();

    /**
     * Chooses the marker image: MY and PARTICIPANT load the member's circular profile picture,
     * SPEAKER shows the fixed speaking pin.
     */
    public enum MarkerType {
        MARKER_TYPE_MY, MARKER_TYPE_PARTICIPANT, MARKER_TYPE_SPEAKER
    }

    /**
     * Set to this activity in onCreate before anything else reads it; HookTouchListener reaches it
     * through getContext3.
     */
    public Context context;

    /**
     * Title and contact data filled in initView, from the selected channel when there is one,
     * otherwise from intent extras.
     */
    public String memberName, memberMdn, memberPosition;
    public long selectedIuid;
    public TBL_DEPARTMENT_MEMBER departMember;

    public View hookView;
    public TextView titleText, markerNameText;
    public TextView memberNameText, memberNoText, groupNameText;
    public ImageView backButton, locationButton;
    public ImageView markerPin, markerProfile;
    public ImageView talkIdle, talkPressed, talkPressedEffect, talkGrantedAnim;
    public ImageView talkTaken, talkTakenAnim;
    public ImageView thumbImage, btnChPtt, btnChCall, btnChVideo, btnChMsg;
    public ImageView iv_talk_trans, iv_talk_trans_anim, iv_talk_trans_effect;

    public Animation transitionAnim = null; /** Transition anim */

    public View volumePlusView, volumeMinusView, volumeView;
    public MapFragment mapFragment;
    public LinearLayout memberCallPart;
    public View markerView, locationArea;
    public Animation grantedAnim, takenAnim;

    /**
     * Latest device fix from initLocation or the update callback; lat and lng hold the coordinates
     * used for the local marker.
     */
    public Location myLocation;
    public LocationManager locationManager;
    public double lat;
    public double lng;

    /**
     * selectedChannel is found from the call id extra; intentChannel is parsed from the JSON
     * channel extra.
     */
    public ChannelObject selectedChannel, intentChannel;
    public Call selectedCall;

    /**
     * One entry per member iuid, in insertion order, so the title count equals its size; set to
     * null by release.
     */
    public LinkedHashMap<Long, MarkerItem> markerMap = null;

    /**
     * Current talk call, read for the floor state when the screen opens and again in onStop; it
     * can differ from selectedCall.
     */
    public Call talkCall = null; /* Call 객체 */

    /**
     * True while a talk view is held down; onStop uses it to end a talk that never got its release
     * event.
     */
    public boolean pttDown = false;

    /**
     * Null until onMapReady, and addMarker returns null while it is unset.
     */
    public GoogleMap map;

    public boolean clickedMarkerFlag = false;
    /**
     * Iuid of the highlighted member marker, or 0 when none is highlighted.
     */
    public long selectedMarkerIuid = 0;

    /**
     * Time of the last accepted PTT button click, used by the one-second guard in onClickPtt.
     */
    public long lastClickTime;

    /**
     * Static accessors used by HookTouchListener to read and write this activity's fields.
     */
    public static String getTag2(RoomLocationMemberActivity activity) {
        return activity.TAG;
    }

    public static Context getContext3(RoomLocationMemberActivity activity) {
        return activity.context;
    }

    public static ChannelObject getSelectedChannel(RoomLocationMemberActivity activity) {
        return activity.selectedChannel;
    }

    /**
     * Stores the pressed flag and returns the same value it was given.
     */
    public static boolean setPttDown(RoomLocationMemberActivity activity, boolean pttDown) {
        activity.pttDown = pttDown;
        return pttDown;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context and markerMap must exist before initView, the receivers and the floor handlers
        // run, since they all read them.
        context = this;
        markerMap = new LinkedHashMap<>();

        // Any parse or lookup failure here is printed, and setup goes on with the fields already
        // set.
        try {
            intentChannel   = JSUtil.json2Object(getIntent().getStringExtra("com.ti2.okitoki.extra.CURRENT_CHANNEL_INFO"), ChannelObject.class);

            // 0 is used when the extra is missing.
            int selectedCalId = getIntent().getIntExtra("com.ti2.okitoki.extra.CALL_ID", 0);
            selectedCall    = CallManager.getInstance(getContext()).getCall(selectedCalId, "");
            if (selectedCall == null) {
                Log.d(TAG, "onCreate() selectedCall is NULL!! selectedCalId = "+selectedCalId);
                finish();
            }
            // The screen's channel is the channel of the call named by the extra, found by that
            // call's session id.
            selectedChannel = ChannelManager.getInstance(getContext()).getChannel(selectedCall.getSid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_contact_member_location);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.google_map);
        // The map arrives later through onMapReady; markers cannot be drawn before then.
        mapFragment.getMapAsync(this);

        talkCall = CallManager.getInstance(context).getCall(TAG); /** 현재 Call 객체 */
        departMember = DatabaseManager.getInstance(this).getDepartMember();

        // Location events feed addLocation and releaseLocation through LocationReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, new IntentFilter("com.ti2.okitoki.action.LOCATION_EVENT"));

        // 위치 mbcp 위함
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ti2.okitoki.action.MBCP_EVENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(mbcpReceiver, intentFilter);

        // initView must run before the floor replay below, because every handler changes the views
        // it binds.
        initView();
        sendLocationRequest();

        //위치교환 액티비티로 넘어왔을때 이미 take가 되어있을 수 있다. 예를 들면 상대방 A가 내가 보고있는 채널에서 이미 talk중일때도 해당
        if(talkCall != null && talkCall.getMbcpState() != 0) {
            // Replays a floor that is already held when the screen opens: MBCP state 2 becomes
            // event 1, state 4 becomes event 3 and state 8 becomes event 8, each with the last
            // taken talker's iuid. A state of 0 or any other value keeps the idle view set by
            // initView.
            if(talkCall.getMbcpState() == 2)
                handleMbcpState(1, talkCall.getCallInfo().getLastTakenTalker().getTalker().getIuid());
            else if(talkCall.getMbcpState() == 4)
                handleMbcpState(3, talkCall.getCallInfo().getLastTakenTalker().getTalker().getIuid());
            else if(talkCall.getMbcpState() == 8)
                handleMbcpState(8, talkCall.getCallInfo().getLastTakenTalker().getTalker().getIuid());
        }
    }

    /**
     * Binds every view, wires the listeners, enables the call buttons by permission settings, then
     * shows the idle talk state and the stored volume.
     */
    public final void initView() {
        Intent intent = getIntent();
        // Without a channel the title is the name extra plus the position after a space, e.g. name
        // "A" and position "B" give "A B"; a missing position adds nothing.
        if(selectedChannel == null) {
            memberName = intent.getStringExtra("memberName");
            memberPosition = intent.getStringExtra("position") == null ? "" : " " + intent.getStringExtra("position");
            memberName += memberPosition;
        }else {
            memberName = selectedChannel.getTitle();
        }
        memberMdn = intent.getStringExtra("mdn");

        // marker는 1번만 생성해서, 위치가 바뀌면 위치정보만 변경
        markerView = LayoutInflater.from(this).inflate(R.layout.location_marker_layout, null);

        locationArea = findViewById(R.id.location_area);
        memberCallPart = (LinearLayout) findViewById(R.id.layout_item_member_call_part);

        titleText = (TextView) findViewById(R.id.actionbar_a_title_txt);
        backButton = (ImageView) findViewById(R.id.actionbar_a_back_btn);
        locationButton = (ImageView) findViewById(R.id.actionbar_a_location);

        hookView = findViewById(R.id.vw_hook);

        // Marker
        markerNameText = (TextView) markerView.findViewById(R.id.tv_marker);
        markerPin = (ImageView) markerView.findViewById(R.id.iv_marker);
        markerProfile = (ImageView) markerView.findViewById(R.id.iv_marker_profile);

        // Talk
        talkIdle = (ImageView) findViewById(R.id.iv_talk_idle);
        talkPressed = (ImageView) findViewById(R.id.iv_talk_pressed);
        talkPressedEffect = (ImageView) findViewById(R.id.iv_talk_pressed_effect);
        talkTaken = (ImageView) findViewById(R.id.iv_talk_taken);
        talkGrantedAnim = (ImageView) findViewById(R.id.iv_talk_granted_anim);
        talkTakenAnim = (ImageView) findViewById(R.id.iv_talk_taken_anim);

        // 선택된 멤버 정보
        thumbImage = (ImageView) findViewById(R.id.iv_bottom_member_list_thumb);
        memberNoText = (TextView) findViewById(R.id.tv_bottom_member_list_no);
        memberNameText = (TextView) findViewById(R.id.tv_bottom_member_name);
        groupNameText = (TextView) findViewById(R.id.tv_bottom_member_group_name);

        btnChPtt = (ImageView) findViewById(R.id.btn_ch_ptt);
        btnChCall = (ImageView) findViewById(R.id.btn_ch_call);
        btnChVideo = (ImageView) findViewById(R.id.btn_ch_video);
        btnChMsg = (ImageView) findViewById(R.id.btn_ch_msg);

        // Volume
        volumePlusView = findViewById(R.id.rl_audio_volume_plus);
        volumeMinusView = findViewById(R.id.rl_audio_volume_minus);
        volumeView = findViewById(R.id.vw_volume);

        /** For transmitting state */
        iv_talk_trans_effect = (ImageView) findViewById(R.id.iv_talk_trans_effect);
        iv_talk_trans = (ImageView) findViewById(R.id.iv_talk_trans);
        iv_talk_trans_anim = (ImageView) findViewById(R.id.iv_talk_trans_anim);
        transitionAnim = AnimationUtils.loadAnimation(context, R.anim.hook_rotate);

        // A stored value of 0 disables the matching one-to-one voice or video button.
        int callState1		= PTTSettings.getInstance(RoomLocationMemberActivity.this).getAuth_OneVoiceCall();
        int videoState1		= PTTSettings.getInstance(RoomLocationMemberActivity.this).getAuth_OneVideoCall();

        btnChCall.setEnabled(callState1 != 0);
        btnChVideo.setEnabled(videoState1 != 0);

        // The marker profile image and the title use this activity's onClick, while the member
        // panel, volume and action bar buttons use clickListener.
        markerProfile.setOnClickListener(this);
        titleText.setOnClickListener(this);
        btnChPtt.setOnClickListener(clickListener);
        btnChCall.setOnClickListener(clickListener);
        btnChVideo.setOnClickListener(clickListener);
        btnChMsg.setOnClickListener(clickListener);
        volumePlusView.setOnClickListener(clickListener);
        volumeMinusView.setOnClickListener(clickListener);

        locationArea.setOnTouchListener(areaTouchListener);
        backButton.setOnClickListener(clickListener);
        locationButton.setOnClickListener(clickListener);

        // All three talk images share one HookTouchListener, so a press in the idle, taken or
        // transmitting state takes the same channel check.
        hookView.setOnTouchListener(hookTouchListener);
        talkTaken.setOnTouchListener(hookTouchListener);
        iv_talk_trans.setOnTouchListener(hookTouchListener);

        groupNameText.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        locationButton.setVisibility(View.VISIBLE);
        titleText.setText(memberName);

        // Granted and taken use separate Animation instances loaded from the same resource, so
        // stopping one does not clear the other.
        grantedAnim = AnimationUtils.loadAnimation(context, R.anim.hook_rotate);
        takenAnim = AnimationUtils.loadAnimation(context, R.anim.hook_rotate);

        // A talker id of -1 sets the idle views without touching any marker.
        onIdle("RoomLocationMemberActivity", -1);

        updatePTTVolumeView("initView()");
    }

    /**
     * Unregisters both receivers before dropping them; after this releaseLocation returns early
     * because markerMap is null.
     */
    public final void release() {
        ALog.debug(this,"release()");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mbcpReceiver);
        // receiver object release
        if(mbcpReceiver != null) {
            mbcpReceiver = null;
        }
        if(locationReceiver != null) {
            locationReceiver = null;
        }
        if(markerMap != null) {
            markerMap.clear();
            markerMap = null;
        }

        Log.d(TAG,"jdoe release()");
    }

    /**
     * Parses the JSON location event and routes enter and info events to addLocation, leave and
     * release events to releaseLocation; any other content type is ignored.
     */
    public class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "jdoe onReceive()");

            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            IntentUtil.show(TAG, LocationReceiver.class.getSimpleName(), intent);

            if (action.equals("com.ti2.okitoki.action.LOCATION_EVENT")) {
                String eventData = intent.getStringExtra("com.ti2.okitoki.extra.LOCATION_EVENT");
                // Gson returns null for a null or empty extra, which the check below catches.
                LocationEvent event = new Gson().fromJson(eventData, LocationEvent.class);
                Log.d(TAG, "tkm - onReceive: "+event);
                if (event == null) {
                    Log.e(TAG, "jdoe new Gson().fromJson(event, LocationEvent.class) is NULL!!!!!!!!!");
                    return;
                }

                String contentType = event.getDataRcv().getContentType();
                if (contentType.equals("room/status/event/user/enter") || contentType.equals("location/event/info")) {
                    addLocation(event);
                } else if (contentType.equals("room/status/event/user/leave") || contentType.equals("room/status/event/user/release")) {
                    releaseLocation(event);
                }
            }

        }
    }

    public BroadcastReceiver locationReceiver = new LocationReceiver();

    // 위치 mbcp 위함
    public BroadcastReceiver mbcpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            procMbcpEvent(intent, "onReceive");
        }
    };

    /**
     * Parses the MBCP event JSON extra and hands its event code and talker iuid to
     * handleMbcpState. A parse failure or a missing talker ends in the catch and changes no views.
     */
    public void procMbcpEvent(Intent intent, String from) {
        IntentUtil.show(TAG, "[" + from + "] procMbcpEvent()", intent);
        if (intent == null || intent.getAction() == null) {
            Log.e(TAG, "onProcess() - NULL Intent!!");
            return;
        }

        try {
            long reqTime = System.currentTimeMillis();
            String resultData = intent.getStringExtra("com.ti2.okitoki.extra.MBCP_EVENT");
            MbcpEvent event = JSUtil.json2Object(resultData, MbcpEvent.class);
            handleMbcpState(event.getEvent(), event.getTalker().getIuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a floor event to the talk views: ON_GRANTED shows the local user talking, ON_TAKEN
     * shows another talker, ON_TRANSLATION shows the transmitting images, and each OFF event
     * returns to idle for that talker. Unknown codes do nothing.
     */
    public final void handleMbcpState(int eventCode, long talkerId) {
        switch (eventCode) {
            case CallDefine.MBCP_EVENT.I_TALK_FAILED:
                // A failed request resets to idle with a toast only when there is no talk call or
                // it is not in the taken state, so a failure leaves another member's taken view in
                // place.
                if (talkCall == null || (talkCall != null && !talkCall.isMbcpTaken())) {
                    ToastUtil.show(this, getResources().getString(R.string.toast_talk_request_failed));
                    onIdle("I_OFF_TAKEN", talkerId);
                }
                break;

            case CallDefine.MBCP_EVENT.I_ON_GRANTED:
                onGranted("I_ON_GRANTED");
                break;

            case CallDefine.MBCP_EVENT.I_OFF_GRANTED:
                onIdle("I_OFF_GRANTED", talkerId);
                break;

            case CallDefine.MBCP_EVENT.I_ON_TAKEN:
                onTaken("I_ON_TAKEN", talkerId);
                break;

            case CallDefine.MBCP_EVENT.I_OFF_TAKEN:
                onIdle("I_OFF_TAKEN", talkerId);
                break;

            // Only this event turns the transmitting images on; its OFF event goes through onIdle,
            // which turns them off.
            case CallDefine.MBCP_EVENT.I_ON_TRANSLATION: /** For transmitting state */
                onTranslation("I_ON_TRANSLATION", true);
                break;

            case CallDefine.MBCP_EVENT.I_OFF_TRANSLATION: /** For transmitting state */
                onIdle("I_OFF_TRANSLATION", talkerId);
                break;

            default:
                break;
        }
    }

    /**
     * Asks for the positions in session sid. A nonzero iuid extra addresses only that member, and
     * with 0 the recipient list stays empty. A nonzero result from SCFManager shows an error
     * toast.
     */
    public final void sendLocationRequest() {
        Log.d(TAG, "jdoe sendLocationRequest()");

        long sessionId = getIntent().getLongExtra("sid", 0L);
        long iuid = getIntent().getLongExtra("iuid", 0L);

        List<Long> to = new ArrayList<>();
        SCFManager scfManager = SCFManager.getInstance(context);

        if (iuid != 0L) {
            to.add(iuid);
        }

        int result = scfManager.sendLocationRequest("location/control/info/request", sessionId, to, messageListener);
        to.clear();
        Log.d(TAG, "jdoe result = " + result);
        if (result != 0) {
            PopupManager.getInstance(context).showToast(R.string.http_500_1);
        }

    }

    /**
     * Only logs the response.
     */
    public MESSAGE.Listener messageListener = new MESSAGE.Listener() {
        @Override
        public void onResponse(FlowedMessage flowedMessage) {
            Log.d(TAG, " ******************************************************************** \n" + flowedMessage.toString() + "\n *******************************************************************");

        }
    };

    /**
     * The receivers are released only here, so events can still arrive while the screen is stopped
     * but not yet destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "jdoe onDestroy()");

        release();
    }

    /**
     * The local user holds the floor: shows the pressed views and the granted animation, then
     * redraws the local marker as the speaking pin on top, at z-index 1, with its info window
     * open.
     */
    public void onGranted(String from) {
        setVisibility(talkIdle, View.GONE);
        setVisibility(talkPressed, View.VISIBLE);
        setVisibility(talkPressedEffect, View.VISIBLE);
        setVisibility(talkTaken, View.GONE);
        startGrantedAnimation();

        long myLocationId = PTTSettings.getInstance(context).getLocalId();

        // When the local user has no marker entry yet, one is seeded with the current
        // lat/lng so there is something to redraw.
        if (markerMap.get(myLocationId) == null) {
            PTTSettings settings = PTTSettings.getInstance(context);
            String displayName = TextUtils.isEmpty(settings.getNickName()) ? String.format(getResources().getString(R.string.chatting_my_location_nickname_me)) : String.format(getResources().getString(R.string.chatting_my_location_nickname), settings.getNickName());
            MarkerItem item = new MarkerItem(myLocationId, displayName, settings.getLocalE164(), lat, lng);
            markerMap.put(myLocationId, item);
        }

        // addMarker replaces the entry and keeps its selected flag; it returns null while the map
        // is not ready, and the seeded entry then stays without a marker.
        Marker marker = addMarker(markerMap.get(myLocationId), MarkerType.MARKER_TYPE_SPEAKER);
        if (marker != null) {
            marker.setZIndex(1.0f);
            marker.showInfoWindow();
        }
    }

    /**
     * Another member holds the floor: hides the hook view so the taken image, which has the same
     * touch listener, becomes the press target. The talker is drawn as speaker only if it already
     * has an entry.
     */
    public void onTaken(String from, long talkerId) {
        setVisibility(hookView, View.GONE);
        setVisibility(talkIdle, View.GONE);
        setVisibility(talkPressed, View.GONE);
        setVisibility(talkPressedEffect, View.VISIBLE);
        setVisibility(talkTaken, View.VISIBLE);
        startTakenAnimation();

        Marker marker = markerMap.get(talkerId) == null ? null : addMarker(markerMap.get(talkerId), MarkerType.MARKER_TYPE_SPEAKER);
        if (marker != null) {
            marker.setZIndex(1.0f);
            marker.showInfoWindow();
        }
    }

    /** for translation state */
    public void onTranslation(String from, boolean isOn) {
        // On shows only the transmitting image and effect over the hook view; off hides them and
        // stops the rotation, leaving the other talk views as they were.
        Log.d(TAG, "[" + from + "] onTransition() - " + (isOn==true?"ON":"OFF"));

        if(isOn) {
            /*VISIBLE*/
            setVisibility(hookView, View.VISIBLE);

            /*GONE*/
            setVisibility(talkIdle, View.GONE);
            setVisibility(talkPressed, View.GONE);
            setVisibility(talkPressedEffect, View.GONE);
            setVisibility(talkTaken, View.GONE);

            setVisibility(iv_talk_trans, View.VISIBLE);
            setVisibility(iv_talk_trans_effect, View.VISIBLE);

            startTransitionAnimation();
        }
        else {
            /*GONE*/
            setVisibility(iv_talk_trans, View.GONE);
            setVisibility(iv_talk_trans_effect, View.GONE);

            stopTransitionAnimation();
        }
    }

    /**
     * Resets every talk view to idle and stops all three animations. With any talker id other than
     * -1, that talker's marker, if present, is redrawn as MY or PARTICIPANT at z-index 0, undoing
     * the speaker pin.
     */
    public void onIdle(String from, long talkerId) {
        setVisibility(hookView, View.VISIBLE);
        setVisibility(talkIdle, View.VISIBLE);
        setVisibility(talkPressed, View.GONE);
        setVisibility(talkPressedEffect, View.GONE);
        setVisibility(talkTaken, View.GONE);

        onTranslation("onIdle", false);

        stopGrantedAnimation();
        stopTakenAnimation();

        if (talkerId == -1) {
            return;
        }

        if (PTTSettings.getInstance(context).getLocalId() == talkerId) {
            Marker marker = markerMap.get(talkerId) == null ? null : addMarker(markerMap.get(talkerId), MarkerType.MARKER_TYPE_MY);
            if (marker != null) {
                marker.setZIndex(0.0f);
                marker.showInfoWindow();
            }
        } else {
            Marker marker = markerMap.get(talkerId) == null ? null : addMarker(markerMap.get(talkerId), MarkerType.MARKER_TYPE_PARTICIPANT);
            if (marker != null) {
                marker.setZIndex(0.0f);
                marker.showInfoWindow();
            }
        }
    }

    /* Talk(PTT) 이미지 Transition : Start */
    public final void startTransitionAnimation() {
        // The visibility check keeps a running rotation from restarting when the same state event
        // repeats.
        if (iv_talk_trans_anim.getVisibility() != View.VISIBLE) {
            setVisibility(iv_talk_trans_anim, View.VISIBLE);
            iv_talk_trans_anim.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            iv_talk_trans_anim.startAnimation(transitionAnim);

            Log.d(TAG, "[startTransitionAnimation]");
        }
    }

    /**
     * Same guard as the transition start; the hardware layer is set before the rotation begins.
     */
    public final void startGrantedAnimation() {
        if(talkGrantedAnim.getVisibility() != View.VISIBLE) {
            setVisibility(talkGrantedAnim, View.VISIBLE);
            talkGrantedAnim.setAnimation(grantedAnim);
            talkGrantedAnim.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            talkGrantedAnim.startAnimation(grantedAnim );
        }
    }

    public final void startTakenAnimation() {
        Log.d(TAG, "jdoe startTakenAnimation()");

        if(talkTakenAnim.getVisibility() != View.VISIBLE) {
            setVisibility(talkTakenAnim, View.VISIBLE);
            talkTakenAnim.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            talkTakenAnim.startAnimation(takenAnim);
        }
    }

    /* Talk(PTT) 이미지 Transition : Stop */
    public final void stopTransitionAnimation() {
        // Acts only if the view is not GONE, so repeated idle events do not clear the animation
        // again.
        if (iv_talk_trans_anim.getVisibility() != View.GONE) {
            setVisibility(iv_talk_trans_anim, View.GONE);
            iv_talk_trans_anim.clearAnimation();
            Log.d(TAG, "[stopTransitionAnimation]");
        }
    }

    /**
     * Hides with INVISIBLE, so the check in startGrantedAnimation sees a non-visible view and can
     * start again.
     */
    public final void stopGrantedAnimation() {
        if (talkGrantedAnim.getVisibility() != View.INVISIBLE) {
            setVisibility(talkGrantedAnim, View.INVISIBLE);
            talkGrantedAnim.clearAnimation();
            talkGrantedAnim.setAnimation(null);
        }
    }

    public final void stopTakenAnimation() {
        Log.d(TAG, "jdoe stopTakenAnimation()");

        // Unlike the other stop methods, it acts only when the view is exactly VISIBLE.
        if(talkTakenAnim.getVisibility() == View.VISIBLE) {
            setVisibility(talkTakenAnim, View.INVISIBLE);
            talkTakenAnim.clearAnimation();
            talkTakenAnim.setAnimation(null);

            Log.d(TAG, "[stopTakenAnimation]");
        }
    }

    // Hide the selected member panel when the map area is touched
    public View.OnTouchListener areaTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            memberCallPart.setVisibility(View.GONE);
            // Returning false leaves the touch to the map, so panning and zooming still work.
            return false;
        }
    };

    /**
     * The marker tag is the channel member set in addMarker. Returning false keeps the map's
     * default handling of the click, which centres the marker and opens its info window.
     */
    public GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            MemberObject selercteMember = (MemberObject) (marker.getTag());
            ALog.debug(this, "onMarkerClick() member=[%s]", selercteMember.toString());
            selectMarker(selercteMember);
            return false;
        }
    };

    /**
     * Toggles the highlight of the tapped member. A stored selection whose entry has left
     * markerMap is forgotten first, and a different previous marker still present is redrawn
     * unselected. Tapping the local user's marker only hides the panel, an unselected marker is
     * highlighted and fills the panel, and the highlighted one again clears it.
     */
    public final void selectMarker(MemberObject selercteMember) {
        long tempSelectedMarkerIuid = selercteMember.getIuid();
        MarkerItem selectedItem = markerMap.get(tempSelectedMarkerIuid);
        Marker selectedMarker = selectedItem.getMarker();

        if (markerMap.get(selectedMarkerIuid) == null) {
            // 기존의 selectedMarkerIuid가 현재 마커맵에 없어서 다른데로 떠났거나 삭제되었다고 가정
            selectedMarkerIuid = 0;
        }

        // 이전에 선택되어 있던 마커를 초기화
        if (selectedMarkerIuid != 0 && selectedMarkerIuid != tempSelectedMarkerIuid) {
            // markerNameText, markerPin and markerProfile belong to the shared markerView, so all
            // three are set before it is rendered into this marker's icon.
            MarkerItem oldItem = markerMap.get(selectedMarkerIuid);
            oldItem.setSelected(false);
            markerNameText.setText(getMarkerName(oldItem));
            markerPin.setBackgroundResource(getMarkerPinRes(false));
            ProfileManager.getInstance(context).loadCircleImage(markerProfile, getMarkerIcon(MarkerType.MARKER_TYPE_PARTICIPANT, selectedMarkerIuid));
            markerMap.get(selectedMarkerIuid).getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(renderViewToBitmap(this, markerView)));
            selectedMarkerIuid = 0;
        }

        // The local id here comes from ChattingStorage, while the rest of the class reads it from
        // PTTSettings.
        if(tempSelectedMarkerIuid == ChattingStorage.getInstance().getApiSettings().getLocalId()) {
            Log.d(TAG, "setSelectedMarker() MY MARKER !!");
            memberCallPart.setTag(null);
            memberCallPart.setVisibility(View.GONE);
        } else if (!selectedItem.isSelected()) {
            // 이전 선택된 마커와 다른 경우
            selectedItem.setSelected(true);
            markerNameText.setText(getMarkerName(selectedItem));
            markerPin.setBackgroundResource(getMarkerPinRes(true));
            ProfileManager.getInstance(context).loadCircleImage(markerProfile, getMarkerIcon(MarkerType.MARKER_TYPE_PARTICIPANT, tempSelectedMarkerIuid));
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(renderViewToBitmap(this, markerView)));
            memberCallPart.setTag(selercteMember);
            memberCallPart.setVisibility(View.VISIBLE);
            ProfileManager.getInstance(context).loadCircleImage(thumbImage, getMarkerIcon(MarkerType.MARKER_TYPE_PARTICIPANT, tempSelectedMarkerIuid));

            // Shows the last four digits of the number, e.g. "123456789" gives "6789".
            memberNoText.setText(selercteMember.getMdn().substring(selercteMember.getMdn().length() - 4));

            memberNameText.setText(selercteMember.getName());
            selectedMarkerIuid = tempSelectedMarkerIuid;
        } else {
            // 이전 선택된 마커와 같은 경우
            selectedItem.setSelected(false);
            markerNameText.setText(getMarkerName(selectedItem));
            markerPin.setBackgroundResource(getMarkerPinRes(false));
            ProfileManager.getInstance(context).loadCircleImage(markerProfile, getMarkerIcon(MarkerType.MARKER_TYPE_PARTICIPANT, tempSelectedMarkerIuid));
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(renderViewToBitmap(this, markerView)));
            memberCallPart.setTag(null);
            memberCallPart.setVisibility(View.GONE);
            selectedMarkerIuid = 0;
        }
    }

    /**
     * Looks the display name up by iuid, passing the name derived from the number as the second
     * argument.
     */
    private String getMarkerName(MarkerItem item) {
        return ContactsManager.getInstance(context).getDepartmentMemberName(item.getIuid(), PTTUtil.mdn2Name(item.getMdn()));
    }

    /** Implement the 'OnTouchListener' */
    public View.OnTouchListener hookTouchListener = new HookTouchListener(this);

    /**
     * Routes clicks on the action bar, member panel and volume buttons; each click first builds a
     * contact from the screen's member fields.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ALog.debug(this, "onClick() v=[%s]", v);

            ContactObject tempContact = new ContactObject(memberName, memberMdn, selectedIuid);

            ArrayList<ContactObject> list = new ArrayList<>();
            list.add(tempContact);

            switch (v.getId()) {
                case R.id.actionbar_a_back_btn:
                    finish();
                    break;
                case R.id.actionbar_a_location:
                    setMyLocation();
                    break;
                case R.id.actionbar_a_title_txt:

                    break;

                case R.id.btn_ch_ptt:
                case R.id.btn_ch_video:
                case R.id.btn_ch_call:
                    // The view three levels above the button is expected to carry the selected
                    // member as its tag, as memberCallPart does after selectMarker.
                    View nowUserPtr = ((View) v.getParent().getParent().getParent());
                    MemberObject selectedMemberObject = ((MemberObject) nowUserPtr.getTag());

                    List<ContactObject> contacts = new ArrayList<>();
                    ContactObject contact = DatabaseManager.getInstance(context).getContact(selectedMemberObject.getIuid());
                    contacts.add(contact);

                    // 11006 requests a voice call and 11007 a video call; startVoIPCall treats
                    // anything but 11006 as video.
                    if (v.getId() == R.id.btn_ch_ptt) {
                        /* PTT */
                        onClickPtt(selectedMemberObject);
                    } else if (v.getId() == R.id.btn_ch_call) {
                        /* Call  1:1 음성통화*/
                        startVoIPCall(11006, contacts);
                    } else if (v.getId() == R.id.btn_ch_video) {
                        /* Video */
                        startVoIPCall(11007, contacts);
                    }
                    break;

                case R.id.btn_ch_msg:
                    View nowUserPtr2 = ((View) v.getParent().getParent().getParent());
                    MemberObject selectedMember = ((MemberObject) nowUserPtr2.getTag());
                    ChatManager.getInstance(RoomLocationMemberActivity.this.getContext()).normalTalkOpen(
                            RoomLocationMemberActivity.this.getContext(),
                            selectedMember.getIuid(),
                            selectedMember.getNickName(),
                            selectedMember.getIuid()
                    );
                    break;

                case R.id.rl_audio_volume_minus:
                    /** volume down code */
                    RoomLocationMemberActivity.this.volumeDown(true);
                    break;

                case R.id.rl_audio_volume_plus:
                    /** volume up code */
                    RoomLocationMemberActivity.this.volumeUp(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * PTT 1:1 요청을 시작한다.
     * @param memberList
     */
    public final void onClickPtt(final MemberObject memberList) {
        // Clicks within 1000 ms of the last accepted one are dropped, e.g. a click at 1500 after
        // one at 1000 is rejected, while one at 2000 is accepted.
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime < 1000L) {
            Log.w(TAG, "onClickPTT() - Too fast");
            return;
        }
        lastClickTime = curTime;

        // The loading view stays until the response listener hides it; when make1To1PTT returns
        // false it is hidden right away below.
        PopupManager.getInstance(context).showLoading((Activity) RoomLocationMemberActivity.this, false, "onClickPTT");

        ContactObject object = new ContactObject(memberList.getNickName(), memberList.getMdn(),
                memberList.getIuid());

        if (!CallManager.getInstance(RoomLocationMemberActivity.this).make1To1PTT(false, object, new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse message) {

                PopupManager.getInstance(context).hideLoading("onClickPTT");

                // Failure reasons 23, 4001 and 6002 show the target-disconnected dialog, 100002
                // shows the not-subscribed toast, and any other reason shows the generic error
                // dialog.
                if (message.isFAIL()) {
                    Log.v(TAG, "onClickPTT FAIL");
                    int ereason = message.getHttpReason();
                    if ((ereason == 23)
                            || (ereason == 4001)
                            || (ereason == 6002)) {
                        PopupManager.showDialog(RoomLocationMemberActivity.this, R.string.popup_warn_1to1_target_disconnected);
                    } else if(ereason  == 100002) {
                        PopupManager.getInstance(context).showToast(R.string.popup_warn_1to1_target_not_subs);
                    } else {
                        PopupManager.showDialog(RoomLocationMemberActivity.this, R.string.ereason_to_string_eio);
                    }
                }
            }
        }, TAG)) {
            PopupManager.getInstance(context).hideLoading("onClickPTT");
        }
    }

    /**
     * 1:1 음성/영상 통화를 시작한다.
     * @param requestCode : 11006 음성, 그 외 영상
     * @param contacts : 통화 대상
     */
    public final void startVoIPCall(int requestCode, List<ContactObject> contacts) {
        Log.d(TAG, "startVoIPCall() - requestCode: " + requestCode);
        // Call type is 0 for 11006 and 2 for any other code.
        int callType = requestCode == 11006 ? 0 : 2;

        // An exception from the permission check is printed and the call goes ahead; a false
        // result stops here.
        try {
            if (!PTTIntent.checkAuthPermissionAvailable(this, this, PTTIntent.getCheckTypeAuthPermissionForVoIP(requestCode, contacts.size()))) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any nonzero result from Utils.checkCondition is treated as no network.
        if (Utils.checkCondition(this) != 0) {
            PopupManager.getInstance(this).showToast(getString(R.string.common_error_no_network));
            return;
        }

        final CallInfo callInfo = new CallInfo(1, callType);
        // The listener receives the member list; a null list ends without making a call.
        PopupManager.getInstance(this).checkMakingCall(this, callInfo, contacts, new PopupManager.CheckMakingCallListener() {
            @Override
            public void onMemberList(List<JSRmsMember> memberList) {
                if (memberList != null) {
                    int size = memberList.size();
                    Log.d(TAG, "startVoIPCall. memberList size : " + size);

                    StringBuilder names = new StringBuilder();
                    // Member names are joined with ", " and no trailing separator, e.g. three
                    // members give "A, B, C".
                    for (int index = 0; index < size; index++) {
                        names.append(memberList.get(index).getName());
                        if (index != size - 1) {
                            names.append(", ");
                        }
                    }

                    PopupManager.getInstance(context).showLoading((Activity) context, false, "startVoIPCall");
                    CallManager.getInstance(context).makeCall(callInfo, names.toString(), -1L, memberList, true, null, false, new ChannelManager.Listener() {
                        @Override
                        public void onResponse(HttpResponse message) {
                            PopupManager.getInstance(context).hideLoading("startVoIPCall");
                            if (message.isFAIL()) {
                                PopupManager.getInstance(context).showToast(R.string.http_500_1);
                            }
                        }
                    }, TAG);
                }
            }
        });
    }

    /**
     * Seeds myLocation from the last known provider fix, then asks LocationUtil for updates with a
     * 9000 ms argument. Each update centres the map at zoom 12 and redraws the local marker as MY.
     * A null update falls back to LocationUtil's better location, then to fixed coordinates.
     */
    public final void setMyLocation() {
        Log.d(TAG, "jdoe setMyLocation()");

        initLocation();
        LocationUtil.getInstance(this).requestLocationUpdates(9000L, new LocationUtil.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Updates that arrive after the activity is destroyed are ignored.
                if (isDESTROYED()) {
                    return;
                }

                myLocation = location;
                if (myLocation != null) {
                    Log.d(TAG, "onLocationChanged() myLocation = " + LocationUtil.getInstance(getContext()).toLocationString(myLocation));
                    Log.d(TAG, "onLocationChanged() mLat = " + lat + ", mLng = " + lng);
                    lat = myLocation.getLatitude();
                    lng = myLocation.getLongitude();

                    LatLng latLng = new LatLng(lat, lng);
                    if (map != null) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                    }
                } else {
                    myLocation = LocationUtil.getInstance(getContext()).getBetterLocation();
                    if (myLocation != null) {
                        lat = myLocation.getLatitude();
                        lng = myLocation.getLongitude();
                    } else {
                        lat = 37.527089;
                        lng = 127.028480;
                    }
                    LatLng latLng = new LatLng(lat, lng);
                    if (map != null) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                    }
                }

                PTTSettings mPTTSettings = PTTSettings.getInstance(context);
                String displayName = TextUtils.isEmpty(mPTTSettings.getNickName()) ? String.format(getResources().getString(R.string.chatting_my_location_nickname_me)) : String.format(getResources().getString(R.string.chatting_my_location_nickname), mPTTSettings.getNickName());
                long myLocationId = PTTSettings.getInstance(context).getLocalId();
                // addMarker drops the previous local entry and keeps its selected flag, so
                // repeated updates move one marker instead of adding new ones.
                addMarker(new MarkerItem(myLocationId, displayName, mPTTSettings.getLocalE164(), lat, lng), MarkerType.MARKER_TYPE_MY);
            }

            @Override
            public void onTimeout() {
                // On timeout without any fix, the better location is kept if there is one,
                // otherwise a toast is shown; neither the map nor the marker changes here.
                if (myLocation == null) {
                    Location betterLocation = LocationUtil.getInstance(RoomLocationMemberActivity.this).getBetterLocation();
                    if (betterLocation == null) {
                        Utils.showToast(context, R.string.toast_map_mylocation_err);
                    }else {
                        myLocation = betterLocation;
                    }
                }
            }
        }, TAG);
    }

    /**
     * Without fine or coarse location permission, myLocation is left unchanged. Otherwise the last
     * known fixes of the enabled GPS and network providers are read, and when both exist the newer
     * one by getTime wins, e.g. GPS at 2000 beats network at 1500; equal times pick network.
     */
    public final void initLocation() {
        ALog.debug(this,"initLocation()");
        boolean isGpsEnabled =false, isNetworkEnabled = false;
        if (ContextCompat.checkSelfPermission(RoomLocationMemberActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(RoomLocationMemberActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // With permission, read the last known location from the enabled providers
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        Location gpsLocation = null;
        Location networkLocation= null;

        if (!isGpsEnabled && !isNetworkEnabled) {
            Log.d(TAG, "nothing is enabled");
        }else {
            if (isGpsEnabled) {
                gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (isNetworkEnabled) {
                networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            //둘다 null이 아닐때
            if (gpsLocation != null && networkLocation != null) {
                if(gpsLocation.getTime() > networkLocation.getTime()){
                    myLocation = gpsLocation;
                }else {
                    myLocation = networkLocation;
                }
            }else { //둘중에 하나일때
                if(gpsLocation != null) {
                    myLocation = gpsLocation;
                }else if(networkLocation != null) {
                    myLocation = networkLocation;
                }
            }
        }
    }

    /**
     * Accepts a null view and calls setVisibility only when the value actually changes.
     */
    public void setVisibility(View view, int nextVisible) {
        if(view != null) {
            if (view.getVisibility() != nextVisible) {
                view.setVisibility(nextVisible);
            }
        }
    }

    /**
     * Sends the action code in a local TOUCH_EVENT broadcast; no activity is started here.
     */
    public void startMainActivity(Context context, int actionCode) {
        Log.d(TAG, "jdoe startMainActivity()");
        Intent intent = new Intent("com.ti2.okitoki.action.TOUCH_EVENT");
        intent.putExtra("action_code", actionCode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // Reselects the currently selected marker, which deselects it
    @Override
    public void onClick(View v) {
        // Nothing happens when no marker is highlighted or its entry has left markerMap; otherwise
        // selectMarker gets the same member and clears the highlight.
        if (selectedMarkerIuid != 0 && markerMap.get(selectedMarkerIuid) != null) {
            memberCallPart.setVisibility(View.GONE);
            clickedMarkerFlag = true;
            selectMarker((MemberObject) markerMap.get(selectedMarkerIuid).getMarker().getTag());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the PTT volume, and the event is still passed to the superclass.
        Log.d(TAG, "onKeyDown()");
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeUp(true);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeDown(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 온오프 관련
    @Override
    public void onStop() {
        // Clears the held-talk state if the screen stops mid-press, resetting both HookManager
        // flags; only a granted floor is released with talkRel.
        super.onStop();

        if (pttDown == true) {
            /** case 1. if key-down/hook-on state is true, even if user clicks 'Home' key, then set false */
            pttDown = false;
            HookManager.getInstance(this).setPTTDown(false, "onStop()");
            HookManager.getInstance(this).setPressing(false, "onStop()");

            if(talkCall != null) {
                if (talkCall.isMbcpGranted()) {
                    /* 1. Granted 상태인 경우 종료 */
                    HookManager.getInstance(this).talkRel(talkCall,"onStop()");
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        Log.d(TAG, "jdoe onMapReady()");

        // Markers can be drawn only from here on; setMyLocation then centres the map on the
        // device.
        map = googleMap;

        setMyLocation();

        // 마커 클릭 리스너 등록
        googleMap.setOnMarkerClickListener(markerClickListener);

    }

    /**
     * Uses the number as the name when the name is null or empty. Draws or moves the sender's
     * marker as a participant, fits the camera to all markers with 200 px padding, and shows the
     * marker count in the title.
     */
    public final void addLocation(LocationEvent event) {
        String displayName = event.getDataRcv().getFrom().getName();
        if (displayName == null || displayName.equals("")) {
            displayName = event.getDataRcv().getFrom().getMdn();
        }
        long iuid = event.getDataRcv().getFrom().getIuid();
        double lat = event.getDataRcv().getPoi().getLatitude();
        double lng = event.getDataRcv().getPoi().getLongitude();

        ALog.debug(this,"addLocation() name=[%s] iuid=[%d] lat=[%f] longt=[%f]", displayName, iuid, lat, lng);
        Marker marker = addMarker(new MarkerItem(iuid, displayName, event.getDataRcv().getFrom().getMdn(), lat, lng),MarkerType.MARKER_TYPE_PARTICIPANT);

        if (marker != null) {
            marker.showInfoWindow();
        }

        // move camera to markers
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPosition = false;
        // Entries without a map marker, such as a local entry seeded by onGranted before the map
        // existed, are left out of the bounds.
        Collection<MarkerItem> markerItems = markerMap.values();
        for (MarkerItem eachItem : markerItems) {
            if (eachItem.getMarker() != null) {
                builder.include(eachItem.getMarker().getPosition());
                hasPosition = true;
            }
        }

        if (hasPosition && map != null) {
            LatLngBounds bounds = builder.build();
            // padBounds widens a box that is too narrow, so a single marker or markers very close
            // together do not give a box of near-zero size.
            bounds = padBounds(bounds);

            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        }
        titleText.setText(getResources().getString(R.string.location_title, markerMap.size(), memberName));
    }

    /**
     * Removes the sender's marker and entry, updates the count in the title, and hides the member
     * panel if it shows that member. Unknown iuids and a released markerMap are ignored.
     */
    public final void releaseLocation(LocationEvent event) {
        ALog.debug(this,"releaseLocation()");

        long iuid = event.getDataRcv().getFrom().getIuid();
        if (markerMap == null) {
            return;
        }

        if (markerMap.get(iuid) == null) {
            return;
        }

        Marker existingMarker = markerMap.get(iuid).getMarker();
        if (existingMarker != null) {
            existingMarker.remove();
        }

        markerMap.remove(iuid);
        titleText.setText(getResources().getString(R.string.location_title, markerMap.size(), memberName));

        if (memberCallPart.getVisibility() == View.VISIBLE) {
            if(((MemberObject)memberCallPart.getTag()).getIuid() == iuid){
                memberCallPart.setVisibility(View.GONE);
                memberCallPart.setTag(null);
            }
        }
    }

    /**
     * Creates or replaces the map marker for item. An existing entry with the same iuid is removed
     * from the map and markerMap first, and its selected flag is carried over. A channel wrapper
     * on selectedCall is needed; without one the old entry stays removed and null is returned. The
     * tag is the channel member with this iuid, which selectMarker and clickListener read later.
     */
    public final Marker addMarker(MarkerItem item, MarkerType type) {
        if (map == null) {
            return null;
        }

        LatLng latLng = new LatLng(item.getLat(), item.getLng());
        String displayName = ContactsManager.getInstance(context).getDepartmentMemberName(item.getIuid(), PTTUtil.mdn2Name(item.getMdn()));

        // The name goes onto the shared markerView before createMarkerOptions renders it into the
        // icon.
        markerNameText.setText(displayName);
        boolean isSelected = false;

        MarkerItem oldMarker = markerMap.get(item.getIuid());
        if (oldMarker != null) {
            Log.d(TAG, "jdoe addMarker() oldMarker 삭제 = " + displayName);
            isSelected = oldMarker.isSelected();
            if (oldMarker.getMarker() != null) {
                oldMarker.getMarker().remove();
            }
            markerMap.remove(item.getIuid());
        }

        if( selectedCall == null) {
            ALog.warning(TAG, "selectedCall.getChannelWrapper()=[%s]" , selectedCall);
            return null;
        }

        if( selectedCall.getChannelWrapper() == null) {
            ALog.warning(TAG, "jdoe selectedCall.getChannelWrapper()=[%s]" , selectedCall.getChannelWrapper());
            return null;
        }

        MarkerOptions markerOptions = createMarkerOptions(latLng, type, isSelected, item.getIuid());
        Marker marker = map.addMarker(markerOptions);
        item.setMarker(marker);
        item.setSelected(isSelected);

        JSUser jsUser = selectedCall.getChannelWrapper().getMember(item.getIuid());
        marker.setTag(jsUser);
        markerMap.put(item.getIuid(), item);
        ALog.debug(TAG, "jdoe addMarker() iuid=[%d], number=[%s], listMarker.size()=[%d]", jsUser.getIuid(), jsUser.getName(), markerMap.size());
        return marker;
    }

    /**
     * Sets the pin by selection state and the profile or speaker image on the shared markerView,
     * then renders the view into the icon; the name text was already set by the caller.
     */
    public final MarkerOptions createMarkerOptions(LatLng latLng, MarkerType type, boolean isSelected, long iuid) {
        MarkerOptions options = new MarkerOptions();

        options.position(latLng);
        markerPin.setBackgroundResource(getMarkerPinRes(isSelected));

        if (type != MarkerType.MARKER_TYPE_SPEAKER) {
            ProfileManager.getInstance(context).loadCircleImage(markerProfile, getMarkerIcon(type, iuid));
        } else {
            markerProfile.setImageResource(R.drawable.ic_pin_speak);
        }

        options.icon(BitmapDescriptorFactory.fromBitmap(renderViewToBitmap(this, markerView)));

        return options;
    }

    /**
     * Makes the box span 0.01 degrees when it is narrower than 0.005. If the latitude span is too
     * small, both edges move out by 0.005 minus half the span, e.g. a span of 0.002 pads 0.004 on
     * each side, for 0.010 in total. Longitude is padded the same way only when latitude is wide
     * enough, and a box wide in both directions is returned unchanged.
     */
    public final LatLngBounds padBounds(LatLngBounds bounds) {
        LatLng southwest = bounds.southwest;
        LatLng northeast = bounds.northeast;
        double absLat = Math.abs(southwest.latitude - northeast.latitude);
        double absLng = Math.abs(southwest.longitude - northeast.longitude);
        double padLat = 0.005, padLng = 0.005;
        if (absLat < 0.005) {
            padLat = (0.005 - (absLat / 2));
            LatLng padSW = new LatLng(southwest.latitude - padLat, southwest.longitude);
            LatLng padNE = new LatLng(northeast.latitude + padLat, northeast.longitude);
            bounds = new LatLngBounds(padSW, padNE);
        } else if (absLng < 0.005) {
            padLng = (0.005 - (absLng / 2));
            LatLng padSW = new LatLng(southwest.latitude, southwest.longitude - padLng);
            LatLng padNE = new LatLng(northeast.latitude, northeast.longitude + padLng);
            bounds = new LatLngBounds(padSW, padNE);
        } else {
            return bounds;
        }
        return bounds;
    }

    /**
     * Lays out the detached view against the screen size and draws it into an ARGB_8888 bitmap of
     * its measured size; the context must be an Activity for the display metrics cast.
     */
    public final Bitmap renderViewToBitmap(Context context, View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(metrics.widthPixels, metrics.heightPixels);
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public final int getMarkerPinRes(boolean isSelected) {
        if (isSelected) {
            return R.drawable.ic_map_pin_selected;
        } else {
            return R.drawable.ic_map_pin;
        }
    }

    /**
     * MY looks up the local user's department member record and ignores iuid; every other type
     * looks up iuid.
     */
    public final DepartmentMemberObject getMarkerIcon(MarkerType type, Long iuid) {
        if (type == MarkerType.MARKER_TYPE_MY) {
            long localId = PTTSettings.getInstance(context).getLocalId();
            DepartmentMemberObject object = ContactsManager.getInstance(context).getDepartmentMember(localId);
            Log.d(TAG, "tkm - getMarkerIcon: me"+object);
            return object;
        } else {
            DepartmentMemberObject object = ContactsManager.getInstance(context).getDepartmentMember(iuid);
            Log.d(TAG, "tkm - getMarkerIcon: participant"+object);
            return object;
        }
    }


    /**
     * Raises the stored PTT volume by one, capped at 7, e.g. 6 becomes 7 and is applied, while 7
     * stays 7 and nothing is called.
     */
    public boolean volumeUp(boolean isFshowToast) {
        Log.e(TAG, "volumeUp() - flag: " + isFshowToast);

        int changedVolume = PTTSettings.getInstance(context).getPTTVolume()+1;
        if(changedVolume > 7) {
            changedVolume = 7;
        }

        if(PTTSettings.getInstance(context).getPTTVolume() != changedVolume) {
            setVolume(changedVolume, "com.ti2.okitoki.ACTION_VOLUP_KEYDOWN", "volumeUp()");
        }

        return true;
    }

    /**
     * Lowers the stored PTT volume by one, floored at 0, e.g. 1 becomes 0 (mute), while 0 changes
     * nothing.
     */
    public boolean volumeDown(boolean isFromButton) {
        Log.e(TAG, "volumeDown() - flag: " + isFromButton);

        int changedVolume = PTTSettings.getInstance(context).getPTTVolume()-1;
        if(changedVolume < 0) {
            changedVolume = 0;
        }

        if(PTTSettings.getInstance(context).getPTTVolume() != changedVolume) {
            setVolume(changedVolume, "com.ti2.okitoki.ACTION_VOLDOWN_KEYDOWN", "volumeDown()");
        }

        return true;
    }

    /**
     * PTT 볼륨을 설정한다.
     * @param volume : 설정하고자 하는 볼륨 값
     * @param emitAction : emitAction값
     * @param from : 이름
     * @return
     */
    public final boolean setVolume(int volume, String emitAction, String from) {
        // Saves the level first, then mutes at 0 or unmutes above 0 and applies it. High-dpi or
        // ISW builds redraw the volume image here, while others broadcast emitAction instead. The
        // audio boost is then reapplied from settings.
        Log.e(TAG, "setVolume() - f: " + from + ", volume: " + volume);

        PTTSettings.getInstance(context).setPTTVolume(volume);

        if (volume == 0) {
            /** 0 is mute */
            PTTUtil.setPTTMute(context, true);
            PTTUtil.setPTTVolume(context, volume, true);
            PTTSettings.getInstance(context).setAlreadyVolumeChanged(true);
        } else if (volume > 0) {
            /** over 0 is unmute */
            PTTUtil.setPTTMute(context, false);
            PTTUtil.setPTTVolume(context, volume, true);
            PTTSettings.getInstance(context).setAlreadyVolumeChanged(true);
        }

        if (DisplayUtil.isHighDpi(context) || VariantManager.isISW()) {
            updatePTTVolumeView("setVolume()");

        } else {

            if (emitAction != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(emitAction));
            }
        }

        // 볼륨 변경 시 부스트도 그에 따라 변경
        CallManager.getInstance(context).setAudioBoost(PTTSettings.getInstance(context).getAudioBoost(), TAG);

        return true;
    }

    /**
     * PTT 볼륨 변경 이미지 업데이트
     */
    public void updatePTTVolumeView(String from) {
        // The level indexes PTT_AUDIO_IMAGE_VOLUMES directly; an index outside the array throws,
        // the exception is printed, and the old image stays.
        int realVolume = PTTSettings.getInstance(context).getPTTVolume();
        Log.d(TAG, "[" + from + "] updatePTTVolumeView() - savedVolume: " + PTTSettings.getInstance(context).getPTTVolume() + ", realVolume: " + realVolume);

        try {
            volumeView.setBackgroundResource(PTTDefine.PTT_AUDIO_IMAGE_VOLUMES[realVolume]);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marker state for one member kept in markerMap: position, number, map marker and selected
     * flag. latLng and location are derived once in the constructor from its coordinates.
     */
    public class MarkerItem {
        public Marker marker;
        public long iuid;
        public String name;
        public String mdn;
        public double lat;
        public double lng;
        public LatLng latLng;
        public Location location;
        public boolean selected;

        public MarkerItem(long iuid, String name, String mdn, double lat, double lng) {
            this.iuid = iuid;
            this.name = name;
            this.mdn = mdn;
            this.lat = lat;
            this.lng = lng;
            latLng = new LatLng(lat, lng);
            location = new Location("name");
            location.setLatitude(lat);
            location.setLongitude(lng);
            selected = false;
        }

        public long getIuid() {
            return iuid;
        }

        public double getLat() {
            return lat;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public double getLng() {
            return lng;
        }

        public Location getLocation() {
            return location;
        }

        public Marker getMarker() {
            return marker;
        }

        public String getMdn() {
            return mdn;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setMarker(Marker marker) {
            this.marker = marker;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
