// Backend stand-in: the paths of the app's building, post, commission and team jobs, from the Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Store.str;

class ProjectPaths {

    static void register(BackendServer s) {
        s.route("/building/building/getConditions", true, ProjectPaths::conditions);
        s.route("/building/building/list", true, r -> page(r, buildings(r)));
        s.route("/building/building/listDistributions", true, ProjectPaths::distributions);
        s.route("/building/building/detail", true, ProjectPaths::detail);
        s.route("/building/building/distributionDetail", true, ProjectPaths::detail);
        s.route("/building/building/moreInfo", true, ProjectPaths::moreInfo);
        s.route("/building/building/distributionDetailMore", true, ProjectPaths::moreInfo);
        s.route("/building/statistics/shareBuilding", true, ProjectPaths::share);
        s.route("/album/album/listAlbums", true, ProjectPaths::albums);
        s.route("/album/album/listPictures", true, ProjectPaths::pictures);
        s.route("/news/news/getNewsList_v140", true, ProjectPaths::posts);
        s.route("/news/news/praise", true, ProjectPaths::praise);
        s.route("/news/news/deleteNews", true, ProjectPaths::deletePost);
        s.route("/news/news/publishNews", true, ProjectPaths::publish);
        s.route("/news/news/uploadNewsImg", true, ProjectPaths::uploadImage);
        s.route("/building/building/commissionBuildingList", true, ProjectPaths::commissionBuildings);
        s.route("/results/results/getMoneyResult_V163", true, ProjectPaths::commission);
        s.route("/statistic/DepartmentStatistic/getResults_V201", true, r -> ranking(r, null));
        s.route("/statistic/BuildingStatistic/getAgentResultsByBuilding_V201", true, r -> ranking(r, r.param("buildingId")));
        s.route("/statistic/CustomerStatistic/getCustomerByAgent_V201", true, ProjectPaths::customersByAgent);
    }

