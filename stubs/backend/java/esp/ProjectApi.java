/*
 * Part of the stand-in for the app's backend (see EspServer): projects, published recruitments, applications,
 * contracts, ratings and teams (the Me tab). Times are kept as "yyyy-MM-dd HH:mm:ss" and sent as the screens
 * parse them (milliseconds where Utils.dateTime/longToDate reads them).
 * Tables kept here:
 * - project (shared, see HomeApi) + unit, longitude, latitude.
 * - cert_apply: id, projectId, memberId (owner), approveMemberId ("" = the platform), status ("1" waiting,
 *   "2" agreed), createTime, approveTime. An agreed apply certifies the project (isCert "1").
 * - project_grade: id, projectId, contractId, memberId (rater), score, detail, createTime.
 * - grade: id, contractId, memberId (rated), fromMemberId, gradeItemId ([grade_item] in reference.txt),
 *   gradeItemName, score (1-5), createTime. A member's grade is the average of the scores he received.
 * - bid_invite: id, bidId, bidDetailId, memberId (invitee), fromMemberId, createTime.
 * - broadcast: id, bidId, bidDetailId, memberId, content, receivers, createTime.
 * - sub_box: id, bidId, bidDetailId, createTime, members (List of Map memberId, subType "1" same hometown /
 *   "2" common friends, commFriCount).
 * - team: id, memberId (leader), name, teamTypeId, typeName, code (CAPACITY), max, isOpen ("1"/"2"),
 *   isDelete ("1"/"2"), createTime; team_member: teamId, memberId (members other than the leader), createTime.
 *   Invitations and applications to join are push rows (TEAM_JOIN_INVITE / TEAM_JOIN_APPLY, bizId = team).
 * Added to HomeApi's rows: bid_detail isSuspend, isOpen, isAutoEnable, isSubEnable ("1"/"2"), seenApplies,
 * seenBoxes (counts the publisher has seen); apply price, settleWayId (the offer's terms). A recruitment ends
 * when its publisher ends it (status "2") or after its endDate; its contracts can then be rated.
 * Read: member (realName, nickName, headImgUrl, confirmStatus, isVip, sex, birthYear, nativeCityId,
 * localPlaceId, memDesc), skill (memberId, skillLvId, status "1" passed), friend, push.
 */
package esp;

