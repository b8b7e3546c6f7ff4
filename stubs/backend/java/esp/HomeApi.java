/*
 * Part of the stand-in for the app's backend (see EspServer): the Home tab (dashboard, search, find
 * work, recruitments, add-on services, library, companies, teams).
 * Times are kept as "yyyy-MM-dd HH:mm:ss" (dates as "yyyy-MM-dd") and sent in milliseconds, as the screens read them.
 * Tables kept here (values are strings):
 * - bid: id, memberId (publisher), projectId, bidType ("1" workers, "2" team), status ("1" open, "2" ended),
 *   createTime, endDate, isOpen ("1" company name shown, "2" hidden), openSub, openAutoSend ("1" add-on bought, "2" not).
 * - bid_detail (one condition of pub_recruit.do's workers/teams): id, bidId, joinTime (date), expires,
 *   expiresUnit ("1" day, "2" month, "3" year), workTypeId, workTypeName, areaId (district), nativePlaceId (city),
 *   settleWayId, jobType, price; workers: peopleNum, workYearId, levelId, levelStr; teams: teamNum, teamCapacityId,
 *   proTypeId, scaleId. ProjectApi adds isSuspend ("1" no applies taken) and others.
 * - apply: id, bidId, bidDetailId, memberId (applicant), status ("1" applied, "2" offer sent: the apply id is the
 *   offer_id, "3" signed), createTime, offerTime.
 * - contract: id, bidId, bidDetailId, applyId, demandMemberId (publisher), supplyMemberId (applicant), status ("1"), createTime.
 * - article: id, typeId, articleTitle, icon, summary, content, articleFrom, articleAuthor, isRecommend ("1"), createTime.
 * - company: id, companyName, icon, serviceTel, companyAddress, introduce, companyDesc, areaId, callCount.
 * Reference (reference.txt): banner, hot_key, article_type, article, company, increment (id, serviceKey, serviceName,
 * moneyAmount). Reads project, member, friend, team; writes favorite (kind "article"), push (BID_TO_APPLY,
 * BID_AGREE_SIGIN) and the wallet (WalletApi.book, bizCode INCREMENT).
 */
package esp;

