// Backend stand-in: the paths of the app's data, statistics and sales-office jobs, from the Store.
// Counts come from the stored customers (拓客), reports (报备, reportDate), visits (reports' visitDate)
// and deals (reports' dealDate) of the agents in scope: the agent's organisation and those under it
// (seeDept=true) or the agent's whole company (seeDept=false).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static backend.Store.str;

/**
 * Maps request paths to handlers that read and change the JSON records of the shared Store for the
 * requesting agent. The statistics handlers count over whole days through counts, totals and
 * dayResults; an empty start or end leaves that side of the range open, and each total is compared
 * with an equally long span just before the range. The sales-office handlers see only reports to
 * the buildings in the agent's buildingIds, found through reportsOf, and secretaryReport throws
 * when customerDetailId names a report outside them. Writes hold the Store's monitor and follow
 * the status order: WAIT becomes REPORTED or INVALIED, REPORTED becomes VISITED, and VISITED or
 * DEAL reports gain RENCHOU or RENGOU deals, with a confirmed deal setting DEAL and a dealDate
 * only if none is stored. Lists are sorted in memory, passed through the request's page helper,
 * and bad input ends in ApiError.
 */
class DataPaths {

    static void register(BackendServer s) {
        s.route("/statistic/statisticsPage/getDataStatistics_201", true, DataPaths::statistics);
        s.route("/salesec/salesecretary/relatedBuildingList", true, DataPaths::relatedBuildings);
        s.route("/salesec/salesecretary/agentUserList", true, DataPaths::agentUsers);
        s.route("/salesec/salesecretary/customerList", true, DataPaths::customerList);
        s.route("/salesec/salesecretary/confirmReport", true, DataPaths::confirmReport);
        s.route("/salesec/salesecretary/customerToBuildings", true, DataPaths::customerToBuildings);
        s.route("/salesec/salesecretary/customerInfo", true, DataPaths::customerInfo);
        s.route("/salesec/salesecretary/confirmVisit", true, DataPaths::confirmVisit);
        s.route("/salesec/salesecretary/confirmRenchouOrDeal", true, DataPaths::confirmRenchouOrDeal);
        s.route("/salesec/salesecretary/saveCustomerInfo", true, DataPaths::saveCustomerInfo);
        s.route("/salesec/saleSecretaryStatistics/company_V201", true, DataPaths::saleStatistics);
        s.route("/salesec/saleSecretaryStatistics/orgList_V201", true, r -> saleRanking(r, true));
        s.route("/salesec/saleSecretaryStatistics/agentList_V201", true, r -> saleRanking(r, false));
        s.route("/salesec/salesecretary/customerSendList", true, DataPaths::customerSendList);
        s.route("/salesec/salesecretary/customerSend", true, DataPaths::customerSend);
        s.route("/statistic/statisticsPage/getDataDetailForList_201", true, DataPaths::detailList);
        s.route("/statistic/statisticsPage/getDataDetailForChart_201", true, DataPaths::detailChart);
    }

    // ---------------------------------------------------------------- statistics (J2, J3)

    /** StatisticsData: totals with compares to the period before, sign count, day results, commissions. */
    static Object statistics(BackendServer.Request r) {
        Store s = r.store();
        Set<String> agents = scope(s, r.agent, !"false".equals(r.param("seeDept")));
        Date[] range = range(r.param("start"), r.param("end"));
        int[] cur = counts(s, agents, range[0], range[1]);
        JsonObject res = new JsonObject();
        res.add("totals", totals(s, agents, range, cur));
        JsonObject sign = new JsonObject();
        Set<String> signed = new HashSet<>();
        for (JsonObject o : s.list("signs")) {
            if (agents.contains(str(o, "agentId")) && in(str(o, "signDate"), range[0], range[1])) signed.add(str(o, "agentId"));
        }
        sign.addProperty("signed", signed.size());
        sign.addProperty("total", agents.size());
        res.add("signCount", sign);
        JsonObject rates = new JsonObject();
        rates.addProperty("customerToDealRate", rate(cur[3], cur[0]));
        rates.addProperty("consultToVisitRate", rate(cur[2], cur[1]));
        rates.addProperty("consultToDealRate", rate(cur[3], cur[1]));
        rates.addProperty("visitedToDealRate", rate(cur[3], cur[2]));
        rates.add("dayResults", dayResults(s, agents, range));
        res.add("rateAndDayResult", rates);
        double[] money = new double[4];
        String[] moneyFields = {"commission", "commissionReceived", "agentCommission", "agentCommissionPaid"};
        for (JsonObject d : s.list("deals")) {
            JsonObject rep = s.find("reports", "id", str(d, "reportId"));
            if (rep == null || !agents.contains(str(rep, "agentId")) || !in(str(d, "date"), range[0], range[1])) continue;
            for (int i = 0; i < 4; i++) money[i] += num(str(d, moneyFields[i]));
        }
        JsonObject com = new JsonObject();
        com.addProperty("moneyReceivable", money[0]);
        com.addProperty("moneyReceivabled", money[1]);
        com.addProperty("moneyPayable", money[2]);
        com.addProperty("moneyPayabled", money[3]);
        res.add("commissions", com);
        return res;
    }

