/*
 * Part of the stand-in for the app's backend (see EspServer): accounts (register, log in, tokens,
 * forgotten password, profile completion), the update check, upload tokens and the reference
 * data (areas, dictionaries, work types, skill levels, banks, texts).
 * Tables: member (id, mobile, password, nickName, realName, headImgUrl as a file URL, sex,
 * is_complete, confirmStatus, push_key, expired); reference: version, sys_desc (code, title, content).
 */
package esp;

import static esp.EspServer.map;
import static esp.EspServer.pick;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class AccountApi {
    private static final Random RANDOM = new Random();
    static final String[] AREA_KEYS = {"id", "parentId", "areaName", "areaInitial", "areaSpelling",
            "areaFullSpelling", "isHot", "levelNo"};
    /** Codes by purpose and mobile ("reg:138..."), picture codes by random key, opt tokens. */
    private static final Map<EspServer, Map<String, String>> CODES = new HashMap<EspServer, Map<String, String>>();
    /** Where the upload service's files are served (the app's HTTP_QI_NIU_BASE). */
    static final String FILE_BASE = "http://cdn-bucket.example/";

    private AccountApi() {
    }

    static Map<String, String> codes(EspServer s) {
        synchronized (CODES) {
            Map<String, String> m = CODES.get(s);
            if (m == null) {
                m = new ConcurrentHashMap<String, String>();
                CODES.put(s, m);
            }
            return m;
        }
    }

    /** Sends a 6-digit code to the mobile (into the outbox) and remembers it under purpose:mobile. */
    static void sendCode(EspServer s, String purpose, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes(s).put(purpose + ":" + mobile, code);
        s.outbox.add(new String[]{mobile, "验证码" + code + "，请勿告诉他人。"});
    }

    static void checkCode(Call c, String purpose, String mobile, String code) {
        String want = codes(c.server).get(purpose + ":" + mobile);
        if (want == null || !want.equals(code)) {
            throw Call.refuse("验证码错误");
        }
    }

    static Map<String, Object> member(Call c, String mobile) {
        return c.db.first("member", "mobile", mobile);
    }

    static void register(EspServer s) {
        s.route("register/getvalidcode.do", c -> {
            String mobile = c.required("mobile", "请输入手机号码");
            if (member(c, mobile) != null) {
                throw Call.refuse("该手机号已注册");
            }
            sendCode(c.server, "reg", mobile);
            return null;
        });
        s.route("member/register.do", c -> {
            String mobile = c.required("mobile", "请输入手机号码");
            if (member(c, mobile) != null) {
                throw Call.refuse("该手机号已注册");
            }
            String password = c.required("password", "请输入密码");
            if (password.length() < 6 || password.length() > 12) {
                throw Call.refuse("请输入6到12位的密码");
            }
            checkCode(c, "reg", mobile, c.param("valid_code"));
            codes(c.server).remove("reg:" + mobile);
            Map<String, Object> m = c.db.insert("member", map("mobile", mobile,
                    "password", password, "is_complete", "2", "confirmStatus", "0",
                    "nickName", "", "headImgUrl", "", "sex", "1", "realName", ""));
            m.put("push_key", "push_" + m.get("id"));
            Map<String, Object> d = c.server.issueTokens((String) m.get("id"));
            d.put("is_complete", "2");
            d.put("member_id", m.get("id"));
            d.put("push_key", m.get("push_key"));
            return d;
        });
        s.route("register/getprotocol.do", c -> map("protocol", pick(text(c, "REGISTER_PROTOCOL"), "title", "content")));
        s.route("bids/getbid_service.do", c -> pick(text(c, c.required("sys_desc_code", "缺少sys_desc_code")), "content"));
        s.route("member/login.do", c -> {
            Map<String, Object> m = member(c, c.param("user_name"));
            if (m == null || !m.get("password").equals(c.param("password"))) {
                throw Call.refuse("手机号或密码错误");
            }
            if ("1".equals(m.get("expired"))) {
                throw new EspServer.Refusal(402, "帐号已过期，请重新登录");
            }
            Map<String, Object> d = c.server.issueTokens((String) m.get("id"));
            d.put("confirmStatus", m.get("confirmStatus"));
            d.put("member_id", m.get("id"));
            d.put("member_name", m.get("nickName"));
            d.put("headImageUrl", m.get("headImgUrl"));
            d.put("is_complete", m.get("is_complete"));
            d.put("sumMsgCount", "0");
            d.put("push_key", m.get("push_key"));
            return d;
        });
        s.route("refresh/token.do", c -> {
            String id = c.server.takeRefreshToken(c.param("refresh_token"));
            if (id == null) {
                throw new EspServer.Refusal(403, "登录信息无效，请重新登录");
            }
            return c.server.issueTokens(id);
        });
        s.route("member/logout.do", c -> {
            c.member();
            c.server.dropTokens(c.param("access_token"));
            return null;
        });
        s.route("member/completeinfo.do", c -> {
            Map<String, Object> m = c.member();
            String head = c.required("head_img_url", "请选择头像");
            m.put("nickName", c.required("nick_name", "请输入昵称"));
            m.put("headImgUrl", head.startsWith("http") ? head : FILE_BASE + head);
            m.put("sex", c.param("sex"));
            m.put("is_complete", "1");
            return map("headImageUrl", m.get("headImgUrl"), "member_name", m.get("nickName"), "is_complete", "1");
        });
        s.route("resetpwd/checkcode.do", c -> {
            String mobile = c.required("mobile", "请输入注册的手机号码");
            String want = codes(c.server).remove("pic:" + c.param("random_key"));
            if (want == null || !want.equalsIgnoreCase(c.param("check_valid_code"))) {
                throw Call.refuse("图片验证码错误");
            }
            if (member(c, mobile) == null) {
                throw Call.refuse("该手机号未注册");
            }
            return map("opt_token", optToken(c, "send", mobile));
        });
        s.route("resetpwd/sendvalidcode.do", c -> {
            sendCode(c.server, "reset", mobileOf(c, "send"));
            return null;
        });
        s.route("resetpwd/checkvalidcode.do", c -> {
            String mobile = c.required("mobile", "请输入手机号码");
            checkCode(c, "reset", mobile, c.param("valid_code"));
            codes(c.server).remove("reset:" + mobile);
            return map("opt_token", optToken(c, "set", mobile));
        });
        s.route("resetpwd/setting.do", c -> {
            String mobile = mobileOf(c, "set");
            String password = c.required("password", "请输入密码");
            codes(c.server).remove("opt:set:" + c.param("opt_token"));
            member(c, mobile).put("password", password);
            return null;
        });
        s.route("version/last_version.do", c -> {
            Map<String, Object> v = null;
            for (Map<String, Object> r : c.db.rows("version")) {
                if (v == null || Call.toInt((String) r.get("versionCode"), 0) > Call.toInt((String) v.get("versionCode"), 0)) {
                    v = r;
                }
            }
            return map("url", v.get("url"), "version", pick(v, "versionCode", "versionName", "levelType"));
        });
        s.route("qiniu/get_uploadtoken.do", c -> {
            c.member();
            // The upload SDK reads the token as access key, signature and a URL-safe Base64 policy.
            String policy = "{\"scope\":\"djw\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            // In this stub, the middle part is a random UUID without dashes. Tokens of this form
            // from the upload service carry an HMAC-SHA1 of the encoded policy under a secret key,
            // so this token passes only where nothing checks that signature.
            String token = "djw:" + UUID.randomUUID().toString().replace("-", "") + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            codes(c.server).put("upload:" + token, "1");
            return map("upload_token", token);
        });
        s.route("common/load_allprovinces.do", c -> map("provinces", areas(c, "0")));
        s.route("common/load_subareas.do", c -> map("areas", areas(c, c.required("area_id", "请选择地区"))));
        s.route("common/load_hotcities.do", c -> {
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> a : c.db.where("area", "isHot", "1")) {
                l.add(pick(a, AREA_KEYS));
            }
            return map("cities", l);
        });
        s.route("common/get_area.do", c -> {
            Map<String, Object> a = c.db.first("area", "areaName", c.param("area_name"));
            if (a == null) {
                throw Call.refuse("没有该地区");
            }
            return map("area", pick(a, AREA_KEYS));
        });
        s.route("dictionary/query.do", c -> {
            String group = c.required("group_code", "缺少group_code");
            List<Object> items = new ArrayList<Object>();
            String name = "";
            for (Map<String, Object> d : c.db.where("dictionary", "group_code", group)) {
                items.add(pick(d, "id", "code", "name"));
                name = (String) d.get("group_name");
            }
            return map("group_name", name, "items", items);
        });
        s.route("member/getParentworkType.do", c -> map("ParentworkTypelist", workTypes(c, "0")));
        s.route("member/getworkType.do", c -> map("workTypelist", workTypes(c, c.required("parentId", "请选择工种"))));
        s.route("member/getskillLv.do", c -> {
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> r : c.db.rows("skill_level")) {
                l.add(pick(r, "id", "name", "icon"));
            }
            return map("skillLvs", l);
        });
        s.route("base/get_banklist.do", c -> {
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> r : c.db.rows("bank")) {
                l.add(pick(r, "bankId", "bankName", "bankCode", "icon"));
            }
            return map("bank_list", l);
        });
    }

    /** A token for the next step (stage "send": ask for the SMS code; "set": set the password). */
    private static String optToken(Call c, String stage, String mobile) {
        String t = "opt_" + UUID.randomUUID().toString().replace("-", "");
        codes(c.server).put("opt:" + stage + ":" + t, mobile);
        return t;
    }

    private static String mobileOf(Call c, String stage) {
        String mobile = codes(c.server).get("opt:" + stage + ":" + c.param("opt_token"));
        if (mobile == null) {
            throw Call.refuse("操作已过期，请重新验证");
        }
        return mobile;
    }

    private static Map<String, Object> text(Call c, String code) {
        Map<String, Object> t = c.db.first("sys_desc", "code", code);
        if (t == null) {
            throw Call.refuse("没有该说明");
        }
        return t;
    }

    static List<Object> areas(Call c, String parentId) {
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> a : c.db.where("area", "parentId", parentId)) {
            l.add(pick(a, AREA_KEYS));
        }
        return l;
    }

    static List<Object> workTypes(Call c, String parentId) {
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> w : c.db.where("work_type", "parentId", parentId)) {
            l.add(pick(w, "parentId", "name", "id"));
        }
        return l;
    }

    // ---- picture codes ---------------------------------------------------------------------------

    /** 3x5 digit shapes, one row of bits per line. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /** The 4-digit picture code of the random key (made on first use), as a PNG showing it. */
    static byte[] pictureCode(EspServer s, String randomKey) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        String had = codes(s).putIfAbsent("pic:" + randomKey, code);
        code = had == null ? code : had;
        int scale = 6, w = (4 * 4 + 1) * scale, h = 7 * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int cx = x / scale - 1, cy = y / scale - 1;
                boolean ink = cy >= 0 && cy < 5 && cx >= 0 && cx % 4 < 3
                        && (DIGITS[code.charAt(cx / 4) - '0'][cy] >> (2 - cx % 4) & 1) == 1;
                raw.write(ink ? 0x20 : 0xF0);
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 0, 0, 0, 0});
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream d = new DeflaterOutputStream(z);
            d.write(raw.toByteArray());
            d.close();
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
    }

    /** The code a picture shows, as a person reading it would type it. */
    public static String pictureCodeText(EspServer s, String randomKey) {
        return codes(s).get("pic:" + randomKey);
    }
}
