/*
 * Image helpers for picking, correcting and blurring bitmaps. getResultBitmap chains them for a
 * picked image: it resolves the file path to read the EXIF rotation, loads the bitmap, rotates it
 * upright and scales it to at most 1024 pixels high. getImageFile resolves a content URI to a
 * File, either by querying its data column or by copying the stream into a fixed temporary file in
 * PTTConfig.DIR_IMAGE, which deleteTemporaryImageFile removes. blur and blur2 run the RenderScript
 * blur intrinsic, and createTempFile makes uniquely named JPEG files in the same folder.
 */
package com.ti2.okitoki.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtil {
	public final static String TAG = ImageUtil.class.getSimpleName();
	
	/**
	 * Maps the EXIF orientation tag to clockwise degrees; an unreadable file, a missing tag or any
	 * other orientation value, such as a mirrored one, gives 0.
	 */
	public static int getExifRotation(String filePath) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
	
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
	
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Reads the data column of the first row; any RuntimeException thrown here, for example when
	 * the column is absent, is caught by getResultBitmap, which then uses rotation 0.
	 */
	public static String getPathFromUri(Uri uri, Activity activity) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
	    return cursor.getString(column_index);
	}
	
	/**
	 * Leaves sharpBitmap untouched: the blurred pixels go into a mutable copy, which is returned.
	 * A RenderScript context is created and destroyed on each call.
	 */
	public static Bitmap blur(Context context, Bitmap sharpBitmap, float radius) {
		Bitmap bluredBitmap = sharpBitmap.copy(sharpBitmap.getConfig(), true);
		RenderScript rs = RenderScript.create(context);
		Allocation input = Allocation.createFromBitmap(rs, sharpBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
		Allocation output = Allocation.createTyped(rs, input.getType());
		ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		script.setRadius(radius);
		script.setInput(input);
		script.forEach(output);
		output.copyTo(bluredBitmap);
		rs.destroy();
		return bluredBitmap;
	}

    /**
     * Returns null for a null context or bitmap, and also when memory runs out; otherwise the
     * output is ARGB_8888 at the input's size.
     */
    public static Bitmap blur2(Context context, Bitmap sharpBitmap, float radius) {
        Bitmap outBitmap = null;
        
        if ((context == null) || (sharpBitmap == null)) {
            return outBitmap;
        }
        
        try {
            if (sharpBitmap.getConfig() == null) {
                sharpBitmap.setConfig(Bitmap.Config.ARGB_8888);
            }
            outBitmap = Bitmap.createBitmap(sharpBitmap.getWidth(), sharpBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            
            RenderScript rs = RenderScript.create(context);
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
    
            Allocation tmpIn = Allocation.createFromBitmap(rs, sharpBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);
            
            scriptIntrinsicBlur.setRadius(radius);
            scriptIntrinsicBlur.setInput(tmpIn);
            scriptIntrinsicBlur.forEach(tmpOut);
            
            tmpOut.copyTo(outBitmap);
    
            rs.destroy();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (outBitmap != null) {
                outBitmap.recycle();
                outBitmap = null;
            }
        }
        return outBitmap;
    }

	/**
	 * Only shrinks, and keeps the aspect ratio with integer division: 3000x4000 with wantedHeight
	 * 1024 becomes 768x1024, while an image 1024 high or less is returned as it is.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		if (height > wantedHeight) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width * wantedHeight / height, wantedHeight, true);
		}
		return bitmap;
	}
	
	/**
	 * The timestamp prefix plus the random part File.createTempFile adds keeps names unique within
	 * the same second; returns null when the file cannot be created.
	 */
	public static File createTempFile() {
		try {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String imageFileName = "temp_" + timeStamp + "_";
			File folder = new File(PTTConfig.DIR_IMAGE);
			if (!folder.isDirectory()) {
				folder.mkdirs();
			}
			return File.createTempFile(imageFileName, ".jpg", folder);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Rotates around the centre; when a new bitmap is produced the input is recycled, so callers
	 * must use only the returned bitmap. On OutOfMemoryError the input comes back unrotated.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap transformBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (bitmap != transformBitmap) {
					bitmap.recycle();
					bitmap = transformBitmap;
				}
			} catch (OutOfMemoryError ex) {
				// We have no memory to rotate. Return the original bitmap.
			}
		}
		return bitmap;
	}

	/**
	 * Removes the fixed-name copy that getImageFile writes for provider URIs.
	 */
	public static void deleteTemporaryImageFile() {

		File file = new File(PTTConfig.DIR_IMAGE, "temporary_profile_image.jpg");
		Log.i(TAG, "deleteTemporaryImageFile, path:"+file.getAbsolutePath());
		if(file.exists()) {
			Log.i(TAG, "deleteTemporaryImageFile, exists! delete!");
			file.delete();
		} else {
			Log.i(TAG, "deleteTemporaryImageFile, not exists!");
		}
	}

	public static Bitmap getResultBitmap(Uri uri, Activity activity) {

		String path = null;
		try {
			path = getPathFromUri(uri, activity);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Without a path the EXIF data cannot be read, so the image is kept as decoded.
		int rotate = (path != null ? getExifRotation(path) : 0);

		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			return null;
		}
		bitmap = rotateBitmap(bitmap, rotate);
		// Rotation comes before scaling, so the 1024 limit applies to the upright height.
		bitmap = scaleBitmap(bitmap, 1024); // resize
		return bitmap;
	}

	// Google Photos content is copied into a temporary file in the image folder.
	public static File getImageFile(Context context, Uri u) {
		String authority = (u != null ? u.getAuthority() : null);
		String path = (u != null ? u.getPath(): null);
		String lastPath = (u != null ? u.getLastPathSegment() : null);
		
		Log.d(TAG, "getImageFile() - uri: " + u + ", authority: " + authority
					+ ", path: " + path
					+ ", lastPathSegment: " + lastPath);
		
		Cursor cursor = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			// With no URI, the external image store is queried, and the date_modified desc order
			// makes the most recently modified image the one returned.
			Uri uri = (
					u == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
							  : u);

			// Content from this provider is copied in 4096-byte chunks into one fixed file, so
			// each call overwrites the previous copy; a non-image MIME type returns null.
			if (isNewGooglePhotosUri(uri)) {
				if (context.getContentResolver().getType(uri).contains("image")) {
					is = context.getContentResolver().openInputStream(uri);
					String filePath = PTTConfig.DIR_IMAGE;
					File dstFolder = new File(filePath);
					if (!dstFolder.exists()) {
						dstFolder.mkdirs();
					}
					File dstFile = new File(filePath, "temporary_profile_image.jpg");
					os = new FileOutputStream(dstFile);

					byte[] buffer = new byte[4096];
					int read = 0;
					while ((read = is.read(buffer)) != -1) {
						os.write(buffer, 0, read);
					}
					is.close();
					os.flush();
					os.close();
					return dstFile;
				} else {
					return null;
				}
			} else {
				cursor = context.getContentResolver().query(uri, projection, null, null,
						"date_modified desc");
			} 

			// A null or empty cursor falls through to the final null return.
			if (cursor != null && cursor.getCount() >= 1) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				
				String imagePath = cursor.getString(column_index);
				Log.d(TAG, "getImageFile() - path: " + imagePath + ", column_index: " + column_index);
				
				return new File(imagePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the cursor and streams are closed even after an
			// exception.
			if (cursor != null) {
				cursor.close();
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignore) { }
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception ignore) { }
			}
		}

		return null;
	}

	/**
	 * Compares the URI authority with one fixed provider name; a null authority gives false
	 * because equals is called on the constant.
	 */
	public static boolean isNewGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
	}
}
