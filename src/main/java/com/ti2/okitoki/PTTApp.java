/*
 * Sets up the process when the app starts. onCreate publishes the application as the static
 * appContext and then starts the database, crash reporter, API globals, chat storage and several
 * singletons in a fixed order. It registers actionReceiver, which turns system broadcasts for
 * screen on/off, connectivity and shutdown, plus an app alarm action, into touch intents for the
 * service or a poller check. deviceQualifier stays null until someone calls setDeviceQualifier.
 */
package com.ti2.okitoki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.ti2.mvp.proto.ApiGlobals;
import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.NetworkUtil;
import com.ti2.okitoki.chatting.ChattingStorage;
import com.ti2.okitoki.common.ALog;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.DatabaseManager;
import com.ti2.okitoki.common.LocationUtil;
import com.ti2.okitoki.common.PoolManager;
import com.ti2.okitoki.common.SCFManager;
import com.ti2.okitoki.common.VariantManager;
import com.ti2.okitoki.device.BlueparrotWrapper;

public class PTTApp extends MultiDexApplication {
  public static final String logTag = PTTApp.class.getSimpleName();

  // data
  public static Context appContext = null;
  public PTTConstants.DeviceQualifier deviceQualifier;

  public static String getLogTag() {
    return logTag;
  }


  /**
   * getAppContext and getContext return the same static field, which is null until onCreate
   * assigns it.
   */
  public static Context getAppContext() {
  	
    return appContext;
  }


  public static Context getContext() {
    return appContext;
  }


  public static void displayConfig(Configuration newConfig, String callName) {
    if (newConfig == null) {
      return;
    }
    com.ti2.mvp.proto.common.Log.d(logTag, "[" + callName + "] displayConfig() - " + newConfig.toString());
  }


  /**
   * It is registered once on the application context for the five actions listed in
   * registerActionReceiver, so it keeps receiving for as long as the process lives.
   */
  public BroadcastReceiver actionReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {

      IntentUtil.show(PTTApp.getLogTag(), "ActionMonitor/onReceive", intent);

      if (intent == null || intent.getAction() == null) {
        com.ti2.mvp.proto.common.Log.e(PTTApp.getLogTag(), "NULL Intent or Action");
        return;
      }

      // Any exception from a dispatch is printed and dropped, so a failing service call does not
      // escape onReceive.
      try {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
          // The online check picks the ON or OFF touch reason. The connectivity event is sent
          // after the touch in both cases.
          if (NetworkUtil.isOnline(getAppContext())) {
          	
            PTTIntent.sendTouchToService(getAppContext(), PTTDefine.TOUCH_REASON.I_CONNECTIVITY_ON, "ActionMonitor");
          } else {
          	
            PTTIntent.sendTouchToService(getAppContext(), PTTDefine.TOUCH_REASON.I_CONNECTIVITY_OFF, "ActionMonitor");
          }

          PTTIntent.sendConnectivityEvent(getAppContext(), "ActionMonitor");
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        	
          PTTIntent.sendTouchToService(getAppContext(), PTTDefine.TOUCH_REASON.I_CHECK_POLLER, "ActionMonitor");
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        	
          // The screen-off and shutdown branches pass numeric reasons directly instead of named
          // TOUCH_REASON constants.
          PTTIntent.sendTouchToService(getAppContext(), 9002, "ActionMonitor");
        } else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
          
        	PTTIntent.sendTouchToService(getAppContext(), 9011, "ActionMonitor");
        } else if (intent.getAction().equals("com.ti2.okitoki.action.ALARM_SCF_PING")) {
          // This literal must match the action added to the filter in registerActionReceiver, or
          // the alarm never reaches this branch.
          SCFManager.getInstance(getAppContext()).checkPoller();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  };


  @Override
  public void onTerminate() {
  	
    com.ti2.mvp.proto.common.Log.i(logTag, "onTerminate() ==================================");
    super.onTerminate();
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {

    super.onConfigurationChanged(newConfig);

    displayConfig(newConfig, "onConfigurationChanged()");
  }


  @Override
  public void onCreate() {
  	
    super.onCreate();

    // Assigned right after super.onCreate and before any initialiser below, so any of them that
    // calls getAppContext() gets a non-null value.
    appContext = this;
    ALog.__SET__(true);

    // database init
    DatabaseManager.getInstance(this);

    // crash reporter
    new CrashReporter(this);

    // log path
    if (VariantManager.isISW() == true) {
      // Only the ISW variant sends library logs to a file under PTTConfig.DIR_LOG.
      com.ti2.mvp.proto.common.Log.setLogPath(PTTConfig.DIR_LOG + "app.txt");
    }

    // mvp api : prepare settings
    ApiGlobals.initialize(this, PTTSettings.getInstance(this), null, 2);


    // current & pool init
    CurrentManager.getInstance(this).clearVisibles();
    // Visible and running state is cleared on every process start, so nothing left over from an
    // earlier process survives.
    CurrentManager.getInstance(this).clearRunnings();

    // run
    registerActionReceiver();
    initChattingStorage();
    // These getInstance calls are made only to create the singletons now; their return values are
    // discarded.
    PoolManager.getInstance(this);
    LocationUtil.getInstance(this);
    BlueparrotWrapper.getInstance(this);

    // debug kit
    com.ti2.mvp.proto.common.Log.debug(true);
    com.ti2.mvp.proto.common.Log.i(logTag, "onCreate() ==================================");
  }


  public final void initChattingStorage() {
    ChattingStorage.getInstance().setContext(this);
    // Application.onCreate runs on the main thread, so this no-argument Handler is bound to the
    // main looper for UI callbacks.
    ChattingStorage.getInstance().setUIHandler(new Handler());
  }


  // screen, connectivity, shutdown and SCF ping alarm events
  public final void registerActionReceiver() {

    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction( ConnectivityManager.CONNECTIVITY_ACTION);
    filter.addAction(Intent.ACTION_SHUTDOWN);
    filter.addAction("com.ti2.okitoki.action.ALARM_SCF_PING");

    registerReceiver(actionReceiver, filter);
  }


  public PTTConstants.DeviceQualifier getDeviceQualifier() {
    return deviceQualifier;
  }


  public void setDeviceQualifier(PTTConstants.DeviceQualifier deviceQualifier) {

    this.deviceQualifier = deviceQualifier;
    // A null argument is stored first and then throws NullPointerException at toString().
    com.ti2.mvp.proto.common.Log.i(logTag, "device qualifier > " + deviceQualifier.toString());
  }

}
