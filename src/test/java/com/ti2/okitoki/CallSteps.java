package com.ti2.okitoki;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.ui.common.CommonCallListActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.main.bottomsheet.BottomSheetArea;
import com.ti2.okitoki.ui.runtime.CallRuntimeActivity;
import com.ti2.realtalk.R;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.Phone;

/** What a user does to place a call: main screen, contacts tab, "more", voice or video call, pick members, call. */
final class CallSteps {
    private CallSteps() {
    }

    /** The phone's media hardware: a rear and a front camera, and a speaker that plays whatever sound the app
     *  sets up (ringtone, ringback tone) for 3 s. */
    static void hardware() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** From the main screen: contacts tab, more menu, item 0 voice / 1 video, ticks the members, taps the call button. */
    static CallRuntimeActivity call(Phone phone, Activity main, int menuItem, long... iuids) throws Exception {
        BottomSheetArea sheet = ((MainActivity) main).bottomSheet;
        sheet.findViewById(R.id.rl_sheet_contact_btn_wrapper).performClick();
        sheet.findViewById(R.id.iv_sheet_more_btn).performClick();
        PopupWindow popup = shadowOf(phone.app).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.lv_list);
        menu.getAdapter().getView(menuItem, null, menu).performClick();
        CommonCallListActivity pick = phone.waitFor(CommonCallListActivity.class, 5000);
        ExpandableListView list = pick.findViewById(R.id.lv_common_call_list);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (long iuid : iuids) {
            View row = null;
            for (int g = 0; g < a.getGroupCount() && row == null; g++) {
                for (int c = 0; c < a.getChildrenCount(g) && row == null; c++) {
                    View item = a.getChildView(g, c, false, null, list).findViewById(R.id.ll_member_item);
                    Object tag = item.getTag();
                    if (tag instanceof DepartmentMemberObject && ((DepartmentMemberObject) tag).getIuid() == iuid) row = item;
                }
            }
            assertNotNull("member " + iuid + " in the call list", row);
            row.performClick();
        }
        pick.findViewById(R.id.bt_common_call_bottom_btn).performClick();
        return phone.waitFor(CallRuntimeActivity.class, 10000);
    }
}