    static final String[] TOTAL_NAMES = {"customerTotal", "consultTotal", "visitTotal", "dealTotal"};

    /** The four totals of the range with their change against the same number of days before it. */
    static JsonObject totals(Store s, Set<String> agents, Date[] range, int[] cur) {
        int[] prev = range[0] == null ? new int[4]
                : counts(s, agents, addDays(range[0], -days(range)), addDays(range[0], -1));
        JsonObject totals = new JsonObject();
        for (int i = 0; i < 4; i++) {
            totals.addProperty(TOTAL_NAMES[i], cur[i]);
            totals.addProperty(TOTAL_NAMES[i] + "Compare", prev[i] == 0 ? 0.0 : (cur[i] - prev[i]) / (double) prev[i]);
        }
        return totals;
    }

    // ---------------------------------------------------------------- statistics detail (J4)

    /**
     * DetailOfRole23List: the totals and one page of rows counted in [start, end], sorted by the
     * figure of the tab (0 成交, 1 到访, 2 报备, 3 拓客): agentData holds the agents of the department
     * (seeDept=true) or the company's first-level organisations (seeDept=false); buildingData the
     * buildings the agents in scope reported to.
     */
    static Object detailList(BackendServer.Request r) {
        Store s = r.store();
        boolean dept = !"false".equals(r.param("seeDept"));
        Set<String> agents = scope(s, r.agent, dept);
        Date[] range = range(r.param("start"), r.param("end"));
        int tab = (int) num(r.param("tab"));
        int field = tab == 0 ? 3 : tab == 1 ? 2 : tab == 2 ? 1 : 0;
        List<JsonObject> teams = new ArrayList<>();
        if (dept) {
            for (String id : agents) {
                JsonObject a = s.find("agents", "id", id);
                Set<String> one = new HashSet<>();
                one.add(id);
                JsonObject row = row(Integer.parseInt(id), str(a, "name"), counts(s, one, range[0], range[1]));
                row.addProperty("orgId", Integer.parseInt(str(a, "orgId")));
                row.addProperty("firstOrgId", Integer.parseInt(firstOrg(s, str(a, "orgId"))));
                teams.add(row);
            }
        } else {
            for (JsonObject o : s.list("organizations")) {
                if (!str(r.agent, "companyId").equals(str(o, "companyId")) || !"0".equals(str(o, "parentId"))) continue;
                Set<String> members = new HashSet<>();
                for (String id : agents) {
                    if (str(o, "id").equals(firstOrg(s, str(s.find("agents", "id", id), "orgId")))) members.add(id);
                }
                JsonObject row = row(Integer.parseInt(str(o, "id")), str(o, "name"), counts(s, members, range[0], range[1]));
                row.addProperty("orgId", Integer.parseInt(str(o, "id")));
                row.addProperty("firstOrgId", Integer.parseInt(str(o, "id")));
                teams.add(row);
            }
        }
        List<JsonObject> buildings = new ArrayList<>();
        for (JsonObject b : s.list("buildings")) {
            int[] c = new int[4];
            Set<String> customers = new HashSet<>();
            for (JsonObject o : s.list("reports")) {
                if (!agents.contains(str(o, "agentId")) || !str(b, "id").equals(str(o, "buildingId"))) continue;
                JsonObject cu = s.find("customers", "id", str(o, "customerId"));
                if (cu != null && in(str(cu, "createDate"), range[0], range[1]) && customers.add(str(cu, "id"))) c[0]++;
                if (in(str(o, "reportDate"), range[0], range[1])) c[1]++;
                if (in(str(o, "visitDate"), range[0], range[1])) c[2]++;
                if (in(str(o, "dealDate"), range[0], range[1])) c[3]++;
            }
            if (c[0] + c[1] + c[2] + c[3] > 0) buildings.add(row(Integer.parseInt(str(b, "id")), str(b, "buildingName"), c));
        }
        JsonObject datas = new JsonObject();
        datas.add("agentData", page(r, teams, TOTAL_NAMES[field]));
        datas.add("buildingData", page(r, buildings, TOTAL_NAMES[field]));
        JsonObject res = new JsonObject();
        res.add("datas", datas);
        res.add("totals", totals(s, agents, range, counts(s, agents, range[0], range[1])));
        return res;
    }

