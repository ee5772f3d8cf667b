package com.ti2.okitoki.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTEngineer;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

/**
 * Web page opened from the "tv_web_skytc_link" link of the account login screen
 * (CertificationAccountActivity), which starts it without extras. It then shows the service
 * agreement page (PTTConfig.SERVICE_AGREEMENT) of the configured server, the one the login is
 * sent to. The optional extras "url" and "title" show another page. Links open inside the view;
 * back goes back in the page history first.
 */
public class WebForNesicActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = WebForNesicActivity.class.getSimpleName();

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    public Context context;
    public View backButtonLayout;
    public View backButton;
    public TextView titleView;
    public ProgressBar progressBar;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_for_nesic);
        context = this;

        backButtonLayout = findViewById(R.id.action_bar_left_btn_layout);
        backButtonLayout.setOnClickListener(this);
        backButton = findViewById(R.id.action_bar_left_btn);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.action_bar_title);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleView.setText(TextUtils.isEmpty(title) ? getString(R.string.main_action_bar_appname_fornesic) : title);

        progressBar = (ProgressBar) findViewById(R.id.pb_web_loading);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });

        String url = getUrl();
        Log.d(TAG, "onCreate() - url: " + url);
        webView.loadUrl(url);
    }

    /**
     * The "url" extra when given; otherwise protocol://host:port of the configured server followed
     * by the agreement page path.
     */
    public final String getUrl() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        PTTEngineer engineer = PTTEngineer.getInstance(context);
        return engineer.getServerProtocol() + "://" + engineer.getServerHost() + ":" + engineer.getServerPort()
                + PTTConfig.SERVICE_AGREEMENT;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_left_btn_layout:
            case R.id.action_bar_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
