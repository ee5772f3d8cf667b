/*
 * Runs the channel tab of the main bottom sheet. It loads the user's channels from ChannelManager
 * into an expandable-list adapter, filters them as the shared search field changes, and handles
 * taps on rows. Row taps go through adapterClickListener, which hands off to popups and to the
 * inner listener classes. These chain asynchronous callbacks: a join check, then a channel show or
 * join, then a UI update. channelList and adapter are shared by the search watcher and the reload
 * path, and joinChannel can set the force-PTT running flag in PTTSettings.
 */
package com.ti2.okitoki.ui.channel.view.bottom;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.ToastUtil;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.call.CallDefine;
import com.ti2.okitoki.call.CallInfo;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.proto.http.rms.json.JSRmsRoomShowRes;
import com.ti2.okitoki.ui.channel.ChannelInfoActivity;
import com.ti2.okitoki.ui.channel.view.BottomSheetAreaSection;
import com.ti2.okitoki.ui.channel.view.adapter.ChannelListViewAdapter;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.main.bottomsheet.BottomSheetArea;
import com.ti2.okitoki.ui.main.bottomsheet.CustomBehavior;
import com.ti2.realtalk.R;

import java.util.List;

public class ChannelSection extends CommonSection implements BottomSheetAreaSection.CurrentSectionImpl {
    public static final String TAG = ChannelSection.class.getSimpleName();

    public ChannelManager channelManager;

    /**
     * Filled only by onNotifyDataSetChanged, so the search watcher filters whatever list that
     * method last loaded.
     */
    public List<ChannelObject> channelList;

    public ListView channelListView;

    public ChannelListViewAdapter adapter;

    /**
     * lv must really be an ExpandableListView, because setExpand casts it to one. The search
     * watcher is registered here, so it reacts to typing from construction on.
     */
    public ChannelSection(BottomSheetArea bottomSheetArea, MainActivity mainActivity, ListView lv, CustomBehavior customBehavior) {
        super(bottomSheetArea, mainActivity, customBehavior);

        channelManager = ChannelManager.getInstance(mainActivity);

        channelListView = lv;
        channelListView.setNestedScrollingEnabled(false);

        adapter = new ChannelListViewAdapter(mainActivity, customBehavior);
        adapter.setOnAdapterClickListener(adapterClickListener);

        bottomSheetArea.addTextWatcher(searchWatcher);
    }

    public Object getCurrentAdapter() {
        return adapter;
    }

    /**
     * Asks CallManager to join the channel. A 200 response only updates settings when the joined
     * channel is the configured force-PTT channel. Other codes are logged and ignored.
     */
    public final void joinChannel(ChannelObject channel) {
        CallManager.getInstance(mainActivity).joinPTT(channel, new ChannelManager.Listener() {
            @Override
            public void onResponse(HttpResponse response) {
                ALog.debug(this, "onResponse() [%s]", response);

                // Joining the forced PTT channel marks it as running
                if (response.getCode() == 200
                        && channel.getSid() == PTTSettings.getInstance(context).getForcePttSid()) {
                    PTTSettings.getInstance(context).setForcePttRunning(true);
                }
            }
        }, TAG);
    }

    public ChannelListViewAdapter.AdapterClickListener adapterClickListener = new ChannelListViewAdapter.AdapterClickListener() {

        // Taps on rows with status 3 do nothing. Invited channels hide the sheet first, then
        // either go through a join check that joins directly (restrictDelete 1) or open the invite
        // popup. Channels the user has not been invited to go through the join check handled by
        // ForcePttJoinListener.
        @Override
        public void onItemClick(ChannelObject channel) {
            if(channel.getStatus() == 3) {
                return;
            }

            if(channel.getInvited() == 1) {
                bottomSheetArea.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);

                if(channel.getRestrictDelete() == 1) {
                    PopupManager.getInstance(context).checkJoiningPTT(mainActivity, new InviteJoinListener(channel));
                } else {
                    PopupManager.getInstance(context).startChannelInvitePopup(null, channel, TAG);
                }
            } else {
                PopupManager.getInstance(mainActivity).checkJoiningPTT(mainActivity, new ForcePttJoinListener(channel));
            }
        }

