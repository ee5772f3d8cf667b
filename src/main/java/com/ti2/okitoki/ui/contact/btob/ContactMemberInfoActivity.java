/*
 * Shows one department member's profile, loaded from the local department-member table by the
 * "iuid" extra, and offers one-to-one PTT, voice and video calls, chat, a favorite toggle and a
 * profile preview. onCreate reads the member's fields from the table, then initViews binds the
 * views and click listeners, and onCreate then fills the texts and enables the action buttons from
 * presence and the call authorities in PTTSettings. onClick sends each button to startPtt,
 * startVoIpCall, addFavorite or removeFavorite, whose server callbacks hide the loading popup and
 * update the table and the favorite button. onActivityResult handles the return from GPS settings
 * and member-selection results that start a call.
 */
package com.ti2.okitoki.ui.contact.btob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.chatting.ui.RoomLocationMemberActivity;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.database.TBL_DEPARTMENT_MEMBER;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.bss.json.favorite.member.JSBssFavoriteMemberReqBody;
import com.ti2.okitoki.proto.http.bss.listener.ResponseListener;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.realtalk.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactMemberInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ContactMemberInfoActivity.class.getSimpleName();

    public Context context;
    public PTTSettings settings;

    public TBL_DEPARTMENT_MEMBER departMemberTable;
    public PTTSettings localSettings;
    public String memberName;
    public String memberMdn;
    public String positionName;
    public String callNumber;
    public long memberIuid;
    /**
     * Taken from the "presence" extra, with -1 meaning absent, in which case onCreate falls back
     * to the stored member's presence; only the value 1 enables the PTT, call, video and
     * notification views.
     */
    public int presence;
    public String profileImageUrl;
    public String isMine;
    public View pttButton = null;
    public View callButton = null;
    public View videoButton = null;
    public View messageButton = null;
    public View locationButton = null;
    public ImageView favoriteButton = null;
    public ImageView profileImage = null;
    public ImageView notiToggleImage = null;
    public TextView nameText = null;
    public TextView positionText = null;
    public TextView teamText = null;
    public TextView callNumText= null;
    public TextView phoneNumText= null;
    public LinearLayout phoneNumberWrapper = null, callNumberWrapper = null;
    /**
     * Favorite count read from the table once in onCreate; zero means the member started as a
     * non-favorite, and it is never updated afterwards.
     */
    public int favoriteRegisteredCount = 0;
    /**
     * Flipped after each add or remove that returns HTTP 200; together with
     * favoriteRegisteredCount it decides whether the next favorite click adds or removes.
     */
    public boolean favoriteRegistered = true;

    // action bar
    public RelativeLayout leftButtonLayout, rightButtonLayout;
    public ImageView leftButton, rightButton;
    public TextView  titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_member_info_activity);

        context = this;
        departMemberTable = DatabaseManager.getInstance(this).getDepartMember();
        localSettings = PTTSettings.getInstance(this);

        Intent intent = getIntent();
        // A missing extra yields iuid 0, which is still looked up in the table.
        memberIuid = intent.getLongExtra("iuid", 0);
        isMine = intent.getStringExtra("isMine");
        presence = intent.getIntExtra("presence", -1);
        profileImageUrl = intent.getStringExtra("profileImage");
        DepartmentMemberObject member = departMemberTable.getDepartmentMember(memberIuid);
        // Presence passed by the caller wins; the stored value is used only when the extra was
        // absent.
        if(presence == -1) presence = member.getPresence();
        memberName = departMemberTable.getDepartmentMember(memberIuid).getEmpName();
        positionName = departMemberTable.getDepartmentMember(memberIuid).getPositionName();
        callNumber = departMemberTable.getDepartmentMember(memberIuid).getCallNumber();
        favoriteRegisteredCount = departMemberTable.getDepartmentMember(memberIuid).getFavorites();
        memberMdn = departMemberTable.getDepartmentMember(memberIuid).getEmpMdn();

        initViews();

        context = this;
        settings = PTTSettings.getInstance(this);
        nameText.setText(memberName);
        positionText.setText(positionName);
        callNumText.setText(callNumber);
        teamText.setText(departMemberTable.getDepartmentMember(memberIuid).getDepartName());
        phoneNumText.setText(departMemberTable.getDepartmentMember(memberIuid).getEmpMdn());
        // Without a "profileImage" extra the stored member record supplies the circle image;
        // otherwise the given URL is loaded with the default thumbnail as placeholder.
        if (null == profileImageUrl) {
            ProfileManager.getInstance(ContactMemberInfoActivity.this).loadCircleImage(profileImage, departMemberTable.getDepartmentMember(memberIuid));
        } else {
            ProfileManager.getInstance(ContactMemberInfoActivity.this).load(profileImage, profileImageUrl, R.drawable.img_profile_thumnail_01,true);
        }
        // Any nonzero authority value allows the call; zero disables the matching button, but only
        // in the online branch below.
        boolean callAuth = true;
        boolean videoAuth = true;
        int voiceCallAuth = PTTSettings.getInstance(this).getAuth_OneVoiceCall();
        callAuth = (voiceCallAuth != 0)? true : false;
        int videoCallAuth = PTTSettings.getInstance(this).getAuth_OneVideoCall();
        videoAuth = (videoCallAuth != 0)? true : false;

        if (favoriteRegisteredCount == 0) {
            favoriteButton.setSelected(false);
        } else {
            favoriteButton.setSelected(true);
        }

        //presence
        if (presence == 1) {
            notiToggleImage.setEnabled(true);
            pttButton.setEnabled(true);
            callButton.setEnabled(callAuth);
            videoButton.setEnabled(videoAuth);
        } else {
            notiToggleImage.setEnabled(false);
            pttButton.setEnabled(false);
            callButton.setEnabled(false);
            videoButton.setEnabled(false);
            if (member.isSubsTypeCommander()) {
                messageButton.setEnabled(false);
            }
        }

        // The smcon flavor hides the team line here and the favorite button in initViews.
        if(PTTConfig.isFlavorSmcon()) {
            teamText.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView and before onCreate touches any view field, since every view
     * field is null until this assigns it.
     */
    public final void initViews() {
        // Both number rows start hidden; nothing in this class shows them again, so the number
        // texts set in onCreate stay invisible.
        phoneNumberWrapper = (LinearLayout) findViewById(R.id.ll_phonenumber_wrapper);
        phoneNumberWrapper.setVisibility(View.GONE);
        callNumberWrapper = (LinearLayout) findViewById(R.id.ll_callnumber_wrapper);
        callNumberWrapper.setVisibility(View.GONE);
        // action bar
        leftButtonLayout = (RelativeLayout)findViewById(R.id.action_bar_left_btn_layout);
        leftButton = (ImageView)findViewById(R.id.action_bar_left_btn);
        titleView = (TextView)findViewById(R.id.action_bar_title);
        rightButtonLayout = (RelativeLayout)findViewById(R.id.action_bar_right_btn_layout);
        rightButton = (ImageView)findViewById(R.id.action_bar_right_btn);

        pttButton = findViewById(R.id.btn_ch_ptt);
        callButton = findViewById(R.id.btn_ch_call);
        videoButton = findViewById(R.id.btn_ch_video);
        messageButton = findViewById(R.id.btn_ch_msg);
        locationButton = findViewById(R.id.btn_ch_location);
        favoriteButton = (ImageView)findViewById(R.id.btn_favorite_reg);
        profileImage = (ImageView)findViewById(R.id.iv_profile);
        notiToggleImage = (ImageView)findViewById(R.id.iv_profile_noti_on_off);
        nameText = (TextView) findViewById(R.id.tv_member_name);
        positionText = (TextView) findViewById(R.id.tv_member_position);
        teamText = (TextView) findViewById(R.id.tv_member_team);
        callNumText = (TextView) findViewById(R.id.tv_member_call_num);
        phoneNumText = (TextView) findViewById(R.id.tv_member_phone_num);

        // action bar
        rightButtonLayout.setOnClickListener(this);
        leftButtonLayout.setOnClickListener(this);
        leftButtonLayout.setFocusable(true);

        pttButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);

        locationButton.setOnClickListener(this);

        favoriteButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        // action bar
        titleView.setText(getString(R.string.contact_member_info));
        rightButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);

        if(PTTConfig.isFlavorSmcon()) {
            favoriteButton.setVisibility(View.GONE);
        }

        // own profile: no call actions and no favorite button
        if (memberIuid == PTTSettings.getInstance(getContext()).getLocalId()) {
            findViewById(R.id.item_call_part).setVisibility(View.INVISIBLE);
            favoriteButton.setVisibility(View.GONE);
        }
    }

    public long lastPttClickTime;

    @Override
    public void onClick(View v) {
        ALog.debug(this, "onClick() view=[%s]", v);
        // The single-member list is built on every click but only the call and video cases use it.
        List<ContactObject> contacts = new ArrayList<>();
        contacts.add(new ContactObject(memberName, memberMdn, memberIuid));

        switch (v.getId()) {
            case R.id.action_bar_left_btn_layout:
                finish();
                break;
            case R.id.btn_ch_msg:
                DepartmentMemberObject member = departMemberTable.getDepartmentMember(memberIuid);
                ChatManager.getInstance(context).normalTalkOpen(context, member.getIuid(), member.getEmpName(), member.getIuid());
                break;
            case R.id.btn_ch_ptt:
                startPtt(departMemberTable);
                break;
            case R.id.btn_ch_call:
                startVoIpCall(11006, contacts);
                break;
            case R.id.btn_ch_video:
                startVoIpCall(11007, contacts);
                break;
            // Example with the initial favoriteRegistered of true: count 0 adds first, a 200 reply
            // flips the flag to false, so the next click removes, and a second 200 flips it back.
            // With count above 0 the first click removes instead. A failed or non-200 reply leaves
            // the flag alone, so the next click retries the same action.
            case R.id.btn_favorite_reg:
                if (favoriteRegisteredCount == 0) {
                    if(favoriteRegistered){
                        addFavorite(memberIuid);
                    } else {
                        removeFavorite(memberIuid);
                    }
                } else {
                    if(favoriteRegistered){
                        removeFavorite(memberIuid);
                    } else {
                        addFavorite(memberIuid);
                    }
                }
                // RESULT_OK is set as soon as the request is sent, before the server replies, so
                // the caller is told to refresh even if the change fails.
                Intent intent = new Intent();
                intent.putExtra("result", "ok");
                setResult(Activity.RESULT_OK, intent);
                break;
            case R.id.iv_profile:
                // The preview receives the literal "contact" as imageUrl together with the member
                // id, name and number.
                Intent preview = new Intent(ContactMemberInfoActivity.this, ProfileViewActivity.class);
                preview.putExtra("imageUrl", "contact");
                preview.putExtra("mIuid", memberIuid);
                preview.putExtra("memberName", departMemberTable.getDepartmentMember(memberIuid).getEmpName());
                preview.putExtra("mdn", departMemberTable.getDepartmentMember(memberIuid).getEmpMdn());
                startActivity(preview);
                break;
            case R.id.btn_ch_location:
                Toast.makeText(context, "시나리오 필요합니다.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Starts a one-to-one PTT with this member through CallManager, guarded against rapid repeat
     * clicks; the loading popup tagged "onClickPTT" must be hidden on every path, by the listener
     * or by the false return.
     */
    public final void startPtt(TBL_DEPARTMENT_MEMBER departMemberTable) {
        long currentTime = System.currentTimeMillis();
        long delayTime = currentTime - lastPttClickTime;
        // Clicks within one second of the last accepted one are ignored: accepted at 5000 ms, a
        // click at 5800 gives 800 and is dropped, one at 6000 gives 1000 and passes. Only accepted
        // clicks move the timestamp.
        if (delayTime < 1000 ) {
            Log.w(TAG, "onClickPTT() - Too fast");
            return;
        }
        lastPttClickTime = currentTime;
        PopupManager.getInstance(context).showLoading(this, false, "onClickPTT");

        ContactObject object = new ContactObject(memberName, memberMdn, memberIuid);
        if( !CallManager.getInstance(this).make1To1PTT(false, object, new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse httpResult) {
                PopupManager.getInstance(context).hideLoading("onClickPTT");
                // Reasons 6002, 4001 and 23 all show the target-disconnected dialog, 100002 shows
                // the not-subscribed toast, and any other reason a generic error dialog; success
                // needs no extra handling here.
                if (httpResult.isFAIL()) {
                    Log.v(TAG, "onClickPTT FAIL");
                    int reason = httpResult.getHttpReason();
                    switch (reason) {
                        case 6002:
                        case 4001:
                        case 23:
                        {
                            PopupManager.showDialog(ContactMemberInfoActivity.this, R.string.popup_warn_1to1_target_disconnected);
                            break;
                        }

                        case 100002:
                        {
                            PopupManager.getInstance(context).showToast(R.string.popup_warn_1to1_target_not_subs);
                            break;
                        }

                        default:
                            PopupManager.showDialog(ContactMemberInfoActivity.this,R.string.ereason_to_string_eio);
                            break;
                    }
                }
            }
        }, TAG) ) {
            // 실패한 경우
            PopupManager.getInstance(context).hideLoading("onClickPTT");
        }
    }

    /**
     * The request always carries the memberIuid field; the iuid parameter is only logged.
     */
    public final void addFavorite(final long iuid) {
        ALog.debug(this, "MemberFavorite()  iuid=[%d]", iuid);
        LoadingPopupActivity.show(context, "ContactMemberInfoActivity");

        final ArrayList<Long> contactIuidList = new ArrayList<Long>();
        contactIuidList.add(memberIuid);
        final JSBssFavoriteMemberReqBody member = new JSBssFavoriteMemberReqBody();
        // settings is assigned in onCreate after initViews, before any click can reach this
        // method.
        member.setCpCode(settings.getCpCode());
        member.setBssId(settings.getBssId());
        member.setBssPwd(settings.getBssbssPwd());
        member.setFavoriteMemberInfo(contactIuidList);

        // The table is fetched again so the callback updates the current table object.
        departMemberTable = DatabaseManager.getInstance(this).getDepartMember();
        BSSManager.getInstance(context).favoriteMemberAdd(member, new ResponseListener(){
            @Override
            public void onResponse(HttpResponse result, Object extra) {
                LoadingPopupActivity.hide(context, "ContactMemberActivity");
                if (result.isFAIL()) {
                    Log.v(TAG, "failed! - " + result.toDisplay());
                } else {
                    int code = result.getCode();
                    // Only a 200 reply updates the table and the button; a non-fail reply with
                    // another code just hides the loading popup.
                    if(code == HttpURLConnection.HTTP_OK) {
                        Log.d(TAG,"getFavoiteMemberInfo2 " + JSUtil.json2String(result.getContents()));
                        departMemberTable.updateFavorites(contactIuidList);
                        // Posting through the view queues the change on the UI thread, whichever
                        // thread delivers the response.
                        favoriteButton.post(new Runnable(){
                            @Override
                            public void run() {
                                favoriteButton.setSelected(true);
                                Toast.makeText(context, R.string.reg_favorite, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The flag flips on the callback thread right away, while the button
                        // change waits in the posted Runnable.
                        favoriteRegistered = !favoriteRegistered;
                    }
                }
            }
        });
    }

    public final void removeFavorite(final long iuid) {
        final List<Long> favoriteMemberIuid = new ArrayList<Long>();
        LoadingPopupActivity.show(context, "ContactMemberInfoActivity");
        favoriteMemberIuid.add(memberIuid);
        final JSBssFavoriteMemberReqBody member = new JSBssFavoriteMemberReqBody();
        member.setCpCode(settings.getCpCode());
        member.setBssId(settings.getBssId());
        member.setBssPwd(settings.getBssbssPwd());
        member.setFavoriteMemberInfo(new ArrayList<>(Arrays.asList(memberIuid)));

        departMemberTable = DatabaseManager.getInstance(this).getDepartMember();
        BSSManager.getInstance(context).favoriteMemberRemove(member, new ResponseListener() {
            @Override
            public void onResponse(HttpResponse result, Object extra) {
                LoadingPopupActivity.hide(context, "ContactMemberActivity");
                if (result.isFAIL()) {
                    Log.v(TAG, "failed! - " + result.toDisplay());
                } else {
                    // Unlike addFavorite, the local favorite is removed for any non-fail reply,
                    // before the code is checked; the button and flag change only on 200.
                    departMemberTable.removeFavorites(iuid);
                    int code = result.getCode();
                    if(code == HttpURLConnection.HTTP_OK) {
                        favoriteButton.post(new Runnable(){
                            @Override
                            public void run() {
                                favoriteButton.setSelected(false);
                                Toast.makeText(context, R.string.unreg_favorite, Toast.LENGTH_SHORT).show();
                            }
                        });
                        favoriteRegistered = !favoriteRegistered;
                    }
                }
            }
        });
    }

    /**
     * Returns false when the permission check or the network check stops the call, and true once
     * the request is handed to checkMakingCall, before any member list or call result exists.
     */
    public final boolean startVoIpCall(final int requestCode, final List<ContactObject> contacts) {
        Log.d(TAG, "startVoIPCall() - requestCode: " + requestCode);
        // Request code 11006, from the call button, gives call type 0; every other code, such as
        // 11007 from the video button, gives 2.
        int callType = 0;
        if (requestCode != 11006) {
            callType = 2;
        }

        try {
            // An exception from the permission check is only printed, so the call goes on to the
            // network check.
            int checkType = PTTIntent.getCheckTypeAuthPermissionForVoIP(requestCode, contacts.size());
            boolean goNextChecking = PTTIntent.checkAuthPermissionAvailable(this, this, checkType);
            if (!goNextChecking) return false;
        } catch (Exception e) { e.printStackTrace(); }

        // Network 체크
        if (Utils.checkCondition(this) != 0) {
            PopupManager.getInstance(this).showToast(getString(R.string.common_error_no_network));
            return false;
        }

        final CallInfo callInfo = new CallInfo(1, callType);
        PopupManager.getInstance(this).checkMakingCall(this, callInfo, contacts, new PopupManager.CheckMakingCallListener() {
            @Override
            public void onMemberList(final List<JSRmsMember> memberList) {
                // A null member list ends the attempt silently, with no loading popup shown and no
                // toast.
                if (memberList != null) {
                    int memberSize = memberList.size();
                    Log.d(TAG, "startVoIPCall. memberList size : " + memberSize);

                    // Member names are joined with ", " and no trailing separator: names "A" and
                    // "B" give the channel name "A, B".
                    StringBuilder sb = new StringBuilder();
                    for (int i=0; i<memberSize; i++) {
                        sb.append(memberList.get(i).getName());
                        if (i != memberSize - 1) {
                            sb.append(", ");
                        }
                    }

                    final String channelName = sb.toString();
                    // The cast holds because context is this activity, assigned in onCreate.
                    PopupManager.getInstance(context).showLoading((Activity)context, false, "startVoIPCall");
                    CallManager.getInstance(context).makeCall(callInfo, channelName, -1L, memberList, true, null, false,
                            new ChannelManager.Listener() {
                                @Override
                                public void onResponse(HttpResponse httpResult) {
                                    // The screen closes after every reply, so the failure toast is
                                    // shown after finish, through PopupManager rather than this
                                    // activity.
                                    PopupManager.getInstance(context).hideLoading("startVoIPCall");
                                    setResult(RESULT_OK);
                                    finish();
                                    if (httpResult.isFAIL()) {
                                        PopupManager.getInstance(context).showToast(R.string.http_500_1);
                                    }
                                }
                            }, TAG);
                }
            }
        });
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are handled only for the GPS settings request; all others return here.
        if( resultCode != RESULT_OK ) {
            if (requestCode == PopupManager.REQUEST_GPS_SETTING) {
                final String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                // Both providers must be allowed: "gps,network" gives true, while "gps" alone
                // gives false and ends with the enable-location toast.
                boolean locationGPS = locationProviders.matches(".*gps.*") && locationProviders.matches(".*network.*");
                Log.d(TAG, "jdoe onActivityResult() GPS 설정 = " + locationGPS);
                if (!locationGPS) {
                    ToastUtil.show(context, getResources().getString(R.string.toast_location_function_enable));
                    return;
                }

                // The target comes from the extra that opened this screen, with the same default 0
                // as onCreate.
                long targetId = getIntent().getLongExtra("iuid", 0);
                Log.d(TAG, "jdoe onActivityResult() iuid = " + targetId);
                openLocation(targetId);
            }
            return;
        }

        // An OK result from a call request carries the chosen member iuids under "select"; each is
        // turned into a contact from the database before starting the call.
        if (requestCode == 11007 || requestCode == 11006) {
            try {
                List<ContactObject> contacts = new ArrayList<ContactObject>();
                List<Long> memberList = (List<Long>)data.getSerializableExtra("select");
                // An empty or absent selection shows the no-call-member toast and keeps this
                // screen open.
                if (memberList == null || memberList.size() == 0) {
                    PopupManager.getInstance(context).showToast(R.string.popup_error_no_call_member);
                    return;
                }

                for (long iuid : memberList) {
                    contacts.add(DatabaseManager.getInstance(context).getContact(iuid));
                }
                // The screen closes only when startVoIpCall passes its checks; a null data Intent
                // throws inside the try and is only printed.
                if (startVoIpCall(requestCode, contacts)) finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 위치공유
    public final void openLocation(long itemId) {
        Intent intent = new Intent(ContactMemberInfoActivity.this, RoomLocationMemberActivity.class);
        // orgId is always this screen's member, while iuid is the id passed in, which
        // onActivityResult takes from the launching Intent.
        intent.putExtra("orgId", memberIuid);
        intent.putExtra("iuid", itemId);
        intent.putExtra("memberName", memberName);
        intent.putExtra("position", positionName);
        intent.putExtra("mdn", memberMdn);
        startActivity(intent);
    }


}
