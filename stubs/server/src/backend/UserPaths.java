// Backend stand-in: the paths of the app's account jobs, from the Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import static backend.Store.str;

class UserPaths {

    private static final Random RANDOM = new Random();

    static void register(BackendServer s) {
        s.route("/sso/kgjAgentUser/getRegistCity", false, UserPaths::registCity);
        s.route("/sso/kgjAgentUser/getCheckCode", false, UserPaths::issueCode);
        s.route("/sso/kgjAgentUser/checkCode", false, r -> {
            checkCode(r, false);
            return null;
        });
        s.route("/sso/kgjAgentUser/regist", false, UserPaths::regist);
        s.route("/sso/kgjAgentUser/findPassword", false, r -> setPassword(r, null));
        s.route("/sso/kgjAgentUser/modifyPassword", true, r -> setPassword(r, r.agent));
        s.route("/my/getMyInfo", true, UserPaths::myInfo);
        // old settings' change password: the old one must match, the new one replaces it
        s.route("/my/modifyPassword", true, r -> {
            String oldPwd = r.param("oldPpassWord") == null ? "" : r.param("oldPpassWord").trim();
            String newPwd = r.param("newPassWord") == null ? "" : r.param("newPassWord").trim();
            synchronized (r.store()) {
                if (!oldPwd.equals(str(r.agent, "password"))) throw new BackendServer.ApiError("原密码错误");
                if (newPwd.length() < 6) throw new BackendServer.ApiError("密码过短，请重新设置");
                r.agent.addProperty("password", newPwd);
            }
            return ProjectPaths.done("修改成功");
        });
        s.route("/my/uploadHeadImg", true, r -> {
            JsonObject rec = ProjectPaths.upload(r, "headImages");
            String path = ProjectPaths.url(r, "/upload/head/" + str(rec, "id") + ".jpeg"); // the app loads it as is
            synchronized (r.store()) {
                r.agent.addProperty("headImg", path);
            }
            JsonObject res = ok();
            res.addProperty("path", path);
            return res;
        });
        s.route("/notice/notice/getNoticeListForAgent_version160", true, UserPaths::noticeList);
        s.route("/results/results/getMyResults", true, UserPaths::myResults);
        s.route("/fund/fundManage/getFundAccount", true, r -> {
            java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
            for (JsonObject f : r.store().list("fundRecords")) {
                if (str(r.agent, "id").equals(str(f, "agentId"))) sum = sum.add(new java.math.BigDecimal(str(f, "amount")));
            }
            JsonObject res = new JsonObject();
            res.addProperty("amount", sum.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            return res;
        });
        s.route("/feedback/feedback/save", true, r -> {
            String content = r.param("content") == null ? "" : r.param("content").trim();
            if (content.length() < 6) throw new BackendServer.ApiError("至少输入6个字符");
            JsonObject fb = new JsonObject();
            fb.addProperty("agentUserId", r.param("agentUserId"));
            fb.addProperty("content", content);
            fb.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            r.store().add("feedbacks", fb);
            JsonObject res = ok();
            res.addProperty("msg", "感谢您的反馈");
            return res;
        });
        s.route("/notice/notice/deleteNotice", true, r -> {
            for (String id : r.param("noticeIds") == null ? new String[0] : r.param("noticeIds").split(",")) {
                JsonObject n = r.store().find("notices", "id", id.trim());
                if (n != null && str(r.agent, "id").equals(str(n, "agentId"))) r.store().remove("notices", n);
            }
            return ok();
        });
        s.route("/my/saveIntroduce", true, r -> saveField(r, "introduce", 6));
        s.route("/my/saveWorkYear", true, r -> saveField(r, "workYear", 1));
        s.route("/my/editAgentName", true, r -> {
            saveField(r, "name", 1);
            JsonObject res = new JsonObject();
            res.addProperty("result", true);
            res.add("agent", LoginPaths.agentBean(r.store(), r.agent));
            return res;
        });
    }

    /** List<RegistCityBean>: {provinceId, provinceName, cityList[{cityId, cityName}]}. */
    static Object registCity(BackendServer.Request r) {
        JsonArray res = new JsonArray();
        for (JsonObject p : r.store().list("registCities")) {
            JsonObject o = p.deepCopy();
            o.remove("id");
            res.add(o);
        }
        return res;
    }

    /** Issues a new 6-digit code for the phone (the SMS the user would get); it replaces any older one. */
    static Object issueCode(BackendServer.Request r) {
        String phone = r.param("phone");
        if (phone == null || phone.trim().isEmpty()) throw new BackendServer.ApiError("手机号不能为空");
        if (r.param("sign") == null || r.param("sign").isEmpty()) throw new BackendServer.ApiError("签名错误");
        Store s = r.store();
        synchronized (s) {
            JsonObject rec = s.find("checkCodes", "phone", phone.trim());
            if (rec == null) {
                rec = new JsonObject();
                rec.addProperty("phone", phone.trim());
                s.add("checkCodes", rec);
            }
            rec.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            rec.addProperty("contentTemplateId", r.param("contentTemplateId"));
        }
        return null;
    }

    /** The code the stand-in issued for the phone must be the one sent; used up when consume is set. */
    private static void checkCode(BackendServer.Request r, boolean consume) {
        String phone = r.param("phone") == null ? "" : r.param("phone").trim();
        Store s = r.store();
        synchronized (s) {
            JsonObject rec = s.find("checkCodes", "phone", phone);
            String code = rec == null ? null : str(rec, "code");
            if (code == null || !code.equals(r.param("checkCode") == null ? null : r.param("checkCode").trim())) {
                throw new BackendServer.ApiError("验证码错误");
            }
            if (consume) rec.remove("code");
        }
    }

    /** A new agent of the city platform, organisation 自由经纪人, in the chosen city. */
    static Object regist(BackendServer.Request r) {
        Store s = r.store();
        String phone = r.param("phone") == null ? "" : r.param("phone").trim();
        String password = r.param("password") == null ? "" : r.param("password").trim();
        if (password.isEmpty()) throw new BackendServer.ApiError("请输入密码");
        boolean cityKnown = false;
        for (JsonObject p : s.list("registCities")) {
            for (com.google.gson.JsonElement c : p.getAsJsonArray("cityList")) {
                cityKnown |= String.valueOf(r.param("cityId")).equals(str(c.getAsJsonObject(), "cityId"));
            }
        }
        if (!cityKnown) throw new BackendServer.ApiError("请选择城市");
        synchronized (s) {
            if (s.find("agents", "mobile", phone) != null) throw new BackendServer.ApiError("该手机号已注册");
            checkCode(r, true);
            JsonObject company = s.find("companies", "companyType", "city");
            JsonObject org = null;
            for (JsonObject o : s.list("organizations")) {
                if ("自由经纪人".equals(str(o, "name")) && str(company, "id").equals(str(o, "companyId"))) org = o;
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject agent = new JsonObject();
            agent.addProperty("mobile", phone);
            agent.addProperty("password", password);
            agent.addProperty("name", phone);
            agent.addProperty("roleMark", 1);
            agent.addProperty("companyId", str(company, "id"));
            agent.addProperty("orgId", str(org, "id"));
            agent.addProperty("cityId", r.param("cityId"));
            agent.addProperty("chatAccount", "kgj" + phone);
            agent.addProperty("createDate", now);
            agent.addProperty("lastLoginDate", now);
            agent.add("permissions", new JsonArray());
            s.add("agents", agent);
        }
        return null;
    }

    /** findPassword (any registered phone) and modifyPassword (the session's own phone): code, then the new password. */
    static Object setPassword(BackendServer.Request r, JsonObject self) {
        Store s = r.store();
        String phone = r.param("phone") == null ? "" : r.param("phone").trim();
        String password = r.param("password") == null ? "" : r.param("password").trim();
        synchronized (s) {
            JsonObject agent = s.find("agents", "mobile", phone);
            if (agent == null) throw new BackendServer.ApiError("该手机号未注册");
            if (self != null && !phone.equals(str(self, "mobile"))) throw new BackendServer.ApiError("只能修改本人账号的密码");
            if (password.isEmpty()) throw new BackendServer.ApiError("请输入密码");
            checkCode(r, true);
            agent.addProperty("password", password);
        }
        return null;
    }

    /** UserInfo: {result, data{introduce, workYear}} of the session's agent. */
    static Object myInfo(BackendServer.Request r) {
        JsonObject data = new JsonObject();
        synchronized (r.store()) {
            data.addProperty("introduce", str(r.agent, "introduce"));
            data.addProperty("workYear", str(r.agent, "workYear"));
        }
        JsonObject res = new JsonObject();
        res.addProperty("result", true);
        res.add("data", data);
        return res;
    }

    /** Stores one profile field of the session's agent (the parameter of the same name); NullEntity {result}. */
    static Object saveField(BackendServer.Request r, String field, int minLength) {
        String value = r.param(field) == null ? "" : r.param(field).trim();
        if (value.length() < minLength) throw new BackendServer.ApiError("内容太短");
        synchronized (r.store()) {
            r.agent.addProperty(field, value);
        }
        return ok();
    }

    static JsonObject ok() {
        JsonObject res = new JsonObject();
        res.addProperty("result", true);
        return res;
    }

    /** NoticeListBean: the agent's system notices, newest first, one page; total counts them all. */
    static Object noticeList(BackendServer.Request r) {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonObject n : r.store().list("notices")) {
            if (str(r.agent, "id").equals(str(n, "agentId")) && "system".equals(str(n, "noticeType"))) all.add(n);
        }
        all.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
        int page = r.param("currentPage") == null ? 1 : Integer.parseInt(r.param("currentPage"));
        int size = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject n = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("noticeId", Integer.parseInt(str(n, "id")));
            // a system notice without a kind is an announcement (公告)
            o.addProperty("noticeType", n.has("kind") ? str(n, "kind") : "KGJ_AGENCY_NOTICE");
            for (String f : new String[]{"title", "content", "createDate", "customerBaseId", "customerDetailId", "customerName", "buildingName", "status"}) {
                o.add(f, n.get(f));
            }
            o.addProperty("isRead", n.has("hasRead") && n.get("hasRead").getAsBoolean());
            o.addProperty("agentUserId", Integer.parseInt(str(n, "agentId")));
            o.addProperty("protectDays", n.has("protectDays") ? n.get("protectDays").getAsInt() : 0);
            list.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("result", true);
        res.add("dtoList", list);
        res.addProperty("total", all.size());
        return res;
    }

    /**
     * PerformApartBean of the session's agent, counted from the store for mark 1 today, 2 this
     * week, 3 this month, none all: customers added, reports, visits and deals by their dates.
     */
    static Object myResults(BackendServer.Request r) {
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.LocalDate from = "1".equals(r.param("mark")) ? today
                : "2".equals(r.param("mark")) ? today.with(java.time.DayOfWeek.MONDAY)
                : "3".equals(r.param("mark")) ? today.withDayOfMonth(1) : java.time.LocalDate.MIN;
        String me = str(r.agent, "id");
        int customers = 0, reports = 0, visits = 0, deals = 0;
        for (JsonObject c : r.store().list("customers")) {
            if (me.equals(str(c, "agentId")) && since(str(c, "createDate"), from)) customers++;
        }
        for (JsonObject rep : r.store().list("reports")) {
            if (!me.equals(str(rep, "agentId"))) continue;
            if (since(str(rep, "reportDate"), from)) reports++;
            if (since(str(rep, "visitDate"), from)) visits++;
            if (since(str(rep, "dealDate"), from)) deals++;
        }
        JsonObject res = new JsonObject();
        res.addProperty("customerTotal", customers);
        res.addProperty("consultTotal", reports);
        res.addProperty("visitTotal", visits);
        res.addProperty("dealTotal", deals);
        return res;
    }

    /** A "yyyy-MM-dd ..." date on or after the day; false without a date. */
    private static boolean since(String date, java.time.LocalDate from) {
        return date != null && date.length() >= 10 && !java.time.LocalDate.parse(date.substring(0, 10)).isBefore(from);
    }
}