        @Override
        public void onItemClick(View view) {
            ALog.debug(this, "onItemClick() view=[%s]", view);

            // Only the history and thumb views are handled; any other view id falls through with
            // no effect.
            switch (view.getId()) {
                case R.id.tv_bottom_group_list_history:
                    ChannelObject channel = (ChannelObject) view.getTag();
                    long sid = channel.getSid();
                    // The room task is posted with a 100 ms delay, so the sheet is already set
                    // hidden on the next line before the room opens.
                    view.postDelayed(new CreateHistoryRoomTask(channel, sid), 100);

                    bottomSheetArea.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                    break;

                case R.id.tv_bottom_group_list_thumb:
                    // The thumb carries no tag itself; its channel is read from the parent row's
                    // tag.
                    View parentView = (View)view.getParent();
                    channel = (ChannelObject) parentView.getTag();

                    sid = channel.getSid();
                    // Tapping the thumb of the force-PTT channel is ignored.
                    if(sid == PTTSettings.getInstance(context).getForcePttSid()) {
                        return;
                    }

                    CallManager cm = CallManager.getInstance(context);
                    Call call = cm.getCall("setCurrentChannel()");

                    ALog.debug(this, "makeCurrentItem() = [%s], pttSID = [%s] ", call, PTTSettings.getInstance(context).getForcePttSid());

                    // With no active call, a toast appears only when main power is off; with power
                    // on nothing happens. With a call, the call's own channel is fetched
                    // asynchronously and ChannelSelectedListener opens the info screen.
                    if(call == null) {
                        if(!PTTSettings.getInstance(context).getMainPower()) {
                            ALog.debug(this, "getMainPower()=[%b]", PTTSettings.getInstance(context).getMainPower());
                            ToastUtil.show(context, context.getResources().getString(R.string.common_error_poweroff_content));
                            return;
                        }
                    } else {
                        ChannelManager.getInstance(context).getChannel(call.getSid(), new ChannelSelectedListener(sid, call));
                    }
                    break;
            }
        }
    };

    /**
     * Creates a message room for the channel stamped with the current time, then opens the room
     * activity for sid, which is the channel's sid captured at tap time.
     */
    private class CreateHistoryRoomTask implements Runnable {
        ChannelObject channel;
        long sid;

        public CreateHistoryRoomTask(ChannelObject channel, long sid) {
            this.channel = channel;
            this.sid = sid;
        }

        @Override
        public void run() {
            ChatManager.getInstance(context).createMessageRoom(channel, System.currentTimeMillis());
            PTTIntent.startRoomActivity(context, sid, true, true, "onItemClick() history");
        }
    }

    /**
     * Runs after the join check. The force-PTT channel must first be confirmed through
     * channelShow; any other channel is joined at once.
     */
    private class ForcePttJoinListener implements PopupManager.CheckJoiningPTTListener {
        ChannelObject channel;

        public ForcePttJoinListener(ChannelObject channel) {
            this.channel = channel;
        }

        @Override
        public void onResult(boolean isSuccess) {
            if(isSuccess){
                if(channel.getSid() == PTTSettings.getInstance(context).getForcePttSid()) {
                    ChannelManager.getInstance(context).channelShow(channel.getSid(), null, new ForcePttShowListener());
                } else {
                    joinChannel(channel);
                }
            } else {
                ALog.error(this, "checkJoiningPTT() failed!");
            }
        }

        private class ForcePttShowListener implements ChannelManager.Listener {

            @Override
            public void onResponse(HttpResponse response) {
                // Responses that are not successful are dropped without feedback.
                if (response.isSUCC()) {
                    JSRmsRoomShowRes res = (JSRmsRoomShowRes) response.getObject();

                    ALog.debug(this, "getForcePttStatus() [%d]", channel.getForcePttStatus());

                    // The decision uses the status from the fresh server response, not the cached
                    // channel's value that is logged above. A status of 0 shows a failure toast
                    // and skips the join.
                    if(res.getForcePttStatus() == 0) {
                        PopupManager.getInstance(context).showToast(context.getString(R.string.toast_force_invited_fail));
                    } else {
                        PTTSettings.getInstance(context).setForcePttMaker(res.getForcePttMaker());

                        joinChannel(channel);
                        bottomSheetArea.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                }
            }
        }
    }

    private class InviteJoinListener implements PopupManager.CheckJoiningPTTListener {
        ChannelObject channel;

        public InviteJoinListener(ChannelObject channel) {
            this.channel = channel;
        }

        @Override
        public void onResult(boolean isSuccess) {
            if(isSuccess){
                // Joins directly through CallManager, without joinChannel's force-PTT bookkeeping;
                // a 200 response only redraws the adapter rows.
                CallManager.getInstance(context).joinPTT(channel, new JoinResponseListener(), TAG);
            } else {
                Log.e(TAG, "checkJoiningPTT() failed!");
            }
        }

        private class JoinResponseListener implements ChannelManager.Listener {

            @Override
            public void onResponse(HttpResponse response) {
                ALog.debug(this, "onResponse() [%s]", response);

                int code = response.getCode();
                if (code == 200) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * sid is the tapped channel, call is the active call; onSelected receives the active call's
     * channel.
     */
    private class ChannelSelectedListener implements ChannelManager.GetChannelListener {
        long sid;
        Call call;

        public ChannelSelectedListener(long sid, Call call) {
            this.sid = sid;
            this.call = call;
        }

        @Override
        public void onSelected(ChannelObject currentChannel) {
            ChannelManager cm = ChannelManager.getInstance(context);
            ChannelObject channel = cm.getChannel(sid);

            int callId;

            // A new PTT call is created only when the tapped channel differs from the active
            // call's channel, using video and audio for video channels and audio otherwise. For
            // example, with a call on sid 5, tapping sid 7 creates a call for 7, while tapping 5
            // reuses the existing call id.
            if(call.getSid() != channel.getSid()) {
                CallManager callManager = CallManager.getInstance(context);
                CallInfo callInfo = new CallInfo(CallDefine.CALL_KIND.I_PTT, (channel.isTypePTTVideo() ? CallDefine.MEDIA_TYPE.I_BOTH : CallDefine.MEDIA_TYPE.I_AUDIO));
                callId = callManager.newCall(callInfo, channel, "onItemClick()");
            } else {
                callId = call.getCallId();
            }

            // Both channels travel as JSON strings, and the result returns to MainActivity under
            // request code 11008.
            Intent i = new Intent(context, ChannelInfoActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.putExtra("com.ti2.okitoki.extra.CALL_ID", callId);
            i.putExtra("com.ti2.okitoki.extra.CHANNEL_INFO", JSUtil.json2String(channel));
            i.putExtra("com.ti2.okitoki.extra.CURRENT_CHANNEL_INFO", JSUtil.json2String(currentChannel));
            mainActivity.startActivityForResult(i, 11008);
        }
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            // Trimming means whitespace-only input takes the empty branch, while "  ab " searches
            // for "ab".
            String search = s.toString().trim();

            // Text typed while another tab is active does not touch this list.
            if(bottomSheetArea.getTAB_TYPE() != 0) {
                return;
            }

            if (search.length() > 0) {
                // Single quotes become double quotes before filtering and highlighting, so "it's"
                // is searched as "it"s".
                search = search.replace("'", "\"");

                List<Object> filteredChannel = MainActivity.getSearchList(channelList, search);
                adapter.setSearchedText(search);

                // No matches clears the adapter, and setSection, given a count of 0 in search
                // mode, shows the search-specific empty message.
                if (filteredChannel.size() == 0)
                    adapter.clearData();
                else {
                    adapter.setData(filteredChannel, true);
                    setExpand();
                }

                setSection(channelListView, filteredChannel.size(), true);
                adapter.notifyDataSetChanged();
            } else {
                // Emptying the field only restores the full list while the field has focus;
                // clearing it while unfocused leaves the filtered view as it is.
                boolean isFocused = bottomSheetArea.getEt_input_c().isFocused();
                ALog.debug(this, "tester isFocused() = [%b] channel", isFocused);
                if(!isFocused) {
                    return;
                }

                onNotifyDataSetChanged();
                adapter.setSearchedText("");
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Switching to this tab reloads the list only when the search field is empty, so an active
     * filter survives the switch.
     */
    public void onClickTab() {
        ALog.debug(this, "onClickTab() channel");

        if(getSearchStringLength() > 0) return;

        onNotifyDataSetChanged();
    }

    public void onStopCallEvent() {
    }

    /**
     * Reloads from the manager's cached list; an empty list gives the adapter null data and shows
     * the tab's empty message instead of the list.
     */
    public void onNotifyDataSetChanged() {
        ALog.debug(this, "onNotifyDataSetChanged()");

        channelList = channelManager.getmMyChannelList();

        if (channelList.size() == 0) {
            adapter.setData(null, false);
            setSection(channelListView, 0, false);
        } else {
            adapter.setData((List) channelList, false);
            setExpand();
            setSection(channelListView, channelList.size(), false);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Passes no listener, so this section is not notified when the update finishes; the shown rows
     * change only when onNotifyDataSetChanged runs.
     */
    public void refreshChannel() {
        ALog.debug(this, "refreshChannel()");

        ChannelManager.getInstance(mainActivity).updateMyChannelList(null);
    }

    public void refreshData() {
        ALog.debug(this, "refreshData()");
        refreshChannel();
    }

    /**
     * Re-attaches the adapter, then expands every group with at least one item; empty groups stay
     * collapsed.
     */
    public void setExpand() {
        ((ExpandableListView) channelListView).setAdapter(adapter);
        for (int i = 0; i < adapter.getTitles().size(); i++) {
            if (adapter.getItems().get(adapter.getTitles().get(i)).size() > 0) {
                ALog.debug(this, "setExpand() title=[%s] size=[%d]", adapter.getTitles().get(i), adapter.getItems().get(adapter.getTitles().get(i)).size());
                ((ExpandableListView) channelListView).expandGroup(i);
            }
        }
    }

    /**
     * Registers searchWatcher with bottomSheetArea again; the constructor already does this once.
     */
    public void setWatcher() {
        ALog.debug(this, "setWatcher()");
        bottomSheetArea.addTextWatcher(searchWatcher);
    }

    /**
     * Does nothing at all when the tab type is not 0. After the base update, a search field left
     * empty also clears the adapter's highlighted text.
     */
    public void setSection(View listView, int listCount, boolean isSearch) {
        if (bottomSheetArea.getTAB_TYPE() != 0) {
            return;
        }

        super.setSection(listView, listCount, isSearch);

        if(getSearchStringLength() == 0) {
            adapter.setSearchedText("");
        }
    }
}
