/*
 * Collects a nickname and a profile picture and submits them to the provisioning server in one of
 * four modes taken from the launch intent: join, edit, reinstall or callsign. onCreate reads the
 * mode, and initViews fills the screen, pre-filling it from PTTSettings in edit and reinstall
 * modes. A text watcher keeps nicknameValid and the confirm button in step with the input. Picture
 * choices return through onActivityResult: camera and gallery images go through a crop step, and
 * applyCroppedImage turns the crop output into a full-size and a quarter-scale JPEG, while a
 * default-image choice only sets defaultImageNum. On confirm, join mode chains join, editProfile
 * and auth before opening the main screen, and the other modes send one editProfile whose success
 * either closes this screen or opens the main screen.
 */
package com.ti2.okitoki.ui.join;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bumptech.glide.Glide;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CommonScenario;
import com.ti2.okitoki.common.FileUtil;
import com.ti2.okitoki.common.FocusUtil;
import com.ti2.okitoki.common.ImageUtil;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.common.StringUtil;
import com.ti2.okitoki.common.Utils;
import com.ti2.okitoki.common.VersionCheckUtil;
import com.ti2.okitoki.proto.JSAppUpdate;
import com.ti2.okitoki.proto.JSAuthRes;
import com.ti2.okitoki.proto.JSHelp;
import com.ti2.okitoki.proto.JSNotice;
import com.ti2.okitoki.proto.JSProfileValue;
import com.ti2.okitoki.proto.http.scs.json.JSScsErrorRes;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileEditRes;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileRes;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.main.MainActivity;
import com.ti2.okitoki.ui.popup.ApkDownloadActivity;
import com.ti2.okitoki.ui.popup.CommonPopup;
import com.ti2.okitoki.ui.popup.CommonPopupWindow;
import com.ti2.okitoki.ui.popup.LoadingPopupWindow;
import com.ti2.okitoki.ui.popup.MsgPopupWindow;
import com.ti2.okitoki.ui.widget.CircleImageView;
import com.ti2.realtalk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * Acts as the click listener for the action bar back area and the profile select button, which
 * initViews registers, and dispatches every click by view id. The confirm button gets its own
 * confirmClickListener instead.
 */
public class JoinProfileActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener {

    public static final String TAG = JoinProfileActivity.class.getSimpleName();

    /**
     * Extra holding one of the TYPE_ constants; onCreate falls back to TYPE_JOIN when the extra is
     * absent.
     */
    public static final String KEY_PROFILE_MODE = "key_profile_mode";
    /**
     * Boolean extra; when true, onCreate shows the callsign popup 500 ms after the layout is set.
     */
    public static final String KEY_POPUP_FLAG = "key_popup_flag";

    /**
     * Join mode: confirm requires a valid nickname and runs the join, editProfile, auth chain
     * before opening the main screen.
     */
    public static final int TYPE_JOIN = 1001;

    /**
     * Edit mode: the name and picture are pre-filled from settings, and a successful edit closes
     * this screen.
     */
    public static final int TYPE_EDIT = 1002;

    /**
     * Reinstall mode: the stored name is pre-filled, confirm is always enabled, and success marks
     * the join completed and opens the main screen.
     */
    public static final int TYPE_REINSTALL = 1003;

    /**
     * Callsign mode: validated like join, but submitted through editProfile, and success opens the
     * main screen.
     */
    public static final int TYPE_CALLSIGN = 1004;

    public ImageButton selectImageButton = null;
    public Context context = null;

    public RelativeLayout actionBarLeftLayout;
    public RelativeLayout actionBarRightLayout;
    public ImageView actionBarLeftButton, actionBarRightButton;
    public TextView actionBarTitle;

    /**
     * Shows the current picture: a cropped thumbnail, a default drawable, or the stored photo
     * loaded in edit mode.
     */
    public CircleImageView profileImageView = null;
    public LinearLayout delIconLayout = null;
    public ImageView delIconView = null;
    public ImageView nicknameIconView = null;
    public Button confirmButton = null;
    public ImageButton profileSelectButton = null;
    /**
     * Picker popup dismissed by the camera, gallery, default-image and cancel cases of onClick.
     */
    public PopupWindow imagePickerPopup;
    public EditText unusedEditText = null;

    /**
     * Single source of the nickname; every check and request reads it rather than the watcher
     * arguments.
     */
    public EditText nicknameEdit = null;
    /**
     * Shows the outcome of checkNicknameLength: blank, too long, or the visible-to-others hint.
     */
    public TextView nicknameMessageView = null;
    public TextView statusTextView = null;
    public TextView myNumberView = null;
    public TextView callNumberView = null;
    public TextView spareTextView = null;
    /**
     * Shared settings store that seeds the edit and reinstall screens and receives server results.
     */
    public PTTSettings settings = null;

    public ProvisionManager provisionManager = null;
    public RelativeLayout spareLayout = null;
    public RelativeLayout spareTopLayout = null;

    /**
     * Full-size JPEG written by applyCroppedImage, or in edit mode a File built from the stored
     * photo URL string. It is sent as the image only when it exists and has content.
     */
    public File originalImageFile;
    /**
     * Quarter-scale JPEG from applyCroppedImage, or in edit mode a File built from the thumbnail
     * URL string; the same existence and length rule applies.
     */
    public File thumbFile;
    /**
     * Output target for the crop step, created by ImageUtil.createTempFile before the camera or
     * crop starts. The crop timer polls its length until the cropped data arrives.
     */
    public File tempImageFile;

    /**
     * Stays -1 until onCreate reads the intent; updateControlButtons and dispatchProfileSubmit
     * ignore values outside the four TYPE_ constants.
     */
    public int profileType = -1;
    public boolean popupFlag = false;
    /**
     * Picture kind as the settings comments in initViews describe it: 1 for a photo, 2 for a
     * built-in default image. It is assigned only in edit mode.
     */
    public int picType = 2;
    /**
     * Number of the chosen built-in image, 1 unless the thumb setting screen returns another. It
     * is sent with every join and with an edit once a picture was chosen.
     */
    public int defaultImageNum = 1;
    /**
     * Passed to the thumb setting screen as result_thumb_back; nothing in this class changes it
     * from 1.
     */
    public int thumbBackNum = 1;

    /**
     * Set by checkNicknameLength and the IME Done action, and cleared by the delete icon;
     * updateControlButtons reads it to enable confirm.
     */
    public boolean nicknameValid = false;
    /**
     * Becomes true once a crop is applied or a default image is picked. In edit-type requests it
     * decides whether picture fields are sent and whether picture settings are updated.
     */
    public boolean imageSelected = false;

    public String lastText = "";
    public int unusedCode = -1;
    public int unusedCounter = -1;

    public String lastLocalName = null;
    /**
     * Holds null when the typed name equals the stored local name, so the edit request sends no
     * new nickname. The edit response callback reads it to decide whether to store the name.
     */
    public String editedNickName;
    public int defaultPicType = 1;
    public Random random;
    public String spareString = "";

    public View rootView = null;
    /**
     * Created while the activity object is constructed, so it runs on the main thread; it is
     * passed to CommonScenario.handleServerError.
     */
    public Handler handler = new Handler();
    public LoadingPopupWindow loadingPopup = null;

    /**
     * Edit-mode preview, decoded from a default drawable or loaded by Glide on a background task.
     */
    public Bitmap profileBitmap = null;
    public Bitmap thumbBitmap = null;
    /**
     * Stored photo and thumbnail paths after PTTUtil.getUrlPrefix is applied, used only by the
     * edit-mode background load.
     */
    public String photoUrl = "";
    public String thumbUrl = "";

