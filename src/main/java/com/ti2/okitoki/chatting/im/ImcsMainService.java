/*
 * Sends queued outgoing chat messages: onOutgoing reads the outgoing table and skips rows that are
 * in transfer or failed. It marks rows past the retry limit as failed, builds a JSImcsData payload
 * from each remaining row's chat record with buildChatData, and hands it to sendData. sendData
 * passes the payload to ChatManager, and the response listener updates the room's last message and
 * forwards a ChatEvent. When the device is offline, each row from the offline query goes through
 * failOutgoing instead. onCreate must run first, because buildChatData and sendData read
 * apiSettings.
 */
package com.ti2.okitoki.chatting.im;

import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.NetworkUtil;
import com.ti2.mvp.proto.model.session.FlowedMessage;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.ContactsManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.data.ChatEvent;
import com.ti2.okitoki.database.RoomDBAPI;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_OUTGOING;
import com.ti2.okitoki.proto.session.scf.json.imcs.JSImcsData;
import com.ti2.okitoki.proto.session.scf.message.SCF_DATA_REQ;

import java.util.List;

/**
 * 채팅 발신 메시지 처리 서비스
 */
public class ImcsMainService extends ChattingBaseService {
    /**
     * Used as the tag for every log line in this service.
     */
    public static final String logTag = ImcsMainService.class.getSimpleName();

    //------------------------------------------------------------------------
    // Defines.
    //------------------------------------------------------------------------
    public final int msgType34     = 34;

    /**
     * These final ints have constant initializers, so they are constant variables and can serve as
     * case labels, as msgType1 and msgType4 do in the switches below.
     */
    public final int msgType1      = 1;
    public final int msgType3      = 3;
    public final int msgType4      = 4;
    public final int msgType5      = 5;
    public final int msgType6      = 6;
    public final int msgType9      = 9;
    public final int msgType10     = 10;

    public final int msgType12     = 12;

    public final int msgType15     = 15;
    public final int msgType17     = 17;
    public final int msgType18     = 18;
    public final int msgType21     = 21;
    public final int msgType22     = 22;
    public final int msgType23     = 23;

    public final int msgType24     = 24;
    public final int msgType25     = 25;

    public final int msgType35     = 35;
    //------------------------------------------------------------------------
    // Members.
    //------------------------------------------------------------------------
    // Local id.
    public long localId = 0;

    // Local E.164 number.
    public String localE164 = null;

    // Nick name.
    public String nickname = null;

    // Status message.
    public String statusMessage = null;

    // image thumnail url
    public String thumbUrl = null;

    // image l url
    public String imageUrl = null;

    // API settings.
    public PTTSettings apiSettings = null;

    //------------------------------------------------------------------------
    // Constructors.
    //------------------------------------------------------------------------

    public ImcsMainService() {
    }

    //------------------------------------------------------------------------
    // Overrides Service.
    //------------------------------------------------------------------------

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(logTag, "onBind");

