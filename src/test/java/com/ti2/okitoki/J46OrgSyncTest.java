package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.DepartmentObject;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Phone;
import stubserver.Directory;

/**
 * J46: the organisation follows the server: a change announced over SCF (ope/event/organizationUpdate) brings the
 * ORGANIZATION_EVENT, a sync into TBL_DEPARTMENT*, the new member in the tree and the contact tab's badge (the sync
 * row of Settings is hidden in this flavour).
 */
@RunWith(RobolectricTestRunner.class)
public class J46OrgSyncTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void announcedChangeSyncsTheOrganisation() throws Exception {
        phone = new Phone();
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        phone.run(1000);
        DatabaseManager db = DatabaseManager.getInstance(main);
        assertEquals(4, db.getDepartment().getDepartList().size());
        List<String> events = new ArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                events.add(i.getAction() + " badge=" + i.getBooleanExtra("needBadge", false));
            }
        }, new IntentFilter(PTTIntent.Action.ORGANIZATION_EVENT));

        Directory.addDepartment(phone.server, 5, 3, "Field Team B");
        long jung = Directory.addMember(phone.server, "user6", "Jung Hana", "+821011110006", 5);
        Directory.announceOrganizationUpdate(phone.server);
        phone.run(1500);

        assertEquals("[" + PTTIntent.Action.ORGANIZATION_EVENT + " badge=true]", events.toString());
        DepartmentObject teamB = db.getDepartment().getChildDepartList(3).get(1);
        assertEquals("Field Team B", teamB.getDpName());
        DepartmentMemberObject m = db.getDepartMember().getDepartmentMember(jung);
        assertEquals(5, m.getDpCode());
        View badge = main.getmTab().getTabAt(MainActivity.MAIN_TAB_INDEX_CONTACTS).getCustomView().findViewById(R.id.iv_tab_icon_new_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(ContactViews.rows(ContactViews.openContactTab(main)).toString().contains("Jung Hana"));
        assertEquals(View.GONE, badge.getVisibility());
    }
}
