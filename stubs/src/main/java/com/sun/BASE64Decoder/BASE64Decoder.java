// Stand-in for the Base64 codec's decoder, written from this app's calls: reads standard Base64
// as BASE64Encoder writes it (line breaks and missing padding allowed). Strict, unlike
// android.util.Base64, which skips characters outside the alphabet.
package com.sun.BASE64Decoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BASE64Decoder {

    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * @throws CEFormatException when the text is not Base64
     */
    public byte[] decodeBuffer(String text) throws IOException {
        StringBuilder chars = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                chars.append(text.charAt(i));
            }
        }
        int end = chars.length();
        while (end > 0 && chars.length() - end < 2 && chars.charAt(end - 1) == '=') {
            end--;
        }
        if (end % 4 == 1) {
            throw new CEFormatException("Base64 text ends in a lone character");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(end * 3 / 4);
        int bits = 0;
        int count = 0;
        for (int i = 0; i < end; i++) {
            int value = ALPHABET.indexOf(chars.charAt(i));
            if (value < 0) {
                throw new CEFormatException("Not a Base64 character: " + chars.charAt(i));
            }
            bits = bits << 6 | value;
            count += 6;
            if (count >= 8) {
                count -= 8;
                out.write(bits >> count);
                bits &= (1 << count) - 1;
            }
        }
        return out.toByteArray();
    }
}
