/*
 * Handles press and release on the push-to-talk views of the location screen. On a press it
 * compares the channel of the current talk call with the channel the screen was opened for. If
 * they differ, it opens a two-button popup whose confirm path (PopupConfirmListener,
 * JoinPttRunnable, JoinPttCheckListener, JoinPttResponseListener) joins the channel; otherwise it
 * starts talking through HookManager at once. Release or cancel always stops talking and clears
 * the pressed flags, and every event is consumed.
 */
package com.ti2.okitoki.chatting.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.ChannelManager;
import com.ti2.okitoki.common.HookManager;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.realtalk.R;

public class HookTouchListener implements View.OnTouchListener {

    /**
     * Owning screen; each later step of the popup join chain reaches its context and selected
     * channel through this field.
     */
    public final RoomLocationMemberActivity activity;

    public HookTouchListener(RoomLocationMemberActivity activity) {
        this.activity = activity;
    }

    /** for checking if Joining button is necessary */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        PTTSettings mPTTSettings = PTTSettings.getInstance(RoomLocationMemberActivity.getContext3(activity));
        final long localId = mPTTSettings.getLocalId();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(RoomLocationMemberActivity.getTag2(activity), "jdoe onTouch() eventCode = " + event.getActionMasked());

                // The current talk call is looked up without an id, and its session id gives the
                // channel compared below.
                Call curTalkCall = CallManager.getInstance(activity.getContext()).getCall("mHookTouchListener()");
                final ChannelObject currChannel = ChannelManager.getInstance(activity.getContext()).getChannel(curTalkCall.getSid());
                ALog.debug(this, "jdoe currChannel=[%s] selectedChannel=[%s]", currChannel.getTitle(), RoomLocationMemberActivity.getSelectedChannel(activity).getTitle());

                // Only a different object with a different session id counts as another channel; a
                // separate object with the same sid talks directly.
                if (RoomLocationMemberActivity.getSelectedChannel(activity) != currChannel && RoomLocationMemberActivity.getSelectedChannel(activity).getSid() != currChannel.getSid()) {
                    CommonPopup popup = new CommonPopup(activity.getContext(),
                            null, activity.getContext().getString(R.string.chatting_ptt_popup), 2,
                            activity.getContext().getString(R.string.common_button_cancel),
                            activity.getContext().getString(R.string.chatting_ptt_popup_connect));

                    // The touched view and the current channel travel with the listener, so the
                    // confirm path can post on the view and join from this channel.
                    popup.setListener(new PopupConfirmListener(this, popup, view, currChannel));

                    popup.show();
                } else {
                    // Same channel: hook on and talk, then record the press on the activity, which
                    // onStop reads, and in HookManager.
                    HookManager.getInstance(RoomLocationMemberActivity.getContext3(activity)).onHookAndTalk(true, -1, 1, RoomLocationMemberActivity.getTag2(activity));
                    RoomLocationMemberActivity.setPttDown(activity,true);
                    HookManager.getInstance(activity).setPTTDown(true, "ACTION_DOWN()");
                }

                // Returning true on ACTION_DOWN keeps the matching UP or CANCEL coming to this
                // view, including while the popup is shown.
                return true;

            case MotionEvent.ACTION_UP:
            // CANCEL is treated like UP, so a gesture taken over by a parent still ends the talk.
            case MotionEvent.ACTION_CANCEL:
                Log.d(RoomLocationMemberActivity.getTag2(activity), "jdoe onTouch() eventCode = " + event.getActionMasked());
                // The release mirrors the press: hook off first, then both pressed flags set to
                // false.
                HookManager.getInstance(RoomLocationMemberActivity.getContext3(activity)).onHookAndTalk(false, -1, 1, RoomLocationMemberActivity.getTag2(activity));
                RoomLocationMemberActivity.setPttDown(activity,false);
                /** If ptt key is down , if force disconnect to the server in real talk, application cannot recognize key up */
                HookManager.getInstance(activity).setPTTDown(false, "ACTION_UP()");

                return true;
        }

        // Other actions such as MOVE are consumed without any effect.
        return true;
    }

}