    /** DetailOfRole23Chart: the conversion rates of [start, end] and one count entry a day. */
    static Object detailChart(BackendServer.Request r) {
        Store s = r.store();
        Set<String> agents = scope(s, r.agent, !"false".equals(r.param("seeDept")));
        Date[] range = range(r.param("start"), r.param("end"));
        int[] cur = counts(s, agents, range[0], range[1]);
        JsonObject res = new JsonObject();
        res.addProperty("customerToDealRate", Double.parseDouble(rate(cur[3], cur[0])));
        res.addProperty("consultToVisitRate", Double.parseDouble(rate(cur[2], cur[1])));
        res.addProperty("consultToDealRate", Double.parseDouble(rate(cur[3], cur[1])));
        res.addProperty("visitedToDealRate", Double.parseDouble(rate(cur[3], cur[2])));
        res.add("dayResults", dayResults(s, agents, range));
        return res;
    }

    static JsonObject row(int id, String name, int[] c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        for (int i = 0; i < 4; i++) o.addProperty(TOTAL_NAMES[i], c[i]);
        return o;
    }

    /** Rows sorted by a count (largest first, then by id), one page of them. */
    static JsonArray page(BackendServer.Request r, List<JsonObject> rows, String field) {
        rows.sort((x, y) -> x.get(field).getAsInt() != y.get(field).getAsInt()
                ? y.get(field).getAsInt() - x.get(field).getAsInt() : x.get("id").getAsInt() - y.get("id").getAsInt());
        JsonArray out = new JsonArray();
        for (JsonObject o : r.page(rows, 50)) out.add(o);
        return out;
    }

    /** The first-level organisation above (or at) an organisation. */
    static String firstOrg(Store s, String orgId) {
        JsonObject o = s.find("organizations", "id", orgId);
        while (o != null && !"0".equals(str(o, "parentId")) && s.find("organizations", "id", str(o, "parentId")) != null) {
            o = s.find("organizations", "id", str(o, "parentId"));
        }
        return o == null ? orgId : str(o, "id");
    }

    /** {customers, reports, visits, deals} of the agents in [from, to] (null bounds are open). */
    static int[] counts(Store s, Set<String> agents, Date from, Date to) {
        int[] c = new int[4];
        for (JsonObject o : s.list("customers")) {
            if (agents.contains(str(o, "agentId")) && in(str(o, "createDate"), from, to)) c[0]++;
        }
        for (JsonObject o : s.list("reports")) {
            if (!agents.contains(str(o, "agentId"))) continue;
            if (in(str(o, "reportDate"), from, to)) c[1]++;
            if (str(o, "visitDate") != null && in(str(o, "visitDate"), from, to)) c[2]++;
            if (str(o, "dealDate") != null && in(str(o, "dealDate"), from, to)) c[3]++;
        }
        return c;
    }

    /** One entry a day of the range (the last 7 days up to its end when it has no start). */
    static JsonArray dayResults(Store s, Set<String> agents, Date[] range) {
        Date end = range[1] != null ? range[1] : today();
        Date day = range[0] != null ? range[0] : addDays(end, -6);
        JsonArray out = new JsonArray();
        for (int id = 1; !day.after(end) && id <= 366; id++, day = addDays(day, 1)) {
            int[] c = counts(s, agents, day, day);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", day(day));
            o.addProperty("customerTotal", c[0]);
            o.addProperty("consultTotal", c[1]);
            o.addProperty("visitTotal", c[2]);
            o.addProperty("dealTotal", c[3]);
            out.add(o);
        }
        return out;
    }

    /** Ids of the agents in the agent's organisation and below it, or in the agent's company. */
    static Set<String> scope(Store s, JsonObject agent, boolean dept) {
        Set<String> orgs = new HashSet<>();
        if (dept) {
            orgs.add(str(agent, "orgId"));
            for (boolean grew = true; grew; ) {
                grew = false;
                for (JsonObject o : s.list("organizations")) {
                    if (orgs.contains(str(o, "parentId")) && orgs.add(str(o, "id"))) grew = true;
                }
            }
        }
        Set<String> ids = new HashSet<>();
        for (JsonObject a : s.list("agents")) {
            boolean same = dept ? orgs.contains(str(a, "orgId")) : str(agent, "companyId").equals(str(a, "companyId"));
            if (same) ids.add(str(a, "id"));
        }
        return ids;
    }

    // ---------------------------------------------------------------- sales office (J5, J9, J11)

    /** The buildings the sales secretary works for (agent field buildingIds). */
    static List<JsonObject> buildingsOf(Store s, JsonObject agent) {
        List<JsonObject> out = new ArrayList<>();
        if (!agent.has("buildingIds")) return out;
        for (com.google.gson.JsonElement id : agent.getAsJsonArray("buildingIds")) {
            JsonObject b = s.find("buildings", "id", id.getAsString());
            if (b != null) out.add(b);
        }
        return out;
    }

