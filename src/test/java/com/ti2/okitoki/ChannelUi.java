package com.ti2.okitoki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.main.include.ChannelPicker;
import com.ti2.realtalk.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.Phone;

/** What a user's finger reaches on the channel screens (the T-channels job tests share it). */
final class ChannelUi {
    private ChannelUi() {
    }

    /** Waits until the PTT screen is on top and shows this channel as the current one (the join has settled). */
    static void showsChannel(Phone phone, MainActivity main, String number) throws InterruptedException {
        if (!phone.runUntil(() -> phone.top() == main
                && number.equals(ChannelPicker.getInstance(phone.app).getPickedChannel().getNumber()), 10000)) {
            throw new AssertionError("the PTT screen never showed channel " + number + "; top " + phone.top());
        }
        phone.run(300);
    }

    /** The channel list of the main screen's bottom sheet. */
    static ExpandableListView sheetList(MainActivity main) {
        return MainActivity.getBottomSheet(main).getBottomSheetAreaSection().getExpandableListView();
    }

    /** A view of the bottom sheet, looked up inside the sheet. */
    static View sheetView(MainActivity main, int id) {
        return main.findViewById(R.id.bottom_sheet).findViewById(id);
    }

    /** Opens the bottom sheet on its channel tab (the main screen's "channel" tab), and lets it lay out. */
    static ExpandableListView openChannelTab(Phone phone, MainActivity main) throws InterruptedException {
        openTab(phone, main, MainActivity.MAIN_TAB_INDEX_CHANNEL);
        return sheetList(main);
    }

    /** Closes the bottom sheet as a user does: a tap on the tab it is open on. */
    static void closeSheet(Phone phone, MainActivity main) throws InterruptedException {
        if (MainActivity.getBottomSheet(main).getSheetBehavior().getState()
                != com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN) {
            MainActivity.getTabLayout(main).getTabAt(MainActivity.getTabLayout(main).getSelectedTabPosition()).view.performClick();
            phone.run(300);
        }
    }

    /** Taps a tab of the main screen (history, channel, contacts, chat): the bottom sheet opens on it. */
    static void openTab(Phone phone, MainActivity main, int index) throws InterruptedException {
        com.google.android.material.tabs.TabLayout.Tab tab = MainActivity.getTabLayout(main).getTabAt(index);
        // the sheet already open on this tab: a tap closes it, the next opens it afresh
        if (MainActivity.getBottomSheet(main).getSheetBehavior().getState()
                != com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN && tab.isSelected()) {
            tab.view.performClick();
            phone.run(300);
        }
        tab.view.performClick();
        phone.run(500);
        // The sheet's list is as tall as the open sheet. A start with no channel opens the channel list by itself a
        // second later (OKTK_RuntimeUI.goToChannelListActivity2): it taps the channel tab again, which closes a sheet
        // already open on it; a user then taps the tab once more.
        if (index <= 2) {
            phone.run(1000);
            if (MainActivity.getBottomSheet(main).getSheetBehavior().getState()
                    != com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED) {
                tab.view.performClick();
                phone.run(500);
            }
        }
    }

    /** Whether the channel list holds this channel. */
    static boolean listed(ExpandableListView list, String number) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (number.equals(((ChannelObject) a.getChild(g, c)).getNumber())) return true;
            }
        }
        return false;
    }

    /** The row of the channel list on screen that shows this channel. */
    static View row(ExpandableListView list, String number) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (number.equals(((ChannelObject) a.getChild(g, c)).getNumber())) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    View v = list.getChildAt(flat - list.getFirstVisiblePosition());
                    if (v == null) throw new AssertionError("channel " + number + " is not on screen");
                    return v;
                }
            }
        }
        throw new AssertionError("channel " + number + " not in the list");
    }

    /** The member row (ll_member_item) of this person in a member picker list (its adapter makes the row). */
    static View memberRow(ExpandableListView list, long iuid) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            list.expandGroup(g);
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View item = a.getChildView(g, c, false, null, list).findViewById(R.id.ll_member_item);
                Object tag = item.getTag();
                if (tag instanceof com.ti2.okitoki.common.data.DepartmentMemberObject
                        && ((com.ti2.okitoki.common.data.DepartmentMemberObject) tag).getIuid() == iuid) {
                    return item;
                }
            }
        }
        throw new AssertionError("member " + iuid + " not in the list");
    }

    /** Taps the item with this title in the option popup (CustomOptionPopup) that is showing. */
    static void popupItem(String title) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = w.getContentView().findViewById(R.id.lv_list);
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, lv);
            if (title.contentEquals(((TextView) v.findViewById(R.id.tv_name)).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** The dialog showing now (CommonPopup and the like), or null. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Taps the view with this id in the dialog that is showing. */
    static void dialogButton(int id) {
        Dialog d = dialog();
        if (d == null) throw new AssertionError("no dialog showing");
        d.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
