/*
 * Android bitmap helpers for the chat feature. They decode image files at reduced size, correct
 * EXIF orientation, resize to a pixel budget or a side length, render views into image files,
 * encode bitmaps to JPEG files or bytes, blur, and update the media store. The file decoders share
 * one pattern: a bounds-only decode to read dimensions, then a second decode with an inSampleSize,
 * then getRotateDgrees and rotateImage to apply the EXIF orientation. rotateImage(Bitmap,
 * RotationInfo) and resizeImage(Bitmap, int, int) recycle their input when they produce a new
 * bitmap, so callers must keep only the returned instance. All methods are static and share no
 * mutable state.
 */
package com.ti2.okitoki.chatting.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;

import com.ti2.mvp.proto.common.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Stateless holder: every member is static and the only fields are constants.
 */
public class MediaUtil {
    public static final String LOG_TAG = "MediaUtil";
    /**
     * Pixel-count budget (width times height, not a side length), matching the resolution argument
     * of resizeImage(String, int) and resizeImageEx.
     */
    public static final int MAX_RESOLUTION = 1000000;

    public static final int THUMBNAIL_WIDTH = 400;
    public static final int THUMBNAIL_HEIGHT = 400;

    /**
     * Renders the view through its drawing cache, writes it to targetFile as JPEG at quality 100,
     * and returns the bitmap. On any exception it deletes the file and returns null.
     */
    public static Bitmap captureLayout(View v, File targetFile) {
        Bitmap cache = null;
        FileOutputStream out = null;
        try {
            v.buildDrawingCache();
            cache = v.getDrawingCache(false);
            // Cuts a view-sized bitmap out of the cache so there is a separate object to compress
            // and return while the cache itself is recycled in the finally block.
            Bitmap b = Bitmap.createBitmap(cache, 0, 0, v.getWidth(), v.getHeight());

            // Creates missing parent directories before the stream opens, because FileOutputStream
            // cannot create directories.
            if( !targetFile.getParentFile().exists() )
                targetFile.getParentFile().mkdirs();
            if( !targetFile.exists() )
                targetFile.createNewFile();

            out = new FileOutputStream(targetFile);
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);

            // The finally block still runs after this return: it destroys the drawing cache,
            // recycles the cache bitmap and closes the stream.
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Exception = "+targetFile.getAbsolutePath());
            // Removes a possibly half-written file so a failed capture does not leave a corrupt
            // image behind.
            if( targetFile.exists() )
                targetFile.delete();
        } finally {
            if( v != null )
                v.destroyDrawingCache();
            if( cache != null )
                cache.recycle();
            try {
                if( out != null )
                    out.close();
            }catch (Exception e){}
        }
        return null;
    }

    /**
     * Draws the view onto a new ARGB_8888 bitmap of the view's current size and saves it as PNG.
     * Unlike captureLayout, it does not depend on the drawing cache.
     */
    public static Bitmap captureView(View view, File targetFile) {
        Bitmap bitmap = null;
        FileOutputStream out = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                if( !targetFile.getParentFile().exists() )
                    targetFile.getParentFile().mkdirs();
                if( !targetFile.exists() )
                    targetFile.createNewFile();

                // draw view to bitmap
                Canvas canvas = new Canvas(bitmap);
                // Draws the view as it is laid out now, so the view needs a nonzero width and
                // height before this call or createBitmap fails and the catch path returns null.
                view.draw(canvas);

                // save bitmap to file
                out = new FileOutputStream(targetFile);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Exception = "+targetFile.getAbsolutePath());
            if( targetFile.exists() )
                targetFile.delete();
            // On failure the new bitmap is recycled here because the caller receives null and has
            // no other reference to free it.
            if( bitmap != null )
                bitmap.recycle();
            return null;
        } finally {
            try {
                if( out != null )
                    out.close();
            }catch (Exception e){}
        }
        return bitmap;
    }

    /**
     * Decodes a file scaled down toward width x height and then rotates it upright using the EXIF
     * orientation read first.
     */
    public static Bitmap decodeSampledBitmapFromFile(Context context, String filename, int width, int height) {
        int degrees = 0;
        RotationInfo rot = getRotateDgrees(filename);
        degrees = rot.degrees;

        Log.v(LOG_TAG, "decodeSampledBitmapFromFile() 2: filename="+filename+"size="+width+"x"+height+" degrees="+degrees);
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass allocates no pixels; it only fills outWidth and outHeight, which
        // calculateInSampleSize reads.
        BitmapFactory.decodeFile( filename, options );

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, width, height);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile( filename, options );
        // rotateImage recycles bm and returns a new bitmap when a rotation or flip applies, so
        // only the returned value may be used.
        bm = rotateImage( bm, rot );
        return bm;
    }

    /**
     * Decodes a file to roughly `resolution` total pixels, keeping the aspect ratio, then applies
     * EXIF rotation. Any exception yields null.
     */
    public static Bitmap resizeImage(String filename, int resolution) {
        Log.v(LOG_TAG, "resizeImage() start: org="+filename);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
           BitmapFactory.decodeFile(filename, options); /* real options are loaded into the Options variable */
            int inSampleSize = 1;
            // Finds the smallest integer divisor s with (w*h)/s^2 <= resolution. For 4000x3000 and
            // 1,000,000: s=3 gives 1.33M, s=4 gives 0.75M, so the loop stops at 4.
            while ((options.outWidth * options.outHeight * (1 * (1 / Math.pow(inSampleSize, 2)))) > resolution) {
                inSampleSize++;
            }
            Log.v(LOG_TAG, "resizeImage resize scale="+inSampleSize+" size="+options.outWidth+"x"+options.outHeight);
            Bitmap bitmap = null;
            if(inSampleSize > 1) {
                // Steps back one so the sampled image stays at or above the budget. The exact
                // scale below then shrinks it, instead of sampling undershooting and needing an
                // upscale.
                inSampleSize--;
                options = new BitmapFactory.Options();
                options.inSampleSize = inSampleSize;
                options.inDither = false;
                Bitmap sampled = BitmapFactory.decodeFile(filename, options);

                // Resize image as a resolution(MAX_RESOLUTION)
                int height = sampled.getHeight();
                int width = sampled.getWidth();
                double ratio = (double) width / (double) height;
                // Solves w*h = resolution with the aspect ratio fixed. For a 4:3 image and
                // 1,000,000: height = sqrt(750000) ≈ 866 and width ≈ 1154.
                double newHeight = Math.sqrt((double)resolution / ratio);
                double newWidth = newHeight / height * width;
                Log.v(LOG_TAG, "resizeImage bitmap size="+width+"x"+height+" scaled="+newWidth+"x"+newHeight);
                bitmap = Bitmap.createScaledBitmap(sampled, (int) newWidth, (int) newHeight, true);
                sampled.recycle();
                System.gc();
            }
            else
                bitmap = BitmapFactory.decodeFile(filename, null);
            // Rotate image
            RotationInfo rot = getRotateDgrees(filename);
            Log.v(LOG_TAG, "Image rotated degrees="+rot.degrees);
            // Rotation is skipped for normal orientation. The same bitmap is then returned with no
            // extra allocation.
            if (rot.degrees != 0 || rot.flipped) {
                bitmap = rotateImage(bitmap, rot);
            }
            Log.v(LOG_TAG, "resizeImage():end");
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales a bitmap to about `resolution` pixels with the same aspect ratio. It may enlarge as
     * well as shrink. Example: 2000x1000 with 1,000,000 gives height 707 and width 1414. The input
     * is not recycled.
     */
    public static Bitmap resizeImageEx(Bitmap bitmap, int resolution) {
        // Resize image as a resolution(MAX_RESOLUTION)
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        double ratio = (double) width / (double) height;
        double newHeight = Math.sqrt((double)resolution / ratio);
        double newWidth = newHeight / height * width;
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
        return bitmap;
    }

    /**
     * Result of getRotateDgrees: clockwise degrees (0, 90, 180 or 270) and whether a horizontal
     * mirror must follow the rotation.
     */
    static public class RotationInfo {
        public int degrees = 0;
        public boolean flipped=false;
        public RotationInfo(int degree, boolean flipped){
            this.degrees=degree;
            this.flipped=flipped;
        }
    }

    /**
     * Returns the decode divisor for reaching reqWidth x reqHeight. It returns 1 when the image
     * already fits both sides.
     */
    public static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            int size = 0;

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with either width or height greater than or equal to the
            // requested height and width.
            if (width > height) {
                // The shorter side sets the starting divisor. For 4000x3000 to 400x400:
                // round(3000/400) = round(7.5) = 8, and 12M/64 = 187,500 is within the 320,000
                // cap, so the result is 8.
                size = Math.round((float) height / (float) reqHeight);
            } else {
                size = Math.round((float) width / (float) reqWidth);
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory allocated.
            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels will eventually be skipped
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Increase the size until we fall below the max allowed pixels.
            while (totalPixels / (size*size) > totalReqPixelsCap) {
                // Panorama case: 8000x1000 to 400x400 starts at round(2.5) = 3. Then 8M/9, 8M/16
                // and 8M/25 are checked; 8M/25 = 320,000 is not above the cap, so the divisor is
                // 5.
                size++;
            }
            inSampleSize = size;
        }
        return inSampleSize;
    }

    /**
     * Maps the EXIF orientation tag to a rotation plus optional mirror. A missing tag or an
     * unreadable file (the exception is caught) gives 0 degrees and no flip.
     */
    public static RotationInfo getRotateDgrees(String fullPath) {
        Log.v(LOG_TAG, "getRotateDgrees start");
        int degrees = 0;
        boolean flipped=false;
        try{
            ExifInterface exif = new ExifInterface(new File(fullPath).getAbsolutePath());
            // Files without an orientation tag count as ORIENTATION_NORMAL, which matches no case
            // and leaves the defaults.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                // There is no break here, so a vertical flip also sets flipped: 180 degrees
                // followed by a horizontal mirror equals a vertical mirror.
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    degrees=180;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    flipped=true;
                    break;
                // Transpose and transverse are the diagonal mirrors, each expressed as a quarter
                // turn plus a horizontal mirror.
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    degrees =270;
                    flipped=true;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    degrees =90;
                    flipped=true;
                    break;
            }
            Log.v(LOG_TAG, "getRotateDgrees orientation: exif=" + orientation);
        } catch( Exception e) {
            e.printStackTrace();
        }
        RotationInfo rot = new RotationInfo(degrees,flipped);
        Log.v(LOG_TAG, "getRotateDgrees end");
        return rot;
    }

    /**
     * Applies the rotation and then the mirror to a bitmap. It returns the input unchanged when
     * there is nothing to do, when the bitmap is null, or when the new allocation runs out of
     * memory.
     */
    public static Bitmap rotateImage(Bitmap bitmap, RotationInfo rot) {
        Log.v(LOG_TAG, "rotateImage() start : bitmap=" + bitmap+" degrees="+rot.degrees+" flipped="+rot.flipped);
        if ((rot.degrees != 0 || rot.flipped) && bitmap != null) {
            // Set Matrix for rotation
            Matrix rotateMatrix = new Matrix();
            // Rotating about the center keeps the content centered. createBitmap sizes the result
            // to the transformed bounds, so 90 and 270 degrees swap width and height.
            rotateMatrix.setRotate(rot.degrees,
                    bitmap.getWidth() / 2f,
                    bitmap.getHeight() / 2f);
            if(rot.flipped){
                // postScale runs after the rotation, so the mirror is taken in the rotated frame,
                // as getRotateDgrees encodes it.
                rotateMatrix.postScale(-1, 1);
            }
            /* Create new bitmap image */
            try {
                Bitmap destBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(),
                        rotateMatrix, true);
                // The source is recycled only when a distinct bitmap was produced. Callers must
                // then drop their reference to the bitmap they passed in.
                if (bitmap != destBitmap) {
                    bitmap.recycle();
                    bitmap = destBitmap;
                }
            } catch (OutOfMemoryError ex) {
            }
        }
        Log.v(LOG_TAG, "rotateImage(): end");
        return bitmap;
    }

    /**
     * Replaces fileName with a JPEG (quality 80) of the bitmap. It returns false on any exception,
     * with the file possibly already deleted or empty.
     */
    public static boolean storeBitmap(Bitmap bitmap, String fileName) {
        File file = new File(fileName);
        try {
            if(file.exists())
                file.delete();
            file.createNewFile();
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80 , out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Decodes a file at one eighth of each side and rotates it by a degree string. Only "90",
     * "180" and "270" rotate; any other non-"0" string uses a 0-degree matrix.
     */
    public static Bitmap rotateImage(String fullPath, String degrees) {
        int rotateDegrees=0;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile( fullPath, options );
        // Fixed divisor: a 4000x3000 file decodes to about 500x375 whatever its size.
        options.inSampleSize = 8;

        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(fullPath, options);

        // Null or "0" returns the sampled bitmap without rotation, and it may itself be null if
        // decoding failed.
        if(degrees == null || degrees.equals("0")){
            return bitmap;
        }

        if (bitmap != null) {
            // Get image rotation degree
            if( degrees.equals("90") )
                rotateDegrees = 90;
            else if( degrees.equals("180") )
                rotateDegrees = 180;
            else if( degrees.equals("270") )
                rotateDegrees = 270;


            // Set Matrix for rotation
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate(rotateDegrees,
                    bitmap.getWidth() / 2f,
                    bitmap.getHeight() / 2f);

            /* Create new bitmap image */
            try {
                Bitmap destBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(),
                        rotateMatrix, true);
                if (bitmap != destBitmap) {
                    bitmap.recycle();
                    bitmap = destBitmap;
                }
            } catch (OutOfMemoryError ex) {
            }
        }
        Log.v(LOG_TAG, "rotateImage(): end");
        return bitmap;
    }

    /**
     * Caps the longer side at new_resolution, keeping the aspect ratio. It never enlarges; smaller
     * images are copied at their own size.
     */
    public static Bitmap resizeImage(Bitmap jpg, int new_resolution) {
        Bitmap orgImage = jpg;
        int width = orgImage.getWidth();
        int height = orgImage.getHeight();
        int newWidth = 0;
        int newHeight = 0;

        //resize
        if(width > height) {
            // Example: 3000x2000 with 1000 gives ratio 0.333 and 1000x666, because the int cast
            // truncates 666.67. Square images take the height branch.
            if(new_resolution < width) {
                float wRatio = (float)new_resolution / (float)width;
                newWidth = new_resolution;
                newHeight = (int) ((float)height * wRatio);
            } else {
                newWidth = width;
                newHeight = height;
            }
        } else {
            if(new_resolution < height) {
                float hRatio = (float)new_resolution / (float)height;
                newWidth = (int) ((float)width * hRatio);
                newHeight = new_resolution;
            } else {
                newWidth = width;
                newHeight = height;
            }
        }
        orgImage = Bitmap.createScaledBitmap(orgImage, newWidth, newHeight, true);
        return orgImage;
    }

    /**
     * Scales uniformly so the result covers targetWidth x targetHeight, with no cropping. It
     * recycles the input when a new bitmap results.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int targetWidth, int targetHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) targetWidth / width;
        float scaleHeight = (float) targetHeight / height;
        // Scale uniformly by the larger factor so both target sides are covered
        float scale = Math.max(scaleWidth, scaleHeight);
        Log.d(LOG_TAG, "abc resizeImage() width : " + width + " , height : " + height + " , scaleWidth : " + scaleWidth
                + " , scaleHeight : " + scaleHeight + " , scale : " + scale);
        Matrix matrix = new Matrix();
        // Example: 800x600 to 400x400 gives factors 0.5 and 0.667; the larger one yields 533x400,
        // so one side overshoots the target.
        matrix.postScale(scale, scale);
        Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (resized != bitmap) {
            bitmap.recycle();
        }
        return resized;
    }


    /**
     * Encodes the bitmap as JPEG quality 100 into memory. It returns null if compression throws,
     * for example on a null bitmap.
     */
    @SuppressWarnings("deprecation")
    public static byte[] bitmap2ByteArray(Bitmap bm) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null array throws inside the try and yields null; bytes that do not decode also yield null
     * from BitmapFactory.
     */
    public static Bitmap byteArray2Bitmap(byte[] data) {
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the given bitmap as JPEG quality 80 to targetFile, creating parents and the file as
     * needed. It returns the same instance, or null after deleting the file on failure.
     */
    public static Bitmap createBitmapEx(Bitmap jpg, File targetFile) {
        FileOutputStream out = null;
        try {
            if( !targetFile.getParentFile().exists() ){
                Log.d(LOG_TAG, "mkdir = "+targetFile.getParentFile());
                targetFile.getParentFile().mkdirs();
            }
            if( !targetFile.exists() ){
                Log.d(LOG_TAG, "mk file = "+targetFile.getAbsolutePath());
                targetFile.createNewFile();
            }
            out = new FileOutputStream(targetFile.getAbsolutePath());
            jpg.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return jpg;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Exception = "+targetFile.getAbsolutePath());
            if( targetFile.exists() )
                targetFile.delete();
            return null;
        } finally {
            try {
                if( out != null )
                    out.close();
            }catch (Exception e){}
        }
    }

    public static Bitmap createBitmapByScale(Bitmap jpg, float scale, File targetFile) {
        FileOutputStream out = null;
        try {
            // The scaled sizes truncate: scale 0.3 on a 1001-pixel side gives 300. The scaled copy
            // is what gets written and returned; the original is left to the caller.
            jpg = Bitmap.createScaledBitmap(jpg,(int)(jpg.getWidth() * scale), (int)(jpg.getHeight() * scale), true);
            if( !targetFile.getParentFile().exists() ){
                Log.d(LOG_TAG, "mkdir = "+targetFile.getParentFile());
                targetFile.getParentFile().mkdirs();
            }
            if( !targetFile.exists() ){
                Log.d(LOG_TAG, "mk file = "+targetFile.getAbsolutePath());
                targetFile.createNewFile();
            }
            out = new FileOutputStream(targetFile.getAbsolutePath());
            jpg.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return jpg;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Exception = "+targetFile.getAbsolutePath());
            if( targetFile.exists() )
                targetFile.delete();
            return null;
        } finally {
            try {
                if( out != null )
                    out.close();
            }catch (Exception e){}
        }
    }

    /**
     * Reads the EXIF DateTime tag and returns it as epoch milliseconds in the device's default
     * time zone. It returns 0 when the file is missing, has no tag, or the value does not parse.
     */
    public static long getTakenDate(String filename) {
        long takenDate = 0;
        try {
            String datetime = "";
            File file = new File(filename);
            if (file != null && file.exists() && file.isFile()) {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                datetime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }
            // Skips empty values and values containing the literal text "null", leaving the result
            // at 0.
            if (!TextUtils.isEmpty(datetime) && !datetime.contains("null")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd hh:mm:ss", Locale.KOREAN);
                takenDate = sdf.parse(datetime).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return takenDate;
    }

    /**
     * Returns a blurred copy and leaves the input untouched. Above API 17 it uses the RenderScript
     * intrinsic blur; otherwise it falls back to the slower boxBlur.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static Bitmap blur(Context context, Bitmap image, int radius){
        if (null == image) return null;
        Bitmap outputBitmap = null;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // The output must be a mutable bitmap with the same config as the input so copyTo can
            // fill it from the output allocation.
            outputBitmap = image.copy(image.getConfig(), true);
            RenderScript renderScript = RenderScript.create(context);
            Allocation tmpIn = Allocation.createFromBitmap(renderScript, image, Allocation.MipmapControl.MIPMAP_NONE,1);
            Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25; a value outside that
            // range makes this call throw.
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            tmpIn.destroy();
            tmpOut.destroy();
            // Each RenderScript object is destroyed after use because every call to blur creates a
            // new context.
            theIntrinsic.destroy();
            renderScript.destroy();
        }else{
            outputBitmap = boxBlur(image);
        }
        return outputBitmap;
    }
    /**
     * Software 5x5 mean filter over ARGB. It reads pixels one at a time with getPixel, so it costs
     * 25 reads per output pixel.
     */
    public static Bitmap boxBlur(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();

        Bitmap newImg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        int a, r, g, b;

        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                r = g = b = a = 0;
                int on = 5;
                for (int m = 0; m < on; m++) {
                    for (int n = 0; n < on; n++) {
                        int xx = x + m - on / 2;
                        int yy = y + n - on / 2;

                        // Edge coordinates are clamped, so border pixels are repeated. At (0,0)
                        // the offsets -2..2 map to 0,0,0,1,2, giving the corner pixel 9 of the 25
                        // samples.
                        if (xx < 0)
                            xx = 0;
                        else if (xx >= w)
                            xx = w - 1;
                        if (yy < 0)
                            yy = 0;
                        else if (yy >= h)
                            yy = h - 1;
                        int color = image.getPixel(xx, yy);
                        r += Color.red(color);
                        g += Color.green(color);
                        b += Color.blue(color);
                        a += Color.alpha(color);
                    }
                }
                // Integer division truncates each channel average, for example 1274/25 = 50.
                r /= on * on;
                g /= on * on;
                b /= on * on;
                a /= on * on;
                newImg.setPixel(x, y, Color.argb(a, r, g, b));
            }
        }

        return newImg;
    }
    public static void notifyMediaScanner( Context context, File file ) {
        Uri uri = Uri.parse("file://" + file.getAbsoluteFile());
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(intent);
    }

    /**
     * Removes rows of the external images table whose DATA column equals the file's absolute path.
     * It is matched as a bound argument, so characters in the path are not parsed as SQL.
     */
    public static void notifyDeleteMediaScanner( Context context, File file ) {
        String where = MediaStore.Images.ImageColumns.DATA + "=?";
        String[] selectionArgs = new String[] {file.getAbsolutePath()};
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
        Log.d(LOG_TAG, "notifyDeleteMediaScanner");
    }

    /**
     * Decodes the whole stream at full size, then stretches it to exactly width x height without
     * keeping the aspect ratio. It returns null if the stream does not decode.
     */
    public static Bitmap decodeStreamResize(BufferedInputStream bufferedInputStream, int width, int height) {
        Log.v(LOG_TAG, "decodeStreamResize size = "+width+"x"+height);
        final Bitmap bitmap = BitmapFactory.decodeStream( bufferedInputStream );
        return bitmap == null ? null : Bitmap.createScaledBitmap( bitmap, width, height, true );

    }
    /**
     * Decodes a file with a sample size chosen from the ratio of image size to screen size, then
     * applies EXIF rotation.
     */
    public static Bitmap decodeSampledBitmapFromFileEx(Context context, String filePath) {
        final int displayWidth = ComUtils.getScreenWidth(context);
        final int displayHeight= ComUtils.getScreenHeight(context );
        float widthScale=0;
        float heightScale=0;
        float scale=0;

        RotationInfo rot = getRotateDgrees(filePath);
        Log.v(LOG_TAG, "decodeSampledBitmapFromFileEx(): filename="+filePath+" degrees="+rot.degrees);

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile( filePath, options );

        // Both operands are ints, so the ratio is truncated before it becomes a float. For
        // 4000x3000 on a 1080x1920 screen: 4000/1080 = 3 and 3000/1920 = 1, so scale is 3.
        widthScale = options.outWidth / displayWidth ;
        heightScale = options.outHeight / displayHeight ;
        if(widthScale > heightScale){
            scale = widthScale;
        }else{
            scale = heightScale;
        }
        Log.v(LOG_TAG, "decodeSampledBitmapFromFileEx(): displayWidth=" + displayWidth + " options.outWidth=" + options.outWidth + " widthScale=" + widthScale+
                " options.outHeight=" + options.outHeight + " displayHeight="+displayHeight + " heightScale="
                + heightScale+ " scale="+scale);

        // The ratio is bucketed to 8, 6, 4, 2 or 1; the scale of 3 above gives 2. An image smaller
        // than the screen (scale 0) keeps the default inSampleSize, which decodes at full size.
        if(scale >= 8){
            options.inSampleSize = 8;
        }else if(scale >= 6){
            options.inSampleSize = 6;
        }else if(scale >= 4){
            options.inSampleSize = 4;
        }else if(scale >= 2){
            options.inSampleSize = 2;
        }else if(scale >= 1){
            options.inSampleSize = 1;
        }

        options.inDither = false;
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        bm = rotateImage(bm, rot);
        return bm;
    }


    /**
     * Reads only the header to get the pixel width, with no pixel allocation. It returns 0 only if
     * an exception is thrown; otherwise it returns whatever outWidth the decoder left.
     */
    public static int getImageFileWidth(String filePath){
        int width = 0;
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile( filePath, options );
            width = options.outWidth;
        }catch(Exception e){
            e.printStackTrace();
        }
        return width;
    }

    /**
     * Same bounds-only read as getImageFileWidth, returning outHeight.
     */
    public static int getImageFileHeight(String filePath){
        int height = 0;
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile( filePath, options );
            height = options.outHeight;
        }catch(Exception e){
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Queries the DATA path of every external image with no sort order and treats the last row of
     * the provider's default order as the newest picture.
     */
    public static File getJustTakenPictureFile(Context context) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns.DATA },
                null, null, null);
        if (cursor == null)
            return null;
        String dataPath = null;
        // Returns null when there is no cursor, the table is empty, or the last row has an empty
        // path. The cursor is closed before any File is built.
        if (cursor.moveToLast())
            dataPath = cursor.getString(0);
        cursor.close();
        if (TextUtils.isEmpty(dataPath))
            return null;

        return new File(dataPath);
    }
}
