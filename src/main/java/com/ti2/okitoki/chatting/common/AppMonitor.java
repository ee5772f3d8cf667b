/*
 * Polls on a background thread at a fixed interval to tell whether one package is in the
 * foreground, and reports each foreground/background change to a listener. start stores the target
 * package and listener, sets running and launches the loop; end clears running and interrupts the
 * thread so a sleep ends early. detection reads the visible packages in a way that depends on the
 * API level, and it counts a shown keyguard as background. Because state starts at 0, the first
 * detection with a listener always reports once.
 */
package com.ti2.okitoki.chatting.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppMonitor {
	public static final int STATE_FOREGROUND = 1;
	public static final int STATE_BACKGROUND = 2;
	/**
	 * Last reported state: 0 before any report, then STATE_FOREGROUND or STATE_BACKGROUND. It
	 * changes only when a listener is set.
	 */
	public int state = 0;
	
	public ActivityManager activityManager = null;
	public PackageManager packageManager = null;
	public Thread thread = null;
	public boolean running = false;
	
	public IAppMonitorListener listener = null;
	
	public final Context context;
	
	public AppMonitor(Context context){
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager= context.getPackageManager();
		this.context = context;
	}
	
	public final String[] getRunningPackages(){
		Set<String> set = new HashSet<String>();
		// On API 21 and later, only processes at IMPORTANCE_FOREGROUND count; each process can
		// list several packages, and the set removes duplicates.
		List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
		if(list != null){
			for(ActivityManager.RunningAppProcessInfo info : list){
				if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
					set.addAll(Arrays.asList(info.pkgList));
				}
			}
		}
		return set.toArray(new String[set.size()]);
	}

	public final String[] getTopPackage() {
		// Asks for one task, the frontmost one, and returns only its top activity's package.
		List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);
		ComponentName component = task.get(0).topActivity;
		return new String[]{component.getPackageName()};
	}
	
	public static interface IAppMonitorListener {
		public void onAppState(int state);
	}
	 
	public String targetPackage = null;
	
	public static boolean isRunning(AppMonitor monitor){
		return monitor.running;
	}
	
	public void detection(){
		String[] targets = null;
		// Above KITKAT_WATCH (API 20) the process list is used; on API 20 and earlier the top
		// running task is used.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			targets = this.getRunningPackages();
		} else {
			targets = this.getTopPackage();
		}
		int newState = 0;
		if(targets != null){
			boolean isFinded = false;
			for(String pkg : targets){
				if(pkg.equals(targetPackage)){
					isFinded = true;
					break;
				}
			}
			
			if(isFinded){
				// A visible lock screen overrides the match, so the app counts as background until
				// the keyguard is dismissed.
				if(ScreenManager.isScreenKeyguard(context)){
					isFinded = false;
				}
			}
		
			newState = isFinded ? STATE_FOREGROUND : STATE_BACKGROUND;
			
			if(listener != null){
				// The listener is called only on a change; for example, two foreground readings in
				// a row produce one callback.
				if(newState != state){
					state = newState;
					listener.onAppState(state);
				}
			}
		}
	}

	public void end(){
		running = false;
		if(thread != null){
			// Interrupting a sleeping loop throws InterruptedException; the catch swallows it, and
			// the loop then sees running is false and exits.
			thread.interrupt();
			thread = null;
		}
	}
	
	public void start(final int intervalMs, final String pkg, final IAppMonitorListener listener){
		this.targetPackage = pkg;
		this.listener = listener;
		running = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The flag is checked before each pass, so end() takes effect only after the
				// current detection and sleep finish or are interrupted.
				while(AppMonitor.isRunning(AppMonitor.this)){
					try {
						detection();
						Thread.sleep(intervalMs);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			}
		});
		thread.start();
	}
}
