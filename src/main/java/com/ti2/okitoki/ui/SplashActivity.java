/*
 * Launch screen that runs a chain of startup gates, then authenticates against the provisioning
 * server to choose the next screen. onCreate checks admin status, expiry, runtime permissions and
 * write-settings, then hands over to checkBatteryAndOverlayThenIntro for the battery and overlay
 * exemptions. A failing gate opens a dialog or system screen and returns, and onActivityResult or
 * onRequestPermissionsResult picks the chain up again by request code. initOKTKIntro2 sets
 * splashDeadline and sends an auth request; the response listener stores the returned profile, may
 * show update, restart or notice dialogs, and routes through postAfterSplashDeadline to one of the
 * Runnable fields. Each of those starts the next activity and finishes this one.
 */
package com.ti2.okitoki.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.PhoneUtil;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTApp;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTConstants;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.PTTIntent;
import com.ti2.okitoki.PTTOptions;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.DefaultNetworkManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.FileUtil;
import com.ti2.okitoki.common.GCMManager;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PermissionManager;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.common.VersionCheckUtil;
import com.ti2.okitoki.proto.JSAppUpdate;
import com.ti2.okitoki.proto.JSAuthInfoRes;
import com.ti2.okitoki.proto.JSEventNotice;
import com.ti2.okitoki.proto.JSHelp;
import com.ti2.okitoki.proto.JSNotice;
import com.ti2.okitoki.proto.JSProfileValue;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.bss.listener.ResponseListener;
import com.ti2.okitoki.proto.http.mcs.MCS;
import com.ti2.okitoki.proto.http.mcs.json.JSLoginInfo;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.engineer.EngineerActivity;
import com.ti2.okitoki.ui.join.CertificationAccountActivity;
import com.ti2.okitoki.ui.join.CheckCompanyActivity;
import com.ti2.okitoki.ui.join.JoinCompanyCodeActivity;
import com.ti2.okitoki.ui.join.JoinProfileActivity;
import com.ti2.okitoki.ui.login.QrcodeCertificationActivity;
import com.ti2.okitoki.ui.main.include.MainSoftBarArea;
import com.ti2.okitoki.ui.popup.ApkDownloadActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.okitoki.ui.popup.CommonPopupWindow;
import com.ti2.realtalk.R;

import java.net.HttpURLConnection;

