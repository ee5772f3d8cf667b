/*
 * A transparent dialog activity that asks whether to send a crash report. onCreate and onNewIntent
 * hand the intent to processIntent, which keeps the "crash.trace" and "crash.class" extras and
 * builds a device summary in reportInfo. The positive button sends the class name and stack trace
 * through ProvisionManager.crashReport, and either button then closes the dialog.
 */
package com.ti2.okitoki.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ti2.mvp.proto.common.DateUtil;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.ui.base.BaseActivity;
import com.ti2.realtalk.R;

public class CrashReportDialogActivity extends BaseActivity implements View.OnClickListener {

	public static final String LOG_TAG = CrashReportDialogActivity.class.getSimpleName();
	
	private Button positiveButton;
	private Button negativeButton;
	
	private String stackTrace;
	private String reportInfo;
	private String crashClassName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.common_crash_dialog);
		
		positiveButton = (Button) findViewById(R.id.btn_crash_report_positive);
		negativeButton = (Button) findViewById(R.id.btn_crash_report_negative);
		
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		
		processIntent(getIntent());
	}
	
	@Override
	public void onClick(View v) {
		// Any click other than the positive button just closes the dialog without sending.
		if(v.getId() == R.id.btn_crash_report_positive) {
			doReport();
		}
		
		finish();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// Runs before super so that a newer crash delivered while the dialog is open replaces the
		// stored trace and class.
		processIntent(intent);
		super.onNewIntent(intent);
	}
	
	public void processIntent(Intent intent) {
		// A null intent leaves the previous trace, class and report text unchanged.
		if(intent != null) {			
			stackTrace = intent.getStringExtra("crash.trace");
			crashClassName = intent.getStringExtra("crash.class");
			Context context = getApplicationContext();
			
			String fatalError = "Informations";
			String prefixDateTime = "Date Time \t\t: ";
			String prefixVersion = "Version      \t: ";
			String prefixModel = "Model        \t: ";
			String prefixOSVer = "OS Ver\t    \t: ";
			String prefixTotalMem = "Total Memory \t: ";
			String prefixAvailableMem = "Available Memory : ";
			String hypen = "*****************************************************************";
			
			// Lays out a header, a line of asterisks, one "label : value" line each for date, app
			// version, model, OS version, total and available memory, and a closing line of
			// asterisks.
			reportInfo = fatalError + "\n\n\n" + hypen + "\n"
					+ prefixDateTime + DateUtil.toFormatString() + "\n"
					+ prefixVersion + AppUtils.getAppVersion(context) + "\n"
					+ prefixModel + AppUtils.getAppModel() + "\n"
					+ prefixOSVer + AppUtils.getOSVersion() + "\n"
					+ prefixTotalMem + AppUtils.getTotalMemory() + "\n"
					+ prefixAvailableMem + AppUtils.getAvailableMemory() + "\n"
					+ hypen + "\n\n\n";
		}
	}
	
	
	private void doReport() {
		// No listener is passed, so the outcome of the report request is not handled here.
		ProvisionManager.Listener listener = null;
		ProvisionManager.getInstance(this).crashReport(crashClassName, stackTrace, listener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Zero animation resources suppress the transition animation when the dialog leaves the
		// screen.
		overridePendingTransition(0, 0);
	}
}
