/*
 * Receives server-pushed data messages and local command intents for the push-to-talk service and
 * turns each into actions on calls, channels, chats, settings and the UI. handleDataRcv maps a
 * message's content type to one handler. Most handlers first look up the active Call by the
 * message's sid through CallManager, then refresh channel members, write history or chat rows,
 * raise notifications, or send call events through PTTIntent. procCommand does the same for intent
 * commands, reading JSON extras such as CALL_INFO and JOIN_REQ. State shared across these paths is
 * the cached settings, the lost-connection timer and the shutdown flag; delayed follow-ups are
 * posted to the handler passed in.
 */
package com.ti2.okitoki.component;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.NetworkUtil;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.mvp.proto.model.session.FlowedMessage;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CMD_BYE_REQ;
import com.ti2.okitoki.call.CMD_JOIN_REQ;
import com.ti2.okitoki.call.CMD_RES;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.chatting.TypeDef;
import com.ti2.okitoki.chatting.im.ChattingServiceManager;
import com.ti2.okitoki.chatting.im.RoomManager;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.common.LocationUtil;
import com.ti2.okitoki.common.NotiManager;
import com.ti2.okitoki.common.OEMCallManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PoolManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.common.SCFManager;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ChatEvent;
import com.ti2.okitoki.common.data.ChatInfo;
import com.ti2.okitoki.common.data.ChatRcv;
import com.ti2.okitoki.common.data.LocationEvent;
import com.ti2.okitoki.common.data.MbcpEvent;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.common.data.MyHistoryObject;
import com.ti2.okitoki.common.data.NotiObject;
import com.ti2.okitoki.common.data.TalkInfo;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationCpInfoValue;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationBody;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationUpdateRes;
import com.ti2.okitoki.proto.http.bss.listener.ResponseListener;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomDetailValue;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowRes;
import com.ti2.okitoki.proto.session.scf.SCF;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.proto.session.scf.json.JSScfOpeInfo;
import com.ti2.okitoki.proto.session.scf.message.SCF_DATA_REQ;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.popup.ChannelMediaChangeActivity;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance is built per RuntimeService. Delayed work from handlers and callbacks is posted to
 * the given Handler, while the lost-connection check runs on its own java.util.Timer thread.
 */
public class RuntimeServiceHelper
{
    public static final String TAG = RuntimeServiceHelper.class.getSimpleName();

    /**
     * Context handed to every manager lookup and intent send in this class.
     */
    public RuntimeService service;
    /**
     * Runs the delayed channel refreshes, list reloads and translation retries posted by this
     * class.
     */
    public Handler handler;
    /**
     * Taken once in the constructor. isFromMe, handleControlInvite2 and the organization callback
     * read it, while most other methods call PTTSettings.getInstance(service) again.
     */
    public PTTSettings settings;
    /**
     * Null when no lost-connection check is pending. Only startLostTimer2 and stopLostTimer2
     * change it, and both are synchronized on this helper.
     */
    public Timer lostTimer = null;
    /**
     * Set to true only by touch reason 9011 and never reset here. While true, a connectivity-off
     * touch does not start the power-off countdown.
     */
    public boolean powerShutdown = false;

    public RuntimeServiceHelper(RuntimeService service, Handler handler)
    {
        this.service = service;
        this.handler = handler;
        this.settings = PTTSettings.getInstance(service);
    }