        // Returning null means clients cannot bind to this service; it only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(logTag, "ImcsMainService onCreate");
        // The profile fields below are copied once here. buildChatData reads the profile from
        // apiSettings directly rather than from these copies.
        apiSettings = ChattingStorage.getInstance().getApiSettings();
        localId     = apiSettings.getLocalId();
        localE164   = apiSettings.getLocalE164();
        nickname    = apiSettings.getNickname();
        statusMessage   = apiSettings.getStatusMessage();
        thumbUrl        = apiSettings.getThumbUrl();
        imageUrl       = apiSettings.getImageUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(logTag, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "onStartCommand");
        // The restart behavior is whatever the base class returns.
        return super.onStartCommand(intent, flags, startId);
    }

    //------------------------------------------------------------------------
    // Override ChattingBaseService.
    //------------------------------------------------------------------------

    @Override
    public int onSize() {
        // Counts every row that is not in the failed state, including rows already in transfer.
        // For example, rows with statuses none, transfer and failed give a size of 2.
        List<TBL_OUTGOING> lists = queryOutgoing();
        int size = 0;
        if (lists != null) {
            int realSize = lists.size();
            for (int i = 0; i < realSize; i++) {
                if (lists.get(i).status != OUTGOING_STATUS_TRANSFER_FAILED) {
                    size++;
                }
            }
        }
        return size;
    }

    @Override
    public void onOutgoing() {
        try {
            List<TBL_OUTGOING> lists = queryOutgoing();

            // With a null or empty list nothing happens, whether or not the device is online.
            if (lists != null && lists.size() != 0) {
                // The offline path discards the online list and uses queryOutgoingOffline, whose
                // type set differs: it adds 128 and 80 and omits 33.
                if (!NetworkUtil.isOnline(context)) {
                    Log.d(logTag, "outgoing : do not connected network.");

                    // 오프라인 전송용 리스트 추출.
                    lists = queryOutgoingOffline();

                    int size = lists.size();
                    for (int i = 0; i < size; i++) {
                        // failOutgoing skips rows that are already failed, so only pending or
                        // in-transfer rows get their retry count raised here.
                        failOutgoing(lists.get(i));
                    }
                    // While offline no send is attempted; rows wait for a later onOutgoing call
                    // once they are back in the none state.
                    return;
                }

                // A row is marked in transfer before sendData runs. A later pass skips it because
                // of the transfer check, so one row is not sent twice while its response is
                // pending.
                for (int i = 0, realSize = lists.size(); i < realSize; i++) {
                    // 전송처리..
                    TBL_OUTGOING data = lists.get(i);

                    // 상태값이 처리중(1)이거나 에러(5)인 것은 제외한다.
                    if (data.status == OUTGOING_STATUS_TRANSFER) {
                        continue;
                    } else if (data.status == OUTGOING_STATUS_TRANSFER_FAILED) {
                        continue;
                    }

                    // 재시도 카운트가 넘어간 경우 '에러' 상태값으로 변경하여 처리한다.
                    // NOTE: SC(재전송) 체크함!!..
                    if (data.retry >= RETRY_MAX) {
                        // Past the retry limit, the outgoing row becomes failed and the chat row
                        // gets state "SC". A REFRESH broadcast to "room_activity" then lets the
                        // room screen redraw, and the row is not sent.
                        updateOutgoingDataState(data.did,
                                OUTGOING_STATUS_TRANSFER_FAILED);
                        updateChatDataState(data.did,
                                "SC");

                        Intent resendIntent = new Intent("room_activity");
                        resendIntent.putExtra("message_type",
                                RoomActivity.Broadcast.Type.REFRESH);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(resendIntent);
                        continue;
                    }

                    // 수신, 전송 데이터를 만든다.
                    JSImcsData json = buildChatData(data.did);
                    // buildChatData never returns null, so a missing chat row is checked here
                    // directly and its outgoing row is removed.
                    TBL_CHAT_DATA chatRow = new TBL_CHAT_DATA(true);
                    chatRow._id = data.did;
                    // A missing chat row removes the outgoing row for good instead of counting a
                    // retry.
                    if (json == null || chatRow.select1() == null) {
                        deleteOutgoingData(data.did);
                        continue;
                    }

                    // Chat 타입에 따라 jsonStr Data는 다를수 있다.
                    switch (data.mime_type) {
                        // Of all these cases, only types 4 and 2 change the payload. The others
                        // and the default just fall through to the send.
                        case msgType1:
                        case 2:
                        case msgType4:
                        case 33:
                        case 38:

                        case 8:
                        case 16:
                        case 256:
                        case 512:
                        case 1024:
                        case 2048:
                        case 4096:
                        case 8388608:
                        case 23068672:
                        case 1048576:
                        case 4194304:
                        case 32768:
                            if (data.mime_type == msgType4 || data.mime_type == 2) {
                                // The outgoing row's temp string replaces the photo set's JSON
                                // only when both exist; otherwise the photo set built from the
                                // chat row is kept.
                                if (json.getPhotoSet() != null && data.temp != null) {
                                    json.getPhotoSet().setJsonStr(data.temp);
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    // 상태값을 '처리중' 처리한다.
                    updateOutgoingDataState(data.did, OUTGOING_STATUS_TRANSFER);

                    // 데이터를 전송한다.
                    sendData(data.rid, data.mime_type, data.did, (Object) json);
                } // End.
            }
        } catch (Exception e) {
            // An exception ends the whole pass. Later rows wait for the next onOutgoing call, and
            // a row already set to in transfer stays in that state.
            e.printStackTrace();
        }
    }

    /**
     * Incoming intents are ignored by this service.
     */
    @Override
    public void onRecv(Intent intent) {
    }

    /**
     * onSize and onOutgoing both use this type set, so a type missing here is neither counted nor
     * sent.
     */
    public final List<TBL_OUTGOING> queryOutgoing() {
        TBL_OUTGOING outgoing = new TBL_OUTGOING(true);

        int[] searchTypes = new int[] {
                33,
                msgType1,               // 텍스트 메시지
                32,                     // 파일 전송
                2,                      // 공유 사진
                msgType4,               // 공유 사진 + 텍스트
                8,                      // 일정 메시지
                256,                    // 연락처 공유
                8388608,                // 일정 공유
                32768,                  // 이모티콘 전송
                16,                     // 스티커
                512,                    // 앨범 전송
                1024,                   // 앨범 공유
                2048,                   // 선물 전송
                4096,                   // 긴급 메시지
                1048576,                // 리얼타임 위치공유
                4194304,                // 장소 공유
                38,
                23068672                // 플러스 플랜
        };
        return outgoing.get(searchTypes);
    }


    /**
     * Used only when the device is offline, to choose which rows failOutgoing processes.
     */
    public final List<TBL_OUTGOING> queryOutgoingOffline() {
        TBL_OUTGOING outgoing = new TBL_OUTGOING(true);

        int[] searchTypes = new int[] {
                msgType1,               // 텍스트 메시지
                32,                     // 파일 전송
                2,                      // 공유 사진
                msgType4,               // 공유 사진 + 텍스트
                128,                    // 공유 사진
                8,                      // 일정 메시지
                256,                    // 연락처 공유
                8388608,                // 일정 공유
                32768,                  // 이모티콘 전송
                16,                     // 스티커
                512,                    // 앨범 전송
                1024,                   // 앨범 공유
                2048,                   // 선물 전송
                4096,                   // 긴급 메시지
                1048576,                // 리얼타임 위치공유
                4194304,                // 장소 공유
                38,
                23068672,               // 플러스 플랜
                80
        };
        return outgoing.get(searchTypes);
    }


    /**
     * Raises the stored retry count and puts the row back in the none state so a later online pass
     * can resend it. The limit check reads data.retry as it was loaded, not the newly raised
     * count. For example, a row loaded with retry one below RETRY_MAX is raised but stays in the
     * none state on this call.
     */
    public final void failOutgoing(TBL_OUTGOING data) {
        if (data.status != OUTGOING_STATUS_TRANSFER_FAILED) {
            // 재시도 카운트 & 상태 값 변경
            updateOutgoingRetryCount(data.did);
            updateOutgoingDataFailState(data.did,
                    OUTGOING_STATUS_NONE);

            // 재시도 카운트가 넘어간 경우 '에러' 상태값으로 변경하여 처리한다.
            if (data.retry >= RETRY_MAX) {
                updateOutgoingDataState(data.did,
                        OUTGOING_STATUS_TRANSFER_FAILED);
                updateChatDataState(data.did,
                        "SC");

                Intent resendIntent = new Intent("room_activity");
                resendIntent.putExtra("message_type",
                        RoomActivity.Broadcast.Type.REFRESH);
                LocalBroadcastManager.getInstance(context).sendBroadcast(resendIntent);
            }
        }
    }

    /**
     * Looks up the chat row by did and fills a JSImcsData with its common fields, its data columns
     * and the local profile from apiSettings, then adds fields that depend on mime_type.
     */
    public final JSImcsData buildChatData(String did) {

        JSImcsData json = null;
        TBL_CHAT_DATA chatData = new TBL_CHAT_DATA(true);
        chatData._id = did;
        chatData = chatData.select1();
        if (chatData != null) {
            // Every type gets all the data columns here; the switch below only adds or overrides
            // type-specific values.
            json = new JSImcsData(chatData.gid, chatData.rid, chatData.iuid, chatData._id, chatData.mime_type, chatData.timestamp)
                    .setText(chatData.data2)
                    .setAlbum(chatData.data3)
                    .setEmoticon(chatData.data1)
                    .setPhoto(chatData.data5)
                    .setThumbnail(chatData.data7)
                    .setSchedule(chatData.data4)
                    .setExpansion(chatData.data9)
                    .setContactInfo(chatData.data6)
                    .setEmergency(chatData.data10)
                    .setGift(chatData.data11)
                    .setMediaType(chatData.media_type)
                    .setProfileSet(apiSettings.getLocalNo(), apiSettings.getNickName(), "", apiSettings.getThumbUrl(), apiSettings.getImageUrl(), apiSettings.getLocalName(), apiSettings.getPicType(), apiSettings.getDefaultImageNum())
                    .setPhoto_width(chatData.photo_width)
                    .setPhoto_height(chatData.photo_height);

            switch (chatData.mime_type) {
                case msgType4:
                case 2:
                    long _id = chatData.pid;
                    String _title = chatData.title;
                    int _mediaType = chatData.media_type;
                    long _time = chatData.content_date;
                    double _latitude = chatData.latitude;
                    double _longitude = chatData.longitude;
                    String _address = chatData.address_info;
                    String subAddr = chatData.address_info2;
                    // cs:콘텐츠 서버 , pgs: 파일전송 서버
                    String type = "cs";
                    // Only an exact "Y" selects "pgs"; null or any other value keeps "cs".
                    if ((chatData.upload_yn != null) && chatData.upload_yn.equals("Y")) {
                        type = "pgs";
                    }

                    // Photo types 4 and 2 carry the full photo set, including location and
                    // address, plus the content id.
                    json.setPhotoSet(_id, _title, _mediaType, _time, _latitude, _longitude, _address, subAddr, type);

                    long _cid = chatData.cid;
                    json.setContentId(_cid);
                    break;
                // Types 256, 8 and 8388608 send sid as a schedule id, while type 16 sends the same
                // column as a sticker id.
                case 256:
                case 8:
                case 8388608:
                    json.setScheduleId(chatData.sid);
                    break;
                case 16:
                    json.setStickerId(chatData.sid);
                    break;
                case 38:
                    json.setText(chatData.data2);
                    json.setContactInfo(chatData.data6);
                    break;
                case 32768:
                    break;
                case 512:
                    break;
                case 1024:
                    break;
                case 2048:
                    json.setGiftName(chatData.gift_name);
                    break;
                // Type 4194304 carries the place as coordinates, POI name and the first address
                // column.
                case 4194304:
                    json.setLatitude(chatData.latitude);
                    json.setLongitude(chatData.longitude);
                    json.setPoiName(chatData.poi_name);
                    json.setAddress(chatData.address_info);
                    break;
                case 4096:
                    // 최대 글자 수를 넘는 텍스트는 잘라서 보낸다.
                    if (chatData.data2.length() > TBL_CHAT_DATA.MAX_TEXT_LEN) {
                        json.setText(chatData.data2.substring(0, TBL_CHAT_DATA.MAX_TEXT_LEN));
                    }
                    break;
                case 23068672:
                    break;
                case 1048576:
                case msgType1:
                case 33:
                default:
                    break;
            }
        } else {
            // A missing chat row yields an empty JSImcsData rather than null.
            json = new JSImcsData();
        }
        return json;
    }

    /**
     * 채팅 보내기
     * @param rid               Room ID.
     * @param TID               Type.
     */
     public void sendData(final long rid, final int TID, final String did, Object imcsData) {
        try {
            boolean fromOnOff = true;  //  on off chat 알기위한 변수.
            long ROOM_ID = rid;
            // For a default room, a negative id is made positive before sending. For example, rid
            // -12 sends with room id 12, and the listener later updates the last message with -12.
            if (RoomDBAPI.checkDefaultRoom(rid)) {
                fromOnOff = false;
                if (ROOM_ID < 0) ROOM_ID = ROOM_ID * -1;
            }
            // Only the types that onOutgoing prepares are sent. Any other TID returns with no
            // request, and no listener runs.
            switch (TID) {
                case msgType1:
                case 33:
                case 38:
                case msgType4:
                case 4194304:
                case 2:
                case 8:
                case 16:
                case 256:
                case 512:
                case 1024:
                case 2048:
                case 4096:
                case 8388608:
                case 23068672:
                case 1048576:
                case 32768:
                    // Every accepted type is sent as plain text, with the full JSImcsData attached
                    // alongside its text.
                    Log.d(logTag, "send plain text : " + ((JSImcsData) imcsData).getText());
                    // Copies into final locals so the anonymous listener can read them after
                    // sendData returns.
                    final boolean finalFromOnOff = fromOnOff;
                    final long finalRoomId = ROOM_ID;

                    // imcsData must be a JSImcsData. Any other type throws ClassCastException, which
                    // the outer catch logs.
                    ChatManager.getInstance((apiSettings.getContext())).sendPlainText(fromOnOff, ROOM_ID, did, ((JSImcsData) imcsData).getText(), (JSImcsData) imcsData, new MESSAGE.Listener() {
                        @Override
                        public void onResponse(FlowedMessage msgFlowed) {
                            try {
                                // If the response message is not an SCF_DATA_REQ, this cast throws
                                // and the inner catch skips the room and event updates.
                                SCF_DATA_REQ message = (SCF_DATA_REQ) msgFlowed.getMessage();
                                // Success.
                                ChatEvent chatEvent = new ChatEvent();
                                // The event is keyed by the chat row id, so the receiver can match
                                // it to the sent message.
                                chatEvent.setMessageId(did);
                                chatEvent.setResult(msgFlowed.getResult());
                                chatEvent.setIncomingTime(msgFlowed.getIncomingTime());
                                // The preview text and sender name come from the payload, not from
                                // the chat row, so they reflect any truncation or photo-set change
                                // made before sending.
                                String message_data = RoomManager.getMessage(ImcsMainService.this.context, (JSImcsData) imcsData);
                                String senderName  = ContactsManager.getInstance(ImcsMainService.this.context).getDepartmentMemberName(((JSImcsData) imcsData).getIuid(), PTTUtil.mdn2Name(((JSImcsData) imcsData).getProfileSet().getMdn()));
                                // This restores the stored sign: finalRoomId stays as given for non-default
                                // rooms and is negated for default rooms.
                                if (finalFromOnOff) {
                                    RoomDBAPI.updateLastMessage(did, finalRoomId, TID, chatEvent.getIncomingTime(), senderName, message_data, "sendData()");
                                } else {
                                    RoomDBAPI.updateLastMessage(did, finalRoomId * -1, TID, chatEvent.getIncomingTime(), senderName, message_data, "sendData()");
                                }
                                // Forwarding happens only after the room's last message is
                                // updated, and only if nothing above threw.
                                ChattingSendReceiveData.getInstance(ImcsMainService.this.context).onReceive(chatEvent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // This catch covers the send call itself, including a cast failure on imcsData.
            e.printStackTrace();
        }
    }
}
