package com.ti2.okitoki;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.ti2.okitoki.ui.setting.Notice;
import com.ti2.okitoki.ui.setting.NoticeDetailView;
import com.ti2.okitoki.ui.setting.SettingMainActivity;
import com.ti2.realtalk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

/** J57: read the notices: the list from /acs/notice/bsslist, a notice from /acs/notice/bsssid. */
@RunWith(RobolectricTestRunner.class)
public class J57NoticesTest {
    Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.stop();
    }

    @Test
    public void listAndReadANotice() throws Exception {
        phone = new Phone();
        SettingMainActivity settings = SettingsPath.open(phone);
        SettingsPath.tap(settings, R.id.notice_btn);
        Notice notice = phone.waitFor(Notice.class, 3000);
        ListView list = notice.findViewById(R.id.notice_list_view);
        phone.runUntil(() -> list.getAdapter().getCount() > 0, 3000);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Welcome", ((TextView) SettingsPath.row(list, 0).findViewById(R.id.notice_item_title)).getText().toString());

        SettingsPath.row(list, 0).findViewById(R.id.notice_item_layout).performClick();
        NoticeDetailView detail = phone.waitFor(NoticeDetailView.class, 3000);
        TextView content = detail.findViewById(R.id.content_tv);
        phone.runUntil(content::isShown, 3000);
        assertEquals("Welcome", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("This server is a local stand-in for the PTT service.", content.getText().toString());

        SettingsPath.tap(detail, R.id.action_bar_left_btn_layout);
        phone.waitFor(Notice.class, 3000);
        SettingsPath.tap(notice, R.id.action_bar_left_btn_layout);
        phone.waitFor(SettingMainActivity.class, 3000);
        assertEquals("read up to the newest notice", 1, PTTSettings.getInstance(phone.app).getLastBssReadNoticeId());
    }
}