    /** The reports to the secretary's buildings (or to the one building asked for). */
    static List<JsonObject> reportsOf(Store s, JsonObject agent, String buildingId) {
        Set<String> ids = new HashSet<>();
        for (JsonObject b : buildingsOf(s, agent)) ids.add(str(b, "id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.list("reports")) {
            String b = str(o, "buildingId");
            if (ids.contains(b) && (empty(buildingId) || buildingId.equals(b))) out.add(o);
        }
        return out;
    }

    /** DataList<List<BuildingInfo>>. */
    static Object relatedBuildings(BackendServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject b : buildingsOf(r.store(), r.agent)) {
            JsonObject o = new JsonObject();
            o.addProperty("buildingId", Integer.parseInt(str(b, "id")));
            o.addProperty("buildingName", str(b, "buildingName"));
            list.add(o);
        }
        return dataList(list);
    }

    /** DataList<List<AgentUserInfo>>: the agents who reported customers to the secretary's buildings. */
    static Object agentUsers(BackendServer.Request r) {
        Store s = r.store();
        JsonArray list = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject rep : reportsOf(s, r.agent, null)) {
            JsonObject a = s.find("agents", "id", str(rep, "agentId"));
            if (a == null || !seen.add(str(a, "id"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("agentUserId", Integer.parseInt(str(a, "id")));
            o.addProperty("agentUserName", str(a, "name"));
            list.add(o);
        }
        return dataList(list);
    }

    /** DataList<List<CustomerSalesInfo>>: filtered, newest report first, one page. */
    static Object customerList(BackendServer.Request r) {
        Store s = r.store();
        String agentId = r.param("agentUserId"), status = r.param("status"), key = r.param("cusNameOrMob");
        String date = r.param("reportDate"), commission = r.param("isAddCommissionDetail");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rep : reportsOf(s, r.agent, r.param("buildingId"))) {
            JsonObject c = s.find("customers", "id", str(rep, "customerId"));
            boolean renchou = hasRenchou(s, rep);
            if (!empty(agentId) && !agentId.equals(str(rep, "agentId"))) continue;
            if (!empty(status) && !status.equals(str(rep, "status"))) continue;
            if (!empty(date) && !in(str(rep, "reportDate"), parse(date), parse(date))) continue;
            if (!empty(commission) && Boolean.parseBoolean(commission) != renchou) continue;
            if (!empty(key) && (c == null || !(str(c, "name").contains(key) || str(c, "mobile").contains(key)))) continue;
            JsonObject a = s.find("agents", "id", str(rep, "agentId"));
            JsonObject o = new JsonObject();
            o.addProperty("customerDetailId", Integer.parseInt(str(rep, "id")));
            o.addProperty("customerBaseId", Integer.parseInt(str(rep, "customerId")));
            o.addProperty("buildingName", str(s.find("buildings", "id", str(rep, "buildingId")), "buildingName"));
            o.addProperty("agentName", a == null ? null : str(a, "name"));
            o.addProperty("status", str(rep, "status"));
            o.addProperty("customerStatus", str(rep, "status"));
            o.addProperty("userName", c == null ? null : str(c, "name"));
            o.addProperty("userMobile", c == null ? null : str(c, "mobile"));
            o.addProperty("isAddCommissionDetail", renchou);
            o.addProperty("reportDate", str(rep, "reportDate"));
            rows.add(o);
        }
        rows.sort((x, y) -> str(y, "reportDate").compareTo(str(x, "reportDate")));
        JsonArray list = new JsonArray();
        for (JsonObject o : r.page(rows, 20)) list.add(o);
        return dataList(list);
    }

    /** A report (WAIT) confirmed as REPORTED or INVALIED by the sales secretary. */
    static Object confirmReport(BackendServer.Request r) {
        String status = r.param("status");
        JsonObject rep = secretaryReport(r);
        if (!"REPORTED".equals(status) && !"INVALIED".equals(status)) throw new BackendServer.ApiError("状态不正确");
        synchronized (r.store()) {
            if (!"WAIT".equals(str(rep, "status"))) throw new BackendServer.ApiError("该报备已审核");
            rep.addProperty("status", status);
            rep.addProperty("confirmDate", now());
        }
        return ProjectPaths.done("REPORTED".equals(status) ? "报备已确认有效" : "报备已确认无效");
    }

    /** GuestHomesInfo: a customer's reports to the secretary's buildings. */
    static Object customerToBuildings(BackendServer.Request r) {
        Store s = r.store();
        JsonObject c = s.find("customers", "id", r.param("customerBaseId"));
        if (c == null) throw new BackendServer.ApiError("客户不存在");
        JsonArray list = new JsonArray();
        for (JsonObject rep : reportsOf(s, r.agent, null)) {
            if (!str(c, "id").equals(str(rep, "customerId"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("buildingName", str(s.find("buildings", "id", str(rep, "buildingId")), "buildingName"));
            o.addProperty("customerDetailId", str(rep, "id"));
            o.addProperty("customerStatus", str(rep, "status"));
            o.addProperty("status", str(rep, "status"));
            list.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("customerName", str(c, "name"));
        res.addProperty("customerPhone", str(c, "mobile"));
        res.add("list", list);
        return res;
    }

    /** CustomerDealInfo of one report: customer, agent, dates, real info and the deals' houses. */
    static Object customerInfo(BackendServer.Request r) {
        Store s = r.store();
        JsonObject rep = secretaryReport(r);
        JsonObject c = s.find("customers", "id", str(rep, "customerId"));
        JsonObject a = s.find("agents", "id", str(rep, "agentId"));
        JsonObject org = a == null ? null : s.find("organizations", "id", str(a, "orgId"));
        JsonObject o = new JsonObject();
        o.addProperty("customerName", c == null ? null : str(c, "name"));
        o.addProperty("customerMobile", c == null ? null : str(c, "mobile"));
        o.addProperty("agentUserName", a == null ? null : str(a, "name"));
        o.addProperty("agentUserMobile", a == null ? null : str(a, "mobile"));
        o.addProperty("orgName", org == null ? null : str(org, "name"));
        o.addProperty("buildingName", str(s.find("buildings", "id", str(rep, "buildingId")), "buildingName"));
        o.addProperty("status", str(rep, "status"));
        o.addProperty("applyReportDate", str(rep, "reportDate"));
        o.addProperty("validReportDate", str(rep, "confirmDate"));
        o.addProperty("visitDate", str(rep, "visitDate"));
        o.addProperty("dealDate", str(rep, "dealDate"));
        for (String f : new String[]{"realName", "realPhone", "relateInfo", "realInfo", "intentHouseSource"}) {
            o.addProperty(f, str(rep, f));
        }
        JsonArray houses = new JsonArray();
        for (JsonObject d : s.list("deals")) {
            if (str(rep, "id").equals(str(d, "reportId"))) houses.add(house(d));
        }
        o.add("customerHouseList", houses);
        return o;
    }

    /** A reported customer's visit confirmed: the report becomes VISITED with the visit time. */
    static Object confirmVisit(BackendServer.Request r) {
        JsonObject rep = secretaryReport(r);
        String visit = r.param("visitDate");
        if (empty(visit)) throw new BackendServer.ApiError("请选择到访时间");
        synchronized (r.store()) {
            if (!"REPORTED".equals(str(rep, "status"))) throw new BackendServer.ApiError("该客户不是待到访状态");
            rep.addProperty("status", "VISITED");
            rep.addProperty("visitDate", visit.length() == 16 ? visit + ":00" : visit);
            for (String f : new String[]{"realName", "realPhone", "relateInfo", "realInfo", "intentHouseSource"}) {
                if (r.param(f) != null) rep.addProperty(f, r.param(f));
            }
        }
        return ProjectPaths.done("到访确认成功");
    }

    /** GuestDealHouse of a stored deal (type RENCHOU: status 认筹, RENGOU: 认购), with its house number parts. */
    static JsonObject house(JsonObject d) {
        JsonObject h = new JsonObject();
        boolean renchou = "RENCHOU".equals(str(d, "type"));
        h.addProperty("id", str(d, "id"));
        h.addProperty("customerDetailId", Integer.parseInt(str(d, "reportId")));
        h.addProperty("status", renchou ? "认筹" : "认购");
        h.addProperty("dealArea", str(d, "area"));
        h.addProperty("payType", str(d, "payType"));
        h.addProperty(renchou ? "renchouHouseSource" : "dealHouse", str(d, "houseName"));
        h.addProperty(renchou ? "renchouHouseSourceNo" : "dealHouseNo", str(d, "houseNo"));
        h.addProperty(renchou ? "renchouHouseSourceUnit" : "dealHouseUnit", str(d, "houseUnit"));
        h.addProperty(renchou ? "renchouHouseSourceRoom" : "dealHouseRoom", str(d, "houseRoom"));
        h.addProperty(renchou ? "renchouMoney" : "rengouMoney", str(d, "money"));
        h.addProperty(renchou ? "renchouOrderNo" : "rengouOrderNo", str(d, "orderNo"));
        h.addProperty(renchou ? "renchouDate" : "rengouDate", str(d, "date"));
        return h;
    }

    /** 认筹 or 认购 (isConfirmDeal) of the houses in customerHouseList: each is stored as a deal. */
    static Object confirmRenchouOrDeal(BackendServer.Request r) {
        JsonObject rep = secretaryReport(r);
        boolean confirmDeal = "true".equals(r.param("isConfirmDeal")), rengou = confirmDeal;
        JsonArray houses;
        try {
            houses = new com.google.gson.JsonParser().parse(r.param("customerHouseList")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError("房源信息不正确");
        }
        if (houses.size() == 0) throw new BackendServer.ApiError("至少需要填写一套房源信息");
        synchronized (r.store()) {
            if (!"VISITED".equals(str(rep, "status")) && !"DEAL".equals(str(rep, "status"))) throw new BackendServer.ApiError("该客户未到访");
            for (com.google.gson.JsonElement e : houses) {
                JsonObject h = e.getAsJsonObject(), d = new JsonObject();
                // an edit (isConfirmDeal false) of a stored 认购 stays a 认购
                JsonObject old = empty(str(h, "id")) ? null : r.store().find("deals", "id", str(h, "id"));
                boolean deal = confirmDeal || old != null && "RENGOU".equals(str(old, "type"));
                rengou |= deal;
                d.addProperty("reportId", str(rep, "id"));
                d.addProperty("type", deal ? "RENGOU" : "RENCHOU");
                String src = deal ? "dealHouse" : "renchouHouseSource";
                String name = empty(str(h, src)) ? join(h, deal ? "dealHouseNo" : "renchouHouseSourceNo", "栋")
                        + join(h, deal ? "dealHouseUnit" : "renchouHouseSourceUnit", "单元")
                        + join(h, deal ? "dealHouseRoom" : "renchouHouseSourceRoom", "") : str(h, src);
                d.addProperty("houseName", name);
                d.addProperty("houseNo", str(h, deal ? "dealHouseNo" : "renchouHouseSourceNo"));
                d.addProperty("houseUnit", str(h, deal ? "dealHouseUnit" : "renchouHouseSourceUnit"));
                d.addProperty("houseRoom", str(h, deal ? "dealHouseRoom" : "renchouHouseSourceRoom"));
                d.addProperty("area", str(h, "dealArea"));
                d.addProperty("money", str(h, deal ? "rengouMoney" : "renchouMoney"));
                d.addProperty("orderNo", str(h, deal ? "rengouOrderNo" : "renchouOrderNo"));
                String date = str(h, deal ? "rengouDate" : "renchouDate");
                d.addProperty("date", empty(date) ? now() : date.length() == 10 ? date + " 00:00:00" : date);
                d.addProperty("payType", str(h, "payType"));
                if (old != null) {
                    for (String f : d.keySet()) old.add(f, d.get(f));
                } else {
                    r.store().add("deals", d);
                }
            }
            if (confirmDeal) {
                rep.addProperty("status", "DEAL");
                if (str(rep, "dealDate") == null) rep.addProperty("dealDate", now());
            }
            if (r.param("realName") != null) rep.addProperty("realName", r.param("realName"));
            if (r.param("realPhone") != null) rep.addProperty("realPhone", r.param("realPhone"));
        }
        return ProjectPaths.done(rengou ? "认购确认成功" : "认筹确认成功");
    }

    static String join(JsonObject h, String field, String unit) {
        return empty(str(h, field)) ? "" : str(h, field) + unit;
    }

    /** The real buyer's name, phone and relation stored on the report. */
    static Object saveCustomerInfo(BackendServer.Request r) {
        JsonObject rep = secretaryReport(r);
        synchronized (r.store()) {
            for (String f : new String[]{"realName", "realPhone", "relateInfo"}) {
                if (r.param(f) != null) rep.addProperty(f, r.param(f));
            }
        }
        return ProjectPaths.done("保存成功");
    }

    /** The report of customerDetailId, if it is to one of the secretary's buildings. */
    static JsonObject secretaryReport(BackendServer.Request r) {
        for (JsonObject rep : reportsOf(r.store(), r.agent, null)) {
            if (str(rep, "id").equals(r.param("customerDetailId"))) return rep;
        }
        throw new BackendServer.ApiError("客户不存在");
    }

    /** SaleStatistics of one building (or all the secretary's) in [startDate, endDate]. */
    static Object saleStatistics(BackendServer.Request r) {
        Store s = r.store();
        Date[] range = range(r.param("startDate"), r.param("endDate"));
        int report = 0, visit = 0, deals = 0, renchou = 0;
        double area = 0, renchouMoney = 0, signMoney = 0;
        for (JsonObject rep : reportsOf(s, r.agent, r.param("buildingId"))) {
            if (in(str(rep, "reportDate"), range[0], range[1])) report++;
            if (str(rep, "visitDate") != null && in(str(rep, "visitDate"), range[0], range[1])) visit++;
            for (JsonObject d : s.list("deals")) {
                if (!str(rep, "id").equals(str(d, "reportId")) || !in(str(d, "date"), range[0], range[1])) continue;
                if ("RENCHOU".equals(str(d, "type"))) {
                    renchou++;
                    renchouMoney += num(str(d, "money"));
                } else {
                    deals++;
                    area += num(str(d, "area"));
                    signMoney += num(str(d, "money"));
                }
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("result", true);
        res.addProperty("report", report);
        res.addProperty("visit", visit);
        res.addProperty("renchouCount", renchou);
        res.addProperty("renchouMoney", renchouMoney);
        res.addProperty("dealCount", deals);
        res.addProperty("dealArea", area);
        res.addProperty("signMoney", signMoney);
        return res;
    }

    /**
     * StatisticsOrgList (byOrg) or StatisticsAgentList (the agents of orgId): the reports (REPORTED),
     * visits (VISITED), 认筹 (RENCHOU) or 认购 (DEAL) to the building in [startDate, endDate], counted
     * by the reporting agent's organisation or by agent, with area and money; sorted by order
     * ("count desc", "signMoney asc", ...), one page of pageSize.
     */
    static Object saleRanking(BackendServer.Request r, boolean byOrg) {
        Store s = r.store();
        Date[] range = range(r.param("startDate"), r.param("endDate"));
        String status = r.param("status"), key = r.param("searchKey"), building = r.param("buildingId");
        java.util.Map<String, JsonObject> rows = new java.util.LinkedHashMap<>();
        for (JsonObject rep : reportsOf(s, r.agent, "0".equals(building) ? null : building)) {
            JsonObject a = s.find("agents", "id", str(rep, "agentId"));
            if (a == null || !byOrg && !str(a, "orgId").equals(r.param("orgId"))) continue;
            JsonObject org = s.find("organizations", "id", str(a, "orgId"));
            String name = byOrg ? (org == null ? "" : str(org, "name")) : str(a, "name");
            if (!empty(key) && !name.contains(key)) continue;
            List<JsonObject> hits = new ArrayList<>();
            if ("REPORTED".equals(status) && in(str(rep, "reportDate"), range[0], range[1])
                    || "VISITED".equals(status) && in(str(rep, "visitDate"), range[0], range[1])) {
                hits.add(new JsonObject());
            }
            for (JsonObject d : s.list("deals")) {
                if (str(rep, "id").equals(str(d, "reportId")) && in(str(d, "date"), range[0], range[1])
                        && ("RENCHOU".equals(status) && "RENCHOU".equals(str(d, "type")) || "DEAL".equals(status) && "RENGOU".equals(str(d, "type")))) {
                    hits.add(d);
                }
            }
            if (hits.isEmpty()) continue;
            String id = byOrg ? str(a, "orgId") : str(a, "id");
            JsonObject row = rows.get(id);
            if (row == null) {
                row = new JsonObject();
                if (byOrg) {
                    row.addProperty("orgId", Integer.parseInt(id));
                    row.addProperty("orgName", name);
                } else {
                    row.addProperty("agentName", name);
                }
                for (String f : new String[]{"count", "dealArea", "renchouMoney", "signMoney"}) row.addProperty(f, 0);
                rows.put(id, row);
            }
            for (JsonObject d : hits) {
                row.addProperty("count", row.get("count").getAsInt() + 1);
                if ("RENCHOU".equals(str(d, "type"))) {
                    row.addProperty("renchouMoney", row.get("renchouMoney").getAsDouble() + num(str(d, "money")));
                } else if ("RENGOU".equals(str(d, "type"))) {
                    row.addProperty("dealArea", row.get("dealArea").getAsDouble() + num(str(d, "area")));
                    row.addProperty("signMoney", row.get("signMoney").getAsDouble() + num(str(d, "money")));
                }
            }
        }
        String[] order = (empty(r.param("order")) ? "count desc" : r.param("order")).trim().split("\\s+");
        String field = order[0];
        boolean asc = order.length > 1 && "asc".equalsIgnoreCase(order[1]);
        List<JsonObject> list = new ArrayList<>(rows.values());
        if (!list.isEmpty() && !list.get(0).has(field)) throw new BackendServer.ApiError("排序字段不正确");
        list.sort((x, y) -> asc ? Double.compare(x.get(field).getAsDouble(), y.get(field).getAsDouble())
                : Double.compare(y.get(field).getAsDouble(), x.get(field).getAsDouble()));
        JsonArray val = new JsonArray();
        for (JsonObject o : r.page(list, 50)) val.add(o);
        JsonObject pageBean = new JsonObject();
        pageBean.add("val", val);
        JsonObject res = new JsonObject();
        res.addProperty("result", true);
        res.add("pageBean", pageBean);
        return res;
    }

    // ---------------------------------------------------------------- report forwarding (J13)

    /**
     * SaleSecSendBean: the building's reports (all but the invalid ones) not yet forwarded
     * (isSend=false) or already forwarded (isSend=true), matched by customer name or mobile,
     * newest first, one page.
     */
    static Object customerSendList(BackendServer.Request r) {
        Store s = r.store();
        if (empty(r.param("buildingId"))) throw new BackendServer.ApiError("请选择楼盘");
        boolean sent = "true".equals(r.param("isSend"));
        String key = r.param("cusNameOrMob");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rep : reportsOf(s, r.agent, r.param("buildingId"))) {
            if ("INVALIED".equals(str(rep, "status")) || sent != "true".equals(str(rep, "sent"))) continue;
            JsonObject c = s.find("customers", "id", str(rep, "customerId"));
            if (!empty(key) && (c == null || !(str(c, "name").contains(key) || str(c, "mobile").contains(key)))) continue;
            JsonObject a = s.find("agents", "id", str(rep, "agentId"));
            JsonObject org = a == null ? null : s.find("organizations", "id", str(a, "orgId"));
            JsonObject o = new JsonObject();
            o.addProperty("customerDetailId", Integer.parseInt(str(rep, "id")));
            o.addProperty("buildingName", str(s.find("buildings", "id", str(rep, "buildingId")), "buildingName"));
            o.addProperty("userName", c == null ? null : str(c, "name"));
            o.addProperty("userMobile", c == null ? null : str(c, "mobile"));
            o.addProperty("agentName", a == null ? null : str(a, "name"));
            o.addProperty("agentMobile", a == null ? null : str(a, "mobile"));
            o.addProperty("departName", org == null ? null : str(org, "name"));
            o.addProperty("applyReportDate", str(rep, "reportDate"));
            rows.add(o);
        }
        rows.sort((x, y) -> str(y, "applyReportDate").compareTo(str(x, "applyReportDate")));
        JsonArray val = new JsonArray();
        for (JsonObject o : r.page(rows, 50)) val.add(o);
        JsonObject res = new JsonObject();
        res.addProperty("currentPage", Math.max(1, (int) num(r.param("currentPage"))));
        res.add("val", val);
        return res;
    }

    /** The reports customerDetailIds ("12,34") of the building are marked as forwarded. */
    static Object customerSend(BackendServer.Request r) {
        String ids = r.param("customerDetailIds");
        if (empty(ids)) throw new BackendServer.ApiError("请选择要转发的客户");
        List<JsonObject> reps = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject rep = null;
            for (JsonObject o : reportsOf(r.store(), r.agent, r.param("buildingId"))) {
                if (str(o, "id").equals(id.trim())) rep = o;
            }
            if (rep == null) throw new BackendServer.ApiError("客户不存在");
            reps.add(rep);
        }
        synchronized (r.store()) {
            for (JsonObject rep : reps) {
                rep.addProperty("sent", "true");
                rep.addProperty("sendDate", now());
            }
        }
        return ProjectPaths.done("已标记为已发送");
    }

    static boolean hasRenchou(Store s, JsonObject rep) {
        for (JsonObject d : s.list("deals")) {
            if (str(rep, "id").equals(str(d, "reportId")) && "RENCHOU".equals(str(d, "type"))) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject dataList(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("isNoData", list.size() == 0);
        return o;
    }

    /** The range of two yyyy-MM-dd texts (padding optional); an empty bound is open (null). */
    static Date[] range(String start, String end) {
        return new Date[]{empty(start) ? null : parse(start), empty(end) ? null : parse(end)};
    }

    static Date parse(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day.trim());
        } catch (ParseException e) {
            throw new BackendServer.ApiError("日期格式不正确: " + day);
        }
    }

    /** Whether a stored "yyyy-MM-dd HH:mm:ss" time falls on a day in [from, to]. */
    static boolean in(String time, Date from, Date to) {
        if (time == null) return false;
        Date d = parse(time.length() > 10 ? time.substring(0, 10) : time);
        return (from == null || !d.before(from)) && (to == null || !d.after(to));
    }

    static int days(Date[] range) {
        Date end = range[1] != null ? range[1] : today();
        return (int) Math.round((end.getTime() - range[0].getTime()) / 86400000.0) + 1;
    }

    static Date addDays(Date d, int n) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, n);
        return c.getTime();
    }

    static Date today() {
        return parse(day(new Date()));
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String rate(int part, int whole) {
        return String.format(Locale.US, "%.2f", whole == 0 ? 0.0 : part / (double) whole);
    }

    static double num(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
