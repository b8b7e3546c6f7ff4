/*
 * Part of the stand-in for the app's backend (see EspServer): one request's params and the
 * helpers the endpoints share.
 */
package esp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Call {
    public final EspServer server;
    public final EspServer.Db db;
    public final String host;
    public final Map<String, String> params;

    Call(EspServer server, String host, Map<String, String> params) {
        this.server = server;
        this.db = server.db;
        this.host = host;
        this.params = params;
    }

    /** The param, or "" when missing or sent as the text "null". */
    public String param(String name) {
        String v = params.get(name);
        return v == null || v.equals("null") ? "" : v;
    }

    /** The param; refuses the call with msg when it is empty. */
    public String required(String name, String msg) {
        String v = param(name);
        if (v.isEmpty()) {
            throw new EspServer.Refusal(0, msg);
        }
        return v;
    }

    /** The member the access_token belongs to (401, 402 or 403 otherwise). */
    public Map<String, Object> member() {
        return server.memberOf(param("access_token"));
    }

    public String memberId() {
        return (String) member().get("id");
    }

    /** The rows of the page that "page" (from 1) and "pageSize" (default 10) ask for. */
    public <T> List<T> page(List<T> rows) {
        int page = Math.max(1, toInt(param("page"), 1));
        int size = Math.max(1, toInt(param("pageSize"), 10));
        int from = Math.min(rows.size(), (page - 1) * size);
        return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    public static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    public static EspServer.Refusal refuse(String msg) {
        return new EspServer.Refusal(0, msg);
    }

    /** Ends a call that succeeded with the message the screen shows (code 1, no datas). */
    public static EspServer.Refusal done(String msg) {
        return new EspServer.Refusal(1, msg);
    }
}