import static esp.EspServer.map;
import static esp.EspServer.now;
import static esp.EspServer.str;
import static esp.EspServer.url;
import static esp.EspServer.pick;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class HomeApi {
    private static final String[] ARTICLE_KEYS = {"collectSum", "pubTime", "id", "content", "icon", "createTime",
            "articleTitle", "summarysummary", "articleFrom", "articleAuthor", "articleStatus", "isRecommend", "isCollection"};

    private HomeApi() {
    }

    static void register(EspServer s) {
        dashboard(s);
        recruitments(s);
        library(s);
    }

    private static void dashboard(EspServer s) {
        s.route("base/getbanner.do", c -> {
            List<Object> files = new ArrayList<Object>();
            for (Map<String, Object> b : c.db.rows("banner")) {
                Map<String, Object> f = pick(b, "fileId", "fileName", "width", "height", "fileUrl", "connectUrl");
                f.put("fileUrl", url(f.get("fileUrl")));
                files.add(f);
            }
            return map("bannerVO", map("skipType", "1", "url", "", "id", "1", "content", "", "title", "", "files", files));
        });
        s.route("bids/bid_dynamics.do", c -> {
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> b : newest(c.db.rows("bid"))) {
                if (l.size() == 10) {
                    break;
                }
                StringBuilder kinds = new StringBuilder();
                for (Map<String, Object> d : c.db.where("bid_detail", "bidId", b.get("id"))) {
                    kinds.append(kinds.length() == 0 ? "" : "、").append(kindName(c, d))
                            .append(need(d)).append("2".equals(b.get("bidType")) ? "组" : "人");
                }
                l.add(map("title", str(project(c, b).get("projectName")) + "招" + kinds, "createTime", ms(b.get("createTime"))));
            }
            return map("dynamics", l);
        });
        s.route("common/get_searhotkeys.do", c -> {
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> k : c.db.rows("hot_key")) {
                l.add(pick(k, "searchKey"));
            }
            return map("hot_keys", l);
        });
        s.route("member/getCompanyList.do", c -> {
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> co : c.db.rows("company")) {
                Map<String, Object> r = pick(co, "id", "icon", "callCount", "areaId", "companyName", "introduce",
                        "serviceTel", "companyAddress", "companyDesc");
                r.put("icon", url(r.get("icon")));
                l.add(r);
            }
            return map("companyList", c.page(l));
        });
        s.route("member/getRecommendTeam.do", c -> {
            String me = viewer(c);
            String city = c.param("CityId"), type = c.param("typeId");
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> t : newest(c.db.rows("team"))) {
                Map<String, Object> m = c.db.byId("member", str(t.get("memberId")));
                if (m == null || "1".equals(t.get("isDelete")) || "2".equals(t.get("isOpen"))
                        || !type.isEmpty() && !type.equals(t.get("teamTypeId"))
                        || !city.isEmpty() && !city.equals(m.get("localPlaceId")) && !city.equals(parent(c, m.get("localPlaceId")))) {
                    continue;
                }
                String birth = str(m.get("birthYear"));
                l.add(map("id", t.get("id"), "isVip", str(m.get("isVip")), "memberId", m.get("id"), "sex", str(m.get("sex")),
                        "age", birth.isEmpty() ? "" : String.valueOf(year(new Date()) - Call.toInt(birth, year(new Date()))),
                        "nativeCity", areaName(c, m.get("nativeCityId")), "localPlace", areaName(c, m.get("localPlaceId")),
                        "memberName", str(t.get("name")), "memberUrl", url(m.get("headImgUrl")),
                        "nicname", str(m.get("realName")).isEmpty() ? str(m.get("nickName")) : m.get("realName"),
                        "isfriend", me != null && ContactApi.isFriend(c.db, me, (String) m.get("id")) ? "1" : "2",
                        "isMy", m.get("id").equals(me) ? "1" : "2"));
            }
            return map("memberTeams", c.page(l));
        });
    }

    // ---- recruitments -----------------------------------------------------------------------------

    private static void recruitments(EspServer s) {
        s.route("project/myprojectlist.do", c -> {
            String me = c.memberId();
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> p : newest(c.db.where("project", "memberId", me))) {
                if (!"1".equals(p.get("isDelete"))) {
                    l.add(map("id", p.get("id"), "areaName", str(p.get("areaName")), "cityName", str(p.get("cityName")),
                            "createTime", ms(p.get("createTime")), "isCert", str(p.get("isCert"), "2"),
                            "isPlatformPro", str(p.get("isPlatformPro"), "2"), "projectAddress", str(p.get("projectAddress")),
                            "projectName", str(p.get("projectName")), "sortName", str(p.get("sortName")), "photoUrls", photos(p)));
                }
            }
            return map("projects", c.page(l));
        });
        s.route("bids/pub_recruit.do", c -> {
            Map<String, Object> m = c.member();
            if (!"1".equals(m.get("confirmStatus"))) {
                throw Call.refuse("请先进行实名认证");
            }
            String me = (String) m.get("id");
            Map<String, Object> p = c.db.byId("project", c.param("project_id"));
            if (p == null || !me.equals(p.get("memberId")) || "1".equals(p.get("isDelete"))) {
                throw Call.refuse("请选择项目");
            }
            String type = c.param("bid_type");
            if (!type.equals("1") && !type.equals("2")) {
                throw Call.refuse("招工类型不正确");
            }
            String end = c.required("end_date", "请设置招标终止日期");
            if (beforeToday(end)) {
                throw Call.refuse("招标终止日期不能小于当前日期");
            }
            List<Map<String, Object>> rows = conditions(c, c.param(type.equals("1") ? "workers" : "teams"));
            if (rows.isEmpty()) {
                throw Call.refuse("请添加用工条件");
            }
            for (Map<String, Object> r : rows) {
                check(c, r, type, null);
            }
            Map<String, Object> b = c.db.insert("bid", map("memberId", me, "projectId", p.get("id"), "bidType", type,
                    "status", "1", "createTime", now(), "endDate", end, "isOpen", "2".equals(c.param("is_open")) ? "2" : "1",
                    "openSub", "2", "openAutoSend", "2"));
            for (Map<String, Object> r : rows) {
                Map<String, Object> d = map("bidId", b.get("id"));
                for (String k : type.equals("1") ? new String[]{"joinTime", "expires", "expiresUnit", "workTypeId", "peopleNum",
                        "workYearId", "levelId", "areaId", "nativePlaceId", "settleWayId", "jobType", "levelStr", "price"}
                        : new String[]{"joinTime", "expires", "expiresUnit", "workTypeId", "teamNum", "teamCapacityId",
                        "nativePlaceId", "areaId", "proTypeId", "scaleId", "settleWayId", "jobType", "price"}) {
                    d.put(k, str(r.get(k)));
                }
                d.put("workTypeName", c.db.byId("work_type", (String) d.get("workTypeId")).get("name"));
                c.db.insert("bid_detail", d);
            }
            return map("bids_id", b.get("id"));
        });
        s.route("bids/update_bid_detail.do", c -> {
            Map<String, Object> b = c.db.byId("bid", c.param("bids_id"));
            if (b == null || !c.memberId().equals(b.get("memberId"))) {
                throw Call.refuse("该招工不存在");
            }
            Map<String, Object> d = c.db.byId("bid_detail", c.param("bids_detail_id"));
            if (d == null || !b.get("id").equals(d.get("bidId"))) {
                throw Call.refuse("该用工条件不存在");
            }
            String team = "2".equals(b.get("bidType")) ? "inviteTeamVO" : "inviteWorkerVO";
            Map<String, Object> r;
            try {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) Json.read(c.required(team, "请填写需要修改的信息"));
                r = m;
            } catch (RuntimeException e) {
                throw Call.refuse("请填写需要修改的信息");
            }
            Map<String, Object> changed = map();
            for (Map.Entry<String, Object> e : r.entrySet()) {
                if (!str(e.getValue()).isEmpty() && !e.getKey().equals("peopleNum") && !e.getKey().equals("teamNum")
                        && !e.getKey().equals("workTypeId")) {
                    changed.put(e.getKey(), str(e.getValue()));
                }
            }
            if (changed.containsKey("joinTime")) {
                Date join = day((String) changed.get("joinTime"));
                if (join == null) {
                    throw Call.refuse("请选择入场时间");
                }
                changed.put("joinTime", new SimpleDateFormat("yyyy-MM-dd").format(join));
            }
            Map<String, Object> merged = map();
            merged.putAll(d);
            merged.putAll(changed);
            if (changed.containsKey("joinTime") && changed.get("joinTime").equals(d.get("joinTime"))) {
                merged.put("joinTime", "");
            }
            check(c, merged, (String) b.get("bidType"), d);
            d.putAll(changed);
            return null;
        });
        s.route("bids/querybids.do", c -> {
            c.member();
            String key = c.params.containsKey("search_key") ? c.params.get("search_key") : "";
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> b : newest(c.db.rows("bid"))) {
                if (listed(c, b, key)) {
                    l.add(bidRow(c, b, "projectSortName"));
                }
            }
            return map("bids", c.page(l));
        });
        s.route("project/recommend_list.do", c -> {
            List<Map<String, Object>> bids = newest(c.db.rows("bid"));
            Collections.sort(bids, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return rank(c, a) - rank(c, b);
                }
            });
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> b : bids) {
                if (listed(c, b, "")) {
                    l.add(bidRow(c, b, "sortName"));
                }
            }
            return map("projects", c.page(l));
        });
        s.route("bids/get_bids_detail.do", c -> {
            String me = c.memberId();
            Map<String, Object> b = bid(c, c.param("bids_id"));
            Map<String, Object> m = c.db.byId("member", (String) b.get("memberId"));
            Map<String, Object> vo = bidRow(c, b, "projectSortName");
            vo.putAll(map("memberId", b.get("memberId"), "nickName", str(m.get("nickName")), "headImgUrl", url(m.get("headImgUrl")),
                    "projectId", b.get("projectId"), "openSub", b.get("openSub"), "openAutoSend", b.get("openAutoSend"),
                    "isFriend", me.equals(b.get("memberId")) ? "3" : ContactApi.isFriend(c.db, me, (String) b.get("memberId")) ? "1" : "2"));
            List<Object> rows = new ArrayList<Object>();
            for (Map<String, Object> d : c.db.where("bid_detail", "bidId", b.get("id"))) {
                rows.add(detailRow(c, b, d, me));
            }
            vo.put("2".equals(b.get("bidType")) ? "inviteTeamVOs" : "inviteWorkerVOs", rows);
            return map("bid", vo);
        });
        s.route("bids/apply.do", c -> {
            Map<String, Object> m = c.member();
            Map<String, Object> b = bid(c, c.param("bids_id"));
            Map<String, Object> d = c.db.byId("bid_detail", c.param("bids_detail_id"));
            if (d == null || !b.get("id").equals(d.get("bidId"))) {
                throw Call.refuse("该职位不存在");
            }
            if (!"1".equals(m.get("confirmStatus"))) {
                throw Call.refuse("请先进行实名认证");
            }
            String refusal = applyRefusal(c, b, d, (String) m.get("id"));
            if (refusal != null) {
                throw Call.refuse(refusal);
            }
            Map<String, Object> a = c.db.insert("apply", map("bidId", b.get("id"), "bidDetailId", d.get("id"),
                    "memberId", m.get("id"), "status", "1", "createTime", now()));
            c.db.insert("push", map("memberId", b.get("memberId"), "module", "BID_APPLY", "type", "BID_TO_APPLY",
                    "fromMemberId", m.get("id"), "bizId", a.get("id"), "content", "", "createTime", now(), "status", "1"));
            return map("isCanApply", "2");
        });
        s.route("bids/sign_bidcontract.do", c -> {
            String me = c.memberId();
            Map<String, Object> a = c.db.byId("apply", c.param("offer_id"));
            if (a == null || !me.equals(a.get("memberId")) || "1".equals(a.get("status"))) {
                throw Call.refuse("您还没有收到用工合同");
            }
            if ("3".equals(a.get("status"))) {
                throw Call.refuse("您已签订该合同");
            }
            Map<String, Object> b = bid(c, (String) a.get("bidId"));
            Map<String, Object> d = c.db.byId("bid_detail", (String) a.get("bidDetailId"));
            if (signed(c, d) >= need(d)) {
                throw Call.refuse("该职位已招满");
            }
            Map<String, Object> k = c.db.insert("contract", map("bidId", b.get("id"), "bidDetailId", d.get("id"),
                    "applyId", a.get("id"), "demandMemberId", b.get("memberId"), "supplyMemberId", me, "status", "1",
                    "createTime", now()));
            a.put("status", "3");
            c.db.insert("push", map("memberId", b.get("memberId"), "module", "BID_APPLY", "type", "BID_AGREE_SIGIN",
                    "fromMemberId", me, "bizId", k.get("id"), "content", "", "createTime", now(), "status", "1"));
            throw Call.done("签约成功");
        });
        s.route("bids/get_increments.do", c -> {
            Map<String, Object> b = ownBid(c);
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> i : c.db.rows("increment")) {
                if (!"1".equals(b.get(flagOf(i)))) {
                    l.add(pick(i, "id", "serviceKey", "serviceName", "moneyAmount"));
                }
            }
            return map("increments", l);
        });
        s.route("bids/open_increments.do", c -> {
            Map<String, Object> b = ownBid(c);
            String me = (String) b.get("memberId");
            List<Map<String, Object>> buy = new ArrayList<Map<String, Object>>();
            BigDecimal total = BigDecimal.ZERO;
            for (String id : c.param("increment_ids").replaceAll("[\\[\\]\\s\"]", "").split(",")) {
                Map<String, Object> i = c.db.byId("increment", id);
                if (i != null && !buy.contains(i) && !"1".equals(b.get(flagOf(i)))) {
                    buy.add(i);
                    total = total.add(new BigDecimal((String) i.get("moneyAmount")));
                }
            }
            if (buy.isEmpty()) {
                throw Call.refuse("你还未选择任何服务");
            }
            if (total.compareTo(new BigDecimal((String) WalletApi.wallet(c.db, me).get("balance"))) > 0) {
                throw new EspServer.Refusal(10001, "余额不足，请先充值");
            }
            StringBuilder names = new StringBuilder();
            for (Map<String, Object> i : buy) {
                b.put(flagOf(i), "1");
                names.append(names.length() == 0 ? "" : "、").append(i.get("serviceName"));
            }
            WalletApi.book(c.db, me, "INCREMENT", total.negate(), "2", names.toString());
            throw Call.done("开通成功");
        });
    }

    /** The conditions of pub_recruit.do's JSON array, refused when it can't be read. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> conditions(Call c, String json) {
        try {
            return json.isEmpty() ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) Json.read(json);
        } catch (RuntimeException e) {
            throw Call.refuse("用工条件格式不正确");
        }
    }

    /** Refuses a condition the screens would not let through; old is the stored row when editing. */
    private static void check(Call c, Map<String, Object> r, String type, Map<String, Object> old) {
        String join = str(r.get("joinTime"));
        if (old == null && join.isEmpty()) {
            throw Call.refuse("请选择入场时间");
        }
        if (!join.isEmpty() && (day(join) == null || beforeToday(join))) {
            throw Call.refuse("入场时间不能小于当前日期");
        }
        if (Call.toInt(str(r.get("expires")), 0) < 1) {
            throw Call.refuse("请设置工期");
        }
        Map<String, Object> w = c.db.byId("work_type", str(r.get("workTypeId")));
        if (w == null || "0".equals(w.get("parentId"))) {
            throw Call.refuse(type.equals("1") ? "请选择需求工种" : "请选择班组类型");
        }
        if (Call.toInt(str(r.get(type.equals("1") ? "peopleNum" : "teamNum")), 0) < 1) {
            throw Call.refuse("需求人数至少1人");
        }
        if (!str(r.get("price")).isEmpty() && !str(r.get("price")).matches("\\d+(\\.\\d{1,2})?")) {
            throw Call.refuse("请输入正确的报价");
        }
    }

    /** Whether a bid is open to applicants and passes the bid_type, work_type_id, city_id and search filters. */
    private static boolean listed(Call c, Map<String, Object> b, String key) {
        if (!open(b) || !c.param("bid_type").isEmpty() && !c.param("bid_type").equals(b.get("bidType"))) {
            return false;
        }
        Map<String, Object> p = project(c, b);
        if (!c.param("city_id").isEmpty() && !c.param("city_id").equals(p.get("cityId"))) {
            return false;
        }
        boolean kind = c.param("work_type_id").isEmpty(), found = key.isEmpty()
                || str(p.get("projectName")).contains(key) || str(p.get("projectAddress")).contains(key);
        for (Map<String, Object> d : c.db.where("bid_detail", "bidId", b.get("id"))) {
            kind |= c.param("work_type_id").equals(d.get("workTypeId"));
            found |= kindName(c, d).contains(key);
        }
        return kind && found;
    }

    /** Platform projects first, then certified ones. */
    private static int rank(Call c, Map<String, Object> b) {
        Map<String, Object> p = project(c, b);
        return ("1".equals(p.get("isPlatformPro")) ? 0 : 2) + ("1".equals(p.get("isCert")) ? 0 : 1);
    }

    /** A recruitment as the lists show it; sortKey names the project sort as the parser reads it. */
    private static Map<String, Object> bidRow(Call c, Map<String, Object> b, String sortKey) {
        Map<String, Object> p = project(c, b);
        List<Object> kinds = new ArrayList<Object>();
        for (Map<String, Object> d : c.db.where("bid_detail", "bidId", b.get("id"))) {
            kinds.add(map("workTypeName", kindName(c, d)));
        }
        Map<String, Object> r = map("id", b.get("id"), "bidType", b.get("bidType"),
                "bidTypeName", "2".equals(b.get("bidType")) ? "工班" : "工人", "projectName", str(p.get("projectName")),
                sortKey, str(p.get("sortName")), "provinceName", str(p.get("provinceName")), "cityName", str(p.get("cityName")),
                "areaName", str(p.get("areaName")), "projectAddress", str(p.get("projectAddress")),
                "createTime", ms(b.get("createTime")), "isPlatformPro", str(p.get("isPlatformPro"), "2"),
                "isCert", str(p.get("isCert"), "2"), "photoUrls", photos(p));
        r.put("2".equals(b.get("bidType")) ? "inviteTeamVOs" : "inviteWorkerVOs", kinds);
        return r;
    }

    /** One condition of a recruitment as the member me sees it. */
    private static Map<String, Object> detailRow(Call c, Map<String, Object> b, Map<String, Object> d, String me) {
        Map<String, Object> mine = null, contract = null;
        for (Map<String, Object> a : c.db.where("apply", "bidDetailId", d.get("id"))) {
            if (me.equals(a.get("memberId"))) {
                mine = a;
                contract = c.db.first("contract", "applyId", a.get("id"));
            }
        }
        String status = mine == null ? "" : str(mine.get("status"));
        Map<String, Object> area = row(c, "area", d.get("areaId")), city = row(c, "area", area.get("parentId"));
        Map<String, Object> home = row(c, "area", d.get("nativePlaceId"));
        int need = need(d), signed = signed(c, d);
        String unit = str(d.get("expiresUnit"), "1");
        Map<String, Object> r = map("id", d.get("id"), "workTypeName", kindName(c, d), "joinTime", ms(d.get("joinTime")),
                "progress", String.valueOf(need == 0 ? 0 : Math.min(100, signed * 100 / need)),
                "isApplyed", mine == null ? "2" : "1", "isSigned", "3".equals(status) ? "1" : "2",
                "isReceiveOffer", "2".equals(status) || "3".equals(status) ? "1" : "2",
                "offerId", "2".equals(status) ? mine.get("id") : "", "contractId", contract == null ? "" : contract.get("id"),
                "expires", str(d.get("expires")), "expiresUnit", unit,
                "unitName", "3".equals(unit) ? "年" : "2".equals(unit) ? "月" : "天", "price", str(d.get("price")),
                "nativePlaceName", areaName(c, home.get("parentId")), "nativeCityName", str(home.get("areaName")),
                "provinceName", areaName(c, city.get("parentId")),
                "areaName", (str(city.get("areaName")) + " " + str(area.get("areaName"))).trim(),
                "isCanApply", applyRefusal(c, b, d, me) == null ? "1" : "2");
        String left = String.valueOf(Math.max(0, need - signed));
        if ("2".equals(b.get("bidType"))) {
            r.putAll(map("surplusTeamNum", left, "teamNum", str(d.get("teamNum")),
                    "teamCapacityName", dict(c, "CAPACITY", d.get("teamCapacityId")),
                    "proTypeName", dict(c, "PRO_SORT", d.get("proTypeId")), "scaleName", dict(c, "PRO_SCALE", d.get("scaleId"))));
        } else {
            Map<String, Object> level = row(c, "skill_level", d.get("levelId"));
            r.putAll(map("surplusPeopleNum", left, "levelName", str(level.get("name"), str(d.get("levelStr"))),
                    "workYearName", dict(c, "WORK_YEAR", d.get("workYearId"))));
        }
        return r;
    }

    /** Why the member can't apply to the condition, or null. */
    private static String applyRefusal(Call c, Map<String, Object> b, Map<String, Object> d, String me) {
        if (me.equals(b.get("memberId"))) {
            return "不能应工自己发布的招工";
        }
        for (Map<String, Object> a : c.db.where("apply", "bidDetailId", d.get("id"))) {
            if (me.equals(a.get("memberId"))) {
                return "您已申请过该职位";
            }
        }
        if (!open(b) || "1".equals(d.get("isSuspend"))) {
            return "该招工已停止";
        }
        return signed(c, d) >= need(d) ? "该职位已招满" : null;
    }

    private static boolean open(Map<String, Object> b) {
        return !"2".equals(b.get("status")) && !beforeToday(str(b.get("endDate")));
    }

    private static Map<String, Object> bid(Call c, String id) {
        Map<String, Object> b = c.db.byId("bid", id);
        if (b == null) {
            throw Call.refuse("该招工不存在");
        }
        return b;
    }

    private static Map<String, Object> ownBid(Call c) {
        Map<String, Object> b = bid(c, c.param("bids_id"));
        if (!c.memberId().equals(b.get("memberId"))) {
            throw Call.refuse("该招工不存在");
        }
        return b;
    }

    private static String flagOf(Map<String, Object> increment) {
        return "SUBSCRIBE".equals(increment.get("serviceKey")) ? "openSub" : "openAutoSend";
    }

    private static String kindName(Call c, Map<String, Object> d) {
        return str(d.get("workTypeName"), str(row(c, "work_type", d.get("workTypeId")).get("name")));
    }

    private static int need(Map<String, Object> d) {
        return Call.toInt(str(d.get(d.get("teamNum") != null ? "teamNum" : "peopleNum")), 0);
    }

    private static int signed(Call c, Map<String, Object> d) {
        return c.db.where("contract", "bidDetailId", d.get("id")).size();
    }

    private static Map<String, Object> project(Call c, Map<String, Object> b) {
        return row(c, "project", b.get("projectId"));
    }

    private static List<Object> photos(Map<String, Object> p) {
        List<Object> l = new ArrayList<Object>();
        if (p.get("imgList") instanceof List) {
            for (Object m : (List<?>) p.get("imgList")) {
                l.add(url(((Map<?, ?>) m).get("url")));
            }
        }
        return l;
    }

    // ---- library ----------------------------------------------------------------------------------

    private static void library(EspServer s) {
        s.route("member/getArticleTypes.do", c -> {
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> t : c.db.rows("article_type")) {
                Map<String, Object> r = pick(t, "id", "title", "code", "createTime", "orderNo", "isEnable", "isFex");
                r.put("createTime", ms(r.get("createTime")));
                l.add(r);
            }
            return map("articleTypes", l);
        });
        s.route("member/getArticleRecomMend.do", c -> map("articleRecomMend", c.page(articles(c, "isRecommend", "1", ""))));
        s.route("member/getArticleList.do", c -> map("ArticleList",
                c.page(articles(c, "typeId", c.required("ArticletypeId", "请选择栏目"), ""))));
        s.route("wiki/search_articles.do", c -> map("articles",
                c.page(articles(c, null, null, c.required("key", "请输入搜索关键字")))));
        s.route("member/addFavorite.do", c -> {
            String me = c.memberId();
            Map<String, Object> a = c.db.byId("article", c.param("articleid"));
            if (a == null) {
                throw Call.refuse("该文章不存在");
            }
            Map<String, Object> f = favorite(c, me, a);
            if (f != null) {
                c.db.rows("favorite").remove(f);
                throw Call.done("已取消收藏");
            }
            c.db.insert("favorite", map("memberId", me, "kind", "article", "targetId", a.get("id"), "createTime", now()));
            throw Call.done("收藏成功");
        });
    }

    /** The articles whose column (or other key) has the value and whose text holds the search key, newest first. */
    private static List<Object> articles(Call c, String key, String value, String search) {
        String me = viewer(c);
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> a : newest(c.db.rows("article"))) {
            if (key != null && !value.equals(a.get(key)) || !(str(a.get("articleTitle")) + str(a.get("summary"))
                    + str(a.get("content"))).contains(search)) {
                continue;
            }
            Map<String, Object> r = pick(a, ARTICLE_KEYS);
            r.putAll(map("icon", url(a.get("icon")), "createTime", ms(a.get("createTime")),
                    "pubTime", ms(a.get("createTime")), "summarysummary", str(a.get("summary")), "articleStatus", "1",
                    "collectSum", String.valueOf(count(c, a)), "isCollection", me != null && favorite(c, me, a) != null ? "1" : "0"));
            l.add(r);
        }
        return l;
    }

    private static Map<String, Object> favorite(Call c, String me, Map<String, Object> a) {
        for (Map<String, Object> f : c.db.where("favorite", "memberId", me)) {
            if ("article".equals(f.get("kind")) && a.get("id").equals(f.get("targetId"))) {
                return f;
            }
        }
        return null;
    }

    private static int count(Call c, Map<String, Object> a) {
        int n = 0;
        for (Map<String, Object> f : c.db.where("favorite", "targetId", a.get("id"))) {
            n += "article".equals(f.get("kind")) ? 1 : 0;
        }
        return n;
    }

    // ---- helpers ----------------------------------------------------------------------------------

    /** The member of the access token, or null when the screen sends none or a stale one. */
    private static String viewer(Call c) {
        try {
            return c.param("access_token").isEmpty() ? null : c.memberId();
        } catch (EspServer.Refusal r) {
            return null;
        }
    }

    private static Map<String, Object> row(Call c, String table, Object id) {
        Map<String, Object> r = id == null ? null : c.db.byId(table, String.valueOf(id));
        return r == null ? map() : r;
    }

    private static String areaName(Call c, Object id) {
        return str(row(c, "area", id).get("areaName"));
    }

    private static String parent(Call c, Object areaId) {
        return str(row(c, "area", areaId).get("parentId"));
    }

    private static String dict(Call c, String group, Object id) {
        for (Map<String, Object> d : c.db.where("dictionary", "group_code", group)) {
            if (d.get("id").equals(id)) {
                return (String) d.get("name");
            }
        }
        return "";
    }

    /** Newest first (ids are given out in order). */
    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(rows);
        Collections.sort(l, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(Call.toInt(str(b.get("id")), 0), Call.toInt(str(a.get("id")), 0));
            }
        });
        return l;
    }





    private static Date day(String s) {
        try {
            return s.matches("\\d{10,}") ? new Date(Long.parseLong(s))
                    : new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String ms(Object t) {
        Date d = day(str(t));
        return d == null ? "" : String.valueOf(d.getTime());
    }

    private static boolean beforeToday(String date) {
        Date d = day(date);
        return d != null && new SimpleDateFormat("yyyy-MM-dd").format(d).compareTo(
                new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    private static int year(Date d) {
        return Integer.parseInt(new SimpleDateFormat("yyyy").format(d));
    }
}
