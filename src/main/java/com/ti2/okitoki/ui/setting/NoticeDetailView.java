/*
 * Shows the title and body of one notice or FAQ entry, fetched from the server by the sequence
 * number passed in the launching intent. onCreate builds the action bar and content views, hides
 * both content views, then calls requestNoticeDetail or requestFaqDetail, which ask
 * ProvisionManager for the entry. The response listener ignores results that arrive after the
 * activity is destroyed. A failed request shows an error popup that closes the screen. An HTTP 200
 * carrying the expected response type is stored and handed to applyNoticeContent or
 * applyHelpContent. Those post to the UI thread and show the body in either the WebView or the
 * TextView.
 */
package com.ti2.okitoki.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.model.http.HttpResponse;
import com.ti2.okitoki.common.PTTUtil;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.proto.http.bss.BSSManager;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsHelpInfoRes;
import com.ti2.okitoki.proto.http.mcs.json.JSMcsNoticeInfoRes;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.okitoki.ui.popup.CommonPopupWindow;
import com.ti2.realtalk.R;

import java.net.HttpURLConnection;

public class NoticeDetailView extends BaseActivity implements View.OnClickListener
{
	public String tag = NoticeDetailView.class.getSimpleName();
	/**
	 * Intent extra keys whose int value is the sequence of the entry to load; the notice key is
	 * checked first, so if both are present only the notice is requested.
	 */
	public static final String REQUEST_NOTICE_DETAIL = "request_notice_detail";
	public static final String REQUEST_FAQ_DETAIL = "request_faq_detail";
	
	/**
	 * Set to the activity itself in onCreate; initActionBar and showPopup read it, so both must
	 * run after that assignment.
	 */
	public Context context = null;
	
	public RelativeLayout backButtonLayout;
	public ImageView backButton;
	public TextView titleView;
	public RelativeLayout rightButtonLayout;
	public ImageView rightButton;
	
	public TextView titleTextView;
    public TextView contentTextView;
    public WebView contentWebView;
	
	/**
	 * Copied from the intent extra; stays 0 when the extra is absent, and 0 is also the default if
	 * the extra is present but not an int.
	 */
	public int noticeSequence = 0;
	public int faqSequence = 0;
    
    public BSSManager bssManager;
	public ProvisionManager provisionManager;
	
	/**
	 * Last response of the expected type received with HTTP 200; kept in a field after being
	 * passed to the apply method.
	 */
	public JSMcsNoticeInfoRes noticeInfo;
	public JSMcsHelpInfoRes helpInfo;


	@Override
	public void onClick(View v)
	{
		// Only the back-button layout registers this listener (in initActionBar), so the back case
		// is the only one needed.
		switch (v.getId()) {
		case R.id.action_bar_left_btn_layout:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail);
		
		// Must come before initActionBar, which reads resources through context.
		context = this;
		initActionBar();
		
		titleTextView = (TextView) findViewById(R.id.title_tv);

        contentTextView = (TextView) findViewById(R.id.content_tv);
        contentTextView.setMovementMethod(new ScrollingMovementMethod());
        contentWebView = (WebView) findViewById(R.id.content_wv);
        contentWebView.setBackgroundColor(Color.TRANSPARENT);
        // Both content views start hidden; an apply method later shows exactly one, and if the
        // content is null or empty both stay hidden.
        contentTextView.setVisibility(View.GONE);
        contentWebView.setVisibility(View.GONE);
        
		provisionManager = ProvisionManager.getInstance(this);
		bssManager = BSSManager.getInstance(context);
		
		Intent intent = getIntent();
		// If neither extra is present, no request is made and the screen keeps an empty title and
		// hidden content.
		if (intent != null) {
		    if (intent.hasExtra(REQUEST_NOTICE_DETAIL)) {
		        noticeSequence = intent.getIntExtra(REQUEST_NOTICE_DETAIL, 0);
		        requestNoticeDetail(noticeSequence);
		    } else if (intent.hasExtra(REQUEST_FAQ_DETAIL)) {
                faqSequence = intent.getIntExtra(REQUEST_FAQ_DETAIL, 0);
                requestFaqDetail(faqSequence);
		    }
		}
	}
	
	/**
	 * Asks ProvisionManager for FAQ entry `sequence`; the result reaches the screen only through
	 * the listener below, and nothing is returned.
	 */
	public final void requestFaqDetail(int sequence) {
	    provisionManager.getHelp(sequence, new ProvisionManager.Listener() {
            @Override
            public void onResponse(HttpResponse httpSequence) {
                Log.d(tag, "doNoticeDetailReq(), httpSequence: " + httpSequence);
                // The response can arrive after the user has left the screen; touching views or
                // showing a popup then is skipped.
                if (isDESTROYED()) {
                    return;
                }
                // On a request-level failure the reason is turned into text for the popup, and
                // confirming that popup finishes the activity.
                if (httpSequence.isEOK() == false) {
                    showPopup(PTTUtil.reason2String(httpSequence.getHttpReason()));
                    return;
                }
                // Only HTTP 200 is handled; any other code, or a body of a different type, leaves
                // the screen unchanged with no popup.
                switch (httpSequence.getCode()) {
                case HttpURLConnection.HTTP_OK:
                    if (httpSequence.getObject() instanceof JSMcsHelpInfoRes) {
                        helpInfo = (JSMcsHelpInfoRes) httpSequence.getObject();
                        applyHelpContent(helpInfo);
                    }
                    break;
                }
            }
        });
	}
	
