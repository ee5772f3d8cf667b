/*
 * Static helpers with no state of their own beyond constants: version string comparison, package,
 * device and OS queries, storage and heap figures, and launchers for system screens such as
 * browser, home, camera, crop, share, installer and battery settings. hasNewAppVersion chains
 * getAppVersion, the latest version stored in PTTSettings and compareVersion. md5 chains
 * getAppSourceDir with an MD5 digest of that file. The camera, crop and installer launchers all
 * take their file URIs from getUriForFile and then grant the receiving apps access. Many of the
 * methods that query the system or start activities catch their own exceptions, print them, and
 * return a fallback such as null, 0, -1, "0" or false.
 */
package com.ti2.okitoki.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.PhoneUtil;
import com.ti2.okitoki.PTTConfig;
import com.ti2.okitoki.PTTSettings;
import com.ti2.realtalk.R;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.List;

@SuppressLint("NewApi")
public class AppUtils 
{
	public static final String TAG = AppUtils.class.getSimpleName();
	
	
	/**
	 * textutils(ex, version checker)
	 */
	public static final int NEW_VER = -1;
	public static final int OLD_VER =  1;
	public static final int EQAL_VER =  0;
	
	/**
	 * Both strings are split on dots into int arrays and compared segment by segment. The result
	 * is seen from the current version: NEW_VER (-1) when latest is higher, OLD_VER (1) when
	 * current is higher, EQAL_VER (0) otherwise. For example "1.2.3" against "1.3": segment 0
	 * matches, then 2 < 3 in segment 1, so the result is NEW_VER. A segment that does not parse
	 * makes getVersion throw, and that exception is not caught here.
	 */
	public static int compareVersion(String current_ver, String latest_ver){
		int[] verA = getVersion(current_ver);
		int[] verB = getVersion(latest_ver);
		
		Log.d(TAG, "compareVersion(), current_ver A : " + current_ver + ", latest_ver : " + latest_ver);

		
		int index = 0;
        int minLen = Math.min(verA.length, verB.length);
        int tempA = 0;
        int tempB = 0;

        // The assignments inside the condition keep the last compared pair in tempA and tempB.
        // When a mismatch stops the loop they hold the differing segments. When the shorter array
        // runs out they hold the last equal pair, or both stay 0 if an array is empty, so the
        // checks fall through to the length comparison.
        while( index < minLen
        		&& (tempA = verA[index]) ==
        		(tempB = verB[index]) ){
            index++;
        }
        
        if( tempA > tempB ){
        	return OLD_VER;
        }else if( tempA < tempB ){
        	return NEW_VER;
        }else{
        	// With an equal common prefix, the longer version counts as higher only if one of its
        	// extra segments is above zero. So "1.2.0" equals "1.2", "1.2.1" against "1.2" gives
        	// OLD_VER, and "1.2" against "1.2.1" gives NEW_VER.
        	if( verA.length > verB.length ){
	            for( int indexA = verB.length; indexA < verA.length; indexA++ ){
		            if( 0 < verA[indexA])
		                return OLD_VER;
	            }
        	}else if( verA.length < verB.length ){
	            for( int indexB = verA.length; indexB < verB.length; indexB++ ){
		            if( 0 < verB[indexB])
		                return NEW_VER;
	            }
        	}
        }
        return EQAL_VER; // 같은 버전...
	}
	
	/**
	 * Turns "2.10.3" into {2, 10, 3}. Integer.parseInt throws NumberFormatException on any empty
	 * or non-numeric segment, as in "1..2" or "1.2b".
	 */
	public static int[] getVersion(String url){
		String[] urlSplit = url.split("\\.");
		int[] versionCodeArray = new int[urlSplit.length];
		for(int i = 0 ; i < urlSplit.length ; i++){
			versionCodeArray[i] = Integer.parseInt(urlSplit[i]);
		}
		return versionCodeArray;
	}

