/*
 * Uploads images or raw bytes to Qiniu cloud storage through one shared UploadManager. init
 * creates that manager once with the configuration below and must run before any upload. The
 * String and File overloads first recompress the source image into a timestamped file under
 * Common.getImgPath(5) and upload that file. The byte-array overload sends its data as given.
 */
package com.lanlalor.djwplatform.utils;

import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

public class UploadUtils {
    private static UploadManager uploadManager;

    private static Configuration config() {
        // Files above 512 KB are sent as a chunked upload in 256 KB pieces, so a 1 MB file goes up
        // in four chunks.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024) // 分片上传时，块的大小
                .putThreshhold(512 * 1024) // 启用分块上传阀值
                .connectTimeout(10) // 链接超时，10秒
                .responseTimeout(60) // 服务器响应超时，60秒
                .zone(Zone.zone0) // 设置区域
                .build();
        return config;
    }

    public static UploadManager init(){
        // Created lazily, so repeated calls return the same manager and keep its first
        // configuration.
        if(uploadManager == null){
            uploadManager = new UploadManager(config());
        }
        return uploadManager;
    }


    public static void upload(String data, String key, String token,
                                     UpCompletionHandler completionHandler,
                                     UploadOptions options){
        // The millisecond timestamp gives each call its own temporary file name.
        String fileName = "djw_" + System.currentTimeMillis() + "_picture.jpg";
        String imagePath = Common.getImgPath(5) + fileName;
        // The source is recompressed with the value 60 into imagePath, and the upload sends that
        // copy rather than the original file.
        PhotoUtils.zipBitmap(data, imagePath, 60, true);
        uploadManager.put(imagePath, key, token, completionHandler, options);
    }

    public static void upload(byte[] data, String key, String token,
                                     UpCompletionHandler completionHandler,
                                     UploadOptions options){
        // Bytes are uploaded as given, with no recompression and no temporary file.
        uploadManager.put(data, key, token, completionHandler, options);
    }

    public static void upload(File data, String key, String token,
                                     UpCompletionHandler completionHandler,
                                     UploadOptions options){
        String fileName = "djw_" + System.currentTimeMillis() + "_picture.jpg";
        String imagePath = Common.getImgPath(5) + fileName;
        // Uses the file's absolute path as the compression source, then uploads the compressed
        // copy just like the String overload.
        PhotoUtils.zipBitmap(data.getAbsolutePath(), imagePath, 60, true);
        uploadManager.put(imagePath, key, token, completionHandler, options);
    }

}
