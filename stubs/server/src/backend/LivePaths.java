// Backend stand-in: the live SDK's own server (com.bralefen hjbase/network/HttpConstant), answered
// on the same BackendServer under "/api/?sdk_module=..&sdk_method=..". Its protocol: replies
// {"errno":0,"errmsg":"","data":...}; the signed-in SDK user's token in the "token" header. SDK users
// (hj_users) are made by the partner login from the app's agents; lives (hj_lives) and comments
// (hj_comments) are what the live screens write.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Routes each "/api/" request by sdk_module/sdk_method to a handler and answers HTTP 200 with an
 * errno/errmsg/data envelope: SdkError carries its own errno, and any other runtime exception
 * becomes errno 500. Every method except fastLogin first finds the caller in hj_users by the token
 * header and refuses with 10001 if none matches. Lives go living to paused and back through
 * setStatus, which checks the current status under the live's lock; stop sets "stopped" and the
 * given duration. userFeeds lists only stopped lives, reverses the order store.list gives, and
 * pages them by offset and count (0 and 20 when missing or unparseable), returning the page's end
 * index as the next offset. fastLogin needs an agent whose session matches partner_token and whose
 * mobile equals partner_id, finds or creates that agent's hj_users record, and issues a new token
 * on each call.
 */
class LivePaths {

    private static final Gson GSON = new Gson();

    /** A refused request: errno and errmsg. */
    private static class SdkError extends RuntimeException {
        final int errno;

        SdkError(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }

    static void register(BackendServer s) {
        s.context("/api/", ex -> serve(s, ex));
    }

