/*
 * Keeps per-channel user settings, caches the user's channel lists, and wraps the channel and room
 * requests sent through RmsInvoker, with one shared instance handed out by getInstance. Settings
 * live in the "channelproperty" SharedPreferences file as JSON, keyed by the sid written as
 * decimal text. The request methods share one path: Utils.checkCondition, then RmsInvoker.request,
 * then checkResponse or checkReason, which toast failures and pass an HttpResponse to the caller's
 * Listener. channelShowMylistAll rebuilds the invited, owned, joined and combined lists in place
 * and mirrors them into the channel table. A background SyncThread drains syncRequests, keyed by
 * sid or conference id, using that map's monitor for wait and notifyAll; each doSyncRequest2 pass
 * fetches one page and then either re-queues the entry or removes it and calls its
 * SyncCompleteListener.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.define.EReason;
import com.ti2.mvp.proto.model.http.HttpListener;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.mvp.proto.model.session.FlowedMessage;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.chatting.TypeDef;
import com.ti2.okitoki.chatting.im.RoomActivity;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ChannelPropertyObject;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHANNEL;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_ROOM;
import com.ti2.okitoki.proto.http.rms.RmsInvoker;
import com.ti2.okitoki.proto.http.rms.json.JSRmsCallInviteReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsCallInviteRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsChannelBanReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsChannelBanRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsChannelInviteAnswerReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsChannelInviteAnswerRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsChannelInviteReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsChannelInviteRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsChannelSeekReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsChannelSeekRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsDelegateOwnerReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsDelegateOwnerRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsDetectForbiddenWordReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsDetectForbiddenWordRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsHotChannelReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsHotChannelRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMemberValue;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRandomChannelScanReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRandomChannelScanRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomCloseReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomEachStatusReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomEachStatusRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomEditReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomForceInviteReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomForceInviteRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomJoinStatusReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomJoinStatusRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomListValue;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomNoCheckReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomNoCheckRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomNoReserveReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomOpenByChatReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomOpenByChatRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomOpenEnableChkReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomOpenEnableChkRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomOpenReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomOpenRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomRecordListReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomRecordListRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomRecordListValue;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomRecordSyncListReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomRecordSyncListRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomRecordTransListReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomSTTListRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomScanValue;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowInviteReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowInviteRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowListReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowListRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowMyListAllReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowMyListAllRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowMyListReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowMyListRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowNoticeReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowNoticeRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowOneReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowSTTConvertMsgReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowVisibleReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsSendSmsReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsSendSmsRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsSpeakerStatusReq;
import com.ti2.okitoki.proto.http.rms.json.JSRmsSpeakerStatusRes;
import com.ti2.okitoki.proto.session.scf.json.JSScfChannelLeaveRes;
import com.ti2.okitoki.ui.popup.LoadingPopupActivity;
import com.ti2.realtalk.R;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 개요<br>
 * 채널에 대한 관리 및 저장된 값을 처리한다.
 *
 * <p>
 * 상세내용<br>
 * - 채널에 대한 사용자 설정값을 채널별로 저장
 */
public class ChannelManager {
    /** LOG TAG */
    public static final String TAG = "ChannelManager";

    /** name */
    public static final String NAME = "channelproperty";

    /** 동기화 type : 채널 내용 */
    public static final int SYNC_TYPE_CHANNEL_CONTENTS = 0;

    /** 동기화 type : STT 텍스트 */
    public static final int SYNC_TYPE_CHANNEL_STT_TEXT = 1;

    /** 동기화 type : conference 변환 */
    public static final int SYNC_TYPE_CONFERENCE_TRANS = 2;

    /** instance */
    public static volatile ChannelManager instance;

    /** 컨텍스트 */
    public Context context = null;

    /** 채널 테이블 */
    public TBL_CHANNEL channelTable = null;

    /** prefs */
    public SharedPreferences prefs;

    /** 즐겨찾는 채널 목록 **/
    public LongSparseArray<ChannelObject> favoriteChannels;

    /** my channels */
    public List<ChannelObject> myChannels;

    /** 초대받은 채널 목록 */
    public List<ChannelObject> myInvitedChannels;

    /** 만든 채널 목록 */
    public List<ChannelObject> myOwnedChannels;

    /** 참여하기를 누른 채널 목록*/
    public List<ChannelObject> myJoinedChannels;

    /**
     * Results of the last successful updateSeekChannelList call. The list is cleared and refilled
     * on each success, then sorted by number, and is left unchanged when a seek fails.
     */
    public List<ChannelObject> seekChannels;

    /**
     * Guards for updateMyChannelList and updateSeekChannelList. Each is set when a refresh starts
     * and cleared in that refresh's response listener, so a second call made while one is in
     * flight is answered at once with HttpResponse(12) and sends nothing.
     */
    public boolean isUpdatingMyChannels = false;
    public boolean isUpdatingSeekChannels = false;

    /** 지연 요청용 핸들러 */
    public Handler handler = null;

    /**
     * Set while a roomForceInvite request is outstanding, so further presses are ignored until the
     * response listener clears it.
     */
    public boolean isForcePressing = false;

    public long mSyncIuid = 0L;

    public boolean mUpdateStatus = false;

    /**
     * Local user settings; supplies the local member fields for requests, the force-PTT sid, and
     * the stored last-joined channel JSON.
     */
    public PTTSettings settings;

    /**
     * One queued record sync, held in syncRequests. An invokeTime of 0 means it is waiting for the
     * sync thread; a non-zero value is the wall-clock time of its latest attempt and marks it as
     * in flight.
     */
    public class SyncRequest {

        /**
         * Room id; it is also the queue key, except for transcription syncs, which are keyed by
         * conference_id.
         */
        public long         sid;

        public long         invokeTime;

        /**
         * Number of attempts so far, raised by update(). doSyncRequest2 removes the request with
         * an error once this reaches 36.
         */
        public int          tries;

        public SyncCompleteListener listener;

        /**
         * One of the SYNC_TYPE_* constants and selects the branch in doSyncRequest2; it defaults
         * to SYNC_TYPE_CHANNEL_CONTENTS (0).
         */
        public int type_req = 0;

        /**
         * Set only for SYNC_TYPE_CONFERENCE_TRANS requests. Those are stored and removed under
         * this id rather than under sid.
         */
        public long conference_id = 0L;

        /**
         * Sequence numbers, as strings, that a transcription request sends for its conference.
         */
        public String[]     seq_list;

        public List<String> stt_index_list;

        public long getConference_id() {
            return conference_id;
        }

        public long getInvokeTime() {
            return invokeTime;
        }

        public SyncCompleteListener getListener() {
            return listener;
        }

        public String[] getSeq_list() {
            return seq_list;
        }

        public long getSid() {
            return sid;
        }

        public List<String> getStt_index_list() {
            return stt_index_list;
        }

        public int getTries() {
            return tries;
        }

        public int getType_req() {
            return type_req;
        }

        /**
         * Reports the outcome once the request has left the queue; with a null listener this only
         * logs.
         */
        public void onCompleted(boolean error) {
            Log.d(TAG, "onCompleted() - error: " + error + ", listener: "
                + listener);
            if (listener != null) {
                listener.onCompleted(error);
            }
        }

        public void setConference_id(long conference_id) {
            this.conference_id = conference_id;
        }

        public void setInvokeTime(long invokeTime) {
            this.invokeTime = invokeTime;
        }

        public void setListener(SyncCompleteListener listener) {
            this.listener = listener;
        }

        public void setSeq_list(String[] seq_list) {
            this.seq_list = seq_list;
        }

        public void setSid(long sid) {
            this.sid = sid;
        }

        public void setStt_index_list(List<String> stt_index_list) {
            this.stt_index_list = stt_index_list;
        }

        public void setTries(int tries) {
            this.tries = tries;
        }

        public void setType_req(int type_req) {
            this.type_req = type_req;
        }

        /**
         * A new request starts with tries 0 and invokeTime 0, so the sync thread treats it as
         * ready at once.
         */
        public SyncRequest(long sid, SyncCompleteListener listener) {
            super();
            this.sid = sid;
            this.listener = listener;
            this.tries = 0;
            this.invokeTime = 0;
        }

        @Override
        public String toString() {
            return "SyncRequest{" +
                    "sid=" + sid +
                    "type_req=" + type_req +
                    ", invokeTime=" + DateUtil.toFormatString(invokeTime) +
                    ", listener=" + listener +
                    '}';
        }

        /**
         * Called just before each attempt. Stamping the current time makes processSyncRequests
         * skip the entry and makes putSyncRequest refuse duplicates for 30 s; incrementing tries
         * counts toward the cap of 36.
         */
        public void update() {
            this.invokeTime = System.currentTimeMillis();
            this.tries++;
        }

        /**
         * Constructor for transcription syncs, which carry the conference id and the sequence list
         * as well as the sid.
         */
        public SyncRequest(long sid, long conference_id, String[] seq_list, int type_req, SyncCompleteListener listener) {
            super();
            this.sid = sid;
            this.type_req = type_req;
            this.listener = listener;
            this.tries = 0;
            this.invokeTime = 0;
            this.conference_id = conference_id;
            this.seq_list = seq_list;
        }

        public SyncRequest(long sid, int type_req, SyncCompleteListener listener) {
            super();
            this.sid = sid;
            this.type_req = type_req;
            this.listener = listener;
            this.tries = 0;
            this.invokeTime = 0;
        }

    }

    /**
     * Callback used by every request method here. It receives either the server response, with its
     * parsed object attached on success, or a locally built HttpResponse carrying an EReason code.
     */
    public interface Listener {

        void onResponse(HttpResponse resp);
    }

    /**
     * error is false only when a sync reaches the end of its records. It is true when the sync
     * fails, is dropped, or is refused as a duplicate.
     */
    public interface SyncCompleteListener {

        void onCompleted(boolean error);
    }

    /**
     * Receives whatever channelTable.getChannel returns for the requested sid.
     */
    public interface GetChannelListener {
        void onSelected(ChannelObject userSelectItem);
    }

    /**
     * Queue of pending syncs, keyed by sid or, for transcription syncs, by conference id. Every
     * access is made under this object's monitor, which also carries wait and notifyAll between
     * the put methods and SyncThread.
     */
    public LongSparseArray<SyncRequest> syncRequests;

    public SyncThread syncThread;

    /**
     * Set back to 0 whenever a sync ends with EOF, and exposed through getSyncListRequestTime.
     */
    public long syncListRequestTime = 0L;

    // /////////////////////////////////////////////////////////////////////////
    // constructor & dealloc
    // /////////////////////////////////////////////////////////////////////////
    public ChannelManager(Context context) {
        // Runs once, through getInstance. It opens the prefs file and the channel table, creates
        // the empty lists, and starts the sync thread, which then blocks in waitSyncRequest
        // because the queue is empty.
        Log.d(TAG, "ChannelManager() - iuid: "
            + PTTSettings.getInstance(context).getLocalId());
        this.context = context;

        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        channelTable = DatabaseManager.getInstance(this.context).getChannel();

        favoriteChannels = new LongSparseArray<ChannelObject>();
        myChannels = new ArrayList<ChannelObject>();
        myInvitedChannels = new ArrayList<ChannelObject>();
        myOwnedChannels = new ArrayList<ChannelObject>();
        myJoinedChannels = new ArrayList<ChannelObject>();
        seekChannels = new ArrayList<ChannelObject>();
        syncRequests = new LongSparseArray<SyncRequest>();
        syncThread = new SyncThread();
        // The thread is started here, and its loop in run has no exit, so it keeps running for the
        // life of the process.
        syncThread.start();

        settings = PTTSettings.getInstance(this.context);
    }

