/*
 * Bitmap helpers: scale a bitmap to a size, decode a resource or file at a reduced power-of-two
 * sample, and mask a bitmap to rounded corners.
 */
package com.teltetra.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 缩放到 width x height; 其中一边为0(或负数)时按原比例计算
     */
    public static Bitmap compressImageForMandatory(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= 0 || h <= 0 || (width <= 0 && height <= 0)) {
            return bitmap;
        }
        if (width <= 0) {
            // The missing side keeps the aspect ratio: 400x200 with height 100 gives width 200.
            // Math.max keeps at least 1 pixel.
            width = Math.max(1, Math.round((float) w * height / h));
        } else if (height <= 0) {
            height = Math.max(1, Math.round((float) h * width / w));
        }
        // When the size is unchanged, the same instance is returned rather than a copy.
        if (width == w && height == h) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 按约 width x height 解码资源图片 */
    public static Bitmap getImageThumbnail(Resources res, int resId, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, so the second decode can use a
        // sample size.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, opts);
        opts.inSampleSize = sampleSize(opts, width, height);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, opts);
    }

    /** 按约 width x height 解码图片文件 */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts, width, height);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    private static int sampleSize(BitmapFactory.Options opts, int width, int height) {
        int sample = 1;
        if (width > 0 && height > 0) {
            // This picks the largest power of two that keeps both sides at or above the target.
            // For 4000x3000 with a target of 1000x700: 2 and 4 pass, while 8 gives 500 wide and
            // stops, so the result is 4. A non-positive target keeps 1.
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }

    /** 圆角图片, radius为像素 */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first as a mask.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps source pixels only where the mask is opaque, so the corners of the
        // ARGB_8888 output stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
