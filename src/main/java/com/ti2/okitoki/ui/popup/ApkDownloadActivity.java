/*
 * Runs as a dimmed popup that downloads the app package from the URL in settings into the download
 * directory and hands it to the system installer. onCreate binds the views, wires the cancel
 * button and starts the download. The download listener limits progress text updates to once a
 * second on the main thread. When the response arrives, it launches the installer on success,
 * shows a failure toast for a 404, or just closes. The responded flag links the listener to
 * onDestroy: if the activity is destroyed before any response, the transfer is cancelled and the
 * partial file deleted.
 */
package com.ti2.okitoki.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.CSManager;
import com.ti2.okitoki.common.FocusUtil;
import com.ti2.okitoki.proto.http.cs.CsDownload;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

import java.io.File;
import java.util.Locale;

public class ApkDownloadActivity extends BaseActivity {
    public final static String TAG = ApkDownloadActivity.class.getSimpleName();

    public Context context;

    public Handler handler = null;

    /**
     * Set first thing in onResponse. While it is false, onDestroy treats the download as
     * unfinished.
     */
    public boolean responded = false;
    /**
     * Time of the last progress text update. Starting at 0 lets the first callback through.
     */
    public long lastUpdateTime = 0;

    public String fileName;
    public File apkFile;

    public TextView titleView;
    public TextView descView;
    public TextView descPerView;
    public TextView buttonView;

    public CsDownload download;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Dims whatever is behind the window to 80%, while the popup's own background stays
        // transparent.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().addFlags(lpWindow.flags);
        getWindow().setDimAmount(lpWindow.dimAmount);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.popup_apkdownload);
        // Touches outside do not close the popup. Only the button or the back key closes it.
        setFinishOnTouchOutside(false);

        context = this;
        handler = new Handler(Looper.getMainLooper());

        // With no intent, the activity closes before any view is bound or the download starts.
        // download stays null, so onDestroy does nothing extra.
        if (getIntent() == null) {
            finish();
        } else {
            titleView   = (TextView) findViewById(R.id.tv_title);
            descView    = (TextView) findViewById(R.id.tv_desc);
            descPerView = (TextView) findViewById(R.id.tv_desc_per);

            buttonView  = (TextView) findViewById(R.id.tv_btn);

            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(getString(R.string.common_button_cancel));
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Cancelling only sets the result and finishes. The transfer itself is stopped
                    // in onDestroy, because responded is still false.
                    setResult(RESULT_CANCELED);

                    if (!isFinishing()) {
                        finish();
                    }
                }
            });

            initFocusNavigation3();
            startDownload();
        }
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onBackPressed() {
        setResult(RESULT_CANCELED);

        super.onBackPressed();
    }

    @Override public void onDestroy() {
        if ((responded == false)&&(download != null)) {
            download.cancel();

            if ((apkFile != null)&&(apkFile.exists())) {
                apkFile.delete();
            }
        }

        super.onDestroy();
    }

    public final void initFocusNavigation3() {
        Log.d(TAG, "initFocusNavigation() ");

        FocusUtil.initFocusable(buttonView, focusListener);

        buttonView.requestFocus();
    }

    /**
     * Assigned in a field initializer, which runs before onCreate, so it is non-null when
     * initFocusNavigation3 passes it on.
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            Log.d(TAG, "onFocusChange() - view: " + view + ", b: " + b);
        }
    };

    public final void startDownload() {
        PTTSettings settings = PTTSettings.getInstance(context);

        String downloadUri = settings.getAppDownloadUrl();

        File directory = new File(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY);

        if (!directory.exists()) {
            directory.mkdir();
        }

        // Takes everything after the last slash, so a URL ending in /files/app.apk gives app.apk.
        // With no slash, lastIndexOf is -1, start becomes 0, and the whole string is used.
        fileName = downloadUri.substring(downloadUri.lastIndexOf("/") + 1, downloadUri.length());

        apkFile = new File(PTTConfig.DOWNLOAD_MEDIA_DIRECTORY + "/" + fileName);

        // An old file with the same name is deleted before the download writes into it.
        if (apkFile.exists()) {
            apkFile.delete();
        }

        CSManager manager = CSManager.getInstance(context);
        download = manager.download(downloadUri, apkFile, new CSManager.Listener() {

            @Override
            public void onProgress(final int percent, final int total) {
                long curTime = System.currentTimeMillis();
                long gapTime = curTime - lastUpdateTime;

                // Updates the text at most once per 1000 ms and drops callbacks inside that gap,
                // so the text can lag the real progress by up to a second.
                if (gapTime >= 1000) {
                    lastUpdateTime = curTime;


                    final StringBuilder builder = new StringBuilder();

                    // Both values are divided by 1,000,000: percent=2500000 and total=10000000
                    // give "2.50Mb / 10.00Mb". The fixed locale keeps the decimal separator the
                    // same on every device.
                    builder.append(String.format(Locale.KOREA, "%.2f", ((float)percent / 1000.0f / 1000.0f))).append("Mb");
                    builder.append(" / ");
                    builder.append(String.format(Locale.KOREA, "%.2f", ((float)total / 1000.0f / 1000.0f))).append("Mb");

                    // The text view is updated through the main-looper handler, so it is touched
                    // only on the UI thread.
                    handler.post(new Runnable() {
                        @Override public void run() {
                            descPerView.setText(builder.toString());
                        }
                    });
                }
            }

            @Override
            public void onResponse(HttpResponse response) {
                try {
                    // Set before anything else, so that when the finish below triggers onDestroy,
                    // the file is kept rather than cancelled and deleted.
                    responded = true;

                    int code = response.getCode();

                    // Only a 404 shows a toast. Any other non-success code closes the popup
                    // silently through the finally block.
                    if (response.isHTTP_404()) {
                        String message;

                        message = String.format(getString(R.string.chatting_download_fail), Integer.toString(code));

                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                        ApkDownloadActivity.this.finish();
                    } else {
                        if (response.isSUCC()) {
                            Uri tempUri = AppUtils.getUriForFile(ApkDownloadActivity.this, apkFile);

                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);

                                intent.setDataAndType(tempUri, "application/vnd.android.package-archive");

                                // NEW_TASK starts the installer in its own task, and the read
                                // grant lets it open the content URI built from the file.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including after an exception. The isFinishing check
                    // avoids a second finish after the 404 branch.
                    if (!isFinishing()) {
                        ApkDownloadActivity.this.finish();
                    }
                }
            }
        });
    }
}