import static esp.EspServer.map;
import static esp.EspServer.now;
import static esp.EspServer.str;
import static esp.EspServer.url;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ProjectApi {
    private static final String FILES = "http://cdn-bucket.example";
    private static final String[] LEVELS = {"primary", "intermediate", "advanced", "expert"};

    private ProjectApi() {
    }

    static void register(EspServer s) {
        projects(s);
        certification(s);
        publishing(s);
        contracts(s);
        teams(s);
    }

    // ---- projects ------------------------------------------------------------------------------

    private static void projects(EspServer s) {
        s.route("project/query_project_list.do", c -> {
            c.member();
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> p : newest(c.db.where("project", "memberId", c.required("member_id", "缺少member_id")))) {
                if (!"1".equals(p.get("isDelete"))) {
                    l.add(projectRow(c.db, p));
                }
            }
            return map("projects", c.page(l));
        });
        s.route("project/add.do", c -> {
            Map<String, Object> p = map("memberId", c.memberId(), "isCert", "2", "isPlatformPro", "2", "isDelete", "2",
                    "isHistory", "1".equals(c.param("is_history")) ? "1" : "2", "createTime", now());
            fill(c, p);
            c.db.insert("project", p);
            return map("project_id", p.get("id"));
        });
        s.route("project/update.do", c -> {
            fill(c, ownProject(c, c.param("project_id")));
            throw Call.done("修改成功");
        });
        s.route("project/del.do", c -> {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (String id : ids(c.param("project_ids"))) {
                Map<String, Object> p = ownProject(c, id);
                if ("1".equals(p.get("isCert"))) {
                    throw Call.refuse("已认证的项目不能删除");
                }
                l.add(p);
            }
            if (l.isEmpty()) {
                throw Call.refuse("请先选择项目");
            }
            for (Map<String, Object> p : l) {
                p.put("isDelete", "1");
            }
            throw Call.done("删除成功");
        });
        s.route("project/get_projectbase.do", c -> map("project", projectVO(c.db, ownProject(c, c.param("project_id")))));
        s.route("project/get_projectdetail.do", c -> {
            String me = c.memberId();
            Map<String, Object> p = project(c, c.param("project_id"));
            List<Object> bids = new ArrayList<Object>();
            for (Map<String, Object> b : newest(c.db.where("bid", "projectId", p.get("id")))) {
                bids.add(projectBid(c.db, b));
            }
            List<Object> logs = gradeLogs(c.db, p);
            return map("project", projectVO(c.db, p), "isMe", me.equals(p.get("memberId")) ? "1" : "2",
                    "projectGradeCount", String.valueOf(logs.size()),
                    "projectGradeLogs", logs.subList(0, Math.min(3, logs.size())),
                    "bids", bids.subList(0, Math.min(3, bids.size())));
        });
        s.route("project/query_gradelogs.do", c -> {
            c.member();
            return map("projectGradeLogs", c.page(gradeLogs(c.db, project(c, c.param("project_id")))));
        });
        s.route("bids/query_projectbids.do", c -> {
            c.member();
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> b : newest(c.db.where("bid", "projectId", project(c, c.param("project_id")).get("id")))) {
                l.add(projectBid(c.db, b));
            }
            return map("bids", c.page(l));
        });
    }

    /** Takes a project's fields from add.do/update.do, checking each. */
    private static void fill(Call c, Map<String, Object> p) {
        String name = c.required("project_name", "项目名称不能为空");
        String addr = c.required("project_addr", "地点不能为空");
        Map<String, Object> sort = dict(c.db, "PRO_SORT", c.param("sort_id"));
        if (sort == null) {
            throw Call.refuse("类型不能为空");
        }
        Map<String, Object> scale = dict(c.db, "PRO_SCALE", c.param("scale_id"));
        if (scale == null) {
            throw Call.refuse("规模不能为空");
        }
        Map<String, Object> duty = c.db.byId("work_type", c.param("duty_id"));
        if (duty == null || "0".equals(duty.get("parentId"))) {
            throw Call.refuse("职责不能为空");
        }
        String unit = c.required("unit", "承接单位不能为空");
        Map<String, Object> area = c.db.byId("area", c.param("area_id"));
        if (area == null || !c.param("city_id").equals(area.get("parentId"))) {
            throw Call.refuse("请选择项目地点");
        }
        List<Object> photos = new ArrayList<Object>();
        for (String key : ids(c.param("photos"))) {
            if (!c.server.files.containsKey(key)) {
                throw Call.refuse("图片上传失败，请重新上传");
            }
            photos.add(map("url", key));
        }
        Map<String, Object> city = c.db.byId("area", c.param("city_id"));
        Map<String, Object> province = c.db.byId("area", (String) city.get("parentId"));
        p.putAll(map("projectName", name, "projectAddress", addr, "projectDesc", c.param("project_desc"), "unit", unit,
                "sortId", sort.get("id"), "sortName", sort.get("name"), "scaleId", scale.get("id"),
                "scaleName", scale.get("name"), "dutyId", duty.get("id"), "dutyName", duty.get("name"),
                "provinceId", province.get("id"), "provinceName", province.get("areaName"), "cityId", city.get("id"),
                "cityName", city.get("areaName"), "areaId", area.get("id"), "areaName", area.get("areaName"),
                "longitude", c.param("longitude"), "latitude", c.param("latitude"), "imgList", photos));
    }

    private static Map<String, Object> project(Call c, String id) {
        Map<String, Object> p = c.db.byId("project", id);
        if (p == null) {
            throw Call.refuse("该项目不存在");
        }
        return p;
    }

    private static Map<String, Object> ownProject(Call c, String id) {
        Map<String, Object> p = project(c, id);
        if (!c.memberId().equals(p.get("memberId")) || "1".equals(p.get("isDelete"))) {
            throw Call.refuse("该项目不存在");
        }
        return p;
    }

    private static List<Object> photos(Map<String, Object> p) {
        List<Object> l = new ArrayList<Object>();
        Object imgs = p.get("imgList");
        if (imgs instanceof List) {
            for (Object m : (List<?>) imgs) {
                l.add(url(((Map<?, ?>) m).get("url")));
            }
        }
        return l;
    }

    private static Map<String, Object> projectRow(EspServer.Db db, Map<String, Object> p) {
        return map("id", p.get("id"), "areaName", str(p.get("areaName")), "cityName", str(p.get("cityName")),
                "createTime", ms(p.get("createTime")), "isCert", str(p.get("isCert"), "2"),
                "isPlatformPro", str(p.get("isPlatformPro"), "2"), "projectAddress", str(p.get("projectAddress")),
                "projectName", str(p.get("projectName")), "sortName", str(p.get("sortName")), "photoUrls", photos(p));
    }

    private static Map<String, Object> projectVO(EspServer.Db db, Map<String, Object> p) {
        Map<String, Object> m = projectRow(db, p);
        List<Map<String, Object>> grades = db.where("project_grade", "projectId", p.get("id"));
        m.putAll(map("dutyId", str(p.get("dutyId")), "dutyName", str(p.get("dutyName")), "scaleId", str(p.get("scaleId")),
                "scaleName", str(p.get("scaleName")), "sortId", str(p.get("sortId")), "projectDesc", str(p.get("projectDesc")),
                "avgScore", average(grades), "sumGrade", "5", "unit", str(p.get("unit")),
                "isHistory", str(p.get("isHistory"), "2"), "isDelete", str(p.get("isDelete"), "2"),
                "provinceId", str(p.get("provinceId")), "cityId", str(p.get("cityId")), "areaId", str(p.get("areaId"))));
        return m;
    }

    private static List<Object> gradeLogs(EspServer.Db db, Map<String, Object> p) {
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> g : newest(db.where("project_grade", "projectId", p.get("id")))) {
            Map<String, Object> m = person(db, g.get("memberId"));
            l.add(map("memberId", g.get("memberId"), "isCert", str(p.get("isCert"), "2"), "createTime", ms(g.get("createTime")),
                    "detail", g.get("detail"), "isVip", m.get("isVip"), "realName", m.get("realName"),
                    "headImgUrl", m.get("headImgUrl"), "confirmStatus", m.get("confirmStatus")));
        }
        return l;
    }

    /** A recruitment as a project's recruit list shows it. */
    private static Map<String, Object> projectBid(EspServer.Db db, Map<String, Object> b) {
        int need = 0, signed = 0;
        for (Map<String, Object> d : db.where("bid_detail", "bidId", b.get("id"))) {
            need += need(d);
            signed += signed(db, d);
        }
        boolean open = open(b);
        return map("bidType", b.get("bidType"), "bidTypeName", bidTypeName(b), "id", b.get("id"),
                "progress", String.valueOf(need == 0 ? 0 : Math.min(100, signed * 100 / need)),
                "status", open ? "1" : "2", "statusName", open ? "招工中" : "已结束",
                "surplusNum", String.valueOf(Math.max(0, need - signed)), "createTime", ms(b.get("createTime")),
                workersKey(b), workTypes(db, b));
    }

    // ---- certification ---------------------------------------------------------------------------

    private static void certification(EspServer s) {
        s.route("project/query_certlist.do", c -> {
            c.member();
            Map<String, Object> p = project(c, c.param("project_id"));
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> a : newest(c.db.where("cert_apply", "projectId", p.get("id")))) {
                if ("2".equals(a.get("status")) && !"".equals(a.get("approveMemberId"))) {
                    Map<String, Object> m = person(c.db, a.get("approveMemberId"));
                    l.add(map("nickName", m.get("nickName"), "memberId", a.get("approveMemberId"), "isVip", m.get("isVip"),
                            "realName", m.get("realName"), "headImgUrl", m.get("headImgUrl"),
                            "confirmStatus", m.get("confirmStatus"), "approveTime", ms(a.get("approveTime")),
                            "projectName", p.get("projectName")));
                }
            }
            return map("project_cert_list", c.page(l));
        });
        s.route("project/query_certfriends.do", c -> {
            String me = c.memberId();
            Map<String, Object> p = ownProject(c, c.param("project_id"));
            Map<String, Object> sys = certApply(c.db, p, "");
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> f : c.db.where("friend", "memberId", me)) {
                Map<String, Object> m = person(c.db, f.get("friendId"));
                l.add(map("isVip", m.get("isVip"), "age", m.get("age"), "nativeCityName", m.get("nativeCityName"),
                        "localPlaceName", m.get("localPlaceName"),
                        "isInvite", certApply(c.db, p, (String) f.get("friendId")) == null ? "2" : "1",
                        "realName", m.get("realName"), "headImgUrl", m.get("headImgUrl"),
                        "confirmStatus", m.get("confirmStatus"), "friendId", f.get("friendId"),
                        "levelIcon", m.get("memWorkSkillIcon")));
            }
            return map("sysConfirmStatus", sys == null ? "" : sys.get("status"), "friends", c.page(l));
        });
        s.route("project/submit_certapply.do", c -> {
            String me = c.memberId();
            Map<String, Object> p = ownProject(c, c.param("project_id"));
            if ("1".equals(p.get("isCert"))) {
                throw Call.refuse("该项目已认证");
            }
            String friend = c.param("approve_member_id");
            if (certApply(c.db, p, friend) != null) {
                throw Call.refuse(friend.isEmpty() ? "已提交过认证申请" : "已邀请过该好友");
            }
            if (!friend.isEmpty() && !friends(c.db, me, friend)) {
                throw Call.refuse("只能邀请好友帮您认证");
            }
            Map<String, Object> a = c.db.insert("cert_apply", map("projectId", p.get("id"), "memberId", me,
                    "approveMemberId", friend, "status", "1", "createTime", now()));
            if (friend.isEmpty()) {
                throw Call.done("认证申请已提交，请等待平台审核");
            }
            c.db.insert("push", map("memberId", friend, "module", "SNS", "type", "PRO_CERT_INVITE", "fromMemberId", me,
                    "bizId", a.get("id"), "content", p.get("projectName"), "createTime", now(), "status", "1",
                    "extras", map("projectId", p.get("id"))));
            throw Call.done("邀请已发送");
        });
        s.route("project/agree_cert.do", c -> {
            String me = c.memberId();
            Map<String, Object> a = c.db.byId("cert_apply", c.param("apply_id"));
            if (a == null || !me.equals(a.get("approveMemberId"))) {
                throw Call.refuse("该认证邀请不存在");
            }
            if ("1".equals(a.get("status"))) {
                a.put("status", "2");
                a.put("approveTime", now());
                c.db.byId("project", (String) a.get("projectId")).put("isCert", "1");
                for (Map<String, Object> push : c.db.where("push", "bizId", a.get("id"))) {
                    push.put("status", "2");
                }
            }
            throw Call.done("已帮Ta认证该项目");
        });
        s.route("member/recommends.do", c -> {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : c.db.rows("member")) {
                if ("1".equals(m.get("confirmStatus"))) {
                    Map<String, Object> p = person(c.db, m.get("id"));
                    int deals = c.db.where("contract", "supplyMemberId", m.get("id")).size();
                    l.add(map("memberId", m.get("id"), "recommendTitle", "评分" + p.get("sumGrade") + "分 · 签约" + deals + "次",
                            "isVip", p.get("isVip"), "realName", p.get("realName"), "headImgUrl", p.get("headImgUrl"),
                            "confirmStatus", "1", "createTime", ms(m.get("createTime")), "nickname", p.get("nickName"),
                            "rank", Double.parseDouble((String) p.get("sumGrade")) * 1000 + deals));
                }
            }
            Collections.sort(l, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Double.compare((Double) b.get("rank"), (Double) a.get("rank"));
                }
            });
            for (Map<String, Object> m : l) {
                m.remove("rank");
            }
            return map("members", c.page(l));
        });
    }

    private static Map<String, Object> certApply(EspServer.Db db, Map<String, Object> p, String approver) {
        for (Map<String, Object> a : db.where("cert_apply", "projectId", p.get("id"))) {
            if (approver.equals(a.get("approveMemberId"))) {
                return a;
            }
        }
        return null;
    }

    // ---- published recruitments ----------------------------------------------------------------

    private static void publishing(EspServer s) {
        s.route("bids/my_bids.do", c -> {
            String me = c.memberId();
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> b : newest(c.db.where("bid", "memberId", me))) {
                Map<String, Object> p = row(c.db, "project", b.get("projectId"));
                if (matches(c, b) && (c.param("city_id").isEmpty() || c.param("city_id").equals(p.get("cityId")))) {
                    l.add(bidVO(c.db, b));
                }
            }
            return map("bids", c.page(l));
        });
        s.route("bids/bids_detail.do", c -> {
            Map<String, Object> b = ownBid(c, c.param("bids_id"));
            Map<String, Object> vo = bidVO(c.db, b);
            List<Object> details = new ArrayList<Object>();
            for (Map<String, Object> d : c.db.where("bid_detail", "bidId", b.get("id"))) {
                details.add(detailVO(c.db, b, d));
            }
            vo.put(workersKey(b), details);
            vo.put("bid_detail_help", "<p>自动投递：平台把招工推送给合适的工人或工班。</p><p>订阅信息：平台为您收集同乡和有共同好友的人选。</p>"
                    + "<p>暂停后不再接受应工，可随时重新开启。</p>");
            return map("bid", vo);
        });
        s.route("bids/detail_setting.do", c -> {
            Map<String, Object> b = openBid(c, c.param("bids_id"));
            Map<String, Object> d = detail(c, b, c.param("bids_detail_id"));
            String auto = flag(c.param("is_autoEnable")), sub = flag(c.param("is_subEnable"));
            if ("1".equals(auto) && !"1".equals(b.get("openAutoSend"))) {
                throw Call.refuse("请先购买自动投递服务");
            }
            if ("1".equals(sub) && !"1".equals(b.get("openSub"))) {
                throw Call.refuse("请先购买订阅信息服务");
            }
            d.putAll(map("isAutoEnable", auto, "isSubEnable", sub, "isSuspend", flag(c.param("is_suspend")),
                    "isOpen", flag(c.param("is_open"))));
            throw Call.done("设置成功");
        });
        s.route("bids/terminiate.do", c -> {
            openBid(c, c.param("bids_id")).put("status", "2");
            throw Call.done("招工已终止");
        });
        s.route("bids/open_bidsdetail.do", c -> {
            detail(c, openBid(c, c.param("bids_id")), c.param("bids_detail_id")).put("isSuspend", "2");
            throw Call.done("已重新开启招工");
        });
        s.route("bids/my_projectapply.do", c -> {
            Map<String, Object> b = ownBid(c, c.param("bid_id"));
            Map<String, Object> d = detail(c, b, c.param("bid_detail_id"));
            List<Map<String, Object>> applies = c.db.where("apply", "bidDetailId", d.get("id"));
            d.put("seenApplies", String.valueOf(applies.size()));
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> a : newest(applies)) {
                Map<String, Object> m = person(c.db, a.get("memberId"));
                l.add(map("applyTime", ms(a.get("createTime")), "id", a.get("id"),
                        "memWorkSkillIcon", m.get("memWorkSkillIcon"), "sumGrade", m.get("sumGrade"), "isVip", m.get("isVip"),
                        "age", m.get("age"), "nativeCityName", m.get("nativeCityName"), "localPlaceName", m.get("localPlaceName"),
                        "realName", m.get("realName"), "headImgUrl", m.get("headImgUrl"),
                        "confirmStatus", m.get("confirmStatus"), "memberId", a.get("memberId")));
            }
            return map("apply_count", String.valueOf(applies.size()), "bid_apply_list", c.page(l));
        });
        s.route("bids/get_bidapply_detail.do", c -> {
            Map<String, Object> a = apply(c);
            Map<String, Object> b = row(c.db, "bid", a.get("bidId"));
            Map<String, Object> d = row(c.db, "bid_detail", a.get("bidDetailId"));
            Map<String, Object> vo = terms(c.db, b, d, a, a.get("memberId"), c.memberId());
            vo.putAll(map("id", a.get("id"), "applyTime", time(a.get("createTime")), "applyStatus", str(a.get("status"), "1"),
                    "joinDate", day(d.get("joinTime")), "areaName", name(c.db, "area", d.get("areaId"))));
            return map("bid_apply", vo);
        });
        s.route("bids/send_offer.do", c -> {
            Map<String, Object> a = apply(c);
            if ("3".equals(a.get("status"))) {
                throw Call.refuse("双方已签约");
            }
            Map<String, Object> d = row(c.db, "bid_detail", a.get("bidDetailId"));
            openBid(c, (String) a.get("bidId"));
            String way = c.param("settle_way_id").isEmpty() ? str(d.get("settleWayId")) : c.param("settle_way_id");
            if (!way.isEmpty() && dict(c.db, "SETTLE_WAY", way) == null) {
                throw Call.refuse("请选择计价方式");
            }
            if (!c.param("price").matches("\\d+(\\.\\d+)?") || Double.parseDouble(c.param("price")) <= 0) {
                throw Call.refuse("请输入正确的报价");
            }
            a.putAll(map("status", "2", "price", c.param("price"), "settleWayId", way, "offerTime", now()));
            c.db.insert("push", map("memberId", a.get("memberId"), "module", "BID_APPLY", "type", "BID_TO_SIGIN",
                    "fromMemberId", c.memberId(), "bizId", a.get("id"), "content", "", "createTime", now(), "status", "1"));
            throw Call.done("用工意向已发送");
        });
        s.route("bids/send_broadcast.do", c -> {
            Map<String, Object> b = openBid(c, c.param("bids_id"));
            Map<String, Object> d = detail(c, b, c.param("bids_detail_id"));
            String content = c.required("content", "请输入内容").trim();
            int n = c.db.where("apply", "bidDetailId", d.get("id")).size();
            if (n == 0) {
                throw Call.refuse("暂无应工者，无法发送广播");
            }
            c.db.insert("broadcast", map("bidId", b.get("id"), "bidDetailId", d.get("id"), "memberId", b.get("memberId"),
                    "content", content, "receivers", String.valueOf(n), "createTime", now()));
            throw Call.done("发送成功");
        });
        s.route("bids/point_members.do", c -> {
            Map<String, Object> b = ownBid(c, c.param("bids_id"));
            Map<String, Object> d = detail(c, b, c.param("bids_detail_id"));
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> m : byGrade(c.db, candidates(c.db, b, d))) {
                l.add(map("nickName", m.get("nickName"), "id", m.get("memberId"), "memWorkSkillIcon", m.get("memWorkSkillIcon"),
                        "isVip", m.get("isVip"), "age", m.get("age"), "nativePlaceName", m.get("nativeCityName"),
                        "localPlaceName", m.get("localPlaceName"), "realName", m.get("realName"),
                        "headImageUrl", m.get("headImgUrl"), "confirmStatus", m.get("confirmStatus"),
                        "memberId", m.get("memberId")));
            }
            return map("members", c.page(l));
        });
        s.route("bids/invite.do", c -> {
            String me = c.memberId();
            Map<String, Object> b = openBid(c, c.param("bid_id"));
            Map<String, Object> d = detail(c, b, c.param("bid_detail_id"));
            Set<String> busy = involved(c.db, d);
            int n = 0;
            for (String id : ids(c.param("member_ids"))) {
                if (c.db.byId("member", id) == null || id.equals(me) || busy.contains(id)) {
                    continue;
                }
                c.db.insert("bid_invite", map("bidId", b.get("id"), "bidDetailId", d.get("id"), "memberId", id,
                        "fromMemberId", me, "createTime", now()));
                c.db.insert("push", map("memberId", id, "module", "BID_APPLY", "type", "BID_TO_INVITE", "fromMemberId", me,
                        "bizId", b.get("id"), "content", "", "createTime", now(), "status", "1",
                        "extras", map("bidDetailId", d.get("id"), "workTypeName", workTypeName(c.db, d))));
                n++;
            }
            if (n == 0) {
                throw Call.refuse("所选的人已应工或已被邀请");
            }
            throw Call.done("已向" + n + "人发送应工邀请");
        });
        s.route("bids/sub_list.do", c -> {
            Map<String, Object> b = ownBid(c, c.param("bids_id"));
            Map<String, Object> d = detail(c, b, c.param("bids_detail_id"));
            collect(c.db, b, d);
            List<Map<String, Object>> boxes = c.db.where("sub_box", "bidDetailId", d.get("id"));
            d.put("seenBoxes", String.valueOf(boxes.size()));
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> box : newest(boxes)) {
                List<Object> vos = new ArrayList<Object>();
                for (Object m : subMembers(c.db, box)) {
                    vos.add(m);
                    if (vos.size() == 5) {
                        break;
                    }
                }
                l.add(map("createTime", ms(box.get("createTime")), "id", box.get("id"),
                        "subCount", String.valueOf(((List<?>) box.get("members")).size()), "subBoxDetailVOs", vos));
            }
            return map("sub_list", c.page(l));
        });
        s.route("bids/sub_details.do", c -> {
            Map<String, Object> box = c.db.byId("sub_box", c.param("sub_id"));
            if (box == null) {
                throw Call.refuse("该订阅不存在");
            }
            ownBid(c, (String) box.get("bidId"));
            return map("subDetails", c.page(subMembers(c.db, box)));
        });
        s.route("bids/query_mybidsapply.do", c -> {
            String me = c.memberId();
            Set<String> seen = new LinkedHashSet<String>();
            List<Object> l = new ArrayList<Object>();
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>(c.db.where("apply", "memberId", me));
            mine.addAll(c.db.where("bid_invite", "memberId", me));
            Collections.sort(mine, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Long.compare(Long.parseLong((String) b.get("id")), Long.parseLong((String) a.get("id")));
                }
            });
            for (Map<String, Object> a : mine) {
                Map<String, Object> b = row(c.db, "bid", a.get("bidId"));
                Map<String, Object> d = row(c.db, "bid_detail", a.get("bidDetailId"));
                if (!b.isEmpty() && seen.add((String) b.get("id")) && type(c, b)
                        && (c.param("work_type_id").isEmpty() || c.param("work_type_id").equals(d.get("workTypeId")))) {
                    l.add(bidVO(c.db, b));
                }
            }
            return map("bid_list", c.page(l));
        });
    }

    private static Map<String, Object> ownBid(Call c, String id) {
        Map<String, Object> b = c.db.byId("bid", id);
        if (b == null || !c.memberId().equals(b.get("memberId"))) {
            throw Call.refuse("该招工不存在");
        }
        return b;
    }

    private static Map<String, Object> openBid(Call c, String id) {
        Map<String, Object> b = ownBid(c, id);
        if (!open(b)) {
            throw Call.refuse("该招工已结束");
        }
        return b;
    }

    private static Map<String, Object> detail(Call c, Map<String, Object> b, String id) {
        Map<String, Object> d = c.db.byId("bid_detail", id);
        if (d == null || !b.get("id").equals(d.get("bidId"))) {
            throw Call.refuse("该招工条件不存在");
        }
        return d;
    }

    /** The apply of the "bid_apply_id" param, to a recruitment of the caller. */
    private static Map<String, Object> apply(Call c) {
        Map<String, Object> a = c.db.byId("apply", c.param("bid_apply_id"));
        if (a == null) {
            throw Call.refuse("该应工不存在");
        }
        ownBid(c, (String) a.get("bidId"));
        return a;
    }

    /** Not ended by its publisher, nor past its end date. */
    private static boolean open(Map<String, Object> b) {
        Date end = date(b.get("endDate"));
        return !"2".equals(b.get("status")) && (end == null || !new Date().after(new Date(end.getTime() + 86400000L)));
    }

    private static boolean type(Call c, Map<String, Object> b) {
        return c.param("bid_type").isEmpty() || c.param("bid_type").equals(b.get("bidType"));
    }

    /** The bid_type and work_type_id filters. */
    private static boolean matches(Call c, Map<String, Object> b) {
        if (!type(c, b)) {
            return false;
        }
        for (Map<String, Object> d : c.db.where("bid_detail", "bidId", b.get("id"))) {
            if (c.param("work_type_id").isEmpty() || c.param("work_type_id").equals(d.get("workTypeId"))) {
                return true;
            }
        }
        return c.param("work_type_id").isEmpty();
    }

    private static String workersKey(Map<String, Object> b) {
        return "2".equals(b.get("bidType")) ? "inviteTeamVOs" : "inviteWorkerVOs";
    }

    private static String bidTypeName(Map<String, Object> b) {
        return "2".equals(b.get("bidType")) ? "工班" : "工人";
    }

    private static int need(Map<String, Object> d) {
        return Call.toInt(str(d.get(d.get("teamNum") != null ? "teamNum" : "peopleNum")), 0);
    }

    private static int signed(EspServer.Db db, Map<String, Object> d) {
        return db.where("contract", "bidDetailId", d.get("id")).size();
    }

    private static List<Object> workTypes(EspServer.Db db, Map<String, Object> b) {
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> d : db.where("bid_detail", "bidId", b.get("id"))) {
            l.add(map("workTypeName", workTypeName(db, d), "levelName", levelName(db, d),
                    "workYearName", name(db, "WORK_YEAR", d.get("workYearId"))));
        }
        return l;
    }

    /** A recruitment as the lists of recruitments show it. */
    private static Map<String, Object> bidVO(EspServer.Db db, Map<String, Object> b) {
        Map<String, Object> p = row(db, "project", b.get("projectId"));
        Map<String, Object> vo = projectBid(db, b);
        vo.putAll(map("projectName", str(p.get("projectName")), "projectSortName", str(p.get("sortName")),
                "provinceName", str(p.get("provinceName")), "cityName", str(p.get("cityName")), "areaName", str(p.get("areaName")),
                "projectAddress", str(p.get("projectAddress")), "isPlatformPro", str(p.get("isPlatformPro"), "2"),
                "isCert", str(p.get("isCert"), "2"), "openSub", str(b.get("openSub"), "2"),
                "openAutoSend", str(b.get("openAutoSend"), "2"), "projectId", str(b.get("projectId")), "photoUrls", photos(p)));
        return vo;
    }

    private static Map<String, Object> detailVO(EspServer.Db db, Map<String, Object> b, Map<String, Object> d) {
        int need = need(d), signed = signed(db, d);
        Map<String, Object> area = row(db, "area", d.get("areaId"));
        Map<String, Object> vo = map("id", d.get("id"), "joinTime", ms(d.get("joinTime")), "expires", str(d.get("expires")),
                "expiresUnit", str(d.get("expiresUnit"), "1"), "workTypeName", workTypeName(db, d),
                "workTypeId", str(d.get("workTypeId")), "settleWayName", name(db, "SETTLE_WAY", d.get("settleWayId")),
                "areaName", str(area.get("areaName")), "provinceName", name(db, "area", area.get("parentId")),
                "nativePlaceName", name(db, "area", d.get("nativePlaceId")),
                "nativeCityName", name(db, "area", d.get("nativePlaceId")), "price", str(d.get("price"), "0"),
                "progress", String.valueOf(need == 0 ? 0 : Math.min(100, signed * 100 / need)),
                "isOpen", str(d.get("isOpen"), str(b.get("isOpen"), "1")), "isSuspend", str(d.get("isSuspend"), "2"),
                "isAutoEnable", str(d.get("isAutoEnable"), "2"), "isSubEnable", str(d.get("isSubEnable"), "2"),
                "hasApplyMsg", db.where("apply", "bidDetailId", d.get("id")).size() > Call.toInt(str(d.get("seenApplies")), 0) ? "1" : "2",
                "hasSubMsg", db.where("sub_box", "bidDetailId", d.get("id")).size() > Call.toInt(str(d.get("seenBoxes")), 0) ? "1" : "2");
        String left = String.valueOf(Math.max(0, need - signed));
        if ("2".equals(b.get("bidType"))) {
            vo.putAll(map("teamNum", str(d.get("teamNum")), "surplusTeamNum", left,
                    "teamCapacityName", name(db, "CAPACITY", d.get("teamCapacityId")),
                    "proTypeName", name(db, "PRO_SORT", d.get("proTypeId")), "scaleName", name(db, "PRO_SCALE", d.get("scaleId"))));
        } else {
            vo.putAll(map("peopleNum", str(d.get("peopleNum")), "surplusPeopleNum", left, "levelName", levelName(db, d),
                    "workYearName", name(db, "WORK_YEAR", d.get("workYearId"))));
        }
        return vo;
    }

    /** The terms of a recruitment's condition and one side's profile, as an apply or a contract shows them. */
    private static Map<String, Object> terms(EspServer.Db db, Map<String, Object> b, Map<String, Object> d,
                                             Map<String, Object> a, Object other, String me) {
        Map<String, Object> p = row(db, "project", b.get("projectId"));
        Map<String, Object> m = person(db, other);
        Map<String, Object> vo = map("memberId", other, "realName", m.get("realName"), "confirmStatus", m.get("confirmStatus"),
                "isVip", m.get("isVip"), "headImgUrl", m.get("headImgUrl"), "age", m.get("age"),
                "memWorkSkillIcon", m.get("memWorkSkillIcon"), "skillLvIcon", m.get("memWorkSkillIcon"),
                "skillLvName", m.get("skillLvName"), "nativeCityName", m.get("nativeCityName"),
                "localPlaceName", m.get("localPlaceName"), "sumGrade", m.get("sumGrade"),
                "isFriend", friends(db, me, String.valueOf(other)) ? "1" : "2",
                "bidId", b.get("id"), "bidDetailId", d.get("id"), "bidType", str(b.get("bidType"), "1"),
                "bidTypeName", bidTypeName(b), "projectId", str(b.get("projectId")), "projectName", str(p.get("projectName")),
                "cityName", str(p.get("cityName")), "areaName", str(p.get("areaName")), "projectAddress", str(p.get("projectAddress")),
                "workTypeName", workTypeName(db, d), "bidNativeName", name(db, "area", d.get("nativePlaceId")),
                "settleWayName", name(db, "SETTLE_WAY", str(a.get("settleWayId"), str(d.get("settleWayId")))),
                "expires", str(d.get("expires")), "unitName", unitName(d), "price", str(a.get("price"), str(d.get("price"))),
                "workYearName", name(db, "WORK_YEAR", d.get("workYearId")), "levelName", levelName(db, d),
                "peoPleNum", str(d.get("peopleNum")), "teamNum", str(d.get("teamNum")),
                "proTypeName", name(db, "PRO_SORT", d.get("proTypeId")), "scaleName", name(db, "PRO_SCALE", d.get("scaleId")),
                "teamCapacityName", name(db, "CAPACITY", d.get("teamCapacityId")));
        return vo;
    }

    private static String unitName(Map<String, Object> d) {
        String u = str(d.get("expiresUnit"), "1");
        return "3".equals(u) ? "年" : "2".equals(u) ? "个月" : "天";
    }

    private static String workTypeName(EspServer.Db db, Map<String, Object> d) {
        return str(d.get("workTypeName"), name(db, "work_type", d.get("workTypeId")));
    }

    private static String levelName(EspServer.Db db, Map<String, Object> d) {
        return str(d.get("levelStr"), name(db, "skill_level", d.get("levelId")));
    }

    /** The members who applied to, were invited to or signed for a condition, and its publisher. */
    private static Set<String> involved(EspServer.Db db, Map<String, Object> d) {
        Set<String> s = new LinkedHashSet<String>();
        s.add((String) row(db, "bid", d.get("bidId")).get("memberId"));
        for (String t : new String[]{"apply", "bid_invite"}) {
            for (Map<String, Object> a : db.where(t, "bidDetailId", d.get("id"))) {
                s.add((String) a.get("memberId"));
            }
        }
        return s;
    }

    /** Certified members not yet involved in the condition, as person rows. */
    private static List<Map<String, Object>> candidates(EspServer.Db db, Map<String, Object> b, Map<String, Object> d) {
        Set<String> busy = involved(db, d);
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : db.rows("member")) {
            if ("1".equals(m.get("confirmStatus")) && !busy.contains(m.get("id"))) {
                l.add(person(db, m.get("id")));
            }
        }
        return l;
    }

    private static List<Map<String, Object>> byGrade(EspServer.Db db, List<Map<String, Object>> l) {
        Collections.sort(l, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(Double.parseDouble((String) b.get("sumGrade")), Double.parseDouble((String) a.get("sumGrade")));
            }
        });
        return l;
    }

    /**
     * Subscriptions: while a condition has them enabled, the candidates from the publisher's hometown or with
     * friends in common that no earlier box holds are gathered into a new box.
     */
    private static void collect(EspServer.Db db, Map<String, Object> b, Map<String, Object> d) {
        if (!"1".equals(d.get("isSubEnable")) || !open(b)) {
            return;
        }
        Set<Object> boxed = new LinkedHashSet<Object>();
        for (Map<String, Object> box : db.where("sub_box", "bidDetailId", d.get("id"))) {
            for (Object m : (List<?>) box.get("members")) {
                boxed.add(((Map<?, ?>) m).get("memberId"));
            }
        }
        String publisher = (String) b.get("memberId");
        String town = person(db, publisher).get("nativeCityName").toString();
        List<Object> found = new ArrayList<Object>();
        for (Map<String, Object> m : candidates(db, b, d)) {
            int common = commonFriends(db, publisher, (String) m.get("memberId"));
            boolean sameTown = !town.isEmpty() && town.equals(m.get("nativeCityName"));
            if (!boxed.contains(m.get("memberId")) && (sameTown || common > 0)) {
                found.add(map("memberId", m.get("memberId"), "subType", sameTown ? "1" : "2",
                        "commFriCount", String.valueOf(common)));
            }
        }
        if (!found.isEmpty()) {
            db.insert("sub_box", map("bidId", b.get("id"), "bidDetailId", d.get("id"), "createTime", now(), "members", found));
        }
    }

    private static List<Object> subMembers(EspServer.Db db, Map<String, Object> box) {
        List<Object> l = new ArrayList<Object>();
        for (Object o : (List<?>) box.get("members")) {
            Map<?, ?> s = (Map<?, ?>) o;
            Map<String, Object> m = person(db, s.get("memberId"));
            l.add(map("sysGrade", m.get("sumGrade"), "nickName", m.get("nickName"), "commFriCount", s.get("commFriCount"),
                    "skillLvIcon", m.get("memWorkSkillIcon"), "subType", s.get("subType"), "isVip", m.get("isVip"),
                    "age", m.get("age"), "nativeCityName", m.get("nativeCityName"), "localPlaceName", m.get("localPlaceName"),
                    "realName", m.get("realName"), "headImageUrl", m.get("headImgUrl"),
                    "confirmStatus", m.get("confirmStatus"), "memberId", s.get("memberId")));
        }
        return l;
    }

    private static boolean friends(EspServer.Db db, String a, String b) {
        for (Map<String, Object> f : db.where("friend", "memberId", a)) {
            if (b.equals(f.get("friendId"))) {
                return true;
            }
        }
        return false;
    }

    private static int commonFriends(EspServer.Db db, String a, String b) {
        int n = 0;
        for (Map<String, Object> f : db.where("friend", "memberId", a)) {
            n += friends(db, b, (String) f.get("friendId")) ? 1 : 0;
        }
        return n;
    }

    // ---- contracts and ratings -----------------------------------------------------------------

    private static void contracts(EspServer s) {
        s.route("bids/my_signeds.do", c -> {
            String me = c.memberId();
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>(c.db.where("contract", "demandMemberId", me));
            mine.addAll(c.db.where("contract", "supplyMemberId", me));
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> k : newest(mine)) {
                Map<String, Object> b = row(c.db, "bid", k.get("bidId"));
                Map<String, Object> d = row(c.db, "bid_detail", k.get("bidDetailId"));
                if (!type(c, b) || !c.param("work_type_id").isEmpty() && !c.param("work_type_id").equals(d.get("workTypeId"))) {
                    continue;
                }
                boolean demand = me.equals(k.get("demandMemberId"));
                Map<String, Object> vo = terms(c.db, b, d, row(c.db, "apply", k.get("applyId")),
                        k.get(demand ? "supplyMemberId" : "demandMemberId"), me);
                Map<String, Object> p = row(c.db, "project", b.get("projectId"));
                vo.putAll(map("id", k.get("id"), "isDemand", demand ? "1" : "2", "isEnd", open(b) ? "2" : "1",
                        "isGrade", graded(c.db, k, me) ? "1" : "2", "signDesc", demand ? "签约工种" : "我的应工",
                        "statusName", open(b) ? "已签约" : "已结束", "signTime", ms(k.get("createTime")),
                        "provinceName", str(p.get("provinceName"))));
                l.add(vo);
            }
            return map("contracts", c.page(l));
        });
        s.route("bids/bidcontract_detail.do", c -> {
            String me = c.memberId();
            Map<String, Object> k = contract(c, c.param("contractId"), null);
            Map<String, Object> b = row(c.db, "bid", k.get("bidId"));
            Map<String, Object> d = row(c.db, "bid_detail", k.get("bidDetailId"));
            Map<String, Object> a = row(c.db, "apply", k.get("applyId"));
            boolean demand = me.equals(k.get("demandMemberId"));
            Map<String, Object> vo = terms(c.db, b, d, a, k.get(demand ? "supplyMemberId" : "demandMemberId"), me);
            String area = name(c.db, "area", d.get("areaId")), town = name(c.db, "area", d.get("nativePlaceId"));
            vo.putAll(map("id", k.get("id"), "signTime", ms(k.get("createTime")), "applyTime", ms(a.get("createTime")),
                    "joinDate", ms(d.get("joinTime")), "statusName", open(b) ? "已签约" : "已结束",
                    "proScaleName", vo.get("scaleName"), "proAreaName", area, "workerAreaName", town, "teamAreaName", town));
            return map("contractVO", vo);
        });
        s.route("bids/get_proandteaminfo.do", c -> {
            Map<String, Object> k = contract(c, c.param("contract_id"), "supplyMemberId");
            Map<String, Object> b = row(c.db, "bid", k.get("bidId"));
            Map<String, Object> p = row(c.db, "project", b.get("projectId"));
            Map<String, Object> m = person(c.db, k.get("demandMemberId"));
            Map<String, Object> project = item(c.db, "project"), team = item(c.db, "team");
            return map("projectGrade", map("teamGradeName", team.get("name"), "projectGradeName", project.get("name"),
                    "memAvgGrade", m.get("sumGrade"), "contractId", k.get("id"), "teamGradeId", team.get("id"),
                    "projectGradeId", project.get("id"),
                    "projectGradeSum", String.valueOf(c.db.where("project_grade", "projectId", p.get("id")).size()),
                    "projectName", str(p.get("projectName")), "projectAddress", str(p.get("projectAddress")),
                    "projectAvgGrade", average(c.db.where("project_grade", "projectId", p.get("id"))),
                    "memberId", k.get("demandMemberId"), "realName", m.get("realName"), "confirmStatus", m.get("confirmStatus"),
                    "isVip", m.get("isVip"), "headImgUrl", m.get("headImgUrl"), "age", m.get("age"),
                    "memWorkSkillIcon", m.get("memWorkSkillIcon"), "nativeCityName", m.get("nativeCityName"),
                    "localPlaceName", m.get("localPlaceName"), "sumGrade", m.get("sumGrade")));
        });
        s.route("bids/grade_proandteam.do", c -> {
            String me = c.memberId();
            Map<String, Object> k = gradable(c, c.param("contract_id"), "supplyMemberId");
            int projectScore = score(c.param("project_grade_score")), teamScore = score(c.param("team_grade_score"));
            if (!item(c.db, "project").get("id").equals(c.param("project_grade_id"))
                    || !item(c.db, "team").get("id").equals(c.param("team_grade_id"))) {
                throw Call.refuse("评价项目不存在");
            }
            Map<String, Object> b = row(c.db, "bid", k.get("bidId"));
            c.db.insert("project_grade", map("projectId", b.get("projectId"), "contractId", k.get("id"), "memberId", me,
                    "score", String.valueOf(projectScore), "detail", c.param("project_grade_desc"), "createTime", now()));
            c.db.insert("grade", map("contractId", k.get("id"), "memberId", k.get("demandMemberId"), "fromMemberId", me,
                    "gradeItemId", c.param("team_grade_id"), "gradeItemName", item(c.db, "team").get("name"),
                    "score", String.valueOf(teamScore), "createTime", now()));
            throw Call.done("评价成功");
        });
        s.route("member/get_gradeinfo.do", c -> {
            Map<String, Object> k = contract(c, c.param("contract_id"), "demandMemberId");
            if (!k.get("supplyMemberId").equals(c.param("member_id"))) {
                throw Call.refuse("该合约不存在");
            }
            Map<String, Object> m = person(c.db, k.get("supplyMemberId"));
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> i : c.db.where("grade_item", "kind", "member")) {
                items.add(map("id", i.get("id"), "name", i.get("name"), "score", itemGrade(c.db, k.get("supplyMemberId"), i)));
            }
            return map("real_name", m.get("realName"), "nick_name", m.get("nickName"), "head_img_url", m.get("headImgUrl"),
                    "is_vip", m.get("isVip"), "native_city_name", m.get("nativeCityName"),
                    "local_place_name", m.get("localPlaceName"), "age", m.get("age"), "sum_grade", m.get("sumGrade"),
                    "skill_lv_icon", m.get("memWorkSkillIcon"), "memberId", k.get("supplyMemberId"), "grade_items", items);
        });
        s.route("member/submit_grade.do", c -> {
            Map<String, Object> k = gradable(c, c.param("contract_id"), "demandMemberId");
            if (!k.get("supplyMemberId").equals(c.param("member_id"))) {
                throw Call.refuse("该合约不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            Object json;
            try {
                json = Json.read(c.param("grade_json"));
            } catch (RuntimeException e) {
                throw Call.refuse("请为每一项评分");
            }
            Set<Object> items = new LinkedHashSet<Object>();
            for (Object o : json instanceof List ? (List<?>) json : new ArrayList<Object>()) {
                Map<?, ?> g = (Map<?, ?>) o;
                Map<String, Object> i = c.db.byId("grade_item", str(g.get("gradeItemId")));
                if (i == null || !"member".equals(i.get("kind")) || !items.add(i.get("id"))) {
                    throw Call.refuse("评价项目不存在");
                }
                rows.add(map("contractId", k.get("id"), "memberId", k.get("supplyMemberId"), "fromMemberId", c.memberId(),
                        "gradeItemId", i.get("id"), "gradeItemName", i.get("name"),
                        "score", String.valueOf(score(str(g.get("score")))), "createTime", now()));
            }
            if (items.size() != c.db.where("grade_item", "kind", "member").size()) {
                throw Call.refuse("请为每一项评分");
            }
            for (Map<String, Object> r : rows) {
                c.db.insert("grade", r);
            }
            throw Call.done("评价成功");
        });
    }

    /** The contract of the id; the caller must be its side (or either side when side is null). */
    private static Map<String, Object> contract(Call c, String id, String side) {
        String me = c.memberId();
        Map<String, Object> k = c.db.byId("contract", id);
        if (k == null || (side == null ? !me.equals(k.get("demandMemberId")) && !me.equals(k.get("supplyMemberId"))
                : !me.equals(k.get(side)))) {
            throw Call.refuse("该合约不存在");
        }
        return k;
    }

    private static Map<String, Object> gradable(Call c, String id, String side) {
        Map<String, Object> k = contract(c, id, side);
        if (open(row(c.db, "bid", k.get("bidId")))) {
            throw Call.refuse("合约尚未结束，暂不能评价");
        }
        if (graded(c.db, k, c.memberId())) {
            throw Call.refuse("您已评价过");
        }
        return k;
    }

    private static boolean graded(EspServer.Db db, Map<String, Object> k, String me) {
        for (Map<String, Object> g : db.where("grade", "contractId", k.get("id"))) {
            if (me.equals(g.get("fromMemberId"))) {
                return true;
            }
        }
        return false;
    }

    /** A score of 1 to 5 stars (halves rounded down). */
    private static int score(String s) {
        double v;
        try {
            v = Double.parseDouble(s);
        } catch (RuntimeException e) {
            v = 0;
        }
        if (v < 1 || v > 5) {
            throw Call.refuse("评分须为1到5星");
        }
        return (int) v;
    }

    private static Map<String, Object> item(EspServer.Db db, String kind) {
        return db.first("grade_item", "kind", kind);
    }

    private static String itemGrade(EspServer.Db db, Object memberId, Map<String, Object> item) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : db.where("grade", "memberId", memberId)) {
            if (item.get("id").equals(g.get("gradeItemId"))) {
                l.add(g);
            }
        }
        return average(l);
    }

    private static String average(List<Map<String, Object>> grades) {
        double sum = 0;
        for (Map<String, Object> g : grades) {
            sum += Double.parseDouble((String) g.get("score"));
        }
        return String.format("%.1f", grades.isEmpty() ? 0 : sum / grades.size());
    }

    // ---- teams -------------------------------------------------------------------------------------

    private static void teams(EspServer s) {
        s.route("member/AddTeam.do", c -> {
            String me = c.memberId();
            String name = c.required("teamName", "工班名称不能为空").trim();
            Map<String, Object> type = c.db.byId("work_type", c.param("teamTypeId"));
            if (type == null) {
                throw Call.refuse("请选择工种类型");
            }
            Map<String, Object> cap = c.db.first("dictionary", "code", c.param("code"));
            if (cap == null || !"CAPACITY".equals(cap.get("group_code"))) {
                throw Call.refuse("请选择班组容量");
            }
            for (Map<String, Object> t : teamsOf(c.db, me)) {
                if (name.equals(t.get("name"))) {
                    throw Call.refuse("您已有同名的工班");
                }
            }
            Map<String, Object> t = c.db.insert("team", map("memberId", me, "name", name, "teamTypeId", type.get("id"),
                    "typeName", type.get("name"), "code", cap.get("code"), "max", String.valueOf(max((String) cap.get("name"))),
                    "isOpen", flag(c.param("isOpen")), "isDelete", "2", "createTime", now()));
            return map("teamId", t.get("id"));
        });
        s.route("member/UpdateTeam.do", c -> {
            Map<String, Object> t = ownTeam(c);
            String name = c.required("teamName", "工班名称不能为空").trim();
            Map<String, Object> type = c.db.byId("work_type", c.param("teamTypeId"));
            int max = Call.toInt(c.param("teamMax"), -1);
            if (type == null) {
                throw Call.refuse("请选择工种类型");
            }
            if (max < count(c.db, t)) {
                throw Call.refuse("班组容量不能少于现有人数");
            }
            t.putAll(map("name", name, "teamTypeId", type.get("id"), "typeName", type.get("name"), "max", String.valueOf(max),
                    "isOpen", flag(c.param("isOpen"))));
            return map("flat", "true");
        });
        s.route("member/getTeamEntity.do", c -> {
            String me = c.memberId();
            Map<String, Object> t = team(c);
            Map<String, Object> vo = teamVO(c.db, t);
            int count = count(c.db, t);
            int[] levels = new int[5];
            List<Object> members = new ArrayList<Object>();
            for (Map<String, Object> m : members(c.db, t)) {
                levels[level(c.db, m.get("memberId"))]++;
                members.add(m);
            }
            levels[level(c.db, t.get("memberId"))]++;
            for (int i = 0; i < LEVELS.length; i++) {
                vo.put(LEVELS[i] + "Count", String.valueOf(levels[i + 1]));
                vo.put(LEVELS[i] + "CountPercent", String.valueOf(levels[i + 1] * 100 / count));
            }
            vo.putAll(map("rest", String.valueOf(levels[0]), "restPercent", String.valueOf(levels[0] * 100 / count),
                    "isJoin", me.equals(t.get("memberId")) || isMember(c.db, t, me) ? "1" : "0", "memberVOs", members));
            return map("team", vo);
        });
        s.route("member/isOpen.do", c -> {
            ownTeam(c).put("isOpen", flag(c.param("isOpen")));
            throw Call.done("设置成功");
        });
        s.route("member/deleteTeamm.do", c -> {
            Map<String, Object> t = ownTeam(c);
            t.put("isDelete", "1");
            c.db.rows("team_member").removeAll(c.db.where("team_member", "teamId", t.get("id")));
            return map("flat", "true");
        });
        s.route("member/exitTeamMember.do", c -> {
            Map<String, Object> t = team(c);
            if (!leave(c.db, t, c.memberId())) {
                throw Call.refuse("您不是该工班的成员");
            }
            return null;
        });
        s.route("member/AplayJoinTeam.do", c -> {
            String me = c.memberId();
            Map<String, Object> t = team(c);
            String leader = (String) t.get("memberId");
            if (me.equals(leader) || isMember(c.db, t, me)) {
                throw Call.refuse("您已是该工班的成员");
            }
            if (!friends(c.db, me, leader)) {
                throw Call.refuse("需要成为好友，才能申请加入Ta的工班!");
            }
            if (!"1".equals(t.get("isOpen"))) {
                throw Call.refuse("该工班暂不接受申请");
            }
            if (count(c.db, t) >= Call.toInt((String) t.get("max"), 0)) {
                throw Call.refuse("该工班人数已满");
            }
            if (pending(c.db, t, "TEAM_JOIN_APPLY", leader, me)) {
                throw Call.refuse("您已申请过，请等待班长同意");
            }
            c.db.insert("push", map("memberId", leader, "module", "SNS", "type", "TEAM_JOIN_APPLY", "fromMemberId", me,
                    "bizId", t.get("id"), "content", t.get("name"), "createTime", now(), "status", "1"));
            return null;
        });
        s.route("member/getMembers.do", c -> {
            Map<String, Object> t = team(c);
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> m : members(c.db, t)) {
                m.put("isFriend", friends(c.db, c.memberId(), (String) m.get("memberId")) ? "1" : "0");
                l.add(m);
            }
            return map("Members", c.page(l));
        });
        s.route("member/deleteTeamMember.do", c -> {
            Map<String, Object> t = ownTeam(c);
            boolean any = false;
            for (String id : ids(c.param("memberId"))) {
                any |= leave(c.db, t, id);
            }
            return map("flat", any ? "true" : "false");
        });
        s.route("member/getInviteMember.do", c -> {
            String me = c.memberId();
            Map<String, Object> t = ownTeam(c);
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> f : c.db.where("friend", "memberId", me)) {
                String id = (String) f.get("friendId");
                if (!isMember(c.db, t, id)) {
                    Map<String, Object> m = person(c.db, id);
                    l.add(map("confirmStatus", m.get("confirmStatus"), "realName", m.get("realName"),
                            "nickName", m.get("nickName"), "memberId", id, "nickInitial", initial((String) m.get("nickName")),
                            "memDesc", m.get("memDesc"), "headImageUrl", m.get("headImgUrl")));
                }
            }
            return map("Members", l);
        });
        s.route("member/AddInvite.do", c -> {
            String me = c.memberId();
            Map<String, Object> t = ownTeam(c);
            if (!me.equals(c.param("memberId"))) {
                throw Call.refuse("只有班长才能邀请成员");
            }
            List<String> ids = ids(c.param("inviteMemberId"));
            if (ids.isEmpty()) {
                throw Call.refuse("请先选择联系人");
            }
            if (count(c.db, t) + ids.size() > Call.toInt((String) t.get("max"), 0)) {
                throw Call.refuse("超出班组容量");
            }
            for (String id : ids) {
                Map<String, Object> m = c.db.byId("member", id);
                if (m == null || !friends(c.db, me, id) || !"1".equals(m.get("confirmStatus"))) {
                    throw Call.refuse("只能邀请已实名的好友");
                }
            }
            for (String id : ids) {
                if (!isMember(c.db, t, id) && !pending(c.db, t, "TEAM_JOIN_INVITE", id, me)) {
                    c.db.insert("push", map("memberId", id, "module", "SNS", "type", "TEAM_JOIN_INVITE",
                            "fromMemberId", c.param("memberId"), "bizId", t.get("id"), "content", t.get("name"),
                            "createTime", now(), "status", "1"));
                }
            }
            return null;
        });
        s.route("member/getMemberAndTeam.do", c -> {
            String me = c.memberId();
            String who = c.param("memberId").isEmpty() ? me : c.param("memberId");
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> t : teamsOf(c.db, who)) {
                if (who.equals(me) || "1".equals(t.get("isOpen"))) {
                    l.add(teamRow(c.db, t, me));
                }
            }
            return map("teams", c.page(l));
        });
        s.route("member/getMyJoinMemberAndTeam.do", c -> {
            String me = c.memberId();
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> tm : newest(c.db.where("team_member", "memberId", me))) {
                Map<String, Object> t = c.db.byId("team", (String) tm.get("teamId"));
                if (t != null && !"1".equals(t.get("isDelete"))) {
                    l.add(teamRow(c.db, t, me));
                }
            }
            return map("teams", c.page(l));
        });
    }

    private static Map<String, Object> team(Call c) {
        Map<String, Object> t = c.db.byId("team", c.param("teamId"));
        if (t == null || "1".equals(t.get("isDelete"))) {
            throw Call.refuse("该工班不存在");
        }
        return t;
    }

    private static Map<String, Object> ownTeam(Call c) {
        Map<String, Object> t = team(c);
        if (!c.memberId().equals(t.get("memberId"))) {
            throw Call.refuse("只有班长才能管理工班");
        }
        return t;
    }

    private static List<Map<String, Object>> teamsOf(EspServer.Db db, String memberId) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : newest(db.where("team", "memberId", memberId))) {
            if (!"1".equals(t.get("isDelete"))) {
                l.add(t);
            }
        }
        return l;
    }

    /** The largest number in a capacity's name ("10-30人" holds 30); open-ended ones ("30人以上", "不限") hold 100. */
    private static int max(String capacity) {
        int max = 0;
        for (String n : capacity.split("\\D+")) {
            max = n.isEmpty() ? max : Math.max(max, Integer.parseInt(n));
        }
        return capacity.contains("以上") || max == 0 ? 100 : max;
    }

    private static boolean isMember(EspServer.Db db, Map<String, Object> t, String memberId) {
        for (Map<String, Object> m : db.where("team_member", "teamId", t.get("id"))) {
            if (memberId.equals(m.get("memberId"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean leave(EspServer.Db db, Map<String, Object> t, String memberId) {
        for (Map<String, Object> m : db.where("team_member", "teamId", t.get("id"))) {
            if (memberId.equals(m.get("memberId"))) {
                return db.rows("team_member").remove(m);
            }
        }
        return false;
    }

    /** The leader and the members. */
    private static int count(EspServer.Db db, Map<String, Object> t) {
        return db.where("team_member", "teamId", t.get("id")).size() + 1;
    }

    private static boolean pending(EspServer.Db db, Map<String, Object> t, String type, String to, String from) {
        for (Map<String, Object> p : db.where("push", "bizId", t.get("id"))) {
            if (type.equals(p.get("type")) && to.equals(p.get("memberId")) && from.equals(p.get("fromMemberId"))
                    && "1".equals(p.get("status"))) {
                return true;
            }
        }
        return false;
    }

    private static List<Map<String, Object>> members(EspServer.Db db, Map<String, Object> t) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> tm : db.where("team_member", "teamId", t.get("id"))) {
            Map<String, Object> m = person(db, tm.get("memberId"));
            Map<String, Object> row = db.byId("member", (String) tm.get("memberId"));
            l.add(map("memberId", tm.get("memberId"), "realName", m.get("realName"), "nickName", m.get("nickName"),
                    "sex", str(row.get("sex"), "1"), "mobile", row.get("mobile"), "memDesc", m.get("memDesc"),
                    "age", m.get("age"), "confirmStatus", m.get("confirmStatus"), "headImageUrl", m.get("headImgUrl"),
                    "nativeCityName", m.get("nativeCityName"), "localPlaceName", m.get("localPlaceName"),
                    "isVip", m.get("isVip"), "niceInitial", initial((String) m.get("nickName"))));
        }
        return l;
    }

    private static Map<String, Object> teamVO(EspServer.Db db, Map<String, Object> t) {
        return map("id", t.get("id"), "max", t.get("max"), "name", t.get("name"), "count", String.valueOf(count(db, t)),
                "isOpen", t.get("isOpen"), "typeName", t.get("typeName"), "createTime", ms(t.get("createTime")),
                "teamTypeId", t.get("teamTypeId"));
    }

    private static Map<String, Object> teamRow(EspServer.Db db, Map<String, Object> t, String me) {
        String leader = (String) t.get("memberId");
        Map<String, Object> m = person(db, leader);
        Map<String, Object> row = db.byId("member", leader);
        return map("isTeamLeader", me.equals(leader) ? "1" : "2", "sex", str(row.get("sex"), "1"),
                "nativeCity", m.get("nativeCityName"), "nativePlace", m.get("nativePlaceName"),
                "localPlace", m.get("localPlaceName"), "memberName", m.get("realName"),
                "joinCount", String.valueOf(teamsOf(db, leader).size()), "memberUrl", m.get("headImgUrl"),
                "isfriend", friends(db, me, leader) ? "1" : "2", "count", String.valueOf(count(db, t)),
                "memberId", leader, "teamvo", teamVO(db, t), "memberList", members(db, t));
    }

    // ---- members and values ----------------------------------------------------------------------

    /** What the screens show of a member (the real name once certified, else the nickname). */
    static Map<String, Object> person(EspServer.Db db, Object id) {
        Map<String, Object> m = row(db, "member", id);
        String nick = str(m.get("nickName")), status = str(m.get("confirmStatus"), "2");
        String real = "1".equals(status) ? str(m.get("realName"), nick) : nick;
        int year = Calendar.getInstance().get(Calendar.YEAR), birth = Call.toInt(str(m.get("birthYear")), 0);
        Map<String, Object> town = row(db, "area", m.get("nativeCityId"));
        int level = level(db, id);
        Map<String, Object> lv = level == 0 ? null : db.byId("skill_level", String.valueOf(level));
        return map("memberId", id, "realName", real, "nickName", nick, "headImgUrl", url(m.get("headImgUrl")),
                "confirmStatus", status, "isVip", "1".equals(m.get("isVip")) ? "1" : "2",
                "age", birth == 0 ? "" : String.valueOf(year - birth),
                "nativeCityName", str(m.get("nativeCityName"), str(town.get("areaName"))),
                "nativePlaceName", name(db, "area", town.get("parentId")),
                "localPlaceName", str(m.get("localPlaceName"), name(db, "area", m.get("localPlaceId"))),
                "memDesc", str(m.get("memDesc")), "memWorkSkillIcon", lv == null ? "" : url(lv.get("icon")),
                "skillLvName", lv == null ? "" : lv.get("name"), "sumGrade", average(db.where("grade", "memberId", id)));
    }

    /** A member's highest passed skill level (1 primary .. 4 expert), 0 for none. */
    private static int level(EspServer.Db db, Object memberId) {
        int level = 0;
        for (Map<String, Object> s : db.where("skill", "memberId", memberId)) {
            if ("1".equals(s.get("status"))) {
                level = Math.max(level, Math.min(4, Call.toInt(str(s.get("skillLvId")), 0)));
            }
        }
        return level;
    }

    private static String initial(String name) {
        char ch = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return ch >= 'A' && ch <= 'Z' ? String.valueOf(ch) : "#";
    }

    private static Map<String, Object> row(EspServer.Db db, String table, Object id) {
        Map<String, Object> r = id == null ? null : db.byId(table, String.valueOf(id));
        return r == null ? map() : r;
    }

    private static Map<String, Object> dict(EspServer.Db db, String group, String id) {
        Map<String, Object> d = db.byId("dictionary", id);
        return d != null && group.equals(d.get("group_code")) ? d : null;
    }

    /** The name of a dictionary item (group in capitals), work type, skill level or area by id, or "". */
    private static String name(EspServer.Db db, String what, Object id) {
        if (id == null || "".equals(id)) {
            return "";
        }
        if (Character.isUpperCase(what.charAt(0))) {
            Map<String, Object> d = dict(db, what, String.valueOf(id));
            return d == null ? "" : (String) d.get("name");
        }
        Map<String, Object> r = row(db, what, id);
        return str(r.get("area".equals(what) ? "areaName" : "name"));
    }


    private static String flag(String v) {
        return "1".equals(v) ? "1" : "2";
    }

    /** The ids in a "[1,2]" param (a trailing comma allowed). */
    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<String>();
        for (String id : list.replace("[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static <T> List<T> newest(List<T> l) {
        List<T> r = new ArrayList<T>(l);
        Collections.reverse(r);
        return r;
    }





    private static Date date(Object t) {
        String s = str(t);
        if (s.matches("\\d{10,}")) {
            return new Date(Long.parseLong(s));
        }
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(s);
            } catch (ParseException e) {
                continue;
            }
        }
        return null;
    }

    /** A stored time in milliseconds, "" for none. */
    private static String ms(Object t) {
        Date d = date(t);
        return d == null ? "" : String.valueOf(d.getTime());
    }

    private static String time(Object t) {
        Date d = date(t);
        return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
    }

    private static String day(Object t) {
        Date d = date(t);
        return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(d);
    }
}
