/*
 * Shows a dimmed popup whose content is chosen by the POPUP_TYPE extra. Type 0 is a no-network
 * notice that opens system settings, and type 4 asks the user to share this device's location with
 * the senders of incoming notices. For type 4, each NotiObject is parsed from the intent and added
 * to notiList, so notices that arrive through onNewIntent accumulate and all receive the same
 * location. Accepting first checks that location is enabled, going through the location settings
 * screen and onActivityResult until it is; then requestMyLocation feeds fixes to sendMyLocation4,
 * which sends one location event per queued notice. The popup closes through finishPopup, which
 * can store the "don't ask again" choice taken from checkBox.
 */
package com.ti2.okitoki.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.session.FlowedMessage;
import com.ti2.mvp.proto.model.session.MESSAGE;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.ChatManager;
import com.ti2.okitoki.common.LocationUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.SCFManager;
import com.ti2.okitoki.common.data.NotiObject;
import com.ti2.okitoki.database.TBL_CHAT_DATA;
import com.ti2.okitoki.proto.session.scf.json.JSScfPoi;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

import java.util.ArrayList;
import java.util.List;

public class LocationRequestPopupActivity extends BaseActivity {

    public static final String TAG = LocationRequestPopupActivity.class.getSimpleName();

    public Context context = null;
    public TextView titleView = null;
    public TextView contentsView = null;
    public TextView linkView = null;
    public TextView button1 = null;
    public LinearLayout button2Wrapper = null;
    public TextView button2Left = null;
    public TextView button2Right = null;
    public View checkBox = null;
    public LinearLayout titleWrapper = null;

    /**
     * Notices whose senders receive the location; it grows by one for each type-4 intent and is
     * not cleared here, so each send goes to every notice received so far.
     */
    public List<NotiObject> notiList = null;
    /**
     * Set after the first non-null fix, so only that fix is saved to the chat table and later
     * fixes are sent without being saved.
     */
    public boolean locationSent = false;

    /**
     * The no-ask setting is written only when noAskAgain is true, so finishing with false leaves
     * an earlier choice in place.
     */
    public final void finishPopup(boolean noAskAgain, String f) {
        if (noAskAgain) {
            PTTSettings.getInstance(context).setNoAskLocationRequest(noAskAgain);
        }

        finish();
    }