    /**
     * Time of the last accepted confirm click; confirmClickListener drops clicks within 500 ms of
     * it.
     */
    public long lastClickTime = 0;
    /**
     * Checks the name and hands off to dispatchProfileSubmit. For example, a click at t=1000 is
     * accepted and stored, a second at 1400 is dropped because 1400 < 1500, and one at 1500
     * passes.
     */
    public OnClickListener confirmClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // ignore repeated clicks within 500 ms
            if (System.currentTimeMillis() < lastClickTime + 500) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            String nickName = null;
            if (nicknameEdit.getText() != null) {
                nickName = nicknameEdit.getText().toString();
            }

            // Only join and callsign get the empty-name toast; edit and reinstall fall through to
            // the length check below, which answers an empty field with a popup instead.
            if (profileType == TYPE_JOIN || profileType == TYPE_CALLSIGN) {
                if (nickName == null || nickName.isEmpty()) {
                    Utils.showToast(context, R.string.profile_empty_nickname);
                    return;
                }
            }
            // Applies to every mode: an empty field never reaches a request.
            String strTemp = nicknameEdit.getText().toString();
            if (strTemp.length() < 1) {
                showMessagePopup(R.string.profile_edit_callsign_limit);
                return;
            }
            Log.d(TAG, "PROFILE_TYPE:" + profileType + " clickStep2()");
            dispatchProfileSubmit();
        }
    };

    /**
     * Sends join mode through requestJoin2 and the other three modes through requestProfileEdit. A
     * profileType outside the four constants, such as the initial -1, sends nothing.
     */
    public final void dispatchProfileSubmit() {
        switch (profileType) {
            case TYPE_JOIN:
                requestJoin2();
                break;
            case TYPE_EDIT:
            case TYPE_REINSTALL:
            case TYPE_CALLSIGN:
                requestProfileEdit();
                break;
        }
    }

    /**
     * Empty hook run when the callsign popup is confirmed, so that button only closes the popup
     * through MsgPopupWindow.
     */
    public final void onCallsignStep() {

    }

    /**
     * Empty hook run just before startMainActivity after a successful auth or a skipped optional
     * update.
     */
    public final void onSetupComplete() {

    }

    /**
     * Empty hook run from onBackPressed in join mode before the default back handling.
     */
    public final void onBackConfirm() {

    }

    /**
     * Rejects a whole insertion if any character in it is a space character. Returning "" drops
     * the inserted text and null keeps it unchanged, so pasting "ab c" inserts nothing.
     */
    public InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isSpaceChar(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Runs on every edit of the nickname field, including programmatic setText calls made while it
     * is attached.
     */
    public TextWatcher nicknameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Order matters: checkNicknameLength sets nicknameValid, which updateControlButtons
            // then reads.
            checkNicknameLength(s, start, before, count);
            updateControlButtons();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the clear icon only while the field has text.
            if (s != null && s.length() > 0) {
                delIconView.setVisibility(View.VISIBLE);
            } else {
                delIconView.setVisibility(View.GONE);
            }
        }

    };
    /**
     * The clear icon empties the field and resets validity, the message and the confirm button
     * together.
     */
    public OnClickListener delClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.del_icon_layout:
                    // setText("") also runs the watcher, which reaches the same invalid state
                    // through the zero-length branch; the explicit resets keep the result
                    // independent of the watcher.
                    nicknameValid = false;
                    nicknameEdit.setText("");
                    nicknameMessageView.setText("");
                    updateControlButtons();
                    break;
            }
        }
    };

    /**
     * Opens the default-image picker without extras; the choice comes back to onActivityResult as
     * REQ_THUMB_SETTING.
     */
    public final void launchThumbSetting() {

        Utils.hideSoftInput(getApplicationContext(), nicknameEdit);

        Intent intent = new Intent(this, ProfileThumbSetting.class);

        startActivityForResult(intent, REQ_THUMB_SETTING);
    }

    /**
     * Same picker, but it passes the current image and background numbers through
     * launchThumbSettingWithState.
     */
    public OnClickListener thumbClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Utils.hideSoftInput(getApplicationContext(), nicknameEdit);
            launchThumbSettingWithState();
        }
    };

    /**
     * Set to the generic server error string by handleServerErrorCode.
     */
    public int errorStringRes = 0;

    /**
     * Polling timer that waits for the crop output; cropWaitCount counts polls, and the log shows
     * 500 ms times the count.
     */
    public Timer cropTimer = null;
    public int cropWaitCount = 0;

    /**
     * Safe to call repeatedly; it runs before each new poll and from onDestroy.
     */
    public final void cancelCropTimer() {
        Log.i(TAG, "cancelTimer");
        if (cropTimer != null) {
            cropTimer.cancel();
            cropTimer = null;
        }
    }

    /**
     * Polls tempImageFile every 500 ms, starting 500 ms after the call, until it has content. The
     * count starts at 1, so the 24th empty poll raises it to 25 and gives up with a toast, about
     * 12 s after the start.
     */
    public final void startCropTimer() {
        cancelCropTimer();

        Log.i(TAG, "startTimer");
        cropWaitCount = 1;
        final Timer timer = new Timer();
        cropTimer = timer;
        cropTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "time : " + (500 * cropWaitCount));
                // This runs on the Timer thread, so the toast is posted to the main looper and
                // applyCroppedImage goes through runOnUiThread.
                if (tempImageFile.length() == 0) {
                    cropWaitCount++;
                    if (cropWaitCount > 24) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                Utils.showToast(context, R.string.failed_get_crop_image);
                            }
                        });
                        // Cancels the timer through the captured local, which still works after
                        // cancelCropTimer has cleared the field.
                        timer.cancel();
                    }
                } else {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On this path the confirm button is not refreshed, unlike the direct
                            // crop-result path in onActivityResult.
                            applyCroppedImage(); // crop image 설정.
                        }
                    });
                }
            }

        }, 500, 500);
    }

    /**
     * Logs every response; only codes other than 200 reach CommonScenario.handleServerError.
     */
    public final void handleHttpError(int errCode, String errMsg) {
        Log.d(TAG, "|Http Response| " + errCode + " | " + errMsg);
        if (errCode != HttpURLConnection.HTTP_OK) {
            CommonScenario.handleServerError(TAG, context, errCode, errMsg, handler);
        }
    }

    /**
     * Second step of the join chain. It sends the picture data with a null nickname and uses
     * nickName only for the local settings. On 200 it stores the profile, takes the photo URLs
     * from the response, and calls reloadAuthInfo, whose reply hides the loading popup. Errors
     * hide the loading popup here instead. Always returns 0.
     */
    public final int editProfileRequest(final int picType, final String nickName, final String strMsg,
            final int defaultImgNum, final File thum, final File image) {
        provisionManager.editProfile(picType, null, strMsg, defaultImgNum, thum, image,
                new ProvisionManager.Listener() {

                    @Override
                    public void onResponse(HttpResponse httpSequence) {
                        int code = httpSequence.getCode();
                        Log.d(TAG, "smsCodeReq(), httpSequence: " + httpSequence);
                        // Removes ImageUtil's temporary image on every reply, before the destroyed
                        // check.
                        ImageUtil.deleteTemporaryImageFile();
                        // The reply can arrive after the activity is gone; in that case nothing
                        // else in the callback runs.
                        if (isDESTROYED()) {
                            return;
                        }
                        if (httpSequence.isEOK()) {
                            if (code == HttpURLConnection.HTTP_OK) {
                                // The name is saved locally even though this request sent none,
                                // because the preceding join call carried it.
                                settings.setPicType(picType);
                                settings.setNickName(nickName);
                                settings.setLocalName(nickName);
                                settings.setNickName(nickName);
                                settings.setKeyMessage(strMsg);
                                settings.setDefaultImageNum(defaultImgNum);
                                // Clearing both URLs first means a response that lacks one leaves
                                // that setting null rather than a stale value.
                                settings.setProfilePhoto(null);
                                settings.setProfilePhotoThum(null);
                                JSScsProfileRes profileResponseObject = (JSScsProfileEditRes) httpSequence
                                        .getObject();
                                if (profileResponseObject != null) {
                                    String imageUrl = profileResponseObject.getImageUrl();
                                    String thumbUrl = profileResponseObject.getThumbUrl();

                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        settings.setProfilePhoto(imageUrl);
                                    }

                                    if (!TextUtils.isEmpty(thumbUrl)) {
                                        settings.setProfilePhotoThum(thumbUrl);
                                    }
                                }
                                // The join is marked completed right after the auth request is
                                // issued, without waiting for the auth reply.
                                reloadAuthInfo();
                                settings.setJoinCompleted(true);
                            }
                            else if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                                hideLoading("JoinProfileActivity/requestJoin()");
                                // On a 400 the response object is read as an error body; a
                                // duplicate name shows a popup, a forbidden name or status shows a
                                // toast, and any other error code only hides the loading popup.
                                JSScsErrorRes res = (JSScsErrorRes) httpSequence.getObject();
                                if (res.getErrCode() == PTTConfig.ERR_NICKNAME_OVERLAP) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessagePopup(R.string.profile_edit_duplicated);
                                        }
                                    });
                                } else if (res.getErrCode() == PTTConfig.ERR_NICKNAME_FORBIDDEN || res.getErrCode() == PTTConfig.ERR_STATUS_FORBIDDEN) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.showToast(context, R.string.profile_forbidden_word);
                                        }
                                    });
                                }

                            } else {
                                hideLoading("JoinProfileActivity/requestJoin()");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                         Utils.showToast(context, R.string.profile_setup_fail);
                                    }
                                });
                            }

                        } else {
                            // A transport-level failure shows the reason in a popup whose button
                            // closes the activity.
                            hideLoading("JoinProfileActivity/requestJoin()");
                            showFinishPopup(
                                    PTTUtil.reason2String(httpSequence.getHttpReason()));
                        }
                    }
                });
        return 0;
    }

    /**
     * Trims trailing characters that belong to the listed set, one at a time from the end, and
     * returns null when nothing is left. For example, a name followed by two such marks loses
     * both, and a name made only of them returns null, which both request methods report as an
     * invalid nickname. substring(lastLetter) is the single last char, so the regex tests exactly
     * one character.
     */
    public final String getEditedNickName2() {

        String name = nicknameEdit.getText().toString();
        int lastLetter = name.length() - 1;
        while (lastLetter >= 0 &&
                (name.substring(lastLetter).matches("[\u318d\u119e\u11a2\u2022\u2025\u00b7\ufe55]"))) {

            name = name.substring(0, lastLetter);
            lastLetter = name.length() - 1;

            Log.d(TAG, "getEditedNickName() - matches! -  lastLetter: " + lastLetter + ", name: "
                    + name);
        }
        Log.d(TAG, "getEditedNickName() - lastLetter: " + lastLetter + ", name: " + name);
        return (name.length() > 0 ? name : null);
    }

    /**
     * ***************************************************************************************
     * 1-1) 입력 창 처리들... 닉네임 입력 할 수 있는 창들...
     * ***************************************************************************************
     */
    public final void initFocusNavigation2() {
        // Sets up D-pad order: back area, profile select, confirm going down and the reverse going
        // up, with initial focus on the back area.
        Log.d(TAG, "initFocusNavigation() ");

        FocusUtil.initFocusable(actionBarLeftLayout);
        FocusUtil.initFocusable(confirmButton);
        FocusUtil.initFocusable(profileSelectButton);

        actionBarLeftLayout.setNextFocusDownId(profileSelectButton.getId());
        profileSelectButton.setNextFocusDownId(confirmButton.getId());

        confirmButton.setNextFocusUpId(profileSelectButton.getId());
        profileSelectButton.setNextFocusUpId(actionBarLeftLayout.getId());

        actionBarLeftLayout.requestFocus();
    }

    /**
     * Weighs the field text: OTHER_LETTER characters, such as Hangul syllables, count 2, ASCII
     * letters and digits count 1, and other characters up to U+00FF count 2. The limit is 16 when
     * every character is OTHER_LETTER and 14 otherwise. For example, three Hangul syllables weigh
     * 6 and are valid, and "a b" weighs 1+2+1 = 4 against a limit of 14. The s argument is only
     * logged.
     */
    public final void checkNicknameLength(CharSequence s, int start, int before, int count) {

        Log.d(TAG, "onTextCheckOver16() s : " + s);

        String nickName = nicknameEdit.getText().toString();
        int len = 0;

        int index = 0;
        boolean eng = false;
        boolean containBanWord = false;

        try {
            while (index < nickName.length()) {
                char ch = nickName.charAt(index);

                // Syllable 한글(가 ~ 힣) 때문에...
                if (Character.getType(ch) == Character.OTHER_LETTER) {
                    // 한글
                    len++;
                    len++;
                } else {
                    // characters above U+00FF, '*' and '#' are not allowed
                    if (ch > 0xff || ch == '*' || ch == '#') {
                        // A banned character stops the count; the final character of the whole
                        // text is then removed and the method returns, leaving nicknameValid and
                        // the message unchanged.
                        containBanWord = true;
                        break;
                    }
                    if ((ch >= 0x61 && ch <= 0x7A) || (ch >= 0x41 && ch <= 0x5A)
                            || (ch >= 0x30 && ch <= 0x39)) {
                        // 영문 대소문자, 숫자
                        len++;
                    } else {
                        // 기타 문자
                        len++;
                        len++;
                    }
                    eng = true;
                }
                index++;
            }

            if (containBanWord == true) {
                // setNicknameText detaches the watcher, so this trim does not re-enter the check.
                setNicknameText(nickName.substring(0, nickName.length() - 1));
                return;
            }
        } catch (Exception e) {
        }

        Log.d(TAG, "onTextCheckOver16() - s: " + nickName + ", len: " + len);

        // For example, 15 ASCII letters weigh 15, which is over 14, and 8 Hangul syllables weigh
        // 16, which is exactly the limit.
        int maxLen = 16;
        if (eng) {
            maxLen = 14;
        }

        // A weight of zero means an empty field, so the message is cleared instead of showing an
        // error.
        if (len == 0) {
            nicknameValid = false;
            nicknameMessageView.setText("");
        } else if (len < 1) {
            nicknameValid = false;
            nicknameMessageView.setText(R.string.profile_edit_length2_failed);
        } else if (len > maxLen) {
            nicknameValid = false;
            nicknameMessageView.setText(R.string.profile_edit_length16_failed);

            setNicknameText(nickName.substring(0, nickName.length() - 1));
        } else {
            nicknameValid = true;
            nicknameMessageView.setText(R.string.visible_to_other_users);
        }
    }

    /**
     * ***************************************************************************************
     * 1-5) 프로필 화면...
     * ***************************************************************************************
     */
    public final void applyCroppedImage() {
        // Turns the crop output into two JPEGs at quality 80 in PTTConfig.DOWNLOAD_TEMP_DIRECTORY:
        // a full-size file capped at 1440 px wide and a thumbnail decoded at 1/4 scale, which is
        // shown in the profile view. Earlier output files are deleted first. Any failure,
        // including a crop file BitmapFactory cannot decode (it returns null, so getWidth throws),
        // ends in the failure toast.
        try {
            Log.d(TAG, "# new File(mImageCaptureUri.getPath()).length() : "
                    + tempImageFile.length());

            // Earlier output is deleted before new files are written, so a repeated crop does not
            // leave orphaned files.
            if (originalImageFile != null && originalImageFile.exists()) {
                originalImageFile.delete();
                originalImageFile = null;
            }

            if (thumbFile != null && thumbFile.exists()) {
                thumbFile.delete();
                thumbFile = null;
            }

            Bitmap bitmap = BitmapFactory.decodeFile(tempImageFile.getAbsolutePath());
            Log.d(TAG, "# Bitmap1. getWidth : " + bitmap.getWidth());
            Log.d(TAG, "# Bitmap1. getHeight : " + bitmap.getHeight());

            // Wider than 1440 px is scaled to 1440 px wide with its aspect ratio kept.
            if (bitmap.getWidth() > 1440) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 1440,
                        Math.max(1, bitmap.getHeight() * 1440 / bitmap.getWidth()), true);
            }

            String downloadsFolder = PTTConfig.DOWNLOAD_TEMP_DIRECTORY;
            // The folder is created on first use and passed to FileUtil.noMedia.
            if (FileUtil.isExistFile(downloadsFolder) == false) {
                FileUtil.mkdirs(downloadsFolder);
                FileUtil.noMedia(downloadsFolder);
            }

            // Timestamped names keep successive crops apart; the thumbnail uses the _thum suffix,
            // so the two files differ even within the same millisecond.
            originalImageFile = new File(downloadsFolder + "/" + System.currentTimeMillis()
                    + ".jpg");
            Log.d(TAG, "# orgOutFile.getAbsolutePath() : "
                    + originalImageFile.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(originalImageFile.getAbsoluteFile());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            Log.d(TAG, "# orgOutFile.length()2 : " + originalImageFile.length());
            fos.close();

            // The thumbnail is decoded again from the crop file rather than from the scaled copy;
            // inSampleSize 4 divides each side by 4, so 4000x3000 decodes to about 1000x750.
            int inSampleSize = 4;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeFile(tempImageFile.getAbsolutePath(), options);
            Log.d(TAG, "# Bitmap2. getWidth : " + bitmap.getWidth());
            Log.d(TAG, "# Bitmap2. getHeight : " + bitmap.getHeight());

            thumbFile = new File(downloadsFolder + "/" + System.currentTimeMillis()
                    + "_thum.jpg");
            Log.d(TAG, "# thumOutFile.getAbsolutePath() : " + thumbFile.getAbsolutePath());
            fos = new FileOutputStream(thumbFile.getAbsoluteFile());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            Log.d(TAG, "# thumOutFile.length()2 : " + thumbFile.length());

            profileImageView.setImageBitmap(bitmap);
            // Marks a picture as chosen, which lets edit-type requests send the new files and lets
            // the edit-mode confirm button enable.
            imageSelected = true;
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(context, R.string.failed_get_crop_image);
        }
    }

    /**
     * Replaces the text without running nicknameWatcher and moves the cursor to the end, so
     * programmatic trims are not checked again.
     */
    public final synchronized void setNicknameText(String text) {
        nicknameEdit.removeTextChangedListener(nicknameWatcher);
        nicknameEdit.setText(text);
        nicknameEdit.setSelection(nicknameEdit.length());
        nicknameEdit.addTextChangedListener(nicknameWatcher);
    }

    /**
     * First step of the join chain. It sends the trimmed nickname, an empty message, the
     * default-image number and any crop files. On 200 it passes the same values to
     * editProfileRequest and leaves the loading popup up for that request and the auth call.
     * Returns 0 in every case.
     */
    public final int requestJoin2() {
        Log.d(TAG, "requestJoin()");

        String nickName = null;
        if ((nickName = getEditedNickName2()) == null) {
            PopupManager.getInstance(context).showToast(R.string.toast_invalid_nickname);
            return 0;
        }

        int imageSeq = 2;
        File image = null;

        File _originalImageFile = originalImageFile;
        // A file counts only if it is set, exists and has content; otherwise null is sent in its
        // place.
        if (_originalImageFile != null && _originalImageFile.exists()
                && originalImageFile.length() > 0) {
            image = _originalImageFile;
        }

        File _thumbFile = thumbFile;
        File thumb = null;
        if (_thumbFile != null && _thumbFile.exists() && thumbFile.length() > 0) {
            thumb = _thumbFile;

        }
        // Picture type 1 needs both files. For example, after a crop both exist and 1 is sent,
        // while with only a default image chosen 2 is sent with no files.
        if (thumb != null && image != null) {
            imageSeq = 1;
        }

        // Final copies let the response callback pass the exact values of this request on to
        // editProfileRequest.
        final String strMsg = "";
        final File thum = thumb;
        final File m_image = image;
        final int m_imageSeq = imageSeq;
        final int defaultImgNum = defaultImageNum;
        final String finalNickName = nickName;

        showLoading(true, "JoinProfileActivity/requestJoin()");

        provisionManager.join(imageSeq, nickName, "", defaultImageNum, thum, image,
                new ProvisionManager.Listener() {

                    @Override
                    public void onResponse(HttpResponse httpSequence) {
                        int code = httpSequence.getCode();
                        Log.d(TAG, "smsCodeReq(), httpSequence: " + httpSequence);
                        if (isDESTROYED()) {
                            return;
                        }
                        if (httpSequence.isEOK()) {
                            if (code == HttpURLConnection.HTTP_OK) {
                                // The loading popup is not hidden here because the chained
                                // requests continue under it.
                                editProfileRequest(m_imageSeq, finalNickName, strMsg, defaultImgNum, thum, m_image);
                            } else if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                                hideLoading("JoinProfileActivity/requestJoin()");
                                JSScsErrorRes res = (JSScsErrorRes) httpSequence.getObject();
                                if (res.getErrCode() == PTTConfig.ERR_NICKNAME_OVERLAP)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessagePopup(R.string.profile_edit_duplicated);
                                        }
                                    });
                                } else if (res.getErrCode() == PTTConfig.ERR_NICKNAME_FORBIDDEN ||
                                        res.getErrCode() == PTTConfig.ERR_STATUS_FORBIDDEN) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.showToast(context, R.string.profile_forbidden_word);
                                        }
                                    });
                                } else {
                                    // A 400 carrying any other error code falls back to the
                                    // generic mapping, which shows the HTTP 400 message.
                                    handleServerErrorCode(httpSequence.getCode(), res);
                                }

                            } else {
                                hideLoading("JoinProfileActivity/requestJoin()");
                                // 실패...

                                handleServerErrorCode(code, null);
                            }

                        } else {
                            hideLoading("JoinProfileActivity/requestJoin()");
                            showFinishPopup(
                                    PTTUtil.reason2String(httpSequence.getHttpReason()));
                        }
                    }
                });

        return 0;
    }

    /**
     * Sends one profile edit for the edit, reinstall and callsign modes. Picture type and
     * default-image number are sent only once a picture was chosen, and the nickname only when it
     * differs from the stored local name; the rest are null. Success updates settings, then
     * finishes or opens the main screen depending on the mode. Returns 0 in every case.
     */
    public final int requestProfileEdit() {
        Log.d(TAG, "requestProfile()");

        String nickName = null;
        if ((nickName = getEditedNickName2()) == null) {
            PopupManager.getInstance(context).showToast(R.string.toast_invalid_nickname);
            return 0;
        }

        File m_image = null;
        File m_thum = null;
        Integer m_picType = null;
        Integer m_defImgNum = null;

        // With no new picture, m_picType and m_defImgNum stay null and no files are sent.
        if (imageSelected) {
            File _originalImageFile = originalImageFile;
            if (_originalImageFile != null && _originalImageFile.exists()
                    && originalImageFile.length() > 0) {
                m_image = _originalImageFile;

            }

            File _thumbFile = thumbFile;

            if (_thumbFile != null && _thumbFile.exists() && thumbFile.length() > 0) {
                m_thum = _thumbFile;

            }

            // Type 1 needs both crop files; choosing a default image clears them, which gives type
            // 2 with no files.
            if (m_thum != null && m_image != null) {
                m_picType = 1;
            } else {
                m_picType = 2;
            }
        }

        m_defImgNum = imageSelected ? defaultImageNum : null;
        // For example, when the stored name is "kim" and "kim" is submitted, editedNickName
        // becomes null and only the picture fields can change.
        if (nickName.equals(settings.getLocalName())) {
            editedNickName = null;
        } else {
            editedNickName = nickName;
        }

        final Integer picType = m_picType;
        final String sentNickName = editedNickName;
        final String strMsg = "";
        final Integer defaultImgNum = m_defImgNum;

        showLoading(true, "JoinProfileActivity/requestProfile()");

        provisionManager.editProfile(picType, sentNickName, "", defaultImgNum, m_thum, m_image,
                new ProvisionManager.Listener() {

                    @Override
                    public void onResponse(HttpResponse httpSequence) {
                        // Unlike the join chain, the loading popup is hidden first, whatever the
                        // outcome.
                        hideLoading("JoinProfileActivity/requestProfile()");

                        int code = httpSequence.getCode();
                        Log.d(TAG, "smsCodeReq(), httpSequence: " + httpSequence);
                        ImageUtil.deleteTemporaryImageFile();
                        if (isDESTROYED()) {
                            return;
                        }
                        if (httpSequence.isEOK()) {
                            if (code == HttpURLConnection.HTTP_OK) {

                                // The name is stored only when one was sent; an unchanged name
                                // leaves the settings as they are.
                                if (!TextUtils.isEmpty(editedNickName)) {
                                    settings.setLocalName(editedNickName);// 닉네임 동기화
                                    settings.setNickName(editedNickName);
                                }

                                if (!TextUtils.isEmpty(strMsg)) {
                                    settings.setKeyMessage(strMsg);
                                }

                                // Picture settings change only when a picture was chosen, matching
                                // what the request sent.
                                if (imageSelected) {

                                    if (picType != null) {
                                        settings.setPicType(picType);
                                    }
                                    if (defaultImgNum != null) {
                                        settings.setDefaultImageNum(defaultImgNum);
                                    }

                                    settings.setProfilePhoto(null);
                                    settings.setProfilePhotoThum(null);

                                    JSScsProfileRes profileResponseObject = (JSScsProfileEditRes) httpSequence
                                            .getObject();
                                    if (profileResponseObject != null) {
                                        String imageUrl = profileResponseObject.getImageUrl();
                                        String thumbUrl = profileResponseObject.getThumbUrl();

                                        if (!TextUtils.isEmpty(imageUrl)) {
                                            settings.setProfilePhoto(imageUrl);
                                        }

                                        if (!TextUtils.isEmpty(thumbUrl)) {
                                            settings.setProfilePhotoThum(thumbUrl);
                                        }
                                    }
                                }

                                // Reinstall and callsign finish the setup on the UI thread.
                                // Without a chosen picture they reset to default image 1 with type
                                // 2 and clear the photo URLs before marking the join complete and
                                // opening the main screen. Edit and any other mode just close this
                                // screen.
                                switch (profileType) {
                                    case TYPE_REINSTALL:
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!imageSelected) {
                                                    settings.setPicType(2);
                                                    settings.setDefaultImageNum(1);
                                                    settings.setProfilePhoto(null);
                                                    settings.setProfilePhotoThum(null);
                                                }

                                                settings.setJoinCompleted(true);
                                                startMainActivity();
                                            }
                                        });

                                        break;
                                    case TYPE_EDIT:
                                        finish();
                                        break;

                                    case TYPE_CALLSIGN:
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!imageSelected) {
                                                    settings.setPicType(2);
                                                    settings.setDefaultImageNum(1);
                                                    settings.setProfilePhoto(null);
                                                    settings.setProfilePhotoThum(null);
                                                }

                                                settings.setJoinCompleted(true);
                                                startMainActivity();
                                            }
                                        });
                                        break;

                                    default:
                                        finish();
                                        break;
                                }

                            } else if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                                // A duplicate name shows a popup, and a forbidden name or status
                                // shows a toast; other 400 codes show nothing.
                                JSScsErrorRes res = (JSScsErrorRes) httpSequence.getObject();
                                if (res.getErrCode() == PTTConfig.ERR_NICKNAME_OVERLAP)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessagePopup(R.string.profile_edit_duplicated);
                                        }
                                    });
                                } else if (res.getErrCode() == PTTConfig.ERR_NICKNAME_FORBIDDEN ||
                                        res.getErrCode() == PTTConfig.ERR_STATUS_FORBIDDEN) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.showToast(context, R.string.profile_forbidden_word);
                                        }
                                    });
                                }

                            } else {
                                // 실패...
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showToast(context, R.string.profile_setup_fail);
                                    }
                                });
                            }

                        } else {
                            // A transport-level failure shows the reason in a popup that closes
                            // the activity.
                            showFinishPopup(
                                    PTTUtil.reason2String(httpSequence.getHttpReason()));
                        }
                    }
                });

        return 0;
    }

    /**
     * Maps a result code to a message and passes it to handleHttpError. A 200 produces a literal
     * success text that is only logged, and codes without their own case format
     * common_error_server with the number, for example 502. The res argument is not read.
     */
    public final void handleServerErrorCode(int code, JSScsErrorRes res) {
        errorStringRes = R.string.common_error_server;
        switch (code) {
            case -4:
                handleHttpError(code, context.getString(R.string.common_error_server_info));
                break;
            case -3:
                handleHttpError(code, context.getString(R.string.common_error_no_subscriber));
                break;
            case -2:
                handleHttpError(code, context.getString(R.string.common_error_no_network));
                break;
            case HttpURLConnection.HTTP_OK:
                handleHttpError(code, "성공 [ " + code + " ]");
                break;
            case HttpURLConnection.HTTP_NO_CONTENT:
                handleHttpError(code, context.getString(R.string.http_204));
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                handleHttpError(code, context.getString(R.string.http_400));
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                handleHttpError(code, context.getString(R.string.http_403));
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                handleHttpError(code, context.getString(R.string.http_404_1));
                break;
            case HttpURLConnection.HTTP_CONFLICT:
                handleHttpError(code, context.getString(R.string.http_409_1));
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                handleHttpError(code, context.getString(R.string.http_500_1));
                break;
            default:
                handleHttpError(code, context.getString(R.string.common_error_server, code));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In join mode the back-confirm hook runs first; the default back handling follows in
        // every mode.
        if (profileType == TYPE_JOIN) {
            onBackConfirm();
        }
        super.onBackPressed();
    }

    /**
     * Builds a one-message popup anchored on ID_ROOT; the left-click callback dismisses it and
     * closes the activity. runOnUiThread makes it callable from response callbacks on any thread.
     */
    public final void showFinishPopup(String content) {
        final CommonPopupWindow popupWin = new CommonPopupWindow(context,
                findViewById(R.id.ID_ROOT),
                getString(R.string.common_title_00), content, null,
                getString(R.string.common_button_confirm), null);

        popupWin.setListener(new CommonPopupWindow.IPopupListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                popupWin.dismiss();
                finish();
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popupWin.show();
            }
        });
    }

    /**
     * Enables confirm according to the mode. Join and callsign require nicknameValid, and
     * reinstall is always enabled. Edit also enables when a picture was chosen and the field is
     * not empty, so a picture change can be submitted without a fresh name check. Any other
     * profileType leaves the button as it is.
     */
    public final void updateControlButtons() {
        Log.d(TAG, "kth setControlBtnState() PROFILE_TYPE : " + profileType + " , mNickState : "
                + nicknameValid + " , mImageState : " + imageSelected);
        switch (profileType) {
            case TYPE_JOIN:
                if (nicknameValid) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
                break;
            case TYPE_EDIT: {
                if (nicknameValid) {
                    confirmButton.setEnabled(true);
                } else {
                    if (imageSelected) {
                        String enteredNickName = nicknameEdit.getText().toString();
                        if (enteredNickName.length() == 0) {
                            confirmButton.setEnabled(false);
                        } else {
                            confirmButton.setEnabled(true);
                        }
                    } else {
                        confirmButton.setEnabled(false);
                    }
                }
            }
            break;

            case TYPE_REINSTALL:
                confirmButton.setEnabled(true);
                break;

            case TYPE_CALLSIGN:
                if (nicknameValid) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Binds the views and listeners and pre-fills the screen for the current mode. It needs
     * context and settings set first, and it attaches the text watcher before any pre-fill, so
     * pre-filled text is checked like typed text.
     */
    public final void initViews() {
        actionBarLeftLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
        actionBarLeftLayout.setOnClickListener(this);
        actionBarLeftLayout.setFocusable(true);
        actionBarLeftButton = (ImageView) findViewById(R.id.action_bar_left_btn);
        actionBarLeftButton.setVisibility(View.VISIBLE);

        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        actionBarTitle.setText(context.getResources().getString(R.string.profile_input));

        actionBarRightLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
        actionBarRightButton = (ImageView) findViewById(R.id.action_bar_right_btn);
        actionBarRightButton.setVisibility(View.GONE);

        profileSelectButton = (ImageButton) findViewById(R.id.profile_select_btn);
        profileSelectButton.setOnClickListener(this);

        nicknameEdit = (EditText) findViewById(R.id.input_edit);
        nicknameEdit.setSingleLine(true);
        nicknameEdit.setHint(R.string.profile_nickname_hint);
        nicknameEdit.addTextChangedListener(nicknameWatcher);
        // Returning true consumes long presses, so the field's own long-press handling does not
        // run.
        nicknameEdit.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // On Done it hides the keyboard, sets validity from non-emptiness alone without the weight
        // check, and clears focus. It returns false so default editor-action handling still runs,
        // and it does not refresh the confirm button.
        nicknameEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d(TAG, "kth onEditorAction() actionId : " + actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideSoftInput(getApplicationContext(), nicknameEdit);
                    if (nicknameEdit.getText().toString().length() < 1) {
                        nicknameValid = false;
                    } else {
                        nicknameValid = true;
                    }
                    nicknameEdit.clearFocus();
                }
                return false;
            }
        });

        delIconView = (ImageView) findViewById(R.id.del_icon);
        delIconLayout = (LinearLayout) findViewById(R.id.del_icon_layout);
        delIconLayout.setOnClickListener(delClickListener);

        profileImageView = (CircleImageView) findViewById(R.id.profile_image);

        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(confirmClickListener);

        nicknameMessageView = (TextView) findViewById(R.id.profile_nickname_message);

        myNumberView = (TextView) findViewById(R.id.profile_my_number);
        myNumberView.setText(Utils.getLocalNumber(context));

        String callSign = PTTSettings.getInstance(context).getLocalCallNumber();
        // With no stored call number, "????" is shown in its place.
        if (callSign == null || callSign.length() == 0) {
            callSign = "????";
        }

        callNumberView = (TextView) findViewById(R.id.profile_call_number);
        callNumberView.setText(getString(R.string.common_popup_call_num, callSign));

        // Edit mode restores the picture from settings: type 1 loads the stored photo in the
        // background, type 2 uses the stored default-image number, and any other value falls back
        // to default image 1.
        if (profileType == TYPE_EDIT) {

            int picType = settings.getPicType(); // 그림이미지 = 1, 기본이미지 = 2
            int defaultImgNum = settings.getDefaultImageNum();
            final String profilePhoto = settings.getProfilePhoto(); // 표현 이미지 url
            final String profilePhotoThumb = settings.getProfilePhotoThum(); // 표현 썸네일 url

            Log.d(TAG, "kth setLayout() picType : " + picType + " , defaultImgNum : "
                    + defaultImgNum + " , profilePhoto : " + profilePhoto
                    + " , profilePhotoThum : " + profilePhotoThumb);

            if (picType == 1) { // 그림이미지가 있는경우
                // Glide's get() blocks until the image is ready, so the load runs on a background
                // task and the view is updated in onPostExecute.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    public Void doInBackground(Void... voids) {
                        try {
                            JoinProfileActivity.this.picType = 1;
                            photoUrl = PTTUtil.getUrlPrefix(profilePhoto);
                            if (!TextUtils.isEmpty(photoUrl)) {
                                originalImageFile = new File(photoUrl);
                                profileBitmap = Glide.with(context).asBitmap().load(photoUrl)
                                        .thumbnail(0.5f)
                                        .into(dpToPixels(130), dpToPixels(130)).get();
                            }
                            thumbUrl = PTTUtil.getUrlPrefix(profilePhotoThumb);
                            if (!TextUtils.isEmpty(thumbUrl)) {
                                thumbFile = new File(thumbUrl);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (profileBitmap != null) {
                            profileImageView.setImageBitmap(profileBitmap);
                        }
                    }
                }.execute();
            } else if (picType == 2) {
                this.picType = 2;
                defaultImageNum = defaultImgNum;
                profileBitmap = Utils.getDrawableThumb(context, defaultImgNum).getBitmap();
            } else {
                this.picType = 2; // 기본이미지 로컬에서 쓰는 방식...1로함..
                defaultImageNum = 1;
                profileBitmap = Utils.getDrawableThumb(context, 1).getBitmap();
            }
            // For picture type 1 the bitmap arrives later through onPostExecute, so on that path
            // this normally finds null.
            if (profileBitmap != null) {
                profileImageView.setImageBitmap(profileBitmap);
            }

            nicknameEdit.setVisibility(View.VISIBLE);
            nicknameMessageView.setVisibility(View.VISIBLE);
            // This setText runs the watcher, so a pre-filled name sets nicknameValid and the
            // message just as typing would.
            nicknameEdit.setText(settings.getLocalName());
            nicknameEdit.setSelection(nicknameEdit.getText().toString().length());

            delIconView.setVisibility(View.VISIBLE);
            lastLocalName = settings.getLocalName();
            actionBarTitle.setText(getResources().getString(R.string.profile_title_modify));

        } else {
            // 입장 + 재설치
            actionBarTitle.setText(getResources().getString(R.string.profile_title));

            nicknameEdit.setVisibility(View.VISIBLE);
            nicknameMessageView.setVisibility(View.VISIBLE);

            if (profileType == TYPE_REINSTALL) { // 재설치
                nicknameEdit.setText(settings.getLocalName());
                nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
                // Set after setText because the watcher has just written its own message, which
                // this replaces.
                nicknameMessageView.setText(R.string.profile_exist_user);
                delIconView.setVisibility(View.VISIBLE);
                lastLocalName = settings.getLocalName();
            } else {
                // The watcher sees zero length here, clears validity and the message, and the hint
                // is then set.
                nicknameEdit.setText("");
                nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
                nicknameMessageView.setText(R.string.visible_to_other_users);
                delIconView.setVisibility(View.GONE);
                lastLocalName = "";
            }

        }
        // Focus order is set last, after every view it links has been found.
        initFocusNavigation2();
    }

    /**
     * Two-button popup (style 2) explaining the call number; its positive button runs the empty
     * onCallsignStep hook.
     */
    public final void showCallsignPopup() {

        MsgPopupWindow msgPopup = new MsgPopupWindow(this, rootView);
        msgPopup.init(context.getString(R.string.profile_popup_msg_callsign_info),
                2,
                R.string.terms_agree_btn_cancel,
                R.string.profile_popup_button_callsign);
        msgPopup.setListener(new MsgPopupWindow.IPopupMsgListener() {
            @Override
            public void onPositiveClick() {
                Log.d(TAG, "onPositiveClick");
                onCallsignStep();
            }

            @Override
            public void onNagativeClick() {
                Log.d(TAG, "onNagativeClick");
            }
        });
        msgPopup.show();
    }

    /**
     * Shows the given message in a popup of style 1; both buttons only log.
     */
    public final void showMessagePopup(int msgRes) {

        MsgPopupWindow msgPopup = new MsgPopupWindow(this, rootView);
        msgPopup.init(context.getString(msgRes),
                1,
                R.string.common_button_cancel,
                R.string.common_button_confirm);
        msgPopup.setListener(new MsgPopupWindow.IPopupMsgListener() {
            @Override
            public void onPositiveClick() {
                Log.d(TAG, "onPositiveClick");
            }

            @Override
            public void onNagativeClick() {
                Log.d(TAG, "onNagativeClick");
            }
        });
        msgPopup.show();

    }

    /**
     * Blocking update prompt. Positive opens ApkDownloadActivity, reusing an existing instance at
     * the top. Negative closes this screen. The extra click listener opens the stored download URL
     * and closes the screen; a failure there, for example no app to view the URL, is only printed.
     */
    public final void showForceUpdateRequiredDialog() {
        PopupManager.getInstance(context).showUpdateDialog(this, true,
                new CommonPopup.IPopupMsgListener() {

                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent(context, ApkDownloadActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                    }

                    @Override
                    public void onNagativeClick() {

                        finish();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(settings.getAppDownloadUrl()));
                            startActivity(i);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Optional update prompt. It offers the same download routes as the required one, but
     * declining continues to the main screen through onSetupComplete.
     */
    public final void showForceUpdateOptionalDialog() {

        PopupManager.getInstance(this).showUpdateDialog(this, false,
                new CommonPopup.IPopupMsgListener() {

                    @Override
                    public void onPositiveClick() {
                        Intent intent = new Intent(context, ApkDownloadActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                    }

                    @Override
                    public void onNagativeClick() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                onSetupComplete();
                                startMainActivity();
                            }
                        });

                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(settings.getAppDownloadUrl()));
                            startActivity(i);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Last step of the join chain. Auth with the stored MD5 value re-reads the profile, the notice
     * and help ids, and the app update info into settings. The reply hides the loading popup the
     * chain left up. A newer server version may stop here with an update dialog; otherwise the
     * main screen opens.
     */
    public final void reloadAuthInfo() {

        ProvisionManager manager = ProvisionManager.getInstance(context);

        manager.auth(settings.getMD5(), new ProvisionManager.Listener() {

            @Override
            public void onResponse(HttpResponse httpSequence) {

                if (isDESTROYED()) {
                    return;
                }

                hideLoading("JoinProfileActivity/requestJoin()");

                if (httpSequence.isEOK()) {
                    int code = httpSequence.getCode();

                    switch (code) {
                        case HttpURLConnection.HTTP_OK:

                            // The profile, notice and help objects are copied from the auth
                            // response so later screens read server values rather than the local
                            // inputs.
                            JSAuthRes authResponse = (JSAuthRes) httpSequence.getObject();
                            authResponse.getEventNotice();
                            JSProfileValue profileValue = authResponse.getProfile();
                            int picType = profileValue.getPicType();
                            int defaultImgNum = profileValue.getDefaultImg();
                            String localName = profileValue.getNickName();

                            // 프로필 동기화
                            settings.setPicType(picType);
                            settings.setDefaultImageNum(defaultImgNum);
                            settings.setLocalName(localName);
                            settings.setNickName(localName);

                            JSProfileValue jsProfile = authResponse.getProfile();
                            settings.setStatusMessage(jsProfile.getStatusMessage());
                            settings.setProfilePhoto(jsProfile.getImageUrl());
                            settings.setProfilePhotoThum(jsProfile.getThumbUrl());

                            JSNotice notice = authResponse.getNotice();
                            if (notice != null) {
                                settings.setLastReadNoticeId(notice.getLastNoticeId());
                            }
                            // 공지사항, 도움말 global Id 설정
                            JSHelp help = authResponse.getHelp();
                            if (help != null) {
                                settings.setLastReadHelpId(help.getLastHelpId());
                            }

                            String currentAppVersion = null;
                            try {
                                currentAppVersion = settings.getAppVersion();
                                JSAppUpdate appVerObj = authResponse.getAppUpdate();
                                String anotherAppVersion = appVerObj.getAppVersion();

                                // A negative comparison of the installed version against the
                                // server's leads to an update dialog: force 0 gives the optional
                                // one and force 1 the required one. Both return before the main
                                // screen opens; any other force value continues to it.
                                int versionCheckComp = VersionCheckUtil.compareTo(
                                        currentAppVersion,
                                        anotherAppVersion);
                                if (versionCheckComp < 0) {

                                    int forceAppUpdate = appVerObj.getForceUpdate();
                                    if (forceAppUpdate == 0) {    // 선택 업데이트
                                        showForceUpdateOptionalDialog();
                                        return;
                                    } else if (forceAppUpdate == 1) { // 강제 업데이트
                                        showForceUpdateRequiredDialog();
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                // A missing update object or version compare failure is only
                                // printed, and the flow still opens the main screen.
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    onSetupComplete();
                                    startMainActivity();
                                }
                            });
                            break;
                        // A 503 goes through the generic code-to-message mapping.
                        case HttpURLConnection.HTTP_UNAVAILABLE:
                            handleServerErrorCode(code, null);
                            break;
                        // A 406 is treated as a required update without checking versions.
                        case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                            // 강제 업데이트
                            showForceUpdateRequiredDialog();
                            break;
                        default:
                            showFinishPopup("오류가 발생하였습니다.");
                            break;
                    }
                } else {
                    showFinishPopup(PTTUtil.reason2String(
                            httpSequence.getHttpReason()));
                }
            }
        });
    }

    /**
     * NEW_TASK with CLEAR_TASK starts the main screen as the only activity in a fresh task, which
     * removes this screen from the back stack.
     */
    public final void startMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Asks any gallery app for an image; the choice returns as REQ_PICK_FROM_ALBUM.
     */
    public final void openGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, REQ_PICK_FROM_ALBUM);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.action_bar_left_btn_layout: {
                if (profileType == TYPE_JOIN) {
                    // In join mode, leaving through the back area reports result code 1 to the
                    // caller before finishing.
                    setResult(1);
                }
                finish();
            }
            break;

            case R.id.camera_shoot_btn: {
                // A fresh temp file receives the camera photo, which onActivityResult later crops
                // in place.
                tempImageFile = ImageUtil.createTempFile();

                AppUtils.goToPickFromCamera(this, tempImageFile);

                imagePickerPopup.dismiss();

            }
            break;

            case R.id.basic_image_btn: {
                // Forgetting the crop files makes a later edit send picture type 2 without files.
                originalImageFile = null;
                thumbFile = null;
                launchThumbSetting();

                imagePickerPopup.dismiss();
            }
            break;

            case R.id.profile_image:
            case R.id.profile_select_btn: {
                originalImageFile = null;
                thumbFile = null;
                launchThumbSetting();
            }
            break;

            case R.id.gallery_image_btn: {
                // The temp file is dropped here; onActivityResult creates a new one once the
                // gallery result arrives.
                tempImageFile = null;
                openGalleryPicker();

                imagePickerPopup.dismiss();
            }
            break;

            case R.id.cancel_btn: {
                imagePickerPopup.dismiss();
            }
            break;

            // Checks device conditions with Utils.checkCondition, and in join mode also checks the
            // raw name. It then hides the keyboard and submits; callsign mode has no case in the
            // final switch, so nothing is sent from here in that mode.
            case R.id.confirm_btn: {
                int condition = Utils.checkCondition(context);
                if (condition != 0) {
                    Utils.showNetworkPopup(context, condition);

                    return;
                }

                if (profileType == TYPE_JOIN) {
                    String name = nicknameEdit.getText().toString();
                    if (name == null || name.isEmpty()) {
                        Utils.showToast(context, R.string.profile_empty_nickname);

                        nicknameEdit.requestFocus();
                        Utils.showSoftInput(context, nicknameEdit);
                        return;
                    }

                    // 첫 글자는 공백 불가
                    String firstchar = name.substring(0, 1).trim();
                    if (firstchar.isEmpty()) {
                        Utils.showToast(context, R.string.profile_edit_first_name_failed);
                        nicknameEdit.requestFocus();
                        Utils.showSoftInput(context, nicknameEdit);
                        return;
                    }

                    if (name.length() < 2) {
                        Utils.showToast(context, R.string.profile_edit_length2_failed);
                        nicknameEdit.requestFocus();
                        Utils.showSoftInput(context, nicknameEdit);
                        return;
                    }

                    if (StringUtil.hasCheonjiin(name)) {
                        Utils.showToast(context, R.string.profile_edit_cheonjiin_failed);
                        nicknameEdit.requestFocus();
                        Utils.showSoftInput(context, nicknameEdit);
                        return;
                    }

                    // Counts plain characters, not weights: a 9-character name is rejected with
                    // focus back on the field and no message.
                    if (name.length() > 8) {
                        nicknameEdit.requestFocus();
                        Utils.showSoftInput(context, nicknameEdit);
                        return;
                    }
                }

                if (getCurrentFocus() != null) {
                    Utils.hideSoftInput(context, getCurrentFocus());
                }
                Log.d(TAG, "# PROFILE_TYPE : " + profileType);

                switch (profileType) {
                    case TYPE_JOIN:
                        requestJoin2();
                        break;
                    case TYPE_EDIT:
                    case TYPE_REINSTALL:
                        requestProfileEdit();
                        break;
                }
            }
            break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * onActivityResult matches results against these codes, so the camera and crop helpers must
     * start their screens with the same values for their results to be handled.
     */
    private static final int REQ_PICK_FROM_ALBUM = 1001;
    private static final int REQ_PICK_FROM_CAMERA = 1002;
    private static final int REQ_CROP_IMAGE = 2001;
    private static final int REQ_THUMB_SETTING = 4001;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops crop polling so the Timer thread cannot call applyCroppedImage after the activity
        // is destroyed.
        cancelCropTimer();

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d(TAG, "# onFocusChange. Id : " + getResources().getResourceEntryName(v.getId()));
        Log.d(TAG, "# onFocusChange. hasFocus : " + hasFocus);
        // For the nickname field the keyboard is forced open on every focus change, whether focus
        // is gained or lost.
        if (v.getId() == R.id.input_edit) {
            Log.d(TAG, "# onFocusChange. join_profile_nickname_edit");
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(nicknameEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before settings, the managers and initViews, which all use it.
        context = this;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.ptt_profile_input_layout, null);
        setContentView(rootView);

        settings = PTTSettings.getInstance(context);
        provisionManager = ProvisionManager.getInstance(context);

        random = new Random();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing mode extra falls back to TYPE_JOIN, and the popup flag to false.
            profileType = intent.getIntExtra(KEY_PROFILE_MODE, TYPE_JOIN);
            popupFlag = intent.getBooleanExtra(KEY_POPUP_FLAG, false);
        } else {
            profileType = TYPE_JOIN;
            defaultPicType = 1;
        }

        Log.d(TAG, "onCreate() profiletype:" + profileType);
        initViews();
        // Runs after initViews, so the button reflects the validity set by the pre-filled text.
        updateControlButtons();

        if (popupFlag) {
            // The delay lets the layout attach before the popup anchors to rootView.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCallsignPopup();
                }
            }, 500);
        }

    }

    public final int dpToPixels(long dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; for example, 130 dp at density 2.625 is 341.25 +
        // 0.5, which truncates to 341.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Opens the default-image picker pre-set with the current image and background numbers.
     */
    public final void launchThumbSettingWithState() {

        Intent intent = new Intent(this, ProfileThumbSetting.class);
        intent.putExtra("result_thumb_main", defaultImageNum);
        intent.putExtra("result_thumb_back", thumbBackNum);

        startActivityForResult(intent, REQ_THUMB_SETTING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "# onActivityResult. requestCode : " + requestCode + ", resultCode : " + resultCode);

        // Cancelled or failed results are ignored, which leaves the current picture as it was.
        if( resultCode != RESULT_OK )
            return;

        switch (requestCode) {
            case REQ_PICK_FROM_ALBUM: {
                // 지정된 이미지가 어디에 있더라도 crop이 될 포맷으로 밀어넣기
                if( data == null ) {
                    Utils.showToast(context, R.string.toast_image_not_supported);
                    return;
                }

                File file = ImageUtil.getImageFile(context, data.getData());
                if( file == null ) {
                    Utils.showToast(context, R.string.toast_image_not_supported);
                    return;
                }

                tempImageFile = ImageUtil.createTempFile();
                AppUtils.goToPickFromCrop(this, file, tempImageFile);
            }
            break;

            case REQ_PICK_FROM_CAMERA: {
                // The camera photo is cropped in place, using the same file as both input and
                // output.
                AppUtils.goToPickFromCrop(this, tempImageFile, tempImageFile);
            }
            break;

            case REQ_CROP_IMAGE: {
                // the cropped file may not be written yet, so wait for it
                if( tempImageFile.length() == 0 ) {
                    startCropTimer();
                }
                else {
                    applyCroppedImage();

                    // Only edit and reinstall refresh the button here; in join and callsign modes
                    // it depends on the name alone.
                    switch (profileType) {
                        case TYPE_EDIT:
                        case TYPE_REINSTALL:
                            updateControlButtons();
                            break;
                    }
                }
            }
            break;

            case REQ_THUMB_SETTING: {
                // A default image counts as a chosen picture; the returned number falls back to 1
                // and is drawn into the profile view.
                imageSelected = true;
                defaultImageNum = data.getIntExtra("result_thumb_main", 1); // 선택된 기본이미지

                Utils.drawableThumb(context, defaultImageNum, profileImageView);
                switch (profileType) {
                    case TYPE_EDIT:
                    case TYPE_REINSTALL:
                        updateControlButtons();
                        break;
                }
            }
            break;
        }
    }
}
