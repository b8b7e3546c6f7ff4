// Stand-in for the Base64 codec's encoder, written from this app's calls: standard Base64 on one
// line; BASE64Decoder reads it back.
package com.sun.BASE64Decoder;

import android.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
