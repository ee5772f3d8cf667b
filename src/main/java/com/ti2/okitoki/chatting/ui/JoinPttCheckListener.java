/*
 * Receives the result of the join-PTT pre-check started by JoinPttRunnable. A failure is only
 * logged. On success it asks CallManager to join, passing the channel captured at touch time, the
 * screen's selected channel and a new JoinPttResponseListener for the reply.
 */
package com.ti2.okitoki.chatting.ui;

import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.ui.channel.ChannelInfoActivity;

public class JoinPttCheckListener implements PopupManager.CheckJoiningPTTListener {

    public final JoinPttRunnable joinPttRunnable;

    public JoinPttCheckListener(JoinPttRunnable joinPttRunnable) {
        this.joinPttRunnable = joinPttRunnable;
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (!isSuccess) {
            ALog.error(this, "checkJoiningPTT() failed!");
            return;
        }

        CallManager.getInstance(joinPttRunnable.popupConfirmListener.hookTouchListener.activity.getContext()).joinPTT(joinPttRunnable.popupConfirmListener.channel,
                RoomLocationMemberActivity.getSelectedChannel(joinPttRunnable.popupConfirmListener.hookTouchListener.activity), new JoinPttResponseListener(this), ChannelInfoActivity.class.getSimpleName());
    }
}