public class SplashActivity extends BaseActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Assigned this activity in onCreate and used as the Context for managers, intents and dialogs
     * throughout the class.
     */
    public Context context = null;
    public PTTSettings settings = null;
    /**
     * Created in onCreate on the main thread, so it runs every delayed dialog and screen change
     * posted here on that thread.
     */
    public Handler handler = null;
    public ImageView logoView;
    public ViewGroup holdArea;
    public View engineerView;
    public MainSoftBarArea softBar;

    // Earliest time at which the splash screen may hand over to the next screen
    public long splashDeadline = 0;

    /**
     * Final hop to the main screen. The destroyed check is needed because this runs from a delayed
     * post and the activity may already be gone. overridePendingTransition(0, 0) drops the
     * transition animation before finish.
     */
    public Runnable mainRunnable = () -> {
        if (isDESTROYED()) {
            return;
        }

        PTTIntent.startMainActivity(context, getIntent(), null, true, "goToMainActivity");
        overridePendingTransition(0, 0);
        finish();
    };

    /**
     * Re-install route: opens the profile screen in TYPE_REINSTALL mode and closes the splash,
     * behind the same destroyed guard as the other delayed routes.
     */
    public Runnable joinProfileRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDESTROYED()) {
                return;
            }
            final Intent intent = new Intent(context, JoinProfileActivity.class);
            intent.putExtra("key_profile_mode", JoinProfileActivity.TYPE_REINSTALL);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Shared by goToLoginActivity2 and goToNesicLoginActivity2. The flavor reported by
     * isFlavorSmcon() gets the QR certification screen and every other build gets the account
     * certification screen.
     */
    public Runnable certificationRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDESTROYED()) {
                return;
            }
            if (PTTConfig.isFlavorSmcon()) {
                context.startActivity(new Intent(context, QrcodeCertificationActivity.class));
            } else {
                context.startActivity(new Intent(context, CertificationAccountActivity.class));
            }
            finish();
        }
    };

    /**
     * Company-code join route with the same destroyed guard; the activity is started through
     * context and then this screen closes.
     */
    public Runnable joinCompanyCodeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDESTROYED()) {
                return;
            }

            context.startActivity(new Intent(context, JoinCompanyCodeActivity.class));
            finish();
        }
    };

    /**
     * Company-check route, built the same way as the company-code route.
     */
    public Runnable checkCompanyRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDESTROYED()) {
                return;
            }

            context.startActivity(new Intent(context, CheckCompanyActivity.class));
            finish();
        }
    };

    /**
     * Sets up views and storage folders, then runs the first gates in order: admin check, expiry,
     * runtime permissions on API 23+, then write-settings. A failing gate shows a prompt and
     * returns, and the remaining steps resume from the result callbacks. Only when every one of
     * these passes does it move on to the battery and overlay steps.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate()");
        Intent intent = getIntent();
        Log.d(TAG, "onCreate() - category_launcher: " + intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                + ", action: " + intent.getAction() + ", taskRoot: " + isTaskRoot());
        // A launcher tap that lands on an existing task (not task root, MAIN action with LAUNCHER
        // category) closes this new instance, so startup is not run a second time on top of the
        // task already running.
        if (!isTaskRoot()
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        setContentView(R.layout.animated_splash);

        context = this;
        handler = new Handler();

        // PTTSettings is fetched once and held in settings, though many other methods still call
        // PTTSettings.getInstance directly.
        settings = PTTSettings.getInstance(context);

        logoView = (ImageView) findViewById(R.id.iv_splash_logo);
        engineerView = findViewById(R.id.vw_engineer);
        // The engineer view may be absent from the layout; in that case the hidden engineer entry
        // is simply not wired.
        if (engineerView != null) {
            engineerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When CurrentManager.tap reports true, the pending main-screen post is
                    // cancelled so the splash cannot navigate away underneath EngineerActivity.
                    if (CurrentManager.getInstance(SplashActivity.this).tap(7, TAG)) {
                        handler.removeCallbacks(mainRunnable);

                        PopupManager.getInstance(context).showToast("엔지니어 모드로 진입!!!");

                        Intent intent = new Intent(context, EngineerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                    // Returning false leaves the touch unconsumed, so it still reaches any other
                    // handling for the view.
                    return false;
                }
            });
        }

        // Sets the application-wide device qualifier from the root view's tag before the rest of
        // the screen is built.
        applyDeviceQualifier();

        holdArea = (ViewGroup) findViewById(R.id.ll_hold_area);

        softBar = new MainSoftBarArea(context, (ViewGroup) findViewById(R.id.ll_soft_bar_area));

        softBar.updateViewOfMain();

        // The soft bar is always built and updated first; its container is only hidden afterwards,
        // when isOKTKPro() is true.
        if (PTTEngineer.getInstance(context).isOKTKPro()) {
            View softBarAreaContainer = findViewById(R.id.ll_soft_bar_area_container);
            if (softBarAreaContainer != null) {
                softBarAreaContainer.setVisibility(View.GONE);
            }
        }

        // Creates the app's storage folders. The image folder and the download-temp folder also
        // get FileUtil.noMedia.
        String DIR = null;

        DIR = PTTConfig.DIR_IMAGE;
        FileUtil.mkdirs(DIR);
        FileUtil.noMedia(DIR);
        DIR = PTTConfig.DIR_LOG;
        FileUtil.mkdirs(DIR);
        DIR = PTTConfig.DIR_RECORD;
        FileUtil.mkdirs(DIR);
        DIR = PTTConfig.DIR_DB;
        FileUtil.mkdirs(DIR);
        DIR = PTTConfig.DIR_PLAYLIST;
        FileUtil.mkdirs(DIR);
        DIR = PTTConfig.DOWNLOAD_TEMP_DIRECTORY;
        FileUtil.mkdirs(DIR);
        FileUtil.noMedia(DIR);

        // Gate order matters here: a non-admin user and an expired build both stop at this point,
        // before any permission prompt is shown.
        if (!Utils.isAdminUser(this)) {
            showDualDevicePopup();
            return;
        }

        // A value of -1 from getExpiredDayLeft is treated as expired. The finish dialog appears
        // 2000 ms later, and either of its buttons closes the activity.
        if (PTTUtil.getExpiredDayLeft() == -1) {
            showFinishDialog("The valid date has been end\n(20500101)", 2000);
            return;
        }

        // Runtime permissions only exist from API 23, so on older devices this check is skipped
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionManager.getInstance(context).checkAllPermissionsGranted("onCreate")) {
                initPermission2();
                return;
            }
        }

        // checkWriteSettings returns false only after it has just opened its dialog. The flow then
        // resumes from request code 11004, or ends if the user cancels.
        if (!checkWriteSettings()) {
            return;
        }

        checkBatteryAndOverlayThenIntro();
    }

    /**
     * The gate chain from the battery step on. The battery answer returns as request code 1003;
     * the overlay answer, checked only on API 29 and above, as 1006.
     */
    private void checkBatteryAndOverlayThenIntro() {
        if (!PermissionManager.getInstance(context).isIgnoringBatteryOptimizations()) {
            goToBatteryOptimizations2();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!PermissionManager.getInstance(context).isIgnoringOverlayOptimizations()) {
                goToOverlayOptimizations2();
                return;
            }
        }

        checkAndInitOKTKIntro2();
    }

    /**
     * Only applies when LTE priority mode is on and the device runs API 23+; in every other case
     * it returns true at once. When system write permission is missing, it shows a two-button
     * dialog and returns false, so the caller must stop and wait for the callbacks.
     */
    public final boolean checkWriteSettings() {
        Log.d(TAG, "showWriteSettingsPopup()");

        if (PTTOptions.getInstance(context).getLtePriorityMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                PopupManager.getInstance(context).showDialog(this, null, getString(R.string.popup_write_settings_text),
                        getString(R.string.common_button_cancel),
                        getString(R.string.common_button_confirm),
                        new CommonPopup.IPopupMsgListener() {
                            @Override
                            public void onPositiveClick() {
                                goToWriteSettings();
                            }

                            @Override
                            public void onNagativeClick() {
                                finish();
                            }
                        }
                );
                return false;
            }
        }
        return true;
    }

    public final void goToWriteSettings() {
        try {
            // Opens the system write-settings screen for this package. Request code 11004 brings
            // the answer back to onActivityResult, and a failure to start is only printed.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 11004);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the string tag on the root view and matches it case-insensitively against each
     * PTTConstants.DeviceQualifier name, storing the match on the application. An unmatched tag is
     * only logged, and the application's qualifier is left untouched.
     */
    public final void applyDeviceQualifier() {
        final View root = findViewById(R.id.ID_ROOT);
        if (root != null) {
            final String qualifier = (String) root.getTag();
            Log.d(TAG, "qualifier: " + qualifier);

            if (qualifier.equalsIgnoreCase(PTTConstants.DeviceQualifier.DEVICE_QUALIFIER_LDPI.toString())) {
                ((PTTApp) getApplication()).setDeviceQualifier(PTTConstants.DeviceQualifier.DEVICE_QUALIFIER_LDPI);
            } else if (qualifier.equalsIgnoreCase(PTTConstants.DeviceQualifier.DEVICE_QUALIFIER_LAND_LDPI.toString())) {
                ((PTTApp) getApplication()).setDeviceQualifier(PTTConstants.DeviceQualifier.DEVICE_QUALIFIER_LAND_LDPI);
            } else if (qualifier.equalsIgnoreCase(PTTConstants.DeviceQualifier.DEVICE_QUALIFIER_MDPI.toString())) {
                ((PTTApp) getApplication()).setDeviceQualifier(PTTConstants.DeviceQualifier.DEVICE_QUALIFIER_MDPI);
            } else if (qualifier.equalsIgnoreCase(PTTConstants.DeviceQualifier.DEVICE_QUALIFIER_HDPI.toString())) {
                ((PTTApp) getApplication()).setDeviceQualifier(PTTConstants.DeviceQualifier.DEVICE_QUALIFIER_HDPI);
            } else if (qualifier.equalsIgnoreCase(PTTConstants.DeviceQualifier.DEVICE_QUALIFIER_SW411DP.toString())) {
                ((PTTApp) getApplication()).setDeviceQualifier(PTTConstants.DeviceQualifier.DEVICE_QUALIFIER_SW411DP);
            } else {
                Log.e(TAG, "error.. check device qualifier");
            }
        }
    }

    /**
     * Resumes the gate chain by request code: 1000 app settings, 1002 APK download, 11004 write
     * settings, 1003 battery, 11005 phone number, 1006 overlay. Each branch rechecks its condition
     * itself rather than trusting resultCode. Most branches finish the activity when the user
     * still declined.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Log.e(TAG, "onActivityResult() - requestCode: " + requestCode + ", resultCode: " + resultCode + ", " + data);

        if (requestCode == 1000) {
            // Back from the app-details screen: if permissions are now complete, the chain goes on
            // to write-settings; otherwise the permission prompt is shown again.
            if (PermissionManager.getInstance(context).checkAllPermissionsGranted("onActivityResult")) {
                if (!checkWriteSettings()) {
                    return;
                }

                checkBatteryAndOverlayThenIntro();
            } else {
                initPermission2();
            }
        } else if (requestCode == 1002) {
            // Only a cancelled download closes the splash; any other result leaves the screen as
            // it is.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == 11004) {
            // Same condition as checkWriteSettings. If permission is still missing, the app closes
            // instead of asking again.
            if (PTTOptions.getInstance(context).getLtePriorityMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(context)) {
                    finish();
                    return;
                }
            }

            checkBatteryAndOverlayThenIntro();
        } else if (requestCode == 1003) {
            // Unlike the first pass, a still-missing battery exemption now finishes the activity,
            // so the prompt comes once per launch. The overlay step and intro then repeat the tail
            // of checkBatteryAndOverlayThenIntro.
            if (!PermissionManager.getInstance(context).isIgnoringBatteryOptimizations()) {
                finish();
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!PermissionManager.getInstance(context).isIgnoringOverlayOptimizations()) {
                    goToOverlayOptimizations2();
                    return;
                }
            }

            checkAndInitOKTKIntro2();
        } else if (requestCode == 11005) {
            // Continues to the intro only if hasPhoneNumber finds a number from either of its
            // sources.
            if (!hasPhoneNumber()) {
                finish();
                return;
            }

            checkAndInitOKTKIntro2();
        } else if (requestCode == 1006) {
            // Overlay permission is rechecked only on API 29+; below that, this result leads
            // straight on to the intro.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!PermissionManager.getInstance(context).isIgnoringOverlayOptimizations()) {
                    finish();
                    return;
                }
            }

            checkAndInitOKTKIntro2();
        }
    }

    /**
     * Prefers the number held by PTTEngineer, and falls back to PTTUtil.hasPhoneNo only when that
     * number is null or empty.
     */
    public final boolean hasPhoneNumber() {
        String e164 = PTTEngineer.getInstance(context).getPhoneNumber();
        if (!TextUtils.isEmpty(e164)) {
            return true;
        }

        return PTTUtil.hasPhoneNo(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    /**
     * Starts the timed part of the splash. splashDeadline becomes now plus 2500 ms, so screen
     * changes through postAfterSplashDeadline wait at least until then. getAuthFormat true picks
     * the plain-password path, which sends auth when auto-login is on or join is completed and
     * otherwise goes to certification. The hashed path sends auth in both cases, passing true when
     * join is not completed.
     */
    public final void initOKTKIntro2() {
        Log.d(TAG, "initOKTKIntro()");

        DisplayUtil.test(this);

        splashDeadline = System.currentTimeMillis() + 2500;

        GCMManager.getInstance(this).checkGcmPlayService();

        Log.d(TAG, "NetworkType  : " + PhoneUtil.getNetworkType(context));
        Log.d(TAG, "NetworkOperatorName : " + PhoneUtil.getNetworkOperatorName(context));
        Log.d(TAG, "LocalId  : " + settings.getLocalId());
        Log.d(TAG, "LocalE164: " + PTTUtil.getLocalE164(context));
        Log.d(TAG, "JoinCompleted : " + settings.getJoinCompleted());

        if (PTTEngineer.getInstance(context).getAuthFormat()) {
            if (PTTOptions.getInstance(context).getAutoLogin()) {
                // The first-popup password flag is set true on the joined or auto-login branches
                // and false on the not-joined ones.
                PTTSettings.getInstance(context).setPasswdChangeDlg1stPopup(true);
                requestAuthInfoPlain(false);
            } else {
                if (settings.getJoinCompleted()) {
                    PTTSettings.getInstance(context).setPasswdChangeDlg1stPopup(true);
                    requestAuthInfoPlain(false);
                } else {
                    PTTSettings.getInstance(context).setPasswdChangeDlg1stPopup(false);
                    goToNesicLoginActivity2();
                }
            }
        } else {
            if (settings.getJoinCompleted()) {
                PTTSettings.getInstance(context).setPasswdChangeDlg1stPopup(true);
                requestAuthInfoHashed(false);
            } else {
                PTTSettings.getInstance(context).setPasswdChangeDlg1stPopup(false);
                // Not yet joined on the hashed path still sends auth, but with true. The reply
                // then stores the last-read notice and help ids and routes to the join-profile
                // screen unless the variant check sends it to main.
                requestAuthInfoHashed(true);
            }
        }

        // Cleared on every path through this method, including the certification branch.
        PTTSettings.getInstance(context).setDeviceShutDownStatus(false);
    }

    /**
     * Decides whether the system dialog can still ask. On a first run,
     * shouldShowRequestPermissionRationale is also false for never-asked permissions, so it is
     * consulted only once alreadyStarted is set. After that, false for any dangerous permission
     * means the system will no longer prompt, and restricted sends the user to app settings
     * instead.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void initPermission2() {
        Log.d(TAG, "initPermission()");

        boolean restricted = false;

        if (settings.getAlreadyStarted()) {
            for (String permission : PermissionManager.DANGEROUS_PERMISSIONS) {
                if (!shouldShowRequestPermissionRationale(permission)) {
                    restricted = true;
                    break;
                }
            }
        }

        showPermissionPopup(restricted);
    }

    /**
     * Answer to the requestPermissions call with code 1001; an empty result, as after an
     * interrupted request, does nothing. If any permission is still denied, the first denial
     * without a rationale sets alreadyStarted once, so initPermission2 can later detect a
     * permanent refusal, and the prompt is shown again. Otherwise the chain continues to
     * write-settings and then the battery and overlay steps.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");

        if (permissions.length > 0 && grantResults.length > 0) {
            if (!PermissionManager.getInstance(context).checkAllPermissionsGranted(permissions, "onRequestPermissionsResult")) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (!shouldShowRequestPermissionRationale(permissions[i])) {
                            if (!settings.getAlreadyStarted()) {
                                settings.setAlreadyStarted(true);
                                break;
                            }
                        }
                    }
                }
                initPermission2();
                return;
            }

            if (!checkWriteSettings()) {
                return;
            }

            checkBatteryAndOverlayThenIntro();
        }
    }

    /**
     * Asks the system to exempt this package from battery optimisation, with result code 1003. The
     * intent is started only when AppUtils.hasActivity finds a handler for it, and any exception
     * is printed.
     */
    public final void goToBatteryOptimizations2() {
        Log.d(TAG, "goToBatteryOptimizations(ENTER)");

        boolean hasActivity = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String packageName = getPackageName();
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                hasActivity = AppUtils.hasActivity(context, intent);
                if (hasActivity) {
                    startActivityForResult(intent, 1003);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "goToBatteryOptimizations(LEAVE) - hasActivity: " + hasActivity);
    }

    /**
     * Opens the overlay permission screen for this package with result code 1006, using the same
     * handler check and exception handling as the battery step.
     */
    public final void goToOverlayOptimizations2() {
        Log.d(TAG, "goToOverlayOptimizations(ENTER)");

        boolean hasActivity = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String packageName = getPackageName();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + packageName));
                hasActivity = AppUtils.hasActivity(context, intent);
                Log.d(TAG, "goToOverlayOptimizations() - hasActivity: " + hasActivity);
                if (hasActivity) {
                    startActivityForResult(intent, 1006);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "goToOverlayOptimizations(LEAVE) - hasActivity: " + hasActivity);
    }

    /**
     * Sends the key-assign intent through PTTIntent once, recording it in PTTSettings so later
     * runs skip it, then starts the auth step. The boolean result is false in every case.
     */
    public final boolean checkAndInitOKTKIntro2() {
        Log.d(TAG, "checkAndInitOKTKIntro()");

        if (!PTTSettings.getInstance(context).getAlreadySendPTTKeyAssignKyocera()) {
            PTTIntent.sendPTTKeyAssignKyocera(context, "Splash_checkAndInitOKTKIntro()");
            PTTSettings.getInstance(context).setAlreadySendPTTKeyAssignKyocera(true);
        }

        initOKTKIntro2();

        return false;
    }

    /**
     * Sends the auth-info request with the stored BSS id and password as they are, or with no
     * login info when either one is empty. Before sending, it captures the current cp code and
     * local id, so the reply can detect a company change or a mismatched user. bJoinCompleted
     * controls whether notice and help ids are stored and where routing goes; initOKTKIntro2
     * passes false.
     */
    public final void requestAuthInfoPlain(final boolean bJoinCompleted) {

        final String oldCpCode = PTTSettings.getInstance(context).getCpCode();
        final long localId = PTTSettings.getInstance(context).getLocalId();

        final String bssId = settings.getBssId();
        final String bssbssPwd = settings.getBssbssPwd();

        JSLoginInfo loginInfo = null;
        if (!TextUtils.isEmpty(bssId) && !TextUtils.isEmpty(bssbssPwd)) {
            loginInfo = new JSLoginInfo();
            loginInfo.setBssId(bssId);
            loginInfo.setBssPwd(bssbssPwd);

            // Only the QR-certification flavor sends the local id, narrowed to int by the cast;
            // the reply is later checked against the full long value.
            if (PTTConfig.isFlavorSmcon()) {
                loginInfo.setIuid((int) settings.getLocalId());
            }
        }

        ProvisionManager.getInstance(context).authinfo(loginInfo, 1, new ProvisionManager.Listener() {
            private void showInvalidUser() {
                showLogoutDialog(context.getString(R.string.popup_invalid_user_iuid));
            }

            @Override
            public void onResponse(HttpResponse httpResponse) {
                // The reply can arrive after the activity is gone, and a destroyed activity
                // ignores it.
                if (isDESTROYED()) {
                    return;
                }

                // A response failing isEOK is reported with its reason text in a finish dialog
                // 2000 ms later; the status switch runs only for responses that pass.
                if (!httpResponse.isEOK()) {
                    showFinishDialog(PTTUtil.reason2String(httpResponse.getHttpReason()), 2000);
                    return;
                }

                final JSAuthInfoRes jsAuthInfoRes = (JSAuthInfoRes) httpResponse.getObject();
                final int code = httpResponse.getCode();

                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        // On 200, the default network is installed first, before any settings are
                        // rebuilt from the reply.
                        DefaultNetworkManager.getInstance(context).installDefaultNetwork();

                        final long receivedIuid = jsAuthInfoRes.getProfile().getIuid();
                        // On the QR-certification flavor, a reply for a different user than the
                        // stored local id stops here with the invalid-user dialog, whose button
                        // logs out. Settings are not rebuilt in that case.
                        if (receivedIuid != localId && PTTConfig.isFlavorSmcon()) {
                            runOnUiThread(() -> showInvalidUser());

                            return;
                        }

                        // buildSettingsAuth rewrites the stored settings from the reply. The cp
                        // code read next is therefore the new one, while oldCpCode, captured
                        // before the request, holds the previous one.
                        MCS.buildSettingsAuth(PTTSettings.getInstance(context), jsAuthInfoRes);

                        final String cpCode = PTTSettings.getInstance(context).getCpCode();
                        // Both codes must be non-empty, so a first login with no stored code is
                        // not a change. Example: stored A and reply B gives a restart dialog with
                        // reset; stored empty and reply B goes on normally.
                        if (!TextUtils.isEmpty(cpCode) && !TextUtils.isEmpty(oldCpCode) && !cpCode.equals(oldCpCode)) {
                            Log.d(TAG, "newCpCode: " + cpCode + ", oldCpCode: " + oldCpCode);
                            showRestartDialog(true, context.getString(R.string.popup_cpcode_changed_and_restart), 2000);
                        } else {
                            JSProfileValue jsProfileValue = jsAuthInfoRes.getProfile();

                            settings.setPicType(jsProfileValue.getPicType());
                            settings.setDefaultImageNum(jsProfileValue.getDefaultImg());
                            settings.setLocalName(jsProfileValue.getNickName());
                            // The nickname from the profile fills both the local name and the nick
                            // name.
                            settings.setNickName(jsProfileValue.getNickName());
                            settings.setStatusMessage(jsProfileValue.getStatusMessage());
                            settings.setProfilePhoto(jsProfileValue.getImageUrl());
                            settings.setProfilePhotoThum(jsProfileValue.getThumbUrl());

                            // Stores the server's latest notice, BSS notice and help ids as
                            // already read, each only when the reply carries it.
                            if (bJoinCompleted) {
                                JSNotice jsNotice = jsAuthInfoRes.getNoticeInfo() != null ? jsAuthInfoRes.getNoticeInfo().getNotice() : null;
                                if (jsNotice != null) {
                                    settings.setLastReadNoticeId(jsNotice.getLastNoticeId());
                                }

                                JSNotice jsBssNotice = jsAuthInfoRes.getNoticeInfo() != null ? jsAuthInfoRes.getNoticeInfo().getBssNotice() : null;
                                if (jsBssNotice != null) {
                                    settings.setLastBssReadNoticeId(jsBssNotice.getLastNoticeId());
                                }

                                JSHelp jsHelp = jsAuthInfoRes.getHelp();
                                if (jsHelp != null) {
                                    settings.setLastReadHelpId(jsHelp.getLastHelpId());
                                }
                            }

                            try {
                                final String appVersion = settings.getAppVersion();
                                JSAppUpdate jsAppUpdate = jsAuthInfoRes.getAppUpdate();
                                // compareTo below zero means the installed version is older than
                                // the server's. forceUpdate 0 shows the dialog from
                                // showForceUpdateDialog, whose cancel still lets startup go on.
                                // forceUpdate 1 shows showUpdateDialog2, whose cancel closes the
                                // app. Any other value falls through to the normal route.
                                if (jsAppUpdate != null && VersionCheckUtil.compareTo(appVersion, jsAppUpdate.getAppVersion()) < 0) {

                                    int forceUpdate = jsAppUpdate.getForceUpdate();

                                    if (forceUpdate == 0) {
                                        showForceUpdateDialog(2000, bJoinCompleted);
                                        return;
                                    } else if (forceUpdate == 1) {
                                        showUpdateDialog2(2000);
                                        return;
                                    }
                                }

                                // With no update prompt, an event notice takes over routing.
                                // Otherwise it goes to main when the variant check passes or
                                // bJoinCompleted is false, else to the join-profile screen.
                                final JSEventNotice jsEventNotice = jsAuthInfoRes.getEventNotice();
                                if (jsEventNotice != null) {
                                    showEventNotice(bJoinCompleted, jsEventNotice);
                                } else {
                                    if (VariantManager.isHYTERA() || !bJoinCompleted) {
                                        goToMainActivity2();
                                    } else {
                                        goToJoinProfileActivity2();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    // 503 with an event notice shows that notice; without one, this listener does
                    // nothing more.
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        if (null != jsAuthInfoRes && jsAuthInfoRes.getEventNotice() != null) {
                            showEventNotice(bJoinCompleted, jsAuthInfoRes.getEventNotice());
                            return;
                        }
                        break;

                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        // 401 sends the user to the certification screen after the splash
                        // deadline.
                        goToLoginActivity2();
                        break;

                    case HttpURLConnection.HTTP_CONFLICT:
                        // Only this plain path handles 409. Its dialog's button clears the joined
                        // flag and reopens certification.
                        showBackToLoginDialog(getResources().getString(R.string.popup_msg_warning_duplicated_login));
                        break;

                    case HttpURLConnection.HTTP_FORBIDDEN:
                        // 403 shows the status code in a restart dialog that resets the app.
                        showRestartDialog(true, getString(R.string.unknown_error, httpResponse.getCode()), 2000);
                        break;

                    case HttpURLConnection.HTTP_NOT_FOUND:
                        // 404 and 405 forget the stored phone number unless getPhoneNumberModified
                        // is set, then ask for a restart with reset. On one variant, the 404 text
                        // also carries the device MAC address.
                        if (!PTTEngineer.getInstance(context).getPhoneNumberModified()) {
                            PTTEngineer.getInstance(context).setPhoneNumber(null);
                        }
                        if (VariantManager.isISW()) {
                            String msg = getString(R.string.toast_authinfo_404) + "\n1000" +  PTTUtil.getMacAddress();
                            showRestartDialog(true, msg, 2000);
                        } else {
                            showRestartDialog(true, getString(R.string.toast_authinfo_404), 2000);
                        }
                        break;

                    case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                        // 406 shows the optional update dialog from showUpdateDialog2.
                        showUpdateDialog2(2000);
                        break;

                    case HttpURLConnection.HTTP_BAD_METHOD:
                        if (!PTTEngineer.getInstance(context).getPhoneNumberModified()) {
                            PTTEngineer.getInstance(context).setPhoneNumber(null);
                        }
                        showRestartDialog(true, getString(R.string.toast_authinfo_405), 2000);
                        break;

                    default:
                        // Any other status is shown with its code, and the app finishes.
                        showFinishDialog(getString(R.string.unknown_error, httpResponse.getCode()), 2000);
                        break;
                }
            }
        });
    }

    /**
     * Same request and reply handling as requestAuthInfoPlain, with three differences. The
     * password is sent as its SHA-256 hash, there is no user-id check on 200, and there is no 409
     * case, so 409 lands in the default finish dialog. initOKTKIntro2 passes true here when join
     * is not completed.
     */
    public final void requestAuthInfoHashed(final boolean bJoinCompleted) {

        final String oldCpCode = PTTSettings.getInstance(context).getCpCode();

        final String bssId = settings.getBssId();
        final String bssbssPwd = settings.getBssbssPwd();

        JSLoginInfo loginInfo = null;
        if (!TextUtils.isEmpty(bssId) && !TextUtils.isEmpty(bssbssPwd)) {
            loginInfo = new JSLoginInfo();
            loginInfo.setBssId(bssId);
            // PTTUtil.sha256 of the stored password goes into the request; settings keep the
            // stored value as it was.
            loginInfo.setBssPwd(PTTUtil.sha256(bssbssPwd));

            if (PTTConfig.isFlavorSmcon()) {
                loginInfo.setIuid((int) settings.getLocalId());
            }
        }

        ProvisionManager.getInstance(context).authinfo(loginInfo, 1, new ProvisionManager.Listener() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                if (isDESTROYED()) {
                    return;
                }

                if (!httpResponse.isEOK()) {
                    showFinishDialog(PTTUtil.reason2String(httpResponse.getHttpReason()), 2000);
                    return;
                }

                final JSAuthInfoRes jsAuthInfoRes = (JSAuthInfoRes) httpResponse.getObject();
                final int code = httpResponse.getCode();
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        DefaultNetworkManager.getInstance(context).installDefaultNetwork();

                        MCS.buildSettingsAuth(PTTSettings.getInstance(context), jsAuthInfoRes);

                        final String cpCode = PTTSettings.getInstance(context).getCpCode();
                        // Same cp-code change test as the plain path, compared against the code
                        // captured before the request.
                        if (!TextUtils.isEmpty(cpCode) && !TextUtils.isEmpty(oldCpCode) && !cpCode.equals(oldCpCode)) {
                            Log.d(TAG, "newCpCode: " + cpCode + ", oldCpCode: " + oldCpCode);
                            showRestartDialog(true, context.getString(R.string.popup_cpcode_changed_and_restart), 2000);
                        } else {
                            JSProfileValue jsProfileValue = jsAuthInfoRes.getProfile();

                            settings.setPicType(jsProfileValue.getPicType());
                            settings.setDefaultImageNum(jsProfileValue.getDefaultImg());
                            settings.setLocalName(jsProfileValue.getNickName());
                            settings.setNickName(jsProfileValue.getNickName());
                            settings.setStatusMessage(jsProfileValue.getStatusMessage());
                            settings.setProfilePhoto(jsProfileValue.getImageUrl());
                            settings.setProfilePhotoThum(jsProfileValue.getThumbUrl());

                            if (bJoinCompleted) {
                                JSNotice jsNotice = jsAuthInfoRes.getNoticeInfo() != null ? jsAuthInfoRes.getNoticeInfo().getNotice() : null;
                                if (jsNotice != null) {
                                    settings.setLastReadNoticeId(jsNotice.getLastNoticeId());
                                }

                                JSNotice jsBssNotice = jsAuthInfoRes.getNoticeInfo() != null ? jsAuthInfoRes.getNoticeInfo().getBssNotice() : null;
                                if (jsBssNotice != null) {
                                    settings.setLastBssReadNoticeId(jsBssNotice.getLastNoticeId());
                                }

                                JSHelp jsHelp = jsAuthInfoRes.getHelp();
                                if (jsHelp != null) {
                                    settings.setLastReadHelpId(jsHelp.getLastHelpId());
                                }
                            }

                            try {
                                final String appVersion = settings.getAppVersion();
                                JSAppUpdate jsAppUpdate = jsAuthInfoRes.getAppUpdate();
                                if (jsAppUpdate != null && VersionCheckUtil.compareTo(appVersion, jsAppUpdate.getAppVersion()) < 0) {

                                    int forceUpdate = jsAppUpdate.getForceUpdate();

                                    if (forceUpdate == 0) {
                                        showForceUpdateDialog(2000, bJoinCompleted);
                                        return;
                                    } else if (forceUpdate == 1) {
                                        showUpdateDialog2(2000);
                                        return;
                                    }
                                }

                                final JSEventNotice jsEventNotice = jsAuthInfoRes.getEventNotice();
                                if (jsEventNotice != null) {
                                    showEventNotice(bJoinCompleted, jsEventNotice);
                                } else {
                                    if (VariantManager.isHYTERA() || !bJoinCompleted) {
                                        goToMainActivity2();
                                    } else {
                                        goToJoinProfileActivity2();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        if (null != jsAuthInfoRes && jsAuthInfoRes.getEventNotice() != null) {
                            showEventNotice(bJoinCompleted, jsAuthInfoRes.getEventNotice());
                            return;
                        }
                        break;

                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        goToLoginActivity2();
                        break;

                    case HttpURLConnection.HTTP_FORBIDDEN:
                        showRestartDialog(true, getString(R.string.unknown_error, httpResponse.getCode()), 2000);
                        break;

                    case HttpURLConnection.HTTP_NOT_FOUND:
                        if (!PTTEngineer.getInstance(context).getPhoneNumberModified()) {
                            PTTEngineer.getInstance(context).setPhoneNumber(null);
                        }
                        if (VariantManager.isISW()) {
                            String msg = getString(R.string.toast_authinfo_404) + "\n1000" + PTTUtil.getMacAddress();
                            showRestartDialog(true, msg, 2000);
                        } else {
                            showRestartDialog(true, getString(R.string.toast_authinfo_404), 2000);
                        }
                        break;

                    case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                        showUpdateDialog2(2000);
                        break;

                    case HttpURLConnection.HTTP_BAD_METHOD:
                        if (!PTTEngineer.getInstance(context).getPhoneNumberModified()) {
                            PTTEngineer.getInstance(context).setPhoneNumber(null);
                        }
                        showRestartDialog(true, getString(R.string.toast_authinfo_405), 2000);
                        break;

                    default:
                        showFinishDialog(getString(R.string.unknown_error, httpResponse.getCode()), 2000);
                        break;
                }
            }
        });
    }

    // Runs the task once the minimum splash display time has passed
    public final void postAfterSplashDeadline(Runnable task, String caller) {
        // Example: a deadline set at 10,000 becomes 12,500 ms. A reply handled at 11,200 waits
        // 1300 ms, and one handled at 13,000 gives -500 and posts at once. splashDeadline stays 0
        // if initOKTKIntro2 never ran, so the delay is negative and the task runs on the next
        // handler turn.
        final long delay = splashDeadline - System.currentTimeMillis();
        Log.d(TAG, "[" + caller + "] post() - delayed: " + delay);
        if (delay > 0) {
            handler.postDelayed(task, delay);
        } else {
            handler.post(task);
        }
    }

    /**
     * Each goTo method only schedules a Runnable field; the actual start and finish happen when
     * the handler runs it.
     */
    public final void goToJoinProfileActivity2() {
        Log.d(TAG, "goToJoinProfileActivity()");
        postAfterSplashDeadline(joinProfileRunnable, "goToJoinProfileActivity()");
    }

    public final void goToLoginActivity2() {
        Log.d(TAG, "goToLoginActivity()");
        postAfterSplashDeadline(certificationRunnable, "goToLoginActivity()");
    }

    /**
     * Uses the same certification route as goToLoginActivity2; only the log text differs.
     */
    public final void goToNesicLoginActivity2() {
        Log.d(TAG, "goToNesicLoginActivity()");
        postAfterSplashDeadline(certificationRunnable, "goToNesicLoginActivity()");
    }

    public final void goToMainActivity2() {
        Log.d(TAG, "goToMainActivity()");

        // Marks join as completed before scheduling, so the flag is set even if the activity is
        // destroyed before mainRunnable runs.
        if(!PTTSettings.getInstance(context).getJoinCompleted()) {
            PTTSettings.getInstance(context).setJoinCompleted(true);
        }

        postAfterSplashDeadline(mainRunnable, "goToMainActivity()");
    }

    /**
     * Popup shown in the non-admin case. Only the left button acts, dismissing the popup and
     * closing the app; the popup is shown through runOnUiThread.
     */
    public final void showDualDevicePopup() {
        final CommonPopupWindow popup = new CommonPopupWindow(context, this.findViewById(R.id.ID_ROOT),
                getString(R.string.common_title_00), getString(R.string.two_cellphone_users_can_not_use), null,
                getString(R.string.common_button_confirm), null);

        popup.setListener(new CommonPopupWindow.IPopupListener() {
            @Override
            public void onLeftClick() {
                popup.dismiss();
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popup.show();
            }
        });
    }

    /**
     * restricted swaps the right-button label and makes the positive click open app details
     * (result 1000) instead of the runtime request (result 1001). The runtime request also
     * requires isSupportRequestPermission. Cancel finishes the activity.
     */
    public final void showPermissionPopup(final boolean restricted) {
        Log.d(TAG, "showPermissionPopup()");

        String right_btn = getString(R.string.popup_permission_agreement_btn_1);
        if (restricted) {
            right_btn = getString(R.string.popup_permission_agreement_btn_2);
        }

        PopupManager.getInstance(context).showDialog(this, null,
                getString(R.string.popup_permission_agreement_text),
                getString(R.string.common_button_cancel),
                right_btn,
                new CommonPopup.IPopupMsgListener() {
                    @Override
                    public void onPositiveClick() {
                        if (PermissionManager.getInstance(context).isSupportRequestPermission() && !restricted) {
                            PermissionManager.getInstance(context).requestPermissions(SplashActivity.this, 1001);
                        } else {
                            goToAppSettings();
                        }
                    }

                    @Override
                    public void onNagativeClick() {
                        finish();
                    }
                });
    }

    /**
     * Opens this package's app-details settings page; on return, code 1000 rechecks every
     * permission.
     */
    public final void goToAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 1000);
    }

    /**
     * A forceStop of 1 shows a notice whose confirm stops the app and closes the splash.
     * getForceStop is null-checked first, because comparing a null Integer with 1 would throw on
     * unboxing. Any other notice continues to the normal route on confirm. Exceptions while
     * building the dialog are printed.
     */
    public final void showEventNotice(final boolean bJoinCompleted, final JSEventNotice jsEventNotice) {
        try {
            if (jsEventNotice.getForceStop() != null && jsEventNotice.getForceStop() == 1) {
                PopupManager.getInstance(context).showDialog(this,
                        jsEventNotice.getTitle(),
                        jsEventNotice.getText(),
                        getString(R.string.common_button_confirm), null, 2000L, new CommonPopup.IPopupMsgListener() {
                            @Override
                            public void onPositiveClick() {
                                PTTUtil.stopApp(SplashActivity.this, false);
                                finish();
                            }

                            @Override
                            public void onNagativeClick() {
                                finish();
                            }
                        });
            } else {
                PopupManager.getInstance(context).showDialog(this,
                        jsEventNotice.getTitle(),
                        jsEventNotice.getText(),
                        getString(R.string.common_button_confirm), null,
                        new CommonPopup.IPopupMsgListener() {
                            @Override
                            public void onPositiveClick() {
                                if (VariantManager.isHYTERA() || !bJoinCompleted) {
                                    goToMainActivity2();
                                } else {
                                    goToJoinProfileActivity2();
                                }
                            }

                            @Override
                            public void onNagativeClick() {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted through handler, so it can be called from the logout response; both button callbacks
     * are empty.
     */
    public final void showMessageDialog(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PopupManager.getInstance(context).showDialog(SplashActivity.this, null,
                        message,
                        getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
                            @Override
                            public void onPositiveClick() {
                            }

                            @Override
                            public void onNagativeClick() {
                            }
                        });
            }
        });
    }

    /**
     * Confirm goes back to certification through backToLogin; the other callback is empty.
     */
    public final void showBackToLoginDialog(final String message) {
        PopupManager.getInstance(context).showDialog(this, null,
                message,
                context.getString(R.string.common_button_confirm), null,
                new CommonPopup.IPopupMsgListener() {
                    @Override
                    public void onPositiveClick() {
                        backToLogin();
                    }

                    @Override
                    public void onNagativeClick() {
                    }
                });
    }

    /**
     * Delays the dialog by the given milliseconds. Both buttons finish the activity, so this ends
     * startup.
     */
    public final void showFinishDialog(final String message, final long delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PopupManager.getInstance(context).showDialog(SplashActivity.this, null,
                        message,
                        getString(R.string.common_button_confirm), null, new CommonPopup.IPopupMsgListener() {
                            @Override
                            public void onPositiveClick() {
                                finish();
                            }

                            @Override
                            public void onNagativeClick() {
                                finish();
                            }
                        });
            }
        }, delayed);
    }

    /**
     * Optional update prompt shown after delayed ms with a true flag. Confirm opens the download
     * screen, cancel finishes, and the link opens the download URL. No callback here routes to
     * main.
     */
    public final void showUpdateDialog2(final long delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PopupManager.getInstance(context).showUpdateDialog(SplashActivity.this, true, new CommonPopup.IPopupMsgListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent(context, ApkDownloadActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Result 1002 comes back to onActivityResult, which closes the splash only
                        // when the download screen was cancelled.
                        startActivityForResult(intent, 1002);
                    }

                    @Override
                    public void onNagativeClick() {
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the download URL in a viewer also closes the splash; a failure
                        // is printed and leaves the splash open.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(settings.getAppDownloadUrl()));
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, delayed);

    }

    /**
     * Both methods post small Runnable classes after delayed ms: PopupMessageTask here,
     * UpdatePopupTask in showForceUpdateDialog.
     */
    public final void showRestartDialog(final boolean resetApp, final String message, final long delayed) {
        handler.postDelayed(new PopupMessageTask(this, message, resetApp), delayed);
    }

    public final void showForceUpdateDialog(final long delayed, final boolean bJoinCompleted) {
        handler.postDelayed(new UpdatePopupTask(this, bJoinCompleted), delayed);
    }

    /**
     * Confirm calls logout, which asks the BSS server to log out and then returns to
     * certification.
     */
    public final void showLogoutDialog(final String message) {
        PopupManager.getInstance(context).showDialog(this, null,
                message,
                context.getString(R.string.common_button_confirm), null,
                new CommonPopup.IPopupMsgListener() {
                    @Override
                    public void onPositiveClick() {
                        logout();
                    }

                    @Override
                    public void onNagativeClick() {
                    }
                });
    }

    /**
     * Clears the joined flag first, so a later initOKTKIntro2 sees the user as not joined. It then
     * opens the certification screen for the flavor with NEW_TASK, CLEAR_TOP and SINGLE_TOP and
     * closes this screen with actFinish.
     */
    public final void backToLogin() {
        Log.d(TAG, "backToLogin: ");
        PTTSettings.getInstance(context).setJoinCompleted(false);
        Intent intent;
        if (PTTConfig.isFlavorSmcon()) {
            intent = new Intent(context, QrcodeCertificationActivity.class);
        } else {
            intent = new Intent(context, CertificationAccountActivity.class);
        }
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        actFinish();
    }

    public final void logout() {
        Log.d(TAG, "logout: ");
        // The loading indicator shows during the logout call. The response hides it, reports a
        // failure reason in a message dialog, and goes back to login only on a 200 reply. A
        // non-zero reqid hides the indicator at once.
        showLoading(true, "logout()");
        int reqid = BSSManager.getInstance(context).logout(new ResponseListener() {
            @Override
            public void onResponse(HttpResponse httpResponse, Object o) {
                final int code = httpResponse.getCode();
                if (isDESTROYED()) {
                    return;
                }
                hideLoading("logout()");
                if (!httpResponse.isEOK()) {
                    showMessageDialog(PTTUtil.reason2String(httpResponse.getHttpReason()));
                    return;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    backToLogin();
                }
            }
        });

        if (reqid != 0) {
            super.hideLoading("EnterPriseLoginActivity/doEnterpriseLogin()");
        }

    }
}
