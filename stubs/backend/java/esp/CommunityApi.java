/*
 * Part of the stand-in for the app's backend (see EspServer): the Community tab (posts, circles, comments, praise, collections, reports).
 * Tables: theme (reference.txt: id, themeName, icon, themeDesc, backgroundUrl); post (memberId, themeId, title, content,
 * photos = List of upload keys, creatTime ms, isDelete "1" deleted / "2" not); comment (postId, memberId, parentId = the
 * comment replied to or "" for a floor, floorId = the floor or "" for a floor, content, commentTime ms); praise (postId,
 * memberId, createTime); report (postId, memberId, rePostType, createTime); post_read (memberId, readTime ms: friends'
 * posts after it are new). Collecting inserts into favorite (kind "post"). A comment on someone's post or reply reaches
 * their comment assistant as a push row (module BID_COMMENT, type BID_TO_SEND / BID_TO_REVERT, bizId = the comment).
 */
package esp;

import static esp.EspServer.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class CommunityApi {
    private CommunityApi() {
    }

    static void register(EspServer s) {
        s.route("community/getHostPost.do", c -> {
            List<Map<String, Object>> l = livePosts(c, null, null);
            Collections.sort(l, (a, b) -> heat(c, b) - heat(c, a));
            return map("hostPostList", posts(c, c.page(l)));
        });
        s.route("community/geThemeList.do", c -> {
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> t : c.db.rows("theme")) {
                l.add(map("id", t.get("id"), "themeName", t.get("themeName"), "icon", t.get("icon"),
                        "themeDesc", t.get("themeDesc"), "cotyCount", String.valueOf(livePosts(c, "themeId", t.get("id")).size())));
            }
            return map("themeList", l);
        });
        s.route("community/getPostListByThemeId.do", c -> {
            Map<String, Object> t = c.db.byId("theme", c.param("themeId"));
            if (t == null) {
                throw Call.refuse("圈子不存在");
            }
            List<Map<String, Object>> l = livePosts(c, "themeId", t.get("id"));
            return map("ThemeVO", map("themeName", t.get("themeName"), "cotyCount", String.valueOf(l.size()),
                    "themeDesc", t.get("themeDesc"), "backgroundUrl", t.get("backgroundUrl"), "posts", posts(c, c.page(l))));
        });
        s.route("community/gePostMember.do", c -> {
            String me = c.memberId();
            long read = readTime(c, me);
            for (Map<String, Object> p : friendPosts(c, me)) {
                if (Long.parseLong((String) p.get("creatTime")) > read) {
                    return map("MemberVO", map("memberId", p.get("memberId"),
                            "headImageUrl", c.db.byId("member", (String) p.get("memberId")).get("headImgUrl")));
                }
            }
            return map("MemberVO", "");
        });
        s.route("community/updateRead.do", c -> {
            String me = c.memberId();
            Map<String, Object> r = c.db.first("post_read", "memberId", me);
            if (r == null) {
                r = c.db.insert("post_read", map("memberId", me));
            }
            r.put("readTime", now());
            return null;
        });
        s.route("community/getNewPost.do", c -> map("postList", posts(c, c.page(friendPosts(c, c.memberId())))));
        s.route("community/getPostList.do", c -> {
            String me = c.memberId();
            String who = c.param("memberId").isEmpty() ? me : c.param("memberId");
            return map("postList", posts(c, c.page(livePosts(c, "memberId", who))));
        });
        s.route("community/getPostDetails.do", c -> postVO(c, null));
        s.route("community/getLandlord.do", c -> postVO(c, c.param("memberId")));
        s.route("community/PraiseManage.do", c -> {
            String me = c.memberId();
            Map<String, Object> p = livePost(c, c.param("postId"));
            Map<String, Object> mine = praiseOf(c, p, me);
            if (mine != null) {
                c.db.rows("praise").remove(mine);
            } else {
                c.db.insert("praise", map("postId", p.get("id"), "memberId", me, "createTime", now()));
            }
            return null;
        });
        s.route("community/CollectPost.do", c -> {
            String me = c.memberId();
            Map<String, Object> p = livePost(c, c.param("postId"));
            Map<String, Object> mine = favoriteOf(c, p, me);
            if (mine != null) {
                c.db.rows("favorite").remove(mine);
            } else {
                c.db.insert("favorite", map("memberId", me, "kind", "post", "targetId", p.get("id"), "createTime", now()));
            }
            return null;
        });
        s.route("community/addParentComment.do", c -> {
            String me = c.memberId();
            Map<String, Object> p = livePost(c, c.param("post_id"));
            Map<String, Object> cm = c.db.insert("comment", map("postId", p.get("id"), "memberId", me, "parentId", "",
                    "floorId", "", "content", c.required("content", "请输入评论内容"), "commentTime", now()));
            notify(c, (String) p.get("memberId"), "BID_TO_SEND", cm);
            return null;
        });
        s.route("community/addChildeComment.do", c -> {
            String me = c.memberId();
            Map<String, Object> parent = comment(c, c.param("commentId"));
            livePost(c, (String) parent.get("postId"));
            String floor = "".equals(parent.get("floorId")) ? (String) parent.get("id") : (String) parent.get("floorId");
            Map<String, Object> cm = c.db.insert("comment", map("postId", parent.get("postId"), "memberId", me,
                    "parentId", parent.get("id"), "floorId", floor, "content", c.required("content", "请输入发送内容"),
                    "commentTime", now()));
            notify(c, (String) parent.get("memberId"), "BID_TO_REVERT", cm);
            return null;
        });
        s.route("community/getCommentList.do", c -> {
            String me = c.memberId();
            Map<String, Object> cm = c.db.byId("comment", c.param("commentId"));
            return map("commentVO", cm == null ? "" : commentVO(c, cm, me, true));
        });
        s.route("community/deletePost.do", c -> {
            Map<String, Object> p = livePost(c, c.param("post_Id"));
            if (!p.get("memberId").equals(c.memberId())) {
                throw Call.refuse("只能删除自己的帖子");
            }
            p.put("isDelete", "1");
            return null;
        });
        s.route("community/deleteCommentById.do", c -> {
            String me = c.memberId();
            Map<String, Object> cm = comment(c, c.param("commentId"));
            if (!me.equals(cm.get("memberId")) && !me.equals(c.db.byId("post", (String) cm.get("postId")).get("memberId"))) {
                throw Call.refuse("无权删除该评论");
            }
            delete(c, cm);
            return null;
        });
        s.route("community/deleteCommentByIdAndMemberId.do", c -> {
            String me = c.memberId();
            Map<String, Object> cm = comment(c, c.param("commentId"));
            if (!me.equals(cm.get("memberId")) || !me.equals(c.param("memberId"))) {
                throw Call.refuse("无权删除该评论");
            }
            delete(c, cm);
            return null;
        });
        s.route("community/addPost.do", c -> {
            String me = c.memberId();
            if (c.db.byId("theme", c.param("theme_Id")) == null) {
                throw Call.refuse("请选择圈子");
            }
            List<Object> keys = c.param("photos").isEmpty() ? new ArrayList<Object>() : (List<Object>) Json.read(c.param("photos"));
            for (Object k : keys) {
                if (!c.server.files.containsKey(k)) {
                    throw Call.refuse("图片未上传成功");
                }
            }
            if (c.param("content").isEmpty() && keys.isEmpty()) {
                throw Call.refuse("请输入帖子内容");
            }
            c.db.insert("post", map("memberId", me, "themeId", c.param("theme_Id"), "title", "", "content", c.param("content"),
                    "photos", keys, "creatTime", now(), "isDelete", "2"));
            return null;
        });
        s.route("community/addRePost.do", c -> {
            String me = c.memberId();
            Map<String, Object> p = livePost(c, c.param("post_id"));
            String type = c.required("rePostType", "请选择举报类型");
            for (Map<String, Object> r : c.db.where("report", "postId", p.get("id"))) {
                if (me.equals(r.get("memberId"))) {
                    throw Call.refuse("您已举报过该帖子");
                }
            }
            c.db.insert("report", map("postId", p.get("id"), "memberId", me, "rePostType", type, "createTime", now()));
            return null;
        });
        s.route("community/getMember.do", c -> {
            c.member();
            Map<String, Object> m = c.db.byId("member", c.param("memberId"));
            if (m == null) {
                throw Call.refuse("用户不存在");
            }
            return map("memberVO", map("headImageUrl", m.get("headImgUrl"), "nickName", m.get("nickName"),
                    "memDesc", m.get("memDesc") == null ? "" : m.get("memDesc")));
        });
    }

    /** The post as the lists and the collections show it (MeApi may call this for collected posts). */
    static Map<String, Object> post(Call c, Map<String, Object> p) {
        Map<String, Object> m = c.db.byId("member", (String) p.get("memberId"));
        Map<String, Object> t = c.db.byId("theme", (String) p.get("themeId"));
        List<Object> photos = new ArrayList<Object>();
        for (Object k : (List<?>) p.get("photos")) {
            photos.add(map("fileUrl", AccountApi.FILE_BASE + k));
        }
        return map("id", p.get("id"), "memberId", p.get("memberId"), "memberName", m.get("nickName"),
                "headImgUrl", m.get("headImgUrl"), "themeId", p.get("themeId"), "themeName", t.get("themeName"),
                "title", p.get("title"), "content", p.get("content"), "photos", photos, "creatTime", p.get("creatTime"),
                "praiseSum", String.valueOf(c.db.where("praise", "postId", p.get("id")).size()),
                "replySum", String.valueOf(c.db.where("comment", "postId", p.get("id")).size()),
                "collectCount", String.valueOf(collects(c, p).size()), "isDelete", p.get("isDelete"));
    }

    private static List<Object> posts(Call c, List<Map<String, Object>> rows) {
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> p : rows) {
            l.add(post(c, p));
        }
        return l;
    }

    /** Live posts, newest first, whose key has the value (all when key is null). */
    private static List<Map<String, Object>> livePosts(Call c, String key, Object value) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : c.db.rows("post")) {
            if ("2".equals(p.get("isDelete")) && (key == null || value.equals(p.get(key)))) {
                l.add(0, p);
            }
        }
        return l;
    }

    private static List<Map<String, Object>> friendPosts(Call c, String me) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        List<Object> friends = new ArrayList<Object>();
        for (Map<String, Object> f : c.db.where("friend", "memberId", me)) {
            friends.add(f.get("friendId"));
        }
        for (Map<String, Object> p : livePosts(c, null, null)) {
            if (friends.contains(p.get("memberId"))) {
                l.add(p);
            }
        }
        return l;
    }

    private static long readTime(Call c, String me) {
        Map<String, Object> r = c.db.first("post_read", "memberId", me);
        return r == null ? 0 : Long.parseLong((String) r.get("readTime"));
    }

    private static int heat(Call c, Map<String, Object> p) {
        return c.db.where("praise", "postId", p.get("id")).size() + c.db.where("comment", "postId", p.get("id")).size();
    }

    private static Map<String, Object> livePost(Call c, String id) {
        Map<String, Object> p = c.db.byId("post", id);
        if (p == null || !"2".equals(p.get("isDelete"))) {
            throw Call.refuse("该帖子已被删除");
        }
        return p;
    }

    private static Map<String, Object> comment(Call c, String id) {
        Map<String, Object> cm = c.db.byId("comment", id);
        if (cm == null) {
            throw Call.refuse("该评论已被删除");
        }
        return cm;
    }

    private static Map<String, Object> praiseOf(Call c, Map<String, Object> p, String me) {
        for (Map<String, Object> r : c.db.where("praise", "postId", p.get("id"))) {
            if (r.get("memberId").equals(me)) {
                return r;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> collects(Call c, Map<String, Object> p) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : c.db.where("favorite", "targetId", p.get("id"))) {
            if ("post".equals(f.get("kind"))) {
                l.add(f);
            }
        }
        return l;
    }

    private static Map<String, Object> favoriteOf(Call c, Map<String, Object> p, String me) {
        for (Map<String, Object> f : collects(c, p)) {
            if (me.equals(f.get("memberId"))) {
                return f;
            }
        }
        return null;
    }

    /** The post with the viewer's flags, its praisers and a page of its floors (only poster's when onlyOf is set). */
    private static Map<String, Object> postVO(Call c, String onlyOf) {
        String me = c.param("access_token").isEmpty() ? "" : c.memberId();
        Map<String, Object> p = livePost(c, c.param("post_id"));
        String poster = (String) p.get("memberId");
        Map<String, Object> vo = post(c, p);
        vo.put("is_my", poster.equals(me) ? "1" : "0");
        vo.put("ispraise", praiseOf(c, p, me) != null ? "1" : "0");
        vo.put("iscollection", favoriteOf(c, p, me) != null ? "1" : "0");
        vo.put("isfriend", "0");
        for (Map<String, Object> f : c.db.where("friend", "memberId", me)) {
            if (poster.equals(f.get("friendId"))) {
                vo.put("isfriend", "1");
            }
        }
        List<Object> members = new ArrayList<Object>();
        for (Map<String, Object> r : c.db.where("praise", "postId", p.get("id"))) {
            members.add(0, map("memberId", r.get("memberId"),
                    "headImageUrl", c.db.byId("member", (String) r.get("memberId")).get("headImgUrl")));
        }
        vo.put("members", members);
        List<Map<String, Object>> floors = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> cm : c.db.where("comment", "postId", p.get("id"))) {
            if ("".equals(cm.get("floorId")) && (onlyOf == null || (onlyOf.isEmpty() ? poster : onlyOf).equals(cm.get("memberId")))) {
                floors.add(cm);
            }
        }
        List<Object> comments = new ArrayList<Object>();
        for (Map<String, Object> cm : c.page(floors)) {
            comments.add(commentVO(c, cm, me, true));
        }
        vo.put("comments", comments);
        return map("postVO", vo);
    }

    private static Map<String, Object> commentVO(Call c, Map<String, Object> cm, String me, boolean withReplies) {
        Map<String, Object> m = c.db.byId("member", (String) cm.get("memberId"));
        Map<String, Object> parent = c.db.byId("comment", (String) cm.get("parentId"));
        String parentName = parent == null || parent.get("id").equals(cm.get("floorId")) ? ""
                : (String) c.db.byId("member", (String) parent.get("memberId")).get("nickName");
        Map<String, Object> vo = map("id", cm.get("id"), "memberId", cm.get("memberId"), "memberName", m.get("nickName"),
                "headImgUrl", m.get("headImgUrl"), "commentTxt", cm.get("content"), "commentTime", cm.get("commentTime"),
                "parentId", cm.get("parentId"), "parentMemberName", parentName,
                "is_my", me.equals(cm.get("memberId")) ? "1" : "0");
        if (withReplies) {
            List<Object> replies = new ArrayList<Object>();
            for (Map<String, Object> r : c.db.where("comment", "floorId", cm.get("id"))) {
                replies.add(commentVO(c, r, me, false));
            }
            vo.put("childCommentVO", replies);
        }
        return vo;
    }

    /** Removes the comment and the replies to it. */
    private static void delete(Call c, Map<String, Object> cm) {
        c.db.rows("comment").remove(cm);
        for (Map<String, Object> r : c.db.where("comment", "parentId", cm.get("id"))) {
            delete(c, r);
        }
    }

    private static void notify(Call c, String to, String type, Map<String, Object> cm) {
        if (!to.equals(cm.get("memberId"))) {
            c.db.insert("push", map("memberId", to, "module", "BID_COMMENT", "type", type, "fromMemberId", cm.get("memberId"),
                    "bizId", cm.get("id"), "content", cm.get("content"), "createTime", now(), "status", "0"));
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
