/*
 * Part of the stand-in for the app's backend (see EspServer): the cloud upload service's form
 * POST (multipart fields token, key, file). It checks the upload token that
 * qiniu/get_uploadtoken.do gave out (401 with an "error" otherwise, as the SDK checks the status),
 * keeps the file under its key and serves it back by GET /key.
 */
package esp;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Upload {
    private Upload() {
    }

    static Map<String, Object> receive(EspServer s, HttpExchange ex, byte[] body) {
        ex.getResponseHeaders().set("X-Reqid", "req" + System.nanoTime());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        if (b >= 0) {
            String boundary = type.substring(b + 9).replace("\"", "");
            parts = multipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        }
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        if (AccountApi.codes(s).get("upload:" + token) == null || !parts.containsKey("file")) {
            return EspServer.map("error", "bad token");
        }
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8)
                : "f" + System.nanoTime();
        s.files.put(key, parts.get("file"));
        return EspServer.map("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(parts.get("file"))));
    }

    /** The parts of a multipart body by field name. */
    private static Map<String, byte[]> multipart(byte[] body, byte[] boundary) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int from = headerEnd + 4, to = next - 2;
                byte[] v = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, v, 0, v.length);
                parts.put(name, v);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
