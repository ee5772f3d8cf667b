/*
 * Keeps one shared set of table objects behind a lazily created singleton and builds higher-level
 * operations on them: replacing the organization tables from a server update, flattening the
 * stored department tree into one display list, and writing call history rows. insertOrization
 * walks the nested department response recursively into two ContentValues lists, wipes and
 * bulk-inserts the department and member tables, then restores favorites and refreshes caches and
 * the local call number. A history row is opened by startMyHistory or startMyCallHistory with
 * equal start and stop times, and later closed by id through stopMyHistory. getDatabaseHelper
 * relies on the static context that the constructor stores.
 */
package com.ti2.okitoki.common;

import android.content.ContentValues;
import android.content.Context;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.DepartmentObject;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.common.data.MyHistoryObject;
import com.ti2.okitoki.database.DatabaseHelper;
import com.ti2.okitoki.database.TBL_CHANNEL;
import com.ti2.okitoki.database.TBL_CHANNEL_HISTORY;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.database.TBL_COMPANY;
import com.ti2.okitoki.database.TBL_DEPARTMENT;
import com.ti2.okitoki.database.TBL_DEPARTMENT_MEMBER;
import com.ti2.okitoki.database.TBL_MYCONTACT;
import com.ti2.okitoki.database.TBL_MY_HISTORY;
import com.ti2.okitoki.database.TBL_MY_HISTORY_MEMBER;
import com.ti2.okitoki.database.TBL_ROOM;
import com.ti2.okitoki.database.TBL_ROOM_MEMBER;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationCommanderInfoValue;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationCpInfoValue;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationDpInfoValue;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOganizationMemberInfoValue;
import com.ti2.okitoki.proto.http.bss.json.oganization.JSBssOrganizationUpdateRes;
import com.ti2.okitoki.proto.http.rms.json.JSRmsMember;
import com.ti2.okitoki.ui.contact.btob.model.OrgDepartment;
import com.ti2.okitoki.ui.contact.btob.model.OrgMember;
import com.ti2.okitoki.ui.contact.btob.model.Organization;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatabaseManager {

    public static final String TAG = DatabaseManager.class.getSimpleName();

    /**
     * Set through double-checked locking in getInstance; volatile makes the fully built object
     * visible to other threads.
     */
    public static volatile DatabaseManager instance = null;
    /**
     * Stored by the constructor and read by getDatabaseHelper, getOnlyMembers, insertOrization and
     * getContact.
     */
    public static Context context;

    public TBL_MYCONTACT myContact;
    public TBL_CHANNEL channel;
    public TBL_ROOM room;
    public TBL_ROOM_MEMBER roomMember;
    public TBL_CHAT_DATA chatData;
    public TBL_COMPANY company;
    public TBL_DEPARTMENT department;
    public TBL_DEPARTMENT_MEMBER departMember;
    public TBL_CHANNEL_HISTORY channelHistory;
    public TBL_MY_HISTORY myHistory;
    public TBL_MY_HISTORY_MEMBER myHistoryMember;

    public static DatabaseHelper databaseHelper;

    /**
     * Normally returns the helper made in the constructor; a new one is built from the static
     * context only while none exists.
     */
    public static DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }
        return databaseHelper;
    }

    /**
     * The ctx of the first call is the one kept; later calls ignore their argument.
     */
    public static DatabaseManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Each run replaces the static helper, and most tables share its writable database; room,
     * roomMember and chatData are built from a boolean flag instead.
     */
    public DatabaseManager(Context ctx) {
        databaseHelper = new DatabaseHelper(ctx);
        context = ctx;

        myContact = new TBL_MYCONTACT(databaseHelper.getWritableDatabase());
        channel = new TBL_CHANNEL(databaseHelper.getWritableDatabase());

        room = new TBL_ROOM(true);
        roomMember = new TBL_ROOM_MEMBER(true);
        chatData = new TBL_CHAT_DATA(true);

        company = new TBL_COMPANY(databaseHelper.getWritableDatabase());
        department = new TBL_DEPARTMENT(databaseHelper.getWritableDatabase());
        departMember = new TBL_DEPARTMENT_MEMBER(databaseHelper.getWritableDatabase());

        channelHistory = new TBL_CHANNEL_HISTORY(databaseHelper.getWritableDatabase());
        myHistory = new TBL_MY_HISTORY(databaseHelper.getWritableDatabase());
        myHistoryMember = new TBL_MY_HISTORY_MEMBER(databaseHelper.getWritableDatabase());
    }

    public TBL_MYCONTACT getMyContact() {
        return myContact;
    }

    public TBL_CHANNEL getChannel() {
        return channel;
    }

    public TBL_ROOM getRoom() {
        return room;
    }

    public TBL_ROOM_MEMBER getRoomMember() {
        return roomMember;
    }

    public TBL_CHAT_DATA getChatData() {
        return chatData;
    }

    public TBL_COMPANY getCompany() {
        return company;
    }

    public TBL_DEPARTMENT getDepartment() {
        return department;
    }

    public TBL_DEPARTMENT_MEMBER getDepartMember() {
        return departMember;
    }

    /**
     * Wraps every department member row except the local user, matched by iuid against the local
     * id in settings, in table order; an empty table gives an empty list.
     */
    public List<Organization> getOnlyMembers() {
        List<DepartmentMemberObject> onlyMember = departMember.getDepartMemberList();
        List<Organization> members = new ArrayList<Organization>();

        for (DepartmentMemberObject member : onlyMember) {
            if (member.getIuid() != PTTSettings.getInstance(context).getLocalId()) {
                members.add(new OrgMember(member));
            }
        }
        return members;
    }

    /**
     * Flattens the tree below the department from getTabDepartment; when there is none, the list
     * stays empty.
     */
    public List<Organization> getOrization() {
        DepartmentObject top_depart = department.getTabDepartment();
        ArrayList<Organization> orgList = new ArrayList<Organization>();
        if (top_depart != null) {
            Log.d(TAG, "kth getOrization() start top_depart : "+top_depart);
            appendOrganization(orgList, top_depart);
        }
        Log.d(TAG, "kth getOrization() end top_depart : "+top_depart);
        return orgList;
    }

    /**
     * Depth-first pre-order: the department, then its direct members, then each child subtree in
     * turn. Example: top A with member m1 and children B (member m2) and C gives [A, m1, B, m2,
     * C].
     */
    public final void appendOrganization(List<Organization> orgList, DepartmentObject parent) {
        orgList.add(new OrgDepartment(parent));
        {
            List<DepartmentMemberObject> members = departMember.getChildDepartMemberList(parent.getDpCode());
            for (DepartmentMemberObject member : members) {
                orgList.add(new OrgMember(member));
            }
        }
        List<DepartmentObject> departs = department.getChildDepartList(parent.getDpCode());
        for (DepartmentObject depart : departs) {
            appendOrganization(orgList, depart);
        }
    }

    /**
     * Empties all eleven tables held here.
     */
    public void truncate() {
        myContact.truncate();
        channel.truncate();
        room.truncate();
        roomMember.truncate();
        chatData.truncate();
        company.truncate();
        department.truncate();
        departMember.truncate();
        channelHistory.truncate();
        myHistory.truncate();
        myHistoryMember.truncate();
    }

    /**
     * Adds one member row per commander to the shared member list; a null list adds nothing.
     */
    public final void buildCommanderDataList(ArrayList<JSBssOganizationCommanderInfoValue> commList, List<ContentValues> _departMeberValList) {

        if (commList == null) {
            return;
        }

        for (JSBssOganizationCommanderInfoValue member : commList) {
            DepartmentMemberObject departMemberObj = new DepartmentMemberObject();
            departMemberObj.setMember(member);
            _departMeberValList.add(departMember.fetchObject2Values(departMemberObj));
        }
    }


    /**
     * Recursive pre-order walk: this department's row, then a row per member tagged with this
     * department's code and name, then each child department, so both output lists grow across the
     * whole subtree. Null member or child lists are skipped; depart itself must be non-null.
     */
    public final void buildDepartmentDataList2(JSBssOganizationDpInfoValue depart, List<ContentValues> _departValList, List<ContentValues> _departMeberValList) {
        DepartmentObject departObj = new DepartmentObject();
        departObj.setDepart(depart);
        _departValList.add(department.fetchObject2Values(departObj));

        Log.v(TAG, "buildDepartmentDataList() - departValue: " + departObj);

        // Members take the code and name from the department object just built, so each member row
        // points at its own department.
        List<JSBssOganizationMemberInfoValue> member2List = depart.getMemberInfo();
        if (member2List != null) {
            for (JSBssOganizationMemberInfoValue member : member2List) {
                DepartmentMemberObject departMemberValue = new DepartmentMemberObject();
                departMemberValue.setMember(departObj.getDpCode(), departObj.getDpName(), member);
                _departMeberValList.add(departMember.fetchObject2Values(departMemberValue));
            }
        }

        List<JSBssOganizationDpInfoValue> childDepart = depart.getDpInfo();
        if (childDepart != null) {
            for (JSBssOganizationDpInfoValue childDepartInfo : childDepart) {
                buildDepartmentDataList2(childDepartInfo, _departValList, _departMeberValList);
            }
        }
    }

    /**
     * Replaces all organization data. Favorite iuids are read before the member rows are deleted,
     * because the delete drops that state; after the new rows are in, updateFavorites marks the
     * same iuids again, so favorites survive a refresh as long as the iuid still exists.
     */
    public void insertOrization(JSBssOrganizationUpdateRes infoRes) {
        Log.d(TAG, "insetDepartment() - infoRes: " + infoRes);

        ArrayList<Long> favList = new ArrayList<Long>();
        List<DepartmentMemberObject> favorites = departMember.getFavorites();
        if (favorites.size() > 0) {
            for (DepartmentMemberObject departmentMember : favorites) {
                favList.add(departmentMember.getIuid());
            }
        }

        JSBssOganizationCpInfoValue compObj = infoRes.getCpInfo();
        // Old rows are removed before anything new is inserted, so departments and members dropped
        // on the server do not linger.
        company.deleteCompany(compObj);
        department.delete(null, null);
        departMember.delete(null, null);

        company.insert(compObj);

        List<ContentValues> _departValList = new ArrayList<>();
        List<ContentValues> _departMeberValList = new ArrayList<>();

        JSBssOganizationDpInfoValue depart = infoRes.getDpInfo();
        // The whole tree is collected in memory before any insert, letting both tables be written
        // in two bulk calls.
        buildDepartmentDataList2(depart, _departValList, _departMeberValList);

        ArrayList<JSBssOganizationCommanderInfoValue> topCommanders = infoRes.getCommanderInfo();
        // Commanders go into the same member batch, after the department members.
        buildCommanderDataList(topCommanders, _departMeberValList);


        // Departments are inserted before their members.
        department.fastInsert(_departValList);
        departMember.fastInsert(_departMeberValList);

        _departValList.clear();
        _departMeberValList.clear();

        {
            if (favorites.size() > 0) {
                departMember.updateFavorites(favList);
            }
        }

        // With the new data in place, the sync event is sent and cached member lookups are dropped
        // so names are read again. The local call number is then refreshed, but only when a member
        // row for the local id exists and has a number.
        PTTIntent.sendOemSyncEvent(context, "insertOrization");
        ContactsManager.getInstance(context).clearDepartmentMemberCache();
        DepartmentMemberObject departmentMemberObject = departMember.getDepartmentMember(PTTSettings.getInstance(context).getLocalId());
        if (departmentMemberObject != null) {
            if (departmentMemberObject.getCallNumber() != null) {
                PTTSettings.getInstance(context).setLocalCallNumber(departmentMemberObject.getCallNumber());
            }
        }
    }

    /**
     * Keeps only entries where isPTT1To1 is true, in list order, and marks the first kept entry of
     * each calendar day with setFirstDate; skipped entries never move prev. Example: kept entries
     * on day 5 at 10:00, day 5 at 09:00 and day 4 flag the first and third. Days use the default
     * time zone, and a null list returns an empty one.
     */
    public List<MyHistoryObject> getHistory(boolean startNew) {
        List<MyHistoryObject> filteredHistory = new ArrayList<>();
        List<MyHistoryObject> history = myHistory.getHistoryList(startNew);

        if (history != null) {
            Calendar prev = Calendar.getInstance();
            // prev starts at the epoch, so the first kept entry is flagged unless it falls on that
            // same day.
            prev.setTimeInMillis(0);
            Calendar current = null;

            for (MyHistoryObject historyObj : history) {
                Log.d(TAG, "getHistory() - " + historyObj);

                if (historyObj.isPTT1To1() == false) {
                    continue;
                }

                current = Calendar.getInstance();
                current.setTimeInMillis(historyObj.getStartTime());

                int pYear = prev.get(Calendar.YEAR);
                int pMonth = prev.get(Calendar.MONTH);
                int pDay = prev.get(Calendar.DATE);

                int cYear = current.get(Calendar.YEAR);
                int cMonth = current.get(Calendar.MONTH);
                int cDay = current.get(Calendar.DATE);

                if (pYear != cYear || pMonth != cMonth || pDay != cDay) {
                    historyObj.setFirstDate(true);
                    prev.setTimeInMillis(historyObj.getStartTime());
                }
                filteredHistory.add(historyObj);
            }

        }

        return filteredHistory;
    }

    /**
     * The target is set only when there is exactly one entry in targetList; an empty or larger
     * list leaves it unset. The id returned by startHistory links the channel members to the new
     * row.
     */
    public MyHistoryObject startMyCallHistory(ChannelObject channel, List<JSRmsMember> targetList,
                                              boolean outgoing, String f) {
        Log.d(TAG, "startMyHistory() - f: " + f + ", outgoing: " + outgoing);

        // Start and stop share one timestamp; a later stopMyHistory call writes the real stop
        // time.
        long current = System.currentTimeMillis();

        MyHistoryObject history = new MyHistoryObject();
        history.setSid(channel.getSid());
        history.setGroupId(0);
        history.setHistoryName(channel.getTitle());
        history.setRoomType(channel.getRoomType());
        history.setStartTime(current);
        history.setStopTime(current);
        history.setOutgoing(outgoing ? 1 : 0);
        history.setResult(0);
        history.setStarterIuid(channel.getOwnerIuid());

        if (targetList.size() == 1) {
            history.setTargetIuid(targetList.get(0).getIuid());
            history.setTargetName(targetList.get(0).getName());
        }

        long historyId = myHistory.startHistory(history);
        myHistoryMember.checkAndUpdateMembers(historyId, channel.getMemberList());
        return history;
    }

    public MyHistoryObject startMyHistory(ChannelObject channel, boolean outgoing, String f) {
        /*
         * Database의 History 테이블에 상대방 정보를 기록한다.
         * 시작/종료 시간은 모두 현재 시간으로 기록한다.
         */

        Log.d(TAG, "startMyHistory() - f: " + f + ", outgoing: " + outgoing);
        long current = System.currentTimeMillis();

        MyHistoryObject history = new MyHistoryObject();
        history.setSid(channel.getSid());
        history.setGroupId(0);
        history.setHistoryName(channel.getTitle());
        history.setRoomType(channel.getRoomType());
        history.setStartTime(current);
        history.setStopTime(current);
        history.setOutgoing(outgoing ? 1 : 0);
        history.setResult(0);
        history.setStarterIuid(channel.getOwnerIuid());

        // Unlike startMyCallHistory, the target comes from the channel's other member and also
        // records the mdn; with no such member the target stays unset.
        MemberObject another = channel.getAnotherMember();
        if (another != null) {
            history.setTargetIuid(another.getIuid());
            history.setTargetMdn(another.getMdn());
            history.setTargetName(another.getNickName());
        } else {
            Log.d(TAG, "startMyHistory. target is null");
        }

        long historyId = myHistory.startHistory(history);
        myHistoryMember.checkAndUpdateMembers(historyId, channel.getMemberList());
        return history;
    }

    public void updateMyHistory(MyHistoryObject history) {
        Log.d(TAG, "updateMyHistory E");
        myHistory.updateHistoryInfo(history);
    }

    /**
     * Member rows are matched to the history row by id, the same id startHistory returned.
     */
    public void updateMyHistory(long id, List<MemberObject> memberList) {
        myHistoryMember.checkAndUpdateMembers(id, memberList);
    }

    /**
     * The stop time is taken from the device clock at the moment of the call.
     */
    public void stopMyHistory(long id, long gid, int result, String f) {
        Log.d(TAG, "stopMyHistory() - f: " + f + ", result: " + result);
        long current = System.currentTimeMillis();
        myHistory.stopHistory(id, gid, current, result);
    }

    /**
     * The stop time is the caller's stationTime instead of the device clock.
     */
    public void stopMyHistory(long id, long gid, int result, long stationTime, String f) {
        Log.d(TAG, "stopMyHistory() - f: " + f + ", result: " + result + ", current: " + stationTime);
        myHistory.stopHistory(id, gid, stationTime, result);
    }

    public ContactObject getContact(long iuid) {
        /*
         * 부서 멤버 이름으로 contact을 찾고, 없으면 알 수 없는 친구로 반환함.
         */
        String name;
        String number;

        name = context.getString(R.string.chatting_unknown_friend);
        number = null;

        try {
            // The number is always null here. Any exception from the lookup is printed and falls
            // through to the unknown-friend name.
            String memberName = ContactsManager.getInstance(context).getDepartmentMemberName(iuid, null);
            if (memberName != null) {
                return new ContactObject(memberName, number, iuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ContactObject(name, number, iuid);
    }

    public TBL_CHANNEL_HISTORY getChannelHistory() {
        return channelHistory;
    }

    public TBL_MY_HISTORY getMyHistory() {
        return myHistory;
    }

    public TBL_MY_HISTORY_MEMBER getMyHistoryMember() {
        return myHistoryMember;
    }
}
