/*
 * Supplies three display configurations for Universal Image Loader: a general image style, a
 * rounded head-picture style, and a chat-message style that resizes each decoded bitmap before
 * display. All three show a placeholder while loading, on an empty URI and on failure, cache on
 * disk, decode as RGB_565, scale EXACTLY and honour EXIF orientation.
 */
package com.lanlalor.djwplatform.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.teltetra.common.utils.ImageUtils;
import com.lanlalor.djwplatform.R;

public class ImageOpetion {

    public DisplayImageOptions getImageOption() {

        // A corner radius of 0 draws square corners. Memory caching is off, so each display
        // decodes again from the disk cache or the network.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_gy_image) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_gy_image) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_gy_image) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .considerExifParams(true).displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    public DisplayImageOptions getHeadImageOption() {

        // Uses the default head picture for all three placeholder cases and a 180-pixel corner
        // radius.
        return new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.head_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.head_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.head_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .considerExifParams(true).displayer(new RoundedBitmapDisplayer(180))
                .build();
    }

    /**
     * imgWidth is captured by the pre-processor, which runs on each decoded bitmap before memory
     * caching and passes a height of 0 to compressImageForMandatory. Unlike the other two styles,
     * memory caching is on, and the fade-in lasts 0 ms.
     */
    public DisplayImageOptions getChatMsgImageOption(final int imgWidth) {

        return new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .preProcessor(new BitmapProcessor() {

                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return ImageUtils.compressImageForMandatory(bitmap, imgWidth, 0);
                    }
                })
                .showImageOnLoading(R.mipmap.icon_gy_image) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_gy_image) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_gy_image) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(0))
                .build();
    }


}
