package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import host.Phone;
import stubserver.Directory;

/** J45: browse the organisation tree in the bottom sheet's contact tab, collapse and expand it, search by Hangul initials and by syllables. */
@RunWith(RobolectricTestRunner.class)
public class J45OrgDirectoryTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void treeCollapsesExpandsAndFindsByInitials() throws Exception {
        phone = new Phone();
        Directory.addMember(phone.server, "user5", "홍길동", "+821011110005", 4);
        Directory.addMember(phone.server, "user6", "김기경", "+821011110006", 4);
        MainActivity main = (MainActivity) phone.login("user1", "test1234");
        phone.run(1000);
        RecyclerView rv = ContactViews.openContactTab(main);
        phone.run(300);
        String all = main.getString(R.string.contact_title_all);

        List<String> rows = ContactViews.rows(rv);
        assertEquals(all, rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("Kim Minjun|Manager"));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Lee Seoyeon|Supervisor", "Park Jihoon|Driver", "홍길동")));

        ContactViews.row(rv, all).performClick();
        assertEquals(Arrays.asList(all), ContactViews.rows(rv));
        ContactViews.row(rv, all).performClick();
        assertEquals(rows, ContactViews.rows(rv));

        MainActivity.getBottomSheet(main).getEt_input_c().requestFocus();
        MainActivity.getBottomSheet(main).getEt_input_c().setText("ㅎㄱㄷ");
        phone.run(200);
        assertEquals(Arrays.asList(all, "홍길동"), ContactViews.rows(rv));

        // a name found where the first try ("김기" for "기경") overlaps the real match
        MainActivity.getBottomSheet(main).getEt_input_c().setText("기경");
        phone.run(200);
        assertEquals(Arrays.asList(all, "김기경"), ContactViews.rows(rv));
    }
}
