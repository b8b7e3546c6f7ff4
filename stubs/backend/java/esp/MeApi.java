/*
 * Part of the stand-in for the app's backend (see EspServer): the Me tab (dashboard, profile, password, phone, real-name check, settings, skills, collections, member pages).
 * Tables: member rows get the profile fields memDesc, birthYear, startWorkYear, nativeCityId,
 * localPlaceId (area ids), isWorking ("1"/"2"), isVip, and from the real-name check obverseImg,
 * reverseImg, inviteCode, idcard, certName, certSex, nationId, idStartDate, idExpiresDate.
 * skill: id, memberId, workId, skillLvId, status ("1" passed, "3" under review), createTime.
 * suggestion: id, memberId, title, content, createTime.
 * favorite: id, memberId, kind ("article"/"post"), targetId, createTime; favorite_type (reference).
 * Read: friend, project, post, comment, praise, theme, article, article_type, team, team_member, push, grade.
 */
package esp;

import static esp.EspServer.map;
import static esp.EspServer.now;
import static esp.EspServer.str;
import static esp.EspServer.url;
import static esp.EspServer.pick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers the Me routes on EspServer. Each route works on the row from c.member() or on rows of
 * c.db, changing them in place, and ends by returning a map or by throwing what Call.done or
 * Call.refuse builds. card builds the dashboard and the member page alike. A mobile rebind must go
 * in order through the shared AccountApi code map: send_oldsmscode, then check_smsvalidcode, which
 * stores an opt_token under a "rebind:" key. Next, send_newsmscode needs that token and records a
 * "newfor:" entry, which update_mobile then requires along with the new code.
 */
final class MeApi {
    private MeApi() {
    }