	public final void requestNoticeDetail(int sequence) {
        // Same flow as requestFaqDetail, but for a notice entry and its response type.
        provisionManager.getNotice(sequence, new ProvisionManager.Listener() {
            @Override
            public void onResponse(HttpResponse httpSequence) {
                Log.d(tag, "doNoticeDetailReq(), httpSequence: " + httpSequence);
                if (isDESTROYED()) {
                    return;
                }
                if (httpSequence.isEOK() == false) {
                    showPopup(PTTUtil.reason2String(httpSequence.getHttpReason()));
                    return;
                }
                switch (httpSequence.getCode()) {
                case HttpURLConnection.HTTP_OK:
                    if (httpSequence.getObject() instanceof JSMcsNoticeInfoRes) {
                        noticeInfo = (JSMcsNoticeInfoRes) httpSequence.getObject();
                        applyNoticeContent(noticeInfo);
                    }
                    break;
                }
            }
        });
    }
	
	/**
	 * Posts the update with runOnUiThread so views are changed on the main thread whichever thread
	 * the listener fires on; a null info changes nothing. Example: "<p>Hi</p>" contains "</p>" and
	 * goes to the WebView, while "Hi<br>there" goes to the TextView through Html.fromHtml.
	 */
	public final void applyHelpContent(final JSMcsHelpInfoRes info) {
	    runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    titleTextView.setText(info.getTitle());
                    String content = info.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        // Markup with span/paragraph tags is rendered in the WebView, anything else in the TextView
                        if (content.contains("</span>") || content.contains("</p>")) {
                            contentTextView.setVisibility(View.GONE);
                            contentWebView.setVisibility(View.VISIBLE);
                            // The markup is passed as plain data with a null base URL, so it is
                            // neither base64 nor URL-decoded.
                            contentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                        } else {
                            contentWebView.setVisibility(View.GONE);
                            contentTextView.setVisibility(View.VISIBLE);
                            contentTextView.setText(Html.fromHtml(content), TextView.BufferType.SPANNABLE);
                        }
                    }
                }
            }});
	}
	
	/**
	 * Notice counterpart of applyHelpContent, with the same null, empty and markup rules for
	 * choosing the WebView or the TextView.
	 */
	public final void applyNoticeContent(final JSMcsNoticeInfoRes info) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {				
			    if (info != null) {
					titleTextView.setText(info.getTitle());
					String content = info.getContent();
					if (!TextUtils.isEmpty(content)) {
					    // Markup with span/paragraph tags is rendered in the WebView, anything else in the TextView
					    if (content.contains("</span>") || content.contains("</p>")) {
					        contentTextView.setVisibility(View.GONE);
					        contentWebView.setVisibility(View.VISIBLE);
					        contentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
					    } else {
					        contentWebView.setVisibility(View.GONE);
					        contentTextView.setVisibility(View.VISIBLE);
	                        contentTextView.setText(Html.fromHtml(content), TextView.BufferType.SPANNABLE);
					    }
					}
				}
			}
		});
	}
	
	public final void initActionBar()
	{
		backButtonLayout = (RelativeLayout) findViewById(R.id.action_bar_left_btn_layout);
		// Only the left layout gets a click listener; the right button is hidden and its layout
		// has none.
		backButtonLayout.setOnClickListener(this);
		backButtonLayout.setFocusable(true);
		backButton = (ImageView) findViewById(R.id.action_bar_left_btn);
		backButton.setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.action_bar_title);
		titleView.setText(context.getResources().getString(R.string.detail_view));

		rightButtonLayout = (RelativeLayout) findViewById(R.id.action_bar_right_btn_layout);
		rightButton = (ImageView) findViewById(R.id.action_bar_right_btn);
		rightButton.setVisibility(View.GONE);
	}
	
	/**
	 * Builds an error popup over the root view with the given message. Its left-click handler
	 * dismisses the popup and finishes the activity, so any error shown here ends this screen;
	 * right-click does nothing.
	 */
	public final void showPopup(String message) 
	{
		final CommonPopupWindow popupWindow = new CommonPopupWindow(context, findViewById(R.id.ID_ROOT), 
				getString(R.string.common_title_00),
				message,
				null,
				getString(R.string.common_button_confirm),
				null);

		popupWindow.setListener(new CommonPopupWindow.IPopupListener() {

			@Override
			public void onLeftClick() {
				popupWindow.dismiss();
				NoticeDetailView.this.finish();
			}

			@Override
			public void onRightClick() {
			}
		});
		
		// showPopup is called from the response listener, so the show itself is posted to the UI
		// thread.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				popupWindow.show();
			}
		});
	}
}