    private static void serve(BackendServer s, HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            BackendServer.Request r = new BackendServer.Request(ex, s.store());
            JsonElement data = GSON.toJsonTree(handle(r, r.param("sdk_module") + "/" + r.param("sdk_method")));
            answer.addProperty("errno", 0);
            answer.addProperty("errmsg", "");
            answer.add("data", data);
        } catch (SdkError e) {
            answer.addProperty("errno", e.errno);
            answer.addProperty("errmsg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = new JsonObject();
            answer.addProperty("errno", 500);
            answer.addProperty("errmsg", "server error: " + e);
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object handle(BackendServer.Request r, String method) {
        Store store = r.store();
        if (method.equals("passport/user.fastLogin")) {
            return fastLogin(r, store);
        }
        JsonObject user = store.find("hj_users", "token", r.header("token"));
        if (user == null) {
            throw new SdkError(10001, "请先登录");
        }
        String uid = Store.str(user, "id");
        switch (method) {
            case "live/live.start": {
                JsonObject live = new JsonObject();
                live.addProperty("uid", uid);
                live.addProperty("sn", r.param("sn"));
                live.addProperty("title", r.param("content"));
                live.addProperty("image", r.param("image"));
                live.addProperty("location", r.param("location"));
                live.addProperty("point", r.param("point"));
                live.addProperty("status", "living");
                live.addProperty("duration", 0);
                live.addProperty("watches", 0);
                live.addProperty("praises", 0);
                store.add("hj_lives", live);
                JsonObject id = new JsonObject();
                id.addProperty("liveid", Store.str(live, "id"));
                JsonObject data = new JsonObject();
                data.add("live", id);
                return data;
            }
            case "live/live.pause":
                return setStatus(ownLive(store, uid, r.param("liveid")), "living", "paused");
            case "live/live.resume":
                return setStatus(ownLive(store, uid, r.param("liveid")), "paused", "living");
            case "live/live.stop": {
                JsonObject live = ownLive(store, uid, r.param("liveid"));
                int duration;
                try {
                    duration = Integer.parseInt(r.param("duration"));
                } catch (NumberFormatException e) {
                    throw new SdkError(10002, "时长有误");
                }
                synchronized (store) {
                    live.addProperty("status", "stopped");
                    live.addProperty("duration", duration);
                }
                return new JsonObject();
            }
            case "live/feed.getUserFeeds":
                return userFeeds(store, r.param("uid"), r.param("count"), r.param("offset"));
            case "live/feed.delete": {
                store.remove("hj_lives", ownLive(store, uid, r.param("relateid")));
                return new JsonObject();
            }
            case "live/feed.getFeedInfo":
                return focusInfo(store, live(store, r.param("relateid")));
            case "live/praise.add": {
                JsonObject live = live(store, r.param("liveid"));
                int num = intParam(r.param("num"), 1);
                synchronized (store) {
                    live.addProperty("praises", live.get("praises").getAsInt() + num);
                }
                return new JsonObject();
            }
            case "message/chat.send": {
                live(store, r.param("liveid"));
                String content = r.param("content");
                if (content == null || content.trim().isEmpty()) {
                    throw new SdkError(10003, "内容不能为空");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("liveid", r.param("liveid"));
                comment.addProperty("uid", uid);
                comment.addProperty("content", content);
                comment.addProperty("gift", r.param("gift"));
                return store.add("hj_comments", comment);
            }
            case "payment/pocket.getMyPocket":
            case "payment/pocket.getPocket": {
                // income: the gifts the user's lives received (none unless seeded)
                long income = 0;
                for (JsonObject live : store.list("hj_lives")) {
                    if (uid.equals(Store.str(live, "uid")) && live.has("income")) {
                        income += live.get("income").getAsLong();
                    }
                }
                JsonObject account = new JsonObject();
                account.addProperty("income_p", income);
                JsonObject data = new JsonObject();
                data.add("account", account);
                return data;
            }
            default:
                throw new SdkError(404, "unknown method " + method);
        }
    }

    /** partner_id is the agent's mobile, partner_token the agent's app session. */
    private static JsonObject fastLogin(BackendServer.Request r, Store store) {
        JsonObject agent = store.agentOfSession(r.param("partner_token"));
        String partnerId = r.param("partner_id");
        if (agent == null || partnerId == null || !partnerId.equals(Store.str(agent, "mobile"))) {
            throw new SdkError(2006, "合作方登录失败");
        }
        JsonObject user = store.find("hj_users", "partner_id", partnerId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("partner_id", partnerId);
            store.add("hj_users", user);
        }
        synchronized (store) {
            user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            user.addProperty("nickname", Store.str(agent, "name"));
            user.addProperty("avatar", Store.str(agent, "headImg"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", Store.str(user, "id"));
        data.addProperty("token", Store.str(user, "token"));
        data.addProperty("nickname", Store.str(user, "nickname"));
        data.addProperty("avatar", Store.str(user, "avatar"));
        data.addProperty("verified_name", "");
        return data;
    }

    /** The user's finished lives, newest first; offset is the position the page starts at. */
    private static JsonObject userFeeds(Store store, String uid, String count, String offset) {
        List<JsonObject> lives = new ArrayList<>();
        for (JsonObject live : store.list("hj_lives")) {
            if (Store.str(live, "uid").equals(uid) && "stopped".equals(Store.str(live, "status"))) {
                lives.add(live);
            }
        }
        Collections.reverse(lives);
        int from = Math.min(intParam(offset, 0), lives.size());
        int to = Math.min(from + intParam(count, 20), lives.size());
        JsonArray feeds = new JsonArray();
        for (JsonObject live : lives.subList(from, to)) {
            feeds.add(focusInfo(store, live));
        }
        JsonObject data = new JsonObject();
        data.addProperty("offset", String.valueOf(to));
        data.add("feeds", feeds);
        return data;
    }

    /** FocusInfo: {feed: FeedInfo, author: AuthorBean}. */
    private static JsonObject focusInfo(Store store, JsonObject live) {
        JsonObject feed = new JsonObject();
        feed.addProperty("relateid", Store.str(live, "id"));
        feed.addProperty("title", Store.str(live, "title"));
        feed.addProperty("image", Store.str(live, "image"));
        feed.addProperty("location", Store.str(live, "location"));
        feed.add("duration", live.get("duration"));
        feed.add("watches", live.get("watches"));
        feed.add("praises", live.get("praises"));
        JsonObject user = store.find("hj_users", "id", Store.str(live, "uid"));
        JsonObject author = new JsonObject();
        author.addProperty("uid", Store.str(live, "uid"));
        if (user != null) {
            author.addProperty("nickname", Store.str(user, "nickname"));
            author.addProperty("avatar", Store.str(user, "avatar"));
        }
        JsonObject info = new JsonObject();
        info.add("feed", feed);
        info.add("author", author);
        return info;
    }

    private static JsonObject live(Store store, String liveId) {
        JsonObject live = store.find("hj_lives", "id", liveId);
        if (live == null) {
            throw new SdkError(20001, "直播不存在");
        }
        return live;
    }

    private static JsonObject ownLive(Store store, String uid, String liveId) {
        JsonObject live = live(store, liveId);
        if (!uid.equals(Store.str(live, "uid"))) {
            throw new SdkError(20002, "不是你的直播");
        }
        return live;
    }

    private static JsonObject setStatus(JsonObject live, String from, String to) {
        synchronized (live) {
            if (!from.equals(Store.str(live, "status"))) {
                throw new SdkError(20003, "直播状态有误");
            }
            live.addProperty("status", to);
        }
        return new JsonObject();
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
