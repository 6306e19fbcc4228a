// Backend stand-in: the backend's sign-in paths (/sso/kgjAgentUser/login, /my/login) and the
// agent record as the app reads it (entity.UserBean with its company and organization).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static backend.Store.str;

/**
 * Checks the trimmed mobile and password and, if withOrgCode is set and a code is given, the
 * company's appOrgCode. On success it opens a session, sets JSESSIONID, stamps lastLoginDate and
 * returns a copy of the agent without password or companyId, plus company fields and the
 * organization with its child count.
 */
class LoginPaths {

    /** UserLoginResultBean: {result, sessionId, orgType, agent} or {result:false, msg}. */
    static Object login(BackendServer.Request r, boolean withOrgCode) {
        Store s = r.store();
        JsonObject agent = s.find("agents", "mobile", trim(r.param("mobile")));
        if (agent == null || !trim(r.param("password")).equals(str(agent, "password"))) {
            return refused("手机号或密码错误");
        }
        JsonObject company = s.find("companies", "id", str(agent, "companyId"));
        String orgCode = trim(r.param("appOrgCode"));
        if (withOrgCode && !orgCode.isEmpty() && !orgCode.equals(str(company, "appOrgCode"))) {
            return refused("公司编码与账号不符");
        }
        String sid = s.newSession(agent);
        r.setCookie("JSESSIONID=" + sid + "; Path=/");
        JsonObject res = new JsonObject();
        res.addProperty("result", true);
        res.addProperty("sessionId", sid);
        res.addProperty("orgType", str(company, "orgType"));
        res.add("agent", agentBean(s, agent));
        synchronized (s) {
            agent.addProperty("lastLoginDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        return res;
    }

    /** The agent as entity.UserBean: its own fields (no password), company and organization. */
    static JsonObject agentBean(Store s, JsonObject agent) {
        JsonObject bean;
        synchronized (s) {
            bean = agent.deepCopy();
        }
        bean.remove("password");
        bean.remove("companyId");
        JsonObject company = s.find("companies", "id", str(agent, "companyId"));
        JsonObject c = new JsonObject();
        for (String f : new String[]{"name", "openVr", "appOrgCode", "companyType"}) {
            c.add(f, company.get(f));
        }
        bean.add("company", c);
        JsonObject org = s.find("organizations", "id", str(agent, "orgId"));
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : org.entrySet()) {
            if (!e.getKey().equals("companyId")) o.add(e.getKey(), e.getValue());
        }
        int children = 0;
        for (JsonObject other : s.list("organizations")) {
            if (str(org, "id").equals(str(other, "parentId"))) children++;
        }
        o.addProperty("childCount", String.valueOf(children));
        bean.add("organization", o);
        return bean;
    }

    private static JsonObject refused(String msg) {
        JsonObject res = new JsonObject();
        res.addProperty("result", false);
        res.addProperty("msg", msg);
        return res;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
