/*
 * A lazily created singleton that resolves user ids (iuid) and phone numbers to display names by
 * trying several sources in turn. Those sources are the local profile name from settings, a
 * department-member table behind an in-memory cache, friend data from OEMContactSync and the
 * device contacts provider. Most name methods take a fallback string and return it when no source
 * has a name. Sync, observer and friend-list calls are forwarded to OEMContactSync. It also merges
 * the local contact table with online friends, and ranks frequent contacts from call history.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.LongSparseArray;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.json.JSUser;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.MyHistoryObject;
import com.ti2.okitoki.database.TABLE;
import com.ti2.okitoki.database.TBL_DEPARTMENT_MEMBER;
import com.ti2.okitoki.ui.contact.btob.model.OrgMember;
import com.ti2.okitoki.ui.contact.btob.model.Organization;
import com.ti2.realtalk.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsManager {
    public static final String TAG = ContactsManager.class.getSimpleName();
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile ContactsManager instance = null;

    public Context context = null;
    public OEMContactSync contactSync;

    /**
     * Holds hits from departmentMemberTable keyed by iuid. Misses are not stored, so an absent
     * member reaches the table on every lookup. Access is guarded by synchronizing on the cache
     * object itself.
     */
    public LongSparseArray<DepartmentMemberObject> departmentMemberCache;
    public TBL_DEPARTMENT_MEMBER departmentMemberTable;

    /**
     * The context from the first call is the one the singleton keeps; contexts passed on later
     * calls are ignored.
     */
    public static ContactsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ContactsManager.class) {
                if (instance == null) {
                    instance = new ContactsManager(context);
                }
            }
        }

        return instance;
    }

    public ContactsManager(Context context) {
        this.context = context;
        contactSync = new OEMContactSync(this.context);
        departmentMemberCache = new LongSparseArray<DepartmentMemberObject>();
        departmentMemberTable = DatabaseManager.getInstance(this.context).getDepartMember();
    }

    /**
     * Call after department data changes, so later lookups reread the table instead of returning
     * stale objects.
     */
    public void clearDepartmentMemberCache() {
        synchronized (departmentMemberCache) {
            departmentMemberCache.clear();
        }
    }

    public void displayContactList(String changes, List<ContactObject> contactList) {
        contactSync.displayContactList(changes, contactList);
    }

    public void registerContentObserver() {
        contactSync.registerContentObserver();
    }

    public void sync(boolean sync, OEMContactSync.Listener listener) {
        contactSync.sync(sync, listener);
    }

    public void updateFriendList(OEMContactSync.Listener listener) {
        contactSync.updateFriendList(listener);
    }

    /**
     * Treats an empty name as missing, whereas getContactName(String, String) falls back only on
     * null.
     */
    public String getDisplayName(long iuid, String numberOfDisplayName) {

        String name = getDisplayName(iuid);
        if (name != null && name.length() > 0) {
            return name;
        } else {
            return numberOfDisplayName;
        }
    }

    // for department
    public DepartmentMemberObject getDepartmentMember(long iuid) {
        DepartmentMemberObject dmo = null;

        // The cache check and the table read both run under the lock. Concurrent misses therefore
        // queue behind one database read rather than racing on the put.
        synchronized (departmentMemberCache) {
            dmo = departmentMemberCache.get(iuid);
            if (dmo != null) {
                return dmo;
            }

            dmo = departmentMemberTable.getDepartmentMember(iuid);
            if (dmo != null) {
                departmentMemberCache.put(iuid, dmo);
                return dmo;
            }
        }

        // For the debugging.
        Log.d(TAG, "getDepartmentMember() - NOT found - iuid: " + iuid);

        // Reached only when both the cache and the table miss, so this returns null.
        return dmo;
    }

    public boolean isDepartmentMember(long iuid) {
        return getDepartmentMember(iuid) != null;
    }

    /**
     * The local user gets the profile name; anyone else gets the employee name and position joined
     * by one space. A null position shows as the text null here, because only
     * getDepartmentMemberNamePosition replaces it.
     */
    public String getDepartmentMemberNameOnly(long iuid, String numberOfDisplayName) {
        if (iuid == PTTSettings.getInstance(context).getLocalId()) {
            return context.getString(R.string.my_profile_name);
        } else {
            DepartmentMemberObject dmo = getDepartmentMember(iuid);
            if (dmo != null) {
                return dmo.getEmpName() + " " + dmo.getPositionName();
            } else {
                return numberOfDisplayName;
            }
        }
    }

    /**
     * Tries the profile name for the local id first, then the department name. After that it uses
     * contactSync's name and finally the given fallback.
     */
    public String getDepartmentMemberName(long iuid, String numberOfDisplayName) {
        if (iuid == PTTSettings.getInstance(context).getLocalId()) {
            return context.getString(R.string.my_profile_name);
        } else {
            DepartmentMemberObject dmo = getDepartmentMember(iuid);
            if (dmo != null) {
                return dmo.getEmpName();
            } else {
                return getMyAddressName(iuid, numberOfDisplayName);
            }
        }
    }

    /**
     * Same chain as getDepartmentMemberName without the local-user check, so the local user is
     * named from department or contact data.
     */
    public String getDepartmentMemberNameExceptMe(long iuid, String numberOfDisplayName) {
        DepartmentMemberObject dmo = getDepartmentMember(iuid);
        if (dmo != null) {
            return dmo.getEmpName();
        } else {
            return getMyAddressName(iuid, numberOfDisplayName);
        }
    }

    public String getDepartmentMemberNamePosition(long iuid, String numberOfDisplayName) {
        DepartmentMemberObject dmo = getDepartmentMember(iuid);
        if (dmo != null) {
            // Writes the empty position into the shared cached object, so every later caller
            // holding it sees empty text instead of null.
            if (dmo.getPositionName() == null) {
                dmo.setPositionName("");
            }
            return dmo.getEmpName() + " " + dmo.getPositionName();
        } else {
            return numberOfDisplayName;
        }
    }

    // wrapper
    public String getDisplayName(long iuid) {
        String displayName;
        if (iuid == PTTSettings.getInstance(context).getLocalId()) {
            displayName = context.getString(R.string.my_profile_name);
        } else {
            displayName = contactSync.getDisplayName(iuid);
        }

        return displayName;
    }
    
    public String getContactName(String mdn, String numberOfDisplayName) {

        String displayName = getContactName(mdn);
        if (displayName != null)
            return displayName;
        else
            return numberOfDisplayName;
    }

    public String getMyAddressName(long iuid, String numberOfDisplayName) {

        String displayName = contactSync.getDisplayName(iuid);
        if (displayName != null)
            return displayName;
        else
            return numberOfDisplayName;
    }
    
    /**
     * Prefers the device contact name for the user's number, and falls back to the name carried by
     * the user object.
     */
    public String getContactName(JSUser user){

        if (user.getMdn() != null) {
            String displayName = getContactName(user.getMdn());
            if (displayName != null)
                return displayName;
        }

        return user.getName();
    }
    
    /**
     * Starts from the table rows for these ids, then appends each online friend whose iuid appears
     * in iuidList. Nothing is deduplicated, so someone found in both sources is listed twice.
     */
    public List<ContactObject> getContactList(ArrayList<Long> iuidList){
        List<ContactObject> contactList = getOnlineFriendList();

        List<ContactObject> tmpList = DatabaseManager.getInstance(context).getMyContact().getContactList(iuidList);
        if(tmpList==null){
            tmpList = new ArrayList<ContactObject>();
        }

        if(contactList != null) {
            for (Long id : iuidList) {
                for (ContactObject co : contactList) {
                    if (id.longValue() == co.getIuid()) {
                        tmpList.add(co);
                    }
                }
            }
        }
        
        return tmpList;
    }

    /**
     * withIuidOnly limits table rows to iuid > 0, and online friends are appended in both cases.
     * If the select returns null, null is returned and the friends are not added.
     */
    public List<ContactObject> getContactList(boolean withIuidOnly) {
        Log.d(TAG, "getContactList()");
        List<ContactObject> onlineFriendList = getOnlineFriendList();
        TABLE myContact = DatabaseManager.getInstance(context).getMyContact();
        List list;
        if (withIuidOnly) {
            list = myContact.select(null, "iuid > 0", null, null, null);
            if (list != null) {
                list.addAll(onlineFriendList);
            }
        } else {
            list = myContact.select(null, null, null, null, null);
            if (list != null) {
                list.addAll(onlineFriendList);
            }
        }
        return list;
    }
    
    public ContactObject getFriend(long iuid) {
        return contactSync.getFriend(iuid);
    }
    
    public ContactObject getOnlineFriend(long iuid) {
        ContactObject friend = contactSync.getFriend(iuid);
        if (friend != null && friend.getFriendType() == ContactObject.TYPE_FREIND_T) {
            return friend;
        }
        return null;
    }
    
    public List<ContactObject> getFriendList() {
        return contactSync.getFriendList(-1);
    }

    public List<ContactObject> getOnlineFriendList() {
        return contactSync.getFriendList(ContactObject.TYPE_FREIND_T);
    }

    /**
     * A number equal to the local E.164 number gets the local name without querying the provider.
     * Otherwise PhoneLookup's filter URI matches the number against device contacts, and the first
     * row's display name wins. A query failure is printed and yields null.
     */
    public String getContactName(String mdn) {
        if (isMyMDN(mdn)) {
            return PTTSettings.getInstance(context).getLocalName();
        }

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(mdn));
        String result = null;
        String[] projection = new String[] {
            ContactsContract.PhoneLookup.DISPLAY_NAME
        };
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, projection, null, null, null);
            if (c != null && c.moveToFirst()) {
                result = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released whether the query succeeded, found
            // nothing or threw.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }

        return result;
    }

    /**
     * The query sums each target's count over 30 days and over 15 days, dropping target 0 and
     * room_type 6. A target with 3 entries in 30 days, 1 of them within 15, totals 4. The inner
     * join keeps only targets with activity in the last 15 days, and only the top five totals are
     * kept.
     */
    public List<Object> loadFrequencyContact(List<Object> orgMemList) {
        List<Object> list = new ArrayList<Object>();
        List<MyHistoryObject> historyList = null;

        historyList = DatabaseManager.getInstance(context).getMyHistory().getHistory(
                " SELECT *, A.cnt + B.cnt as total FROM (SELECT *, DATETIME(ROUND(start_time / 1000), 'unixepoch') AS historydate, count (target_iuid) as cnt"
                        +
                        " FROM tbl_my_history WHERE not target_iuid is 0 and not room_type is 6 and (historydate BETWEEN datetime('now', '-30 days')AND 'now' ) GROUP BY target_iuid )A,"
                        +
                        " ( SELECT *, DATETIME(ROUND(start_time / 1000), 'unixepoch') AS historydate, count (target_iuid) as cnt"
                        +
                        " FROM tbl_my_history WHERE not target_iuid is 0 and not room_type is 6 and (historydate BETWEEN datetime('now', '-15 days')AND 'now' ) GROUP BY target_iuid )B "
                        +
                        " WHERE A.target_iuid = B.target_iuid ORDER BY total desc LIMIT 5;");

        if (historyList == null) {
            Log.e(TAG, "[loadFrequencyContact]historyList null");
            return list;
        }

        List<DepartmentMemberObject> dmoList = new ArrayList<DepartmentMemberObject>();
        // Ids without a department record are dropped from the result.
        for (MyHistoryObject moh : historyList) {
            DepartmentMemberObject dmo = DatabaseManager.getInstance(context).getDepartMember()
                    .getDepartmentMember(moh.getTargetIuid());
            if (dmo != null) {
                dmoList.add(dmo);
            }
        }

        // This sort replaces the frequency order from the query. Presence is compared as strings,
        // so 10 sorts before 2. Ties put names containing the letter d first, ordering two such
        // names with a primary-strength locale collator, and call numbers break any remaining tie.
        Collections.sort(dmoList, new Comparator<DepartmentMemberObject>() {
            @Override
            public int compare(DepartmentMemberObject object1, DepartmentMemberObject object2) {
                int compare = 0;
                compare = (Integer.toString(object1.getPresence()))
                        .compareTo(Integer.toString(object2.getPresence()));
                if (compare == 0) {
                    String key = "d";
                    String str = object1.getEmpName();
                    Pattern pattern = Pattern.compile(key);
                    Matcher matcher = pattern.matcher(str);
                    boolean found1 = matcher.find();
                    boolean found2 = pattern.matcher(object2.getEmpName()).find();
                    if (found1 && found2) {
                        Collator collator = Collator
                                .getInstance(Locale.getDefault());
                        collator.setStrength(Collator.PRIMARY);
                        compare = collator.compare(object1.getEmpName(),
                                object2.getEmpName());
                    } else {
                        compare = found1 == found2 ? 0 : (found1 ? -1 : 1);
                    }
                }
                if (compare == 0) {
                    compare = (object1.getCallNumber())
                            .compareTo(object2.getCallNumber());
                }
                return compare;
            }
        });

        // Every orgMemList element is cast to Organization. A member whose iuid matches several
        // entries is added once per match.
        for (DepartmentMemberObject dmo : dmoList) {
            for (int i = 0; i < orgMemList.size(); i++) {
                if (dmo.getIuid() == ((Organization)orgMemList.get(i)).getIuid()) {
                    OrgMember object = new OrgMember(dmo);
                    list.add(object);
                }
            }
        }

        return list;
    }

    /**
     * A null mdn throws inside the try and is reported as false.
     */
    public boolean isMyMDN(String mdn) {
        try {
            if (mdn.equals(PTTSettings.getInstance(context).getLocalE164())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