    // 강제PTT수신 처리
    public final boolean handleForcePTT(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Log.v(TAG, "handleForcePTT()");

        // With main power off the forced join is refused and false is returned, so nothing in
        // settings changes.
        if (settings.getMainPower() != true)
        {
            Log.w(TAG, "handleForcePTT() - MainPower: false!");
            return false;
        }

        // An ongoing phone call also refuses the forced join, before any call state is touched.
        if (OEMCallManager.isInCall(service) == true)
        {
            Log.w(TAG, "handleForcePTT() - In OEMCall!");
            return false;
        }

        //이미초대돼어있는경우
        Call call = CallManager.getInstance(service).getCallBySid(req.getSid(), "handleForcePTT");
        // If a call already exists for this sid the message counts as handled and no second join
        // is started.
        if (call != null)
        {
            Log.d(TAG, "handleForcePTT() - Already Invited! and Joined!");
            return true;
        }

        // Another current call may still hold the floor. Muting its audio input and releasing talk
        // first keeps this device from transmitting in the old channel while it joins the forced
        // one.
        call = CallManager.getInstance(service).getCall("handleForcePTT");
        if (call != null)
        {
            if (call.isMbcpGranted())
            {
                //발화중이면 끊어준다
                call.getVoipWrapper().setAudioInputActive(false, "handleForcePTT");
                call.getVoipWrapper().talkRel("handleForcePTT");
            }
        }

        // The running flag is raised before the asynchronous join. Every failure branch of the
        // listener lowers it again, so it stays true only after a successful join.
        PTTSettings.getInstance(service).setForcePttRunning(true);

        CallManager.getInstance(service).joinPTT(rcvData.getSid(), new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse httpResponse)
            {
                // HTTP reason 100008 is tested before isFAIL and takes the branch the code logs as
                // in-call. It only clears the running flag and shows no toast.
                if (httpResponse.getHttpReason() == 100008)
                {
                    Log.e(TAG, "joinPTT - is InCall");
                    //Busy 처리,,
                    PTTSettings.getInstance(service).setForcePttRunning(false);
                }
                else if (httpResponse.isFAIL() == true)
                {
                    PopupManager.getInstance(service).showToastD("joinPTT: " + httpResponse.toDisplay());
                    PTTSettings.getInstance(service).setForcePttRunning(false);
                }
                else
                {
                    // After a successful join the channel list is reloaded. The sid and the
                    // sender's iuid are stored so handleUserLeave2 can later tell when the person
                    // who forced this channel leaves it.
                    ChannelManager.getInstance(service).updateMyChannelList(null);

                    PTTSettings.getInstance(service).setForcePttSid(rcvData.getSid());
                    PTTSettings.getInstance(service).setForcePttMaker(rcvData.getFrom().getIuid());

                    //noti 있으면 제거
                    NotiManager.getInstance(service).cancelSID(rcvData.getSid());

                    // procCallStart2 sends an automatic talk request when the PTT-down flag is
                    // set. Clearing it and the pressing flag here keeps a forced join from
                    // starting to transmit because of an earlier key press.
                    HookManager.getInstance(service).setPTTDown(false, "handleForceInvite");

                    HookManager.getInstance(service).setPressing(false, "handleForceInvite");
                }
            }
        }, "handleForceInvite");

        // True means only that the join was requested; its outcome arrives later in the listener
        // above.
        return true;
    }

    /**
     * Acts only on a call that exists for the sid and asks CallManager to make that call inactive.
     * With no call it returns false.
     */
    public final boolean handleInactivateChannel(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleInactivateChannel");
        if (call == null)
        {
            Log.w(TAG, "handleInactivateChannel() - Call is NULL!");
            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleInactivateChannel()");

        CallManager.getInstance(service).inactive(call.getCallId(), "handleInactivateChannel");

        return true;
    }

    /**
     * Only logs for a matching call. The result is true when a call exists for the sid and false
     * otherwise.
     */
    public final boolean handleEventUserLocation(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleEventUserLocation");
        if (call == null)
        {
            Log.w(TAG, "handleEventUserLocation() - Call is NULL!");
            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleEventUserLocation()");

        return true;
    }

    /**
     * Forwards the location payload whether or not a call exists for the sid; the call lookup only
     * picks the log line. It always returns true.
     */
    public final boolean handleLocationInfo(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Log.d(TAG, "handleLocationRequest");
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleChat");
        if (call == null)
        {
            Log.w(TAG, "handleLocationInfo() - Call is NULL!");
        }
        else
        {
            Log.v(TAG, call.toDisplay() + " handleLocationInfo()");
        }

        // LocationEvent copies what it needs from both the request envelope and the parsed body
        // before it is broadcast.
        LocationEvent locaionEvent = new LocationEvent();
        locaionEvent.set(req, rcvData);

        PTTIntent.sendLocationEvent(service, locaionEvent, "handleLocationInfo");

        return true;
    }

    /**
     * A location request needs a live call for its sid. Without one, no popup is shown and false
     * is returned.
     */
    public final boolean handleLocationRequest(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleLocationRequest");
        if (call == null)
        {
            Log.w(TAG, "handleLocationRequest() - Call is NULL!");
            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleLocationRequest()");

        NotiObject noti = new NotiObject();
        noti.set(service, rcvData);

        // With the "don't ask" setting on, the empty location popup is started instead of the
        // interactive one. The interactive popup is started with code 4 and no extra data.
        if (PTTSettings.getInstance(service).getNoAskLocationRequest())
        {
            Log.e(TAG, "handleLocationRequest() - isNoAskLocationRequest!!");

            PopupManager.getInstance(service).startEmptyLocationPopup(noti, "handleLocationRequest");
        }
        else
        {
            PopupManager.getInstance(service).startLocationRequestPopup(4, noti, null, "handleLocationRequest");
        }

        return true;
    }

    /**
     * The company, license and general notice handlers all start the operator popup with code 11
     * and the raw message. They differ only in the tag passed.
     */
    public final boolean handleOpeEventCompanyNotice(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Log.d(TAG, "handleOpeEventCompanyNotice()");

        PopupManager.getInstance(service).startOpePopup(11, rcvData, "handleOpeEventCompanyNotice");

        return true;
    }

    public final boolean handleOpeEventLicenseNotice(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Log.d(TAG, "handleOpeEventLicenseNotice()");

        PopupManager.getInstance(service).startOpePopup(11, rcvData, "handleOpeEventLicenseNotice");

        return true;
    }

    public final boolean handleOpeEventLocControl(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Log.d(TAG, "handleOpeEventLocControl()");

        // Any exception, including one from a null opeInfo on the first access, is printed and the
        // handler still returns true, so a bad payload changes no setting.
        try
        {
            JSScfOpeInfo opeInfo = rcvData.getOpeInfo();
            // Each field is applied only when present, so a message carrying only a report cycle
            // leaves the on/off flag and collect period as they were.
            if (opeInfo.getLocationUseYn() != null)
            {
                // Only the value 1 turns location on. For example, 0, 2 or any other number stores
                // false.
                PTTSettings.getInstance(service).setLocationOnOff(opeInfo.getLocationUseYn() == 1 ? true : false);
            }
            if (opeInfo.getLocationCollectCycle() != null)
            {
                PTTSettings.getInstance(service).setLocationCollectPeriod(opeInfo.getLocationCollectCycle());
            }
            if (opeInfo.getLocationReportCycle() != null)
            {
                PTTSettings.getInstance(service).setLocationReportPeriod(opeInfo.getLocationReportCycle());
            }

            // The device-location check runs on every variant except ISW, and only when main power
            // and the location setting are both on. If device location is off, PTT popup 16 is
            // started.
            if (false == VariantManager.isISW())
            {
                // 우선 전원이 켜져있을로만 체크
                if (PTTSettings.getInstance(service).getMainPower() &&
                    PTTSettings.getInstance(service).getLocationOnOff())
                {
                    if (false == LocationUtil.getInstance(service).isLocationEnabled(false))
                    {
                        Log.w(TAG, "Location Not Enabled!");
                        PopupManager.getInstance(service).startPTTPopup(16, null, null, TAG);
                    }
                }
            }

            // A touch with reason I_NONE is sent to the service after the settings change;
            // procTouch2 takes no action for that reason.
            PTTIntent.sendTouchToService(service, PTTDefine.TOUCH_REASON.I_NONE, "handleOpeEventLocControl");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    public final boolean handleOpeEventNotice(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Log.d(TAG, "handleOpeEventNotice()");

        PopupManager.getInstance(service).startOpePopup(11, rcvData, "handleOpeEventNotice");

        return true;
    }

    /**
     * Builds an organization request from the stored company code, BSS id and password. Only the
     * "all" scope is requested.
     */
    public final boolean handleOpeEventOrgManage(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Log.d(TAG, "handleOpeEventOrgManage()");

        PopupManager.getInstance(service).showToastD("조직도 정보가 변경되었습니다.");

        JSBssOrganizationBody body = new JSBssOrganizationBody();
        body.setCpCode(PTTSettings.getInstance(service).getCpCode());
        body.setBssId(PTTSettings.getInstance(service).getBssId());
        body.setBssPwd(PTTSettings.getInstance(service).getBssbssPwd());

        // A missing stored dpTag is sent as an empty string rather than null.
        String blank = "";
        if (PTTSettings.getInstance(service).getDpTag() != null)
        {
            blank = PTTSettings.getInstance(service).getDpTag();
        }
        body.setDpTag(blank);

        BSSManager.getInstance(service).checkOrganiztionUpdate("all", body, new ResponseListener()
        {
            @Override
            public void onResponse(HttpResponse httpResponse, Object object)
            {
                // A response that is not EOK returns early, so the sync time is not updated.
                if (!httpResponse.isEOK())
                {
                    return;
                }

                // Stored organization data changes only on HTTP 200 with a
                // JSBssOrganizationUpdateRes body. A cpInfo block also refreshes dpTag, the
                // org-manage flag and the active-admin value in settings.
                if ((httpResponse.getCode() == 200) && (object instanceof JSBssOrganizationUpdateRes))
                {
                    Log.i(TAG, "getOganiZationInfoRes: " + JSUtil.json2String(httpResponse.getContents()));
                    JSBssOrganizationUpdateRes result = (JSBssOrganizationUpdateRes) object;
                    JSBssOganizationCpInfoValue cpInfo = result.getCpInfo();
                    if (cpInfo != null)
                    {
                        String dpTag = cpInfo.getDpTag();
                        settings.setDpTag(dpTag);
                        settings.setCpOrgManageFlag(cpInfo.getCpOrgManageFlag());
                        settings.setActiveAdmin(cpInfo.getActiveAdmin());
                    }

                    DatabaseManager.getInstance(service).insertOrization(result);
                }
                // Reached for every EOK response, even when the code is not 200 or the body has
                // another type. The sync time records when the check ran, not whether data was
                // stored.
                String curTime = DateUtil.toFormatString("yyyy.MM.dd HH:mm");
                PTTSettings.getInstance(service).setOrganizationSyncTime(curTime);
            }
        });
        return true;
    }

    public final boolean handleOpeFirmwareUpdate(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Log.d(TAG, "handleOpeFirmwareUpdate()");

        // Without opeInfo or a version string there is nothing to compare, and the message is
        // still reported as handled with true.
        if (rcvData.getOpeInfo() == null)
        {
            Log.w(TAG, "handleOpeFirmwareUpdate() - opeInfo is NULL!");
            return true;
        }

        // Read before the try block, so a failure here is not caught by the catch below.
        String curVersion = AppUtils.getAppVersion(service);
        String latestVersion = rcvData.getOpeInfo().getVersion();

        if (TextUtils.isEmpty(latestVersion))
        {
            Log.w(TAG, "handleOpeFirmwareUpdate() - latestVersion is Empty!");
            return true;
        }

        try
        {
            JSScfOpeInfo info = rcvData.getOpeInfo();
            if (info == null)
            {
                Log.w(TAG, "handleOpeFirmwareUpdate() - opeInfo == NULL");
                return true;
            }
            else
            {
                // A local settings variable shadows the field; both refer to PTTSettings data.
                // Force flag, latest version and download URL are stored before any comparison, so
                // they are kept even when no popup is shown.
                PTTSettings settings = PTTSettings.getInstance(service);
                settings.setForceUpdate(info.getForceUpdate());
                settings.setAppLatestVersion(info.getVersion());
                settings.setAppDownloadUrl(info.getDownloadUrl());

                // A force-update value of 2 skips the comparison completely. Otherwise only a
                // compareVersion result of exactly -1 opens operator popup 10; 0, 1 or any other
                // value shows nothing.
                if (info.getForceUpdate() != 2)
                {
                    int result = AppUtils.compareVersion(curVersion, latestVersion);
                    if ( result == -1)
                    {
                        PopupManager.getInstance(service).startOpePopup(10, rcvData, "handleOpeFirmwareUpdate");
                    }
                }
            }

            // The UI is touched with I_UI_NOTI after the settings update, whether or not the popup
            // was shown.
            PTTIntent.sendUITouchEvent(service, PTTDefine.TOUCH_REASON.I_UI_NOTI, "handleOpeFirmwareUpdate");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Only re-broadcasts an organization-update event with a true flag. Returns true even if
     * sending throws.
     */
    public final boolean handleOrganizationUpdate(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Log.d(TAG, "handleOrganizationUpdate()");

        try
        {
            PTTIntent.sendOrganizationUpdateEvent(service, "handleOrganizationUpdate", true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * The enter and release handlers both force a refresh of the call's channel data with a true
     * flag, and both need a call for the sid.
     */
    public final boolean handleRoipEventEnter(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleRoipEventEnter");
        if (call == null)
        {
            Log.w(TAG, "handleRoipEventEnter() - Call is NULL!");
            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleRoipEventEnter()");

        call.getChannelWrapper().refresh(true, "handleRoipEventEnter", null);

        return true;
    }

    public final boolean handleRoipEventRelease(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleRoipEventRelease");
        if (call == null)
        {
            Log.w(TAG, "handleRoipEventRelease() - Call is NULL!");
            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleRoipEventRelease()");

        call.getChannelWrapper().refresh(true, "handleRoipEventRelease", null);

        return true;
    }

    /**
     * Independent of any call: shows a debug toast and reloads the whole channel list with no
     * listener.
     */
    public final boolean handleRoomEventReload(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Log.d(TAG, "handleRoomEventReload()");

        PopupManager.getInstance(service).showToastD("채널 목록을 갱신합니다.");

        ChannelManager.getInstance(service).updateMyChannelList(null);

        return true;
    }

    public final boolean handleUserEnter(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleUserEnter");

        // The room notification with "N" runs before the call check, so rooms are updated even
        // when this device has no call on that channel.
        RoomManager.procRoomNotify(service, rcvData, "N");

        if (call == null)
        {
            Log.w(TAG, "handleUserEnter() - Call is NULL!");
            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleUserEnter()");

        // This device's own enter echo stops here and returns false, so the local user is not
        // added as a member of its own call.
        if (isFromMe(rcvData) == true)
        {
            Log.w(TAG, "handleUserEnter() - from ME!");
            return false;
        }

        Log.w(TAG, "handleUserEnter() - from SOMEBODY!");

        // The entering member is built with status 1 and accept step 1. Any non-zero presence
        // counts as present; for example 0 gives false and 3 gives true.
        MemberObject member = new MemberObject(rcvData.getFrom().getIuid(), rcvData.getFrom().getMdn(), rcvData.getFrom().getName());
        member.setStatus(1);
        member.setAccept_step(1);
        member.setBeepId(rcvData.getBeepId());
        member.setPresence(rcvData.getPresence() == 0 ? false : true);

        call.getChannelWrapper().memberEnter(member);

        // The history row and the channel chat notice are written first. updateMessage("all") runs
        // after both inserts, so its refresh can include the new rows.
        DatabaseManager.getInstance(service).getChannelHistory().insertHistory(service.getResources().getString(R.string.channel_history_enter_msg), rcvData);

        //add chat data
        TBL_CHAT_DATA.insertChannelNotiEnterChatData(service, rcvData);

        ChatManager.getInstance(service).updateMessage("all");

        return true;
    }

    public final boolean handleUserLeave2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleUserLeave");

        // Only status 9 sends the room notification, with "Y"; other leave statuses skip it.
        if (rcvData.getStatus() == 9)
        {
            RoomManager.procRoomNotify(service, rcvData, "Y");
        }

        if (call == null)
        {
            Log.w(TAG, "handleUserLeave() - Call is NULL!");

            // With no call, a leave on the forced-PTT channel still ends the forced session
            // through handleUserForceLeave. The method returns false either way.
            if (rcvData.getSid() == PTTSettings.getInstance(service).getForcePttSid())
            {
                handleUserForceLeave(req, rcvData);
            }

            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleUserLeave()");

        // Own leave echoes stop here, so neither the member list nor history records the local
        // user leaving.
        if (isFromMe(rcvData) == true)
        {
            Log.w(TAG, "handleUserLeave() - from ME!");
            return false;
        }

        // Leaving members get status 2; accept step and beep id are not set on this path.
        MemberObject member = new MemberObject(rcvData.getFrom().getIuid(), rcvData.getFrom().getMdn(), rcvData.getFrom().getName());
        member.setStatus(2);
        member.setPresence(rcvData.getPresence() == 0 ? false : true);

        call.getChannelWrapper().memberLeave(member);

        // A location event is broadcast for the leaving user, so location views can drop or update
        // them.
        LocationEvent locationEvent = new LocationEvent();
        locationEvent.set(req, rcvData);

        PTTIntent.sendLocationEvent(service, locationEvent, "handleLocationInfo");

        DatabaseManager.getInstance(service).getChannelHistory().insertHistory(service.getResources().getString(R.string.channel_history_leave_msg), rcvData);

        //add chat data
        TBL_CHAT_DATA.insertChannelNotiLeaveChatData(service, rcvData);

        ChatManager.getInstance(service).updateMessage("all");

        // Both the channel sid and the sender iuid must match what handleForcePTT stored. A
        // different member leaving the forced channel does not return the device to its main
        // channel.
        if (rcvData.getSid() == PTTSettings.getInstance(service).getForcePttSid())
        {
            if (rcvData.getFrom().getIuid() == PTTSettings.getInstance(service).getForcePttMaker())
            {
                //강제PTT를 받았던 채널에서 강제PTT 를 보낸 사람이 나갔으므로,
                //처리를 해주어야 한다
                CallManager.getInstance(service).returnMainChannel("handleUserLeave()");
            }
        }
        return true;
    }

    // 강제PTT 를 종료하고 마지막으로 참여했던 채널로 다시 참여한다
    public final boolean handleUserForceLeave(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        ALog.debug(this, "handleUserForceLeave()");

        // The running flag is cleared first, so it is false even when the method returns early
        // below.
        PTTSettings.getInstance(service).setForcePttRunning(false);

        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleUserRelease");
        // A call still open for the forced sid means the device has not left that channel, so no
        // rejoin is made.
        if (call != null)
        {
            ALog.warning(this, "already leave forcePtt.");
            return false;
        }

        // Rejoins the last channel ChannelManager records as joined, with no result listener. It
        // then stops the command return timer and plays the forced-channel alarm.
        long sid = ChannelManager.getInstance(service).getLastJoinedSid();
        CallManager.getInstance(service).joinPTT(sid, null, "handleUserForceLeave()");

        CallManager.getInstance(service).stopCommandReturnTimer("handleUserForceLeave()");
        PoolManager.getInstance(service).playForceChannelAlarm("handleUserForceLeave()");

        return true;
    }

    public final boolean handleUserRelease(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleUserRelease");

        // The no-one room notification runs before the call check, so it happens even when this
        // device has no call there.
        RoomManager.procRoomNotifyNoOne(rcvData.getSid());

        if (call == null)
        {
            Log.w(TAG, "handleUserRelease() - Call is NULL!");
            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleUserRelease()");

        if (isFromMe(rcvData) == true)
        {
            Log.w(TAG, "handleUserLeave() - from ME!");
            return false;
        }

        // Only the sender's iuid is needed to drop that member from the channel wrapper.
        call.getChannelWrapper().memberRelease(rcvData.getFrom().getIuid());

        return true;
    }

    /**
     * True when the sender's iuid equals the local id from settings. Handlers use it to skip
     * echoes of this device's own actions.
     */
    public boolean isFromMe(JSScfDataRcv rcvData)
    {
        return rcvData.getFrom().getIuid() == settings.getLocalId();
    }

    /**
     * Called by procMediaChange2 when the call can be activated. It reactivates the call first and
     * only then retries the media change with the same intent.
     */
    public final void mediaChangeAfterRejoin(final Call call, final Intent intent)
    {
        Log.d(TAG, "mediaChangeAfterRejoin");

        try
        {
            // A JOIN_REQ extra whose loading flag is set shows the loading popup for the whole
            // rejoin.
            CMD_JOIN_REQ joinReq = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.JOIN_REQ"), CMD_JOIN_REQ.class);
            if (joinReq.isLoading() == true)
            {
                LoadingPopupActivity.show(service, "mediaChangeAfterRejoin");
            }

            CallManager.getInstance(service).active(call.getCallId(), true, new Call.OnResultListener() {
                @Override
                public void onResult(Call call, CMD_RES res)
                {
                    // On a failed activation the loading popup is hidden and no media-change event
                    // is sent.
                    if (res.isOK() == false)
                    {
                        LoadingPopupActivity.hide(service, "mediaChangeAfterRejoin");
                        return;
                    }

                    // On success the loading popup is left up and procMediaChange2 runs again on
                    // the same intent; it checks canActivate again before it decides to change
                    // media.
                    procMediaChange2(intent);
                }
            }, "mediaChangeAfterRejoin");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the by-user flag is stored first, because procTouch2 reads it on the next
     * connectivity-on touch to decide whether to restart the app.
     */
    public final void powerOff(boolean playSound, boolean byUser, String tag)
    {
        PTTSettings.getInstance(service).setPowerOffByUser(byUser);

        if (playSound)
        {
            PoolManager.getInstance(service).playPowerOff("powerOff");
        }

        // Presence is reported as 0 before local power is switched off and the chatting services
        // are stopped.
        ProvisionManager.getInstance(service).updatePresence(0, null);

        PTTUtil.power(service, false, true, tag);

        PTTIntent.sendTouchToService(service, PTTDefine.TOUCH_REASON.I_NONE, tag);

        ChattingServiceManager.getInstance(service).stopServices();
    }

    public final void procCallStart2(Intent intent)
    {
        Log.d(TAG, "procCallStart");

        try
        {
            // Without a CALL_INFO extra, or with a call id CallManager does not know, nothing
            // starts.
            CallInfo callInfo = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CALL_INFO"), CallInfo.class);
            if (callInfo == null)
            {
                Log.w(TAG, "procCallStart() - NO callInfo!");
                return;
            }

            Call call =  CallManager.getInstance(service).getCall(callInfo.getCallId(), "procCallStart");
            if (call == null)
            {
                Log.w(TAG, "procCallStart() - NO Call!");
                return;
            }

            // CallManager's clearCalls is given this call's id before the start is requested.
            CallManager.getInstance(service).clearCalls(call.getCallId(), "procCallStart");

            // JOIN_REQ is optional; a default CMD_JOIN_REQ is used when the extra is absent or
            // parses to null, so the flags below always have an object to read.
            CMD_JOIN_REQ joinReq = null;

            if(intent.hasExtra("com.ti2.okitoki.extra.JOIN_REQ"))
            {
                joinReq = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.JOIN_REQ"), CMD_JOIN_REQ.class);
            }

            if (null == joinReq)
            {
                joinReq = new CMD_JOIN_REQ();
            }
            if (joinReq.isLoading() == true)
            {
                LoadingPopupActivity.show(service, "procCallStart");
            }

            // singleTop and resumeOemCallIdle are copied into finals for the asynchronous result
            // callback.
            final boolean singleTop = joinReq.isSingleTop();
            joinReq.isPlayStartSound();
            final boolean resumeOemCallIdle = joinReq.isReason_resume_oem_callidle();
            Log.d(TAG, "procCallStart() - CMD_JOIN_REQ joinReq reason_resume_oem_callidle : "+ joinReq.isReason_resume_oem_callidle());

            // The forced-join flag defaults to false and is passed through to startCall unchanged.
            boolean bForcedJoined = intent.getBooleanExtra("com.ti2.okitoki.extra.BCP_FORCE_JOIN", false);
            Log.d(TAG, "procCallStart bForcedJoined:"+bForcedJoined);

            CallManager.getInstance(service).startCall(callInfo.getCallId(), joinReq, true, new Call.OnResultListener() {
                @Override
                public void onResult(final Call call, CMD_RES res)
                {
                    // The loading popup is hidden on every result, success or failure, before
                    // anything else.
                    LoadingPopupActivity.hide(service, "procCallStart");

                    if (res.isOK() == false)
                    {
                        return;
                    }

                    // The server's result time becomes the remote join time and the device clock
                    // the local join time, so both views of the join moment are kept.
                    call.getCallInfo().setRemoteJoinTime(res.getResultTime());
                    call.getCallInfo().setLocalJoinTime(System.currentTimeMillis());

                    if (call.isPTTCall() == true)
                    {
                        //ChannelDB 에 firstCallTime 값을 적용한다.
                        if (ChannelManager.getInstance(service).getFirstJoinTime(call.getSid()) == 0)
                        {
                            ChannelManager.getInstance(service).setFirstJoinTime(call.getSid(), res.getResultTime());
                            RoomDBAPI.updateFirstJoinTime(call.getSid(), res.getResultTime());
                        }

                        // A call marked canceled while the start was in flight ends here, so it
                        // gets no refresh, no activity and no STARTED event.
                        if (call.getCallInfo().isCanceled() == true)
                        {
                            return;
                        }

                        // The channel refresh runs 5000 ms later on the handler, and only if the
                        // call is still active then.
                        handler.postDelayed(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    //메인 채널 refresh 조금 늦게 한다
                                                    if (call.isCallActive() == true)
                                                    {
                                                        call.getChannelWrapper().refresh(true,
                                                            "procCallStart/postDelayed", null);
                                                    }
                                                }
                                            }, 5000);

                        // When the join resumes after an OEM call went idle, the PTT runtime
                        // activity is not started again.
                        if (resumeOemCallIdle == false)
                        {
                            PTTIntent.startPTTRuntimeActivity(service, "ptt.start", call.getCallInfo(), singleTop, "procCallStart");
                        }

                        // A PTT key held or a phone PTT button pressed during the join is turned
                        // into one talk request: both flags are cleared, the KPI request time is
                        // set, and a normal-priority button talk request is sent.
                        if (HookManager.getInstance(service).isPTTDown() == true || HookManager.getInstance(service).isPhonePTTButton() == true)
                        {
                            HookManager.getInstance(service).setPTTDown(false, "CALL_EVENT/STARTED");
                            HookManager.getInstance(service).setPhonePTTButton(false, "CALL_EVENT/STARTED");

                            HookManager.getInstance(service).setupKpiTalkReqTime();

                            TalkInfo talkInfo = new TalkInfo(TalkInfo.REQUEST, CallDefine.MBCP_PRIORITY.I_NORMAL, CallDefine.TALK_FROM.I_BUTTON, false);
                            call.getVoipWrapper().talkReq(talkInfo, "procCallStart");
                        }
                    }

                    // Sent for every successful start except a canceled PTT call, which returned
                    // above.
                    PTTIntent.sendCallEvent(service, call.getCallInfo(), CallDefine.CALL_EVENT.I_STARTED, "procCallStart");
                }
            }, "procCallStart", bForcedJoined);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void procCallStop2(Intent intent)
    {
        Log.d(TAG, "procCallStop");

        try
        {
            // Without CALL_INFO nothing is stopped. BYE_REQ is optional and a default CMD_BYE_REQ
            // is used when it is missing or null.
            CallInfo callInfo = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CALL_INFO"), CallInfo.class);
            if (callInfo == null)
            {
                Log.w(TAG, "procCallStop() - NO callInfo!");
                return;
            }

            CMD_BYE_REQ byeReq = null;
            if(intent.hasExtra("com.ti2.okitoki.extra.BYE_REQ"))
            {
                byeReq = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.BYE_REQ"), CMD_BYE_REQ.class);
            }

            if (null == byeReq)
            {
                byeReq = new CMD_BYE_REQ();
            }
            // The result listener only logs how many calls are still active; no event is sent from
            // here.
            CallManager.getInstance(service).stopCall(callInfo.getCallId(), byeReq, new Call.OnResultListener() {
                @Override
                public void onResult(Call call, CMD_RES res)
                {
                    Log.d(TAG, "procCallStop() - ActiveCallCount: " + CallManager.getInstance(service).getActiveCallCount());
                }
            }, "procCallStop");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void procChannelStart2(Intent intent)
    {
        Log.d(TAG, "procChannelStart");

        try
        {
            // A missing CHANNEL_INFO extra stops the command. Otherwise the channel is joined with
            // the forced-join flag from the intent, default false.
            ChannelObject channel = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CHANNEL_INFO"), ChannelObject.class);
            if (channel == null)
            {
                Log.w(TAG, "procChannelStart() - NO channel!");
                return;
            }

            boolean bForcedJoined = intent.getBooleanExtra("com.ti2.okitoki.extra.BCP_FORCE_JOIN", false);
            Log.d(TAG, "procChannelStart bForcedJoined:"+bForcedJoined);

            CallManager.getInstance(service).joinPTT(channel, bForcedJoined, new ChannelManager.Listener() {
                @Override public void onResponse(HttpResponse httpResponse)
                {
                    // Only failures give feedback, as a normal toast rather than the debug toast
                    // used elsewhere.
                    if (httpResponse.isFAIL() == true)
                    {
                        PopupManager.getInstance(service).showToast("joinPTT: " + httpResponse.toDisplay());
                    }
                }
            }, "procChannelStart", bForcedJoined);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void procChat2(Intent intent)
    {
        Log.d(TAG, "procChat");

        try
        {
            // chatInfo is final so the response listener can reuse the original message id.
            final ChatInfo chatInfo = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CHAT_INFO"), ChatInfo.class);
            if (chatInfo == null)
            {
                Log.w(TAG, "procChat() - NO chatInfo!");
                return;
            }

            SCFManager.getInstance(service).sendChat(chatInfo, new MESSAGE.Listener() {
                @Override
                public void onResponse(FlowedMessage response)
                {
                    try
                    {
                        // The response message is cast first, so a message of another type throws
                        // and no ChatEvent is sent.
                        SCF_DATA_REQ send = (SCF_DATA_REQ) response.getMessage();

                        // The ChatEvent carries the original message id together with the server's
                        // result and incoming time. It is broadcast for any result, including a
                        // non-zero failure.
                        ChatEvent chatEvent = new ChatEvent();
                        chatEvent.setMessageId(chatInfo.getChatReq().getMessageId());
                        chatEvent.setResult(response.getResult());
                        chatEvent.setIncomingTime(response.getIncomingTime());

                        PTTIntent.sendChatEvent(service, chatEvent, "sendChat.onResponse");

                        if (response.getResult() != 0)
                        {
                            return;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void procMbcpTalk2(Intent intent)
    {
        Log.d(TAG, "procMbcpTalk");

        try
        {
            // Both TALK_INFO and CALL_INFO extras are required; either missing drops the command.
            TalkInfo talkInfo = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.TALK_INFO"), TalkInfo.class);
            if (talkInfo == null)
            {
                Log.w(TAG, "procMbcpTalk() - NO talkInfo!");
                return;
            }

            CallInfo callInfo = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CALL_INFO"), CallInfo.class);
            if (callInfo == null)
            {
                Log.w(TAG, "procMbcpTalk() - NO callInfo!");
                return;
            }

            Call call = CallManager.getInstance(service).getCall(callInfo.getCallId(), "procMbcpTalk");
            // With no call, a talk request is answered with a talk-failed MBCP event so the
            // requester is not left waiting. A release with no call is dropped silently.
            if (call == null)
            {
                Log.w(TAG, "procMbcpTalk() - NO Call!");
                if (talkInfo.getCommand() == TalkInfo.REQUEST)
                {
                    sendMbcpEvent(callInfo, "procMbcpTalk");
                }
                return;
            }

            if (talkInfo.getCommand() == TalkInfo.REQUEST)
            {
                // The requesting flag is set before any rejoin. talkReqAfterRejoin2 checks it
                // after reactivation, so a release that clears it in the meantime cancels the
                // deferred request.
                call.updateMbcpTalkReqing(true, "procMbcpTalk/REQUEST");

                final int callState = call.getCallState();
                switch (callState)
                {
                // Only an active call sends the talk request straight to VoIP.
                case CallDefine.CALL_STATE.I_ACTIVE:
                    {
                        call.getVoipWrapper().talkReq(talkInfo, "procMbcpTalk");
                    }
                    break;
                // Idle, inactive and failed calls are reactivated first; talkReqAfterRejoin2 then
                // runs this method again with the same intent.
                case CallDefine.CALL_STATE.I_IDLE:
                case CallDefine.CALL_STATE.I_INACTIVE:
                case CallDefine.CALL_STATE.I_FAILED:
                    {
                        talkReqAfterRejoin2(call, intent);
                    }
                    break;
                default:
                    //hasProblem 이면 재연결하고 Talk Request 하도록 한다
                    if (call.hasProblem())
                    {
                        talkReqAfterRejoin2(call, intent);
                    }
                    else
                    {
                        Log.w(TAG, call.toDisplay() + " Invalid CallState!");
                    }
                    break;
                }
            }
            else
            {
                // Every non-REQUEST command is treated as a release: the requesting flag is
                // cleared and talk is released.
                call.updateMbcpTalkReqing(false, "procMbcpTalk/REQUEST");
                call.getVoipWrapper().talkRel("procMbcpTalk");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void procMediaChange2(Intent intent)
    {
        Log.d(TAG, "procMediaChange");

        try
        {
            // A missing CALL_INFO still sends a media-change-failed event with I_FAIL, passing the
            // null callInfo.
            final CallInfo callInfo = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.CALL_INFO"), CallInfo.class);
            if (callInfo == null)
            {
                Log.w(TAG, "procMediaChange() - NO CallInfo!");
                PTTIntent.sendCallEvent(service, callInfo, CallDefine.CALL_EVENT.I_MEDIA_CHANGE_FAILED, CallDefine.CMD_RES_CODE.I_FAIL, "procMediaChange");
                return;
            }

            Call call = CallManager.getInstance(service).getCall(callInfo.getCallId(), "procMediaChange");
            // An unknown call id reports I_CALL_NOT_FOUND with the parsed callInfo.
            if (call == null)
            {
                Log.w(TAG, "procMediaChange() - NO Such Call!");
                PTTIntent.sendCallEvent(service, callInfo, CallDefine.CALL_EVENT.I_MEDIA_CHANGE_FAILED, CallDefine.CMD_RES_CODE.I_CALL_NOT_FOUND, "procMediaChange");
                return;
            }

            // A call that can be activated is rejoined first through mediaChangeAfterRejoin, which
            // calls back into this method.
            if (call.canActivate(true))
            {
                mediaChangeAfterRejoin(call, intent);
                return;
            }

            // Unlike procCallStart2, this path reads JOIN_REQ directly with no default object.
            CMD_JOIN_REQ joinReq = JSUtil.json2Object(intent.getStringExtra("com.ti2.okitoki.extra.JOIN_REQ"), CMD_JOIN_REQ.class);
            if (joinReq.isLoading() == true)
            {
                LoadingPopupActivity.show(service, "procMediaChange");
            }

            CallManager.getInstance(service).changeCall(callInfo.getCallId(), joinReq, new Call.OnResultListener() {
                @Override
                public void onResult(Call call, CMD_RES res)
                {
                    // The loading popup is hidden before either event. A failure forwards the
                    // result's own code; success sends I_MEDIA_CHANGED.
                    LoadingPopupActivity.hide(service, "procMediaChange");

                    if (res.isOK() == false)
                    {
                        PTTIntent.sendCallEvent(service, call.getCallInfo(), CallDefine.CALL_EVENT.I_MEDIA_CHANGE_FAILED, res.getResultCode(), "procMediaChange");
                        return;
                    }

                    PTTIntent.sendCallEvent(service, call.getCallInfo(), CallDefine.CALL_EVENT.I_MEDIA_CHANGED, "procMediaChange");
                }
            }, "procMediaChange");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void procTouch2(Intent intent)
    {
        // A missing REASON extra defaults to I_NONE, which matches no case and does nothing.
        int reason = intent.getIntExtra("com.ti2.okitoki.extra.REASON", PTTDefine.TOUCH_REASON.I_NONE);
        Log.d(TAG, "procTouch() - " + PTTDefine.TOUCH_REASON.valueOf(reason));

        switch (reason)
        {
        case PTTDefine.TOUCH_REASON.I_CHECK_POLLER:
            SCFManager.getInstance(this.service).checkPoller();
            break;
        // A change of default network makes the calls inactive before the poller is reset.
        case PTTDefine.TOUCH_REASON.I_DEFAULT_NETWORK_CHANGED:
        {
            CallManager.getInstance(this.service).inactive("TOUCH_REASON.I_DEFAULT_NETWORK_CHANGED");
            SCFManager.getInstance(this.service).resetPoller();
            break;
        }
        // Connectivity-on checks the poller and sends still-alive for every call, then decides
        // whether to bring the service back.
        case PTTDefine.TOUCH_REASON.I_CONNECTIVITY_ON:
            SCFManager.getInstance(this.service).checkPoller();

            CallManager.getInstance(service).stillAliveAll("TOUCH_REASON.I_CONNECTIVITY_ON");

            // Except on the Realtalk flavor, a recorded device shutdown stops the method here, so
            // the app is not restarted while the device is shutting down.
            if (!PTTConfig.isFlavorRealtalk()) {
                if (PTTSettings.getInstance(this.service).getDeviceShutDownStatus() == true) {
                    Log.w(TAG, "TOUCH_REASON.I_CONNECTIVITY_ON SKIP getDeviceShutDownStatus TRUE");
                    return;
                }
            }

            // If the user did not power off, the app is started when MainActivity is not running;
            // otherwise a power-on request is sent to the running app.
            if (!PTTSettings.getInstance(this.service).getPowerOffByUser()) {
                if (!CurrentManager.getInstance(service).isRunning(MainActivity.class)) {
                    PTTUtil.startApp(service, "TOUCH_REASON.I_CONNECTIVITY_ON(1)");
                } else {
                    PTTIntent.sendPowerOnRequest(service, true, true, true, "TOUCH_REASON.I_CONNECTIVITY_ON");
                }
            } else {
                // After a user power-off, a restart happens only with main power off and the boot
                // flag set. The boot flag is cleared first, so only one connectivity event per
                // boot restarts the app.
                if (!PTTSettings.getInstance(this.service).getMainPower() && PTTSettings.getInstance(this.service).getBootCompleted()) {
                    PTTSettings.getInstance(this.service).setBootCompleted(false);
                    PTTUtil.startApp(service, "TOUCH_REASON.I_CONNECTIVITY_ON(2)");
                }
            }

            break;
        case PTTDefine.TOUCH_REASON.I_CONNECTIVITY_OFF: // 서버와 네트워킹 안되어 있는 경우
            SCFManager.getInstance(this.service).checkPoller();

            CallManager.getInstance(service).stillAliveAll("TOUCH_REASON.I_CONNECTIVITY_OFF");

            // The countdown starts only when the device is really offline, no shutdown is recorded
            // and main power is on. For example, a connectivity-off touch while already powered
            // off shows nothing.
            boolean bPowerOn = PTTSettings.getInstance(this.service).getMainPower();
            Log.d(TAG, "TOUCH_REASON.I_CONNECTIVITY_OFF mPowerShutdown:"+powerShutdown+", bPowerOn:"+bPowerOn);

            if (!NetworkUtil.isOnline(service) && !powerShutdown && bPowerOn)
            {
                PopupManager.getInstance(this.service).showToast(R.string.warn_to_ptt_network_disconnected, Toast.LENGTH_LONG);
                PoolManager.getInstance(this.service).playMyFail("TOUCH_REASON.I_CONNECTIVITY_OFF");
                // 서버와 연결 끊어졌를 경우 2초 후에 전원을 끄도록 함...
                startLostTimer2(2000, "I_CONNECTIVITY_OFF");
            }

            break;
        // Only non-Realtalk flavors with main power on react, sending a power-on request with
        // false and 1000 * 60 = 60000 as its numeric argument.
        case PTTDefine.TOUCH_REASON.I_KEEP_ALIVE_TIMEOUT_POWER_OFF:
            if (!PTTConfig.isFlavorRealtalk())
            {
                if (PTTSettings.getInstance(this.service).getMainPower() == true)
                {
                    PTTIntent.sendPowerOnRequest(
                            service, false, true, 1000 * 60, false, "TOUCH_REASON.I_KEEP_ALIVE_TIMEOUT_POWER_OFF");

                }
            }
            break;
        // Recorded both in the field and in settings, so the connectivity handlers skip their
        // restart and power-off paths.
        case 9011: // 단말 종료
            powerShutdown = true;
            PTTSettings.getInstance(service).setDeviceShutDownStatus(powerShutdown);
            break;
        }

    }

    /**
     * The parameter TAG shadows the class constant and is only passed on as the sender tag. The
     * event is always talk-failed with reason 255.
     */
    public final void sendMbcpEvent(CallInfo callInfo, String TAG)
    {
        MbcpEvent mbcpEvent = new MbcpEvent();
        mbcpEvent.setEvent(CallDefine.MBCP_EVENT.I_TALK_FAILED);
        mbcpEvent.setReason(255);
        PTTIntent.sendMbcpEvent(service, callInfo, mbcpEvent, TAG);
    }

    public final synchronized void startLostTimer2(final long delay,
            final String reason) {
        Log.d(TAG, "startLostTimer() - f: " + reason + ", delay: " + delay
                + ", mLostTimer: " + lostTimer);

        // A timer already pending makes later calls do nothing. Repeated connectivity-off touches
        // within the 2000 ms window schedule only one check.
        if (lostTimer != null)
            return;
        lostTimer = new Timer();
        lostTimer.schedule(new TimerTask() {
            public void run() {
                Log.d(TAG, "startLostTimer.schedule() - f: " + reason);

                // Power is dropped only if the device is still offline when the delay ends. For
                // example, going offline at 0 ms and back online at 1500 ms leaves everything
                // running at 2000 ms.
                if (!NetworkUtil.isOnline(service)) {
                    CallManager.getInstance(service).inactive("startLostTimer.schedule()");
                    PTTIntent.sendPowerOnRequest(service, false, true, false, "startLostTimer.schedule()");
                }

                // The timer clears itself after every run, so the next connectivity-off touch can
                // schedule a new check. Cancelling a Timer from its own task lets the running task
                // finish.
                stopLostTimer2("schedule()");
            }
        }, delay);
    }

    /**
     * Cancels any pending lost-connection check when the helper is torn down.
     */
    public void destroy()
    {
        // Timer 중지 처리
        stopLostTimer2("destroy");
    }

    public final synchronized void stopLostTimer2(String reason) {

        // The null check turns repeated calls into no-ops. cancel, purge and clearing the field
        // together let startLostTimer2 schedule a new timer next time.
        if (lostTimer != null) {
            Log.d(TAG, "stopLostTimer() - f: " + reason + ", mLostTimer: "
                    + lostTimer);
            lostTimer.cancel();
            lostTimer.purge();
            lostTimer = null;
        }
    }

    /**
     * Reactivates the call and, if that works, replays the original talk intent through
     * procMbcpTalk2 so it sees the call's new state.
     */
    public final void talkReqAfterRejoin2(final Call call, final Intent intent)
    {
        Log.d(TAG, "talkReqAfterRejoin");

        CallManager.getInstance(this.service).active(call.getCallId(), true, new Call.OnResultListener() {
            @Override
            public void onResult(final Call call, CMD_RES res)
            {
                if (res.isOK() == false)
                {
                    Log.w(TAG, "talkReqAfterRejoin() - rejoin() failed");
                    return;
                }

                // A talk release that arrived during the rejoin has cleared this flag, and the
                // stale request is then dropped.
                if (call.isMbcpTalkReqing() == false)
                {
                    Log.w(TAG, "talkReqAfterRejoin() - !isMbcpTalkReqing(). skip!!");
                    return;
                }

                procMbcpTalk2(intent);
            }
        }, "talkReqAfterRejoin");
    }

    public final boolean handleCallControlConnect2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Log.d(TAG, "handleCallControlConnect()");

        // The ISW variant refuses incoming calls with the common call-start error toast and
        // returns false.
        if (VariantManager.isISW())
        {
            PopupManager.getInstance(service).showToast(service.getResources().getString(R.string.popup_call_start_error_common));
            return false;
        }

        // The ringing channel is built from the sender: the sender's name is both owner name and
        // title, and the sid comes from the request envelope. Parent sid and room type are copied
        // only when present.
        ChannelObject channel = new ChannelObject();
        channel.setSid(req.getSid());
        channel.setOwnerIuid(rcvData.getFrom().getIuid());
        channel.setOwnerName(rcvData.getFrom().getName());
        channel.setOwnerMdn(rcvData.getFrom().getMdn());
        channel.setTitle(rcvData.getFrom().getName());
        if (rcvData.getParentSid() != null)
        {
            channel.setParentSid(rcvData.getParentSid());
        }
        if (rcvData.getRoom() != null)
        {
            channel.setRoomType(rcvData.getRoom().getRoomType());
        }

        // The member list always has two entries, the caller first and the local user second.
        List<MemberObject> memberList = new ArrayList<MemberObject>();
        memberList.add(new MemberObject(rcvData.getFrom().getIuid(), rcvData.getFrom().getMdn(), rcvData.getFrom().getName()));
        memberList.add(new MemberObject(PTTSettings.getInstance(service).getLocalId(), PTTSettings.getInstance(service).getLocalE164(), PTTSettings.getInstance(service).getLocalName()));
        channel.setMemberList(memberList);

        // The screen lock is acquired before ringing starts, with a 1000 value passed to
        // CurrentManager.
        CurrentManager.getInstance(service).acquireScreenLock(null, 1000, TAG);

        CallManager.getInstance(service).ringing(channel);

        return true;
    }

    public final boolean handleCallEventClose2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleCallEventClose");

        // The room is marked disabled before the call check, so it happens even for channels this
        // device never joined.
        PTTIntent.sendUpdateRoomDisabled(service, rcvData.getSid(), "handleCallEventClose");

        // With no call the channel list is reloaded at once and false is returned.
        if (call == null)
        {
            Log.w(TAG, "handleCallEventClose() - Call is NULL!");

            ALog.debug(this, "내가 참여하지 않은 채널이 종료되면 채널을 refresh한다.");
            ChannelManager.getInstance(service).updateMyChannelList(null);
            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleCallEventClose()");

        // The close event is added to the channel history and the call is marked canceled before
        // TEL_CLOSED is sent. procCallStart2 checks the canceled state before it reports a start.
        call.getChannelWrapper().addEvent(rcvData);
        call.setCanceled(true, TAG + "/handleCallEventClose");

        PTTIntent.sendCallEvent(service, call.getCallInfo(), CallDefine.CALL_EVENT.I_TEL_CLOSED, "handleCallEventClose");

        // The channel list is reloaded 500 ms later on the handler rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                ChannelManager.getInstance(service).updateMyChannelList(null);
            }
        }, 500);

        return true;
    }

    public boolean handleDataRcv(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        try
        {
            // Each content type is handled by exactly one handler whose result is returned.
            // Unmatched types and any exception thrown by a handler both end with false.
            Log.d(TAG, "handleDataRcv: " + rcvData.getContentType());
            // SCF.valueOfCType() 가 돌려주는 content type 코드로 분기한다
            switch (SCF.valueOfCType(rcvData.getContentType()))
            {
            case SCF.I_CTYPE_STATUS_EVENT_USER_ENTER:
                return handleUserEnter(req, rcvData);
            case SCF.I_CTYPE_STATUS_EVENT_USER_RELEASE:
                return handleUserRelease(req, rcvData);
            case SCF.I_CTYPE_STATUS_EVENT_USER_LEAVE:
                return handleUserLeave2(req, rcvData);

            case SCF.I_CTYPE_ROIP_EVENT_ENTER:
                return handleRoipEventEnter(req, rcvData);

            case SCF.I_CTYPE_ROIP_EVENT_RELEASE:
                return handleRoipEventRelease(req, rcvData);

            // Grant and absence floor events share handleEventGrant2 with commanded false; a floor
            // command uses it with true.
            case SCF.I_CTYPE_FLOOR_EVENT_GRANT:
            case SCF.I_CTYPE_FLOOR_EVENT_ABSENCE:
                return handleEventGrant2(req, rcvData, false);
            case SCF.I_CTYPE_STT_EVENT_CONVERT_FINISH:
                return handleEventSttConvertFinished(req, rcvData);
            case SCF.I_CTYPE_FLOOR_EVENT_COMMAND:
                return handleEventGrant2(req, rcvData, true);

            case SCF.I_CTYPE_CONTROL_EVENT_INVITE:
                return handleEventInvite2(req, rcvData);

            case SCF.I_CTYPE_ROOM_EVENT_RELOAD:
                return handleRoomEventReload(req, rcvData);

            case SCF.I_CTYPE_CONTROL_EDIT:
            case SCF.I_CTYPE_CONTROL_EVENT_EDIT:
                return handleControlEdit2(req, rcvData);
            case SCF.I_CTYPE_CONTROL_EVENT_INVITE_DENIAL:
                return handleEventInviteDenial2(req, rcvData);
            case SCF.I_CTYPE_CALL_EVENT_BAN:
            case SCF.I_CTYPE_CONTROL_EVENT_BAN:
                return handleEventBan2(req, rcvData);
            case SCF.I_CTYPE_CALL_CONTROL_BAN:
            case SCF.I_CTYPE_CONTROL_BAN:
                return handleControlBan2(req, rcvData);
            case SCF.I_CTYPE_CONTROL_EVENT_INACTIVATE_CHANNEL:
                return handleInactivateChannel(req, rcvData);
            case SCF.I_CTYPE_CONTROL_INVITE:
                return handleControlInvite2(req, rcvData);

            case SCF.I_CTYPE_CALL_CONTROL_METHOD_CHANGE:
            case SCF.I_CTYPE_CHANNEL_CONTROL_METHOD_CHANGE:
                return handleControlEventMethodChange2(req, rcvData);

            case SCF.I_CTYPE_CALL_CONTROL_CONNECT:
                return handleCallControlConnect2(req, rcvData);
            case SCF.I_CTYPE_CALL_EVENT_CLOSE:
                return handleCallEventClose2(req, rcvData);
            case SCF.I_CTYPE_STATUS_EVENT_CHANNEL_CLOSE:
                return handleChannelClose2(req, rcvData);

            case SCF.I_CTYPE_CALL_EVENT_JOIN:
                return handleCallEventJoin2(req, rcvData);

            case SCF.I_CTYPE_CALL_EVENT_RELEASE:
                return handleCallEventRelease2(req, rcvData);
            case SCF.I_CTYPE_CALL_EVENT_DENIAL:
                return handleCallEventDenial2(req, rcvData);
            // Invite-added messages are acknowledged with true and no action.
            case SCF.I_CTYPE_CONTROL_INVITE_ADDED:
                return handleNoOp(req,rcvData);
            case SCF.I_CTYPE_CONTROL_EVENT_USER_LOCATION:
                return handleEventUserLocation(req, rcvData);
            case SCF.I_CTYPE_LOCATION_EVENT_INFO:
                return handleLocationInfo(req, rcvData);
            case SCF.I_CTYPE_OPE_FIRMWARE_UPDATE:
                return handleOpeFirmwareUpdate(req, rcvData);
            case SCF.I_CTYPE_ROOM_CONTROL_FORCE_INVITE:
                return this.handleForcePTT(req, rcvData);
            case SCF.I_CTYPE_OPE_EVENT_ORGANIZATION_UPDATE:
                return handleOrganizationUpdate(req, rcvData);

            // Every room and talk chat notice type goes to the same chat handler; only
            // translations go elsewhere.
            case SCF.I_CTYPE_ROOM_CHAT:
            case SCF.I_CTYPE_TALK_CHAT:
            case SCF.I_CTYPE_TALK_INVITE_NOTIFY:
            case SCF.I_CTYPE_TALK_LEAVE_NOTIFY:
            case SCF.I_CTYPE_TALK_BAN_NOTIFY:
            case SCF.I_CTYPE_TALK_FORCE_CLOSE_NOTIFY:
            case SCF.I_CTYPE_TALK_CLOSE_NOTIFY:
                return handleChat2(req, rcvData);
            case SCF.I_CTYPE_TALK_CHAT_TRANSLATE:
                return handleChatTranslate2(req, rcvData);

            case SCF.I_CTYPE_LOCATION_EVENT_INFO_REQUEST:
            case SCF.I_CTYPE_LOCATION_EVENT_TRACKING_REQUEST:
                return handleLocationRequest(req, rcvData);
            case SCF.I_CTYPE_OPE_EVENT_NOTICE:
                return handleOpeEventNotice(req, rcvData);
            case SCF.I_CTYPE_OPE_EVENT_COMPANY_NOTICE:
                return handleOpeEventCompanyNotice(req, rcvData);
            case SCF.I_CTYPE_OPE_EVENT_LICENSE_NOTICE:
                return handleOpeEventLicenseNotice(req, rcvData);
            case SCF.I_CTYPE_OPE_EVENT_ORG_MANAGE:
                return handleOpeEventOrgManage(req, rcvData);
            case SCF.I_CTYPE_OPE_EVENT_LOC_CONTROL:
                return handleOpeEventLocControl(req, rcvData);
            case SCF.I_CTYPE_MGR_CONTROL_LOGOUT_REQUEST:
                return handleControlLogoutRequest2(req, rcvData);

            case SCF.I_CTYPE_MGR_CONTROL_WITHDRAWAL_REQUEST:
                return handleControlWithDrawRequest2(req, rcvData);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public final boolean handleEventGrant2(final SCF_DATA_REQ req, final JSScfDataRcv rcvData, final boolean commanded)
    {
        Log.d(TAG, "handleEventGrant() - TODO!!! 부재중 알림!");

        // When a call exists for the sid, a grant only reactivates a call that can be activated. A
        // call that cannot be activated is left alone and true is returned.
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleEventGrant");
        if (call != null)
        {
            if (call.canActivate(true) == true)
            {
                // A grant during a phone call is refused with false and the call is not
                // reactivated.
                if (OEMCallManager.isInCall(service))
                {
                    Log.e(TAG, "handleEventGrant() - ptt in oemcall");
                    return false;
                }

                CallManager.getInstance(service).active(call.getCallId(), true, new Call.OnResultListener() {
                    @Override
                    public void onResult(Call call, CMD_RES res)
                    {
                        if (res.isOK() == false)
                        {
                            Log.w(TAG, "active() - rejoin() failed");
                        }
                    }
                }, "handleEventGrant");
            }
        }
        else
        {
            // With no call the grant is recorded as a missed PTT against the channel, which is
            // looked up asynchronously.
            Log.d(TAG, "handleEventGrant() - MISSED PTT!");

            ChannelManager.getInstance(service).getChannel(rcvData.getSid(), new ChannelManager.GetChannelListener() {
                @Override
                public void onSelected(ChannelObject channel)
                {
                    Log.d(TAG, "handleEventGrant() - channel: " + channel);

                    // An unknown channel produces no notification and no room update.
                    if (channel == null)
                        return;

                    if (commanded == true)
                    {
                        // A commanded grant is dropped while a commander is already talking;
                        // otherwise it gets a commanded notification, and plain grants get a
                        // granted notification.
                        if (CallManager.getInstance(service).hasCommanderTalking() == true)
                            return;

                        NotiManager.getInstance(service).putCommanded(channel, "handleEventGrant");
                    }
                    else
                    {
                        NotiManager.getInstance(service).putGranted(channel, "handleEventGrant");
                    }

                    // A message room is created on first use, stamped with the event's time,
                    // before its last message is updated.
                    if (RoomDBAPI.getRoom(channel.getSid()) == null)
                    {
                        ChatManager.getInstance(service).createMessageRoom(channel, rcvData.getTimeMillis());
                    }

                    // The unread count is the stored count plus one. For example, 3 unread becomes
                    // 4 with a missed-talk entry stamped with the request's incoming time.
                    int newMsgCount = RoomDBAPI.getNewMsgCount(channel.getSid()) + 1;
                    RoomDBAPI.updateLastMessage(channel.getSid(), TypeDef.MIME_TYPE_TALK_MISSED,
                            req.getIncomTime(),
                            ChatManager.getInstance(service).getMsgSenderName(rcvData.getFrom()),
                            service.getResources().getString(R.string.chatting_room_radio_message),
                            newMsgCount,
                            "handleEventGrant()");

                    // 채팅방이 열려 있으면 동기화를 요청한다
                    if (ChatManager.getInstance(service).activatedRoomActivity(channel.getSid()))
                    {
                        long sid = channel.getSid();
                        if(PTTConfig.isFlavorSmcon()) {
                            ChannelManager.getInstance(service).putSyncRequestDelay(sid, null, 200, "handleEventGrant()");
                        } else {
                            ChannelManager.getInstance(service).putSyncRequest(sid, null);
                        }
                    }
                }
            });
        }

        return true;
    }

    /**
     * An invite event only forces a refresh of the call's channel data, and needs a call for the
     * sid.
     */
    public final boolean handleEventInvite2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleEventInvite");
        if (call == null)
        {
            Log.w(TAG, "handleEventInvite() - Call is NULL!");
            return false;
        }
        Log.v(TAG, call.toDisplay() + " handleEventInvite()");

        call.getChannelWrapper().refresh(true, "handleEventInvite", null);

        return true;
    }

    /**
     * Only checks for and logs the call; no state changes. Returns true when the call exists.
     */
    public final boolean handleEventInviteDenial2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleEventInviteDenial");
        if (call == null)
        {
            Log.w(TAG, "handleEventInviteDenial() - Call is NULL!");
            return false;
        }
        Log.v(TAG, call.toDisplay() + " handleEventInviteDenial()");

        return true;
    }

    /**
     * The finished-conversion notice is forwarded whether or not a call exists, and the result is
     * always true.
     */
    public final boolean handleEventSttConvertFinished(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleEventSTTConvertFinished");
        if (call == null)
        {
            Log.w(TAG, "handleEventSTTConvertFinished() - Call is NULL!");
        }
        else
        {
            Log.v(TAG, call.toDisplay() + " handleEventSTTConvertFinished()");
        }

        PTTIntent.sendSTTConvertFinishedRcv(service, rcvData, "handleEventSTTConvertFinished");

        return true;
    }

    /**
     * A ban event on a joined channel forces a refresh of its channel data.
     */
    public final boolean handleEventBan2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleEventBan");
        if (call == null)
        {
            Log.w(TAG, "handleEventBan() - Call is NULL!");
            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleEventBan()");

        call.getChannelWrapper().refresh(true, "handleEventBan", null);

        return true;
    }

    public final boolean handleControlBan2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        // The channel list reload and room-disabled notice run before the call check, for joined
        // and other channels alike.
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleControlBan");

        ChannelManager.getInstance(service).updateMyChannelList(null);
        PTTIntent.sendUpdateRoomDisabled(service, rcvData.getSid(), "handleControlBan");

        if (call == null)
        {
            Log.w(TAG, "handleControlBan() - Call is NULL!");

            ALog.debug(this, "내가 참여하지 않은 채널이 종료되면 채널을 refresh한다.");
            ChannelManager.getInstance(service).updateMyChannelList(null);

            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleControlBan()");

        // Joined channels also get a CHANNEL_BANED call event sent under the close handler's tag.
        PTTIntent.sendCallEvent(service, call.getCallInfo(), CallDefine.CALL_EVENT.I_CHANNEL_BANED, "handleChannelClose");

        return true;
    }

    public final boolean handleChat2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleChat");
        if (call == null)
        {
            Log.w(TAG, "handleChat() - Call is NULL!");
        }
        else
        {
            Log.v(TAG, call.toDisplay() + " handleChat()");
        }

        // The call lookup above only chooses the log line. ISW drops every chat message with
        // false.
        if (VariantManager.isISW())
        {
            Log.d(TAG, "handleChat() - skip!! Message");
            return false;
        }

        ChatRcv chatData = new ChatRcv();
        chatData.set(req, rcvData);

        // ChatManager receives the message before any notification is decided.
        ChatManager.getInstance(service).onReceive(chatData);

        // A notification is raised only for a room other than the one open now. For example, with
        // room 42 open, a message for sid 42 gets none. A pending flag of 1 sets the notify
        // argument and any other value clears it.
        if (chatData.getDataRcv().getSid() != ChattingStorage.getInstance().getNowRoomID())
        {
            boolean noti = (req.getPendingFlag() == 1);

            NotiObject n = new NotiObject();
            n.set(service, rcvData);

            NotiManager.getInstance(service).putChatingMessage(n, chatData, "handleChat", noti);
        }

        // The chat broadcast goes out for every accepted message, whether or not a notification
        // was raised.
        PTTIntent.sendChatRcv(service, chatData, "handleChat");

        return true;
    }

    public final boolean handleChatTranslate2(SCF_DATA_REQ req, final JSScfDataRcv rcvData)
    {
        Log.d(TAG, "handleChatTranslate() E");
        TBL_CHAT_DATA db = RoomDBAPI.getChat(rcvData.getMessageId());
        // The original chat row may not be stored yet when its translation arrives. The lookup is
        // retried once after 200 ms, and that result is passed on with no further retry.
        if(db == null)
        {
            // 채팅 데이터가 아직 저장되지 않았으면 잠시 후 다시 조회한다
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    Log.d(TAG, "handleChatTranslate() postDelayed WAIT CHAT INSERT");
                    ChatManager.getInstance(service).updateTextTranslate(
                            RoomDBAPI.getChat(rcvData.getMessageId()),
                            rcvData.getTranslation(), rcvData.getRetranslation());
                }
            }, 200);
        }
        else
        {
            ChatManager.getInstance(service).updateTextTranslate(db, rcvData.getTranslation(), rcvData.getRetranslation());
        }
        return true;
    }

    public final boolean handleControlEdit2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        // A joined channel forces a refresh of its data; the channel list is reloaded in every
        // case and true is returned.
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleControlEdit");
        if (call != null)
        {
            call.getChannelWrapper().refresh(true, "handleControlEdit", null);
            Log.v(TAG, call.toDisplay() + " handleControlEdit()");
        }

        ChannelManager.getInstance(service).updateMyChannelList(null);

        return true;
    }

    /**
     * A denial on a joined channel is added to its history and reported as TEL_REFUSED.
     */
    public final boolean handleCallEventDenial2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleCallEventDenial");
        if (call == null)
        {
            Log.w(TAG, "handleCallEventClose() - Call is NULL!");
            return false;
        }
        Log.v(TAG, call.toDisplay() + " handleCallEventDenial()");

        call.getChannelWrapper().addEvent(rcvData);

        PTTIntent.sendCallEvent(service, call.getCallInfo(), CallDefine.CALL_EVENT.I_TEL_REFUSED, "handleCallEventDenial");

        return true;
    }

    public final boolean handleCallEventJoin2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleCallEventJoin");
        if (call == null)
        {
            Log.w(TAG, "handleCallEventJoin() - Call is NULL!");
            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleCallEventJoin()");

        // For this device's own join the telephone state moves from calling or ringing to its
        // off-hook form. Any other state is left unchanged.
        if (isFromMe(rcvData) == true)
        {
            Log.w(TAG, "handleCallEventJoin() - from ME!");

            if (call.isTelCalling() == true)
            {
                call.updateTelState(CallDefine.TEL_STATE.I_CALLING_OFFHOOK, "handleCallEventJoin");
            }
            else if (call.isTelRinging() == true)
            {
                call.updateTelState(CallDefine.TEL_STATE.I_RINGING_OFFHOOK, "handleCallEventJoin");
            }
        }
        else
        {
            Log.w(TAG, "handleCallEventJoin() - from OTHER! - outgoing: " + call.isTelOutgoing() + ", accepted: " + call.isTelAccepted());

            // A remote join is added to the history and the member entered with status 1, accept
            // step 1, and presence true for any non-zero value.
            call.getChannelWrapper().addEvent(rcvData);

            MemberObject member = new MemberObject(rcvData.getFrom().getIuid(), rcvData.getFrom().getMdn(), rcvData.getFrom().getName());
            member.setStatus(1);
            member.setAccept_step(1);
            member.setPresence(rcvData.getPresence() == 0 ? false : true);

            call.getChannelWrapper().memberEnter(member);

            // The accepted event is sent once per outgoing call. Setting the flag after the first
            // remote join means a second joiner does not send it again.
            if (call.isTelOutgoing() == true && call.isTelAccepted() == false)
            {
                PTTIntent.sendCallEvent(service, call.getCallInfo(), CallDefine.CALL_EVENT.I_TEL_OTHER_ACCEPTED, "handleCallEventJoin");

                call.getCallInfo().setTelAccepted(true);
            }
        }

        return true;
    }

    public final boolean handleCallEventRelease2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleCallEventRelease");
        if (call == null)
        {
            Log.w(TAG, "handleCallEventRelease() - Call is NULL!");
            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleCallEventRelease()");

        // Own release echoes only log. Remote releases add the event, drop the member by iuid and
        // broadcast a location event.
        if (isFromMe(rcvData) == true)
        {
            Log.w(TAG, "handleCallEventRelease() - from ME!");
        }
        else
        {
            call.getChannelWrapper().addEvent(rcvData);

            call.getChannelWrapper().memberRelease(rcvData.getFrom().getIuid());

            LocationEvent locationEvent = new LocationEvent();
            locationEvent.set(req, rcvData);

            PTTIntent.sendLocationEvent(service, locationEvent, "handleCallEventRelease");
        }

        return true;
    }

    public final boolean handleChannelClose2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleChannelClose");

        // The no-one notification, list reload and room-disabled notice all run before the call
        // check, so a group channel that closes is disabled even when not joined.
        RoomManager.procRoomNotifyNoOne(rcvData.getSid());

        ChannelManager.getInstance(service).updateMyChannelList(null);

        //그룹채널이 종료되었을 경우 처리
        PTTIntent.sendUpdateRoomDisabled(service, rcvData.getSid(), "handleChannelClose");

        if (call == null)
        {
            Log.w(TAG, "handleChannelClose() - Call is NULL!");

            ALog.debug(this, "내가 참여하지 않은 채널이 종료되면 채널을 refresh한다.");
            ChannelManager.getInstance(service).updateMyChannelList(null);

            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleChannelClose()");

        // A joined channel also gets a CHANNEL_CLOSED call event.
        PTTIntent.sendCallEvent(service, call.getCallInfo(), CallDefine.CALL_EVENT.I_CHANNEL_CLOSED, "handleChannelClose");

        return true;
    }

    /**
     * Reports the message as handled without doing anything.
     */
    public final boolean handleNoOp(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        return true;
    }

    public final boolean handleControlLogoutRequest2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        boolean joinCompleted = PTTSettings.getInstance(service).getJoinCompleted();
        Log.d(TAG, "handleControlLogoutRequest() isJoinStatus:" + joinCompleted);

        // When no join is completed the request is treated as already handled and true is
        // returned, so a repeated logout does not power off twice.
        if (!joinCompleted)
        {
            Log.w(TAG, "handleControlLogoutRequest() skip!! already Logout ");
            return true;
        }

        // Steps run in order: debug toast, poller reset, operator popup 14, join flag cleared,
        // then power off without sound and marked as by user. The by-user flag keeps the next
        // connectivity-on touch from restarting the app.
        PopupManager.getInstance(service).showToastD("강제 로그아웃 요청을 수신하였습니다.");

        SCFManager.getInstance(service).resetPoller();

        PopupManager.getInstance(service).startOpePopup(14, rcvData, "handleControlLogoutRequest");

        PTTSettings.getInstance(service).setJoinCompleted(false);

        powerOff(false, true, "handleControlLogoutRequest");

        return true;
    }

    /**
     * Unlike logout there is no join check. It uses operator popup 19 and, after powering off,
     * truncates the local database.
     */
    public final boolean handleControlWithDrawRequest2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        Log.d(TAG, "handleControlWithDrawRequest()");

        PopupManager.getInstance(service).showToastD("강제 탈퇴처리 메시지를 수신하였습니다.");

        SCFManager.getInstance(service).resetPoller();

        PopupManager.getInstance(service).startOpePopup(19, rcvData, "handleControlWithDrawRequest");

        PTTSettings.getInstance(service).setJoinCompleted(false);

        powerOff(false, true, "handleControlWithDrawRequest");

        DatabaseManager.getInstance(service).truncate();

        return true;
    }

    public final boolean handleControlInvite2(final SCF_DATA_REQ req, final JSScfDataRcv rcvData)
    {
        Log.v(TAG, "handleControlInvite()");

        // The request envelope's sid is checked; an existing call means the invite is already
        // accepted and true is returned.
        if (CallManager.getInstance(service).getCallBySid(req.getSid(), "handleControlInvite") != null)
        {
            Log.d(TAG, "handleControlInvite() - Already Invited! and Joined!");
            return true;
        }

        // With main power off the invite is refused with false before any server request.
        if (settings.getMainPower() != true)
        {
            Log.w(TAG, "handleControlInvite() - MainPower: false!");
            return false;
        }

        ChannelManager.getInstance(service).channelShow(rcvData.getSid(), null, new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse httpResponse)
            {
                // A failed channel lookup only shows the invite-failed toast.
                if (httpResponse.isFAIL() == true)
                {
                    PopupManager.getInstance(service).showToast(service.getResources().getString(R.string.toast_invite_member_failed));
                }
                else
                {
                    // The response object is cast to JSRmsRoomShowRes and held as a
                    // JSRmsRoomDetailValue, then used to build the channel.
                    JSRmsRoomDetailValue detailValue = (JSRmsRoomShowRes) httpResponse.getObject();

                    ChannelObject channel = new ChannelObject();
                    channel.setChannelDetailValue(detailValue);

                    // A one-to-one invite is joined automatically: the sender is set as the other
                    // member and a history entry is started before the busy check.
                    if (channel.isTypePTT1To1() == true)
                    {
                        channel.setAnotherMember(new MemberObject(rcvData.getFrom().getIuid(), rcvData.getFrom().getMdn(), rcvData.getFrom().getName()));

                        MyHistoryObject history = DatabaseManager.getInstance(service).startMyHistory(channel, false, "makePTT");
                        channel.setMyHistory(history);

                        Call myCall = CallManager.getInstance(service).getCall("handleControlInvite/1To1");
                        // A one-to-one call already running makes this invite be denied, and the
                        // history entry just started is closed with code 2, so a denied invite
                        // still leaves a history record.
                        if (myCall != null && myCall.getChannel().isTypePTT1To1() == true)
                        {
                            // 이미 1:1 ptt가 진행 중이면 초대를 거절한다.
                            ChannelManager.getInstance(service).inviteDeny(detailValue.getRoomSID(), null);

                            Log.w(TAG, "1:1 PTT has been ongoing already!!");

                            if (history != null)
                            {
                                DatabaseManager.getInstance(service).stopMyHistory(history.getHistoryId(), history.getSid(), 2, "handleControlInvite");
                            }
                            return;
                        }

                        // The message room is created stamped with the device clock before the
                        // join is requested.
                        ChatManager.getInstance(service).createMessageRoom(channel, System.currentTimeMillis());

                        CallManager.getInstance(service).joinPTT(channel, null, "handleControlInvite/1To1");
                    }
                    else
                    {
                        // Group invites are not joined automatically; they raise an invite
                        // notification and the invite popup.
                        NotiObject n = new NotiObject();
                        n.set(service, rcvData, detailValue);

                        NotiManager.getInstance(service).putInvite(n, channel, "handleControlInvite");
                        PopupManager.getInstance(service).startChannelInvitePopup(n, channel, "handleControlInvite");
                    }
                }
            }
        });

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////

    public boolean procCommand(String commandString, Intent intent)
    {
        try
        {
            // The command string is mapped to a code first; an unknown name lands in the default
            // branch and is logged. The method returns false in every path, including after a
            // handled command.
            switch (PTTIntent.Command.valueOf(commandString))
            {
            case PTTIntent.Command.I_TOUCH:
                procTouch2(intent);
                break;
            case PTTIntent.Command.I_MBCP_TALK:
                procMbcpTalk2(intent);
                break;
            case PTTIntent.Command.I_CHAT:
                procChat2(intent);
                break;
            case PTTIntent.Command.I_CHANNEL_START:
                procChannelStart2(intent);
                break;
            case PTTIntent.Command.I_CALL_START:
                procCallStart2(intent);
                break;
            case PTTIntent.Command.I_CALL_STOP:
                procCallStop2(intent);
                break;
            case PTTIntent.Command.I_MEDIA_CHANGE:
                procMediaChange2(intent);
                break;
            default:
                Log.w(TAG, "procCommand() - Unknwon Command(" + commandString + ")");
                break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public final boolean handleControlEventMethodChange2(SCF_DATA_REQ req, JSScfDataRcv rcvData)
    {
        // Requires a call for the sid and a non-ISW variant; either missing returns false.
        Call call = CallManager.getInstance(service).getCallBySid(rcvData.getSid(), "handleControlEventMethodChange");
        if (call == null)
        {
            Log.w(TAG, "handleControlEventMethodChange() - Call is NULL!");
            return false;
        }

        Log.v(TAG, call.toDisplay() + " handleControlEventMethodChange()");

        if (VariantManager.isISW())
        {
            Log.w(TAG, "handleControlEventMethodChange() - ISW not SUPPORT!!");
            return false;
        }

        switch (SCF.valueOfCType(rcvData.getContentType()))
        {
        // For phone calls the request is forwarded as a control event toward video or audio,
        // depending on the video flag.
        case SCF.I_CTYPE_CALL_CONTROL_METHOD_CHANGE:
            {
                if (rcvData.isSupportVideo() == true)
                {
                    PTTIntent.sendCallEvent(service, call.getCallInfo(), CallDefine.CALL_EVENT.I_TEL_CONTROL_MEDIA_CHANGE_TO_VIDEO, "handleControlEventMethodChange");
                }
                else
                {
                    PTTIntent.sendCallEvent(service, call.getCallInfo(), CallDefine.CALL_EVENT.I_TEL_CONTROL_MEDIA_CHANGE_TO_AUDIO, "handleControlEventMethodChange");
                }
            }
            break;
        case SCF.I_CTYPE_CHANNEL_CONTROL_METHOD_CHANGE:
            {
                // For channels the media-change popup shows only when the request differs from the
                // call's video state: code 9 when video is requested and the call has none, code 8
                // when audio is requested and the call has video. A matching state hides the
                // popup.
                if (rcvData.isSupportVideo() == true)
                {
                    if (call.isVideoEnabled() == true)
                    {
                        ChannelMediaChangeActivity.hide(service, "handleControlEventMethodChange");
                    }
                    else
                    {
                        // A missing sender gives an empty requester name rather than an exception.
                        String requestUserName = (rcvData.getFrom() != null) ? rcvData.getFrom().getName() : "";

                        ChannelMediaChangeActivity.show(service, 9, call.getCallInfo(), requestUserName, "handleControlEventMethodChange");
                    }

                }
                else
                {
                    if (call.isVideoEnabled() == true)
                    {
                        String requestUserName = (rcvData.getFrom() != null) ? rcvData.getFrom().getName() : "";

                        ChannelMediaChangeActivity.show(service, 8, call.getCallInfo(), requestUserName, "handleControlEventMethodChange");
                    }
                    else
                    {
                        ChannelMediaChangeActivity.hide(service, "handleControlEventMethodChange");
                    }
                }
            }
            break;
        }

        return true;
    }
}
