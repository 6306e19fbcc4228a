// Backend stand-in: a small HTTP server standing in for the app's backend (the server that
// http/HttpEngine + HttpAction talk to). Loopback only; every answer is computed from the Store,
// files under /static/ come from the folder static/ beside the seed.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    /** A path's handler: returns the "data" payload, or throws ApiError for code "0". */
    public interface Handler {
        Object handle(Request r);
    }

    /** A failed request: answered as {"code":"0","info":message}. */
    public static class ApiError extends RuntimeException {
        public ApiError(String message) {
            super(message);
        }
    }

    private static class Route {
        final boolean needsSession;
        final Handler handler;

        Route(boolean needsSession, Handler handler) {
            this.needsSession = needsSession;
            this.handler = handler;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    /** Raw handlers for servers with a protocol of their own (e.g. the live SDK's "/api/"). */
    private final Map<String, com.sun.net.httpserver.HttpHandler> contexts = new HashMap<>();
    /** Files served under /static/ (the live SDK's resources, hot-fix and plugin packages): the folder static/ beside the seed. */
    private Path files;
    private HttpServer http;
    private ExecutorService executor;

    private BackendServer(Store store) {
        this.store = store;
        // path table: route(path, needsSession, handler)
        route("/sso/kgjAgentUser/login", false, r -> LoginPaths.login(r, false));
        route("/my/login", false, r -> LoginPaths.login(r, true));
        StartPaths.register(this);
        GuestPaths.register(this);
        ProjectPaths.register(this);
        DataPaths.register(this);
        UserPaths.register(this);
        MsgPaths.register(this);
        LivePaths.register(this);
        ChatRestPaths.register(this);
    }

    void route(String path, boolean needsSession, Handler handler) {
        routes.put(path, new Route(needsSession, handler));
    }

    void context(String path, com.sun.net.httpserver.HttpHandler handler) {
        contexts.put(path, handler);
    }

    public static BackendServer start(int port) throws IOException {
        String seed = System.getProperty("backend.seed", "stubs/server/seed.json");
        BackendServer s = new BackendServer(Store.load(Paths.get(seed)));
        s.files = Paths.get(seed).toAbsolutePath().resolveSibling("static").normalize();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.contexts.forEach(s.http::createContext);
        // one thread: requests are handled in arrival order
        s.executor = Executors.newSingleThreadExecutor();
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in listening on " + s.url());
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            Request r = new Request(ex, store);
            Route route = routes.get(r.path);
            if (route == null && r.path.startsWith("/static/")) {
                file(ex, r.path.substring("/static/".length()));
                return;
            } else if (route == null && r.path.matches(".*\\.(jpe?g|png)")) {
                picture(ex);
                return;
            } else if (route == null) {
                answer.addProperty("code", "0");
                answer.addProperty("info", "unknown path " + r.path);
            } else if (route.needsSession && r.agent == null) {
                answer.addProperty("code", "-1");
                answer.addProperty("info", "请重新登录");
            } else {
                Object data = route.handler.handle(r);
                answer.addProperty("code", "1");
                answer.addProperty("info", "请求成功");
                answer.add("data", GSON.toJsonTree(data));
            }
        } catch (ApiError e) {
            answer = new JsonObject();
            answer.addProperty("code", "0");
            answer.addProperty("info", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = new JsonObject();
            answer.addProperty("code", "0");
            answer.addProperty("info", "server error: " + e);
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A picture's address (buildings', albums', uploaded ones): a small plain JPEG, as the stored records hold no image. */
    private static void picture(HttpExchange ex) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, jpeg.size());
        try (OutputStream out = ex.getResponseBody()) {
            jpeg.writeTo(out);
        }
    }

    /** A file under /static/, from the folder of served files; 404 when it holds none of that name. */
    private void file(HttpExchange ex, String name) throws IOException {
        Path f = files.resolve(name).normalize();
        if (!f.startsWith(files) || !Files.isRegularFile(f)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = Files.readAllBytes(f);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: path, GET query or urlencoded POST parameters, the session's agent. */
    public static class Request {
        public final String path;
        /** The agent of the sessionId header; null without a valid session. */
        public final JsonObject agent;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final HttpExchange ex;
        private final Store store;

        Request(HttpExchange ex, Store store) throws IOException {
            this.ex = ex;
            this.store = store;
            this.path = ex.getRequestURI().getPath().trim();
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
            this.agent = store.agentOfSession(ex.getRequestHeaders().getFirst("sessionId"));
        }

        public Map<String, String> params() {
            return Collections.unmodifiableMap(params);
        }

        /** The parameter's value; null when the app did not send it. */
        public String param(String name) {
            return params.get(name);
        }

        public Store store() {
            return store;
        }

        /** The rows of the page asked for (currentPage from 1, pageSize or else the given size). */
        public <T> List<T> page(List<T> rows, int defaultSize) {
            int page = Math.max(1, number("currentPage", 1)), size = number("pageSize", defaultSize);
            if (size <= 0) size = defaultSize;
            int from = Math.min(rows.size(), (page - 1) * size);
            return rows.subList(from, Math.min(rows.size(), from + size));
        }

        private int number(String name, int dflt) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        /** A request header; null when the app did not send it. */
        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** Adds a Set-Cookie header to the answer. */
        public void setCookie(String cookie) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }

        private void parse(String s) throws UnsupportedEncodingException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        /** The file parts of a multipart upload, by part name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        /** Multipart form data: text parts become parameters, parts with a filename become files. */
        private void parseMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
                if (head < 0 || !name.find() || name.start() > head) continue;
                byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) files.put(name.group(1), content);
                else params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
