// Backend stand-in: the paths of the app's customer (guest) jobs, from the Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Store.str;

class GuestPaths {

    /** Status codes the app sends, and the text its lists show for them. */
    private static final String[][] STATUS = {
            {"NO_REPORT", "未报备"}, {"REPORTED", "已报备"}, {"VISITED", "已到访"}, {"DEAL", "已成交"},
            {"NO_VISITEDHOUSE", "待看房"}, {"VISITEDHOUSE", "已看房"}, {"SUBSCRIPTION", "已交定金"}};
    private static final String[] DEMAND = {"新房", "二手房", "特价房"};
    private static final String[] FOLLOW_TYPES = {"", "来电", "去电", "到访", "其他"};
    /** Days a report stays valid without a visit. */
    private static final int PROTECT_DAYS = 7;
    /** Satisfaction codes "0".."3" of a viewing record. */
    private static final String[] DEGREES = {"很满意", "满意", "一般", "不满意"};

    static void register(BackendServer s) {
        s.route("/customer/customerBase/listCustomerByIntermediary", true, r -> customerList(r, true));
        s.route("/customer/customerBase/listCustomer", true, r -> customerList(r, false));
        s.route("/customer/customerBase/getCustomerConfig", true, r -> r.store().list("customerConfig").get(0));
        s.route("/customer/customerBase/saveCustomer", true, GuestPaths::saveCustomer);
        s.route("/customer/customerApp/getCustomerDetailInfo_v140", true, GuestPaths::detail);
        s.route("/customer/customerApp/newHouseInfo", true, GuestPaths::progress);
        s.route("/customer/customerApp/sencodHouseInfo", true, GuestPaths::progress);
        s.route("/customer/customerApp/sepcialHouseInfo", true, GuestPaths::progress);
        s.route("/customer/customerApp/addFollow", true, GuestPaths::addFollow);
        s.route("/customer/customerApp/deleteFollow", true, r -> {
            synchronized (r.store()) {
                r.store().list("follows").stream().filter(f -> r.param("followId").equals(str(f, "id")))
                        .forEach(f -> f.addProperty("deleted", true));
            }
            return ok("删除成功");
        });
        s.route("/customer/customerApp/deleteCustomer", true, r -> {
            JsonObject c = own(r, r.param("customerBaseId"));
            synchronized (r.store()) {
                c.addProperty("deleted", true);
            }
            return ok("删除成功");
        });
        s.route("/customer/customerApp/getProjectDetail", true, GuestPaths::projectDetail);
        s.route("/customer/customerApp/getBuildingList", true, r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject b : r.store().list("buildings")) {
                JsonObject o = new JsonObject();
                o.addProperty("buildingId", Integer.parseInt(str(b, "id")));
                o.addProperty("buildingName", str(b, "buildingName"));
                rows.add(o);
            }
            JsonObject res = new JsonObject();
            res.addProperty("result", true);
            res.add("dtoList", rows);
            return res;
        });
        s.route("/customer/customerApp/reportSingleCustomerToBacthBuilding_version166", true, r -> {
            JsonArray invalid = new JsonArray();
            for (String b : r.param("buildingIdStr").split(",")) {
                if (!b.trim().isEmpty()) report(r, r.param("name"), r.param("mobile"), b.trim(), invalid);
            }
            return batchResult(invalid);
        });
        s.route("/customer/customerApp/reportBatchCustomerToSingleBuilding_version166", true, r -> {
            JsonArray invalid = new JsonArray();
            for (String nm : r.param("nameAndMobile").split(",")) {
                String[] p = nm.split(":");
                if (p.length == 2) report(r, p[0], p[1], r.param("buildingIdStr"), invalid);
            }
            return batchResult(invalid);
        });
        s.route("/customer/customerApp/getInvalidCustomerList", true, r -> {
            List<JsonObject> expired = expired(r);
            JsonArray rows = new JsonArray();
            for (JsonObject rep : r.page(expired, 20)) {
                JsonObject c = r.store().find("customers", "id", str(rep, "customerId"));
                JsonObject o = new JsonObject();
                o.addProperty("name", str(c, "name"));
                o.addProperty("mobile", str(c, "mobile"));
                o.addProperty("buildingId", Integer.parseInt(str(rep, "buildingId")));
                o.addProperty("buildingName", buildingNames(r, str(rep, "buildingId")));
                o.addProperty("status", statusText(str(rep, "status")));
                o.addProperty("invalidDay", daysSince(str(rep, "reportDate")) - PROTECT_DAYS);
                rows.add(o);
            }
            JsonObject pageBean = new JsonObject();
            pageBean.addProperty("totalCount", expired.size());
            JsonObject res = new JsonObject();
            res.addProperty("result", true);
            res.add("invalidList", rows);
            res.add("pageBean", pageBean);
            return res;
        });
        s.route("/customer/customerApp/reportBatchCustomerToSelfBuilding", true, r -> {
            JsonArray invalid = new JsonArray();
            List<JsonObject> expired = expired(r);
            for (JsonElement e : new com.google.gson.JsonParser().parse(r.param("jsonArrayParam")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String mobile = str(o, "mobile"), buildingId = str(o, "buildingId");
                JsonObject renew = null; // the agent's expired report of the customer to the building
                boolean taken = false;   // another agent holds a live report of them there
                for (JsonObject rep : r.store().list("reports")) {
                    JsonObject c = r.store().find("customers", "id", str(rep, "customerId"));
                    if (c == null || !mobile.equals(str(c, "mobile")) || !buildingId.equals(str(rep, "buildingId"))) continue;
                    if (expired.contains(rep)) renew = rep;
                    else if (!str(r.agent, "id").equals(str(rep, "agentId"))) taken = true;
                }
                if (renew != null && !taken) {
                    synchronized (r.store()) {
                        renew.addProperty("reportDate", now());
                    }
                    continue;
                }
                JsonObject bad = new JsonObject();
                bad.addProperty("name", str(o, "name"));
                bad.addProperty("mobile", mobile);
                bad.addProperty("buildingName", str(o, "buildingName"));
                bad.addProperty("reason", taken ? "该客户已被报备" : "报备未过期");
                invalid.add(bad);
            }
            return batchResult(invalid);
        });
        s.route("/customer/customerBase/waitCustomer", true, r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject c : r.page(waiting(r, r.param("demandType")), 20)) {
                JsonObject o = new JsonObject();
                o.addProperty("customerBaseId", Integer.parseInt(str(c, "id")));
                o.addProperty("customerName", str(c, "name"));
                o.addProperty("buyHouseIntent", value(r, "buyHouseIntent", str(c, "buyHouseIntent")));
                o.addProperty("demand", DEMAND[Integer.parseInt(str(c, "demandType"))]);
                rows.add(o);
            }
            JsonObject res = new JsonObject();
            res.add("dtoList", rows);
            return res;
        });
        s.route("/customer/customerBase/accpCustomer", true, r -> answerAllot(r, true));
        s.route("/customer/customerBase/rejectCustomer", true, r -> answerAllot(r, false));
        s.route("/customer/customerApp/getGrabCustomerList", true, r -> {
            List<JsonObject> open = new ArrayList<>();
            List<JsonObject> all = r.store().list("customers");
            for (int i = all.size() - 1; i >= 0; i--) {
                if ("true".equals(str(all.get(i), "isPublic"))) open.add(all.get(i));
            }
            JsonArray rows = new JsonArray();
            for (JsonObject c : r.page(open, 20)) {
                JsonObject o = new JsonObject();
                o.addProperty("customerBaseId", Integer.parseInt(str(c, "id")));
                o.addProperty("customerName", str(c, "name"));
                o.addProperty("customerMobile", str(c, "mobile"));
                o.addProperty("intentBuilding", buildingNames(r, str(c, "intentBuilding")));
                o.addProperty("intentCanton", values(r, "area", str(c, "intentArea")));
                o.addProperty("createDate", str(c, "createDate"));
                o.addProperty("demand", Integer.parseInt(str(c, "demandType")));
                o.addProperty("demandType", DEMAND[Integer.parseInt(str(c, "demandType"))]);
                o.addProperty("status", statusText(statusOf(r, c)));
                o.addProperty("intentPriceMin", str(c, "intentPriceMin"));
                o.addProperty("intentPriceMax", str(c, "intentPriceMax"));
                o.addProperty("grabCount", c.has("grabbedBy") ? 1 : 0);
                o.addProperty("isGrab", c.has("grabbedBy"));
                rows.add(o);
            }
            JsonObject res = new JsonObject();
            res.addProperty("result", 1);
            res.add("list", rows);
            return res;
        });
        s.route("/customer/CustomerBase/getHouse", true, r -> houses(r, null));
        s.route("/customer/CustomerBase/getSecondHouseListByWord", true, r -> houses(r, "1"));
        s.route("/customer/customerBase/getSpecialHouseListByWord", true, r -> houses(r, "2"));
        s.route("/customer/customerBase/addSecondVisitRecord", true, r -> addVisit(r, "1"));
        s.route("/customer/customerBase/addSpecialVisitRecord", true, r -> addVisit(r, "2"));
        s.route("/customer/customerBase/reserveSecondStatus", true, r -> nextStage(r, "VISITEDHOUSE", "SUBSCRIPTION"));
        s.route("/customer/customerBase/reserveSpecialStatus", true, r -> nextStage(r, "VISITEDHOUSE", "SUBSCRIPTION"));
        s.route("/customer/customerBase/dealSecondStatus", true, r -> nextStage(r, "SUBSCRIPTION", "DEAL"));
        s.route("/customer/customerBase/dealSpecialStatus", true, r -> nextStage(r, "SUBSCRIPTION", "DEAL"));
        s.route("/customer/customerApp/grabCustomer", true, r -> {
            JsonObject c = r.store().find("customers", "id", r.param("customerId"));
            if (c == null || !"true".equals(str(c, "isPublic"))) throw new BackendServer.ApiError("客源不存在");
            synchronized (r.store()) {
                if (c.has("grabbedBy")) throw new BackendServer.ApiError("该客源已被抢");
                c.addProperty("grabbedBy", str(r.agent, "id"));
                c.addProperty("agentId", str(r.agent, "id"));
            }
            return "抢客成功";
        });
    }

    /** List<GuestHouseItem>: houses (of one type, all when null) whose name holds the word. */
    static Object houses(BackendServer.Request r, String type) {
        JsonArray rows = new JsonArray();
        for (JsonObject h : r.store().list("houses")) {
            if (type != null && !type.equals(str(h, "houseType"))) continue;
            if (r.param("houseName") != null && !str(h, "houseName").contains(r.param("houseName"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(h, "id"));
            o.addProperty("houseName", str(h, "houseName"));
            rows.add(o);
        }
        return rows;
    }

    /** NullEntity: a viewing record of one of the agent's customers (a new one, or the record detailId). */
    static Object addVisit(BackendServer.Request r, String type) {
        JsonObject c = own(r, r.param("customerBaseId"));
        JsonObject h = r.store().find("houses", "id", r.param("houseId"));
        if (h == null || !type.equals(str(h, "houseType"))) throw new BackendServer.ApiError("请选择带看房源");
        String id = blank(r.param("detailId")) ? null : r.param("detailId");
        JsonObject v = id == null ? new JsonObject() : r.store().find("houseVisits", "id", id);
        if (v == null || (id != null && !str(c, "id").equals(str(v, "customerId")))) throw new BackendServer.ApiError("看房记录不存在");
        synchronized (r.store()) {
            v.addProperty("customerId", str(c, "id"));
            v.addProperty("houseId", str(h, "id"));
            v.addProperty("status", "VISITEDHOUSE");
            for (String f : new String[]{"visitDate", "visitIntent", "visitRemark"}) v.addProperty(f, r.param(f));
        }
        if (id == null) r.store().add("houseVisits", v);
        return ok("保存成功");
    }

    /** EarnestEntity: moves the customer's record of the house from one stage to the next (deposit, deal). */
    static Object nextStage(BackendServer.Request r, String from, String to) {
        JsonObject c = own(r, r.param("customerBaseId"));
        JsonObject v = null;
        for (JsonObject o : r.store().list("houseVisits")) {
            if (str(c, "id").equals(str(o, "customerId")) && String.valueOf(r.param("houseId")).equals(str(o, "houseId"))
                    && from.equals(str(o, "status"))) v = o;
        }
        if (v == null) throw new BackendServer.ApiError("SUBSCRIPTION".equals(to) ? "请先添加看房记录" : "请先交定金");
        String[] fields = "DEAL".equals(to) ? new String[]{"dealPrice"}
                : new String[]{"housePriceTotal", "subscription", "subscriptionDate", "pics"};
        synchronized (r.store()) {
            v.addProperty("status", to);
            for (String f : fields) v.addProperty(f, r.param(f));
            if ("DEAL".equals(to)) v.addProperty("dealDate", now());
        }
        JsonObject res = new JsonObject();
        res.addProperty("message", "保存成功");
        res.addProperty("success", true);
        return res;
    }

    /** CustomerSeeHoueStatus rows: the second-hand / special customer's viewing records with their stages. */
    static JsonArray visits(BackendServer.Request r, JsonObject c) {
        JsonArray rows = new JsonArray();
        for (JsonObject v : r.store().list("houseVisits")) {
            if (!str(c, "id").equals(str(v, "customerId"))) continue;
            String st = str(v, "status");
            JsonObject d = new JsonObject();
            d.addProperty("visitedhouse", true);
            d.addProperty("subsciptionV", !"VISITEDHOUSE".equals(st));
            d.addProperty("deal", "DEAL".equals(st));
            int intent = toInt(str(v, "visitIntent"), -1);
            d.addProperty("visitIntent", intent >= 0 && intent < DEGREES.length ? DEGREES[intent] : str(v, "visitIntent"));
            for (String f : new String[]{"visitDate", "visitRemark", "pics", "subscriptionDate", "subscription",
                    "housePriceTotal", "dealDate", "dealPrice"}) d.addProperty(f, str(v, f));
            JsonArray detail = new JsonArray();
            detail.add(d);
            JsonObject o = new JsonObject();
            o.addProperty("houseId", str(v, "houseId"));
            o.addProperty("customerDetailId", Integer.parseInt(str(v, "id")));
            o.addProperty("status", statusText(st));
            o.addProperty("buildingName", houseNames(r, str(v, "houseId")));
            o.add("detailResult", detail);
            rows.add(o);
        }
        return rows;
    }

    /** The agent's reports not followed by a visit within the protection period ("报备后7天内带看有效"), newest first. */
    static List<JsonObject> expired(BackendServer.Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rep : r.store().list("reports")) {
            if (str(r.agent, "id").equals(str(rep, "agentId")) && "REPORTED".equals(str(rep, "status"))
                    && daysSince(str(rep, "reportDate")) > PROTECT_DAYS) out.add(0, rep);
        }
        return out;
    }

    static int daysSince(String date) {
        try {
            long ms = System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
            return (int) (ms / 86400000L);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Reports one customer (the agent's own by mobile, added if new) to a building, or notes why not. */
    static void report(BackendServer.Request r, String name, String mobile, String buildingId, JsonArray invalid) {
        JsonObject b = r.store().find("buildings", "id", buildingId);
        String reason = null;
        if (b == null) {
            reason = "楼盘不存在";
        } else {
            for (JsonObject rep : r.store().list("reports")) {
                JsonObject c = r.store().find("customers", "id", str(rep, "customerId"));
                if (buildingId.equals(str(rep, "buildingId")) && c != null && mobile.equals(str(c, "mobile"))) reason = "该客户已被报备";
            }
        }
        JsonObject c = null;
        for (JsonObject o : mine(r)) {
            if (mobile.equals(str(o, "mobile")) && "0".equals(str(o, "demandType"))) c = o;
        }
        if (c == null && reason == null) {
            c = new JsonObject();
            c.addProperty("name", name);
            c.addProperty("mobile", mobile);
            c.addProperty("demandType", "0");
            c.addProperty("agentId", str(r.agent, "id"));
            c.addProperty("createDate", now());
            r.store().add("customers", c);
        }
        if (reason != null) {
            JsonObject o = new JsonObject();
            o.addProperty("customerBaseId", c == null ? 0 : Integer.parseInt(str(c, "id")));
            o.addProperty("name", name);
            o.addProperty("mobile", mobile);
            o.addProperty("buildingName", b == null ? null : str(b, "buildingName"));
            o.addProperty("reason", reason);
            invalid.add(o);
            return;
        }
        JsonObject rep = new JsonObject();
        rep.addProperty("customerId", str(c, "id"));
        rep.addProperty("buildingId", buildingId);
        rep.addProperty("agentId", str(r.agent, "id"));
        rep.addProperty("status", "WAIT");
        rep.addProperty("reportDate", now());
        r.store().add("reports", rep);
    }

    static JsonObject batchResult(JsonArray invalid) {
        JsonObject res = new JsonObject();
        res.addProperty("result", true);
        res.addProperty("msg", "报备成功");
        res.add("dataList", invalid);
        return res;
    }

    /** Customers allotted to the agent that wait for an answer, of one demand type (all when null). */
    static List<JsonObject> waiting(BackendServer.Request r, String demandType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.store().list("customers")) {
            if (str(r.agent, "id").equals(str(c, "allotTo")) && (demandType == null || demandType.equals(str(c, "demandType")))) out.add(c);
        }
        return out;
    }

    /** Accepts (the customer becomes the agent's) or refuses an allotted customer. */
    static Object answerAllot(BackendServer.Request r, boolean accept) {
        JsonObject c = r.store().find("customers", "id", r.param("customerId"));
        if (c == null || !str(r.agent, "id").equals(str(c, "allotTo"))) throw new BackendServer.ApiError("客户不存在");
        synchronized (r.store()) {
            c.remove("allotTo");
            if (accept) c.addProperty("agentId", str(r.agent, "id"));
        }
        return ok(accept ? "接收成功" : "已拒绝");
    }

    /** CustomerListResultBean(New): the agent's customers of one demand type and status, by page. */
    static Object customerList(BackendServer.Request r, boolean full) {
        String name = r.param("customerName") != null ? r.param("customerName") : r.param("searchText");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : mine(r)) {
            if (r.param("demandType") != null && !r.param("demandType").equals(str(c, "demandType"))) continue;
            if (r.param("customerStatus") != null && !r.param("customerStatus").equals(statusOf(r, c))) continue;
            if (name != null && !name.isEmpty() && !str(c, "name").contains(name) && !str(c, "mobile").contains(name)) continue;
            hits.add(c);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject c : r.page(hits, 20)) {
            JsonObject row = new JsonObject();
            row.addProperty("customerBaseId", Integer.parseInt(str(c, "id")));
            row.addProperty("customerName", str(c, "name"));
            row.addProperty("customerMobile", str(c, "mobile"));
            row.addProperty("buyHouseIntent", value(r, "buyHouseIntent", str(c, "buyHouseIntent")));
            if (full) {
                row.addProperty("demandType", DEMAND[Integer.parseInt(str(c, "demandType"))]);
                row.addProperty("intentCanton", values(r, "area", str(c, "intentArea")));
                row.addProperty("intentBuilding", buildingNames(r, str(c, "intentBuilding")));
                row.addProperty("intentPriceMin", str(c, "intentPriceMin"));
                row.addProperty("intentPriceMax", str(c, "intentPriceMax"));
                row.addProperty("status", statusText(statusOf(r, c)));
            }
            rows.add(row);
        }
        JsonObject res = new JsonObject();
        res.addProperty("result", true);
        res.add("dtoList", rows);
        return res;
    }

    /** NullEntity: adds a customer (no id) or changes the agent's customer of that id. */
    static Object saveCustomer(BackendServer.Request r) {
        String[] fields = {"name", "mobile", "age", "buyPower", "buyPurpose", "customerSource", "decorate", "demandType",
                "duty", "intentArea", "intentAreaMax", "intentAreaMin", "intentBuilding", "intentHouseSource", "intentHx",
                "intentPriceMax", "intentPriceMin", "intentWy", "project", "projectKx", "remark", "sendPaper", "sex",
                "workArea", "buyHouseIntent"};
        if (blank(r.param("name")) || blank(r.param("mobile"))) throw new BackendServer.ApiError("姓名和电话不能为空");
        String id = blank(r.param("id")) ? null : r.param("id");
        JsonObject c = id == null ? new JsonObject() : own(r, id);
        synchronized (r.store()) {
            for (String f : fields) {
                if (r.param(f) != null) c.addProperty(f, r.param(f));
            }
            if (id == null) {
                c.addProperty("agentId", str(r.agent, "id"));
                c.addProperty("createDate", now());
            }
        }
        if (id == null) r.store().add("customers", c);
        return ok(id == null ? "添加成功" : "修改成功");
    }

    /** CustomerDetailResultBean: the customer with its values, extension list and reminder. */
    static Object detail(BackendServer.Request r) {
        JsonObject c = r.store().find("customers", "id", r.param("customerBaseId"));
        if (c == null || !str(r.agent, "id").equals(str(c, "allotTo"))) c = own(r, r.param("customerBaseId")); // allotted: viewable before accepting
        JsonObject d = new JsonObject();
        d.addProperty("customerBaseId", Integer.parseInt(str(c, "id")));
        d.addProperty("customerName", str(c, "name"));
        d.addProperty("customerMobile", str(c, "mobile"));
        d.addProperty("agentUserName", str(r.agent, "name"));
        d.addProperty("canEdit", str(r.agent, "id").equals(str(c, "agentId")));
        d.addProperty("buyHouseIntent", value(r, "buyHouseIntent", str(c, "buyHouseIntent")));
        d.addProperty("customerSource", str(c, "customerSource"));
        d.addProperty("demandType", str(c, "demandType"));
        d.addProperty("demandTypeVal", DEMAND[Integer.parseInt(str(c, "demandType"))]);
        d.addProperty("intentCantonVal", values(r, "area", str(c, "intentArea")));
        d.addProperty("workAreaVal", value(r, "area", str(c, "workArea")));
        d.addProperty("intentDecoration", values(r, "customerDecorate", str(c, "decorate")));
        d.addProperty("intentHouseType", str(c, "intentHx"));
        d.addProperty("intentManageType", str(c, "intentWy"));
        d.addProperty("intentPriceMin", str(c, "intentPriceMin"));
        d.addProperty("intentPriceMax", str(c, "intentPriceMax"));
        d.addProperty("intentAreaMin", str(c, "intentAreaMin"));
        d.addProperty("intentAreaMax", str(c, "intentAreaMax"));
        d.addProperty("intentBuildingCode", str(c, "intentBuilding"));
        d.addProperty("intentBuilding", buildingNames(r, str(c, "intentBuilding")));
        d.addProperty("intentHouseSourceCode", str(c, "intentHouseSource"));
        d.addProperty("intentHouseSource", houseNames(r, str(c, "intentHouseSource")));
        d.addProperty("remark", str(c, "remark"));
        d.addProperty("sendPaper", toInt(str(c, "sendPaper"), -1));
        d.addProperty("sex", toInt(str(c, "sex"), -1));
        d.addProperty("status", statusText(statusOf(r, c)));
        JsonArray ext = new JsonArray();
        String[][] names = {{"age", "年龄"}, {"duty", "职业"}, {"intentWy", "物业类型"}, {"buyPower", "购买能力"},
                {"buyPurpose", "置业目的"}, {"project", "项目认可点"}, {"projectKx", "项目抗性"}};
        for (String[] n : names) {
            if (blank(str(c, n[0]))) continue;
            JsonObject e = new JsonObject();
            e.addProperty("extendName", n[1]);
            e.addProperty("extendValue", str(c, n[0]));
            ext.add(e);
        }
        d.add("customerExtendInfoList", ext);
        JsonObject notice = new JsonObject();
        for (JsonObject n : r.store().list("reminds")) {
            if (str(c, "id").equals(str(n, "customerId"))) {
                notice.addProperty("noticeId", toInt(str(n, "id"), 0));
                notice.addProperty("noticeContent", str(n, "content"));
            }
        }
        d.add("customerNotice", notice);
        JsonObject res = new JsonObject();
        res.addProperty("result", true);
        res.add("dto", d);
        return res;
    }

    /** GuestDetailProgressAndStatue / SAndSProgressAndStatue: follow-ups and the customer's projects. */
    static Object progress(BackendServer.Request r) {
        JsonObject c = own(r, r.param("customerBaseId"));
        JsonArray follows = new JsonArray();
        List<JsonObject> all = r.store().list("follows");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject f = all.get(i);
            if (!str(c, "id").equals(str(f, "customerBaseId")) || f.has("deleted")) continue;
            JsonObject o = new JsonObject();
            o.addProperty("followId", Integer.parseInt(str(f, "id")));
            o.addProperty("followType", FOLLOW_TYPES[toInt(str(f, "followType"), 4)]);
            o.addProperty("followContent", str(f, "content"));
            o.addProperty("followDate", str(f, "followDate"));
            o.addProperty("nextFollowDate", str(f, "noticeDate"));
            follows.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("followList", follows);
        if (!"0".equals(str(c, "demandType"))) {
            res.add("projectInfoList", visits(r, c));
            return res;
        }
        JsonArray projects = new JsonArray();
        for (JsonObject rep : r.store().list("reports")) {
            if (!str(c, "id").equals(str(rep, "customerId"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("customerDetailId", Integer.parseInt(str(rep, "id")));
            o.addProperty("buildingName", buildingNames(r, str(rep, "buildingId")));
            String st = str(rep, "status");
            o.addProperty("status", "DEAL".equals(st) ? "已成交" : "VISITED".equals(st) ? "已到访" : "INVALIED".equals(st) ? "报备无效" : "已报备");
            projects.add(o);
        }
        res.add("projectInfoList", projects);
        return res;
    }

    /** CustomerProjectDetail: the report / visit / deal timeline of one report (customerDetailId) of the agent's customer. */
    static Object projectDetail(BackendServer.Request r) {
        JsonObject rep = r.store().find("reports", "id", r.param("customerDetailId"));
        if (rep == null) throw new BackendServer.ApiError("报备不存在");
        own(r, str(rep, "customerId"));
        String st = str(rep, "status");
        JsonObject d = new JsonObject();
        d.addProperty("applyReportDate", str(rep, "reportDate"));
        d.addProperty("haveReported", "REPORTED".equals(st) || "VISITED".equals(st) || "DEAL".equals(st));
        d.addProperty("validReportDate", str(rep, rep.has("confirmDate") ? "confirmDate" : "reportDate"));
        if ("INVALIED".equals(st)) d.addProperty("invalidReportDate", str(rep, "confirmDate"));
        d.addProperty("haveVisited", "VISITED".equals(st) || "DEAL".equals(st));
        d.addProperty("visitDate", str(rep, "visitDate"));
        d.addProperty("intentHouseSource", str(rep, "intentHouseSource"));
        d.addProperty("haveDealed", "DEAL".equals(st));
        d.addProperty("dealDate", str(rep, "dealDate"));
        for (JsonObject deal : r.store().list("deals")) {
            if (!str(rep, "id").equals(str(deal, "reportId"))) continue;
            d.addProperty("dealHouseSource", str(deal, "houseName"));
            d.addProperty("dealPrice", str(deal, "money"));
            d.addProperty("dealArea", str(deal, "area"));
        }
        return d;
    }

    /** NullEntity: adds a follow-up (no followId) or changes one. */
    static Object addFollow(BackendServer.Request r) {
        JsonObject c = own(r, r.param("customerBaseId"));
        if (blank(r.param("content"))) throw new BackendServer.ApiError("跟进内容不能为空");
        String id = blank(r.param("followId")) ? null : r.param("followId");
        JsonObject f = id == null ? new JsonObject() : r.store().find("follows", "id", id);
        if (f == null) throw new BackendServer.ApiError("跟进不存在");
        synchronized (r.store()) {
            f.addProperty("customerBaseId", str(c, "id"));
            f.addProperty("content", r.param("content"));
            f.addProperty("followType", r.param("followType"));
            f.addProperty("noticeDate", r.param("noticeDate"));
            if (id == null) f.addProperty("followDate", String.valueOf(System.currentTimeMillis()));
        }
        if (id == null) r.store().add("follows", f);
        if (!blank(r.param("noticeDate"))) { // the next follow-up time: a reminder of the customer
            JsonObject n = r.store().find("reminds", "followId", str(f, "id"));
            if (n == null) n = new JsonObject();
            synchronized (r.store()) {
                n.addProperty("agentId", str(r.agent, "id"));
                n.addProperty("customerId", str(c, "id"));
                n.addProperty("customerName", str(c, "name"));
                n.addProperty("content", r.param("content"));
                n.addProperty("noticeTime", r.param("noticeDate"));
                n.addProperty("sourceType", "CUSTOMER_FOLLOW");
                n.addProperty("status", "PROCESSED");
                n.addProperty("followId", str(f, "id"));
            }
            if (!n.has("id")) r.store().add("reminds", n);
        }
        return ok(id == null ? "添加成功" : "修改成功");
    }

    // ---- helpers ----

    /** The agent's own customers that are not deleted. */
    static List<JsonObject> mine(BackendServer.Request r) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = r.store().list("customers");
        for (int i = all.size() - 1; i >= 0; i--) { // newest first
            JsonObject c = all.get(i);
            if (str(r.agent, "id").equals(str(c, "agentId")) && !c.has("deleted")) out.add(c);
        }
        return out;
    }

    /** The agent's customer of that id, or an error. */
    static JsonObject own(BackendServer.Request r, String id) {
        JsonObject c = r.store().find("customers", "id", id);
        if (c == null || c.has("deleted") || !str(r.agent, "id").equals(str(c, "agentId"))) {
            throw new BackendServer.ApiError("客户不存在");
        }
        return c;
    }

    /** The config list's value for a code. */
    static String value(BackendServer.Request r, String list, String code) {
        if (blank(code)) return null;
        for (JsonElement e : r.store().list("customerConfig").get(0).getAsJsonArray(list)) {
            if (code.equals(str(e.getAsJsonObject(), "key"))) return str(e.getAsJsonObject(), "value");
        }
        return null;
    }

    /** "#"-joined codes to "#"-joined values. */
    static String values(BackendServer.Request r, String list, String codes) {
        if (blank(codes)) return null;
        List<String> out = new ArrayList<>();
        for (String code : codes.split("#")) out.add(value(r, list, code));
        return String.join("#", out);
    }

    static String buildingNames(BackendServer.Request r, String ids) {
        return names(r, "buildings", "buildingName", ids);
    }

    static String houseNames(BackendServer.Request r, String ids) {
        return names(r, "houses", "houseName", ids);
    }

    static String names(BackendServer.Request r, String collection, String field, String ids) {
        if (blank(ids)) return null;
        List<String> out = new ArrayList<>();
        for (String id : ids.split("#")) {
            JsonObject o = r.store().find(collection, "id", id);
            if (o != null) out.add(str(o, field));
        }
        return String.join(",", out);
    }

    /**
     * A new-house customer's status comes from its reports (the furthest one); a second-hand or
     * special-house customer's from its viewing pipeline (the record's status).
     */
    static String statusOf(BackendServer.Request r, JsonObject c) {
        if (!"0".equals(str(c, "demandType"))) {
            String best = "NO_VISITEDHOUSE";
            for (JsonObject v : r.store().list("houseVisits")) {
                if (str(c, "id").equals(str(v, "customerId")) && rank(str(v, "status")) > rank(best)) best = str(v, "status");
            }
            return best;
        }
        String best = "NO_REPORT";
        for (JsonObject rep : r.store().list("reports")) {
            if (!str(c, "id").equals(str(rep, "customerId"))) continue;
            String st = "DEAL".equals(str(rep, "status")) ? "DEAL" : "VISITED".equals(str(rep, "status")) ? "VISITED" : "REPORTED";
            if (rank(st) > rank(best)) best = st;
        }
        return best;
    }

    private static int rank(String status) {
        return Math.max(java.util.Arrays.asList("NO_REPORT", "REPORTED", "VISITED", "DEAL").indexOf(status),
                java.util.Arrays.asList("NO_VISITEDHOUSE", "VISITEDHOUSE", "SUBSCRIPTION", "DEAL").indexOf(status));
    }

    static String statusText(String code) {
        for (String[] s : STATUS) {
            if (s[0].equals(code)) return s[1];
        }
        return code;
    }

    static JsonObject ok(String msg) {
        JsonObject res = new JsonObject();
        res.addProperty("result", true);
        res.addProperty("msg", msg);
        res.addProperty("message", msg);
        return res;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
