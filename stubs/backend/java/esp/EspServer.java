/*
 * Stand-in for the app's backend (the "esp" API) and the cloud upload service, which can't be had
 * here. A JDK HttpServer on 127.0.0.1: the app keeps its fixed addresses, and the JVM's proxy
 * setting (useAsProxy) brings every request here, where it is routed by path whatever host it
 * names. It keeps what the app sends in memory, answers in the envelope DataUtils parses
 * ({"code":..,"msg":..,"datas":{..}}), pages and filters by the params, takes reference data from
 * reference.txt, and puts the text messages it would send (SMS codes) into an outbox.
 * Each area's endpoints live in their own class (AccountApi, HomeApi, ...), registered below.
 */
package esp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class EspServer {

    /** One endpoint: returns the "datas" object (a Map, or null for none) or throws Refusal. */
    public interface Api {
        Object handle(Call call) throws Exception;
    }

    /** Ends a request with a code and a message: a refusal, or (code 1) a success the screen announces. */
    public static class Refusal extends RuntimeException {
        public final int code;
        /** Keys the reply carries at its top level, beside code, msg and datas. */
        public final Map<String, Object> top = new LinkedHashMap<String, Object>();

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final Db db = new Db();
    /** The text messages the backend would have sent: {mobile, text}. */
    public final List<String[]> outbox = Collections.synchronizedList(new ArrayList<String[]>());
    /** Files stored by the upload service, by key. */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
    /** Lifetime of a new access token, in seconds. */
    public volatile long accessTokenSeconds = 7200;

    private final Map<String, Api> routes = new HashMap<String, Api>();
    private final Map<String, Object[]> accessTokens = new HashMap<String, Object[]>();
    private final Map<String, String> refreshTokens = new HashMap<String, String>();
    private HttpServer http;

    public EspServer() {
        db.load(EspServer.class.getResourceAsStream("reference.txt"));
        AccountApi.register(this);
        HomeApi.register(this);
        CommunityApi.register(this);
        MessageApi.register(this);
        ContactApi.register(this);
        MeApi.register(this);
        WalletApi.register(this);
        ProjectApi.register(this);
    }

    public void route(String path, Api api) {
        routes.put(path, api);
    }

    public static EspServer start() throws IOException {
        EspServer s = new EspServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.serve(ex);
            }
        });
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy setting at this server, so the app's fixed addresses reach it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        http.stop(0);
    }

    /** The last text sent to this mobile, or null. */
    public String lastText(String mobile) {
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                if (outbox.get(i)[0].equals(mobile)) {
                    return outbox.get(i)[1];
                }
            }
        }
        return null;
    }

    // ---- tokens ------------------------------------------------------------------------------

    /** New access and refresh tokens for a member, as login.do and refresh/token.do return them. */
    public synchronized Map<String, Object> issueTokens(String memberId) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, new Object[]{memberId, System.currentTimeMillis() + accessTokenSeconds * 1000});
        refreshTokens.put(refresh, memberId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("access_token", access);
        m.put("refresh_token", refresh);
        m.put("expires_in", String.valueOf(accessTokenSeconds));
        return m;
    }

    /** The member a refresh token belongs to (used up by the call), or null. */
    public synchronized String takeRefreshToken(String refresh) {
        return refresh == null ? null : refreshTokens.remove(refresh);
    }

    /** Makes every access token of the member expired, as time would. */
    public synchronized void expireAccessTokens(String memberId) {
        for (Object[] t : accessTokens.values()) {
            if (t[0].equals(memberId)) {
                t[1] = 0L;
            }
        }
    }

    public synchronized void dropTokens(String access) {
        accessTokens.remove(access);
    }

    /** The member of a token: 403 unknown token, 401 expired token, 402 expired account. */
    synchronized Map<String, Object> memberOf(String access) {
        Object[] t = access == null ? null : accessTokens.get(access);
        if (t == null) {
            throw new Refusal(403, "登录信息无效，请重新登录");
        }
        if ((Long) t[1] < System.currentTimeMillis()) {
            throw new Refusal(401, "access_token已过期");
        }
        Map<String, Object> m = db.byId("member", (String) t[0]);
        if (m == null || "1".equals(m.get("expired"))) {
            throw new Refusal(402, "帐号已过期，请重新登录");
        }
        return m;
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            byte[] body = readAll(ex.getRequestBody());
            if (!path.startsWith("/esp/")) {
                if ("POST".equals(ex.getRequestMethod())) {
                    Map<String, Object> r = Upload.receive(this, ex, body);
                    send(ex, r.containsKey("error") ? 401 : 200, "application/json", Json.write(r).getBytes(StandardCharsets.UTF_8));
                } else {
                    byte[] file = files.get(path.substring(1));
                    send(ex, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
                }
                return;
            }
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            if (path.equals("/esp/ValidCodeImageController.do")) {
                send(ex, 200, "image/png", AccountApi.pictureCode(this, params.get("random_key")));
                return;
            }
            String key = path.startsWith("/esp/api/v1/") ? path.substring("/esp/api/v1/".length()) : path.substring(5);
            Api api = routes.get(key);
            if (api == null) {
                send(ex, 404, "text/plain", ("no such endpoint: " + key).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            try {
                Object datas;
                synchronized (this) {
                    datas = api.handle(new Call(this, host, params));
                }
                reply.put("code", 1);
                reply.put("msg", "成功");
                reply.put("datas", datas == null ? new LinkedHashMap<String, Object>() : datas);
            } catch (Refusal r) {
                reply.put("code", r.code);
                reply.put("msg", r.getMessage());
                reply.put("datas", new LinkedHashMap<String, Object>());
                reply.putAll(r.top);
            }
            send(ex, 200, "application/json;charset=UTF-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Splits URL-encoded k=v pairs joined by '&', as the app posts them (DataUtils.setData). */
    static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    // ---- data ------------------------------------------------------------------------------------

    /** In-memory tables of rows (maps); ids are given out in order. */
    public static class Db {
        private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
        private int nextId = 1000;

        public synchronized List<Map<String, Object>> rows(String table) {
            List<Map<String, Object>> l = tables.get(table);
            if (l == null) {
                l = new ArrayList<Map<String, Object>>();
                tables.put(table, l);
            }
            return l;
        }

        public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
            if (row.get("id") == null) {
                row.put("id", String.valueOf(nextId++));
            }
            rows(table).add(row);
            return row;
        }

        public synchronized Map<String, Object> byId(String table, String id) {
            return first(table, "id", id);
        }

        public synchronized Map<String, Object> first(String table, String key, Object value) {
            for (Map<String, Object> r : rows(table)) {
                if (value != null && value.equals(r.get(key))) {
                    return r;
                }
            }
            return null;
        }

        /** The rows whose key has the value. */
        public synchronized List<Map<String, Object>> where(String table, String key, Object value) {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : rows(table)) {
                if (value != null && value.equals(r.get(key))) {
                    l.add(r);
                }
            }
            return l;
        }

        /** Reads sections "[table] col col ..." followed by tab-separated rows. */
        void load(InputStream in) {
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String table = null;
                String[] cols = null;
                String line;
                while ((line = r.readLine()) != null) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    if (line.startsWith("[")) {
                        table = line.substring(1, line.indexOf(']'));
                        cols = line.substring(line.indexOf(']') + 1).trim().split("\\s+");
                        continue;
                    }
                    String[] v = line.split("\t", -1);
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    for (int i = 0; i < cols.length; i++) {
                        row.put(cols[i], i < v.length ? v[i] : "");
                    }
                    rows(table).add(row);
                }
                r.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A copy of a row with just these keys (missing ones as ""). */
    public static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            Object v = row.get(k);
            m.put(k, v == null ? "" : v);
        }
        return m;
    }

    /** Now, as the screens parse times. */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }

    public static String str(Object v, String dflt) {
        return v == null || "".equals(v) ? dflt : String.valueOf(v);
    }

    /** A stored file key as the address the app loads it from; full addresses stay as they are. */
    public static String url(Object key) {
        String k = str(key);
        return k.isEmpty() || k.contains("://") ? k : AccountApi.FILE_BASE + k;
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