	/**
	 * Logs the name and importance of every running process. Any failure, including a null list,
	 * is only printed.
	 */
	public static void displayProcessList(Context acontext)
	{
		try
		{
			final ActivityManager am =(ActivityManager) acontext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
			
			for(int i = 0; i < procInfos.size(); i++)
			{
				ActivityManager.RunningAppProcessInfo procInfo = procInfos.get(i);
				Log.d(TAG, "displayProcessList: " + procInfo.processName + ", importance: " +  procInfo.importance);
			}
			Log.d(TAG, "displayProcessList: size ... " + procInfos.size());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public static String getAppModel()
	{
	    return Build.MODEL.toString();
	}
	
	/**
	 * Returns the path of this app's installed APK, or null when the lookup fails or returns no
	 * info. md5 hashes the file at this path.
	 */
	public static String getAppSourceDir(Context acontext)
	{
		try 
		{
			PackageManager pm = (acontext.getPackageManager());
			PackageInfo pi = pm.getPackageInfo(acontext.getPackageName(), 0);
			if(pi != null)
			{
				ApplicationInfo ai = pi.applicationInfo;
				if(ai != null) 
				{
					return ai.sourceDir;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Falls back to "0" only when the lookup throws or returns no PackageInfo. A package without a
	 * versionName yields null.
	 */
	public static String getAppVersion(Context acontext) 
	{
		try 
		{
			PackageManager pm = (acontext.getPackageManager());
			PackageInfo pi = pm.getPackageInfo(acontext.getPackageName(), 0);
			if(pi != null)
			{
				return pi.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "0";
	}


    public static int getAppVersionCode(Context context) 
    {
        int verCode = 0;
        try 
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verCode = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        
        return verCode;
    }

	/**
	 * 외부저장소 -> SD 카드등
	 * 
	 * @return
	 */
	public static long getAvailableExternalMemorySize() 
	{
	    // -1 marks failure, for example when StatFs cannot read the path. A full volume yields 0
	    // instead.
	    long size = -1;
	    try {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSizeLong();
			long availableBlocks = stat.getAvailableBlocksLong();
			// For example, 1,000 available blocks of 4,096 bytes give 4,096,000 bytes.
			size = availableBlocks * blockSize;
		}catch(Exception e){
			e.printStackTrace();
		}

	     
	    return size;
	}
	
	/**
	 * 내부저장소
	 * @return
	 */
	public static long getAvailableInternalMemorySize() 
	{
	    // Unlike the other storage methods, this one has no try block, so a StatFs failure
	    // propagates to the caller rather than producing a sentinel.
	    long size = 0;
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long availableBlocks = stat.getAvailableBlocksLong();
		size = availableBlocks * blockSize;
	    return size;
	}
	
	/**
	 * The result is the heap currently in use by this runtime (allocated total minus its free
	 * part). For example, a 64 MB total with 20 MB free gives 44 MB.
	 */
	public static long getAvailableMemory()
	{
	    final long max = Runtime.getRuntime().maxMemory();
	    final long total = Runtime.getRuntime().totalMemory();
	    final long free = Runtime.getRuntime().freeMemory();
	    return total - free;
	}
	
	/**
	 * Resolves every MAIN/LAUNCHER activity across installed packages. It returns the class name
	 * of the first one whose package matches this app's, compared case-insensitively, or null when
	 * none matches or the query throws. setBadge depends on this.
	 */
	public static String getLauncherClassName(Context context)
	{
		try 
		{
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			final PackageManager pm = context.getPackageManager();
			final List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

			for (final ResolveInfo ri : apps) 
			{
				if(ri.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName()))
				{
					return ri.activityInfo.name;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public static String getOSVersion()
	{
	    return Build.VERSION.RELEASE;
	}
	
	/**
	 * 외부저장소
	 * @return
	 */
	public static long getTotalExternalMemorySize() 
	{
	    long size = -1;
	    
	    try
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSizeLong();
			long totalBlocks = stat.getBlockCountLong();

			size = totalBlocks * blockSize;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	    
	    return size;
	}

	/**
	 * 내부저장소
	 * @return
	 */
	public static long getTotalInternalMemorySize() 
	{
	    long size = -1;

	    try
		{
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSizeLong();
			long totalBlocks = stat.getBlockCountLong();
			size = totalBlocks * blockSize;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	    return size;
	}
	
	public static long getTotalMemory()
	{
	    return Runtime.getRuntime().totalMemory();
	}

	public static Uri getUriForFile(Context context, File file)
	{
		Uri targetUri = null;
		try
		{
			// On N and later the file is wrapped by FileProvider under a fixed authority.
			// FileProvider throws when that authority or the file's location is not configured for
			// it; the exception is caught and null is returned. Older versions get a plain file
			// URI.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					targetUri = FileProvider.getUriForFile(context, "multilingual_translation.broadcast_massage_function.fileprovider", file);
				}
			}else{
				targetUri = Uri.fromFile(file);
			}
			Log.d(TAG, "getUriForFile() - targetUri: " + targetUri);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return targetUri;
	}

	/**
	 * 해당 Intent에 Activity가 존재하는지에 대한 상태를 알아내는 함수.
	 * @return Activity가 있으면 true, 없으면 false를 반환한다.
	 * */
	public static boolean hasActivity(Context context, Intent intent){
		try {
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
			if (activities==null || activities.isEmpty())
				return false;
			else
				return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public static void setBadge(Context context) {
	}

	/**
	 * 모든 앱에 적용 가능한 setBadge Method
	 * @param count
	 */
	public static void setBadge(Context context, int count)
	{
		// The badge extras need the launcher activity's class name. Without it no broadcast is
		// sent and only an error is logged.
		String launcherClassName = getLauncherClassName(context);

		if(launcherClassName == null)
		{
			Log.e(TAG, "setBadge() - launcherClassName: null");
			return;
		}

		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClassName);
		context.sendBroadcast(intent);
	}

	/**
	 * Opens the given URL, prefixing "http://" when it does not start with "http".
	 * @param context
	 * @param googlePlayStoreUrl
	 */
	public static void goToURL(Context context, String googlePlayStoreUrl) 
	{
		try {
			Log.v(TAG, "goToURL -- " + googlePlayStoreUrl);
			
			// check invalid url
			if (!googlePlayStoreUrl.startsWith("http")) {
				googlePlayStoreUrl = "http://".concat(googlePlayStoreUrl);
			}
			
			Intent i = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the activity start from a non-Activity context such as an application
			// or service context; goToHome does the same.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setData(Uri.parse(googlePlayStoreUrl)); 
			context.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void goToHome(Context context)
	{
		if(context == null)
			return;

		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(homeIntent);
	}

	public static boolean goToPickFromCamera(Activity activity, File targetFile) {
		try {
			// On N and later this is a content URI, which the camera app cannot write without the
			// grants below.
			Uri targetUri = AppUtils.getUriForFile(activity, targetFile);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);

			// Grant URI permissions to every app that can handle the capture intent
			List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo info : resInfoList) {
				String packageName = info.activityInfo.packageName;
				activity.grantUriPermission(packageName, targetUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			// The photo comes back in the activity's onActivityResult under
			// PTTConfig.REQUEST_PICK_FROM_CAMERA. A true return only means the intent was started.
			// If no camera activity exists, the start throws and false is returned.
			activity.startActivityForResult(intent, PTTConfig.REQUEST_PICK_FROM_CAMERA);
			IntentUtil.show(TAG, "goToPickFromCamera", intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean goToPickFromCrop(Activity activity, File sourceFile, File destinationFile)
	{
		try
		{
			Uri sourceUri = AppUtils.getUriForFile(activity, sourceFile);
			// Both URIs come from getUriForFile, so on N and later each needs its own grant below:
			// one for the crop app to read the source and one for it to write the destination.
			Uri destinationUri = AppUtils.getUriForFile(activity, destinationFile);

			// call the standard crop action intent (the user device may not
			// support it)
			Intent intent = new Intent("com.android.camera.action.CROP");

			// indicate image type and Uri
			intent.setDataAndType(sourceUri, "image/*");

			// indicate aspect of desired crop
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			// retrieve the now cropped Bitmap
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);

			// Grant URI permissions to every app that can handle the crop intent
			List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo info : resInfoList)
			{
				String packageName = info.activityInfo.packageName;
				activity.grantUriPermission(packageName, sourceUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.grantUriPermission(packageName, destinationUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			// The result comes back under PTTConfig.REQUEST_PICK_FROM_CROP. Any exception on the
			// way, including no app handling the action, gives false.
			activity.startActivityForResult(intent, PTTConfig.REQUEST_PICK_FROM_CROP);
			IntentUtil.show(TAG, "goToPickFromCrop", intent);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static boolean loadActionSend(Context context, String shareContent) {
		try {
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent);
			sendIntent.setType("text/plain");
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// The chooser, titled by the recommend_choose_share string, makes the user pick a
			// target app each time.
			context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.recommend_choose_share)));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Does nothing and always returns true.
	 */

	public static boolean goToDataSaverModeSettings(Activity activity) {
		return true;
	}

	public static boolean isIgnoringBatteryOptimizations(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
	}

	public static void goToIgnoringBatteryOptimizationSettings(Context context) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isKT(Context context) {
		if (PhoneUtil.getTelecomCode(context).equals("45008")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isSamsungDevice() {
		if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			return true;
		}
		return false;
	}

	public static boolean isLgeDevice() {
		if (Build.MANUFACTURER.equalsIgnoreCase("lge")) {
			return true;
		}
		return false;
	}

	public static boolean isPantechDevice() {
		if (Build.MANUFACTURER.equalsIgnoreCase("pantech")) {
			return true;
		}
		return false;
	}

	/**
	 * True only when a latest version is stored and compareVersion ranks it above the installed
	 * versionName. An empty stored value, an equal or older version, or a string that fails to
	 * parse (caught below) all give false.
	 */
	public static boolean hasNewAppVersion(Context context) {
		boolean result = false;
		String current_vers = AppUtils.getAppVersion(context);
		String latest_vers = PTTSettings.getInstance(context).getAppLatestVersion();

		if (!TextUtils.isEmpty(latest_vers)) {
			try {
				if (compareVersion(current_vers, latest_vers) == NEW_VER) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	// 설치된 APK 파일의 MD5 값을 String으로 반환.
	public static String md5(Context context) {
		String md5 = null;
		String file_path = AppUtils.getAppSourceDir(context);

		if (file_path == null) {
			Log.e(TAG, "md5() fail to getAppSourceDir()");
			return md5;
		}

		FileInputStream in = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The APK is read in 4,096-byte chunks, so the whole file is never held in memory.
			// read returns -1 at end of file, which stops the loop. Each update uses only the
			// bytes actually read.
			byte[] buf = new byte[4096];
			in = new FileInputStream(new File(file_path));
			int bufCnt = 0;
			while (true) {
				bufCnt = in.read(buf);
				if (bufCnt <= 0) break;
				md.update(buf, 0, bufCnt);
			}
			byte[] b = md.digest();
			// Utils.byte2String turns the 16-byte digest into the returned string. Any failure
			// leaves md5 null, and the finally block closes the stream in every case.
			md5 = Utils.byte2String(b, true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return md5;
	}

	public static boolean isNOS() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
	}

	public static boolean isMOS() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
	}

	public static boolean isLOS() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
	}

	/**
	 * MusicPlayer 서비스 제어 명령을 구성
	 */
	public static void resumeMusicPlayer(Context context) {
		Log.d(TAG, "resumeMusicPlayer()");
		// Sent as a broadcast with a "command" extra. No reply or result is checked;
		// pauseMusicPlayer differs only in the command value.
		final Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "play");
		context.sendBroadcast(intent);
	}

	public static void pauseMusicPlayer(Context context) {
		Log.d(TAG, "pauseMusicPlayer()");
		final Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		context.sendBroadcast(intent);
	}

	public static void installApk(Context context, String appFilePath) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		// On N and later this is a content URI, and FLAG_GRANT_READ_URI_PERMISSION lets the
		// installer read it. Nothing here catches, so a failed start reaches the caller as an
		// exception.
		install.setDataAndType(AppUtils.getUriForFile(context, new File(appFilePath)), "application/vnd.android.package-archive");
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(install);
	}
}
