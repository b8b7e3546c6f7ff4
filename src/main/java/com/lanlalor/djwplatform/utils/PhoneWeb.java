package com.lanlalor.djwplatform.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * JavaScript bridge "myObj" of the web pages: lets a page open the dialer with a phone number.
 */
public class PhoneWeb {

    private Activity activity;

    public PhoneWeb(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
