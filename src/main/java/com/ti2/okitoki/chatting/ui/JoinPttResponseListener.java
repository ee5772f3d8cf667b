/*
 * Handles the reply to the join request. Only an HTTP 200 reply sets result code 12003 on the
 * owning screen, which it reaches back through the listener chain; every other reply is just
 * logged.
 */
package com.ti2.okitoki.chatting.ui;

import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.ChannelManager;

import java.net.HttpURLConnection;

public class JoinPttResponseListener implements ChannelManager.Listener {

    public final JoinPttCheckListener joinPttCheckListener;

    public JoinPttResponseListener(JoinPttCheckListener joinPttCheckListener) {
        this.joinPttCheckListener = joinPttCheckListener;
    }

    @Override
    public void onResponse(HttpResponse message) {
        ALog.debug(this, "onResponse() [%s]" , message);
        if (message.getCode() == HttpURLConnection.HTTP_OK) {
            joinPttCheckListener.joinPttRunnable.popupConfirmListener.hookTouchListener.activity.setResult(
                    12003
            );
        }
    }
}
