/*
 * Part of the stand-in for the app's backend (see EspServer): the Contacts tab (friends, groups, network).
 * Tables: friend (memberId, friendId, createTime; one row per direction); friend_apply (id, memberId the applicant,
 * acceptMemberId, applyReason, status "1" waiting / "2" agreed, createTime), each announced to the receiver by a push
 * row (module SNS, type ADD_FRIEND_APPLY, bizId = the apply id, content = the reason, status "1");
 * chat_group (id, thirdGroupId the IM group id, groupName, masterId, createTime); group_member (groupId, memberId,
 * isReceive "1" receive / "2" mute, createTime); address_book (memberId the owner, bookName, mobile).
 * Profile fields read from member rows (MeApi's): memDesc, isVip, nativeCityId, localPlaceId.
 * First-degree contacts: one's friends and the members in one's uploaded address book; second-degree: theirs.
 */
package esp;

import static esp.EspServer.map;
import static esp.EspServer.now;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ContactApi {
    /** Where uploaded files are served, without the closing "/". */
    private static final String FILES = AccountApi.FILE_BASE.substring(0, AccountApi.FILE_BASE.length() - 1);
    /** Rows of a preview (once_list groups, a group's avatar and info grid). */
    private static final int PREVIEW = 3, GRID = 9;

    private ContactApi() {
    }

    static void register(EspServer s) {
        s.route("contact/query_myfriends.do", c -> {
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> f : friends(c.db, c.memberId())) {
                l.add(friendVO(f));
            }
            return map("friends", l);
        });
        s.route("contact/delfriend.do", c -> {
            String me = c.memberId(), other = c.required("target_member_id", "请选择好友");
            if (!isFriend(c.db, me, other)) {
                throw Call.refuse("你们还不是好友");
            }
            c.db.rows("friend").removeIf(f -> me.equals(f.get("memberId")) && other.equals(f.get("friendId"))
                    || other.equals(f.get("memberId")) && me.equals(f.get("friendId")));
            return null;
        });
        s.route("contact/common_friends.do", c -> {
            String me = c.memberId(), other = c.required("member_id", "请选择成员");
            List<Map<String, Object>> common = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : friends(c.db, me)) {
                if (isFriend(c.db, other, (String) m.get("id"))) {
                    common.add(m);
                }
            }
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> m : c.page(common)) {
                Map<String, Object> vo = friendVO(m);
                vo.put("isVip", vip(m));
                vo.put("age", str(m, "birthYear").isEmpty() ? "" : String.valueOf(
                        java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - Call.toInt(str(m, "birthYear"), 0)));
                vo.put("nativeCityName", areaName(c.db, m.get("nativeCityId")));
                vo.put("localPlaceName", areaName(c.db, m.get("localPlaceId")));
                l.add(vo);
            }
            return map("friends", l);
        });
        s.route("contact/search_friends.do", c -> {
            c.member();
            Map<String, Object> m = c.db.first("member", "mobile", c.required("mobile", "请输入手机号码"));
            return m == null ? null : map("member", map("memberId", m.get("id"), "nickName", m.get("nickName"),
                    "memDesc", str(m, "memDesc"), "headImageUrl", head(m), "confirmStatus", m.get("confirmStatus"),
                    "isVip", vip(m)));
        });
        s.route("contact/addfriend.do", c -> {
            String me = c.memberId();
            Map<String, Object> to = c.db.byId("member", c.param("accept_member_id"));
            if (to == null) {
                throw Call.refuse("该用户不存在");
            }
            if (me.equals(to.get("id"))) {
                throw Call.refuse("不能添加自己为好友");
            }
            if (isFriend(c.db, me, (String) to.get("id"))) {
                throw Call.refuse("你们已经是好友了");
            }
            String reason = c.param("apply_reason");
            Map<String, Object> apply = null;
            for (Map<String, Object> a : c.db.where("friend_apply", "memberId", me)) {
                if (a.get("acceptMemberId").equals(to.get("id")) && "1".equals(a.get("status"))) {
                    apply = a;
                }
            }
            if (apply == null) {
                apply = c.db.insert("friend_apply", map("memberId", me, "acceptMemberId", to.get("id"), "status", "1"));
            }
            apply.put("applyReason", reason);
            apply.put("createTime", now());
            Map<String, Object> push = null;
            for (Map<String, Object> p : c.db.where("push", "bizId", apply.get("id"))) {
                push = "ADD_FRIEND_APPLY".equals(p.get("type")) ? p : push;
            }
            if (push == null) {
                push = c.db.insert("push", map("memberId", to.get("id"), "module", "SNS", "type", "ADD_FRIEND_APPLY",
                        "fromMemberId", me, "bizId", apply.get("id")));
            }
            push.put("content", reason);
            push.put("createTime", apply.get("createTime"));
            push.put("status", "1");
            return null;
        });

        s.route("contact/query_my_groups.do", c -> {
            String me = c.memberId();
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> gm : c.db.where("group_member", "memberId", me)) {
                mine.add(0, c.db.byId("chat_group", (String) gm.get("groupId")));
            }
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> g : c.page(mine)) {
                List<Object> heads = new ArrayList<Object>();
                for (Map<String, Object> m : members(c.db, g)) {
                    if (heads.size() < GRID) {
                        heads.add(file(m));
                    }
                }
                l.add(map("id", g.get("id"), "thirdGroupId", g.get("thirdGroupId"), "groupName", g.get("groupName"),
                        "headImgs", heads));
            }
            return map("serverUrl", FILES, "groups", l);
        });
        s.route("contact/create_group.do", c -> {
            Map<String, Object> me = c.member();
            List<String> ids = friendIds(c, (String) me.get("id"));
            if (ids.isEmpty()) {
                throw Call.refuse("请先选择联系人");
            }
            String name = c.param("group_name");
            if (name.isEmpty()) {
                StringBuilder sb = new StringBuilder((String) me.get("nickName"));
                for (String id : ids.subList(0, Math.min(2, ids.size()))) {
                    sb.append("、").append(c.db.byId("member", id).get("nickName"));
                }
                name = sb.toString();
            }
            Map<String, Object> g = c.db.insert("chat_group", map("groupName", name, "masterId", me.get("id"),
                    "createTime", now()));
            g.put("thirdGroupId", System.currentTimeMillis() + (String) g.get("id"));
            join(c.db, g, (String) me.get("id"));
            for (String id : ids) {
                join(c.db, g, id);
            }
            return map("groupVO", map("id", g.get("id"), "thirdGroupId", g.get("thirdGroupId"), "groupName", name));
        });
        s.route("contact/get_groupInfo.do", c -> {
            String me = c.memberId();
            Map<String, Object> g = group(c, me);
            List<Object> vos = new ArrayList<Object>();
            List<Map<String, Object>> members = members(c.db, g);
            for (Map<String, Object> m : members.subList(0, Math.min(GRID, members.size()))) {
                vos.add(map("memberId", m.get("id"), "realName", str(m, "realName"), "nickName", m.get("nickName"),
                        "isVip", vip(m), "confirmStatus", m.get("confirmStatus"),
                        "headImageUrl", FILES + "/" + file(m), "memDesc", str(m, "memDesc"),
                        "nickInitial", initial((String) m.get("nickName"))));
            }
            return map("group", map("id", g.get("id"), "groupName", g.get("groupName"),
                    "isMaster", me.equals(g.get("masterId")) ? "1" : "2",
                    "isReceive", membership(c.db, g, me).get("isReceive"),
                    "peopleNum", String.valueOf(members.size()), "memberVOs", vos));
        });
        s.route("contact/update_groupname.do", c -> {
            Map<String, Object> g = mastersGroup(c, "只有群主才能修改群名称");
            g.put("groupName", c.required("group_name", "请输入新的群昵称"));
            return null;
        });
        s.route("contact/group_msgsetting.do", c -> {
            String me = c.memberId();
            Map<String, Object> gm = membership(c.db, group(c, me), me);
            gm.put("isReceive", "1".equals(gm.get("isReceive")) ? "2" : "1");
            return map("isReceive", gm.get("isReceive"));
        });
        s.route("contact/dissolve_group.do", c -> {
            Map<String, Object> g = mastersGroup(c, "只有群主才能解散群");
            c.db.rows("group_member").removeAll(c.db.where("group_member", "groupId", g.get("id")));
            c.db.rows("chat_group").remove(g);
            return null;
        });
        s.route("contact/exit_group.do", c -> {
            String me = c.memberId();
            Map<String, Object> g = group(c, me);
            if (me.equals(g.get("masterId"))) {
                throw Call.refuse("群主不能退出群，请解散该群");
            }
            c.db.rows("group_member").remove(membership(c.db, g, me));
            return null;
        });
        s.route("contact/query_group_members.do", c -> {
            String me = c.memberId();
            Map<String, Object> g = group(c, me);
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> m : members(c.db, g)) {
                l.add(map("memberId", m.get("id"), "nickName", m.get("nickName"),
                        "nickInitial", initial((String) m.get("nickName")), "memDesc", str(m, "memDesc"),
                        "headImageUrl", head(m), "confirmStatus", m.get("confirmStatus"), "isVip", vip(m),
                        "isMaster", m.get("id").equals(g.get("masterId")) ? "1" : "2"));
            }
            return map("isMaster", me.equals(g.get("masterId")) ? "1" : "2", "members", l);
        });
        s.route("contact/del_group_members.do", c -> {
            Map<String, Object> g = mastersGroup(c, "只有群主才能删除群成员");
            List<String> ids = ids(c.param("memberIds"));
            ids.remove(g.get("masterId"));
            if (ids.isEmpty()) {
                throw Call.refuse("请选择成员");
            }
            for (String id : ids) {
                c.db.rows("group_member").remove(membership(c.db, g, id));
            }
            return null;
        });
        s.route("contact/query_friends_group.do", c -> {
            String me = c.memberId();
            Map<String, Object> g = group(c, me);
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> f : friends(c.db, me)) {
                if (membership(c.db, g, (String) f.get("id")) == null) {
                    l.add(friendVO(f));
                }
            }
            return map("friends", c.page(l));
        });
        s.route("contact/add_group_members.do", c -> {
            String me = c.memberId();
            Map<String, Object> g = group(c, me);
            List<String> ids = friendIds(c, me);
            if (ids.isEmpty()) {
                throw Call.refuse("请先选择联系人");
            }
            for (String id : ids) {
                if (membership(c.db, g, id) == null) {
                    join(c.db, g, id);
                }
            }
            return null;
        });

        s.route("network/stats.do", c -> {
            String me = c.memberId();
            return map("onceCount", String.valueOf(once(c.db, me).size()),
                    "bidsCount", String.valueOf(second(c.db, me).size()));
        });
        s.route("network/once_list.do", c -> {
            String me = c.memberId();
            List<Object> members = new ArrayList<Object>();
            for (String id : once(c.db, me)) {
                if (members.size() < PREVIEW) {
                    members.add(networkVO(c.db, me, id));
                }
            }
            List<Map<String, Object>> books = unjoined(c.db, me);
            return map("networkVO", map("members", members,
                    "addressBooks", books.subList(0, Math.min(PREVIEW, books.size()))));
        });
        s.route("network/more_join_list.do", c -> {
            String me = c.memberId();
            List<Object> l = new ArrayList<Object>();
            for (String id : c.page(new ArrayList<String>(once(c.db, me)))) {
                l.add(networkVO(c.db, me, id));
            }
            return map("members", l);
        });
        s.route("network/more_unjoin_list.do", c -> map("addressBooks", c.page(unjoined(c.db, c.memberId()))));
        s.route("network/bis_list.do", c -> {
            String me = c.memberId();
            List<Object> l = new ArrayList<Object>();
            for (String id : c.page(new ArrayList<String>(second(c.db, me)))) {
                l.add(networkVO(c.db, me, id));
            }
            return map("members", l);
        });
        s.route("addressbook/upload.do", c -> {
            String me = c.memberId();
            Object books;
            try {
                books = Json.read(c.param("books"));
            } catch (RuntimeException e) {
                throw Call.refuse("通讯录格式错误");
            }
            if (!(books instanceof List) || ((List<?>) books).isEmpty()) {
                throw Call.refuse("无联系人");
            }
            c.db.rows("address_book").removeAll(c.db.where("address_book", "memberId", me));
            Set<Object> seen = new LinkedHashSet<Object>();
            for (Object o : (List<?>) books) {
                Map<?, ?> b = (Map<?, ?>) o;
                if (b.get("mobile") != null && seen.add(b.get("mobile"))) {
                    c.db.insert("address_book", map("memberId", me, "bookName", b.get("bookName"),
                            "mobile", b.get("mobile")));
                }
            }
            return null;
        });
    }

    // ---- friends ---------------------------------------------------------------------------------

    static boolean isFriend(EspServer.Db db, String a, String b) {
        for (Map<String, Object> f : db.where("friend", "memberId", a)) {
            if (f.get("friendId").equals(b)) {
                return true;
            }
        }
        return false;
    }

    /** The member rows of one's friends, in the order they became friends. */
    private static List<Map<String, Object>> friends(EspServer.Db db, String id) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : db.where("friend", "memberId", id)) {
            Map<String, Object> m = db.byId("member", (String) f.get("friendId"));
            if (m != null) {
                l.add(m);
            }
        }
        return l;
    }

    private static Map<String, Object> friendVO(Map<String, Object> m) {
        return map("friendId", m.get("id"), "friendNickName", m.get("nickName"), "realName", str(m, "realName"),
                "confirmStatus", m.get("confirmStatus"), "nickInitial", initial((String) m.get("nickName")),
                "friendMemDesc", str(m, "memDesc"), "friendHeadImgUrl", head(m));
    }

    /** The ids in the "memberIds" param ("[1,2]", a trailing comma allowed); each must be a friend. */
    private static List<String> friendIds(Call c, String me) {
        List<String> ids = ids(c.param("memberIds"));
        for (String id : ids) {
            if (!isFriend(c.db, me, id)) {
                throw Call.refuse("只能选择好友");
            }
        }
        return ids;
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<String>();
        for (String id : list.replace("[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    // ---- groups ----------------------------------------------------------------------------------

    /** The group of the "group_id" param (its own id or its IM id), of which the member must be part. */
    private static Map<String, Object> group(Call c, String me) {
        String id = c.param("group_id");
        Map<String, Object> g = c.db.byId("chat_group", id);
        g = g != null ? g : c.db.first("chat_group", "thirdGroupId", id);
        if (g == null) {
            throw Call.refuse("该群不存在");
        }
        if (membership(c.db, g, me) == null) {
            throw Call.refuse("您不在该群中");
        }
        return g;
    }

    private static Map<String, Object> mastersGroup(Call c, String refusal) {
        String me = c.memberId();
        Map<String, Object> g = group(c, me);
        if (!me.equals(g.get("masterId"))) {
            throw Call.refuse(refusal);
        }
        return g;
    }

    private static Map<String, Object> membership(EspServer.Db db, Map<String, Object> g, String memberId) {
        for (Map<String, Object> gm : db.where("group_member", "groupId", g.get("id"))) {
            if (gm.get("memberId").equals(memberId)) {
                return gm;
            }
        }
        return null;
    }

    private static void join(EspServer.Db db, Map<String, Object> g, String memberId) {
        db.insert("group_member", map("groupId", g.get("id"), "memberId", memberId, "isReceive", "1",
                "createTime", now()));
    }

    /** The member rows of a group, the master first, then in the order they joined. */
    private static List<Map<String, Object>> members(EspServer.Db db, Map<String, Object> g) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> gm : db.where("group_member", "groupId", g.get("id"))) {
            Map<String, Object> m = db.byId("member", (String) gm.get("memberId"));
            if (m.get("id").equals(g.get("masterId"))) {
                l.add(0, m);
            } else {
                l.add(m);
            }
        }
        return l;
    }

    // ---- network ---------------------------------------------------------------------------------

    /** First-degree contacts: friends, then the members in one's address book. */
    private static Set<String> once(EspServer.Db db, String id) {
        Set<String> ids = new LinkedHashSet<String>();
        for (Map<String, Object> f : db.where("friend", "memberId", id)) {
            ids.add((String) f.get("friendId"));
        }
        for (Map<String, Object> b : db.where("address_book", "memberId", id)) {
            Map<String, Object> m = db.first("member", "mobile", b.get("mobile"));
            if (m != null) {
                ids.add((String) m.get("id"));
            }
        }
        ids.remove(id);
        return ids;
    }

    /** Second-degree contacts: the first-degree contacts of one's own, who are not one's own. */
    private static Set<String> second(EspServer.Db db, String id) {
        Set<String> first = once(db, id);
        Set<String> ids = new LinkedHashSet<String>();
        for (String f : first) {
            ids.addAll(once(db, f));
        }
        ids.removeAll(first);
        ids.remove(id);
        return ids;
    }

    /** One's address book entries whose mobile no member has. */
    private static List<Map<String, Object>> unjoined(EspServer.Db db, String id) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : db.where("address_book", "memberId", id)) {
            if (db.first("member", "mobile", b.get("mobile")) == null) {
                l.add(EspServer.pick(b, "bookName", "mobile"));
            }
        }
        return l;
    }

    private static Map<String, Object> networkVO(EspServer.Db db, String me, String id) {
        Map<String, Object> m = db.byId("member", id);
        Map<String, Object> mine = db.byId("member", me);
        int common = 0;
        for (Map<String, Object> f : db.where("friend", "memberId", me)) {
            common += isFriend(db, (String) f.get("friendId"), id) ? 1 : 0;
        }
        String town = str(m, "nativeCityId");
        return map("id", id, "isVip", vip(m), "nickName", m.get("nickName"), "headImgUrl", head(m),
                "memDesc", str(m, "memDesc"), "commonTown", !town.isEmpty() && town.equals(str(mine, "nativeCityId"))
                        ? "1" : "2", "commonFriendCount", String.valueOf(common),
                "isFriend", isFriend(db, me, id) ? "1" : "2", "localPlaceName", areaName(db, m.get("localPlaceId")),
                "nativeCityName", areaName(db, town));
    }

    private static String areaName(EspServer.Db db, Object id) {
        Map<String, Object> a = id == null ? null : db.byId("area", String.valueOf(id));
        return a == null ? "" : (String) a.get("areaName");
    }

    // ---- values ----------------------------------------------------------------------------------

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static String vip(Map<String, Object> m) {
        return "1".equals(m.get("isVip")) ? "1" : "2";
    }

    /** The full address of a member's head image, or "" for none. */
    private static String head(Map<String, Object> m) {
        String key = str(m, "headImgUrl");
        return key.isEmpty() || key.startsWith("http") ? key : FILES + "/" + key;
    }

    /** The file name of a member's head image, or "" for none. */
    private static String file(Map<String, Object> m) {
        String key = str(m, "headImgUrl");
        return key.substring(key.lastIndexOf('/') + 1);
    }

    /** The letter a name is listed under: its first Latin letter in upper case, else "#". */
    private static String initial(String name) {
        char ch = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return ch >= 'A' && ch <= 'Z' ? String.valueOf(ch) : "#";
    }

}
