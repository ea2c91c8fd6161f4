/*
 * Stand-in for the app's REST backend, written for this project: an in-memory server (JDK HttpServer
 * + Gson) on 127.0.0.1 that answers the endpoints the app calls under /api/v1/. Its data is seeded
 * from seed.json beside this file. Bodies are bare JSON; errors are non-2xx {"errorCode","message"}.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
    static final String BASE_PATH = "/api/v1/";
    static final String TOKEN_HEADER = "Authorization";
    static final String TOKEN_PREFIX = "Bearer ";
    static final Gson GSON = new Gson();

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.auth = auth;
            this.handler = handler;
        }

        boolean matches(String[] path, Map<String, String> vars) {
            if (path.length != parts.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return false;
            }
            return true;
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    final Store store;

    private StubServer(int port) throws IOException {
        store = Store.load();
        AuthRoutes.register(this);
        HouseRoutes.register(this);
        CustomerRoutes.register(this);
        ContractRoutes.register(this);
        BillRoutes.register(this);
        NewContractRoutes.register(this);
        DeviceRoutes.register(this);
        MoneyRoutes.register(this);
        MineRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(BASE_PATH, this::serve);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + BASE_PATH;
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS (or voice) code last sent to this mobile, as a real user would read it on the phone. */
    /** The store's data, for a test that sets up a state that no endpoint makes (a wallet not opened, no meters). */
    public JsonObject data() {
        return store.data;
    }

    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** The text of the picture captcha last drawn for this mobile. */
    public String lastCaptcha(String mobile) {
        synchronized (store) {
            return store.captchas.get(mobile);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server listening on " + s.baseUrl());
    }

    /** Registers a handler for a path below /api/v1/ that needs a valid token. */
    void route(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, true, h));
    }

    /** Registers a handler that needs no token. */
    void open(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, false, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Object result = dispatch(ex);
            if (result == null) out = new byte[0];
            else if (result instanceof byte[]) {
                out = (byte[]) result;
                type = out.length > 4 && out[0] == '%' ? "application/pdf" : "image/png";
            } else out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        } catch (ApiError e) {
            status = e.status;
            out = error(e.code, e.getMessage());
        } catch (NumberFormatException | IllegalStateException | ClassCastException e) {
            status = 400;
            out = error("400", "参数错误: " + e.getMessage());
        } catch (Exception e) {
            status = 500;
            out = error("500", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }

    private static byte[] error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("message", message);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath().substring(BASE_PATH.length());
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length; i++) parts[i] = URLDecoder.decode(parts[i], "UTF-8");
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> vars = new HashMap<>();
            if (!route.matches(parts, vars)) continue;
            pathKnown = true;
            if (!route.method.equals(ex.getRequestMethod())) continue;
            Req r = new Req(ex, vars, store);
            synchronized (store) {
                if (route.auth) r.user = store.userByToken(r.token);
                if (route.auth && r.user == null) throw new ApiError(401, "401", "登录已失效，请重新登录");
                return route.handler.handle(r);
            }
        }
        if (pathKnown) throw new ApiError(405, "405", "不支持的请求方法");
        throw new ApiError(404, "404", "接口不存在: " + path);
    }

    /** One request: path variables, query, form fields or JSON body, and the signed-in user. */
    static final class Req {
        final String method;
        final Map<String, String> vars;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, List<String>> form = new LinkedHashMap<>();
        final JsonElement body;
        final String token;
        final String userAgent;
        final String contentType;
        final byte[] raw;
        final Store store;
        JsonObject user;

        Req(HttpExchange ex, Map<String, String> vars, Store store) throws IOException {
            this.method = ex.getRequestMethod();
            this.vars = vars;
            this.store = store;
            parse(ex.getRequestURI().getRawQuery(), query);
            String auth = ex.getRequestHeaders().getFirst(TOKEN_HEADER);
            token = auth == null ? null : auth.startsWith(TOKEN_PREFIX) ? auth.substring(TOKEN_PREFIX.length()).trim() : auth.trim();
            userAgent = ex.getRequestHeaders().getFirst("User-Agent");
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            contentType = ct;
            String text = new String(raw, StandardCharsets.UTF_8);
            JsonElement b = null;
            if (ct != null && ct.contains("x-www-form-urlencoded")) parse(text, form);
            else if (ct != null && ct.startsWith("multipart/")) b = null; // parts read by MineRoutes.part
            else if (!text.isBlank()) b = JsonParser.parseString(text);
            body = b;
        }

        private static void parse(String raw, Map<String, List<String>> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        /** A parameter from the path, the query, the form or a JSON object body; null if absent. */
        String str(String k) {
            if (vars.containsKey(k)) return vars.get(k);
            if (query.containsKey(k)) return query.get(k).get(0);
            if (form.containsKey(k)) return form.get(k).get(0);
            if (body != null && body.isJsonObject()) {
                JsonElement e = body.getAsJsonObject().get(k);
                if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        String need(String k) {
            String v = str(k);
            if (v == null || v.trim().isEmpty()) throw new ApiError(400, "400", "缺少参数 " + k);
            return v.trim();
        }

        int num(String k, int def) {
            String v = str(k);
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        }

        double dbl(String k, double def) {
            String v = str(k);
            return v == null || v.isEmpty() ? def : Double.parseDouble(v);
        }

        /** Every value of a repeated or comma-separated query parameter. */
        List<String> all(String k) {
            List<String> out = new ArrayList<>();
            for (String v : query.getOrDefault(k, List.of())) for (String s : v.split(",")) if (!s.isEmpty()) out.add(s);
            return out;
        }

        /** The request's values as one object: the JSON body, else the form fields. */
        JsonObject obj() {
            if (body != null && body.isJsonObject()) return body.getAsJsonObject().deepCopy();
            JsonObject o = new JsonObject();
            form.forEach((k, v) -> o.addProperty(k, v.get(0)));
            return o;
        }

        int companyId() {
            return user.get("companyId").getAsInt();
        }
    }

    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }
}