    /** ProjectSearchCondition: the seed's areas, property types and price ranges. */
    static Object conditions(BackendServer.Request r) {
        JsonObject res = new JsonObject();
        for (String kind : new String[]{"cantons", "managerTypes", "prices"}) {
            JsonArray items = new JsonArray();
            for (JsonObject c : r.store().list("buildingConditions")) {
                if (kind.equals(str(c, "kind"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("key", str(c, "key"));
                    item.addProperty("value", str(c, "value"));
                    items.add(item);
                }
            }
            res.add(kind, items);
        }
        return res;
    }

    /** The buildings matching search (name or address), canton, managerType and prices keys. */
    static List<JsonObject> buildings(BackendServer.Request r) {
        String search = r.param("search"), canton = r.param("canton"), type = r.param("managerType");
        JsonObject price = r.store().find("buildingConditions", "id", "price-" + r.param("prices"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : r.store().list("buildings")) {
            if (search != null && !search.isEmpty() && !str(b, "buildingName").contains(search) && !str(b, "address").contains(search)) continue;
            if (canton != null && !canton.equals(str(b, "cantonKey"))) continue;
            if (type != null && !contains(b.getAsJsonArray("managerTypeKeys"), type)) continue;
            if (price != null) {
                long p = b.get("price").getAsLong();
                if (p < price.get("min").getAsLong() || p >= price.get("max").getAsLong()) continue;
            }
            out.add(row(r, b));
        }
        return out;
    }

    /** List<ProjectBean>: one page of the buildings. */
    static JsonArray page(BackendServer.Request r, List<JsonObject> all) {
        JsonArray res = new JsonArray();
        for (JsonObject o : r.page(all, 10)) res.add(o);
        return res;
    }

    /** ProjectBeanNew: the distributed buildings' page with page numbers; rows carry the distribution id. */
    static Object distributions(BackendServer.Request r) {
        List<JsonObject> all = buildings(r);
        int size = toInt(r.param("pageSize"), 10);
        JsonObject res = new JsonObject();
        res.addProperty("currentPage", toInt(r.param("currentPage"), 1));
        res.addProperty("pageSize", size);
        res.addProperty("totalCount", all.size());
        res.addProperty("pageCount", (all.size() + size - 1) / size);
        res.add("val", page(r, all));
        return res;
    }

    static JsonObject row(BackendServer.Request r, JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("buildingId", str(b, "id"));
        o.addProperty("id", b.get("distributionId").getAsInt());
        for (String f : new String[]{"buildingName", "canton", "address", "price", "commission"}) o.add(f, b.get(f));
        o.addProperty("liebiaoPic", url(r, str(b, "liebiaoPic")));
        o.add("managerType", b.get("managerType"));
        return o;
    }

    static JsonObject building(BackendServer.Request r) {
        JsonObject b = r.store().find("buildings", "id", r.param("buildingId"));
        if (b == null) throw new BackendServer.ApiError("楼盘不存在");
        return b;
    }

    /** ProjectDetailBean: the building, its picture count over the albums and its latest post. */
    static Object detail(BackendServer.Request r) {
        JsonObject b = building(r);
        JsonObject o = new JsonObject();
        for (String f : new String[]{"buildingName", "canton", "address", "price", "gpxX", "gpxY", "phone", "projectFeatures",
                "managerType", "propertyType", "commissions", "reportRuleContent"}) o.add(f, b.get(f));
        o.addProperty("buildingId", str(b, "id"));
        o.addProperty("detailPic", url(r, str(b, "detailPic")));
        int pics = 0;
        for (JsonObject a : r.store().list("albums")) {
            if (str(b, "id").equals(str(a, "buildingId"))) pics += a.getAsJsonArray("pictures").size();
        }
        o.addProperty("picCount", pics);
        List<JsonObject> posts = postsOf(r, str(b, "id"));
        if (!posts.isEmpty()) o.addProperty("news", str(posts.get(0), "content"));
        return o;
    }

    /** ProjectMoreParamsBean: the building's parameters. */
    static Object moreInfo(BackendServer.Request r) {
        JsonObject b = building(r);
        JsonObject o = b.getAsJsonObject("params").deepCopy();
        o.addProperty("buildingId", b.get("id").getAsInt());
        return o;
    }

    /** ShareEntity: records the share and answers the building's page address. */
    static Object share(BackendServer.Request r) {
        JsonObject b = building(r);
        JsonObject rec = new JsonObject();
        rec.addProperty("buildingId", str(b, "id"));
        rec.addProperty("agentId", str(r.agent, "id"));
        rec.addProperty("channel", r.param("channel"));
        rec.addProperty("unionCode", r.param("unionCode"));
        r.store().add("buildingShares", rec);
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("url", "http://" + r.header("Host") + "/building/share?buildingId=" + str(b, "id") + "&unionCode=" + r.param("unionCode"));
        return o;
    }

    /** List<ProjectPicListBean>: the building's albums. */
    static Object albums(BackendServer.Request r) {
        JsonArray res = new JsonArray();
        for (JsonObject a : r.store().list("albums")) {
            if (!str(a, "buildingId").equals(r.param("buildingId"))) continue;
            JsonArray pics = a.getAsJsonArray("pictures");
            JsonObject o = new JsonObject();
            o.addProperty("albumId", a.get("id").getAsInt());
            o.addProperty("albumName", str(a, "albumName"));
            o.addProperty("coverPath", pics.size() > 0 ? url(r, pics.get(0).getAsString()) : null);
            o.addProperty("picCount", pics.size());
            res.add(o);
        }
        return res;
    }

    /** List<String>: the album's picture addresses. */
    static Object pictures(BackendServer.Request r) {
        JsonObject a = r.store().find("albums", "id", r.param("albumId"));
        if (a == null) throw new BackendServer.ApiError("相册不存在");
        JsonArray res = new JsonArray();
        for (JsonElement p : a.getAsJsonArray("pictures")) res.add(url(r, p.getAsString()));
        return res;
    }

    /** The posts, newest first, of one building (or all when buildingId is null). */
    static List<JsonObject> postsOf(BackendServer.Request r, String buildingId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.store().list("posts")) {
            if (buildingId == null || buildingId.equals(str(p, "buildingId"))) out.add(0, p);
        }
        return out;
    }

    /** PostListBean: a page of the posts, with the reader's praise and delete rights. */
    static Object posts(BackendServer.Request r) {
        List<JsonObject> all = postsOf(r, r.param("buildingId"));
        int page = toInt(r.param("pageNo"), 1), size = toInt(r.param("pageSize"), 10);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            JsonObject p = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", p.get("id").getAsInt());
            for (String f : new String[]{"content", "addTime", "buildingId", "image"}) o.add(f, p.get(f));
            JsonObject b = r.store().find("buildings", "id", str(p, "buildingId"));
            if (b != null) o.addProperty("buildingName", str(b, "buildingName"));
            JsonObject creator = r.store().find("agents", "id", str(p, "creatorId"));
            if (creator != null) o.addProperty("creatorName", str(creator, "name"));
            JsonArray praised = p.has("praisedBy") ? p.getAsJsonArray("praisedBy") : new JsonArray();
            o.addProperty("praiseTotal", praised.size());
            o.addProperty("praise", contains(praised, str(r.agent, "id")));
            o.addProperty("canDelete", str(r.agent, "id").equals(str(p, "creatorId")));
            list.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("result", true);
        res.add("newsList", list);
        res.addProperty("imagePath", "http://" + r.header("Host"));
        return res;
    }

    static JsonObject post(BackendServer.Request r) {
        JsonObject p = r.store().find("posts", "id", r.param("id"));
        if (p == null) throw new BackendServer.ApiError("动态不存在");
        return p;
    }

    /** Praises a post once per agent. */
    static Object praise(BackendServer.Request r) {
        JsonObject p = post(r);
        synchronized (r.store()) {
            if (!p.has("praisedBy")) p.add("praisedBy", new JsonArray());
            if (!contains(p.getAsJsonArray("praisedBy"), str(r.agent, "id"))) p.getAsJsonArray("praisedBy").add(str(r.agent, "id"));
        }
        return done("点赞成功");
    }

    /** Deletes one of the agent's own posts. */
    static Object deletePost(BackendServer.Request r) {
        JsonObject p = post(r);
        if (!str(r.agent, "id").equals(str(p, "creatorId"))) throw new BackendServer.ApiError("只能删除自己的动态");
        r.store().remove("posts", p);
        return done("删除成功");
    }

    /** Stores a post of the agent: content 6 to 2000 characters, optional building and pictures (JSON array). */
    static Object publish(BackendServer.Request r) {
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (content.length() < 6 || content.length() > 2000) throw new BackendServer.ApiError("内容需6到2000字");
        String buildingId = r.param("buildingId");
        if (buildingId != null && r.store().find("buildings", "id", buildingId) == null) throw new BackendServer.ApiError("楼盘不存在");
        JsonObject p = new JsonObject();
        p.addProperty("buildingId", buildingId);
        p.addProperty("content", content);
        p.addProperty("addTime", now());
        p.addProperty("creatorId", str(r.agent, "id"));
        p.addProperty("image", r.param("image") == null ? "" : r.param("image"));
        p.add("praisedBy", new JsonArray());
        r.store().add("posts", p);
        return done("发布成功");
    }

    /** UserPhotoBean: the uploaded picture (part "myfile") is stored; image is its path under /building. */
    static Object uploadImage(BackendServer.Request r) {
        JsonObject rec = upload(r, "newsImages");
        JsonObject res = new JsonObject();
        res.addProperty("result", true);
        res.addProperty("image", "/building/news/" + str(rec, "id") + ".jpeg");
        return res;
    }

    /** Stores the record of an uploaded picture (part "myfile") of the agent in the table; refuses an empty one. */
    static JsonObject upload(BackendServer.Request r, String table) {
        byte[] img = r.files.get("myfile");
        if (img == null || img.length == 0) throw new BackendServer.ApiError("请选择图片");
        JsonObject rec = new JsonObject();
        rec.addProperty("agentId", str(r.agent, "id"));
        rec.addProperty("fileName", r.param("filename"));
        rec.addProperty("size", img.length);
        r.store().add(table, rec);
        return rec;
    }

    /** NullEntity: a success flag with its message. */
    static JsonObject done(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("msg", msg);
        return o;
    }

    /** The ids of the agents of the session agent's company. */
    static List<String> companyAgents(BackendServer.Request r) {
        List<String> ids = new ArrayList<>();
        for (JsonObject a : r.store().list("agents")) {
            if (str(r.agent, "companyId").equals(str(a, "companyId"))) ids.add(str(a, "id"));
        }
        return ids;
    }

    /** List<BuildingInfo>: the buildings the company's agents have reported customers to. */
    static Object commissionBuildings(BackendServer.Request r) {
        List<String> agents = companyAgents(r);
        JsonArray res = new JsonArray();
        for (JsonObject b : r.store().list("buildings")) {
            for (JsonObject rep : r.store().list("reports")) {
                if (str(b, "id").equals(str(rep, "buildingId")) && agents.contains(str(rep, "agentId"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("buildingId", b.get("id").getAsInt());
                    o.addProperty("buildingName", str(b, "buildingName"));
                    res.add(o);
                    break;
                }
            }
        }
        return res;
    }

    /** PerformCommissionBean: the company's deal commissions from month timeBegin to month timeEnd ("yyyy-M"), of one building or all. */
    static Object commission(BackendServer.Request r) {
        String from = month(r.param("timeBegin")), to = month(r.param("timeEnd"));
        if (from == null || to == null || from.compareTo(to) > 0) throw new BackendServer.ApiError("时间范围错误");
        List<String> agents = companyAgents(r);
        String[] fields = {"commission", "commissionReceived", "agentCommission", "agentCommissionPaid"};
        double[] sum = new double[4];
        for (JsonObject d : r.store().list("deals")) {
            JsonObject rep = r.store().find("reports", "id", str(d, "reportId"));
            String m = str(d, "date") == null ? "" : str(d, "date").substring(0, 7);
            if (rep == null || !agents.contains(str(rep, "agentId")) || m.compareTo(from) < 0 || m.compareTo(to) > 0) continue;
            if (r.param("buildingId") != null && !r.param("buildingId").equals(str(rep, "buildingId"))) continue;
            for (int i = 0; i < 4; i++) sum[i] += Double.parseDouble(str(d, fields[i]) == null ? "0" : str(d, fields[i]));
        }
        JsonObject o = new JsonObject();
        o.addProperty("moneyReceivable", sum[0]);
        o.addProperty("moneyReceivabled", sum[1]);
        o.addProperty("moneyPayable", sum[2]);
        o.addProperty("moneyPayabled", sum[3]);
        return o;
    }

    /** "yyyy-M" as "yyyy-MM"; null when it is not a month. */
    static String month(String ym) {
        try {
            String[] p = ym.split("-");
            return String.format("%04d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first day (yyyy-MM-dd) of the period of mark: "1" today, "2" this week, "3" this month, else all time. */
    static String since(String mark) {
        java.time.LocalDate d = java.time.LocalDate.now();
        if ("1".equals(mark)) return d.toString();
        if ("2".equals(mark)) return d.minusDays(d.getDayOfWeek().getValue() - 1).toString();
        if ("3".equals(mark)) return d.withDayOfMonth(1).toString();
        return "";
    }

    static boolean after(String date, String since) {
        return date != null && date.compareTo(since) >= 0;
    }

    /** The organisation and the ones under it. */
    static List<String> orgTree(BackendServer.Request r, String orgId) {
        List<String> ids = new ArrayList<>();
        ids.add(orgId);
        for (int i = 0; i < ids.size(); i++) {
            for (JsonObject o : r.store().list("organizations")) {
                if (ids.get(i).equals(str(o, "parentId")) && !ids.contains(str(o, "id"))) ids.add(str(o, "id"));
            }
        }
        return ids;
    }

    /** [new customers, reports, visits, deals] of one agent since the date, to one building or all. */
    static int[] figures(BackendServer.Request r, String agentId, String buildingId, String since) {
        int[] f = new int[4];
        if (buildingId == null) {
            for (JsonObject c : r.store().list("customers")) {
                if (agentId.equals(str(c, "agentId")) && after(str(c, "createDate"), since)) f[0]++;
            }
        }
        for (JsonObject rep : r.store().list("reports")) {
            if (!agentId.equals(str(rep, "agentId")) || buildingId != null && !buildingId.equals(str(rep, "buildingId"))) continue;
            if (after(str(rep, "reportDate"), since)) f[1]++;
            if (after(str(rep, "visitDate"), since)) f[2]++;
            if (after(str(rep, "dealDate"), since)) f[3]++;
        }
        return f;
    }

    /** PerformApartBean: the agents of firstOrgId (or of the agent's organisation), or those reporting to the building, with totals; best dealers first. */
    static Object ranking(BackendServer.Request r, String buildingId) {
        String since = since(r.param("mark"));
        List<String> orgs = orgTree(r, r.param("firstOrgId") != null ? r.param("firstOrgId") : str(r.agent, "orgId"));
        List<JsonObject> rows = new ArrayList<>();
        int[] total = new int[4];
        for (JsonObject a : r.store().list("agents")) {
            boolean in = buildingId == null ? orgs.contains(str(a, "orgId"))
                    : str(r.agent, "companyId").equals(str(a, "companyId"))
                    && figures(r, str(a, "id"), buildingId, "")[1] > 0;
            if (!in) continue;
            int[] f = figures(r, str(a, "id"), buildingId, since);
            JsonObject o = new JsonObject();
            o.addProperty("id", a.get("id").getAsInt());
            o.addProperty("name", str(a, "name"));
            o.addProperty("customerTotal", f[0]);
            o.addProperty("consultTotal", f[1]);
            o.addProperty("visitTotal", f[2]);
            o.addProperty("dealTotal", f[3]);
            for (int i = 0; i < 4; i++) total[i] += f[i];
            rows.add(o);
        }
        rows.sort((x, y) -> y.get("dealTotal").getAsInt() - x.get("dealTotal").getAsInt());
        JsonObject res = new JsonObject();
        res.addProperty("customerTotal", total[0]);
        res.addProperty("consultTotal", total[1]);
        res.addProperty("visitTotal", total[2]);
        res.addProperty("dealTotal", total[3]);
        JsonArray page = new JsonArray();
        int p = toInt(r.param("currentPage"), 1), size = toInt(r.param("pageSize"), 20);
        for (int i = (p - 1) * size; i >= 0 && i < rows.size() && i < p * size; i++) page.add(rows.get(i));
        res.add("rows", page);
        return res;
    }

    /** CustomerByAgent: the agent's customers by stage (not reported, reported, visited, dealt), grouped by intent level A-D. */
    static Object customersByAgent(BackendServer.Request r) {
        String agentId = r.param("agentUserId"), buildingId = r.param("buildingId"), since = since(r.param("mark"));
        String[] names = {"noReportList", "reportedList", "visitedList", "dealList"};
        List<List<JsonObject>> stages = new ArrayList<>();
        for (int i = 0; i < 4; i++) stages.add(new ArrayList<>());
        for (JsonObject c : r.store().list("customers")) {
            if (!java.util.Objects.equals(agentId, str(c, "agentId"))) continue;
            int stage = -1;
            boolean reported = false;
            for (JsonObject rep : r.store().list("reports")) {
                if (!str(c, "id").equals(str(rep, "customerId")) || buildingId != null && !buildingId.equals(str(rep, "buildingId"))) continue;
                reported = true;
                if (after(str(rep, "dealDate"), since)) stage = Math.max(stage, 3);
                else if (after(str(rep, "visitDate"), since)) stage = Math.max(stage, 2);
                else if (after(str(rep, "reportDate"), since)) stage = Math.max(stage, 1);
            }
            if (!reported && buildingId == null && after(str(c, "createDate"), since)) stage = 0;
            if (stage >= 0) stages.get(stage).add(c);
        }
        JsonObject res = new JsonObject();
        for (int i = 0; i < 4; i++) {
            JsonArray groups = new JsonArray();
            for (String level : new String[]{"A", "B", "C", "D"}) {
                JsonArray list = new JsonArray();
                for (JsonObject c : stages.get(i)) {
                    int code = toInt(str(c, "buyHouseIntent"), 4);
                    if (!level.equals("ABCD".substring(code - 1, code))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("customerBaseId", c.get("id").getAsInt());
                    o.addProperty("customerName", str(c, "name"));
                    o.addProperty("customerMobile", str(c, "mobile"));
                    o.addProperty("buyHouseIntent", level);
                    list.add(o);
                }
                if (list.size() == 0) continue;
                JsonObject g = new JsonObject();
                g.addProperty("buyHouseIntent", level);
                g.addProperty("total", stages.get(i).size());
                g.addProperty("customerCount", list.size());
                g.addProperty("totalNumOfBuyHouseIntent", list.size());
                g.add("customerList", list);
                groups.add(g);
            }
            res.add(names[i], groups);
        }
        return res;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A stored relative picture path as an address on this server. */
    static String url(BackendServer.Request r, String path) {
        return path == null || path.startsWith("http") ? path : "http://" + r.header("Host") + path;
    }

    static boolean contains(JsonArray a, String value) {
        if (a == null || value == null) return false;
        for (JsonElement e : a) if (value.equals(e.getAsString())) return true;
        return false;
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
