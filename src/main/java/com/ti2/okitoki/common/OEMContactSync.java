package com.ti2.okitoki.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.data.ContactObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.database.TBL_MYCONTACT;
import com.ti2.okitoki.proto.ProtoDefine;
import com.ti2.okitoki.proto.http.scs.json.JSScsContactValue;
import com.ti2.okitoki.proto.http.scs.json.JSScsOemListElement;

import java.util.ArrayList;
import java.util.List;

public class OEMContactSync {

    public static final String TAG = "OEMContactSync";

    /**
     * Column positions from getColumnIndex. A value of -1 means the cursor lacks that column, and
     * loadOEM skips those fields.
     */
    public class INDEX {
        public int CID;
        public int DID;
        public int DISPLAY_NAME;
        public int PHONE_NUMBER;
        public int PHOTO_URI;
        public int PHOTO_THUMBNAIL_URI;
        public int VERSION;
    }

    public class PhoneContactObserver extends ContentObserver {
        /**
         * With a null handler, onChange is delivered on the notifying thread rather than a Looper.
         */
        public PhoneContactObserver() {
            super(null);
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "onChange() - selfChange: " + selfChange);
            if (!PTTSettings.getInstance(getContext()).getOEMContactsChanged()) {
                PTTSettings.getInstance(getContext()).setOEMContactsChanged(true);
            }
            // Every contacts change runs the initial-sync path. That path truncates the local
            // table and re-uploads all phone contacts.
            sync(true, null);
        }
    }

    public static final String COLULM_OEM_CONTACT_ID = "contact_id";
    public static final String COLULM_OEM_DATA_ID = "_id";
    public static final String COLULM_OEM_DISPLAY_NAME = "display_name";
    public static final String COLULM_OEM_PHONE_NUMBER = "data1";
    public static final String COLULM_OEM_PHOTO_URI = "photo_uri";
    public static final String COLULM_OEM_PHOTO_THUMBNAIL_URI = "photo_thumb_uri";
    public static final String COLULM_OEM_VERSION = "version";

    public static Uri DATA_KINDS_PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    /** result: 0 success, 1 failure, 2 already running, 3 friend list request failed */
    public interface Listener {
        void onComplete(int result);
    }

    public Context context;
    public long lastDebugTime = 0;
    /**
     * A value of 0 means no sync is running. Otherwise it holds the start time that sync() checks
     * against its 60 s window.
     */
    public long syncStartTime = 0;

    /** display names and friends, keyed by iuid */
    public LongSparseArray<String> displayNames;
    public LongSparseArray<ContactObject> friends;
    public boolean requestingFriendList = false;

    public OEMContactSync(Context context) {
        this.context = context;
        this.displayNames = new LongSparseArray<String>();
        this.friends = new LongSparseArray<ContactObject>();
    }

    public void ___DEBUG_ELAPSED___(String action) {
        long now = System.currentTimeMillis();
        long elapsed = now - lastDebugTime;
        lastDebugTime = now;
        Log.d(TAG, "debugElapsed() - action: " + action + ", elapsed: " + elapsed);
    }

    public void displayContactList(String msg, List<ContactObject> list) {
        if (list == null) {
            Log.w(TAG, "list is NULL!!!");
            return;
        }
        int index = 1;
        for (ContactObject me : list) {
            Log.d(TAG,
                    "[" + msg + "][" + index + "] CID: " + me.getCID()
                            + ", name: " + me.getDisplayName() + ", number: " + me.getNumber() + "/" + me.getE164Number()
                            + ", version: " + me.getVersion()
                            + ", favorites: " + me.getFavorites()
                            + ", iuid: " + me.getIuid()
                            + ", thumb: " + me.getThumbnail()
                            + ", mainImg: " + me.getMainImg());
            index++;
        }
    }

    public final INDEX createIndex(Cursor cursor) {
        INDEX i = new INDEX();
        i.CID = cursor.getColumnIndex(COLULM_OEM_CONTACT_ID);
        i.DID = cursor.getColumnIndex(COLULM_OEM_DATA_ID);
        i.DISPLAY_NAME = cursor.getColumnIndex(COLULM_OEM_DISPLAY_NAME);
        i.PHONE_NUMBER = cursor.getColumnIndex(COLULM_OEM_PHONE_NUMBER);
        i.PHOTO_URI = cursor.getColumnIndex(COLULM_OEM_PHOTO_URI);
        i.PHOTO_THUMBNAIL_URI = cursor.getColumnIndex(COLULM_OEM_PHOTO_THUMBNAIL_URI);
        i.VERSION = cursor.getColumnIndex(COLULM_OEM_VERSION);
        return i;
    }

    public String getDisplayName(long iuid) {
        return displayNames.get(iuid);
    }

    public ContactObject getFriend(long iuid) {
        return friends.get(iuid);
    }

    public List<ContactObject> getFriendList(int type) {
        List<ContactObject> list = new ArrayList<ContactObject>(friends.size());
        for(int i = 0; i < friends.size(); i++) {
            ContactObject co = friends.valueAt(i);
            /** -1 selects every friend type */
            if (type == -1 || type == co.getFriendType())
                list.add(friends.valueAt(i));
        }
        return list;
    }

    /**
     * Order matters. Truncate runs first when initFlag is set, then insert, update and delete, and
     * the server list is applied last. result must be non-null because its sync list is read
     * unguarded.
     */
    public final void deployToLocalDb(final boolean initFlag,
            final List<ContactObject> addList, final List<ContactObject> modList, final List<ContactObject> delList,
            final JSScsOemListElement result) {

        displayContactList("addList", addList);

        /** update local contact db */
        TBL_MYCONTACT scsContact = DatabaseManager.getInstance(context).getMyContact();
        if (initFlag) {
            scsContact.truncate();
        }
        if (addList != null && addList.size() != 0) {
            scsContact.insertForSync(addList);
        }
        if (modList != null && modList.size() != 0) {
            scsContact.updateForSync(modList);
        }
        if (delList != null && delList.size() != 0) {
            scsContact.deleteForSync(delList);
        }
        List<JSScsContactValue> sync = result.getSyncList();
        if (sync != null && sync.size() != 0) {
            scsContact.updateForSyncFromServer(sync);
        }

        // friends is rebuilt from the same server response before displayNames is refreshed.
        reloadFriendList(result);

        Log.d(TAG, "deployToLocalDB()" +
                " - initFlag: " + initFlag + ", addList: " + (addList != null ? addList.size() : null) +
                ", modList: " + (modList != null ? modList.size() : null) +
                ", delList: " + (delList != null ? delList.size() : null) +
                ", syncList: " + (sync != null ? sync.size() : null));

        List<ContactObject> contactsList = loadLOCAL();
        if(null != contactsList) {
            // displayNames is replaced only when the reload returns a list. Entries whose iuid is
            // 0 or less are left out.
            displayNames.clear();
            for (ContactObject me : contactsList) {
                if(me.getIuid() > 0) displayNames.put(me.getIuid(), me.getDisplayName());
            }
        }

        displayContactList("final", contactsList);
    }

    public final void uploadToServer2(final boolean initFlag,
            final List<ContactObject> addList, final List<ContactObject> modList, final List<ContactObject> delList,
            final List<JSScsContactValue> uploadList, final Listener listener) {

        // uploadList must be non-null.
        if (uploadList.size() != 0) {
            // Request type 1 uploads the contact changes. The callback does the deploy, so
            // completion comes asynchronously.
            ProvisionManager.getInstance(context).oemListSync(ProtoDefine.OEM_LIST_SYNC, uploadList, new ProvisionManager.Listener() {
                @Override
                public void onResponse(HttpResponse response) {

                    ___DEBUG_ELAPSED___("oemListSync/done");

                    // On failure nothing is written locally and the OEM-changed flag stays set.
                    if (response.isFAIL()) {
                        notifyComplete(1, "uploadToServer() failed!", listener);
                        return;
                    }

                    JSScsOemListElement result = (JSScsOemListElement) response.getObject();

                    deployToLocalDb(initFlag, addList, modList, delList, result);

                    ___DEBUG_ELAPSED___("deployToLocalDB(1)/done");

                    PTTSettings.getInstance(getContext()).setOEMContactsChanged(false);

                    notifyComplete(0, "success!", listener);
                }
            });

        } else {

            // With nothing to upload, the flag is cleared and the deploy runs on the calling
            // thread using an empty server result.
            PTTSettings.getInstance(context).setOEMContactsChanged(false);

            JSScsOemListElement result = new JSScsOemListElement(0, null);

            deployToLocalDb(initFlag, addList, modList, delList, result);

            ___DEBUG_ELAPSED___("deployToLocalDB(2)/done");

            notifyComplete(0, "success!", listener);
        }
    }

    public final void notifyComplete(int result, String why, Listener listener) {

        long now = System.currentTimeMillis();
        long elapsed = now - syncStartTime;

        // Result 2 comes from a rejected second sync, so it must not clear the running sync's
        // start time.
        if (result != 2) syncStartTime = 0;

        Log.w(TAG, "onComplete() - result: " + result + ", why: " + why + ", startTime: " + syncStartTime + ", elapsed: " + elapsed);

        if (listener != null)
            listener.onComplete(result);

        if (result == 0) {
            PTTIntent.sendOemSyncEvent(context, "onComplete");
        }
    }

    /**
     * Diffs phone contacts against the local table by contact id (CID). Op codes sent to the
     * server are 1 for add, 2 for modify and 3 for delete.
     */
    public final void fullSync(final Listener listener) {

        List<ContactObject> addList = new ArrayList<ContactObject>();
        List<ContactObject> delList = new ArrayList<ContactObject>();
        List<ContactObject> modList = new ArrayList<ContactObject>();
        SparseArray<ContactObject> oemMap = new SparseArray<ContactObject>();
        SparseArray<ContactObject> localMap = new SparseArray<ContactObject>();
        List<JSScsContactValue> uploadList = new ArrayList<JSScsContactValue>();

        ___DEBUG_ELAPSED___("sync/start");

        List<ContactObject> oemList = loadOEM();

        ___DEBUG_ELAPSED___("loadOEM/done");

        if (oemList == null) {
            notifyComplete(1, "loadOEM() failed!", listener);
            return;
        }

        for (ContactObject oi : oemList) {
            oemMap.put(oi.getCID(), oi);
        }

        ___DEBUG_ELAPSED___("makeOemMap/done");

        List<ContactObject> localList = loadLOCAL();

        ___DEBUG_ELAPSED___("loadLOCAL/done");

        if (localList == null) {
            notifyComplete(1, "loadLOCAL() failed!", listener);
            return;
        }

        for (ContactObject li : localList) {
            localMap.put(li.getCID(), li);
        }

        ___DEBUG_ELAPSED___("makeLocalMap/done");

        for (ContactObject oi : oemList) {
            ContactObject li = localMap.get(oi.getCID());
            if (li == null) {
                addList.add(oi);
                JSScsContactValue scsContact = new JSScsContactValue(oi.getCID(),
                        1, oi.getE164Number(), oi.getDisplayName());
                uploadList.add(scsContact);
                continue;
            }
            // A change is detected only by the provider version number. Edits that leave the
            // version unchanged are not seen.
            if (li.getVersion() != oi.getVersion()) {

                // The local object is updated in place, so fields kept only locally (such as
                // favorites) survive the update.
                li.setDisplayName(oi.getDisplayName());
                li.setNumber(oi.getNumber());
                li.setE164Number(oi.getE164Number());
                li.setVersion(oi.getVersion());

                modList.add(li);
                JSScsContactValue scsContact = new JSScsContactValue(oi.getCID(),
                        2, oi.getE164Number(), oi.getDisplayName());
                uploadList.add(scsContact);
            }
        }

        ___DEBUG_ELAPSED___("makeAddList/done");

        for (ContactObject li : localList) {
            ContactObject oi = oemMap.get(li.getCID());
            if (oi == null) {
                delList.add(li);
                // A delete carries the local number and name, because the phone no longer has the
                // contact.
                JSScsContactValue scsContact = new JSScsContactValue(li.getCID(),
                        3, li.getE164Number(), li.getDisplayName());
                uploadList.add(scsContact);
            }
        }

        ___DEBUG_ELAPSED___("makeDelList/done");

        uploadToServer2(false, addList, modList, delList, uploadList, listener);

        // This log can run before the upload callback finishes.
        Log.d(TAG, "result --> oem: " + oemList.size()
                + ", local: " + localList.size()
                + ", addList: " + addList.size()
                + ", modList: " + modList.size()
                + ", delList: " + delList.size()
                + ", uploadList: " + uploadList.size());
    }

    /**
     * Uploads every phone contact as an add and replaces the local table, because initFlag
     * truncates it.
     */
    public final void syncAfterInit(final Listener listener) {

        List<JSScsContactValue> uploadList = new ArrayList<JSScsContactValue>();
        SparseArray<ContactObject> localMap = new SparseArray<ContactObject>();

        ___DEBUG_ELAPSED___("syncAfterInit/start");

        List<ContactObject> oemList = loadOEM();
        ___DEBUG_ELAPSED___("loadOEM/done");

        if (oemList == null) {
            notifyComplete(1, "loadOEM() failed!", listener);
            return;
        }

        List<ContactObject> localList = loadLOCAL();
        ___DEBUG_ELAPSED___("loadLOCAL/done");

        if (localList == null) {
            notifyComplete(1, "loadLOCAL() failed!", listener);
            return;
        }

        displayContactList("localList", localList);

        for (ContactObject li : localList) {
            localMap.put(li.getCID(), li);
        }

        ___DEBUG_ELAPSED___("makeLocalMap/done");

        for (ContactObject oi : oemList) {
            ContactObject li = localMap.get(oi.getCID());
            if (li != null) {
                // Favorites and recommend are copied from the old local rows before the truncate,
                // so they are not lost.
                oi.setFavorites(li.getFavorites());
                oi.setRecommend(li.getRecommend());
            }
        }

        ___DEBUG_ELAPSED___("makeAddList/done");

        displayContactList("oemList", oemList);

        for (ContactObject oi : oemList) {
            JSScsContactValue scsContact = new JSScsContactValue(oi.getCID(),
                    1, oi.getE164Number(), oi.getDisplayName());
            uploadList.add(scsContact);
        }

        ___DEBUG_ELAPSED___("makeAddList/done");

        uploadToServer2(true, oemList, null, null, uploadList, listener);

        Log.d(TAG, "result --> oem: " + oemList.size()
                + ", uploadList: " + uploadList.size());
    }

    public List<ContactObject> loadLOCAL() {

        Log.d(TAG, "loadLOCAL()");
        List<ContactObject> contactsList = DatabaseManager.getInstance(context).getMyContact().select(null, null, null, null, null);

        // Each contact gets its department member, matched by E164 number, when one exists.
        for(ContactObject contactObject : contactsList) {
            DepartmentMemberObject memberObject = DatabaseManager.getInstance(context).getDepartMember().getDepartmentMember(contactObject.getE164Number());
            if(null != memberObject) {
                Log.d(TAG, "loadLOCAL() - DepartmentMemberObject member : " + memberObject.toString());
                contactObject.setDepartmentMemberObject(memberObject);
            }
        }
        return contactsList;
    }

    public List<ContactObject> loadLOCAL_ByIuid(long iuid) {
        Log.d(TAG, "loadLOCAL()");
        // The iuid is bound as a string argument.
        return DatabaseManager.getInstance(context).getMyContact().select(null, "iuid=?", new String[]{iuid+""}, null, null);
    }

    /**
     * Returns null on any exception. Returns an empty list when the cursor is null or has no rows.
     */
    public List<ContactObject> loadOEM() {

        Log.d(TAG, "loadOEM()");

        Cursor cursor = null;
        List<ContactObject> oemContacts = null;

        String projection[] = {
                COLULM_OEM_CONTACT_ID,
                COLULM_OEM_DATA_ID,
                COLULM_OEM_DISPLAY_NAME,
                COLULM_OEM_PHONE_NUMBER,
                COLULM_OEM_PHOTO_URI,
                COLULM_OEM_PHOTO_THUMBNAIL_URI,
                COLULM_OEM_VERSION
        };

        try {
            oemContacts = new ArrayList<ContactObject>();
            SparseArray<ContactObject> dup = new SparseArray<ContactObject>();

            ContentResolver contentResolver = context.getContentResolver();

            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tMgr.getLine1Number();
            String local_phone_no = PTTSettings.getInstance(context).getLocalE164();
            // If the line number is unavailable, the stored local E164 is used for both excluded
            // values.
            if (imei == null) {
                imei = local_phone_no;
            }
            String[] bind = {imei, local_phone_no};

            /** phone contacts except the device's own number */
            cursor = contentResolver.query(DATA_KINDS_PHONE, projection, "not (" + COLULM_OEM_PHONE_NUMBER + "=? or " + COLULM_OEM_PHONE_NUMBER + "=?)", bind, COLULM_OEM_DISPLAY_NAME + " COLLATE LOCALIZED ASC");

            if (cursor == null) {
                return oemContacts;
            } else if (cursor.getCount() == 0) {
                Log.d(TAG, "loadOEMContacts() - count is zero.");
                return oemContacts;
            }

            if (cursor.moveToFirst()) {
                INDEX index = createIndex(cursor);
                do {
                    ContactObject co = new ContactObject();

                    if (index.CID != -1) co.setCID(cursor.getInt(index.CID));
                    if (index.DISPLAY_NAME != -1) {
                        String dn = cursor.getString(index.DISPLAY_NAME);
                        co.setDisplayName(dn);
                    }
                    if (index.VERSION != -1) co.setVersion(cursor.getInt(index.VERSION));

                    String number = null;
                    if (index.PHONE_NUMBER != -1) {
                        number = cursor.getString(index.PHONE_NUMBER);
                        co.setNumber(number);
                        co.setE164Number(PhoneNumberManager.getInstance(context).getE164Number(number));
                    }

                    // The phone data table has one row per number. The first non-empty number for
                    // a CID wins. Rows with empty numbers do not reserve the CID, so a later
                    // number for that contact can still be taken.
                    if (number != null && number.length() != 0) {
                        /** check duplication */
                        if (dup.get(co.getCID()) == null) {
                            dup.put(co.getCID(), co);
                            oemContacts.add(co);
                        }
                    }

                } while (cursor.moveToNext());
            }

            dup.clear();

            return oemContacts;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public void registerContentObserver() {
        // false means only the Phone content URI itself triggers onChange, not its descendants.
        // Each call registers a new observer.
        context.getContentResolver().registerContentObserver(
                DATA_KINDS_PHONE,
                false,
                new PhoneContactObserver());
    }

    public void reloadFriendList(JSScsOemListElement result) {
        Log.d(TAG, "reloadFriendList()");

        // The map is cleared first, so a null or listless result leaves no friends. Entries with a
        // duplicate iuid overwrite earlier ones.
        friends.clear();
        if(null != result && result.getSyncList() != null) {
            List<JSScsContactValue> sync = result.getSyncList();
            for(JSScsContactValue value : sync) {
                ContactObject contactObject = new ContactObject();
                contactObject.setIuid(value.getIuid());
                contactObject.setNickName(value.getProfile().getNickName());
                contactObject.setStatusMessage(value.getProfile().getStatusMessage());
                contactObject.setPresence(value.getPresence());
                contactObject.setMainImg(value.getProfile().getDefaultImg());
                contactObject.setProfileTag(value.getProfileTag());
                contactObject.setThumbnail(value.getProfile().getThumbUrl());
                contactObject.setImage(value.getProfile().getImageUrl());
                contactObject.setFriendType(value.getFriendType());
                friends.put(contactObject.getIuid(), contactObject);
            }
        }
        else {
            Log.d(TAG, "updateFriendList() - Invalid Element!");
        }
    }

    public synchronized void sync(final boolean initialSync, final Listener listener) {

        long now = System.currentTimeMillis();
        // A new sync starts only when at least 60 s have passed since the last start. Example: a
        // start at 10:00:00 rejects calls until 10:01:00 unless notifyComplete resets the start
        // time to 0 first. A sync stuck longer than 60 s can be overlapped.
        if ((now - syncStartTime) > (60 * 1000)) syncStartTime = now;
        else {
            Log.d(TAG, "sync() - sync is running!!");
            notifyComplete(2, "Already Running!", listener);
            return;
        }

        // The method is synchronized only around the check and set. The sync itself runs on a new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // true uploads everything and truncates; false sends only the diff.
                if (initialSync)
                    syncAfterInit(listener);
                else
                    fullSync(listener);
            }
        }).start();
    }

    public synchronized void updateFriendList(final Listener listener) {

        if(requestingFriendList) {
            Log.d(TAG, "updateFriendList() - Already Requesting!!");
            if(listener != null) listener.onComplete(2);
            return;
        }
        // Request type 2 sends no list and fetches the friend list.
        requestingFriendList = true;

        ProvisionManager.getInstance(context).oemListSync(ProtoDefine.OEM_LIST_SHOW_ALL, null, new ProvisionManager.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                // The flag is cleared before the result is handled, so a failed request does not
                // block later ones.
                requestingFriendList = false;
                if(response.isFAIL()) {
                    Log.e(TAG, "updateFriendList() - failed: " + response.toDisplay());
                    if(listener != null) listener.onComplete(3);
                    return;
                }
                JSScsOemListElement result = (JSScsOemListElement) response.getObject();
                reloadFriendList(result);
                if(listener != null) listener.onComplete(0);
            }
        });
    }

    private Context getContext() {
        return context;
    }
}