    /**
     * Worker loop: block until some queued request has invokeTime 0, try every such request, then
     * wait again.
     */
    public class SyncThread extends Thread {

        @Override
        public void run() {
            Log.d(TAG, "START");

            while (true) {
                waitSyncRequest();

                processSyncRequests();
            }
        }

    }

    // /////////////////////////////////////////////////////////////////////////
    // initialize
    // /////////////////////////////////////////////////////////////////////////
    public static ChannelManager getInstance(Context context) {
        // Double-checked lazy creation on the volatile field, using PopupManager.class as the
        // lock. Only the context passed on the first call is kept; contexts passed on later calls
        // are ignored.
        if (instance == null) {
            synchronized (PopupManager.class) {
                if (instance == null) {
                    instance = new ChannelManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Context of the given manager, for PutSyncTransTask.
     */
    public static Context getContext(ChannelManager manager) {
        return manager.context;
    }

    // /////////////////////////////////////////////////////////////////////////
    // properties function
    // /////////////////////////////////////////////////////////////////////////
    /**
     * get
     */
    public ChannelPropertyObject get(long sid, String from) {
        // Reads the JSON stored under the sid's decimal key and parses it. Returns null when the
        // key is absent or the text fails to parse. The from argument is never read.
        String json = null;
        ChannelPropertyObject property = null;
        try {
            json = prefs.getString(sid + "", null);
            if (json != null) {
                property = JSUtil.json2Object(json, ChannelPropertyObject.class);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return property;
    }

    /**
     * put
     */
    public ChannelPropertyObject put(ChannelPropertyObject mObj) {
        // Writes synchronously with commit(), keyed by the object's sid as text: sid 1024 is
        // stored under "1024". The same object is returned, and a serialization failure is only
        // printed.
        Log.d(TAG, "put() - obj: " + mObj.toString());
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(mObj.getSid() + "", JSUtil.json2String(mObj));
            editor.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return mObj;
    }

    /**
     * remove
     */
    public void remove(long sid) {
        // Deletes the sid's stored settings synchronously; removing a key that was never stored is
        // a no-op.
        Log.d(TAG, "remove() - sid: " + sid);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(sid + "");
        editor.commit();
    }

    /**
     * getKeys
     */
    public synchronized List<Long> getKeys() {
        // Parses every prefs key as a long. A key that is not a number throws, is printed and is
        // skipped, so the result holds only numeric keys.
        Log.d(TAG, "getKeys()");
        Set<? extends Map.Entry<String, ?>> entries = null;
        List<Long> keyList = new ArrayList<Long>();
        entries = prefs.getAll().entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            try {
                keyList.add(Long.parseLong(entry.getKey()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return keyList;
    }

    /**
     * Context passed to DatabaseManager when doSyncRequest2 looks up the channel; every other
     * lookup here uses context.
     */
    public Context mListenerContext = null;

    /**
     * getValues
     */
    public synchronized List<ChannelPropertyObject> getValues() {
        // Casts each stored value to String and parses it. Values that fail either step are
        // skipped, and the order follows prefs.getAll(), which gives no fixed ordering.
        Log.d(TAG, "getValues()");
        Set<? extends Map.Entry<String, ?>> entries = null;
        List<ChannelPropertyObject> mObjList =
            new ArrayList<ChannelPropertyObject>();
        entries = prefs.getAll().entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            try {
                mObjList.add(JSUtil.json2Object((String)entry.getValue(),
                    ChannelPropertyObject.class));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mObjList;
    }

    /**
     * getLastJoinedChannel
     */
    public ChannelObject getLastJoinedChannel() {

        // Parses the JSON kept in settings. Returns null when nothing is stored or the text does
        // not parse.
        try {
            String json = settings.getLastJoinedChannel();
            if (json != null) {
                return JSUtil.json2Object(json, ChannelObject.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * getLastJoinedSid
     */
    public long getLastJoinedSid() {

        // Returns -1 when no channel is stored. Otherwise the stored JSON is read and parsed
        // twice, once for the null check and once more for the sid.
        return getLastJoinedChannel() == null ? -1 : getLastJoinedChannel().getSid();
    }

    /**
     * setLastJoinedChannel
     */
    public void setLastJoinedChannel(ChannelObject lastJoinedChannel) {

        if (lastJoinedChannel != null) {

            // A channel whose sid matches the force-PTT sid is never recorded, so a call for it
            // leaves the previous value in place.
            if (lastJoinedChannel.getSid() != settings.getForcePttSid()) {

                // The fields are copied into a fresh ChannelObject with setChannel before
                // serializing, so only what setChannel transfers is stored.
                ChannelObject val = new ChannelObject();
                val.setChannel(lastJoinedChannel);

                settings.setLastJoinedChannel(JSUtil.json2String(val));
            }

        } else {

            // null clears the stored value, and getLastJoinedSid then returns -1.
            settings.setLastJoinedChannel(null);
        }
    }

    /**
     * set
     */
    public synchronized ChannelPropertyObject setNoAskLocationRequest(long sid,
        boolean noAskLocationRequest) {
        // Every setter below follows the same read-modify-write: load the sid's property, create
        // and save a blank one if it is missing, change one field, then save again. A missing
        // entry therefore costs two commits. The setters and getters are synchronized on this
        // manager, so they never interleave with one another.
        ChannelPropertyObject property = get(sid, "setNoAskLocationRequest()");
        if (property == null) {
            property = put(new ChannelPropertyObject(sid));
        }
        property.setNoAskLocationRequest(noAskLocationRequest);
        property = put(property);
        Log.d(TAG, "setNoAskLocationRequest() - sid: " + sid
            + ", noAskLocationRequest: " + noAskLocationRequest);
        return property;
    }

    /**
     * get
     */
    public synchronized boolean isNoAskLocationRequest(long sid) {
        ChannelPropertyObject property = get(sid, "isNoAskLocationRequest()");
        // With no stored property the answer is false.
        boolean ret = false;
        if (property != null) {
            ret = property.isNoAskLocationRequest();
        }
        Log.d(TAG, "getNoAskLocationRequest() - sid: " + sid
            + ", noAskLocationRequest: " + ret);
        return ret;
    }

    /**
     * setAudioPath
     */
    public synchronized ChannelPropertyObject setAudioPath(long sid,
        int audioPath) {
        ChannelPropertyObject property = get(sid, "setAudioPath()");
        if (property == null) {
            property = put(new ChannelPropertyObject(sid));
        }
        property.setAudioPath(audioPath);
        property = put(property);
        Log.d(TAG, "setAudioPath() - sid: " + sid + ", audioPath: "
            + PTTDefine.AudioPath.valueOf(audioPath));
        return property;
    }

    /**
     * getAudioPath
     */
    public synchronized int getAudioPath(long sid) {
        ChannelPropertyObject property = get(sid, "getAudioPath()");
        // 0 is returned when nothing is stored for the sid.
        int ret = 0;
        if (property != null) {
            ret = property.getAudioPath();
        }
        Log.d(TAG, "getAudioPath() - sid: " + sid + ", audioPath: "
            + PTTDefine.AudioPath.valueOf(ret));
        return ret;
    }

    /**
     * setFirstJoinTime
     */
    public synchronized ChannelPropertyObject setFirstJoinTime(long sid,
        long firstJoinTime) {
        ChannelPropertyObject property = get(sid, "setFirstJoinTime()");
        if (property == null) {
            property = put(new ChannelPropertyObject(sid));
        }
        property.setFirstJoinTime(firstJoinTime);
        property = put(property);
        Log.d(TAG, "setFirstJoinTime() - sid: " + sid + ", firstJoinTime: "
            + DateUtil.toFormatString(firstJoinTime));
        return property;
    }

    /**
     * getFirstJoinTime
     */
    public synchronized long getFirstJoinTime(long sid) {
        ChannelPropertyObject property = get(sid, "getFirstJoinTime()");
        // 0 is returned when the sid has never been given a first-join time.
        long ret = 0;
        if (property != null) {
            ret = property.getFirstJoinTime();
        }
        Log.d(TAG, "getFirstJoinTime() - sid: " + sid + ", firstJoinTime: "
            + DateUtil.toFormatString(ret));
        return ret;
    }

    /**
     * setLastSyncTime
     */
    public synchronized ChannelPropertyObject setLastSyncTime(long sid,
        long lastSyncTime) {
        ChannelPropertyObject property = get(sid, "setLastSyncTime()");
        if (property == null) {
            property = put(new ChannelPropertyObject(sid));
        }
        property.setLastSyncTime(lastSyncTime);
        property = put(property);
        Log.d(TAG, "setLastSyncTime() - sid: " + sid + ", lastSyncTime: "
            + DateUtil.toFormatString(lastSyncTime));
        return property;
    }

    /**
     * getLastSyncTime
     */
    public synchronized long getLastSyncTime(long sid) {
        ChannelPropertyObject property = get(sid, "getLastSyncTime()");
        // 0 is returned when no sync time is stored for the sid.
        long ret = 0;
        if (property != null) {
            ret = property.getLastSyncTime();
        }
        Log.d(TAG, "getLastSyncTime() - sid: " + sid + ", lastSyncTime: "
            + DateUtil.toFormatString(ret));
        return ret;
    }

    /**
     * setCameraFaceing
     */
    public synchronized ChannelPropertyObject setCameraFaceing(long sid,
        int cameraFaceing) {
        ChannelPropertyObject property = get(sid, "setCameraFaceing()");
        if (property == null) {
            property = put(new ChannelPropertyObject(sid));
        }
        property.setCameraFaceing(cameraFaceing);
        property = put(property);
        Log.d(TAG, "setCameraFaceing() - sid: " + sid + ", cameraFaceing: "
            + CallDefine.CAMERA_FACEING.valueOf(cameraFaceing));
        return property;
    }

    /**
     * getCameraFaceing
     */
    public synchronized int getCameraFaceing(long sid) {
        ChannelPropertyObject property = get(sid, "getCameraFaceing()");
        // With no stored property the default is 1, unlike the other getters, which default to 0
        // or false.
        int ret = 1;
        if (property != null) {
            ret = property.getCameraFaceing();
        }
        Log.d(TAG, "getCameraFaceing() - sid: " + sid + ", cameraFaceing: "
            + CallDefine.CAMERA_FACEING.valueOf(ret));
        return ret;
    }

    /**
     * syncProps
     */
    public synchronized void syncProperties(List<ChannelObject> channels) {
        // Prunes stored settings to the given channels and then updates their room numbers. For
        // example, stored sids {5, 8} with channels {8, 9} remove 5 and keep 8; sid 9 gets no
        // entry until a setter runs for it. An empty list removes every stored entry.
        LongSparseArray<ChannelObject> mChannelMap =
            new LongSparseArray<ChannelObject>();
        for (ChannelObject mObj : channels) {
            mChannelMap.put(mObj.getSid(), mObj);
        }
        // getValues returns a new list, so removing prefs entries inside this loop does not
        // disturb the iteration.
        for (ChannelPropertyObject mObj : getValues()) {
            if (mChannelMap.get(mObj.getSid()) == null) {
                remove(mObj.getSid());
            }
        }

        for(ChannelObject mObj : channels) {
            // Each channel is passed to TBL_ROOM.updateChannelNo with "Y", whether or not it
            // already had stored settings.
            TBL_ROOM.updateChannelNo(context, mObj, "Y");
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // getter & setter function
    // /////////////////////////////////////////////////////////////////////////
    /**
     * getChannel
     */
    public void getChannel(long sid, GetChannelListener listener) {

        // Reads the table synchronously and calls the listener on the calling thread before
        // returning.
        ChannelObject out = channelTable.getChannel(sid);

        if(listener != null) {

            listener.onSelected(out);
        }
    }

    /**
     * get
     *
     * @return
     */
    public ChannelObject getChannel(long sid) {
        return channelTable.getChannel(sid);
    }

    /**
     * get mMyFavoriteChannelList
     *
     * @return
     */
    public LongSparseArray<ChannelObject> getmMyFavoriteChannelList() {
        // Returns the live map itself, not a copy.
        return this.favoriteChannels;
    }

    /**
     * get mMyChannelList
     *
     * @return
     */
    public synchronized List<ChannelObject> getmMyChannelList() {
        // Returns the live list, which channelShowMylistAll clears and refills in place. The array
        // getters below instead return copies taken under this manager's lock.
        return this.myChannels;
    }

    /**
     * get getMyOwnedList
     *
     */
    public synchronized ChannelObject[] getMyOwnedList() {

        // Each array getter returns a new array, so callers can iterate it while the lists change.
        return myOwnedChannels.toArray(new ChannelObject[]{});
    }

    /**
     * get getMyInvitedList
     *
     */
    public synchronized ChannelObject[] getMyInvitedList() {

        return myInvitedChannels.toArray(new ChannelObject[]{});
    }

    /**
     * get getMyJoinedList
     *
     */
    public synchronized ChannelObject[] getMyJoinedList() {

        return myJoinedChannels.toArray(new ChannelObject[]{});
    }

    /**
     * get
     */
    public synchronized ChannelObject[] getMyChannelList() {
        return myChannels.toArray(new ChannelObject[] {});
    }

    /**
     * getFirstMyChannel
     */
    public synchronized ChannelObject getFirstMyChannel() {
        ChannelObject ret = null;
        ChannelObject[] list = getMyChannelList();
        // An empty list gives null.
        if (list != null && list.length > 0) {
            ret = list[0];
        }
        return ret;
    }

    /**
     * get
     */
    public synchronized ChannelObject[] getSeekChannelList() {
        return seekChannels.toArray(new ChannelObject[] {});
    }

    /**
     * getFirstSeekChannel
     */
    public synchronized ChannelObject getFirstSeekChannel() {
        ChannelObject ret = null;
        ChannelObject[] list = getSeekChannelList();
        if (list != null && list.length > 0) {
            ret = list[0];
        }
        return ret;
    }

    /**
     * getLastMyChannel
     */
    public synchronized ChannelObject getLastMyChannel() {
        ChannelObject ret = null;
        ChannelObject[] list = getMyChannelList();
        if (list != null && list.length > 0) {
            ret = list[list.length - 1];
        }
        return ret;
    }

    /**
     * getLastSeekChannel
     */
    public synchronized ChannelObject getLastSeekChannel() {
        ChannelObject ret = null;
        ChannelObject[] list = getSeekChannelList();
        if (list != null && list.length > 0) {
            ret = list[list.length - 1];
        }
        return ret;
    }

    /**
     * isLastSeekChannel
     */
    public synchronized boolean isLastSeekChannel() {
        // true when there are zero or one seek results.
        if (getSeekChannelList().length <= 1) {
            return true;
        }
        else {
            return false;
        }
    }

    // my channels
    public synchronized void addMyChannel(ChannelObject mChannel) {

        // Inserts or updates by sid. An existing entry is updated in place with setChannel, so
        // every list holding that same object sees the change; otherwise the object is appended.
        // The owned, joined and invited lists are not touched, and the list is not re-sorted.
        ChannelObject existing = getMyChannel(mChannel.getSid(), false);

        if (existing != null) {

            existing.setChannel(mChannel);

        } else {

            myChannels.add(mChannel);
        }
    }

    /**
     * removeChannel
     */
    public synchronized void removeChannel(long sid) {

        // Each loop walks an array copy, so removing from the live list inside it does not throw
        // ConcurrentModificationException. Every entry with the sid is removed from the owned,
        // joined and combined lists; myInvitedChannels keeps its entries.
        for (ChannelObject channel : getMyOwnedList()) {
            if (channel.getSid() == sid) {
                myOwnedChannels.remove(channel);
            }
        }

        for (ChannelObject channel : getMyJoinedList()) {
            if (channel.getSid() == sid) {
                myJoinedChannels.remove(channel);
            }
        }

        for (ChannelObject channel : getMyChannelList()) {
            if (channel.getSid() == sid) {
                myChannels.remove(channel);
            }
        }
    }

    /**
     * getChannel
     */
    public ChannelObject getMyChannel(long sid, boolean isIncludeInvitedChannel) {

        // Searches the combined list first and then, when asked, the invited list; the first sid
        // match wins. The method is not synchronized, but each search walks an array copy made
        // under the lock.
        Log.d(TAG, "getMyChannel() - sid: " + sid);

        for (ChannelObject channel : getMyChannelList()) {
            if (channel.getSid() == sid) return channel;
        }

        if(isIncludeInvitedChannel) {

            for (ChannelObject channel : getMyInvitedList()) {
                if (channel.getSid() == sid) return channel;
            }
        }

        return null;
    }

    /**
     * getChannel
     */
    public ChannelObject getMyChannel(String number, boolean isFindInvitedList) {
        Log.d(TAG, "getMyChannel() - no: " + number);
        if (number != null) {
            // Every '*' and space is removed before comparing, so "*12 34" matches a channel whose
            // number is exactly "1234". A null number returns null.
            String no = number.replace("*", "");
            no = no.replace(" ", "");
            for (ChannelObject channel : getMyChannelList()) {
                if (no.equals(channel.getNumber())) {
                    return channel;
                }
            }

            if(isFindInvitedList) {

                for (ChannelObject channel : getMyInvitedList()) {
                    if (no.equals(channel.getNumber())) {
                        return channel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * channelScanRandom
     */
    public void channelScanRandom(int roomType, Listener listener) {
        Log.v(TAG, "channelScanRandom() - roomType: " + roomType);
        // Shared first step of every request method: a non-zero reason from Utils.checkCondition
        // is reported through checkReason (a toast plus a call to the listener), and nothing is
        // sent.
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        JSRmsRandomChannelScanReq req = new JSRmsRandomChannelScanReq(roomType);
        // request returning -1 is mapped to EReason.ESEND and reported the same way. Any other
        // value maps to 0, for which the final checkReason does nothing and the HttpListener
        // delivers the outcome later.
        int ret =
            (new RmsInvoker(context))
                .request(0, new HttpListener() {

                    @Override
                    public void onProgress(int type, int offset, int count) {
                    }

                    @Override
                    public void onResponse(int type, int reason,
                        HttpResponse response) {
                        // checkResponse parses a successful body into the class given and attaches
                        // it to the response; failures are passed on unparsed.
                        checkResponse(response, JSRmsRandomChannelScanRes.class,
                            listener);
                    }
                }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * channelShowMylist
     */
    public void channelShowMylist(long[] sids, Listener listener) {
        Log.v(TAG, "channelShowMylist()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // The sids array is placed into the request as given.
        JSRmsRoomShowMyListReq req = new JSRmsRoomShowMyListReq(sids);
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsRoomShowMyListRes.class,
                        listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * channelShowOne
     */
    public void channelShowOne(final Long sid, final String roomNo,
        final Listener listener) {
        Log.v(TAG, "channelShowOne()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // Either sid or roomNo may be null; the two short overloads below pass null for the one
        // they do not take.
        JSRmsRoomShowOneReq req = new JSRmsRoomShowOneReq(sid, roomNo);
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsRoomShowRes.class, listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * channelSeek
     */
    public void channelSeek(String number, int type, int page, int record,
        Listener listener) {
        Log.v(TAG, "channelSeek()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // page and record are sent as they stand; updateSeekChannelList passes -1 and 10.
        JSRmsChannelSeekReq req =
            new JSRmsChannelSeekReq(number, type, page, record);
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsChannelSeekRes.class, listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * channelShowOne
     */
    public void channelShowOne(final Long sid, final Listener listener) {
        channelShowOne(sid, null, listener);
    }

    /**
     * channelShowOne
     */
    public void channelShowOne(final String roomNo, final Listener listener) {
        channelShowOne(null, roomNo, listener);
    }

    /**
     * channelShowlist
     */
    public void channelShowlist(final int describe, final String keyword, final int start,
                                final int records, final int joinedOnly, final int showAll, final Listener listener) {
        Log.v(TAG, "channelShowlist()");
        if (!(checkReason(Utils.checkCondition(context), listener) == 0)) {
            return;
        }
        // The request object is built inline, and all six filters are sent as given.
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {
                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsRoomShowListRes.class, listener);
                }
            }, new JSRmsRoomShowListReq(describe, keyword, start, records, joinedOnly, showAll)) == -1 ? EReason.ESEND
                : 0;
        checkReason(ret, listener);
    }

    /**
     * channelShowHotList
     */
    public void channelShowHotList(final Listener listener) {
        Log.v(TAG, "channelShowHotList()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        JSRmsHotChannelReq req = new JSRmsHotChannelReq();
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsHotChannelRes.class, listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * channelShowMylistAll
     */
    public void channelShowMylistAll(int type, String status, int start, int records,
        final Listener listener) {
        Log.v(TAG, "channelShowMylistAll()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // Unlike the overload below, this variant leaves the cached channel lists alone and only
        // passes the parsed response to the listener.
        JSRmsRoomShowMyListAllReq req =
            new JSRmsRoomShowMyListAllReq(type, status, start, records);
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsRoomShowMyListAllRes.class,
                        listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    public void channelShowMylistAll(final Listener listener, String f) {
        // Refreshes every cached channel list from the server; f is used only in the log line.
        Log.v(TAG, "channelShowMylistAll() - f: " + f);
        if (!(checkReason(Utils.checkCondition(context), listener) == 0)) {
            return;
        }
        String status = null;
        int start = 0;
        int records = 100;
        // Fixed query: type 10, no status filter, offset 0, and at most 100 records.
        JSRmsRoomShowMyListAllReq req =
            new JSRmsRoomShowMyListAllReq(10, status, start, records);
        int ret =
            (new RmsInvoker(context))
                .request(0, new HttpListener() {

                    @Override
                    public void onProgress(int type, int offset, int count) {
                    }

                    @Override
                    public void onResponse(int type, int reason,
                        HttpResponse response) {

                        // check
                        if(response.isFAIL()) {

                            // A failed refresh drops all four cached lists and the stored
                            // last-joined channel before reporting the failure. The channel table
                            // and the prefs are left as they were.
                            settings.setLastJoinedChannel(null);
                            myChannels.clear();
                            myInvitedChannels.clear();
                            myOwnedChannels.clear();
                            myJoinedChannels.clear();

                            checkResponse(response, JSRmsRoomShowMyListAllRes.class, listener);

                            return;

                        } else {

                            // This call has to come first, because checkResponse parses the body
                            // and stores it with setObject, which the cast below reads. It also
                            // calls the listener, so the caller is notified before the lists are
                            // rebuilt; the I_MYCHANNEL_REFRESHED broadcast at the end marks the
                            // point where they are ready.
                            checkResponse(response, JSRmsRoomShowMyListAllRes.class, listener);

                            // The block list is fetched here only to be logged.
                            List<ChannelObject> block_list = channelTable.getJoinBlockList();
                            for(ChannelObject blocked : block_list) {
                                Log.d(TAG, "blocked: " + blocked.getSid() + ", " + blocked.getNumber() + ", " + blocked.getTitle());
                            }

                            // The lists are cleared and refilled in place, so anyone holding the
                            // list from getmMyChannelList sees the new contents.
                            myChannels.clear();
                            myInvitedChannels.clear();
                            myOwnedChannels.clear();
                            myJoinedChannels.clear();

                            JSRmsRoomShowMyListAllRes res = (JSRmsRoomShowMyListAllRes) response.getObject();

                            // init invited channel list
                            if(res.getInviteRoomList() != null) {

                                for(JSRmsRoomListValue invited : res.getInviteRoomList()){

                                    // Every invited room is kept, tagged with local subtype 1, and
                                    // added to both the invited list and the combined list.
                                    ChannelObject channel = new ChannelObject();
                                    channel.setChannelListValue(invited);
                                    channel.setLocal_subtype(1);
                                    channel.setDisFreq(PTTUtil.getPttNumber(channel.getNumber()));

                                    myInvitedChannels.add(channel);
                                    myChannels.add(channel);
                                }
                            }

                            // init created channel list (status 3 is skipped)
                            if(res.getOwnerRoomList() != null) {

                                for (JSRmsRoomListValue created : res.getOwnerRoomList()) {

                                    ChannelObject channel = new ChannelObject();
                                    channel.setChannelListValue(created);
                                    // Rooms with status 3 are left out of the lists; the rooms
                                    // kept get subtype 2.
                                    if(channel.getStatus() != 3) {

                                        channel.setLocal_subtype(2);
                                        channel.setDisFreq(PTTUtil.getPttNumber(channel.getNumber()));

                                        myChannels.add(channel);
                                        myOwnedChannels.add(channel);
                                    }
                                }
                            }

                            // The table sync receives the server's whole owner list, including the
                            // status-3 rooms dropped above. When no owned room was kept, every
                            // created-room row is deleted instead.
                            if (myOwnedChannels.size() > 0) {

                                channelTable.syncCreatRoom(res.getOwnerRoomList());

                            } else {

                                channelTable.deleteCreateRoom();
                            }

                            // init joined channel list (status 3 or released rooms are skipped)
                            if(res.getJoinRoomList() != null) {

                                for(JSRmsRoomListValue joined : res.getJoinRoomList()){

                                    ChannelObject channel = new ChannelObject();
                                    channel.setChannelListValue(joined);

                                    // A joined room is kept only when its status is not 3 and
                                    // released is not 1; the rooms kept get subtype 3.
                                    if(joined.getRoomStatus() != 3
                                            && joined.getReleased() != 1) {

                                        channel.setLocal_subtype(3);
                                        channel.setDisFreq(PTTUtil.getPttNumber(channel.getNumber()));

                                        myChannels.add(channel);
                                        myJoinedChannels.add(channel);
                                    }
                                }
                            }

                            // Same rule as for owned rooms: the full server list is synced when
                            // any joined room was kept; otherwise the joined-room rows are
                            // deleted.
                            if (myJoinedChannels.size() > 0) {

                                channelTable.syncJoinRoom(res.getJoinRoomList());

                            } else {

                                channelTable.deleteJoinRoom();
                            }

                            // db insert
                            channelTable.insertChannelHistoryForServer((ArrayList)myChannels);

                            // Sorting happens after the database insert, so the insert sees the
                            // combined list in invited, owned, joined order.
                            sortMyChannels();
                            // Removes stored settings for sids that are no longer in the combined
                            // list and updates room numbers for the rest.
                            syncProperties(myChannels);

                            // broadcast channel event
                            PTTIntent.sendChannelEvent(context, CallDefine.CHANNEL_EVENT.I_MYCHANNEL_REFRESHED, -1L, "updateMyChannelList");
                        }
                    }
                }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * roomForceInvite
     */
    public void roomForceInvite(View view) {
        // Sends a force-invite for the configured force-PTT sid and shows a loading popup until
        // the response arrives.
        Log.d(TAG, "roomForceInvite");
        ALog.debug(this, "roomForceInvite() isPress=[%b]", isForcePressing);

        // Every path back through the listener clears this flag and hides the popup. That includes
        // a failed precheck or send, because checkReason calls the listener synchronously.
        if (isForcePressing == true) {
            return;
        }

        isForcePressing = true;

        LoadingPopupActivity.show(context, TAG);

        getInstance(context).channelForceInvite(
                settings.getForcePttSid(),
                new Listener() {

                    @Override
                    public void onResponse(HttpResponse resp) {
                        ALog.debug(TAG, "onResponse() code=[%d]", new Object[]{resp.getCode()});
                        isForcePressing = false;

                        LoadingPopupActivity.hide(context, TAG);

                        // checkResponse has already shown its own toast for a failure. Codes 402
                        // and 409 then add specific messages, any other code shows "Fail."
                        // followed by the code, and the view is deselected. On success the view is
                        // left as it is.
                        if (resp.isFAIL()) {
                            if (resp.getCode() == 402) {
                                PopupManager.getInstance(context).showToast(R.string.toast_force_auth_fail);
                            } else if (resp.getCode() == 409) {
                                PopupManager.getInstance(context).showToast(R.string.toast_force_ing);
                            } else {
                                PopupManager.getInstance(context).showToast("Fail." + resp.getCode());
                            }
                            view.setSelected(false);
                        }
                    }
                });
    }

    /**
     * HttpResponse
     */
    public final void checkResponse(HttpResponse resp, Class<?> dataType,
        Listener listener) {
        // Every failure is toasted here, even when there is no listener.
        if (resp.isFAIL()) {
            PopupManager.getInstance(context).showToastResp(resp);
        }
        if (listener == null) {
            return;
        }
        if (resp.isFAIL())
        {
            listener.onResponse(resp);
        } else
        {
            // On success with a dataType, the body is parsed and attached with setObject before
            // the listener runs. If parsing throws, the listener gets a fresh ERESPONSE response
            // instead. An exception thrown by the listener on success is caught and printed, while
            // one thrown on the failure branch above propagates to the caller.
            try {
                if (dataType != null) {
                    resp.setObject(JSUtil.json2Object(resp, dataType));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                listener.onResponse(new HttpResponse(EReason.ERESPONSE));
                return;
            }
            try {
                listener.onResponse(resp);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final int checkReason(int reason, Listener listener) {
        // 0 means no problem and is returned with no side effect. Any other code is toasted and
        // delivered to the listener as HttpResponse(reason), synchronously on the calling thread,
        // then returned so the caller can stop.
        if (reason != 0) {
            HttpResponse resp = new HttpResponse(reason);
            PopupManager.getInstance(context).showToastResp(resp);
            if (listener != null) {
                listener.onResponse(resp);
            }
        }
        return reason;
    }

    // /////////////////////////////////////////////////////////////////////////
    // REQUEST FUNCTION
    // /////////////////////////////////////////////////////////////////////////
    //

    /**
     * channelInvite
     */
    public void channelInvite(long sid,
        List<JSRmsMemberValue> members, Listener listener) {
        Log.v(TAG, "channelInvite()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // The member list is placed into the invite request as given.
        JSRmsChannelInviteReq req = new JSRmsChannelInviteReq(sid, members);
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsChannelInviteRes.class,
                        listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * channelBan
     */
    public void channelBan(long sid, List<JSUser> users,
        Listener listener) {
        Log.v(TAG, "channelBan()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // The users to ban go into the request as given; the response is parsed into
        // JSRmsChannelBanRes.
        JSRmsChannelBanReq req = new JSRmsChannelBanReq(sid, users);
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsChannelBanRes.class, listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * roomShow
     */
    public void channelShow(long sid, String roomNo, Listener listener) {
        Log.v(TAG, "channelShow() - sid: " + sid);
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsRoomShowRes.class, listener);
                }
            }, new JSRmsRoomShowReq(sid, roomNo)) == -1 ? EReason.ESEND
                : 0;
        checkReason(ret, listener);
    }

    /**
     * channelOpen
     */
    public void channelOpen(List<JSRmsMember> list, String roomNumber,
                            String title, String description, int status, int pttType, int maxMember, String password,
                            String content, int isImageEnable, String emergencyNumber1, String emergenctyNumber2,
                            String emergencyNumber3, String lastCallEnable, String defaultMode, Long sid, Listener listener) {
        Log.v(TAG, "channelOpen() - room_no: " + roomNumber);
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // The requester is the local user from settings, and the password is sent after
        // PTTUtil.encryptPassword has combined it with the room number.
        JSRmsRoomOpenReq req =
            new JSRmsRoomOpenReq(getLocalMember(), list, roomNumber, title, description, status, pttType
                , maxMember, PTTUtil.encryptPassword(roomNumber, password, "channelOpen"), content, isImageEnable, emergencyNumber1, emergenctyNumber2, emergencyNumber3,
                lastCallEnable, defaultMode, sid);
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsRoomOpenRes.class, listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    public void channelOpenByContacts(List<ContactObject> contatList, String roomNumber,
                                      String title, String description, int status, int pttType, int maxMember, String password,
                                      String content, int isImageEnable, String emergencyNumber1, String emergenctyNumber2,
                                      String emergencyNumber3, String lastCallEnable, String defaultMode, Long sid, Listener listener) {

        // Each contact becomes a member built from its E.164 number, id and nickname, in list
        // order; every other argument goes to channelOpen unchanged.
        List<JSRmsMember> list = new ArrayList<JSRmsMember>();
        for (ContactObject contact : contatList) {

            JSRmsMember m = new JSRmsMember(contact.getE164Number(), contact.getIUid(), contact.getNickName());
            list.add(m);
        }

        channelOpen(list, roomNumber, title, description, status, pttType, maxMember, password, content, isImageEnable, emergencyNumber1,
                emergenctyNumber2, emergencyNumber3, lastCallEnable, defaultMode, sid, listener);
    }

    public void channelOpenByChat(long sid, String topic, Listener listener) {

        Log.v(TAG, "channelOpenByChat() - sid: " + sid);

        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;

        // The local user is sent as the member opening the room from the chat.
        JSRmsRoomOpenByChatReq req = new JSRmsRoomOpenByChatReq(sid, topic, getLocalMember());

        int ret =
                (new RmsInvoker(context)).request(0, new HttpListener() {

                    @Override
                    public void onProgress(int type, int offset, int count) {
                    }

                    @Override
                    public void onResponse(int type, int reason,
                                           HttpResponse response) {
                        checkResponse(response, JSRmsRoomOpenByChatRes.class, listener);
                    }
                }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    public void sendSms(final String message, Listener listener) {

        // The single string is sent as the only entry of the phone-number list.
        List<String> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(message);

        sendSms(phoneNumbers, listener);
    }

    /**
     * sendSms
     */
    public void sendSms(final List<String> phoneNumbers, Listener listener) {

        Log.v(TAG, "sendSms()");

        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // The sender is settings.toLocalUser().
        JSRmsSendSmsReq req = new JSRmsSendSmsReq(settings.toLocalUser(), phoneNumbers);
        int ret =
                (new RmsInvoker(context)).request(0, new HttpListener() {

                    @Override
                    public void onProgress(int type, int offset, int count) {
                    }

                    @Override
                    public void onResponse(int type, int reason,
                                           HttpResponse response) {
                        checkResponse(response, JSRmsSendSmsRes.class, listener);
                    }
                }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * channelOpenEnableChk
     */
    public void channelOpenEnableChk(Listener listener) {
        Log.v(TAG, "channelOpenEnableChk()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // Only the local member is sent to ask whether a new channel may be opened.
        JSRmsRoomOpenEnableChkReq req =
            new JSRmsRoomOpenEnableChkReq(getLocalMember());
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsRoomOpenEnableChkRes.class,
                        listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * channelJoinStatus
     */
    public void channelJoinStatus(long sid, Listener listener) {
        Log.v(TAG, "channelJoinStatus()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // Asks about the local member's join status in the given sid.
        JSRmsRoomJoinStatusReq req =
            new JSRmsRoomJoinStatusReq(sid, getLocalMember());
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsRoomJoinStatusRes.class,
                        listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * channelClose
     */
    public void channelClose(long sid, Listener listener) {
        Log.v(TAG, "channelClose() - sid: " + sid);
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {
                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    // No response class is given, so the listener gets the raw response. On
                    // success, and after the listener has run, I_CHANNEL_REMOVED is broadcast and
                    // the cached lists are refreshed; that refresh is skipped when one is already
                    // running.
                    checkResponse(response, null, listener);
                    if (response.isSUCC()) {
                        PTTIntent.sendChannelEvent(context, CallDefine.CHANNEL_EVENT.I_CHANNEL_REMOVED, sid, "channelClose");
                        updateMyChannelList(null);
                    }
                }
            }, new JSRmsRoomCloseReq(sid, getLocalMember())) == -1 ? EReason.ESEND
                : 0;
        checkReason(ret, listener);
    }

    /**
     * channelClose
     */
    public void channelClose(ChannelObject channel, Listener listener) {
        Log.v(TAG, "channelClose_2() - sid: " + channel.getSid());
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {
                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    // Same flow as the sid overload, except that the removal broadcast also
                    // carries the channel title.
                    checkResponse(response, null, listener);
                    if (response.isSUCC()) {
                        PTTIntent.sendChannelEvent(context, CallDefine.CHANNEL_EVENT.I_CHANNEL_REMOVED, channel.getSid(), channel.getTitle(), "channelClose");
                        updateMyChannelList(null);
                    }
                }
            }, new JSRmsRoomCloseReq(channel.getSid(), getLocalMember())) == -1 ? EReason.ESEND
                : 0;
        checkReason(ret, listener);
    }

    /**
     * channelEdit
     */
    public void channelEdit(long sid, String roomNo, String title, int status,
        int pttType, String password, String content, int isImage,
        String emergencyNumber1, String emergencyNumber2,
        String emergencyNumber3, String lastCall, String defaultMode,
        Listener listener) {
        Log.v(TAG, "channelEdit() - sid: " + sid);
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // The password is encrypted with roomNo, as in channelOpen, and the response reaches the
        // listener unparsed.
        JSRmsRoomEditReq req =
            new JSRmsRoomEditReq(sid, getLocalMember(), title, status, pttType,
                PTTUtil.encryptPassword(roomNo, password, "channelEdit"), content, isImage,
                emergencyNumber1, emergencyNumber2, emergencyNumber3, lastCall,
                defaultMode);
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, null, listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * channelRelease
     */
    public void channelRelease(final long sid, final Listener listener) {
        Log.v(TAG, "channelRelease()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // Unlike the HTTP methods, this goes through SCFManager's session message. Its return
        // value is passed to checkReason as it is, without the -1 to ESEND mapping, and responses
        // do not go through checkResponse, so no failure toast is shown for them.
        int ret =
            SCFManager.getInstance(context).sendPTTRelease(sid,
                new MESSAGE.Listener() {

                    @Override
                    public void onResponse(FlowedMessage flowMsg) {

                        // A non-zero message result is passed on as the response code. On success
                        // the ack JSON is parsed, and its result code is put into the response
                        // together with the raw ack data; a parse failure gives ERESPONSE.
                        if (flowMsg.getResult() != 0) {
                            if (listener != null) {
                                listener.onResponse(new HttpResponse(flowMsg
                                    .getResult()));
                            }
                        }
                        else {
                            try {
                                JSScfChannelLeaveRes res =
                                    JSUtil.json2Object(flowMsg.getAck_data(),
                                        JSScfChannelLeaveRes.class);
                                if (listener != null) {
                                    listener.onResponse(new HttpResponse(
                                            flowMsg.getResult(),
                                            res.getResult().getCode(),
                                            flowMsg.getAck_data()));
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onResponse(new HttpResponse(EReason.ERESPONSE));
                                }
                            }
                        }
                    }
                });
        checkReason(ret, listener);
    }

    /**
     * channelEditEachStatus
     */
    public void channelEditEachStatus(long sid, Integer status, Integer liveCnt,
        Listener listener) {
        Log.v(TAG, "channelEditEachStatus() - sid: " + sid);
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // Only status and liveCnt are filled in; the two other request fields are sent as null.
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsRoomEachStatusRes.class,
                        listener);
                }
            }, new JSRmsRoomEachStatusReq(sid, null, null, status, liveCnt)) == -1 ? EReason.ESEND
                : 0;
        checkReason(ret, listener);
    }

    /**
     * channelForceInvite
     */
    public void channelForceInvite(long sid, Listener listener) {
        Log.v(TAG, "channelForceInvite() - sid: " + sid);
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        JSRmsRoomForceInviteReq req = new JSRmsRoomForceInviteReq(sid);
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsRoomForceInviteRes.class,
                        listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * channelBlock
     *
     * @param sid
     */
    public void channelBlock(final long sid, boolean isShowReleaseProgress, final Listener l) {

        // Releases the channel first. Only when the release succeeds is the channel marked locally
        // deleted in the channel table, removed from the cached lists and announced with
        // I_CHANNEL_REMOVED. A failure is passed to l and nothing local changes.
        Log.d(TAG, "channelBlock() - sid: " + sid);

        channelRelease(sid, new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse resp) {

                if (resp.isFAIL()) {

                    if (l != null) {
                        l.onResponse(resp);
                    }
                    return;
                }

                // mark as locally deleted in db
                ChannelObject channel = getMyChannel(sid, false);
                if (channel != null) {

                    channel.setLocalDeleted(1);
                    channelTable.updateChannel(channel);
                }

                // The lookup above has to come before this removal, because afterwards
                // getMyChannel would no longer find the sid in the combined list.
                removeChannel(sid);
                PTTIntent.sendChannelEvent(context, CallDefine.CHANNEL_EVENT.I_CHANNEL_REMOVED, sid, "channelBlock");

                if (l != null) {

                    l.onResponse(resp);
                }
            }
        });
    }

    public void channelUnblocked(final long sid) {

        Log.d(TAG, "channelUnblocked() - sid: " + sid);

        // Clears the local-deleted flag only for a channel still present in the combined list. It
        // neither contacts the server nor re-adds the channel to any list.
        ChannelObject channel = getMyChannel(sid, false);
        if (channel != null) {

            channel.setLocalDeleted(0);
            channelTable.updateChannel(channel);
        }
    }

    /**
     * channelVisible
     *
     * @param sid
     * @param isVisible
     */
    public void channelVisible(long sid, boolean isVisible, Listener listener) {
        Log.v(TAG, "channelVisible() - sid: " + sid + ", visible: " + isVisible);
        if (checkReason(Utils.checkCondition(context), listener) != 0) {
            return;
        }

        // The request's act_type selects the action: "room/show/visible" when isVisible is true,
        // "room/show/invisible" otherwise.
        String act_type = "room/show/invisible";

        if (isVisible) {

            act_type = "room/show/visible";
        }

        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, null, listener);
                }
            }, new JSRmsRoomShowVisibleReq(act_type, sid)) == -1 ? EReason.ESEND
                : 0;

        checkReason(ret, listener);
    }

    /**
     * roomNoReserve
     */
    public void reserveChannelNo(String no, Integer locYnf, Listener listener) {
        Log.v(TAG, "reserveChannelNo()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        JSRmsRoomNoReserveReq req = new JSRmsRoomNoReserveReq(no, locYnf);
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsRoomNoReserveReq.class,
                        listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * roomNoCheck
     */
    public void checkChannelNo(String no, Integer locYnf, Listener listener) {
        Log.v(TAG, "checkChannelNo()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        JSRmsRoomNoCheckReq req = new JSRmsRoomNoCheckReq(no, locYnf);
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsRoomNoCheckRes.class, listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * speakerStatus
     */
    public void speakerStatus(boolean isPeakerInit, long sid, List<JSUser> users,
        Integer uiMode, Listener listener) {
        Log.v(TAG, "speakerStatus()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // The path picks the action: "speaker/status/set/active" when isPeakerInit is true,
        // otherwise the inactive path.
        String muid =
            isPeakerInit ? "speaker/status/set/active"
                : "speaker/status/set/inactive";
        JSRmsSpeakerStatusReq req =
            new JSRmsSpeakerStatusReq(muid, sid, users, uiMode);
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsSpeakerStatusRes.class,
                        listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    /**
     * delegateOwner
     */
    public void delegateOwner(Long sid, Long owner_user_id, Listener listener) {

        Log.v(TAG, "delegateOwner()");

        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;

        // Hands ownership of sid to owner_user_id; the response is parsed into
        // JSRmsDelegateOwnerRes.
        JSRmsDelegateOwnerReq req = new JSRmsDelegateOwnerReq(sid, owner_user_id);
        int ret = (new RmsInvoker(context)).request(0, new HttpListener() {

            @Override
            public void onProgress(int type, int offset, int count) {
            }

            @Override
            public void onResponse(int type, int reason, HttpResponse response) {

                checkResponse(response, JSRmsDelegateOwnerRes.class, listener);
            }
        }, req) == -1 ? EReason.ESEND : 0;

        checkReason(ret, listener);
    }

    /**
     * detectFobiddenWord
     */
    public void detectFobiddenWord(String text, String[] words, Listener listener) {

        Log.v(TAG, "detectFobiddenWord()");

        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;

        // The text and the word list are sent as given, and the server's answer is parsed into
        // JSRmsDetectForbiddenWordRes.
        JSRmsDetectForbiddenWordReq req = new JSRmsDetectForbiddenWordReq(text, words);
        int ret = (new RmsInvoker(context)).request(0, new HttpListener() {

            @Override
            public void onProgress(int type, int offset, int count) {
            }

            @Override
            public void onResponse(int type, int reason, HttpResponse response) {

                checkResponse(response, JSRmsDetectForbiddenWordRes.class, listener);
            }
        }, req) == -1 ? EReason.ESEND : 0;

        checkReason(ret, listener);
    }

    /**
     * showNotice
     */
    public void showNotice(long sid, Listener listener) {

        Log.v(TAG, "showNotice()");

        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;

        JSRmsRoomShowNoticeReq req =
            new JSRmsRoomShowNoticeReq(sid);

        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                                       HttpResponse response) {

                    checkResponse(response, JSRmsRoomShowNoticeRes.class,
                            listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;

        checkReason(ret, listener);
    }

    /**
     * channelInviteBeforJoin
     */
    public void channelShowInviteBeforeJoin(Listener listener) {
        Log.v(TAG, "channelShowInviteBeforeJoin()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsRoomShowInviteRes.class,
                        listener);
                }
            }, new JSRmsRoomShowInviteReq(settings.toLocalUser())) == -1 ? EReason.ESEND
                : 0;
        checkReason(ret, listener);
    }

    /**
     * inviteAccept
     */
    public void inviteAccept(long sid, Listener listener) {

        // Accept and deny share inviteAnswer and differ only in the act_type path.
        inviteAnswer("room/status/event/answer/accept", sid, listener);

    }

    /**
     * inviteDeny
     */
    public void inviteDeny(long sid, Listener listener) {

        inviteAnswer("room/status/event/answer/deny", sid, listener);

    }

    /**
     * inviteAnswer
     */
    public void inviteAnswer(String act_type, long sid, Listener listener) {

        Log.v(TAG, "inviteAnswer()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;

        int ret =
                (new RmsInvoker(context)).request(0, new HttpListener() {

                    @Override
                    public void onProgress(int type, int offset, int count) {
                    }

                    @Override
                    public void onResponse(int type, int reason,
                                           HttpResponse response) {
                        checkResponse(response, JSRmsChannelInviteAnswerRes.class,
                                listener);
                    }
                }, new JSRmsChannelInviteAnswerReq(act_type, sid)) == -1 ? EReason.ESEND
                : 0;
        checkReason(ret, listener);
    }

    /**
     * callInvite
     */
    public void callInvite(long sid,
        List<JSRmsMember> members, Listener listener) {
        Log.v(TAG, "inviteMember()");
        if (checkReason(Utils.checkCondition(context), listener) != 0)
            return;
        // The invite is stamped with the current wall-clock time in milliseconds.
        JSRmsCallInviteReq req = new JSRmsCallInviteReq(sid, members, System.currentTimeMillis());
        int ret =
            (new RmsInvoker(context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason,
                    HttpResponse response) {
                    checkResponse(response, JSRmsCallInviteRes.class, listener);
                }
            }, req) == -1 ? EReason.ESEND : 0;
        checkReason(ret, listener);
    }

    public final JSRmsMember getLocalMember() {

        // A new member object is built on each call from the current settings, so changes to
        // settings show up in the next request.
        JSRmsMember member = new JSRmsMember();
        member.setMdn(settings.getLocalE164());
        member.setIuid(settings.getLocalId());
        member.setName(settings.getLocalName());

        return member;
    }

    // /////////////////////////////////////////////////////////////////////////
    // NEW FUNCTION
    // /////////////////////////////////////////////////////////////////////////
    //
    public void putSyncRequestDelay(final long sid, final SyncCompleteListener listener,
                                    final long delay, final String f) {
        Log.d(TAG, "putSyncRequestDelay() - f :" + f);
        // The handler is created on the main looper when it is absent, and is then shared with
        // postSyncTransDelayed.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Goes through getInstance rather than this; both give the same object once the
                // instance exists.
                getInstance(context).putSyncRequest(sid, listener);
            }
        }, delay);
    }

    public void putSyncRequest(long sid, SyncCompleteListener listener) {
        // Under the queue lock there are three outcomes. With no entry, a new content sync is
        // added and the thread is woken. An entry whose invokeTime is more than 30 000 ms old is
        // reset to ready and given this listener, and the earlier listener is dropped without
        // being called. Otherwise the request is refused and listener.onCompleted(true) runs at
        // once. For example, with an attempt started at 100 000, a put at 120 000 is refused and
        // one at 131 000 replaces the listener.
        Log.d(TAG, "putSyncRequest() - sid: " + sid);
        printSyncRequestList2("putSyncRequest");
        SyncRequest sync = null;
        long now = System.currentTimeMillis();
        synchronized (syncRequests) {
            sync = syncRequests.get(sid);
            if (sync == null) {
                sync = new SyncRequest(sid, listener);
                syncRequests.put(sid, sync);
                syncRequests.notifyAll();
                Log.d(TAG, "putSyncRequest() - sid: " + sid + ", ok!!");
                return;
            }
            else if (now - sync.getInvokeTime() > 30000L) {
                sync.setInvokeTime(0);
                sync.setListener(listener);
                Log.d(TAG, "putSyncRequest() - sid: " + sid + ", replaced!!");
                return;
            }
        }
        Log.d(TAG, "putSyncRequest() - sid: " + sid + ", already requested!!");
        if (listener != null) {
            listener.onCompleted(true);
        }
    }

    public void putSyncRequest(long sid, int type_req, SyncCompleteListener listener) {
        // Same three outcomes as above. type_req applies only when a new entry is created; a
        // replaced entry keeps the type it already had.
        Log.d(TAG, "putSyncRequest()_stt - sid: " + sid + ", sync_type:" + type_req);
        printSyncRequestList2("putSyncRequest()_stt");
        SyncRequest sync = null;
        long now = System.currentTimeMillis();
        synchronized (syncRequests) {
            sync = syncRequests.get(sid);
            if (sync == null) {
                sync = new SyncRequest(sid, type_req, listener);
                syncRequests.put(sid, sync);
                syncRequests.notifyAll();
                Log.d(TAG, "putSyncRequest()_new - sync_type:" + type_req
                    + ", sid: " + sid + ", ok!!");
                return;
            }
            else if (now - sync.getInvokeTime() > 30000L) {
                sync.setInvokeTime(0);
                sync.setListener(listener);
                Log.d(TAG, "putSyncRequest()_stt - sync_type:" + type_req
                    + ", sid: " + sid + ", replaced!!");
                return;
            }
        }
        Log.d(TAG, "putSyncRequest()_stt - sid: " + sid + ", already requested!!");
        if (listener != null) {
            listener.onCompleted(true);
        }
    }

    // requests are keyed by conference id
    public void putSyncTransRequest(long sid, long conf_id
            , String[] seq_list, SyncCompleteListener listener) {
        // Same three outcomes, but the queue key is conf_id, so transcription syncs for different
        // conferences in one room are queued side by side.
        Log.d(TAG, "putSyncTransRequest()" + conf_id);
        printSyncRequestList2("putSyncTransRequest");
        SyncRequest sync = null;
        long now = System.currentTimeMillis();
        synchronized (syncRequests) {
            sync = syncRequests.get(conf_id);
            if (sync == null) {
                sync = new SyncRequest(sid, conf_id, seq_list, SYNC_TYPE_CONFERENCE_TRANS, listener);

                syncRequests.put(conf_id, sync);
                syncRequests.notifyAll();
                Log.d(TAG, "putSyncTransRequest - conference_id: "
                    + conf_id + ", ok!!");
                return;
            }
            else if (now - sync.getInvokeTime() > 30000L) {
                sync.setInvokeTime(0);
                sync.setListener(listener);
                Log.d(TAG, "putSyncTransRequest - conference_id: "
                    + conf_id + ", replaced!!");
                return;
            }
        }
        Log.d(TAG, "putSyncTransRequest - conference_id: " + conf_id + ", already requested!!");
        if (listener != null) {
            listener.onCompleted(true);
        }
    }

    public final void processSyncRequests() {
        // Works on a snapshot so that doSyncRequest2 can add or remove entries. Entries with a
        // non-zero invokeTime are in flight and are skipped.
        List<SyncRequest> syncs = getSyncRequestList();
        for (SyncRequest t : syncs) {
            Log.d(TAG, "doSyncRequest() - " + t.toString());
            if (t.getInvokeTime() != 0) {
                continue;
            }
            doSyncRequest2(t);
        }
    }

    public void nextSyncRequest(long sid) {

        // Marks the entry ready again and wakes the thread, so the next page is fetched. tries is
        // not reset, so every page counts toward the cap of 36.
        Log.d(TAG, "nextSyncRequest() - sid: " + sid);

        printSyncRequestList2("nextSyncRequest");

        SyncRequest sync = null;
        synchronized (syncRequests) {
            sync = syncRequests.get(sid);
            if (sync != null) {

                sync.setInvokeTime(0);
                syncRequests.notifyAll();
            }
            else {
                Log.d(TAG, "nextSyncRequest() - sid: " + sid + ", not found");
            }
        }
    }

    public long getSyncListRequestTime() {

        return syncListRequestTime;
    }

    public List<SyncRequest> getSyncRequestList() {

        synchronized (syncRequests) {

            List<SyncRequest> out = new ArrayList<SyncRequest>();
            for (int i = 0; i < syncRequests.size(); i++) {
                SyncRequest sync = syncRequests.valueAt(i);
                out.add(sync);
            }

            return out;
        }
    }

    public final void printSyncRequestList2(String f) {
        // The count and the entries come from two separate snapshots, so they can differ if the
        // queue changes in between.
        List<SyncRequest> syncs = getSyncRequestList();
        Log.d(TAG, "printSyncRequestList() - f: " + f
            + ", size: " + syncs.size());
        for (SyncRequest t : getSyncRequestList()) {
            Log.d(TAG, "syncRequest: " + t.toString());
        }
    }

    public final void doSyncRequest2(final SyncRequest sync) {

        // Every pass, including every page, raises tries, so a content sync fetches at most 36
        // pages. With full pages of 300 that is 10 800 records; the 37th pass then drops the sync
        // with an error.
        if (sync.getTries() >= 36) {
            removeSyncRequest(sync.getSid(), true, "max tries");
            return;
        }
        // The channel row is used only when saving the fetched records below.
        ChannelObject channel = DatabaseManager.getInstance(mListenerContext).getChannel().getChannel(sync.getSid());
        TBL_ROOM room = RoomDBAPI.getRoom(sync.getSid());

        // A room missing from the database, or one never joined (join_sync_time 0), ends the sync
        // with an error.
        if (room == null) {
            removeSyncRequest(sync.getSid(), true, "!exist");
            return;
        }

        long first_join_time = room.join_sync_time;
        long last_sync_time = room.last_sync_time;

        if (first_join_time == 0) {
            removeSyncRequest(sync.getSid(), true, "!joined");
            return;
        }
        // When nothing has been synced yet, paging starts at the join time: a join time of 5 000
        // with a last sync time of 0 gives 5 000.
        if (last_sync_time == 0) {
            last_sync_time = first_join_time;
        }

        // Marks the request in flight before sending, so the thread skips it and duplicate puts
        // are refused for 30 s.
        sync.update();

        if(sync.getType_req() == SYNC_TYPE_CHANNEL_CONTENTS) {
            // Asks for up to 300 records starting from the later of the last sync time and the
            // join time.
            requestRecordListByPart(sync.getSid(), first_join_time, last_sync_time, new ChannelManager.Listener() {

                @Override
                public void onResponse(HttpResponse resp) {

                    try {
                        if(resp.isFAIL()) {

                            Log.v(TAG, "failed! - " + resp.toDisplay());

                            removeSyncRequest(sync.getSid(), true, "server error!");
                            return;
                        }

                        JSRmsRoomRecordListRes res = (JSRmsRoomRecordListRes) resp.getObject();
                        List<JSRmsRoomRecordListValue> records = res.getRecordList();

                        Log.v(TAG, "getRecordList! - " + (records == null ? 0 : records.size()));

                        int totalCount = res.getTotalCount();
                        int listCount = 0;
                        if (records != null && records.size() > 0) {
                            listCount = records.size();
                            // The records are saved with room.last_sync_time as read from the room
                            // row, not with the join-time substitute above.
                            ChatManager.getInstance(context).saveRecordInfo2ContentValue(
                                    context, sync.getSid(), channel, room.last_sync_time, false, records);
                            // Picks the record with the largest create time; on a tie, the first
                            // one seen is kept.
                            JSRmsRoomRecordListValue lastValue = null;
                            for (JSRmsRoomRecordListValue record : records) {
                                if (lastValue == null ||
                                        lastValue.getCreateTime() < record.getCreateTime()) {
                                    lastValue = record;
                                }
                            }

                            // True when the current call's channel is this sid.
                            boolean isMainChannel = CallManager.getInstance(context).getCall("doSyncRequest").getChannel().getSid() == sync.getSid();
                            Log.d(TAG, "isMainChannel: " + isMainChannel);
                            Log.d(TAG, "ptt_type: " + RoomDBAPI.getRoom(sync.getSid()).ptt_type);
                            if (lastValue != null) {
                                Log.d(TAG, "lastValue: " + lastValue.toString());
                            }

                            // update the room's last message when newer records arrived
                            if (lastValue != null
                                    && (RoomDBAPI.getRoom(sync.getSid()).last_time < lastValue.getCreateTime()
                                    || (isMainChannel && RoomDBAPI.getRoom(sync.getSid()).ptt_type < 1))) {
                                // The room's last message is rewritten when the newest record is
                                // newer than room.last_time or, for the main channel, whenever
                                // ptt_type is below 1. The type is the room's own mime_type only
                                // for the main channel with ptt_type -1; otherwise it is
                                // MIME_TYPE_TALK_AUDIO.
                                int type;
                                if (isMainChannel && RoomDBAPI.getRoom(sync.getSid()).ptt_type == -1) {
                                    type = RoomDBAPI.getRoom(sync.getSid()).mime_type;
                                }
                                else {
                                    type = TypeDef.MIME_TYPE_TALK_AUDIO;
                                }
                                RoomDBAPI.updateLastMessage(sync.getSid(), type,
                                        lastValue.getCreateTime(), type,
                                        ChatManager.getInstance(context).getMsgSenderName(lastValue.getMember()),
                                        context.getResources().getString(R.string.chatting_room_radio_message),
                                        lastValue.getLength(), "doSyncRequest()");

                                // sendBroadcast returns false when no receiver is registered for
                                // the action; that case is only logged.
                                Intent intent = new Intent("com.ti2.okitoki.action.UPDATE_HISTORY");
                                IntentUtil.show(TAG, "doSyncRequest() UPDATE_HISTORY", intent);
                                if(!LocalBroadcastManager.getInstance(context).sendBroadcast(intent)) {
                                    Log.w(TAG, "[ doSyncRequest ] sendBottomHideEvent() failed!");
                                }
                            }
                        }

                        Log.d(TAG, "totalCount: " + totalCount
                                + ", listCount: " + listCount);
                        // A zero total or an empty page ends the sync as a success (EOF).
                        // Otherwise nextSyncRequest re-queues it, and the next pass re-reads the
                        // room's times from the database. Any exception in this handler ends the
                        // sync with an error.
                        if (totalCount == 0 || listCount == 0) {

                            ChatManager.getInstance(context).updateMessage("chat");

                            removeSyncRequest(sync.getSid(), false, "EOF");

                            syncListRequestTime = 0;
                        }
                        else {
                            nextSyncRequest(sync.getSid());
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        removeSyncRequest(sync.getSid(), true, "EXCEPTION");
                    }
                }
            });
        }else if(sync.getType_req() == SYNC_TYPE_CONFERENCE_TRANS) {
            // STT
            requestRecordTransList(sync.getSid(), sync.getConference_id(), sync.getSeq_list(),  new ChannelManager.Listener() {

                @Override
                public void onResponse(HttpResponse resp) {

                    // A single request and response per conference. Each returned record updates
                    // its message through RoomDBAPI.updateSTTPTransMsg, and the entry is then
                    // removed under its conference id.
                    try {
                        if (resp.isFAIL()) {

                            Log.v(TAG, "showRecordTransList() failed! - " + resp.toDisplay());

                            removeSyncRequest(sync.getConference_id(), true, "server error!");
                            return;
                        }

                        JSRmsRoomRecordListRes res = (JSRmsRoomRecordListRes) resp.getObject();
                        List<JSRmsRoomRecordListValue> records = res.getRecordList();

                        int totalCount = res.getTotalCount();
                        int listCount = 0;
                        if (records != null && records.size() > 0) {

                            for(JSRmsRoomRecordListValue record : records) {

                                RoomDBAPI.updateSTTPTransMsg(sync.getSid(), record);
                            }
                        }

                        Log.d(TAG, "totalCount: " + totalCount + ", listCount: " + listCount);

                        if (records.size() > 0) {

                            ChatManager.getInstance(context).updateMessage("chat");
                        }

                        removeSyncRequest(sync.getConference_id(), false, "EOF");
                        syncListRequestTime = 0;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        removeSyncRequest(sync.getConference_id(), true, "EXCEPTION");
                    }
                }
            });
        }

    }

    /**
     * Deletes the entry and calls its listener on the calling thread while still holding the queue
     * lock. A listener that blocks therefore also blocks every put and the sync thread; a listener
     * that queues a new sync re-enters the same lock on the same thread. A missing key is only
     * logged.
     */
    public void removeSyncRequest(long sid, boolean isError, String reason) {
        Log.d(TAG, "removeSyncRequest() - sid: " + sid
            + ", error: " + isError + ", reason: " + reason);
        printSyncRequestList2("removeSyncRequest");
        SyncRequest sync = null;
        synchronized (syncRequests) {
            sync = syncRequests.get(sid);
            if (sync != null) {
                syncRequests.delete(sid);
                syncRequests.notifyAll();
                sync.onCompleted(isError);
                return;
            }
        }
        Log.d(TAG, "removeSyncRequest() - sid: " + sid
            + ", error: " + isError + "... not found!!");
    }

    public final void requestRecordListByPart(final long sid, final long ft, final long st
                                            , final Listener listener) {
        Log.v(TAG, "showRecordListByPart()");
        if (checkReason(Utils.checkCondition(context), listener)
            != 0) {
            return;
        }

        // Starts from the later of st and ft: ft 1 000 with st 500 gives 1 000.
        long last_st = st;
        if (st < ft) {
            last_st = ft;
        }
        // Each request asks for at most 300 records, always starting at offset 0.
        int x_part_cnt = 300;
        int x_start_from = 0;
        JSRmsRoomRecordListReq req = new JSRmsRoomRecordListReq(
                sid, last_st, x_start_from, x_part_cnt);
        Log.d(TAG, "showRecordListByPart : " + req.toString()
            + ", " + DateUtil.toFormatString(req.getFirstJoinTime()));
        int ret = (new RmsInvoker(context)).request(0, new HttpListener() {

            @Override
            public void onProgress(int type, int offset, int count) {
            }

            @Override
            public void onResponse(int type, int reason,
                                   HttpResponse resp) {
                checkResponse(resp, JSRmsRoomRecordListRes.class, listener);
            }
        }, req) == -1 ? EReason.ESEND
            : 0;

        checkReason(ret, listener);
    }

    public final void requestRecordTransList(final long sid, final long conference_id
        , final String[] seq_list, final Listener listener) {
        Log.v(TAG, "showRecordTransList()");
        if (checkReason(Utils.checkCondition(context), listener) != 0) {
            return;
        }

        int ret = 0;
        // Offset 0 and a page size of 300, however many sequence numbers are sent.
        JSRmsRoomRecordTransListReq req = new JSRmsRoomRecordTransListReq(sid
                , conference_id, seq_list, 0, 300);

        ret = (new RmsInvoker(context)).request(0, new HttpListener() {

            @Override
            public void onProgress(int type, int offset, int count) {
            }

            @Override
            public void onResponse(int type, int reason,
                                   HttpResponse resp) {
                checkResponse(resp, JSRmsRoomRecordListRes.class, listener);
            }
        }, req) == -1 ? EReason.ESEND
                : 0;

        checkReason(ret, listener);
    }

    public void syncTransListAll(long rid, boolean doRetry) {

        // Passes -1L as the conference to getRemainTransList, whereas syncTransListOne passes a
        // specific id; an empty result returns without posting anything.
        ALog.debug(this, "rid : " + rid + " , doRetry : " + doRetry);

        List<TBL_CHAT_DATA> toTranslationList = DatabaseManager.getInstance(context)
                .getChatData().getRemainTransList(rid, -1L);

        if(toTranslationList.size() <= 0) {

            ALog.debug(this, "NOTHING TO UPDATE");
            return;
        }

        HashMap<Long, ArrayList<String>> conferenceSeqMap = new HashMap<>();
        // conference id 별 순번 list를 구성한다
        for(TBL_CHAT_DATA chatData : toTranslationList) {
            // Groups sequence numbers by conference, keeping row order within each group: rows (7,
            // 1), (7, 2) and (9, 1) give {7: ["1", "2"], 9: ["1"]}.
            if(!conferenceSeqMap.containsKey(chatData.talk_conference)) {

                ArrayList<String> seqList = new ArrayList<>();
                conferenceSeqMap.put(chatData.talk_conference, seqList);
            }
            conferenceSeqMap.get(chatData.talk_conference).add(Integer.toString(chatData.talk_seq));
        }

        Iterator<Long> conferenceSeq = conferenceSeqMap.keySet().iterator();
        while (conferenceSeq.hasNext()) {
            // conference_id 별로 요청을 예약한다. 마지막 요청만 재시도 여부를 따른다.
            long conferenceId = conferenceSeq.next();
            // HashMap key order is not fixed, so which conference comes last, and is the only one
            // given doRetry, varies. Every group is posted with isRightAway false.
            postSyncTransDelayed(rid, conferenceId, toStringArray(conferenceSeqMap.get(conferenceId)), (!conferenceSeq.hasNext() && doRetry), false);
        }
    }

    public void syncTransListOne(long rid, long conferenceId, boolean doRetry) {

        // Same as syncTransListAll, but for a single conference, so it posts one task that carries
        // doRetry as given.
        ALog.debug(this, "rid : " + rid + " , conference_id : " + conferenceId + " , doRetry : " + doRetry);

        List<TBL_CHAT_DATA> toTranslationList = DatabaseManager.getInstance(context)
                .getChatData().getRemainTransList(rid, conferenceId);

        if(toTranslationList.size() <= 0) {

            ALog.debug(this, "NOTHING TO UPDATE");
            return;
        }

        ArrayList<String> sttIndexList = new ArrayList<String>();
        for(TBL_CHAT_DATA chatData : toTranslationList) {

            sttIndexList.add(Integer.toString(chatData.talk_seq));
        }

        postSyncTransDelayed(rid, conferenceId, toStringArray(sttIndexList), doRetry, false);
    }

    /**
     * Copies the strings in order; an empty list gives an empty array.
     */
    public final String[] toStringArray(ArrayList<String> seqList) {

        String[] out = new String[seqList.size()];
        for(int i = 0; i < seqList.size(); i++) {

            out[i] = seqList.get(i);
        }

        return out;
    }

    public final void postSyncTransDelayed(final long rid, final long conferenceId,
                                      final String[] seqList, final boolean doRetry, final boolean isRightAway) {

        // new Handler() binds to the calling thread's Looper and throws if that thread has none.
        // Once created, the handler and its looper are reused here and in putSyncRequestDelay.
        if(handler == null) {

            handler = new Handler();
        }

        // Every task waits a fixed 5 seconds (5000 ms), then queues a transcription sync request,
        // whose response is stored by the sync thread.
        handler.postDelayed(new com.ti2.okitoki.common.PutSyncTransTask(this, rid, conferenceId, seqList, doRetry, isRightAway),
                5000L);
    }

    /**
     * Delayed task that sends one transcription-list request for a conference. The manager is held
     * weakly, and if it has been collected, run does nothing.
     */
    private static class PutSyncTransTask implements Runnable {

        private long rid;
        private long conferenceId;
        private String[] seqList;
        private boolean doRetry;
        private boolean isRightAway;

        private WeakReference<ChannelManager> application;

        public PutSyncTransTask(ChannelManager application, long rid,
                                long conferenceId, String[] seqList, boolean doRetry, boolean isRightAway) {

            this.application = new WeakReference<>(application);

            this.rid = rid;
            this.conferenceId = conferenceId;
            this.seqList = seqList;
            this.doRetry = doRetry;
            this.isRightAway = isRightAway;
        }

        @Override
        public void run() {

            final ChannelManager manager = application.get();
            if (manager == null) {
                return;
            }

            ALog.debug(manager, " rid : " + rid + " conferenceId : " + conferenceId);

            ALog.debug(manager, "isRightAway : " + isRightAway);

            // A null or empty sequence list is rejected with only a log line.
            if(seqList == null || seqList.length <= 0) {

                Log.e(TAG, "IS NOT VALID REQUEST");
                return;
            }

            // If the precheck fails and doRetry is set, the task posts itself again for another 5
            // s, repeating until the precheck passes; without doRetry it is dropped. checkReason
            // with a null listener still shows its toast on every failed try.
            if (manager.checkReason(Utils.checkCondition(manager.context), null)
                    != 0) {

                // retry later when the condition check fails
                if(doRetry) {

                    manager.postSyncTransDelayed(rid, conferenceId, seqList, doRetry, isRightAway);
                } else {

                    Log.e(TAG, "IS NOT VALID REQUEST");
                }

                return;
            }

            // The page size equals the number of sequence numbers: 4 numbers ask for 4 records
            // from offset 0.
            JSRmsRoomRecordTransListReq req = new JSRmsRoomRecordTransListReq(rid,
                    conferenceId, seqList, 0, seqList.length);

            int ret = (new RmsInvoker(manager.context)).request(0, new HttpListener() {

                @Override
                public void onProgress(int type, int offset, int count) {
                }

                @Override
                public void onResponse(int type, int reason, HttpResponse resp) {
                    // With no listener, checkResponse only toasts a failure and parses a success
                    // into the response.
                    manager.checkResponse(resp, JSRmsRoomRecordListRes.class, null);
                }
            }, req) == -1 ? EReason.ESEND
                    : 0;

            manager.checkReason(ret, null);
        }
    }

    public void updateMyChannelList(final Listener listener) {

        // The flag is cleared in the wrapper before the caller's listener runs. It is also cleared
        // when the precheck or the send fails, because checkReason calls the wrapper
        // synchronously.
        if(isUpdatingMyChannels) {

            Log.w(TAG, "updateMyChannelList() - Already running!!");

            if(listener != null) {

                listener.onResponse(new HttpResponse(12));
            }
        } else {

            Log.w(TAG, "updateMyChannelList() - Run...");
            isUpdatingMyChannels = true;

            channelShowMylistAll(new Listener() {
                @Override
                public void onResponse(HttpResponse resp) {

                    isUpdatingMyChannels = false;

                    if(listener != null) {

                        listener.onResponse(resp);
                    }
                }
            }, "updateMyChannelList");
        }
    }

    public synchronized void updateSeekChannelList(String number, final int sort, final Listener listener) {

        // The method is synchronized only around this check-and-set; the response arrives later
        // and clears the flag in its own listener.
        if(isUpdatingSeekChannels) {

            Log.w(TAG, "updateSeekChannelList() - Already running!!");

            if(listener != null) {

                listener.onResponse(new HttpResponse(12));
            }
        } else {

            Log.w(TAG, "updateSeekChannelList() - Run...");
            isUpdatingSeekChannels = true;

            // empty or all-zero number means the full list
            if(number == null || number.length() == 0 || number.equals("000000")) {

                number = "900000";
            }
            // Requests page -1 with 10 records, passing sort as the seek type.
            channelSeek(number,
                    sort,
                    -1, 10,
                    new Listener() {
                        @Override
                        public void onResponse(HttpResponse resp) {

                            isUpdatingSeekChannels = false;

                            if (resp.isFAIL()) {

                                PopupManager.getInstance(context).showToast("channelSeek: " + resp.toDisplay());

                                if (listener != null) {

                                    listener.onResponse(resp);
                                }

                                return;
                            }

                            // The list is replaced only on success, so a failure keeps the
                            // previous results. The caller's listener runs after the list has been
                            // rebuilt and sorted, unlike in channelShowMylistAll.
                            seekChannels.clear();

                            JSRmsChannelSeekRes body = (JSRmsChannelSeekRes) resp.getObject();

                            for (JSRmsRoomScanValue item : body.getChannelList()) {

                                ChannelObject channel = new ChannelObject();
                                channel.setChannelScanValue(item);

                                seekChannels.add(channel);
                            }

                            sortSeekChannels();

                            if (listener != null) {

                                listener.onResponse(resp);
                            }
                        }
                    });
        }
    }

    public void showRecordList(long sid, long firstJoinTime, int start, int records,
        Listener listener) {
        // One explicit page: start and records are sent as given, counted from firstJoinTime.
        Log.v(TAG, "showRecordList()");
        if (checkReason(Utils.checkCondition(context), listener)
            != 0) {
            return;
        }

        RmsInvoker invoker = new RmsInvoker(context);
        JSRmsRoomRecordListReq req = new JSRmsRoomRecordListReq(
                sid, firstJoinTime, start, records);
        Log.d(TAG, "showRecordList : " + req.toString()
            + ", " + DateUtil.toFormatString(req.getFirstJoinTime()));
        int ret = invoker.request(0, new HttpListener() {

            @Override
            public void onProgress(int type, int offset, int count) {
            }

            @Override
            public void onResponse(int type, int reason,
                                   HttpResponse resp) {
                checkResponse(resp, JSRmsRoomRecordListRes.class, listener);
            }
        }, req) == -1 ? EReason.ESEND
            : 0;

        checkReason(ret, listener);
    }

    public void showRecordListByPart(Context context, long sid, long fis, long sis
        , ChannelManager.Listener listener) {
        // Returns without calling the listener when the room is missing, and also after opening
        // RoomActivity when neither time is set.
        Log.v(TAG, "showRecordListByPart()");
        if (checkReason(Utils.checkCondition(this.context), listener)
            != 0) {
            return;
        }

        getChannel(sid);

        TBL_ROOM room = RoomDBAPI.getRoom(sid);
        if(room == null) {

            return;
        }

        // Uses the later of the two times: fis 2 000 with sis 0 gives 2 000. When both are 0, the
        // room screen is opened with data_rid instead of sending a request.
        long last_st = Math.max(fis, sis);

        // nothing synced yet: open the room screen instead
        if(last_st == 0) {

            Intent intent = new Intent(this.context, RoomActivity.class);
            intent.putExtra("data_rid", sid);
            // The activity is started with the context argument, while the intent is built with
            // the manager's context.
            context.startActivity(intent);
            return;
        }

        int x_part_cnt = 300;
        int x_start_from = 0;
        JSRmsRoomRecordListReq req = new JSRmsRoomRecordListReq(
                sid, last_st, x_start_from, x_part_cnt);
        Log.d(TAG, "showRecordListByPart : " + req.toString()
            + ", " + DateUtil.toFormatString(req.getFirstJoinTime()));
        int ret = (new RmsInvoker(this.context)).request(0, new HttpListener() {

            @Override
            public void onProgress(int type, int offset, int count) {
            }

            @Override
            public void onResponse(int type, int reason,
                                   HttpResponse resp) {
                checkResponse(resp, JSRmsRoomRecordListRes.class, listener);
            }
        }, req) == -1 ? EReason.ESEND
            : 0;

        checkReason(ret, listener);
    }

    public void showRecordSyncList(long sid, long fis, long sis
        , Listener listener) {
        Log.v(TAG, "showRecordSyncList()");
        if (checkReason(Utils.checkCondition(context), listener)
            != 0) {
            return;
        }

        RmsInvoker invoker = new RmsInvoker(context);
        // Both times are sent as given, with no max or zero check as in the paged methods.
        JSRmsRoomRecordSyncListReq req =
            new JSRmsRoomRecordSyncListReq(sid, fis, sis);
        Log.d(TAG, "showRecordSyncList : " + req.toString() + ", "
            + DateUtil.toFormatString(req
            .getFirstJoinTime()) + ", " +
            DateUtil.toFormatString(req
                .getLastSyncTime()));
        int ret = invoker.request(0, new HttpListener() {

            @Override
            public void onProgress(int type, int offset, int count) {
            }

            @Override
            public void onResponse(int type, int reason,
                                   HttpResponse resp) {
                checkResponse(resp, JSRmsRoomRecordSyncListRes.class, listener);
            }
        }, req) == -1 ? EReason.ESEND
            : 0;

        checkReason(ret, listener);
    }

    public void showSTTOrgMsgListBySid(long sid, List<String> seqList
        , ChannelManager.Listener listener) {
        Log.v(TAG, "showSTTOrgMsgListBySid()");
        if (checkReason(Utils.checkCondition(context), listener)
            != 0) {
            return;
        }

        // Validation runs after the precheck. An invalid argument returns with only a log line,
        // and the listener is never called.
        if(sid == 0 || seqList == null || seqList.size() == 0) {

            // invalid parameter return
            Log.e(TAG, "showSTTOrgMsgListBySid() invalid Parameter");
            return;
        }

        RmsInvoker invoker = new RmsInvoker(context);
        JSRmsRoomShowSTTConvertMsgReq req = new JSRmsRoomShowSTTConvertMsgReq(sid, seqList);
        // The content type is set on the request before it is sent.
        req.setContentType("stt/request/text");
        Log.d(TAG, "showSTTOrgMsgListByPart : " + req.toString());
        int ret = invoker.request(0, new HttpListener() {

            @Override
            public void onProgress(int type, int offset, int count) {
            }

            @Override
            public void onResponse(int type, int reason,
                                   HttpResponse resp) {
                checkResponse(resp, JSRmsRoomSTTListRes.class, listener);
            }
        }, req) == -1 ? EReason.ESEND
            : 0;

        checkReason(ret, listener);
    }

    /**
     * This blocks until a put, next or remove call sends notifyAll, unless an entry is already
     * ready, so the thread processes whatever is ready after every wake-up. An interrupt is logged
     * and the loop carries on.
     */
    public void waitSyncRequest() {
        Log.d(TAG, "waitSyncRequest()");
        synchronized (syncRequests) {
            try {
                boolean ready = false;
                for (int i = 0; i < syncRequests.size(); i++) {
                    if (syncRequests.valueAt(i).getInvokeTime() == 0) {
                        ready = true;
                    }
                }
                // wait() releases the queue lock while blocked, so put and remove calls can
                // proceed and wake the thread.
                if (!ready) {
                    syncRequests.wait();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Orders by number with String.compareTo, which compares character by character, so "100"
     * sorts before "99". A null number compares equal to any other channel. Collections.sort is
     * stable, so equal entries keep their invited, owned, joined order.
     */
    public final void sortMyChannels() {
        Collator collator = Collator.getInstance(Locale.KOREA);

        Comparator<ChannelObject> comp = new Comparator<ChannelObject>() {
            @Override
            public int compare(ChannelObject obj1, ChannelObject obj2) {
                int ret = 0;
                if (obj1.getNumber() != null && obj2.getNumber() != null) {
                    ret = obj1.getNumber().compareTo(obj2.getNumber());
                }
                return ret;
            }
        };
        Collections.sort(myChannels, comp);
    }

    /**
     * Same ordering rule as sortMyChannels, applied to the seek results.
     */
    public final void sortSeekChannels() {
        Collator collator = Collator.getInstance(Locale.KOREA);

        Comparator<ChannelObject> comp = new Comparator<ChannelObject>() {
            @Override
            public int compare(ChannelObject obj1, ChannelObject obj2) {
                int ret = 0;
                if (obj1.getNumber() != null && obj2.getNumber() != null) {
                    ret = obj1.getNumber().compareTo(obj2.getNumber());
                }
                return ret;
            }
        };
        Collections.sort(seekChannels, comp);
    }

}