    /**
     * Shows a loading indicator keyed "getMyLocation" and subscribes to LocationUtil updates; the
     * popup stays open while fixes arrive and closes only in onTimeout, which is also where the
     * indicator is hidden.
     */
    public final void requestMyLocation(String f) {
        Log.d(TAG, "getMyLocation() - f: " + f);

        PopupManager.getInstance(context).showLoading(getActivity(), false, "getMyLocation");

        LocationUtil.getInstance(context).requestLocationUpdates(
                5000L,
                new LocationUtil.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location loc) {
                        // Null fixes are ignored; the first real fix is sent with save true, and
                        // every later one with save false.
                        if (loc != null) {
                            if (!locationSent) {
                                sendMyLocation4(loc, true);
                                locationSent = true;
                            } else {
                                sendMyLocation4(loc, false);
                            }
                        }
                    }

                    @Override
                    public void onTimeout() {
                        PopupManager.getInstance(context).hideLoading("getMyLocation");

                        // The better location may be null, in which case sendMyLocation4 logs and
                        // sends nothing; the popup closes either way, with the check box deciding
                        // the no-ask setting.
                        sendMyLocation4(LocationUtil.getInstance(context).getBetterLocation(), false);

                        finishPopup(checkBox.isSelected(), "getMyLocation");
                    }
                },
                TAG
        );
    }

    /**
     * Uses the shared layout with a single confirm button; tapping it opens the system settings
     * screen and closes this popup, and the two-button row is hidden.
     */
    public final void showNoNetworkError() {
        titleView.setText(getString(R.string.common_error_no_network_title));
        contentsView.setText("1\n2\n3\n4\n5\n6\n7\n8\n9");

        linkView.setVisibility(View.GONE);
        button1.setVisibility(View.VISIBLE);
        button1.setText(getString(R.string.common_button_confirm));
        button1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                        LocationRequestPopupActivity.this.finish();
                    }
                }
        );

        button2Wrapper.setVisibility(View.GONE);

        button1.requestFocus();
    }

    public final void showNotiRequest(Intent i) {
        try {
            // The NOTI_INFO extra holds the notice as JSON; any exception while parsing or wiring
            // the views lands in the catch, which closes the popup without touching the no-ask
            // setting.
            NotiObject noti = JSUtil.json2Object(
                    i.getStringExtra("com.ti2.okitoki.extra.NOTI_INFO"),
                    NotiObject.class
            );

            // If the parse yields null, this call throws, so the catch below closes the popup
            // before a null can reach notiList.
            noti.getSid();
            notiList.add(noti);

            titleWrapper.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            contentsView.setText(getString(R.string.popup_location_request_text));
            linkView.setVisibility(View.GONE);

            button1.setVisibility(View.GONE);
            button2Wrapper.setVisibility(View.VISIBLE);
            button2Left.setText(R.string.common_button_no);
            // "No" closes the popup and sends nothing, saving the no-ask choice only if the check
            // box is selected.
            button2Left.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishPopup(checkBox.isSelected(), "ID_POPUP_MSG_BTN_2_LEFT");
                        }
                    }
            );
            button2Right.setText(R.string.terms_agree_btn_confirm);
            button2Right.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With location off, the settings dialog is shown instead; its result
                            // returns through onActivityResult, which calls requestMyLocation once
                            // location is on.
                            if (!LocationUtil.getInstance(context).isLocationEnabled(true)) {
                                showLocationSettingDialog();

                                return;
                            }

                            requestMyLocation("initLocationRequestPopup/onClick(right)");
                        }
                    }
            );
            checkBox.setVisibility(View.VISIBLE);
            // The check box keeps its state in the view's selected flag, flipped on each tap;
            // finishPopup reads it as the "don't ask again" choice.
            checkBox.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkBox.setSelected(!checkBox.isSelected());
                        }
                    }
            );
            button2Right.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();

            finishPopup(false, "initLocationRequestPopup");
        }
    }

    /**
     * Builds one POI from the current time and the fix's latitude and longitude, then sends it to
     * the sender iuid and session id of each queued notice. With save true, each response message
     * is inserted into the chat table and ChatManager.updateMessage is called with "all". A null
     * location sends nothing.
     */
    public final void sendMyLocation4(Location loc, boolean save) {
        Log.d(TAG, "sendMyLocation() - mNotiList: " + notiList.size());

        if (loc == null) {
            Log.e(TAG, "sendMyLocation() - location is NULL!!");

            return;
        }

        JSScfPoi p = new JSScfPoi();
        p.setCollectTime(System.currentTimeMillis());
        p.setLatitude(loc.getLatitude());
        p.setLongitude(loc.getLongitude());

        // Example: two queued notices give two sendLocationEvent calls sharing the same POI
        // object, and with save true up to two rows are written, one per response.
        for (NotiObject noti : notiList) {
            long fiuid = noti.getSender().getIuid();
            long sid = noti.getSid();

            SCFManager.getInstance(context).sendLocationEvent(
                    fiuid,
                    sid,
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

    /**
     * Only types 0 and 4 change the screen; any other value leaves the current content as it is.
     */
    public final void handlePopupType(int popupType, Intent intent) {
        IntentUtil.show(TAG, "setLayout", intent);

        switch (popupType) {
            // network error popup
            case 0:
                showNoNetworkError();
                break;
            // location request popup
            case 4:
                showNotiRequest(intent);

                break;
        }
    }

    /**
     * Offers to open the location source settings; Execute starts that screen for a result, and
     * Cancel does nothing, leaving the request popup open to be answered again.
     */
    public final void showLocationSettingDialog() {
        PopupManager.getInstance(context).showDialog(
                this,
                null,
                getString(R.string.chatting_location_enable_setting),
                getString(R.string.common_button_cancel),
                getString(R.string.common_button_execute),
                new CommonPopup.IPopupMsgListener() {
                    @Override
                    public void onPositiveClick() {
                        try {
                            Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            i.addCategory(Intent.CATEGORY_DEFAULT);

                            // request code of the GPS setting screen
                            startActivityForResult(i, PopupManager.REQUEST_GPS_SETTING);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNagativeClick() {
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the GPS settings result is handled; if location is still off, the settings dialog
        // is shown again, so the user moves between them until location is enabled or they cancel.
        switch (requestCode) {
            // returned from the GPS setting screen
            case PopupManager.REQUEST_GPS_SETTING:
                if (LocationUtil.getInstance(context).isLocationEnabled(true)) {
                    requestMyLocation("onActivityResult/REQUEST_GPS_SETTING");
                } else {
                    showLocationSettingDialog();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Dims the activity behind the popup by 0.8 and makes the window background transparent,
        // so only the popup layout is drawn.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.8f;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        context = this;
        notiList = new ArrayList<>();

        // Outside touches do not close the popup, so it ends only through its buttons or the
        // location timeout.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.popup_msg);

        titleWrapper = (LinearLayout) findViewById(R.id.ID_POPUP_MSG_TITLE_WRAPPER);
        titleView = (TextView) findViewById(R.id.ID_POPUP_MSG_TITLE);
        contentsView = (TextView) findViewById(R.id.ID_POPUP_MSG_CONTENTS);
        linkView = (TextView) findViewById(R.id.ID_POPUP_MSG_LINK);
        button1 = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_1);
        button2Wrapper = (LinearLayout) findViewById(R.id.ID_POPUP_MSG_BTN_2);
        button2Left = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_2_LEFT);
        button2Right = (TextView) findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT);
        checkBox = findViewById(R.id.ID_POPUP_MSG_CHECK);

        Intent intent = getIntent();
        // A missing intent closes the popup right after the views are looked up.
        if (intent == null) {
            finish();

            return;
        }

        // A missing POPUP_TYPE extra defaults to 0 here, which shows the no-network notice.
        handlePopupType(intent.getIntExtra("com.ti2.okitoki.extra.POPUP_TYPE", 0), intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Here the default is 100, which matches no case in handlePopupType, so an intent without
        // the type leaves the popup unchanged.
        handlePopupType(intent.getIntExtra("com.ti2.okitoki.extra.POPUP_TYPE", 100), intent);
    }

    /**
     * Consumes the back key without calling super, so back never finishes this activity.
     */
    @Override
    public void onBackPressed() {
    }
}
