// Backend stand-in: the paths of the app's start chain (version check, company domain, the
// permission menus, the agent's authentication state, hot-fix and plugin lists), from the Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Store.str;

class StartPaths {

    static void register(BackendServer s) {
        s.route("/my/checkVersion", false, StartPaths::checkVersion);
        s.route("/my/getAppServerDomain", false, StartPaths::domain);
        s.route("/sso/kgjAgentUser/getMyPrivileges", true, StartPaths::newPermissions);
        s.route("/my/getPrivileges", true, StartPaths::menu);
        s.route("/agent/agentUserAuth/getAgentAuthInfo", true, StartPaths::authState);
        s.route("/my/getHotfixInfo", false, StartPaths::hotfix);
        s.route("/my/getPluginsList", false, StartPaths::plugins);
    }

    /** HotfixInfo: the newest hot-fix stored for the app's version; null when there is none. */
    static Object hotfix(BackendServer.Request r) {
        JsonObject newest = null;
        for (JsonObject h : r.store().list("hotfixes")) {
            if (toInt(str(h, "appVersion")) == toInt(r.header("version")) && (newest == null || toInt(str(h, "version")) > toInt(str(newest, "version")))) {
                newest = h;
            }
        }
        return newest == null ? null : served(r, newest);
    }

    /** List<PluginInfo>: the stored plugins built for cpuArc. */
    static Object plugins(BackendServer.Request r) {
        JsonArray res = new JsonArray();
        for (JsonObject p : r.store().list("plugins")) {
            if (str(p, "cpuArc").equals(r.param("cpuArc"))) res.add(served(r, p));
        }
        return res;
    }

    /** A copy of the record with its downUrl (a path that this server serves) made absolute. */
    private static JsonObject served(BackendServer.Request r, JsonObject record) {
        JsonObject o = record.deepCopy();
        o.addProperty("downUrl", ProjectPaths.url(r, str(record, "downUrl")));
        return o;
    }

    /** AppVersionCheckBean: result is true when the store holds a newer version than the app's. */
    static Object checkVersion(BackendServer.Request r) {
        int current = toInt(r.header("version"));
        JsonObject newest = null;
        for (JsonObject v : r.store().list("appVersions")) {
            if (toInt(str(v, "version")) > current && (newest == null || toInt(str(v, "version")) > toInt(str(newest, "version")))) {
                newest = v;
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("result", newest != null);
        res.add("appVersion", newest);
        return res;
    }

    /** DomainBean: the company of appOrgCode is served here, so its domain is this server. */
    static Object domain(BackendServer.Request r) {
        JsonObject company = r.store().find("companies", "appOrgCode", r.param("appOrgCode"));
        JsonObject res = new JsonObject();
        res.addProperty("result", company != null);
        if (company != null) {
            res.addProperty("data", "http://" + r.header("Host"));
        }
        return res;
    }

    /** List<NewPermissionBean>: the permissions the agent's record names. */
    static Object newPermissions(BackendServer.Request r) {
        JsonArray res = new JsonArray();
        JsonArray ids = r.agent.has("permissions") ? r.agent.getAsJsonArray("permissions") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject p = r.store().find("permissions", "id", id.getAsString());
            if (p != null) res.add(p);
        }
        return res;
    }

    /** MenuPermissionBean: the menu tree of the agent's record. */
    static Object menu(BackendServer.Request r) {
        JsonObject menu = r.store().find("menus", "id", str(r.agent, "menuId"));
        JsonObject res = new JsonObject();
        res.addProperty("result", menu != null);
        if (menu == null) {
            res.addProperty("msg", "没有可用的菜单");
        } else {
            res.add("menu", menu.get("menu"));
        }
        return res;
    }

    /** UserAuthStateEntry: the agent's authentication state (WAIT, PASS, REFUSE). */
    static Object authState(BackendServer.Request r) {
        JsonObject res = new JsonObject();
        res.addProperty("authState", str(r.agent, "verifyStatus"));
        return res;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
