/*
 * Maps one chat row of the TBL_CHAT_DATA SQLite table to public fields and builds raw SQL strings
 * for its reads and writes. These strings go to the cursor, select, select1 and update helpers
 * inherited from TABLE_CHATTING. The static insert methods build a row, set rid, a generated _id
 * and iuid, and pass it through getDefaultChatData for the read, receive and send flags. They then
 * set mime_type and the event's own fields before calling insertx. Instance queries take their
 * filter values either from parameters or from fields already set on the object, such as rid,
 * read_yn, recv_yn and _id, so those fields must be set first. Talk-event rows are later rewritten
 * by updates that match talk_event_type 1 or 3.
 */
package com.ti2.okitoki.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ti2.mvp.proto.ApiSettings;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.UUIDUtil;
import com.ti2.mvp.proto.model.session.FlowedMessage;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.data.CallHistoryObject;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.MbcpEvent;
import com.ti2.okitoki.common.data.MyHistoryObject;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomRecordListValue;
import com.ti2.okitoki.proto.session.scf.json.JSScfDataRcv;
import com.ti2.okitoki.proto.session.scf.message.SCF_DATA_REQ;
import com.ti2.realtalk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TBL_CHAT_DATA extends TABLE_CHATTING<TBL_CHAT_DATA> {

    private static final String TAG = TBL_CHAT_DATA.class.getSimpleName();
    /** 테이블의 이름 */
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_NAME = "TBL_CHAT_DATA";
    /** 테이블의 이름 */
    private static final String TABLE_NAME = "TBL_CHAT_DATA";
    /** 메시지 아이디 */
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_ID = "_id";
    /** 메시지 Rid */
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_RID = "rid";
    /** iuid */
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_IUID = "iuid";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_TIMESTAMP = "timestamp";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_EXPANSION = "data9";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_HISTORY = "data8";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_THUMBNAIL = "data7";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_STICKER = "data6";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_PHOTO = "data5";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_SCHEDULE = "data4";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_ALBUM ="data3";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_PLAIN_TEXT ="data2";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_EMOTICON = "data1";

    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_EMERGENCY = "data10"; /** 비상긴급 */
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_GIFT_DATA = "data11"; /** GiftTalk */

    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_READ_YN = "read_yn";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_REMOVE_YN="remove_yn";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_SEND_YN = "send_yn";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_RECV_YN = "recv_yn";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_UNREAD = "unread";

    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_GID = "gid";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_SID = "sid";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_CID = "cid";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_AID = "aid";

    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_LINK_YN = "link_yn";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_LINK_IMAGE_PATH = "link_image_path";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_LINK_DESCRIPTION = "link_description";

    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_TITLE="title";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_MEDIA_TYPE = "media_type";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_MIME_TYPE = "mime_type";

    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_CONTENT_DATE = "content_date";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_ADDRESS_INFO = "address_info";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_ADDRESS_INFO2 = "address_info2";

    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_PHOTO_WIDTH = "photo_width";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_PHOTO_HEIGHT = "photo_height";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_LATITUDE = "latitude";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_LONGITUDE= "longitude";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_MDN="mdn";

    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_SKED_BEGIN="sked_begin";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_SKED_END = "sked_end";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_SKED_MEMBER = "sked_member";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_POI_NAME = "poi_name";
    @FieldAttribute(apply = false)
    public static final String TBL_CHAT_DATA_LOCAL_PATH="local_path";

    /*****************************************************************/
    // 처리 중, 전송 성공.
    @FieldAttribute(apply = false)
    public static final String SENDED = "S"; // 전송 됨.
    @FieldAttribute(apply = false)
    public static final String RECVED = "Y"; // 수신 됨.
    @FieldAttribute(apply = false)
    public static final String NONE = "N"; // 미전송.

    /**
     * updateChatData writes whichever state string it is given into send_yn. The in-progress codes
     * here use two letters, while the completed codes S, Y, N and U use one.
     */
    @FieldAttribute(apply = false)
    public static final String UPLOADING = "UI"; // 업로드 중.
    @FieldAttribute(apply = false)
    public static final String SENDING = "SI"; // 전송 중.

    @FieldAttribute(apply = false)
    public static final String UPLOADED = "U"; // 업로드 완료.

    // 처리 실패, 전송 실패.
    @FieldAttribute(apply = false)
    public static final String SEND_CANCEL = "SC"; // 전송 취소.
    @FieldAttribute(apply = false)
    public static final String SEND_FAIL = "SF"; // 전송 실패.

    @FieldAttribute(apply = false)
    public static final String UPLOAD_CANCEL = "UC"; // 업로드 취소.
    @FieldAttribute(apply = false)
    public static final String UPLOAD_FAIL = "UF"; // 업로드 실패.


    /*****************************************************************/
    @FieldAttribute(apply = false)
    public static final int TBL_CHAT_DATA_DOWN_Y = 0;

    /**
     * The yes value is 0 and the no value is 1, so compare against these constants rather than
     * treating the int as a boolean.
     */
    @FieldAttribute(apply = false)
    public static final int TBL_CHAT_DATA_DOWN_N = 1;



    /*****************************************************************/
    @FieldAttribute(apply = false)
    public static final int MAX_TEXT_LEN = PTTConfig.isFlavorSmcon() ? 100 : 300;/** SMCON 에서는 100 자 */

    /*****************************************************************/
    @FieldAttribute(allowNULL = false)
    public long timestamp = System.currentTimeMillis();
    /**
     * The ordered queries in this class sort by systime, while timestamp holds the event time.
     * getDefaultChatData sets systime to the current clock, and checkTalkData afterwards overrides
     * it with the recording's create time.
     */
    public long systime;

    /** 채팅, 멀티미디어 데이터 주고받기용*/
    @FieldAttribute(option = "NOT NULL UNIQUE PRIMARY KEY")
    public String _id = null;
    /**
     * The values this class uses are 20480 to 20482, 24577, 24578, 28673, 28674, 65536, 131072,
     * 196608, 262144 and 524288. messageCursor and cursor(long,int) include or exclude rows by
     * these exact numbers, so they decide which rows those lists show.
     */
    @FieldAttribute(allowNULL = false)
    public int mime_type = 0;
    @FieldAttribute(allowNULL = false)
    public long rid = 0;
    @FieldAttribute(allowNULL = false)
    public long iuid = 0;
    /**
     * read_yn and recv_yn hold "Y" or "N" strings. getUnreadData and getUnreadDataAll filter on
     * whatever values this object carries in them.
     */
    @FieldAttribute(allowNULL = false)
    public String read_yn = null;
    @FieldAttribute(allowNULL = false)
    public String remove_yn = null;
    @FieldAttribute(allowNULL = false)
    public String send_yn = null;
    @FieldAttribute(allowNULL = false)
    public String recv_yn = null;
    /**
     * The updateUnreadCount methods decrement unread only while it is above zero, so repeated
     * calls stop at 0.
     */
    @FieldAttribute(allowNULL = false)
    public long unread = 0;

    /**
     * isGroupInviteMessage matches on gid together with rid and mime_type 262144.
     */
    @FieldAttribute(allowNULL = false)
    public long gid = 0;
    public long cid = 0;
    public long pid = 0;
    public long aid = 0;
    public long sid = 0;

    /** 멀티미디어 용 변수 */
    public String title = null;
    public int media_type = 0;
    public long content_date = 0;
    public double latitude = 0;
    public double longitude = 0;
    /**
     * data1 is also the column that updatePhotoSize and updateThumbnail overwrite with their data1
     * argument.
     */
    public String data1 = null; // emoticon
    /**
     * get(String) and searchText match keywords against data2. insertCallHistory with a
     * MyHistoryObject writes a localized call label into it.
     */
    public String data2 = null;// plain text
    public String data3 = null; // album
    public String data4 = null; // schedule
    public String data5 = null; // photo
    public String data6 = null; // sticker
    public String data7 = null; // thumbnail
    public String data8 = null; // history
    public String data9 = null; // expansion
    public String data10 = null;// 비상긴급메세지
    public String data11 = null;// GiftTalk data


    public String local_path = null;
    public String mdn = null;

    public String link_yn = null;
    public String link_image_path = null;
    public String link_description = null;

    public int photo_width = 0;
    public int photo_height = 0;
    public long reserved1 = 0;
    public double reserved2 = 0;
    public String reserved3 = null;

    /** PTT Message 용 */
    public int talk_event_type = 0;
    public int talk_reason = 0;
    /**
     * talk_seq and talk_conference, together with rid, form the key that checkTalkData,
     * getPTTMessage and getChatData(long,int,long) use to find a recorded talk row.
     */
    public int talk_seq = 0;
    public long talk_conference = 0;
    /**
     * Start and end times are stored as yyyyMMddHHmmss strings, formatted in the device's default
     * locale and time zone.
     */
    public String talk_strart_time = null;
    public String talk_end_time = null;
    public String talk_download_url = null;
    public long talk_duration = 0;


    public int talk_download_yn;
    public int file_download_yn;

    /**
     * The insertCallHistory methods copy these fields from CallHistoryObject or MyHistoryObject.
     * updateCallHistoryForMsg uses call_sid as its key when it moves rows to another rid.
     */
    public long call_history_id = 0;
    public long call_sid = 0;
    public long call_group_id = 0;
    public String history_name = null;
    public int call_type = 0;
    public int call_send_type = 0;
    public String call_start_time = null;
    public String call_end_time = null;
    public int call_result = 0;
    public String call_user_list = null;

    public String sked_member;
    public long sked_begin;
    public long sked_end;
    public String poi_name;
    public String address_info;
    public String address_info2;

    public String gift_name;

    // STTP 응답 결과 저장 용도
    public String stt_org_msg = null;
    public String stt_trans_msg = null;
    public String stt_retrans_msg = null;
    public String stt_result_text = null;

    /**
     * updateTalkSTTOrgMsg uses stt_index as its lookup key. It writes stt_result_text and
     * stt_result_code to every row that shares that index.
     */
    public String stt_result_code = null;
    public String stt_index = null;

    // STTP 변환 파일 저장용
    public String talk_download_url_trans = null;

    public String user_country_code = "";

    public String upload_yn;

    public int sttp_duration = 0;

    /**
     * getRemainTransList selects talk rows whose value here is 0 or 3. updateSTTPTransMsg fills it
     * by parsing a string with Integer.parseInt.
     */
    public int sttp_result_code = 0;

    public String text_trans_msg = "";
    public String text_retrans_msg = "";

    /**
     * Binds to the shared database helper from DatabaseManager and passes isTransaction to
     * TABLE_CHATTING unchanged. Every static helper in this class passes Boolean.TRUE.
     */
    public TBL_CHAT_DATA(Boolean isTransaction) {
        super(DatabaseManager.getDatabaseHelper(), isTransaction);
    }

    /**
     * Builds an object scoped to one room, because rid drives the rid-filtered queries. timestamp
     * is set to 0 instead of keeping the creation-time default.
     */
    public TBL_CHAT_DATA(Boolean isTransaction, long rid) {
        super(DatabaseManager.getDatabaseHelper(), isTransaction);
        this.rid = rid;
        this.timestamp = 0;
    }

    // 값을 큰따옴표 문자열 안에 넣기 위해 따옴표를 이스케이프한다.
    private static String escapeQuotes(String value) {
        // Doubling a quote keeps it inside a double-quoted SQL literal, so the input a"b becomes
        // a""b. Null is returned as null.
        return value == null ? null : value.replace("\"", "\"\"");
    }

    @Override
    public Cursor cursor() {

        // Returns every row of the room in this.rid, oldest systime first. The log line prints
        // only the table name, not the query.
        String sql = "SELECT * FROM " + this.getTableName() + " WHERE " + TBL_CHAT_DATA_RID + "=\"" + this.rid + "\" ORDER BY systime ASC";
        Log.d(TAG, "cursor() sql " + this.getTableName());
        return super.cursor(sql);
    }

    public List<TBL_CHAT_DATA> get(int limit) {
        // Sorts newest first, so get(20) returns the 20 most recent rows in descending systime
        // order. Callers that show oldest first must reverse the list.
        String sql = "SELECT * FROM " + this.getTableName() + " WHERE " + TBL_CHAT_DATA_RID + "=\"" + this.rid + "\" ORDER BY systime DESC limit " + limit;
        return super.select(sql);
    }
    
    public List<TBL_CHAT_DATA> get() {
        // Returns the same rows and order as cursor(), but as a list built by select.
        String sql = "SELECT * FROM " + this.getTableName() + " WHERE " + TBL_CHAT_DATA_RID + "=\"" + this.rid + "\" ORDER BY systime ASC";
        return super.select(sql);
    }
    

    public List<TBL_CHAT_DATA> get(String keyword) {
        // Searches data2 across every room, not only this.rid. The keyword is wrapped in % on both
        // sides, so an empty keyword matches every row whose data2 is not null.
        String sql = "SELECT * FROM " + this.getTableName() + " WHERE " + TBL_CHAT_DATA_PLAIN_TEXT + " like \"%" + escapeQuotes(keyword) + "%\"";
        return super.select(sql);
    }

    public List<TBL_CHAT_DATA> getUnreadData() {
        // Filters on this object's read_yn, recv_yn and rid, so all three must be set first. For
        // example, read_yn N with recv_yn Y lists the received rows of the room that are still
        // unread.
        String sql = "SELECT * FROM " + this.getTableName() +
                " WHERE " + TBL_CHAT_DATA_READ_YN + "=\"" + escapeQuotes(this.read_yn) + "\" AND " + TBL_CHAT_DATA_RECV_YN + "=\"" + escapeQuotes(this.recv_yn) +
                "\" AND " + TBL_CHAT_DATA_RID + "=\"" + this.rid + "\"";
        return super.select(sql);
    }

    public List<TBL_CHAT_DATA> getUnreadDataAll() {
        // Applies the same read_yn and recv_yn filter as getUnreadData, but across every room.
        String sql =
                "SELECT * FROM " + this.getTableName() +
                        " WHERE " + TBL_CHAT_DATA_READ_YN + "=\"" + escapeQuotes(this.read_yn) + "\" AND " + TBL_CHAT_DATA_RECV_YN + "=\"" + escapeQuotes(this.recv_yn) + "\"";
        return super.select(sql);
    }

    public List<TBL_CHAT_DATA> getUnreadData(long rid, String read_yn) {
        // Takes rid and read_yn as arguments and has no recv_yn condition. Rows that
        // getDefaultChatData marked recv_yn N, because they came from the local id, are included.
        String sql = "SELECT * FROM " + this.getTableName() + " WHERE " + TBL_CHAT_DATA_READ_YN + "=\"" + escapeQuotes(read_yn) + "\" AND " + TBL_CHAT_DATA_RID + "=\"" + rid + "\"";
        return super.select(sql);
    }

    /** 테이블에서 Read_YN 파라메터 값과 Rid 파라메터 값을 가진 데이터의 갯수 */
    public static int countUnreadData(long rid, String read_yn) {
        // Loads the full matching rows and counts the list in memory rather than running count(*).
        return new TBL_CHAT_DATA(Boolean.TRUE).getUnreadData(rid, read_yn).size();
    }

    public Cursor searchText(String keyword) {
        // Returns only the _id column of matching rows in this.rid, in systime order.
        String sql = "SELECT "  + TBL_CHAT_DATA_ID + " FROM " + this.getTableName() + " WHERE " + TBL_CHAT_DATA_RID + "=\"" + this.rid + "\" AND " + TBL_CHAT_DATA_PLAIN_TEXT + " like \"%" + escapeQuotes(keyword) + "%\"" +
                                                             " ORDER BY systime ASC";
        return super.cursor(sql);
    }

    public static final boolean delData(long rid1) {
        TBL_CHAT_DATA talk = new TBL_CHAT_DATA(Boolean.TRUE);
        talk.rid = rid1;
        return talk.delete1();

    }

    /**
     * where is passed to the inherited delete unchanged, without escapeQuotes, so it must already
     * be valid SQL with its values escaped.
     */
    public static void deleteData(String where) {
        TBL_CHAT_DATA talk = new TBL_CHAT_DATA(Boolean.TRUE);
        talk.delete(where);
    }

    public static void deleteAll() {
        TBL_CHAT_DATA talk = new TBL_CHAT_DATA(Boolean.TRUE);
        talk.delete();
    }

    /********************************************/
    public TBL_CHAT_DATA getChatData(String id) {
        // _id is declared NOT NULL UNIQUE PRIMARY KEY, so at most one row can match.
        String sql = "SELECT * FROM " + this.getTableName() + " WHERE " + TBL_CHAT_DATA_ID + " = \"" + escapeQuotes(id) + "\"";
        return super.select1(sql);
    }

    public boolean updateMimeType(String id, int mime_type) {

        // Changes a row's kind in place. messageCursor and cursor(long,int) then include or
        // exclude the row according to the new value.
        String sql = "UPDATE " + this.getTableName() + " SET " + TBL_CHAT_DATA_MIME_TYPE + " = " + mime_type + " WHERE " + TBL_CHAT_DATA_ID +
                " = \"" + escapeQuotes(id) + "\"";

        return super.update(sql);
    }

    public boolean updateUnreadCount() {
        // Works on the row with this._id. The unread > 0 condition means a second call on a row
        // already at 0 changes nothing.
        String sql = "UPDATE " + this.getTableName() + " SET " + TBL_CHAT_DATA_UNREAD + " = " + TBL_CHAT_DATA_UNREAD + " - 1 WHERE " + TBL_CHAT_DATA_ID + " = \"" + escapeQuotes(_id) +
                "\" AND " + TBL_CHAT_DATA_UNREAD + " > 0";

        return super.update(sql);
    }

    public boolean updateUnreadCountAll() {
        // Decrements every row of this.rid whose unread is still above zero. For example, counts
        // 2, 1 and 0 become 1, 0 and 0.
        String sql = "UPDATE " + this.getTableName() + " SET " + TBL_CHAT_DATA_UNREAD + " = " + TBL_CHAT_DATA_UNREAD + " - 1 WHERE " + TBL_CHAT_DATA_UNREAD + " > 0" + " AND " + TBL_CHAT_DATA_RID + " = \"" + rid + "\"";
        return super.update(sql);
    }

    public boolean updateUnreadCountAll(long begin, long end) {
        // Same as updateUnreadCountAll(), limited to rows whose timestamp (not systime) lies
        // between begin and end, both ends included.
        String sql = "UPDATE " + this.getTableName() + " SET " + TBL_CHAT_DATA_UNREAD + " = " + TBL_CHAT_DATA_UNREAD + " - 1 WHERE " + TBL_CHAT_DATA_UNREAD + " > 0" + " AND " + TBL_CHAT_DATA_RID + " = \"" + rid + "\"" + " AND " + TBL_CHAT_DATA_TIMESTAMP + " >= " + begin + " AND " + TBL_CHAT_DATA_TIMESTAMP + " <= " + end;
        return super.update(sql);
    }

    public boolean updateStateAll() {
        // Marks the room's received, unread rows as read and lowers their unread by one in the
        // same statement. Those rows then hold read_yn Y and no longer match, so repeated calls
        // lower each row only once.
        String sql = "UPDATE " + this.getTableName() + " SET "
                + TBL_CHAT_DATA_UNREAD + " = " + TBL_CHAT_DATA_UNREAD + " - " + 1
                + ", " + TBL_CHAT_DATA_READ_YN + "=\"Y\" WHERE " + TBL_CHAT_DATA_RID + " = \"" + this.rid + "\"" + " AND " + TBL_CHAT_DATA_RECV_YN + "=\"Y\" AND " + TBL_CHAT_DATA_READ_YN + "=\"N\"";
        return super.update(sql);
    }

    public void updateChatData(String _id, String state) {
        // Works on a new object rather than this one. After initialize it sets only _id and
        // send_yn, then calls the inherited updatex, and state is written as given.
        TBL_CHAT_DATA talk = new TBL_CHAT_DATA(Boolean.TRUE);
        talk.initialize();
        talk._id = _id;
        talk.send_yn = state;
        talk.updatex();
    }

    /** 기본 상태값(읽음, 수신/발신, 미삭제, 전송됨, unread 1, systime)을 채워 돌려준다. */
    public static TBL_CHAT_DATA getDefaultChatData(TBL_CHAT_DATA talk) {
        talk.read_yn = "Y";
        ApiSettings setting = ChattingStorage.getInstance().getApiSettings();
        // The check compares iuid with the ApiSettings local id, so iuid must be set before this
        // call. For example, with local id 100, iuid 100 gives recv_yn N and iuid 200 gives Y.
        if (talk.iuid == setting.getLocalId()) {
            talk.recv_yn = "N";
        }
        else {
            talk.recv_yn = "Y";
        }
        talk.remove_yn = "N";
        talk.send_yn = "Y";
        talk.unread = 1;
        // systime is stamped here, so a caller that needs another ordering value, such as
        // checkTalkData, sets systime after this call.
        talk.systime = System.currentTimeMillis();
        return talk;
    }

    public static long insertGrantTalkEvent(Context context, boolean groupCall, long groupId, long conference, MbcpEvent mbcpEvent) {
        Log.d(TAG, "insertGrantTalkEvent");

        TBL_CHAT_DATA talk = new TBL_CHAT_DATA(Boolean.TRUE);
        talk.rid = groupId;
        // rid is the group id, and _id comes from UUIDUtil seeded with the local id cast to int.
        // iuid is the talker and is set before getDefaultChatData so that recv_yn is derived from
        // it.
        talk._id = UUIDUtil.next((int)PTTSettings.getInstance(context).getLocalId());
        talk.iuid = mbcpEvent.getTalker().getIuid();

        talk = getDefaultChatData(talk);
        // Group calls get 20482 and other calls 20481. The event's type, reason and sequence are
        // copied, and the start time is stamped as now.
        if (groupCall) {
            talk.mime_type = 20482;
        } else {
            talk.mime_type = 20481;
        }

        talk.talk_event_type = mbcpEvent.getEvent();
        talk.talk_reason = mbcpEvent.getReason();
        talk.talk_seq = mbcpEvent.getSeq();
        talk.talk_conference = conference;
        talk.talk_strart_time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        talk.timestamp = System.currentTimeMillis();

        return talk.insertx();
    }

    public static long insertTakenTalkEvent(Context context, boolean groupCall, long groupId, long conference, MbcpEvent mbcpEvent) {
        Log.d(TAG, "insertTakenTalkEvent");

        // Builds the same row as insertGrantTalkEvent; the two differ only in the log line. Any
        // difference between the stored rows therefore comes from the MbcpEvent values.
        TBL_CHAT_DATA talk = new TBL_CHAT_DATA(Boolean.TRUE);
        talk.rid = groupId;
        talk._id = UUIDUtil.next((int)PTTSettings.getInstance(context).getLocalId());
        talk.iuid = mbcpEvent.getTalker().getIuid();

        talk = getDefaultChatData(talk);
        if (groupCall) {
            talk.mime_type = 20482;
        } else {
            talk.mime_type = 20481;
        }

        talk.talk_event_type = mbcpEvent.getEvent();
        talk.talk_reason = mbcpEvent.getReason();
        talk.talk_seq = mbcpEvent.getSeq();
        talk.talk_conference = conference;
        talk.talk_strart_time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        talk.timestamp = System.currentTimeMillis();

        return talk.insertx();
    }
    
    public static long insertChannelNotiInviteChatData(Context context, JSScfDataRcv recv){
        TBL_CHAT_DATA data = new TBL_CHAT_DATA(Boolean.TRUE);
        // rid is the session id of the received message. timestamp is the message's own time,
        // while systime from getDefaultChatData is the local insert time.
        data.rid = recv.getSid();
        data._id = UUIDUtil.next((int)PTTSettings.getInstance(context).getLocalId());
        data.iuid = recv.getFrom().getIuid();

        data = getDefaultChatData(data);
        data.mime_type = 65536;
        data.timestamp = recv.getTimeMillis();

        return data.insertx();
    }
    
    public static long insertChannelNotiEnterChatData(Context context, JSScfDataRcv recv)
    {
        Log.d(TAG, "insertChannelNotiEnterChatData()");

        TBL_CHAT_DATA data = new TBL_CHAT_DATA(Boolean.TRUE);
        // Same steps as the invite insert, with mime_type 196608.
        data.rid = recv.getSid();
        data._id = UUIDUtil.next((int)PTTSettings.getInstance(context).getLocalId());
        data.iuid = recv.getFrom().getIuid();

        data = getDefaultChatData(data);
        data.mime_type = 196608;
        data.timestamp = recv.getTimeMillis();
        return data.insertx();
    }

    public static long insertChannelNotiLeaveChatData(Context context, JSScfDataRcv recv)
    {
        Log.d(TAG, "insertChannelNotiLeaveChatData()");

        TBL_CHAT_DATA data = new TBL_CHAT_DATA(Boolean.TRUE);
        // Same steps as the invite insert, with mime_type 131072.
        data.rid = recv.getSid();
        data._id = UUIDUtil.next((int)PTTSettings.getInstance(context).getLocalId());
        data.iuid = recv.getFrom().getIuid();

        data = getDefaultChatData(data);
        data.mime_type = 131072;
        data.timestamp = recv.getTimeMillis();
        return data.insertx();
    }

    public static long insertChannelTransferLocationChatData(Context context, FlowedMessage response){
        long ret = 0;

        // A row is inserted only when response exists and its result is 0. Otherwise, or if the
        // cast to SCF_DATA_REQ or any later step throws, the method returns -1.
        if(response != null && response.getResult() == 0) {
            try{
                SCF_DATA_REQ request = (SCF_DATA_REQ) response.getMessage();
                request.getDataString();

                TBL_CHAT_DATA data = new TBL_CHAT_DATA(Boolean.TRUE);
                data.rid = request.getSid();
                // The response's message id becomes _id, and _id is unique, so one response can
                // own at most one row. iuid is the request's recipient, so the row is marked
                // received unless that recipient is the local id.
                data._id = response.getMessageId();
                data.iuid = request.getTo();

                data = getDefaultChatData(data);
                data.mime_type = 524288;
                data.timestamp = response.getIncomingTime();

                ret =  data.insertx();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                ret = -1;
            }
        }
        else {
            Log.d(TAG, "insertChannelTransferLocationChatData() - failed to transferTo...");
            ret = -1;
        }

        return ret;
    }

    public static boolean isGroupInviteMessage(long gid, long rid){
        TBL_CHAT_DATA talk = new TBL_CHAT_DATA(Boolean.TRUE);
        talk.rid = rid;
        talk.gid = gid;
        talk.mime_type = 262144;
        // Fills rid, gid and mime_type 262144 on a probe object and returns whether select1x finds
        // a row for it.
        talk =  talk.select1x();
        return talk != null;
    }

    public static boolean updateOffTakenTalkEvent(Context context, long groupId, MbcpEvent mbcpEvent) {

        TBL_CHAT_DATA talk = new TBL_CHAT_DATA(Boolean.TRUE);
        talk.rid = groupId;
        talk.mime_type = 20480;

        // Writes the MbcpEvent's type and an end time of now. The SQL in updateOffTalkenTalkEvent
        // picks the room's 20481 and 20482 rows whose talk_event_type is 3.
        talk.talk_event_type = mbcpEvent.getEvent();
        talk.talk_end_time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

        return talk.updateOffTalkenTalkEvent();

    }

    public static boolean updateOffGrantTalkEvent(Context context, long groupId, MbcpEvent mbcpEvent) {

        TBL_CHAT_DATA talk = new TBL_CHAT_DATA(Boolean.TRUE);
        talk.rid = groupId;
        talk.mime_type = 20480;

        // Same as updateOffTakenTalkEvent, but the rows it updates are those whose talk_event_type
        // is 1.
        talk.talk_event_type = mbcpEvent.getEvent();
        talk.talk_end_time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

        return talk.updateOffGrantTalkEvent();

    }

    public boolean updateOffTalkenTalkEvent() {

        // Updates every matching row of the room, not just the latest, so two rows at type 3 both
        // take the new type and end time. Once the new type differs from 3, those rows stop
        // matching.
        return super.update(
                "UPDATE " + this.getTableName()
                        + " SET talk_event_type = " + this.talk_event_type
                        + ", talk_end_time = \"" + this.talk_end_time +"\""
                        + " WHERE "
                        + " " + TBL_CHAT_DATA_RID + " = \"" + this.rid + "\""
                        + " AND (" + TBL_CHAT_DATA_MIME_TYPE + " =" + 20481
                        + " OR " + TBL_CHAT_DATA_MIME_TYPE + " =" + 20482 + ")"
                        + " AND talk_event_type = " + 3
        );

    }



    public boolean updateOffGrantTalkEvent() {
        // Does the same as updateOffTalkenTalkEvent, but matches rows whose talk_event_type is 1.
        return super.update(
                "UPDATE " + this.getTableName()
                        + " SET talk_event_type = " + this.talk_event_type
                        + ", talk_end_time = \"" + this.talk_end_time+ "\""
                        + " WHERE "
                        + " " + TBL_CHAT_DATA_RID + " = \"" + this.rid + "\""
                        + " AND (" + TBL_CHAT_DATA_MIME_TYPE + " =" + 20481
                        + " OR " + TBL_CHAT_DATA_MIME_TYPE + " =" + 20482 + ")"
                        + " AND talk_event_type = " + 1
        );
    }


    public static long insertCallHistory(Context context, CallHistoryObject call ,long iuid) {

        TBL_CHAT_DATA talk = new TBL_CHAT_DATA(Boolean.TRUE);
        // Uses the call's message sid as rid when it is non-zero and the call sid otherwise. With
        // mime_type 24577 the call fields are copied, and iuid comes from the caller.
        if(call.getMsgSid()==0){
            talk.rid = call.getSid();
        }else{
            talk.rid = call.getMsgSid();
        }
        talk._id = UUIDUtil.next((int)PTTSettings.getInstance(context).getLocalId());
        talk.iuid = iuid;

        talk = getDefaultChatData(talk);
        talk.mime_type = 24577;
        
        talk.call_history_id = call.getHistoryId();
        talk.call_sid = call.getSid();
        talk.call_group_id = call.getGroupId();
        talk.history_name = call.getHistoryName();
        talk.call_type = call.getCallType();
        talk.call_send_type = call.getSendType();
        talk.call_start_time = call.getStartTime();
        talk.call_end_time = call.getEndTime();
        talk.call_result = call.getResult();
        talk.call_user_list = call.getUserList();

        talk.timestamp = System.currentTimeMillis();

        return talk.insertx();
    }

    public static long insertCallHistory(Context context, MyHistoryObject call,long insertTime,long endTime,String data2,ChannelObject channel,int mimeType ,long ridKey) {

        TBL_CHAT_DATA talk = new TBL_CHAT_DATA(Boolean.TRUE);
        // rid is given directly and iuid is the channel owner. The call and send types come from
        // the channel, and the long start and end times are stored as decimal strings. timestamp
        // is insertTime rather than now.
        talk.rid = ridKey;
        talk._id = UUIDUtil.next((int)PTTSettings.getInstance(context).getLocalId());
        talk.iuid = channel.getOwnerIuid();

        talk = getDefaultChatData(talk);
        
        talk.call_history_id = call.getHistoryId();
        talk.call_sid = call.getSid();
        talk.call_group_id = call.getGroupId();
        talk.history_name = call.getHistoryName();
        talk.call_type = channel.getCallType();
        talk.call_send_type = channel.getSendType();
        talk.call_start_time = String.valueOf(call.getStartTime());
        talk.call_end_time = String.valueOf(endTime);
        talk.call_result = call.getResult();
        talk.call_user_list = call.getUserList();
        talk.timestamp = insertTime;
        talk.mime_type = mimeType;
        // Only 28673 and 28674 fill data2, using fab_menu_voicecall or fab_menu_videocall, a space
        // and data2 in parentheses. For example, label L and data2 03:12 give "L (03:12)"; any
        // other mimeType leaves data2 null.
        if(mimeType == 28673)
        {
        	talk.data2 = context.getResources().getString(R.string.fab_menu_voicecall)+" " + "("+data2+")";
        }
        else if(mimeType == 28674)
        {
        	talk.data2 = context.getResources().getString(R.string.fab_menu_videocall)+" " + "("+data2+")";
        }
        

        return talk.insertx();
    }

    public static long insertCallHistoryEnd(Context context, CallHistoryObject call ,long iuid) {

        TBL_CHAT_DATA talk = new TBL_CHAT_DATA(Boolean.TRUE);
        // Identical to insertCallHistory(CallHistoryObject), except that mime_type is 24578.
        if(call.getMsgSid()==0){
            talk.rid = call.getSid();
        }else{
            talk.rid = call.getMsgSid();
        }
        talk._id = UUIDUtil.next((int)PTTSettings.getInstance(context).getLocalId());
        talk.iuid = iuid;
        talk = getDefaultChatData(talk);
        talk.mime_type = 24578;

        talk.call_history_id = call.getHistoryId();
        talk.call_sid = call.getSid();
        talk.call_group_id = call.getGroupId();
        talk.history_name = call.getHistoryName();
        talk.call_type = call.getCallType();
        talk.call_send_type = call.getSendType();
        talk.call_start_time = call.getStartTime();
        talk.call_end_time = call.getEndTime();
        talk.call_result = call.getResult();
        talk.call_user_list = call.getUserList();

        talk.timestamp = System.currentTimeMillis();

        return talk.insertx();
    }

    public boolean updateCallHistoryForMsg(long msgRid, long sid) {
        // Moves every row whose call_sid equals sid into room msgRid. Rows not written from a call
        // keep call_sid 0, so sid 0 returns false without touching the table.
        if (sid == 0) {
            return false;
        }

        String sql = "UPDATE " + this.getTableName() + " SET " + TBL_CHAT_DATA_RID + " = " + msgRid +
                " WHERE call_sid = " + sid;
        return super.update(sql);
    }

    public static void checkTalkData(Context context, long rid, ChannelObject channel, JSRmsRoomRecordListValue recordedValue) {
        Log.d(TAG, "checkTalkData");


        // Upserts a recording. It prepares both a full insert row and an update statement, then
        // runs the update if any row shares rid, talk_seq and talk_conference, and inserts
        // otherwise.
        TBL_CHAT_DATA talk = new TBL_CHAT_DATA(Boolean.TRUE);
        talk.rid = rid;
        talk.talk_seq = recordedValue.getSeq();
        talk.talk_conference = recordedValue.getConferenceId();

        /** 그룹콜인지 1:1 콜인지 설정한다. */
        if(channel != null) {
            // A channel call type of 2 gives 20482. Any other call type, or a null channel, gives
            // 20481.
            if (channel.getCallType() == 2) {
                talk.mime_type = 20482;
            } else {
                talk.mime_type = 20481;
            }
        }
        else 
        {
            talk.mime_type = 20481;
        }


        talk._id = UUIDUtil.next((int) PTTSettings.getInstance(context).getLocalId());

        // RoIP 게이트웨이 녹음이면 게이트웨이 ID 로 iuid 를 만든다.
        if(recordedValue.isRoipGateway()){
            talk.iuid = PTTUtil.putRoipGatewayId(recordedValue.getRoipGatewayId());
        }else{
            talk.iuid = recordedValue.getMember().getIuid();
        }
        // iuid is final at this point, so getDefaultChatData can derive recv_yn from it.
        talk = getDefaultChatData(talk);

        // Inserted rows get event type 2 and reason 0. timestamp and systime both take the
        // recording's create time, so the row sorts by recording time rather than sync time.
        talk.talk_event_type = 2;
        talk.talk_reason = 0;
        talk.talk_strart_time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(recordedValue.getCreateTime()));
        talk.talk_download_url = recordedValue.getDownload();
        talk.talk_duration = recordedValue.getLength();
        talk.timestamp = recordedValue.getCreateTime();
        talk.systime = recordedValue.getCreateTime();

        // The update rewrites only the download URL, timestamp and duration, so an existing row
        // keeps its mime_type, iuid and event type. Only the URL goes through escapeQuotes; rid,
        // seq and conference are numeric.
        String sql = "Update " + talk.getTableName()
                + " set "
                + "talk_download_url" + " =\"" + escapeQuotes(recordedValue.getDownload()) + "\", "
                + TBL_CHAT_DATA_TIMESTAMP + " = " + recordedValue.getCreateTime() + ", "
                + "talk_duration" + " = " + recordedValue.getLength()
                + " where "
                + TBL_CHAT_DATA_RID + "=" + rid + " and "
                + "talk_seq" + "=" + recordedValue.getSeq() + " and "
                + "talk_conference" + "=" + recordedValue.getConferenceId();

        List<TBL_CHAT_DATA> talks = new TBL_CHAT_DATA(Boolean.TRUE).getPTTMessage(rid, recordedValue.getSeq(),recordedValue.getConferenceId());

        // Any match, even several, takes the update path, and the update rewrites all of them.
        if (talks.size() > 0) {
            talk.update(sql);
        } else {
            talk.insertx();
        }
    }

	public boolean updatePhotoSize(String _id, int width, int height, String data1 )
	{
        // Sets width, height and data1 together on the row named by the _id argument, not
        // this._id.
        String sql = "UPDATE " + getTableName() + " SET "
        		+ " " + TBL_CHAT_DATA_PHOTO_WIDTH + " = " + width + ","
        		+ " " + TBL_CHAT_DATA_PHOTO_HEIGHT + " = " + height + ","
        		+ " " + TBL_CHAT_DATA_EMOTICON + " = \"" + escapeQuotes(data1) + "\""			
                + " WHERE " + TBL_CHAT_DATA_ID + " = \"" + escapeQuotes(_id) + "\"";

        return super.update(sql);
	}

    public boolean updateThumbnail(String _id, String thumbnail, int width, int height, String data1) {

        // Same as updatePhotoSize, and also writes the data7 thumbnail column.
        String sql = "UPDATE " + getTableName() + " SET "
                + " " + TBL_CHAT_DATA_PHOTO_WIDTH + " = " + width + ","
                + " " + TBL_CHAT_DATA_PHOTO_HEIGHT + " = " + height + ","
                + " " + TBL_CHAT_DATA_THUMBNAIL + " = \"" + escapeQuotes(thumbnail) + "\","
                + " " + TBL_CHAT_DATA_EMOTICON + " = \"" + escapeQuotes(data1) + "\""
                + " WHERE " + TBL_CHAT_DATA_ID + " = \"" + escapeQuotes(_id) + "\"";

        return super.update(sql);
    }
 
    public boolean updateSchduleData(){
    	 // Reads every value from this object's fields, including _id, so they must be filled
    	 // first. address_info2 is left unchanged.
    	 String sql = "UPDATE " + getTableName() + " SET "
         		+ " " + TBL_CHAT_DATA_SKED_BEGIN + " = " + sked_begin + ","
         		+ " " + TBL_CHAT_DATA_SKED_END + " = " + sked_end + ","
         		+ " " + TBL_CHAT_DATA_SKED_MEMBER + " = \"" + escapeQuotes(sked_member) + "\","
                + " " + TBL_CHAT_DATA_POI_NAME + " = \"" + escapeQuotes(poi_name) + "\","
                + " " + TBL_CHAT_DATA_ADDRESS_INFO + " = \"" + escapeQuotes(address_info) + "\""
                + " WHERE " + TBL_CHAT_DATA_ID + " = \"" + escapeQuotes(_id) + "\"";
    	 
    	return super.update(sql);
    }

    public boolean updateLocalPath(String _id, String local_path){
    	Log.d(TAG, "updateLocalPath");
    	// Keyed by the _id argument, and only local_path is changed.
    	String sql = "UPDATE " + this.getTableName() + " SET "
   		 + " " + TBL_CHAT_DATA_LOCAL_PATH + " = \"" + escapeQuotes(local_path) + "\""
                + " WHERE " + TBL_CHAT_DATA_ID + " = \"" + escapeQuotes(_id) + "\"";
    	return super.update(sql);
    }

    public boolean updateTalkSTTOrgMsg(String resultCode, String sttIndex, String sttResultText) {
        Log.d(TAG, "updateTalkSTTOrgMsg stt_result_code:" + resultCode + ", stt_index:"+ sttIndex+", stt_result_text:"+ sttResultText);
        // A null or empty text is stored as an empty string. resultCode goes into the string
        // column stt_result_code, separate from the int sttp_result_code that getRemainTransList
        // reads.
        if(TextUtils.isEmpty(sttResultText))
            sttResultText = "";

        String sql = "UPDATE " + this.getTableName() + " SET "
                + " stt_result_text = " + "\"" + escapeQuotes(sttResultText) + "\"" + ","
                + " stt_result_code = " + "\"" + escapeQuotes(resultCode) + "\""
                + " WHERE stt_index = " + "\"" + escapeQuotes(sttIndex) + "\"";

        return super.update(sql);
    }

    public boolean updateSTTPTransMsg(long rid, JSRmsRoomRecordListValue recordInfo){
        // Finds the row by rid, seq and conference, copies in the recognition, translation and
        // retranslation texts and the translation file, then writes it back with updatex.
        TBL_CHAT_DATA data = getChatData(rid, recordInfo.getSeq(), recordInfo.getConferenceId());
        data.stt_org_msg = recordInfo.getRecognition_text();
        data.talk_download_url_trans = recordInfo.getTranslation_file();
        data.stt_trans_msg = recordInfo.getTranslation_text();
        data.stt_retrans_msg = recordInfo.getRetranslation_text();
        // Both values arrive as strings. For example, "12" becomes 12, while a null or non-numeric
        // string throws before anything is written.
        data.sttp_duration = Integer.parseInt(recordInfo.getSttp_length());
        data.sttp_result_code = Integer.parseInt(recordInfo.getSttp_result_code());

        return data.updatex();
    }

    public int getPTTMessageSearchCount(long rid, int seq, long conference) {
        String searchQuery = "SELECT count(*) FROM "
                + this.getTableName() + " where " + TBL_CHAT_DATA_RID + "="
                + rid + " and talk_seq=" + seq + " and talk_conference"
                + "=" + conference;
        // Queries the writable database directly rather than through the inherited helpers.
        // count(*) always returns one row, so moveToFirst and getInt(0) read the total, and the
        // cursor is closed before returning.
        SQLiteDatabase db = DatabaseManager.getDatabaseHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery(searchQuery, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public List<TBL_CHAT_DATA> getPTTMessage(long rid, int seq, long conference) {
        String sql = "SELECT * FROM "
                + this.getTableName() + " where " + TBL_CHAT_DATA_RID + "="
                + rid + " and talk_seq=" + seq + " and talk_conference"
                + "=" + conference;
        // The list form of getPTTMessageSearchCount. checkTalkData uses its size to choose between
        // update and insert.
        return super.select(sql);
    }

    public Cursor messageCursor(long rid1) {

        // Lists a room oldest first, leaving out the kinds written by the talk-event,
        // channel-notice and call-history inserts. IS NOT is true for null, so rows with a null
        // mime_type are kept.
        String sql = "SELECT * FROM " + this.getTableName() + " WHERE " + TBL_CHAT_DATA_RID + "=\"" + rid1 + "\""
                + " AND " + TBL_CHAT_DATA_MIME_TYPE + " is not " + 20481
                + " AND " + TBL_CHAT_DATA_MIME_TYPE + " is not " + 20482
                + " AND " + TBL_CHAT_DATA_MIME_TYPE + " is not " + 65536
                + " AND " + TBL_CHAT_DATA_MIME_TYPE + " is not " + 196608
                + " AND " + TBL_CHAT_DATA_MIME_TYPE + " is not " + 131072
                + " AND " + TBL_CHAT_DATA_MIME_TYPE + " is not " + 24577
                + " AND " + TBL_CHAT_DATA_MIME_TYPE + " is not " + 24578
                + " AND " + TBL_CHAT_DATA_MIME_TYPE + " is not " + 28674
                + " AND " + TBL_CHAT_DATA_MIME_TYPE + " is not " + 28673
                + " ORDER BY systime ASC";
        Log.d(TAG, "messageCursor()" + this.getTableName());
        return super.cursor(sql);
    }

    public Cursor cursor(long rid1,int mime_type) {

        String sql = "SELECT * FROM " + this.getTableName() + " WHERE " + TBL_CHAT_DATA_RID + "=\"" + rid1 + "\"";

        // The argument acts as a selector. 20481 returns the 20481, 20482, 65536, 196608 and
        // 131072 rows, and 24577 returns only the 28673 and 28674 rows, not 24577 itself. Any
        // other value matches exactly, so cursor(5, 524288) lists room 5's rows with mime_type
        // 524288.
        if (mime_type == 20481) {
            sql =sql + " AND (" + TBL_CHAT_DATA_MIME_TYPE + "=" + 20481
                + " OR " + TBL_CHAT_DATA_MIME_TYPE + "=" + 65536
                + " OR " + TBL_CHAT_DATA_MIME_TYPE + "=" + 196608
                + " OR " + TBL_CHAT_DATA_MIME_TYPE + "=" + 131072
                + " OR " + TBL_CHAT_DATA_MIME_TYPE + "=" + 20482 + ") ORDER BY systime ASC";
        } else if (mime_type == 24577) {
        	sql = sql + " AND (" + TBL_CHAT_DATA_MIME_TYPE + "=" + 28673
                + " OR " + TBL_CHAT_DATA_MIME_TYPE + "=" + 28674 + ") ORDER BY systime ASC";
        } else
        {
        	sql =sql + " AND " + TBL_CHAT_DATA_MIME_TYPE + "=" + mime_type + " ORDER BY systime ASC";
        }
        Log.d(TAG, "cursor()" + sql);
        return super.cursor(sql);
    }

    public TBL_CHAT_DATA getLastChatData(long rid) {
        // Sorts newest systime first and hands the query to select1.
        String sql = "SELECT * FROM " + this.getTableName() + " WHERE " + TBL_CHAT_DATA_RID + " = " + "\"" + rid + "\"" + " ORDER BY systime DESC" ;
        return select1(sql);
    }

    public TBL_CHAT_DATA getChatData(long rid, int seq, long conference) {
        // Finds the talk row keyed by rid, talk_seq and talk_conference; updateSTTPTransMsg reads
        // through this method.
        String sql = "SELECT * FROM " + this.getTableName() + " WHERE " + TBL_CHAT_DATA_RID + " = " + rid + " AND talk_seq = " + seq +
                " AND talk_conference = " + conference;

        return super.select1(sql);
    }

    public List<TBL_CHAT_DATA> getRemainTransList(long rid, long conference) {
        String sql = "";
        // A conference of -1 drops the conference filter and covers the whole room. Only mime_type
        // 20481 rows with sttp_result_code 0 or 3 are returned, so 20482 rows never appear.
        if(conference != -1)
            sql = "SELECT * FROM " + this.getTableName() + " where mime_type = " + 20481 + " AND " +
                    "sttp_result_code in(0,3) AND talk_conference = " + conference + " AND " + TBL_CHAT_DATA_RID + " = " + rid;
        else
            sql = "SELECT * FROM " + this.getTableName() + " where mime_type = " + 20481 + " AND " +
                    "sttp_result_code in(0,3) AND " + TBL_CHAT_DATA_RID + " = " + rid;

        return super.select(sql);
    }

}