    static void register(EspServer s) {
        s.route("member/mypage.do", c -> {
            Map<String, Object> m = c.member();
            String id = (String) m.get("id");
            Map<String, Object> d = card(c, m);
            d.put("firend_count", String.valueOf(c.db.where("friend", "memberId", id).size()));
            d.put("pub_matter_count", String.valueOf(c.db.where("bid", "memberId", id).size()));
            d.put("resp_matter_count", String.valueOf(c.db.where("apply", "memberId", id).size()));
            d.put("sign_matter_count", String.valueOf(c.db.where("contract", "demandMemberId", id).size()
                    + c.db.where("contract", "supplyMemberId", id).size()));
            d.put("applyNotifyCount", String.valueOf(unread(c, id, "BID_TO_APPLY", "BID_AGREE_SIGIN")));
            d.put("offerNotifyCount", String.valueOf(unread(c, id, "BID_TO_SIGIN", "BID_TO_INVITE")));
            return d;
        });
        s.route("member/worksetting.do", c -> {
            Map<String, Object> m = c.member();
            m.put("isWorking", "1".equals(m.get("isWorking")) ? "2" : "1");
            throw Call.done("1".equals(m.get("isWorking")) ? "已设为工作中" : "已设为空闲");
        });
        s.route("member/personalinfo.do", c -> {
            Map<String, Object> m = c.member();
            Map<String, Object> city = c.db.byId("area", str(m.get("nativeCityId")));
            return map("nick_name", str(m.get("nickName")), "mem_desc", str(m.get("memDesc")),
                    "head_image_url", url(m.get("headImgUrl")), "sex", str(m.get("sex")), "mobile", m.get("mobile"),
                    "native_city_id", str(m.get("nativeCityId")), "birth_year", str(m.get("birthYear")),
                    "start_work_year", str(m.get("startWorkYear")), "local_place_id", str(m.get("localPlaceId")),
                    "native_place_name", city == null ? "" : areaName(c, city.get("parentId")),
                    "native_city_name", areaName(c, m.get("nativeCityId")),
                    "local_place_name", areaName(c, m.get("localPlaceId")));
        });
        s.route("member/save_personalinfo.do", c -> {
            Map<String, Object> m = c.member();
            String nick = c.required("nick_name", "昵称不能为空");
            String birth = c.required("birth_year", "出生年份不能为空");
            String work = c.required("start_work_year", "开始工作年份不能为空");
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int b = Call.toInt(birth, -1);
            int w = Call.toInt(work, -1);
            if (b < 1900 || b > year || w < b || w > year) {
                throw Call.refuse("年份不正确");
            }
            String nativeCity = c.required("native_city_id", "籍贯不能为空");
            String local = c.required("local_place_id", "当前城市不能为空");
            if (c.db.byId("area", nativeCity) == null || c.db.byId("area", local) == null) {
                throw Call.refuse("没有该地区");
            }
            boolean certified = "1".equals(m.get("confirmStatus"));
            String head = c.param("head_image_url");
            if (!head.isEmpty()) {
                if (!c.server.files.containsKey(head)) {
                    throw Call.refuse("头像上传失败");
                }
                m.put("headImgUrl", AccountApi.FILE_BASE + head);
            }
            m.put("nickName", nick);
            m.put("memDesc", c.param("mem_desc"));
            if (!certified) {
                m.put("sex", "2".equals(c.param("sex")) ? "2" : "1");
                m.put("nativeCityId", nativeCity);
                m.put("birthYear", birth);
            }
            m.put("startWorkYear", work);
            m.put("localPlaceId", local);
            throw Call.done("保存成功");
        });
        s.route("member/updatepwd.do", c -> {
            Map<String, Object> m = c.member();
            if (!c.param("old_pwd").equals(m.get("password"))) {
                throw Call.refuse("当前密码错误");
            }
            String pwd = c.param("new_pwd");
            if (pwd.length() < 6 || pwd.length() > 12) {
                throw Call.refuse("请输入6至12位密码");
            }
            m.put("password", pwd);
            throw Call.done("密码修改成功，请重新登录");
        });
        s.route("member/send_oldsmscode.do", c -> {
            Map<String, Object> m = c.member();
            String mobile = c.required("mobile", "手机号码不能为空");
            if (!mobile.equals(m.get("mobile"))) {
                throw Call.refuse("该手机号不是您绑定的手机号");
            }
            AccountApi.sendCode(c.server, "old", mobile);
            return null;
        });
        s.route("member/check_smsvalidcode.do", c -> {
            Map<String, Object> m = c.member();
            String mobile = c.required("mobile", "手机号码不能为空");
            if (!mobile.equals(m.get("mobile"))) {
                throw Call.refuse("该手机号不是您绑定的手机号");
            }
            AccountApi.checkCode(c, "old", mobile, c.param("valid_code"));
            AccountApi.codes(c.server).remove("old:" + mobile);
            String t = "opt_" + UUID.randomUUID().toString().replace("-", "");
            AccountApi.codes(c.server).put("rebind:" + t, (String) m.get("id"));
            return map("opt_token", t);
        });
        s.route("member/send_newsmscode.do", c -> {
            String id = c.memberId();
            if (!id.equals(AccountApi.codes(c.server).get("rebind:" + c.param("opt_token")))) {
                throw Call.refuse("请先验证原手机号");
            }
            String mobile = newMobile(c);
            AccountApi.sendCode(c.server, "new", mobile);
            AccountApi.codes(c.server).put("newfor:" + mobile, id);
            return null;
        });
        s.route("member/update_mobile.do", c -> {
            Map<String, Object> m = c.member();
            String mobile = newMobile(c);
            if (!m.get("id").equals(AccountApi.codes(c.server).get("newfor:" + mobile))) {
                throw Call.refuse("请先获取验证码");
            }
            AccountApi.checkCode(c, "new", mobile, c.param("valid_code"));
            AccountApi.codes(c.server).remove("new:" + mobile);
            AccountApi.codes(c.server).remove("newfor:" + mobile);
            m.put("mobile", mobile);
            throw Call.done("手机号码修改成功，请重新登录");
        });
        s.route("member/certapply.do", c -> {
            Map<String, Object> m = c.member();
            String status = confirm(m);
            if (status.equals("1") || status.equals("3")) {
                throw Call.refuse("1".equals(status) ? "您已通过实名认证" : "您的实名认证正在审核中");
            }
            String obverse = c.param("obverse_img_url");
            String reverse = c.param("reverse_img_url");
            if (!c.server.files.containsKey(obverse) || !c.server.files.containsKey(reverse)) {
                throw Call.refuse("请上传身份证正反面照片");
            }
            m.put("obverseImg", obverse);
            m.put("reverseImg", reverse);
            m.put("inviteCode", c.param("invite_code"));
            m.put("confirmStatus", "3");
            EspServer.Refusal done = Call.done("提交成功，请耐心等待审核");
            done.top.put("confirmStatus", "3");
            throw done;
        });
        s.route("member/reset_certapply.do", c -> {
            Map<String, Object> m = c.member();
            if ("4".equals(m.get("confirmStatus"))) {
                m.put("confirmStatus", "2");
            }
            return null;
        });
        s.route("member/fastapprove.do", c -> {
            Map<String, Object> m = c.member();
            if ("1".equals(confirm(m))) {
                throw Call.refuse("您已通过实名认证");
            }
            String name = c.required("real_name", "真实姓名不能为空");
            String idcard = c.required("idcard", "身份证号不能为空").toUpperCase();
            if (!idcardValid(idcard)) {
                throw Call.refuse("身份证号码不正确");
            }
            Map<String, Object> nation = c.db.byId("dictionary", c.param("nation_id"));
            if (nation == null || !"nation".equals(nation.get("group_code"))) {
                throw Call.refuse("民族不能为空");
            }
            String start = c.required("start_date", "请选择身份证开始时间");
            String end = c.required("expires_date", "请选择身份证截止时间");
            if (day(start) > System.currentTimeMillis() || day(end) < day(start)) {
                throw Call.refuse("身份证有效期不正确");
            }
            m.put("certName", name);
            m.put("idcard", idcard);
            m.put("certSex", "2".equals(c.param("sex")) ? "2" : "1");
            m.put("nationId", nation.get("id"));
            m.put("idStartDate", start);
            m.put("idExpiresDate", end);
            m.put("confirmStatus", "3");
            return null;
        });
        s.route("member/getAbout.do", c -> {
            c.member();
            return map("about", map("phone", text(c, "phone"), "serviceItem", text(c, "serviceItem"),
                    "fileControlId", text(c, "logo")));
        });
        s.route("member/addSuggesTion.do", c -> {
            String content = c.required("content", "意见反馈内容不能为空").replace("%25", "%");
            c.db.insert("suggestion", map("memberId", c.memberId(), "title", c.param("title"),
                    "content", content, "createTime", now()));
            return map("flat", "true");
        });
        s.route("member/getskill.do", c -> {
            String id = c.param("member_id").isEmpty() ? c.memberId() : c.param("member_id");
            c.member();
            return map("skillLvContent", text(c, "skillLvContent"), "skillvos", skills(c, id));
        });
        s.route("member/addSkill.do", c -> {
            String id = c.memberId();
            Map<String, Object> lv = c.db.byId("skill_level", c.param("levelId"));
            Map<String, Object> work = c.db.first("work_type", "id", c.param("workTypeId"));
            if (work == null || "0".equals(work.get("parentId"))) {
                throw Call.refuse("请选择工种");
            }
            if (lv == null) {
                throw Call.refuse("请选择技能等级");
            }
            for (Map<String, Object> k : c.db.where("skill", "memberId", id)) {
                if (work.get("id").equals(k.get("workId"))) {
                    throw Call.refuse("该工种的技能已添加");
                }
            }
            boolean review = "高级".equals(lv.get("name")) || "专家".equals(lv.get("name"));
            c.db.insert("skill", map("memberId", id, "workId", work.get("id"), "skillLvId", lv.get("id"),
                    "status", review ? "3" : "1", "createTime", now()));
            throw Call.done(review ? "添加成功，等待审核" : "添加成功");
        });
        s.route("member/deleteSkill.do", c -> {
            Map<String, Object> k = c.db.byId("skill", c.param("skillId"));
            if (k == null || !k.get("memberId").equals(c.memberId())) {
                throw Call.refuse("该技能不存在");
            }
            c.db.rows("skill").remove(k);
            throw Call.done("删除成功");
        });
        s.route("member/getFavoriteType.do", c -> {
            String id = c.memberId();
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> t : c.db.rows("favorite_type")) {
                Map<String, Object> r = pick(t, "name", "id", "code");
                r.put("createTime", "");
                r.put("sum", String.valueOf(favorites(c, id, (String) t.get("code")).size()));
                r.put("createUserId", "");
                l.add(r);
            }
            return map("favoriteTypeList", l);
        });
        s.route("member/getFavorite.do", c -> {
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> f : c.page(favorites(c, c.memberId(), "article"))) {
                Map<String, Object> a = c.db.byId("article", str(f.get("targetId")));
                boolean gone = a == null;
                Map<String, Object> r = map("id", f.get("id"), "articleId", f.get("targetId"),
                        "favoriteTypeId", typeId(c, "article"), "is_collection", "1", "isdelete", gone ? "1" : "2");
                a = a == null ? new LinkedHashMap<String, Object>() : a;
                Map<String, Object> type = c.db.byId("article_type", str(a.get("typeId")));
                r.put("url", "");
                r.put("icon", url(a.get("icon")));
                r.put("title", str(a.get("articleTitle")));
                r.put("typeName", type == null ? "" : str(type.get("title")));
                r.put("favorites", "");
                r.put("createTime", millis(a.isEmpty() ? f.get("createTime") : a.get("createTime")));
                r.put("memberName", str(a.get("articleAuthor")));
                r.put("favoriteDesc", str(a.get("summary")));
                r.put("articleFrom", str(a.get("articleFrom")));
                l.add(r);
            }
            return map("favorites", l);
        });
        s.route("member/getFavoritePost.do", c -> {
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> f : c.page(favorites(c, c.memberId(), "post"))) {
                Map<String, Object> p = c.db.byId("post", str(f.get("targetId")));
                boolean gone = p == null || "1".equals(p.get("isDelete"));
                p = p == null ? map("id", f.get("targetId")) : p;
                Map<String, Object> author = c.db.byId("member", str(p.get("memberId")));
                Map<String, Object> theme = c.db.byId("theme", str(p.get("themeId")));
                List<Object> photos = new ArrayList<Object>();
                if (p.get("photos") instanceof List) {
                    for (Object key : (List<?>) p.get("photos")) {
                        photos.add(map("fileUrl", url(key)));
                    }
                }
                Map<String, Object> vo = map("id", p.get("id"), "themeName", theme == null ? "" : theme.get("themeName"),
                        "title", str(p.get("title")), "themeId", str(p.get("themeId")),
                        "replySum", String.valueOf(c.db.where("comment", "postId", p.get("id")).size()),
                        "memberId", str(p.get("memberId")),
                        "praiseSum", String.valueOf(c.db.where("praise", "postId", p.get("id")).size()),
                        "content", str(p.get("content")), "memberName", author == null ? "" : str(author.get("nickName")),
                        "headImgUrl", author == null ? "" : url(author.get("headImgUrl")),
                        "collectCount", String.valueOf(c.db.where("favorite", "targetId", p.get("id")).size()),
                        "photos", photos, "creatTime", millis(p.get("creatTime")));
                l.add(map("id", f.get("id"), "isdelete", gone ? "1" : "0", "createTime", millis(p.get("creatTime")),
                        "postVO", vo));
            }
            return map("favoriteList", l);
        });
        s.route("member/deleteFavorite.do", c -> {
            String id = c.memberId();
            Map<String, Object> type = c.db.byId("favorite_type", c.param("typeid"));
            if (type == null) {
                throw Call.refuse("收藏类型不存在");
            }
            List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
            for (String f : c.param("ids").replaceAll("[\\[\\]\\s]", "").split(",")) {
                Map<String, Object> row = c.db.byId("favorite", f);
                if (row == null || !id.equals(row.get("memberId")) || !type.get("code").equals(row.get("kind"))) {
                    throw Call.refuse("请选择要删除的收藏");
                }
                gone.add(row);
            }
            c.db.rows("favorite").removeAll(gone);
            return map("flat", "true");
        });
        s.route("member/viewpageinfo.do", c -> {
            String viewer = c.param("access_token").isEmpty() ? "" : c.memberId();
            Map<String, Object> m = c.db.byId("member", c.param("member_id"));
            if (m == null) {
                throw Call.refuse("该用户不存在");
            }
            String id = (String) m.get("id");
            boolean friend = isFriend(c, viewer, id);
            boolean current = id.equals(viewer);
            Map<String, Object> d = card(c, m);
            Map<String, Object> city = c.db.byId("area", str(m.get("nativeCityId")));
            d.put("native_city_name", areaName(c, m.get("nativeCityId")));
            d.put("native_place_name", city == null ? "" : areaName(c, city.get("parentId")));
            d.put("local_place_name", areaName(c, m.get("localPlaceId")));
            int year = Calendar.getInstance().get(Calendar.YEAR);
            d.put("age", m.get("birthYear") == null ? "" : String.valueOf(year - Call.toInt(str(m.get("birthYear")), year)));
            d.put("work_len", m.get("startWorkYear") == null ? ""
                    : (year - Call.toInt(str(m.get("startWorkYear")), year)) + "年");
            d.put("is_friend", friend ? "1" : "2");
            int same = 0;
            for (Map<String, Object> f : c.db.where("friend", "memberId", id)) {
                if (!viewer.isEmpty() && isFriend(c, viewer, (String) f.get("friendId"))) {
                    same++;
                }
            }
            d.put("same_friend_count", String.valueOf(same));
            int teams = 0;
            for (Map<String, Object> t : c.db.rows("team")) {
                boolean in = id.equals(t.get("memberId"));
                for (Map<String, Object> tm : c.db.where("team_member", "teamId", t.get("id"))) {
                    in |= id.equals(tm.get("memberId"));
                }
                teams += in && !"1".equals(t.get("isDelete")) ? 1 : 0;
            }
            d.put("teamCount", String.valueOf(teams));
            int projects = 0;
            for (Map<String, Object> p : c.db.where("project", "memberId", id)) {
                if (!"1".equals(p.get("isDelete"))) {
                    projects++;
                }
            }
            d.put("projectCount", String.valueOf(projects));
            if (!friend && !current && !"1".equals(c.param("is_recruit"))) {
                d.put("mobile", "");
            }
            d.put("isCurrent", current ? "1" : "2");
            return d;
        });
    }


    /** What the dashboard and a member's page share. */
    private static Map<String, Object> card(Call c, Map<String, Object> m) {
        String id = (String) m.get("id");
        String status = confirm(m);
        int posts = 0;
        for (Map<String, Object> p : c.db.where("post", "memberId", id)) {
            if (!"1".equals(p.get("isDelete"))) {
                posts++;
            }
        }
        Map<String, Object> d = map("mobile", m.get("mobile"), "real_name", "1".equals(status) ? str(m.get("realName")) : "",
                "sex", str(m.get("sex")), "nick_name", str(m.get("nickName")), "confirm_status", status,
                "mem_desc", str(m.get("memDesc")), "head_img_url", url(m.get("headImgUrl")),
                "send_post_count", String.valueOf(posts), "is_working", "1".equals(m.get("isWorking")) ? "1" : "2",
                "isVip", "1".equals(m.get("isVip")) ? "1" : "2");
        List<Object> skills = new ArrayList<Object>();
        for (Map<String, Object> k : skills(c, id)) {
            skills.add(pick(k, "id", "workId", "workName", "skillLvId", "skillLvName", "icon", "status"));
        }
        d.put("skills", skills);
        Map<String, double[]> grades = new LinkedHashMap<String, double[]>();
        for (Map<String, Object> g : c.db.where("grade", "memberId", id)) {
            double[] sum = grades.get(str(g.get("gradeItemName")));
            if (sum == null) {
                sum = new double[2];
                grades.put(str(g.get("gradeItemName")), sum);
            }
            sum[0] += Double.parseDouble(str(g.get("score")));
            sum[1]++;
        }
        List<Object> gl = new ArrayList<Object>();
        for (Map.Entry<String, double[]> e : grades.entrySet()) {
            gl.add(map("gradeItemName", e.getKey(), "avgGrade", String.format("%.1f", e.getValue()[0] / e.getValue()[1]),
                    "sumGrade", "5"));
        }
        d.put("grades", gl);
        return d;
    }

    /** The real-name state as the app reads it: "1" passed, "2" not applied, "3" in review, "4" refused. */
    static String confirm(Map<String, Object> m) {
        String s = str(m.get("confirmStatus"));
        return s.equals("1") || s.equals("3") || s.equals("4") ? s : "2";
    }

    private static List<Map<String, Object>> skills(Call c, String memberId) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> k : c.db.where("skill", "memberId", memberId)) {
            Map<String, Object> work = c.db.byId("work_type", (String) k.get("workId"));
            Map<String, Object> lv = c.db.byId("skill_level", (String) k.get("skillLvId"));
            l.add(map("id", k.get("id"), "memberId", memberId, "workId", k.get("workId"), "workName", work.get("name"),
                    "skillLvId", k.get("skillLvId"), "skillLvName", lv.get("name"), "icon", str(lv.get("icon")),
                    "createTims", k.get("createTime"), "status", k.get("status")));
        }
        return l;
    }

    /** The member's favorites of a kind, newest first. */
    private static List<Map<String, Object>> favorites(Call c, String memberId, String kind) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : c.db.where("favorite", "memberId", memberId)) {
            if (kind.equals(f.get("kind"))) {
                l.add(f);
            }
        }
        Collections.reverse(l);
        return l;
    }

    private static String typeId(Call c, String kind) {
        return (String) c.db.first("favorite_type", "code", kind).get("id");
    }

    /** The member's pushes of these types not yet acted on: applies to his recruitments, offers and invites to him. */
    private static int unread(Call c, String memberId, String... types) {
        int n = 0;
        for (Map<String, Object> p : c.db.where("push", "memberId", memberId)) {
            if (java.util.Arrays.asList(types).contains(p.get("type")) && !"2".equals(p.get("status"))) {
                n++;
            }
        }
        return n;
    }

    private static boolean isFriend(Call c, String a, String b) {
        for (Map<String, Object> f : c.db.where("friend", "memberId", a)) {
            if (b.equals(f.get("friendId"))) {
                return true;
            }
        }
        return false;
    }

    /** The new mobile of a rebinding: 11 digits and not bound to anyone. */
    private static String newMobile(Call c) {
        String mobile = c.required("mobile", "手机号码不能为空");
        if (!mobile.matches("1\\d{10}")) {
            throw Call.refuse("手机号码格式不正确");
        }
        if (AccountApi.member(c, mobile) != null) {
            throw Call.refuse("该手机号已注册");
        }
        return mobile;
    }

    /** An 18-character ID number with a valid birth date and check character. */
    static boolean idcardValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            f.parse(id.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static long day(String date) {
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(date).getTime();
        } catch (ParseException e) {
            throw Call.refuse("日期格式不正确");
        }
    }

    /** A time as the lists show it: epoch milliseconds (rows may keep "yyyy-MM-dd HH:mm:ss"). */
    private static String millis(Object t) {
        String s = str(t);
        if (s.isEmpty() || s.matches("\\d+")) {
            return s;
        }
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime());
        } catch (ParseException e) {
            return "";
        }
    }


    private static String areaName(Call c, Object id) {
        Map<String, Object> a = c.db.byId("area", str(id));
        return a == null ? "" : (String) a.get("areaName");
    }

    private static String text(Call c, String key) {
        Map<String, Object> t = c.db.first("me_text", "key", key);
        return t == null ? "" : (String) t.get("value");
    }

}
