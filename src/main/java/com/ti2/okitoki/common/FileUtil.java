/*
 * Static path and file helpers built on java.io.File. They check existence and type, split a name
 * into base name and extension, and create directories or a .nomedia marker. They also delete
 * single files or whole trees, with rmdir recursing through rmdir(File). Errors in the creating
 * and deleting helpers are caught, printed and reported through the return value.
 */
package com.ti2.okitoki.common;

import android.text.TextUtils;

import com.ti2.mvp.proto.common.Log;

import java.io.File;

public class FileUtil {
    public static final String TAG = "FileUtil";

    public static boolean isDirectory(String path)
    {
        // A null or empty path returns true, the same as an existing directory.
        if (path == null || path.isEmpty()) return true;

        File f = new File(path);
        if(f.isDirectory()) return true;

        return false;
    }

    /**
     * 문자열에서 확장자를 추출한다.
     */
    public static String getExtension(String name){
        // Takes the text after the last dot: "a.tar.gz" gives "gz", while "readme" and "file."
        // both give an empty string.
        if(TextUtils.isEmpty(name) || name.lastIndexOf(".") == -1 || name.lastIndexOf(".") == name.length()-1 )return "";
        return name.substring(name.lastIndexOf(".")+1, name.length());
    }

    public static String getName(String name) {
        if(TextUtils.isEmpty(name)) return "";
        // Drops everything up to the last slash, then the last dot onward: "dir/photo.jpg" gives
        // "photo". A name without an extension, such as "dir/readme", gives an empty string rather
        // than the name.
        int idx = name.lastIndexOf( "/" );
        if(idx > 0) {
            name = name.substring( idx + 1 );
        }
        if(name.lastIndexOf(".") == -1 || name.lastIndexOf(".") == name.length()-1 )return "";
        return name.substring( 0, name.lastIndexOf( "." ) );
    }
    
    public static boolean deleteFile(String filePath){
		if (filePath == null || filePath.isEmpty()) return false;

		File f = new File(filePath);
		if (f.exists()){
			if (f.delete()) return true;
        }
		return false;
	}

	public static boolean isExistFile(String filePath)
	{
        if (filePath == null || filePath.isEmpty()) return false;

        File f = new File(filePath);
		if (f.exists()) return true;

        return false;
	}
	
	public static boolean mkFileDirs( String path ) {
		try {
			// Keeps the parent part of a file path, so "/a/b/c.txt" becomes "/a/b". A path with no
			// slash makes substring throw, which is caught and returns false.
			String localDir = path.substring( 0, path.lastIndexOf( "/" ) );
			return mkdirs( localDir );
		} catch ( Exception e ) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean mkdirs(String path) {
		Log.v(TAG, "mkdirs() - path: " + path);
		boolean result = false;
		try {
		    File dirs = new File(path);
		    // An existing path returns true without creating anything.
		    if (!dirs.exists()) {
		        result = dirs.mkdirs();
		    }
		    else {
		        result = true;
            }
        }
        catch (Exception e) {
		    e.printStackTrace();
        }
		return result;
	}

	public static boolean noMedia(String path) {
		try {
			if (mkdirs(path)) {
				// The empty .nomedia file is created only when missing; an existing marker is left
				// alone and the method still returns true.
				File noMedia = new File(path + "/.nomedia");
				if (!noMedia.exists()) {
					noMedia.createNewFile();
				}
				return true;
			}
			else {
				Log.e(TAG, "midirs() - fail to create. " + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int rmdir(String directory) {
		File dir = new File(directory);
		return rmdir(dir);
	}

	public static int rmdir(File dir) {
		int cnt = 0;
		try {
			File[] files = dir.listFiles();
			if (files != null && files.length != 0) {
				for (File file : files) {
					// Entries whose names start with a dot are skipped and not counted. A
					// directory holding such entries is therefore left in place, since File.delete
					// fails on a non-empty directory.
					if (!file.getName().startsWith(".")) {
						if (file.isDirectory()) {
							cnt += rmdir(file);
						} else {
							file.delete();
							// Counts each file handed to delete, whether or not the delete
							// succeeded.
							cnt++;
						}
					}
				}
			}
			dir.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "rmdir() - dir: " + dir.getAbsolutePath() + ", removed: " + cnt);
		return cnt;
	}
}
