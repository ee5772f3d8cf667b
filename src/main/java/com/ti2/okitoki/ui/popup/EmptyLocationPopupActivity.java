package com.ti2.okitoki.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Window;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.session.FlowedMessage;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.LocationUtil;
import com.ti2.okitoki.common.SCFManager;
import com.ti2.okitoki.common.data.NotiObject;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.proto.session.scf.json.JSScfPoi;
import com.ti2.okitoki.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Location request answered without asking. RuntimeServiceHelper.handleLocationRequest starts it
 * through PopupManager.startEmptyLocationPopup, instead of LocationRequestPopupActivity, once the
 * user ticked "don't ask again" there. It shows nothing: it reads the request from the extra
 * "com.ti2.okitoki.extra.NOTI_INFO" (a NotiObject as JSON), sends this device's location to the
 * request's sender the same way the request popup does after "agree", then closes. With location
 * turned off it closes without sending, since the user chose not to be asked.
 */
public class EmptyLocationPopupActivity extends BaseActivity {

    public static final String TAG = EmptyLocationPopupActivity.class.getSimpleName();

    public Context context = null;
    /**
     * Every request received while the location is being fetched gets the same answer.
     */
    public List<NotiObject> notiList = null;
    public boolean requesting = false;
    public boolean locationSent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setFinishOnTouchOutside(false);

        context = this;
        notiList = new ArrayList<>();

        handleRequest(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleRequest(intent);
    }

    @Override
    public void onBackPressed() {
    }

    public final void handleRequest(Intent intent) {
        IntentUtil.show(TAG, "handleRequest", intent);

        try {
            NotiObject noti = JSUtil.json2Object(
                    intent.getStringExtra("com.ti2.okitoki.extra.NOTI_INFO"),
                    NotiObject.class
            );
            // A request without a sender cannot be answered.
            noti.getSender().getIuid();
            notiList.add(noti);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (notiList.isEmpty()) {
            finish();
            return;
        }

        if (!LocationUtil.getInstance(context).isLocationEnabled(true)) {
            Log.e(TAG, "handleRequest() - location is disabled");
            finish();
            return;
        }

        requestMyLocation("handleRequest");
    }

    /**
     * Same timing as LocationRequestPopupActivity.requestMyLocation: fixes for 5 s, the first one
     * stored in the chat, then the best known location once more and the activity closes.
     */
    public final void requestMyLocation(String f) {
        Log.d(TAG, "requestMyLocation() - f: " + f + ", requesting: " + requesting);
        if (requesting) {
            return;
        }
        requesting = true;

        LocationUtil.getInstance(context).requestLocationUpdates(
                5000L,
                new LocationUtil.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location loc) {
                        if (loc != null) {
                            sendMyLocation(loc, !locationSent);
                            locationSent = true;
                        }
                    }

                    @Override
                    public void onTimeout() {
                        sendMyLocation(LocationUtil.getInstance(context).getBetterLocation(), false);
                        requesting = false;
                        finish();
                    }
                },
                TAG
        );
    }

    public final void sendMyLocation(Location loc, final boolean save) {
        if (loc == null) {
            Log.e(TAG, "sendMyLocation() - location is NULL!!");
            return;
        }

        JSScfPoi p = new JSScfPoi();
        p.setCollectTime(System.currentTimeMillis());
        p.setLatitude(loc.getLatitude());
        p.setLongitude(loc.getLongitude());

        for (NotiObject noti : notiList) {
            SCFManager.getInstance(context).sendLocationEvent(
                    noti.getSender().getIuid(),
                    noti.getSid(),
                    p,
                    new MESSAGE.Listener() {
                        @Override
                        public void onResponse(FlowedMessage fm) {
                            if (save) {
                                TBL_CHAT_DATA.insertChannelTransferLocationChatData(context, fm);

                                ChatManager.getInstance(context).updateMessage("all");
                            }
                        }
                    }
            );
        }
    }
}
