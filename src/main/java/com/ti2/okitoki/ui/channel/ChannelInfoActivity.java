/*
 * Shows the details of one channel for a call handed over by call id: title, thumbnail, number,
 * favorite state and a sorted member list. It also offers buttons that join PTT, place voice or
 * video calls, open chat, show member locations or toggle the favorite. onCreate resolves the call
 * and the two channel snapshots from the intent and asks for a channel refresh. It then builds the
 * views in initView3 before setChannelInfo2 fills them and creates the list adapter, so that order
 * must hold. Menu choices launch picker or edit screens with request codes, and onActivityResult
 * turns their results into invites, calls or title and image updates. Local broadcasts rebuild the
 * list or may show a closed-channel dialog, and onDestroy unregisters the receiver and releases
 * the call unless it belongs to the main call's channel.
 */
package com.ti2.okitoki.ui.channel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CMD_RES;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.chatting.ui.RoomLocationMemberActivity;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.FocusUtil;
import com.ti2.okitoki.common.GCMManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProfileManager;
import com.ti2.okitoki.common.SortUtil;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.common.data.PopupMenuObject;
import com.ti2.okitoki.database.TBL_DEPARTMENT_MEMBER;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.bss.json.favorite.channel.JSBssFavoriteReqBody;
import com.ti2.okitoki.proto.http.bss.listener.ResponseListener;
import com.ti2.okitoki.proto.http.rms.RMS;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.channel.layout.ChannelInfoMemberListAdapter;
import com.ti2.okitoki.ui.common.CommonCallListActivity;
import com.ti2.okitoki.ui.contact.btob.ContactMemberInfoActivity;
import com.ti2.okitoki.ui.contact.btob.ProfileViewActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.okitoki.ui.widget.CustomOptionPopup;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Menu slot values sent as the MORE_TYPE_POSITION extra by popupItemClickListener. The
     * position argument of onPopupItemClick is ignored; the slot is picked by comparing the menu
     * title against the string resources.
     */
    public static final int MORE_TYPE_VOICE = 0;
    public static final int MORE_TYPE_VIDEO = 1;
    public static final int MORE_TYPE_INVITE = 2;
    public static final int MORE_TYPE_CHANNEL = 3;

    private static final String TAG = ChannelInfoActivity.class.getSimpleName();

    private TextView numberText = null;
    private View bottomFocusView = null;
    private TextView memberCountText = null;
    private ListView memberListView = null;
    private TBL_DEPARTMENT_MEMBER departMember;
    private boolean restrictDelete = false;     // 그룹원 강퇴 허용 여부
    /**
     * Index of the one member row that is selected, or -1 when none is. The ll_member_item click
     * keeps at most one row selected by clearing the previous one before storing the new index.
     */
    private int selectedPosition = -1;

    protected Context context;

    protected RelativeLayout leftBtnLayout;
    protected ImageView leftBtn;
    protected TextView titleText;
    protected RelativeLayout rightBtnLayout;
    protected ImageView rightBtn;
    protected ImageView rightMoreBtn;

    protected TextView channelNameText;

    protected ImageView thumbImage;
    protected Call call;
    protected PopupManager popupManager;

    private View pttButton;
    private View callButton;
    private View videoButton;
    private View messageButton;
    private View locationButton;
    private View favoriteButton;

    private SwipeRefreshLayout swipeRefreshLayout;
    protected ChannelObject channel;
    /**
     * currentChannel is the channel the user is connected to now, and channel is the one shown
     * here. Comparing their sid decides whether PTT must switch channels, and comparing their
     * titles decides whether the action buttons get listeners.
     */
    protected ChannelObject currentChannel;
    protected View itemCallPart;

    protected List<MemberObject> memberList;
    private ChannelInfoMemberListAdapter memberListAdapter;

    /**
     * Time in milliseconds of the last accepted per-member PTT tap. onClickPTT2 uses it to drop
     * taps that come within one second.
     */
    private long lastClickTime;

    //=========================================================================
    // Events
    //=========================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.channel_info_activity);

        context = this;

        departMember = DatabaseManager.getInstance(this).getDepartMember();

        //-------------------------------------
        // CALL ID
        //-------------------------------------
        int callid = getIntent().getIntExtra("com.ti2.okitoki.extra.CALL_ID", 0);
        // Without a call id there is no call to look up, so the screen closes before any view is
        // touched. onDestroy then sees a null call and skips the release.
        if (callid == 0) {
            finish();
            return;
        }

        // A parse failure or an exception in the lookups is printed and leaves call or channel
        // null. initView3 and setChannelInfo2 then close the screen.
        try {
            currentChannel = JSUtil.json2Object(getIntent().getStringExtra("com.ti2.okitoki.extra.CURRENT_CHANNEL_INFO"), ChannelObject.class);
            channel = JSUtil.json2Object(getIntent().getStringExtra("com.ti2.okitoki.extra.CHANNEL_INFO"), ChannelObject.class);
            Log.d(TAG, "rroe channel mCurrentChannel: " + getIntent().getStringExtra("com.ti2.okitoki.extra.CURRENT_CHANNEL_INFO"));
            Log.d(TAG, "rroe channel: " + getIntent().getStringExtra("com.ti2.okitoki.extra.CHANNEL_INFO"));

            call = CallManager.getInstance(this).getCall(callid, TAG);
            popupManager = PopupManager.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (call != null) {
            // Asks the channel wrapper for fresh channel data. channelListener hides any loading
            // popup and stops the swipe spinner when the answer comes back.
            call.getChannelWrapper().refresh(true, "onCreate", channelListener);
        }

        //------------------------------------------
        // 그룹원 강퇴 허용 여부
        //------------------------------------------
        if(channel != null && channel.getRestrictDelete() == 1){
            restrictDelete = true;
        }

        //-------------------------------------
        // Init UI
        //-------------------------------------
        initView3();

        // setChannelInfo2 must follow initView3 because it writes into the views found there. It
        // also creates memberListAdapter, which refreshData2 and the member row click rely on
        // later.
        setChannelInfo2();

        initFocus();

        //-------------------------------------
        // Broadcast Receiver
        //-------------------------------------
        IntentFilter intentFilter = new IntentFilter();
        // CALL_EVENT falls to the receiver's default branch and rebuilds the member list.
        // UPDATE_CHANNEL_STATE checks whether the channel was closed.
        intentFilter.addAction("com.ti2.okitoki.action.CALL_EVENT");
        intentFilter.addAction("com.ti2.okitoki.action.UPDATE_CHANNEL_STATE");
        LocalBroadcastManager.getInstance(context).registerReceiver(callEventReceiver, intentFilter);
    }

    @Override
    public void onDestroy(){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(callEventReceiver);

        Call mainCall = CallManager.getInstance(this).getCall("onDestroy()");
        // With no main call or no call of this screen there is nothing to compare, so nothing is released.
        if (mainCall == null || call == null) {
            super.onDestroy();
            return;
        }

        // The call is released only when it is for a different channel than the main call, so
        // leaving this screen for the connected channel keeps that call alive. For example, main
        // sid 10 with screen sid 12 releases the screen's call, while 10 and 10 keep it.
        if (mainCall.getChannelWrapper().getSid() != call.getChannelWrapper().getSid()) {
            CallManager.getInstance(context).releaseCall(call.getCallId(), null, null);
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ALog.debug(this, "onActivityResult()"
                         + " requestCode=[%d]"
                         + " resultCode=[%d]"
                , requestCode
                , resultCode);
        IntentUtil.show(TAG, "ChannelInfoActivity()", data);
        // Only RESULT_OK results are routed by request code. Any other result is checked only
        // against the location settings request.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // This branch handles every request code not listed below, such as the 0 used when
                // the management menu opens ChannelCreateActivity. It applies a returned name and
                // image to the views and to channel.
                default:
                {
                    String name  = data.getStringExtra("name");
                    String thumbnail_url = data.getStringExtra("thumbnail_url");
                    String image_url = data.getStringExtra("image_url");

                    if (!TextUtils.isEmpty(name)) {
                        channelNameText.setText(name);
                        channel.setTitle(name);
                    }

                    // The image URLs are taken only when a thumbnail URL came back. The result
                    // code 12004 is set only after the new thumbnail is loaded; the favorite
                    // toggle sets the same code.
                    if (!TextUtils.isEmpty(thumbnail_url)) {
                        channel.setImageUrl(image_url);
                        channel.setThumbUrl(thumbnail_url);
                        if (!TextUtils.isEmpty(channel.getThumbUrl())) {
                            ProfileManager.getInstance(context).loadCircleImage(thumbImage, channel, R.drawable.img_list_thumnail_group);
                            setResult(12004);
                        }
                    }
                    // The edit screen can ask this screen to close as well through the isFinish
                    // extra.
                    boolean isfinish = data.getBooleanExtra("isFinish",
                                                            false);
                    ALog.debug(this, "jdoe isFinish=[%b]", isfinish);
                    if (isfinish) {
                        finish();
                    }
                    break;
                }
                case 11001: // invite member
                    try {
                        List<ContactObject> newAddMemberList = new ArrayList<ContactObject>();
                        List<Long> resultList = (List<Long>)data.getSerializableExtra("select");
                        // Each selected id is resolved through the department table, taking its
                        // first match. An id with no department entry makes get(0) throw, and the
                        // catch below then ends the branch before any invite or loading popup.
                        for (long newAddMemberInfo : resultList) {
                            DepartmentMemberObject departObj = departMember.getChildDepartForIuid(newAddMemberInfo).get(0);
                            newAddMemberList.add(new ContactObject(departObj.getEmpName(), departObj.getEmpMdn(), departObj.getIuid()));
                        }
                        popupManager.showLoading(this, false, TAG);
                        // On success the loading popup stays up until the channel refresh answers,
                        // so the list can pick up the new members before it disappears. On failure
                        // it is hidden at once.
                        CallManager.getInstance(context).inviteMember(call, newAddMemberList, new Call.OnResultListener() {
                            @Override
                            public void onResult(Call call, CMD_RES res) {
                                if (!res.isOK()) {
                                    popupManager.hideLoading("onActivityResult");
                                } else {
                                    ChannelInfoActivity.this.call.getChannelWrapper().refresh(true, "REQUEST_CODE_INVITE_MEMBER", new ChannelManager.Listener() {
                                        @Override
                                        public void onResponse(HttpResponse httpResponse) {
                                            popupManager.hideLoading("onActivityResult");
                                        }
                                    });
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 11006: // voice call
                case 11007: // video call
                    try {
                        List<ContactObject> contactList = new ArrayList<ContactObject>();
                        ArrayList<Long> selectedList = (ArrayList<Long>)data.getSerializableExtra("select");

                        // An empty or missing selection shows a toast and ends handling without
                        // placing a call.
                        if (selectedList == null || selectedList.size() == 0) {
                            PopupManager.getInstance(context).showToast(R.string.popup_error_no_call_member);
                            return;
                        }

                        for(Long select : selectedList) {
                            ContactObject contact = DatabaseManager.getInstance(context).getContact(select);
                            contactList.add(contact);
                        }

                        // startVoIPCall3 returns true as soon as the call check has started, so
                        // this screen can close while the call is still being set up.
                        boolean result = startVoIPCall3(requestCode, contactList);
                        if (result) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 11009: // profile changed
                    finish();
                    break;
            }
        } else if(requestCode == PopupManager.REQUEST_GPS_SETTING) { // location settings
            // Location counts as enabled only when the allowed-providers setting contains both gps
            // and network. For example, a value holding only gps shows the enable-location toast
            // instead of opening the location screen.
            String gps = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            boolean isPermission;
            isPermission = gps.matches(".*gps.*") && gps.matches(".*network.*");
            Log.d(TAG, "jdoe onActivityResult() GPS 설정 = " + isPermission);

            if(!isPermission) {
                ToastUtil.show(context,
                               context.getResources()
                                       .getString(R.string.toast_location_function_enable));
            } else {
                Intent iuidIntent = getIntent();
                // The member id comes from this screen's own launch intent and defaults to 0, the
                // same value the location button passes.
                long iuid = iuidIntent.getLongExtra("iuid", 0);
                Log.d(TAG, "jdoe onActivityResult() iuid = " + iuid);
                openLocationMember(iuid);
            }
        }
    }

    @Override
    public void onClick(View view) {
        ALog.debug(this, "onClick()"
                         + " view=[%s]"
                , view);
        switch (view.getId()) {
            case R.id.action_bar_left_btn_layout:
                finish();
                break;

            case R.id.action_bar_right_more_btn:
            {
                ArrayList<PopupMenuObject> listMenu = new ArrayList<PopupMenuObject>();

                // The call entries are enabled only when their permission value is exactly 1. The
                // invite and management entries appear only for channel types 0 and 4.
                int voicecall_permission = PTTSettings.getInstance(this).getAuth_OneVoiceCall();
                int videocall_permission = PTTSettings.getInstance(this).getAuth_OneVideoCall();
                Log.d(TAG,            "[onClick] action_bar_right_more_btn auth_one_voicecall: " + voicecall_permission + ", auth_one_videocall:" + videocall_permission);
                listMenu.add(new PopupMenuObject(getResources().getString(R.string.common_channel_info_voice_call), (voicecall_permission == 1)));
                listMenu.add(new PopupMenuObject(getResources().getString(R.string.common_channel_info_video_call), (videocall_permission == 1)));

                if (channel.getChannelType() == 0 || channel.getChannelType() == 4) {
                    listMenu.add(new PopupMenuObject(getResources().getString(R.string.common_channel_info_invite)));
                    listMenu.add(new PopupMenuObject(getResources().getString(R.string.common_channel_info_management)));
                }

                CustomOptionPopup customPopup = new CustomOptionPopup(
                        context,
                        view,
                        getResources().getDimensionPixelSize(R.dimen.common_toolbar_height),
                        listMenu
                );
                customPopup.setOnItemClickListener(popupItemClickListener);
                customPopup.onShow();
                break;
            }
            case R.id.btn_ch_ptt:
            {
                // The PTT button is ignored while the channel status is 3.
                if (channel.getStatus() == 3) {
                    return;
                }

                // A different sid from the connected channel means a switch. The user confirms,
                // PopupManager checks that joining is possible, and joinPTT moves from
                // currentChannel to channel; a 200 answer hides the bottom bar and closes this
                // screen.
                if (channel.getSid() != currentChannel.getSid()) {
                    CommonPopup popup = new CommonPopup(context, null
                        , context.getString(R.string.chatting_ptt_popup)
                        , CommonPopup.TYPE_2BUTTON
                        , context.getString(R.string.common_button_cancel)
                        , context.getString(R.string.chatting_ptt_popup_connect)
                    );

                    popup.setListener(new CommonPopup.IPopupMsgListener() {
                        @Override
                        public void onNagativeClick() {
                            popup.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            // The join check is posted to the button's view so it runs after the
                            // popup's click handling returns. The popup is dismissed right after
                            // posting.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    PopupManager.getInstance(getContext()).checkJoiningPTT(ChannelInfoActivity.this, new PopupManager.CheckJoiningPTTListener() {
                                        @Override
                                        public void onResult(boolean success) {
                                            if (!success) {
                                                ALog.error(this, "checkJoiningPTT() failed!");
                                                return;
                                            }

                                            CallManager.getInstance(getContext()).joinPTT(currentChannel,channel,new ChannelManager.Listener() {
                                                @Override
                                                public void onResponse(HttpResponse httpResponse) {
                                                    ALog.debug(this, "onResponse() [%s]", httpResponse);

                                                    if (httpResponse.getCode() == 200) {
                                                        PTTIntent.sendBottomHideEvent(context, "joinPTT");
                                                        finish();
                                                    }
                                                }
                                            }, ChannelInfoActivity.class.getSimpleName());
                                        }
                                    });
                                }
                            });
                            popup.dismiss();
                        }
                    });
                    popup.show();

                } else {
                    // 이미 연결된 채널인 경우 화면을 닫고 돌아감
                    PTTIntent.sendBottomHideEvent(context, "onClick");
                    finish();
                }
                break;
            }
            case R.id.btn_ch_call:
                // The bottom call buttons reuse the menu handler, so the one-member check and the
                // picker launch are the same as on the menu path.
                popupItemClickListener.onPopupItemClick(MORE_TYPE_VOICE, getResources().getString(R.string.common_channel_info_voice_call));
                break;

            case R.id.btn_ch_video:
                popupItemClickListener.onPopupItemClick(MORE_TYPE_VIDEO, getResources().getString(R.string.common_channel_info_video_call));
                break;

            case R.id.btn_ch_msg: {
                // The message room is created for the shown channel first, and then the room
                // screen opens with the call's sid.
                long sid = call.getSid();
                ChatManager.getInstance(context).createMessageRoom(channel, System.currentTimeMillis());
                PTTIntent.startRoomActivity(context, sid, true, false, "btn_ch_message");
                break;
            }

            case R.id.btn_ch_location:
                // Google Play Service가 가능한 상태인지 확인
                if(!GCMManager.getInstance(this).isGooglePlayServicesAvailable()) {
                    PopupManager.getInstance(this).showDialog(this,R.string.chatting_message_room_not_maps);
                    return;
                }
                onClickLocation(0);
                break;

            case R.id.btn_ch_favorite:
                // The requested state is the opposite of the button's current selection. The
                // button changes only after the server accepts, but result 12004 is set right
                // away.
                doChannelFavorite(!favoriteButton.isSelected(), channel.getSid());
                setResult(12004);
                break;

            case R.id.ll_member_item: {
                // The row position and member come from view tags that the adapter sets on the
                // row.
                final int position = (Integer) view.getTag(R.id.list_item_position);
                final MemberObject objMember = (MemberObject) view.getTag(R.id.list_item);

                // A tap on the last row scrolls the list to that row after the current layout
                // pass, so the whole row stays in view after the change.
                if (position == memberListAdapter.getmMemberList().size() - 1) {
                    Log.d(TAG, "rroe - pos100 : " + position + ",  objMember.size : " + memberListAdapter.getmMemberList().size());
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            memberListView.smoothScrollToPosition(position);
                        }
                    });
                }

                // The selection toggles and at most one row stays selected. For example, with row
                // 2 selected, a tap on row 5 clears row 2 and stores 5; a second tap on row 5
                // clears it and stores -1.
                boolean isSelected = objMember.isSelected();
                objMember.setSelected(!isSelected);

                if(!isSelected) {
                    if(selectedPosition >= 0 && selectedPosition < memberListAdapter.getmMemberList().size()) {
                        MemberObject item = memberListAdapter.getmMemberList().get(selectedPosition);

                        if(item.isSelected()) {
                            memberList.get(selectedPosition).setSelected(false);
                        }
                    }
                    ALog.debug(this, "selected=[%d]"
                                     + " currentPos=[%d]"
                            , selectedPosition
                            , position);
                    selectedPosition = position;
                } else {
                    selectedPosition = -1;
                }

                memberListAdapter.notifyDataSetChanged();

                break;
            }

            case R.id.image_message:
            {
                // The icon's parent view carries the member tag, so these handlers read it from
                // the parent.
                MemberObject objMember = (MemberObject) ((View) view.getParent()).getTag(R.id.list_item);
                ChatManager.getInstance(context).normalTalkOpen(context, objMember.getIuid(), objMember.getNickName(), objMember.getIuid());
                break;
            }

            case R.id.image_okki:
            case R.id.image_voice:
            case R.id.image_video:
            {
                // A one-entry contact list is built for the tapped member. The PTT icon ignores it
                // and starts a 1:1 PTT, while voice and video pass request codes 11006 and 11007
                // so that startVoIPCall3 picks audio only or audio and video.
                MemberObject objMember = (MemberObject) ((View) view.getParent()).getTag(R.id.list_item);
                List<ContactObject> list = new ArrayList<ContactObject>();
                ContactObject contactObject = DatabaseManager.getInstance(context).getContact(objMember.getIuid());
                list.add(contactObject);
                if (view.getId() == R.id.image_okki) {
                    onClickPTT2(objMember);
                } else if (view.getId() == R.id.image_voice) {
                    startVoIPCall3(11006, list);
                } else if (view.getId() == R.id.image_video) {
                    startVoIPCall3(11007, list);
                }

                break;
            }

            case R.id.iv_bottom_member_list_thumb: {
                // A null tag means the member is not in the organization, and commanders get a
                // toast instead of a profile. Request 11009 makes onActivityResult close this
                // screen when the profile screen returns OK.
                final MemberObject objMember = (MemberObject) view.getTag(R.id.ll_member_item);
                if(objMember == null) {
                    ToastUtil.show(context, context.getString(R.string.not_organization_member));
                } else {
                    if (objMember.isSubsTypeCommander()) {
                        ToastUtil.show(context, context.getString(R.string.toast_commander));
                    } else {
                        Intent intent = new Intent(context, ContactMemberInfoActivity.class);
                        intent.putExtra("presence", objMember.isPresence() ? 1 : 0);
                        intent.putExtra("iuid", objMember.getIuid());
                        intent.putExtra("profileImage", objMember.getThumb_url());
                        startActivityForResult(intent, 11009);
                    }
                }
                break;
            }

            case R.id.imgThumb: {
                // In the Smcon flavor, a tap on the channel thumbnail does nothing.
                if (PTTConfig.isFlavorSmcon()) {
                    break;
                }
                if (channel != null) {
                    Intent intent = new Intent(this, ProfileViewActivity.class);
                    intent.putExtra("sid", channel.getSid() );
                    intent.putExtra("imageUrl", channel.getImageUrl());
                    intent.putExtra("memberName", channel.getTitle());
                    startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only the channel owner gets the block confirmation; taps from other users do nothing.
     */
    public void onClickBlock(MemberObject objMember) {
        // 그룹주가 아닌 경우 블록버튼 클릭 무시
        if (isOwner()) {
            showBlockConfirm(objMember);
        }
    }

    /**
     * For a member other than the local user, this builds department details. It takes the first
     * department table match if there is one; otherwise it creates a new record named by the
     * gateway name, by the nickname for commanders, or by the contacts manager with the
     * number-derived name as fallback.
     */
    public void onClickItem(MemberObject objMember) {
        Log.d(TAG, "onClickItem() - isOwner: " + isOwner() + ", mRestrictedDelete: " + restrictDelete);
        if (!isLocalUser(objMember.getIuid())) {
            List<DepartmentMemberObject> departList = departMember.getChildDepartForIuid(objMember.getIuid());
            DepartmentMemberObject departObj;
            if (departList.size() > 0) {
                departObj = departList.get(0);
            } else {
                departObj = new DepartmentMemberObject();
                departObj.setIuid(objMember.getIuid());
                departObj.setEmpMdn(objMember.getMdn());
                if (objMember.isRoipGateway()) {
                    departObj.setEmpName(objMember.getRoipGatewayName());
                } else if (objMember.isSubsTypeCommander()) {
                    departObj.setEmpName(objMember.getNickName());
                } else {
                    departObj.setEmpName(ContactsManager.getInstance(context)
                            .getDepartmentMemberName(objMember.getIuid(), PTTUtil.mdn2Name(objMember.getMdn())));
                }
            }
            departObj.setRoipGatewayId(objMember.getRoipGatewayId());
            departObj.setSubsType(objMember.getSubsType());
            if (GCMManager.getInstance(this).isGooglePlayServicesAvailable() && objMember.isSubsTypeUser()) {
                objMember.isOnline();
            }
        }
    }

    /**
     * Starts a 1:1 PTT with the tapped member behind a loading screen and maps failure reasons to
     * dialogs or a toast.
     */
    private void onClickPTT2(final MemberObject objectMember) {
        long current = System.currentTimeMillis();
        // Taps less than 1000 ms apart are dropped. For example, a tap at 1600 after an accepted
        // one at 1000 logs and returns, while one at 2000 goes through and becomes the new
        // reference.
        if(current - lastClickTime < 1000) {
            Log.w(TAG, "onClickPTT() - Too fast");
            return;
        }

        lastClickTime = current;

        LoadingPopupActivity.show(context, "onClickPTT");

        ContactObject contact = new ContactObject(objectMember.getNickName(), objectMember.getMdn(), objectMember.getIuid());
        // When make1To1PTT returns false, the loading screen is hidden right away below; otherwise
        // the listener hides it when the answer arrives.
        boolean result = CallManager.getInstance(this).make1To1PTT(false, contact, new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                LoadingPopupActivity.hide(context, "onClickPTT");
                if (httpResponse.isFAIL()) {
                    Log.v(TAG, "onClickPTT FAIL");
                    // Failure reasons 23, 4001 and 6002 show the target-disconnected dialog,
                    // 100002 shows a not-subscribed toast, and any other reason shows a generic
                    // error dialog.
                    switch (httpResponse.getHttpReason()) {
                    case 23:
                    case 4001:
                    case 6002:
                        PopupManager.showDialog(ChannelInfoActivity.this, R.string.popup_warn_1to1_target_disconnected);
                        break;

                    case 100002:
                        PopupManager.getInstance(context).showToast(R.string.popup_warn_1to1_target_not_subs);
                        break;

                    default:
                        PopupManager.showDialog(ChannelInfoActivity.this, R.string.ereason_to_string_eio);
                        break;
                    }
                }
            }
        }, TAG);

        if (!result) {
            LoadingPopupActivity.hide(context, "onClickPTT");
        }
    }

    private void onClickLocation(long iuid) {
        // checkLocationPermission returns true when it had to show the GPS popup. The location
        // screen therefore opens here only when location is already on; otherwise it opens from
        // onActivityResult after the settings screen.
        if(checkLocationPermission(iuid)) {
            return;
        }

        openLocationMember(iuid);
    }
    //=========================================================================
    // Handler
    //=========================================================================
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh only asks the wrapper for new data. channelListener stops the
            // spinner when the answer arrives.
            updateMemberListSync();
        }
    };

    private ChannelManager.Listener channelListener = new ChannelManager.Listener() {
        @Override
        public void onResponse(HttpResponse httpResponse) {
            // The response may come off the main thread, so the view changes are posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading("refreshListener");
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };

    private CustomOptionPopup.OnItemClickListener popupItemClickListener = new CustomOptionPopup.OnItemClickListener() {
        @Override
        public void onPopupItemClick(int position, String menuTitle) {
            Log.d(TAG, "onPopupItemClick() pos=" + position + ", menuTitle:" + menuTitle);
            String voice_call = getResources().getString(R.string.common_channel_info_voice_call);
            String video_call = getResources().getString(R.string.common_channel_info_video_call);
            String invite = getResources().getString(R.string.common_channel_info_invite);
            String management = getResources().getString(R.string.common_channel_info_management);

            // When the list holds a single member, voice and video calls are refused with a toast
            // and nothing opens.
            int memberCnt = memberList.size();
            if ((memberCnt == 1) && (menuTitle.equalsIgnoreCase(voice_call) || menuTitle.equalsIgnoreCase(video_call))) {
                ToastUtil.show(ChannelInfoActivity.this, getString(R.string.chatting_call_toast));
                return;
            }

            Intent intent = new Intent();
            // Stack 에 TopActivity 가 존재하면 Stack 위치에 관계 없이 해당 Activity 위로 있는 Activitiy 들 Finish
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // By default the call list screen opens with request code 0, and each matched title
            // overrides the class, request code and extras. A title matching none opens the call
            // list as voice with request 0.
            Class<?> cls = CommonCallListActivity.class;
            int requestcode = 0;
            String more_type = "channel";
            int more_type_position = MORE_TYPE_VIDEO;
            if (menuTitle.equalsIgnoreCase(voice_call)) {
                more_type_position = MORE_TYPE_VOICE;
                // The id array leaves a 0 in the local user's slot instead of shortening the
                // array.
                intent.putExtra("com.ti2.okitoki.extra.CONTACT_LIST", getMemberIuids());
                requestcode = 11006;
            } else if (menuTitle.equalsIgnoreCase(video_call)) {
                more_type_position = MORE_TYPE_VIDEO;
                intent.putExtra("com.ti2.okitoki.extra.CONTACT_LIST", getMemberIuids());
                requestcode = 11007;
            } else if (menuTitle.equalsIgnoreCase(invite)) {
                more_type_position = MORE_TYPE_INVITE;
                intent.putExtra("com.ti2.okitoki.extra.CONTACT_LIST", getMemberIuids());
                requestcode = 11001;
                more_type = "invite";
            } else if (menuTitle.equalsIgnoreCase(management)) {
                more_type_position = MORE_TYPE_CHANNEL;
                cls = ChannelCreateActivity.class;
                intent.putExtra("com.ti2.okitoki.extra.CHANNEL_INFO", JSUtil.json2String(channel));
            } else {
                more_type_position = MORE_TYPE_VOICE;
            }

            intent.setClass(context, cls);
            // Every target screen gets the same call id this screen was opened with, along with
            // the type strings.
            intent.putExtra("com.ti2.okitoki.extra.CALL_ID", call.getCallId());
            intent.putExtra("com.ti2.okitoki.extra.MORE_TYPE", more_type);
            intent.putExtra("com.ti2.okitoki.extra.MORE_TYPE_POSITION", more_type_position);
            startActivityForResult(intent, requestcode);
        }
    };

    private BroadcastReceiver callEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IntentUtil.show(TAG, "onReceive()", intent);
            // The action string is mapped to an int constant by PTTIntent.Action.valueOf. A
            // channel state update shows the closed popup when needed, and every other registered
            // action rebuilds the list on the UI thread.
            switch (PTTIntent.Action.valueOf(intent.getAction())) {
                case PTTIntent.Action.I_UPDATE_CHANNEL_STATE: // channel closed
                    showChannelClosedPopup();
                    break;

                default:
                    refreshData2();
                    break;
            }
        }
    };
    //=========================================================================
    // Methods
    //=========================================================================
    private void initFocus() {
        // The root view takes focus first, so key navigation starts from a known view, and all
        // four directions from it lead to the back button.
        View rootView = findViewById(R.id.ID_ROOT);
        if (rootView != null) {
            rootView.setFocusable(true);
            rootView.requestFocus();
        }

        if (rootView == null || leftBtnLayout == null) {
            return;
        }

        FocusUtil.initFocusable(rootView);
        FocusUtil.initFocusable(leftBtnLayout);
        FocusUtil.initFocusable(bottomFocusView);
        FocusUtil.initFocusable(messageButton);
        FocusUtil.initFocusable(locationButton);

        rootView.setNextFocusDownId(leftBtnLayout.getId());
        rootView.setNextFocusUpId(leftBtnLayout.getId());
        rootView.setNextFocusLeftId(leftBtnLayout.getId());
        rootView.setNextFocusRightId(leftBtnLayout.getId());

        // Down from the back button goes to the bottom focus view when it is visible, or else to
        // the message button when that is visible. If neither is visible, the default focus order
        // applies.
        if (bottomFocusView != null && bottomFocusView.getVisibility() == View.VISIBLE) {
            leftBtnLayout.setNextFocusDownId(bottomFocusView.getId());

        } else if (messageButton != null && messageButton.getVisibility() == View.VISIBLE) {
            leftBtnLayout.setNextFocusDownId(messageButton.getId());
        }
    }

    private void initView3() {
        // A missing call or channel shows a server-error toast and closes the screen.
        // setChannelInfo2 repeats the check because finish does not stop the rest of onCreate.
        if (call == null || channel == null) {
            Log.e(TAG, "initView() - mCall is NULL!!");
            ToastUtil.show(context, context.getString(R.string.http_500_1));
            finish();
            return;
        }

        leftBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
        leftBtn = (ImageView) findViewById(R.id.action_bar_left_btn);

        titleText = (TextView) findViewById(R.id.action_bar_title);

        ALog.debug(this, "mChannel=[%s]"
                         + " getThumbUrl() = [%s]"
                , channel.getTitle()
                , channel.getThumbUrl());
        thumbImage = (ImageView) findViewById(R.id.imgThumb);
        if (!TextUtils.isEmpty(channel.getThumbUrl())) {
            ProfileManager.getInstance(context).loadCircleImage(thumbImage, channel, R.drawable.img_list_thumnail_group);
        }

        rightBtnLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
        rightBtn = (ImageView) findViewById(R.id.action_bar_right_btn);
        rightMoreBtn = (ImageView) findViewById(R.id.action_bar_right_more_btn);

        channelNameText = (TextView) findViewById(R.id.tv_channel_name);
        numberText = (TextView) findViewById(R.id.ch_tv_number);
        itemCallPart = findViewById(R.id.item_call_part);

        pttButton = findViewById(R.id.btn_ch_ptt);
        callButton = findViewById(R.id.btn_ch_call);
        videoButton = findViewById(R.id.btn_ch_video);
        messageButton = findViewById(R.id.btn_ch_msg);
        locationButton = findViewById(R.id.btn_ch_location);
        favoriteButton = findViewById(R.id.btn_ch_favorite);

        memberCountText = (TextView) findViewById(R.id.ch_tv_member_cnt);
        memberListView = (ListView) findViewById(R.id.ch_lv_member_list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_list);


        // Only when the shown channel has the same title as the current one are the action buttons
        // enabled and given click listeners; then the favorite button is hidden and the location
        // button and call part are shown. Otherwise the buttons keep their layout state with no
        // handler.
        if (currentChannel.getTitle().equals(channel.getTitle())) {
            favoriteButton.setVisibility(View.GONE);
            locationButton.setVisibility(View.VISIBLE);
            itemCallPart.setVisibility(View.VISIBLE);

            pttButton.setEnabled(true);
            callButton.setEnabled(true);
            videoButton.setEnabled(true);
            messageButton.setEnabled(true);
            rightMoreBtn.setOnClickListener(this);
            pttButton.setOnClickListener(this);
            callButton.setOnClickListener(this);
            videoButton.setOnClickListener(this);
            messageButton.setOnClickListener(this);
            locationButton.setOnClickListener(this);
            favoriteButton.setOnClickListener(this);

            rightMoreBtn.setVisibility(View.VISIBLE);

        }

        thumbImage.setOnClickListener(this);
        rightBtnLayout.setOnClickListener(this);
        leftBtnLayout.setOnClickListener(this);
        leftBtnLayout.setFocusable(true);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        memberListView.setDivider(null);
        memberListView.setItemsCanFocus(true);
        titleText.setText(getString(R.string.channel_info));
        rightBtn.setVisibility(View.GONE);
        leftBtn.setVisibility(View.VISIBLE);

        // The permission values can still disable the location, voice and video buttons that were
        // enabled above.
        updateViewByAuthPermission();


        if (!GCMManager.getInstance(this).isGooglePlayServicesAvailable()) {
            locationButton.setVisibility(View.GONE); /* Google Play Service가 불가능한 단말인 경우 버튼 숨김 */
        }
    }

    /**
     * Refreshes the channel through the wrapper and does nothing when there is no call.
     * channelListener handles the answer.
     */
    public void updateMemberListSync() {
        Log.d(TAG, "updateMemberListSync()");

        if (call != null) {
            call.getChannelWrapper().refresh(true, "updateMemberListSync", channelListener);
        }
    }

    public void updateViewByAuthPermission() {
        int location_permission = PTTSettings.getInstance(this).getAuth_Location();
        int voicecall_permission = PTTSettings.getInstance(this).getAuth_OneVoiceCall();
        int videocall_permission = PTTSettings.getInstance(this).getAuth_OneVideoCall();
        Log.d(TAG, "[updateViewByAuthPermission] auth_location: " + location_permission
                + ", auth_one_voicecall: " + voicecall_permission + ", auth_one_videocall:" + videocall_permission);

        if (locationButton != null) {
            // Any nonzero permission value enables the button, and zero disables it.
            locationButton.setEnabled((location_permission != 0));
        }

        if (callButton != null) {
            callButton.setEnabled(voicecall_permission != 0);
        }

        if (videoButton != null) {
            videoButton.setEnabled(videocall_permission != 0);
        }

    }

    /**
     * True only for the id that PTTSettings stores as the local user.
     */
    private boolean isLocalUser(long iuid) {
        PTTSettings settings = PTTSettings.getInstance(context);

        if(iuid == settings.getLocalId()) {
            return true;
        }

        return false;
    }

    private boolean isOwner() {
        if (channel.isOwner()) {
            return true;
        }

        return false;
    }

    /**
     * Returns false when the allowed-providers string contains both gps and network, so the caller
     * may go on. Otherwise it shows the GPS popup and returns true; confirming opens the system
     * location settings for REQUEST_GPS_SETTING, which onActivityResult checks again.
     */
    private boolean checkLocationPermission(final long iuid) {
        String gps = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        boolean isPermission;
        isPermission = gps.matches(".*gps.*") && gps.matches(".*network.*");
        if(isPermission) {
            return false;
        }

        PopupManager.getInstance(this).showGPSPermissionPopup(ChannelInfoActivity.this, new CommonPopup.IPopupMsgListener() {
            @Override
            public void onPositiveClick() {
                try {
                    Intent gpsOptionsIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    gpsOptionsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    gpsOptionsIntent.putExtra("iuid",iuid);
                    startActivityForResult(gpsOptionsIntent, PopupManager.REQUEST_GPS_SETTING);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNagativeClick() {

            }
        });

        return true;
    }

    /**
     * Opens the location screen with the call's sid, the member id (0 from the location button),
     * the call id and the current channel as JSON.
     */
    private void openLocationMember(long iuid) {
        Intent intent = new Intent(ChannelInfoActivity.this, RoomLocationMemberActivity.class);
        intent.putExtra("sid", call.getSid());
        intent.putExtra("iuid", iuid);
        intent.putExtra("com.ti2.okitoki.extra.CALL_ID", call.getCallId());
        intent.putExtra("com.ti2.okitoki.extra.CURRENT_CHANNEL_INFO", JSUtil.json2String(currentChannel));
        startActivity(intent);
    }

    /**
     * The array length always equals the member count, and null entries and the local user keep a
     * 0 slot. For example, members 5, 7 and 9 with local id 5 give {0, 7, 9}.
     */
    private long[] getMemberIuids() {

        long[] arrayIuid = new long[memberList.size()];

        for (int i = 0; i < memberList.size(); i++) {
            MemberObject objMember = memberList.get(i);

            if (null == objMember) {
                continue;
            }

            // 내가 포함되어있으면 제외한다
            if (objMember.getIuid() != PTTSettings.getInstance(context).getLocalId()) {
                arrayIuid[i] = objMember.getIuid();
            }
        }

        return arrayIuid;
    }

    private boolean startVoIPCall3(int requestCode, List<ContactObject> selectMemberList) {
        Log.d(TAG, "startVoIPCall() - requestCode: " + requestCode);

        // Request code 11006 selects audio only; any other code, such as 11007, selects audio and
        // video.
        final CallInfo callInfo = new CallInfo(CallDefine.CALL_KIND.I_TEL, requestCode == 11006 ? CallDefine.MEDIA_TYPE.I_AUDIO : CallDefine.MEDIA_TYPE.I_BOTH);

        //-----------------------------------
        // Check authorization
        //-----------------------------------
        boolean voip_avaialble = false;

        // An exception during the permission check is printed and the method goes on to the
        // network check. A false answer returns false so the caller keeps the screen open.
        try {
            voip_avaialble = PTTIntent.checkAuthPermissionAvailable(this,
                    this,
                    PTTIntent.getCheckTypeAuthPermissionForVoIP(requestCode, selectMemberList.size()));
            if(!voip_avaialble) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //-----------------------------------
        // Check network state
        //-----------------------------------
        if (Utils.checkCondition(this) != 0) {
            PopupManager.getInstance(this).showToast(getString(R.string.common_error_no_network));
            return false;
        }

        //-----------------------------------
        // Check making call
        //-----------------------------------
        PopupManager.getInstance(this).checkMakingCall(this, callInfo, selectMemberList, new PopupManager.CheckMakingCallListener() {
            @Override
            public void onMemberList(List<JSRmsMember> memberList) {
                if (memberList == null) {
                    return;
                }
                int cnt = memberList.size();
                Log.d(TAG, "startVoIPCall. memberList size : " + cnt);
                // The display name joins the member names with commas; for example, members A, B
                // and C become "A, B, C".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < cnt; i++) {
                    builder.append(memberList.get(i).getName());
                    if( i != cnt-1) builder.append(", ");
                }

                LoadingPopupActivity.show(context, "startVoIPCall");
                // On success the bottom bar is hidden and this screen closes; a failure only shows
                // a toast and the loading screen is hidden either way.
                CallManager.getInstance(context).makeCall(callInfo, builder.toString(), -1L, memberList, true, null, false, new ChannelManager.Listener() {
                    @Override
                    public void onResponse(HttpResponse httpResponse) {
                        LoadingPopupActivity.hide(context, "startVoIPCall");
                        if (httpResponse.isFAIL()) {
                            PopupManager.getInstance(context).showToast(R.string.http_500_1);
                        } else {
                            PTTIntent.sendBottomHideEvent(context, "startVoIPCall");
                            finish();
                        }
                    }
                }, TAG);
            }
        });

        return true;
    }

    private void showBlockConfirm(final MemberObject objMember) {
        String message = context.getString(R.string.channel_speak_block_popup_contents);
        // The popup cannot be cancelled, so the user must pick a button. Confirming dismisses it
        // before the block request is sent.
        final CommonPopup popup = new CommonPopup(context, null, message, CommonPopup.TYPE_2BUTTON, null, null);
        popup.setCancelable(false);

        popup.setListener(new CommonPopup.IPopupMsgListener() {
            @Override
            public void onNagativeClick() {
                popup.dismiss();

            }

            @Override
            public void onPositiveClick() {
                popup.dismiss();
                blockMember(objMember);
            }
        });

        popup.show();
    }

    private void refreshData2() {
        Log.d(TAG, "refreshData()");

        // Posted to the UI thread because it is called from the broadcast receiver and touches
        // views. It closes the screen when the call or member list is gone.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (call == null) {
                    Log.d(TAG, "refreshData() - mCall is NULL!");
                    finish();
                    return;
                }

                channelNameText.setText(channel.getTitle());

                // The member list is replaced by a fresh sorted copy from the wrapper and handed
                // to the existing adapter. The adapter was created in setChannelInfo2, which must
                // have run first.
                reloadMemberList();
                if (memberList == null) {
                    Log.d(TAG, "refreshData() - mMemberList is NULL!");
                    finish();
                    return;
                }

                String memberCntString = getResources().getString(R.string.channel_join_member_cnt, memberList.size());
                memberCountText.setText(memberCntString);

                memberListAdapter.setData(memberList);
                memberListAdapter.notifyDataSetChanged();

            }
        });
    }

    private void setChannelInfo2() {
        try {
            if (call == null || channel == null) {
                Log.e(TAG, "setChannelInfo() - mCall is NULL!!");
                finish();
                return;
            }

            // The favorite cache lookup by sid sets the button's starting selection.
            ChannelObject favoriteChannel = ChannelManager.getInstance(context).getmMyFavoriteChannelList().get(channel.getSid());
            if (favoriteChannel != null) {
                favoriteButton.setSelected(true);
            } else {
                favoriteButton.setSelected(false);
            }

            //-------------------------------------
            // 채널명 설정
            //-------------------------------------

            channelNameText.setText(channel.getTitle());

            //-------------------------------------
            // 채널 번호 갱신
            //-------------------------------------
            if(RMS.ROOM_TYPE.isOneChannel(currentChannel.getRoomType())){
                numberText.setText("1:1");
            }else{
                numberText.setText(getString(R.string.channel_info_txt) + " " + PTTUtil.getPttNumber(channel.getNumber()));
            }

            //-----------------------------------------
            // 멤버 목록 갱신
            //-----------------------------------------
            reloadMemberList();
            if (memberList == null) {
                Log.d(TAG, "setChannelInfo() - mMemberList is NULL!");
                finish();
                return;
            }

            String memberCntString = getResources().getString(R.string.channel_join_member_cnt, memberList.size());
            memberCountText.setText(memberCntString);

            // The adapter is created once here and gets this activity as its click handler; later
            // refreshes only swap its data.
            memberListAdapter = new ChannelInfoMemberListAdapter(this, memberList);
            memberListAdapter.setOnClickMemberItem(this);
            memberListView.setAdapter(memberListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSpeakBlockToast() {
        // Block results can arrive off the UI thread, so the toast is posted to it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.channel_speak_block_toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showChannelClosedPopup() {
        // The closed popup appears when the stored state for the call's sid does not have exactly
        // one row, or when that row's type is 3. Confirming it closes the screen.
        List<ChannelObject> channelState = DatabaseManager.getInstance(context).getChannel().getChannelState(call.getSid());
        int curChannelType = (channelState.size() == 1) ? channelState.get(0).getChannelType() : -1;

        if (curChannelType == -1 || curChannelType == 3) {
            PopupManager.getInstance(this).showDialog(this, null, getString(R.string.popup_noti_channel_close), getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
                @Override
                public void onPositiveClick() {
                    finish();
                }

                @Override
                public void onNagativeClick() {

                }
            });
        }
    }

    /**
     * Adds or removes the channel as a favorite, using the BSS account, password and company code
     * from settings. The loading screen hides on every answer. On success the channel and the
     * button are updated on the UI thread and the favorite cache gains or loses the sid; on
     * failure only a log line is written.
     */
    public void doChannelFavorite(final boolean isFavor, final long sid) {
        ALog.debug(this, "doChannelFavorite()"
                         + " isAdd=[%b]"
                         + ", sid=[%d]"
                , isFavor
                , sid);
        LoadingPopupActivity.show(context, "ChannelInfoActivity()");
        if (isFavor) { // 즐겨찾기
            JSBssFavoriteReqBody req = new JSBssFavoriteReqBody();
            req.setBssId(PTTSettings.getInstance(context).getBssId());
            req.setBssPwd(PTTSettings.getInstance(context).getBssbssPwd());
            req.setCpCode(PTTSettings.getInstance(context).getCpCode());
            req.setSidInfo(new ArrayList<Integer>(Arrays.asList((int) sid)));

            BSSManager.getInstance(context).favoriteAdd(req, new ResponseListener() {
                @Override
                public void onResponse(HttpResponse resp, Object obj) {

                    ALog.debug(this, "onResponse()"
                                     + " response=[%s]"
                            , resp.getContents());

                    LoadingPopupActivity.hide(context, "ChannelInfoActivity()");

                    if (resp.isFAIL()) {
                        Log.v(TAG, "failed! - " + resp.toDisplay());
                        return;

                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            channel.setFavorite(isFavor);
                            favoriteButton.setSelected(isFavor);
                        }
                    });

                    // The cache entry is added after the UI update is posted, and it stores this
                    // screen's channel object.
                    ChannelManager.getInstance(context).getmMyFavoriteChannelList().append(sid, channel);
                }
            });

        } else { // 즐겨찾기 해제

            JSBssFavoriteReqBody req = new JSBssFavoriteReqBody();
            req.setBssId(PTTSettings.getInstance(context).getBssId());
            req.setBssPwd(PTTSettings.getInstance(context).getBssbssPwd());
            req.setCpCode(PTTSettings.getInstance(context).getCpCode());
            req.setSidInfo(new ArrayList<Integer>(Arrays.asList((int) sid)));

            BSSManager.getInstance(context).favoriteRemove(req, new ResponseListener() {
                @Override
                public void onResponse(HttpResponse resp, Object obj) {

                    ALog.debug(this, "onResponse()"
                                     + " response=[%s]"
                            , resp.getContents());

                    LoadingPopupActivity.hide(context, "ChannelInfoActivity()");

                    if (resp.isFAIL()) {
                        Log.v(TAG, "failed! - " + resp.toDisplay());
                        return;
                    }

                    // On removal the cache entry goes first, and then the UI update is posted.
                    ChannelManager.getInstance(context).getmMyFavoriteChannelList().remove(sid);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            channel.setFavorite(isFavor);
                            favoriteButton.setSelected(isFavor);
                        }
                    });

                }
            });
        }
    }

    private void reloadMemberList() {
        // The fetched list is sorted in place, so the adapter shows it in the SortUtil order.
        memberList = call.getChannelWrapper().getMemberAndRoipList();
        SortUtil.sortByMemberList(context, memberList);

        // The loop walks the sorted list until the first ROIP gateway, marks it and stops, and
        // only the members before it get a department lookup. For example, [A, B, gateway, C]
        // looks up A and B, marks the gateway and never reaches C.
        for (MemberObject objMember : memberList) {
            if (objMember.isRoipGateway()) {
                objMember.setRoipFirst(true);
                break;
            }

            ContactsManager.getInstance(context).getDepartmentMember(objMember.getIuid());
        }
    }

    private void blockMember(MemberObject objMember) {
        JSUser objUser = new JSUser(objMember.getIuid(), objMember.getNickName(), objMember.getMdn());
        List<JSUser> blockMemberList = new ArrayList<JSUser>();
        blockMemberList.add(objUser);

        // Sends a speaker status change with flag true and value 10 for this one member. A 200
        // answer shows a toast and refreshes the channel before hiding loading, any other
        // non-failing code hides loading at once, and a failure returns without further action.
        ChannelManager.getInstance(this).speakerStatus(true, call.getSid(), blockMemberList, 10, new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                if (httpResponse.isFAIL()) {
                    return;
                }

                Log.v(TAG, "speak Block Stop Result Code : " + httpResponse.getCode());

                if (httpResponse.getCode() == 200) {
                    showSpeakBlockToast();

                    call.getChannelWrapper().refresh(true, "MEBMER SPEAK BLOCK TRUE", new ChannelManager.Listener() {
                        @Override
                        public void onResponse(HttpResponse httpResponse) {
                            popupManager.hideLoading("onActivityResult");
                        }
                    });

                } else {
                    popupManager.hideLoading("onActivityResult");
                }
            }
        });
    }

}
