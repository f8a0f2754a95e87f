package com.dalmerel.www.measureassistant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads, turns, scales, merges and saves the pictures as JPEG files.
 */
public class ImageHelper {

    /** The upper bound of a stored picture's sides, in pixels. */
    public static final int MA_IMAGE_DEFAULT_SIZE = 1024;

    /** The upper bound of a thumbnail's sides, in pixels. */
    static final int MA_THUMB_SIZE = 160;

    static final String TAG = "ImageHelper";

    /**
     * @param fn a JPEG file
     * @return 0, 90, 180 or 270, the clockwise turn that its EXIF orientation asks for
     */
    public static int readPictureDegree(String fn) {
        try {
            ExifInterface exif = new ExifInterface(fn);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            }
        } catch (IOException e) {
            Log.e(TAG, "fail to read exif of " + fn, e);
        }
        return 0;
    }

    /**
     * Decodes a JPEG so that neither side exceeds MA_IMAGE_DEFAULT_SIZE.
     */
    public static Bitmap loadJpgWithDefaultUpperBound(String fn) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fn, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MA_IMAGE_DEFAULT_SIZE) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(fn, opts);
        return scaleBitmapWithUpperBound(bm, MA_IMAGE_DEFAULT_SIZE, MA_IMAGE_DEFAULT_SIZE);
    }

    public static Bitmap rotateImage(Bitmap bm, float degree) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
    }

    public static boolean saveJpg(String fn, Bitmap bm) {
        try (FileOutputStream out = new FileOutputStream(fn)) {
            return bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "fail to save " + fn, e);
            return false;
        }
    }

    /**
     * @return a new bitmap, at most MA_THUMB_SIZE on each side, with bm's aspect ratio
     */
    public static Bitmap createThumb(Bitmap bm) {
        float s = Math.min(1.0f, (float) MA_THUMB_SIZE / Math.max(bm.getWidth(), bm.getHeight()));
        int w = Math.max(1, Math.round(bm.getWidth() * s));
        int h = Math.max(1, Math.round(bm.getHeight() * s));
        Bitmap thumb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(thumb).drawBitmap(bm, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return thumb;
    }

    /**
     * Scales bm down, keeping its aspect ratio, so that it fits w x h. A bitmap that fits already is
     * returned as it is.
     */
    public static Bitmap scaleBitmapWithUpperBound(Bitmap bm, int w, int h) {
        if (bm.getWidth() <= w && bm.getHeight() <= h) {
            return bm;
        }
        float s = Math.min((float) w / bm.getWidth(), (float) h / bm.getHeight());
        return Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * s)),
                Math.max(1, (int) (bm.getHeight() * s)), true);
    }

    /**
     * @return one bitmap with a at its top left, so that tags kept in a's pixels stay on it, and b
     *         to the right of a, on a black ground
     */
    public static Bitmap mergeImages(Bitmap a, Bitmap b) {
        Bitmap bm = Bitmap.createBitmap(a.getWidth() + b.getWidth(),
                Math.max(a.getHeight(), b.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(a, 0, 0, null);
        canvas.drawBitmap(b, a.getWidth(), 0, null);
        return bm;
    }
}
