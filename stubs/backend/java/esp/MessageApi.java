/*
 * Part of the stand-in for the app's backend (see EspServer): the Messages tab (notices, the assistants' pushes, broadcasts).
 *
 * Tables:
 * - notice (reference.txt): id, title, content, icon, link, createTime (millis), msgTypeId; for every member.
 * - push: id, memberId (receiver), module, type, fromMemberId, bizId, content, createTime ("yyyy-MM-dd HH:mm:ss" or
 *   millis), status ("1" to act on, "2" done), and optionally extras (a Map of bizExtras keys that the inserting area
 *   knows better; they win over the ones derived here). An assistant lists the types its screen shows whatever module
 *   a row names: BID_COMMENT BID_TO_SEND, BID_TO_REVERT; BID_APPLY (the worker's) BID_TO_INVITE, BID_TO_SIGIN;
 *   BID_RECRUIT (the publisher's) BID_TO_APPLY, BID_AGREE_SIGIN; SNS the rest. bizId is: the comment made (BID_TO_SEND,
 *   BID_TO_REVERT), the apply (BID_TO_APPLY), the contract (BID_AGREE_SIGIN, BID_TO_SIGIN), the bid (BID_TO_INVITE),
 *   the team (TEAM_JOIN_INVITE, TEAM_JOIN_APPLY: the push id is then the invite id), the friend_apply (ADD_FRIEND_APPLY)
 *   or the cert_apply (PRO_CERT_INVITE).
 */
package esp;

