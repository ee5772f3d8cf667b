package com.ti2.okitoki.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;
import com.ti2.realtalk.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Differences between app kinds (PTTConfig.WHICH_APPKIND) and device makers, and the per-device
 * ways to open media files.
 */
public class VariantManager {
	public static final String TAG = VariantManager.class.getSimpleName();

	private static final String[] IMAGE_FORMATS = { "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif" };
	private static final String[] VIDEO_FORMATS = { "mp4", "3gp", "3gpp", "m4v", "mkv", "webm", "mov" };

	private static boolean manufacturer(String name) {
		return Build.MANUFACTURER != null && Build.MANUFACTURER.toUpperCase(Locale.US).contains(name);
	}

	private static boolean model(String name) {
		return Build.MODEL != null && Build.MODEL.toUpperCase(Locale.US).contains(name);
	}

	// ------------------------------------------------------------------ app kinds

	/** The ISW app kind (PTTConfig.WHICH_APPKIND 5). */
	public static boolean isISW() {
		return PTTConfig.IS_APPKIND_ISW;
	}

	/** The Hytera app kind (PTTConfig.WHICH_APPKIND 3). */
	public static boolean isHYTERA() {
		return PTTConfig.IS_APPKIND_HYT;
	}

	// ------------------------------------------------------------------ devices

	public static boolean isKYOCERA() {
		return manufacturer("KYOCERA");
	}

	/** A Kyocera device running the NESIC flavor. */
	public static boolean isKYOCERA_NESIC() {
		return isKYOCERA() && PTTConfig.isFlavorNesic();
	}

	public static boolean isBLUEBIRD() {
		return manufacturer("BLUEBIRD");
	}

	public static boolean isABLE() {
		return manufacturer("ABLE");
	}

	/**
	 * Devices whose speaker and microphone sit close together, where the audio is tuned down to
	 * avoid howling (the rugged PTT handsets).
	 */
	public static boolean isHowlingMinimized() {
		return isKYOCERA_NESIC() || isBLUEBIRD() || isHYTERA();
	}

	/**
	 * Devices with a hardware PTT key whose press already turns the screen on; the UI then does not
	 * turn it on itself.
	 */
	public static boolean isPTTPress2ScreenOn() {
		return isKYOCERA() || isBLUEBIRD() || isHYTERA() || isSupport_PTTHOOKMODEL();
	}

	/**
	 * The PNC550 handset, whose PTT key is delivered by its own broadcasts.
	 */
	public static boolean isSupport_PTTHOOKMODEL() {
		return model("PNC550");
	}

	@SuppressWarnings("deprecation")
	public static boolean hasFrontCamera() {
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "hasFrontCamera() failed: " + e);
		}
		return false;
	}

	/**
	 * Video PTT and video calls need a camera; the ISW consoles have none in use.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isSupportVideo() {
		if (isISW()) {
			return false;
		}
		try {
			return Camera.getNumberOfCameras() > 0;
		} catch (Exception e) {
			Log.e(TAG, "isSupportVideo() failed: " + e);
			return false;
		}
	}

	// ------------------------------------------------------------------ files

	/** ext without the dot, any case: "JPG" is true. */
	public static boolean isSupportImageFormat(String ext) {
		return contains(IMAGE_FORMATS, ext);
	}

	public static boolean isSupportVideoFormat(String ext) {
		return contains(VIDEO_FORMATS, ext);
	}

	private static boolean contains(String[] list, String ext) {
		if (ext == null) return false;
		String e = ext.toLowerCase(Locale.US);
		for (String s : list) {
			if (s.equals(e)) return true;
		}
		return false;
	}

	/**
	 * Opens a local file in an app for its type (from the extension); shows a toast when no app
	 * can open it.
	 */
	public static void playFile(Context context, String path) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
		String mime = (ext != null) ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US)) : null;
		view(context, path, (mime != null) ? mime : "*/*");
	}

	/**
	 * Opens a local video in a video player.
	 */
	public static void playVideo(Context context, String path) {
		view(context, path, "video/*");
	}

	private static void view(Context context, String path, String mime) {
		if (context == null || path == null) return;
		Uri uri = AppUtils.getUriForFile(context, new File(path));
		if (uri == null) {
			Log.e(TAG, "view() - no uri for " + path);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mime);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, context.getString(R.string.chatting_no_app_run), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lets the camera apps write to uri (some makers' camera apps answer a video capture with their
	 * photo camera package).
	 */
	public static void grantUriPermission(Activity activity, Uri uri) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo info : list) {
				activity.grantUriPermission(info.activityInfo.packageName, uri,
						Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
		} catch (Exception e) {
			Log.e(TAG, "grantUriPermission() failed: " + e);
		}
	}

	// ------------------------------------------------------------------ activities

	/**
	 * Per-variant window setup of every activity: the ISW consoles keep the screen on.
	 */
	public static void onActivityCreate(Activity activity) {
		if (isISW() && activity != null && activity.getWindow() != null) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
