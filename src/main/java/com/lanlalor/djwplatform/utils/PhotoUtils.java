package com.lanlalor.djwplatform.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture compression before upload.
 */
public class PhotoUtils {

    /** Longest side of a picture shrunk by zipBitmap. */
    private static final int MAX_SIDE = 1280;

    /**
     * Writes the picture at srcPath to destPath as a JPEG of the given quality (0-100); with
     * shrink, pictures larger than MAX_SIDE are first decoded at a power-of-two fraction of
     * their size. Returns false if the picture cannot be read or written.
     */
    public static boolean zipBitmap(String srcPath, String destPath, int quality, boolean shrink) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (shrink) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