import static esp.EspServer.map;
import static esp.EspServer.now;
import static esp.EspServer.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class MessageApi {
    private MessageApi() {
    }


    static void register(EspServer s) {
        s.route("message/query_list.do", c -> {
            c.member();
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(c.db.rows("notice"));
            Collections.sort(l, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Long.compare(Long.parseLong((String) b.get("createTime")), Long.parseLong((String) a.get("createTime")));
                }
            });
            return map("messages", c.page(l));
        });
        s.route("push/push_list.do", c -> {
            String me = c.memberId();
            String module = c.required("module", "缺少module");
            String type = c.param("content_type");
            List<Object> l = new ArrayList<Object>();
            List<Map<String, Object>> rows = c.db.where("push", "memberId", me);
            for (int i = rows.size() - 1; i >= 0; i--) {
                Map<String, Object> r = rows.get(i);
                if (module.equals(moduleOf(r)) && (type.isEmpty() || type.equals(r.get("type")))) {
                    l.add(r);
                }
            }
            List<Object> page = new ArrayList<Object>();
            for (Object r : c.page(l)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) r;
                page.add(map("id", row.get("id"), "contentType", row.get("type"), "operStatus", str(row.get("status"), "1"),
                        "bizExtras", Json.write(extras(c.db, row))));
            }
            return map("notifications", page);
        });
        s.route("push/del_msg.do", c -> {
            c.db.rows("push").remove(mine(c, c.required("msg_id", "请选择消息"), null));
            return null;
        });
        s.route("contact/agree_friendapply.do", c -> {
            Map<String, Object> p = mine(c, c.required("apply_id", "请选择申请"), "ADD_FRIEND_APPLY");
            String me = (String) p.get("memberId");
            String other = (String) p.get("fromMemberId");
            if (c.db.byId("member", other) == null) {
                throw Call.refuse("该用户不存在");
            }
            befriend(c.db, me, other);
            befriend(c.db, other, me);
            Map<String, Object> apply = c.db.byId("friend_apply", (String) p.get("bizId"));
            if (apply != null) {
                apply.put("status", "2");
            }
            for (Map<String, Object> r : c.db.where("push", "memberId", me)) {
                if ("ADD_FRIEND_APPLY".equals(r.get("type")) && other.equals(r.get("fromMemberId"))) {
                    r.put("status", "2");
                }
            }
            return null;
        });
        s.route("member/agreemsgapplay.do", c -> {
            Map<String, Object> p = mine(c, c.required("inviteMessageId", "请选择邀请"), null);
            String joiner;
            if ("TEAM_JOIN_INVITE".equals(p.get("type"))) {
                joiner = (String) p.get("memberId");
            } else if ("TEAM_JOIN_APPLY".equals(p.get("type"))) {
                joiner = (String) p.get("fromMemberId");
            } else {
                throw Call.refuse("该邀请不存在");
            }
            Map<String, Object> team = c.db.byId("team", (String) p.get("bizId"));
            if (team == null || "1".equals(team.get("isDelete"))) {
                throw Call.refuse("该工班已解散");
            }
            if (!"2".equals(p.get("status"))) {
                boolean in = false;
                for (Map<String, Object> m : c.db.where("team_member", "teamId", p.get("bizId"))) {
                    in |= joiner.equals(m.get("memberId"));
                }
                if (!in) {
                    c.db.insert("team_member", map("teamId", p.get("bizId"), "memberId", joiner, "createTime", now()));
                }
                p.put("status", "2");
            }
            return null;
        });
    }

    /** The member's push whose id (or, for an application, bizId) is key; refused when there is none. */
    private static Map<String, Object> mine(Call c, String key, String type) {
        for (Map<String, Object> r : c.db.where("push", "memberId", c.memberId())) {
            if ((type == null && key.equals(r.get("id")))
                    || (type != null && type.equals(r.get("type")) && key.equals(applyId(r)))) {
                return r;
            }
        }
        throw Call.refuse("该消息不存在");
    }

    private static final Map<String, Object> MODULES = map("BID_TO_SEND", "BID_COMMENT", "BID_TO_REVERT", "BID_COMMENT",
            "BID_TO_INVITE", "BID_APPLY", "BID_TO_SIGIN", "BID_APPLY", "BID_TO_APPLY", "BID_RECRUIT",
            "BID_AGREE_SIGIN", "BID_RECRUIT");

    private static String moduleOf(Map<String, Object> push) {
        Object m = MODULES.get(push.get("type"));
        return m != null ? (String) m : "SNS";
    }

    private static String applyId(Map<String, Object> push) {
        return str(push.get("bizId"), (String) push.get("id"));
    }

    private static void befriend(EspServer.Db db, String memberId, String friendId) {
        for (Map<String, Object> f : db.where("friend", "memberId", memberId)) {
            if (friendId.equals(f.get("friendId"))) {
                return;
            }
        }
        db.insert("friend", map("memberId", memberId, "friendId", friendId, "createTime", now()));
    }

    /** The bizExtras of a push: what its screens read about the sender and the thing it is about. */
    private static Map<String, Object> extras(EspServer.Db db, Map<String, Object> p) {
        String type = (String) p.get("type");
        String biz = str(p.get("bizId"), "");
        String time = str(p.get("createTime"), "");
        if (time.matches("\\d+")) {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(time)));
        }
        Map<String, Object> from = row(db, "member", p.get("fromMemberId"));
        Map<String, Object> me = row(db, "member", p.get("memberId"));
        Map<String, Object> e = map("memberId", p.get("fromMemberId"), "isVip", str(from.get("isVip"), "2"));
        if ("BID_TO_SEND".equals(type)) {
            Map<String, Object> made = row(db, "comment", biz);
            Map<String, Object> post = row(db, "post", made.isEmpty() ? biz : made.get("postId"));
            Map<String, Object> author = post.isEmpty() ? me : row(db, "member", post.get("memberId"));
            e.putAll(map("postId", post.isEmpty() ? biz : post.get("id"), "postMemberId", author.get("id"),
                    "postMemberName", name(author), "postMemberHeadImgUrl", author.get("headImgUrl"),
                    "postMemberVip", str(author.get("isVip"), "2"), "postContent", post.get("content"),
                    "sendMemberId", from.get("id"), "sendMemberName", name(from), "sendMemberVip", str(from.get("isVip"), "2"),
                    "sendTime", time, "sendContent", p.get("content"), "sendMemberHeadImgUrl", from.get("headImgUrl")));
        } else if ("BID_TO_REVERT".equals(type)) {
            Map<String, Object> reply = row(db, "comment", biz);
            Map<String, Object> parent = str(reply.get("parentId"), "").isEmpty() ? reply : row(db, "comment", reply.get("parentId"));
            Map<String, Object> post = row(db, "post", parent.get("postId"));
            e.putAll(map("postId", parent.get("postId"), "ParentMemberId", me.get("id"), "ParentMemberName", name(me),
                    "ParentMemberHeadImgUrl", me.get("headImgUrl"), "ParentContent", parent.get("content"),
                    "CommentMemberId", from.get("id"), "ComentMemberName", name(from), "CommmentTime", time,
                    "CommentContent", p.get("content"), "CommentMemberHeadImgUrl", from.get("headImgUrl"),
                    "isMyComment", "1", "ParentCommentId", str(reply.get("floorId"), str(parent.get("id"), biz)),
                    "isMypost", p.get("memberId").equals(post.get("memberId")) ? "1" : "2"));
        } else if ("TEAM_JOIN_INVITE".equals(type) || "TEAM_JOIN_APPLY".equals(type)) {
            e.putAll(map("inviteId", p.get("id"), "teamId", biz, "memberName", name(from),
                    "memberHeadImageUrl", from.get("headImgUrl")));
        } else if ("SNS".equals(moduleOf(p))) {
            e.putAll(map("applyId", applyId(p), "nickName", name(from), "headImageUrl", from.get("headImgUrl"),
                    "applyReason", p.get("content")));
        } else {
            Map<String, Object> contract = row(db, "contract", biz);
            Map<String, Object> apply = row(db, "apply", contract.isEmpty() ? biz : contract.get("applyId"));
            Map<String, Object> bid = row(db, "bid", contract.isEmpty() ? apply.isEmpty() ? biz : apply.get("bidId") : contract.get("bidId"));
            Map<String, Object> detail = row(db, "bid_detail", contract.isEmpty() ? apply.get("bidDetailId") : contract.get("bidDetailId"));
            if (detail.isEmpty() && db.first("bid_detail", "bidId", bid.get("id")) != null) {
                detail = db.first("bid_detail", "bidId", bid.get("id"));
            }
            Map<String, Object> project = row(db, "project", bid.get("projectId"));
            e.putAll(map("bidId", str(bid.get("id"), ""), "bidDetailId", str(detail.get("id"), ""),
                    "bidTypeName", "2".equals(bid.get("bidType")) ? "工班" : "工人",
                    "workTypeName", str(detail.get("workTypeName"), str(detail.get("teamTypeName"), "")),
                    "applyId", str(apply.get("id"), ""), "contractId", str(contract.get("id"), ""),
                    "projectId", str(project.get("id"), ""), "projectName", str(project.get("projectName"), ""),
                    "projectAddress", str(project.get("projectAddress"), ""), "provinceName", str(project.get("provinceName"), ""),
                    "cityName", str(project.get("cityName"), ""), "areaName", str(project.get("areaName"), ""),
                    "realName", name(from), "headImgUrl", from.get("headImgUrl"),
                    "nativeCityName", str(from.get("nativeCityName"), ""), "localPlaceName", str(from.get("localPlaceName"), ""),
                    "sendTime", time, "inviteTIme", time, "applyTime", time, "signTime", time));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> given = (Map<String, Object>) p.get("extras");
        if (given != null) {
            e.putAll(given);
        }
        for (Map.Entry<String, Object> en : e.entrySet()) {
            en.setValue(str(en.getValue(), ""));
        }
        return e;
    }

    private static Map<String, Object> row(EspServer.Db db, String table, Object id) {
        Map<String, Object> r = id == null ? null : db.byId(table, String.valueOf(id));
        return r == null ? map() : r;
    }

    /** The name a member shows: the real name once certified, else the nickname. */
    private static String name(Map<String, Object> m) {
        return "1".equals(m.get("confirmStatus")) && !str(m.get("realName"), "").isEmpty()
                ? (String) m.get("realName") : str(m.get("nickName"), "");
    }

}
