// Backend stand-in: the paths of the app's notice, reminder and check-in jobs, from the Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collections: "notices" {agentId, noticeType (system|houseSource|customerSource), title, content,
 * createDate, hasRead}; "reminds" {agentId, customerId, customerName, content, noticeTime (millis),
 * sourceType, status}; "signs" {agentId, orgId, gpsX, gpsY, address, remark, signDate
 * "yyyy-MM-dd HH:mm:ss"}; "places" {name, address, lat, lng} (the map's nearby places and the addresses of points);
 * "chatHistory" (what addChatHistory sends).
 */
class MsgPaths {

    static void register(BackendServer s) {
        // ---- notices ----
        s.route("/notice/notice/getNoticeForType", true, r -> {
            JsonObject out = new JsonObject();
            out.add("systemMsg", latestNotice(r, "system"));
            out.add("houseMsg", latestNotice(r, "houseSource"));
            out.add("customerMsg", latestNotice(r, "customerSource"));
            return out;
        });
        s.route("/secondHandHouse/secondHandHouse/secondHouseNotice", true, r -> noticePage(r, "houseSource"));
        s.route("/customer/customerApp/getGrabCustomerMsgList", true, r -> noticePage(r, "customerSource"));
        s.route("/notice/notice/readNotice", true, r -> {
            String ids = r.param("noticeIds");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                JsonObject n = r.store().find("notices", "id", id.trim());
                if (n != null && agentId(r).equals(Store.str(n, "agentId"))) n.addProperty("hasRead", true);
            }
            return nullEntity();
        });

        // ---- reminders ----
        s.route("/customer/customerNotice/getNoticeList", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : mine(r, "reminds")) {
                if (!blank(r.param("status")) && !r.param("status").equals(Store.str(o, "status"))) continue;
                out.add(remind(o));
            }
            return out;
        });
        s.route("/customer/customerNotice/addNotice", true, r -> {
            if (blank(r.param("content"))) throw new BackendServer.ApiError("提醒内容不能为空");
            JsonObject o = new JsonObject();
            o.addProperty("agentId", agentId(r));
            o.addProperty("sourceType", "SELF_EDIT");
            o.addProperty("status", "PROCESSED");
            editRemind(r, o);
            return Store.str(r.store().add("reminds", o), "id");
        });
        s.route("/customer/customerNotice/editNotice", true, r -> {
            JsonObject o = myRemind(r);
            if (blank(r.param("content"))) throw new BackendServer.ApiError("提醒内容不能为空");
            editRemind(r, o);
            return Store.str(o, "id");
        });
        s.route("/customer/customerNotice/finishNotice", true, r -> {
            JsonObject o = myRemind(r);
            o.addProperty("status", "FINISHED");
            return Store.str(o, "id");
        });
        s.route("/customer/customerNotice/deleteNotice", true, r -> {
            JsonObject o = myRemind(r);
            r.store().remove("reminds", o);
            return Store.str(o, "id");
        });

        // ---- check-in ----
        s.route("/agent/agentSign/postSign", true, r -> {
            if (blank(r.param("address")) || blank(r.param("gpsX")) || blank(r.param("gpsY"))) {
                throw new BackendServer.ApiError("请选择签到地点");
            }
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (signsOf(r, agentId(r), day).size() >= 10) throw new BackendServer.ApiError("今日签到次数已满");
            JsonObject o = new JsonObject();
            o.addProperty("agentId", agentId(r));
            o.addProperty("orgId", Store.str(r.agent, "orgId"));
            o.addProperty("gpsX", Double.parseDouble(r.param("gpsX")));
            o.addProperty("gpsY", Double.parseDouble(r.param("gpsY")));
            o.addProperty("address", r.param("address"));
            o.addProperty("remark", r.param("remark") == null ? "" : r.param("remark"));
            o.addProperty("signDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            r.store().add("signs", o);
            JsonObject ok = nullEntity();
            ok.addProperty("msg", "签到成功");
            return ok;
        });
        s.route("/agent/agentSign/getMyOneDaySignList", true, r -> signList(signsOf(r, agentId(r), r.param("day"))));
        s.route("/agent/agentSign/getAgentOneDaySignList", true, r -> signList(signsOf(r, teamAgent(r), r.param("day"))));
        s.route("/agent/agentSign/getMyOneMonthSignCount", true, r -> monthCount(r, agentId(r)));
        s.route("/agent/agentSign/getAgentOneMonthSignCount", true, r -> monthCount(r, teamAgent(r)));
        s.route("/agent/agentSign/getDepartmentSign", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : r.store().list("agents")) {
                if (!sameOrg(r, a)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(Store.str(a, "id")));
                o.addProperty("name", Store.str(a, "name"));
                o.addProperty("signCount", signsOf(r, Store.str(a, "id"), r.param("day")).size());
                out.add(o);
            }
            return out;
        });

        // ---- places around a point that match a keyword, for the map stand-in's nearby search ----
        s.route("/map/nearbyPlaces", false, r -> {
            double lat = Double.parseDouble(r.param("lat")), lng = Double.parseDouble(r.param("lng"));
            double radius = blank(r.param("radius")) ? 1000 : Double.parseDouble(r.param("radius"));
            String key = blank(r.param("keyword")) ? "" : r.param("keyword").trim();
            JsonArray out = new JsonArray();
            for (JsonObject p : r.store().list("places")) {
                double d = metres(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
                // the keyword (the app sends the device's address) names the place, or is part of its name or address
                boolean named = key.isEmpty() || Store.str(p, "name").contains(key) || Store.str(p, "address").contains(key)
                        || key.contains(Store.str(p, "name")) || key.contains(Store.str(p, "address"));
                if (d <= radius && named) out.add(p);
            }
            return out;
        });

        // ---- the address of a point, for the location stand-in: the nearest place within 100 m, else none ----
        s.route("/map/address", false, r -> {
            double lat = Double.parseDouble(r.param("lat")), lng = Double.parseDouble(r.param("lng"));
            JsonObject nearest = null;
            double best = 100;
            for (JsonObject p : r.store().list("places")) {
                double d = metres(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
                if (d <= best) {
                    best = d;
                    nearest = p;
                }
            }
            return nearest;
        });

        // ---- chat ----
        s.route("/chat/vrChat/addChatHistory", true, r -> {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : r.params().entrySet()) o.addProperty(e.getKey(), e.getValue());
            r.store().add("chatHistory", o);
            return nullEntity();
        });
    }

    private static String agentId(BackendServer.Request r) {
        return Store.str(r.agent, "id");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    private static JsonObject nullEntity() {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        return o;
    }

    private static List<JsonObject> mine(BackendServer.Request r, String collection) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : r.store().list(collection)) {
            if (agentId(r).equals(Store.str(o, "agentId"))) out.add(o);
        }
        return out;
    }

    private static JsonObject latestNotice(BackendServer.Request r, String type) {
        JsonObject latest = null;
        for (JsonObject n : mine(r, "notices")) {
            if (type.equals(Store.str(n, "noticeType"))
                    && (latest == null || Store.str(n, "createDate").compareTo(Store.str(latest, "createDate")) >= 0)) {
                latest = n;
            }
        }
        return latest == null ? null : notice(latest);
    }

    private static JsonObject notice(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.addProperty("id", Integer.parseInt(Store.str(n, "id")));
        boolean read = n.has("hasRead") && n.get("hasRead").getAsBoolean();
        o.addProperty("hasRead", read);
        o.addProperty("isAgentRead", read);
        return o;
    }

    /** One page of the agent's notices of a type, newest first. */
    private static JsonObject noticePage(BackendServer.Request r, String type) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : mine(r, "notices")) {
            if (type.equals(Store.str(n, "noticeType"))) all.add(n);
        }
        all.sort((a, b) -> Store.str(b, "createDate").compareTo(Store.str(a, "createDate")));
        int page = blank(r.param("currentPage")) ? 1 : Integer.parseInt(r.param("currentPage"));
        int size = blank(r.param("pageSize")) ? 20 : Integer.parseInt(r.param("pageSize"));
        JsonArray val = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) val.add(notice(all.get(i)));
        JsonObject out = new JsonObject();
        out.addProperty("currentPage", page);
        out.addProperty("pageSize", size);
        out.addProperty("totalCount", all.size());
        out.addProperty("pageCount", (all.size() + size - 1) / size);
        out.add("val", val);
        return out;
    }

    private static JsonObject remind(JsonObject o) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Integer.parseInt(Store.str(o, "id")));
        out.addProperty("customerId", blank(Store.str(o, "customerId")) ? 0 : Integer.parseInt(Store.str(o, "customerId")));
        out.addProperty("customerName", Store.str(o, "customerName"));
        for (String f : Arrays.asList("content", "noticeTime", "sourceType", "status")) out.addProperty(f, Store.str(o, f));
        return out;
    }

    private static JsonObject myRemind(BackendServer.Request r) {
        JsonObject o = r.store().find("reminds", "id", r.param("noticeId"));
        if (o == null || !agentId(r).equals(Store.str(o, "agentId"))) throw new BackendServer.ApiError("提醒不存在");
        return o;
    }

    private static void editRemind(BackendServer.Request r, JsonObject o) {
        o.addProperty("content", r.param("content"));
        if (!blank(r.param("noticeDate"))) o.addProperty("noticeTime", r.param("noticeDate"));
        String customerId = blank(r.param("customerId")) ? null : r.param("customerId");
        o.addProperty("customerId", customerId);
        JsonObject customer = customerId == null ? null : r.store().find("customers", "id", customerId);
        o.addProperty("customerName", customer == null ? null : Store.str(customer, "name"));
    }

    /** The agent whose records are asked for: one of the asking agent's organisation. */
    private static String teamAgent(BackendServer.Request r) {
        JsonObject a = r.store().find("agents", "id", r.param("agentId"));
        if (a == null || !sameOrg(r, a)) throw new BackendServer.ApiError("经纪人不存在");
        return Store.str(a, "id");
    }

    private static boolean sameOrg(BackendServer.Request r, JsonObject a) {
        String org = Store.str(r.agent, "orgId");
        return org != null && org.equals(Store.str(a, "orgId"));
    }

    /** The agent's check-ins of a day (yyyy-MM-dd or yyyy-M-d), oldest first. */
    private static List<JsonObject> signsOf(BackendServer.Request r, String agent, String day) {
        List<JsonObject> out = new ArrayList<>();
        String want = normalDay(day);
        for (JsonObject o : r.store().list("signs")) {
            if (agent.equals(Store.str(o, "agentId")) && Store.str(o, "signDate").substring(0, 10).equals(want)) out.add(o);
        }
        return out;
    }

    private static String normalDay(String day) {
        if (blank(day)) throw new BackendServer.ApiError("日期不能为空");
        String[] p = day.trim().split("-");
        return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    private static JsonArray signList(List<JsonObject> signs) {
        JsonArray out = new JsonArray();
        for (JsonObject o : signs) {
            JsonObject b = o.deepCopy();
            b.addProperty("id", Long.parseLong(Store.str(o, "id")));
            out.add(b);
        }
        return out;
    }

    /** Check-ins a day of the month (yyyy-MM), days without any left out. */
    private static JsonArray monthCount(BackendServer.Request r, String agent) {
        String month = r.param("month");
        if (blank(month)) throw new BackendServer.ApiError("月份不能为空");
        String[] p = month.trim().split("-");
        String want = String.format("%04d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        Map<String, Integer> days = new TreeMap<>();
        for (JsonObject o : r.store().list("signs")) {
            String date = Store.str(o, "signDate");
            if (agent.equals(Store.str(o, "agentId")) && date.startsWith(want)) days.merge(date.substring(0, 10), 1, Integer::sum);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : days.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("signDay", e.getKey());
            o.addProperty("signCount", e.getValue());
            out.add(o);
        }
        return out;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
