// Stand-in for the IM SDK's PathUtil, written from this app's calls: the chat's image and voice
// folders, under the app's external files dir (or its internal one when there is none).
package com.easemob.util;

import android.content.Context;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    private static File dir(String name) {
        Context context = EMChat.getInstance().getAppContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "chat" + File.separator + name);
        dir.mkdirs();
        return dir;
    }
}
