/*
 * Checks for an active network and downloads a URL to a file with blocking I/O. downFile therefore
 * must run off the main thread, where Android rejects network calls.
 */
package com.teltetra.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具
 */
public class NetWorkUtils {

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        // The application context is used so the activity is not held.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 同步下载到 dirPath + fileName, 成功返回true
     */
    public static boolean downFile(String url, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The connect and read waits are each capped at 30 seconds.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        File file = new File(dir, fileName);
        // Bytes go to a temporary file and are renamed at the end, so fileName never holds a
        // partial download.
        File tmp = new File(dir, fileName + ".tmp");
        try {
            // Any code other than 200, including other 2xx codes, returns false without writing
            // anything.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return tmp.renameTo(file);
        } finally {
            conn.disconnect();
            // After a successful rename this delete finds nothing. After a failure it removes the
            // partial file, and an IOException still propagates.
            tmp.delete();
        }
    }
}
