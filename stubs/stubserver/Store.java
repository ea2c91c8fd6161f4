/*
 * Part of the stand-in for the app's REST backend, written for this project: the in-memory data,
 * seeded from seed.json (system property stubserver.seed, the class path, or stubs/stubserver/),
 * plus sessions and sent verification codes, and the list helpers (filter, search, paging).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

final class Store {
    final JsonObject data;
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store load() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        Path file = Path.of(prop != null ? prop : "stubs/stubserver/seed.json");
        InputStream in = Files.exists(file) ? Files.newInputStream(file) : Store.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json not found (looked at " + file.toAbsolutePath() + " and the class path)");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(r).getAsJsonObject();
            localTimes(data);
            return new Store(data);
        }
    }

    /**
     * A seeded time (start, payDate) is given again as text beside it (startStr, payDateStr): the number is taken from
     * that text in this machine's zone, the zone the app reads it in, so that both give the same day.
     */
    private static void localTimes(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) localTimes(x);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        for (String k : new ArrayList<>(o.keySet())) {
            JsonElement text = o.get(k + "Str");
            if (o.get(k).isJsonPrimitive() && o.get(k).getAsJsonPrimitive().isNumber() && text != null && text.isJsonPrimitive()
                    && text.getAsString().matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?")) {
                String t = text.getAsString();
                LocalDateTime time = LocalDateTime.parse(t.length() == 10 ? t + "T00:00" : t.replace(' ', 'T'));
                o.addProperty(k, time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            } else localTimes(o.get(k));
        }
    }

    JsonObject company() {
        return data.getAsJsonObject("company");
    }

    JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(name)) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String table, String idField, Object id) {
        for (JsonObject o : rows(table)) if (o.has(idField) && o.get(idField).getAsString().equals(String.valueOf(id))) return o;
        return null;
    }

    JsonObject get(String table, String idField, Object id) {
        JsonObject o = find(table, idField, id);
        if (o == null) throw new StubServer.ApiError(404, "404", "记录不存在: " + table + " " + id);
        return o;
    }

    JsonObject get(String table, Object id) {
        return get(table, "id", id);
    }

    JsonObject insert(String table, String idField, JsonObject o) {
        long max = 0;
        for (JsonObject row : rows(table)) if (row.has(idField)) max = Math.max(max, row.get(idField).getAsLong());
        o.addProperty(idField, max + 1);
        table(table).add(o);
        return o;
    }

    JsonObject insert(String table, JsonObject o) {
        return insert(table, "id", o);
    }

    void remove(String table, String idField, Object id) {
        table(table).remove(get(table, idField, id));
    }

    JsonObject userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsInt());
        return token;
    }

    // ---- list helpers ----

    static String s(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String f) {
        String v = s(o, f);
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static double d(JsonObject o, String f) {
        String v = s(o, f);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) if (p.test(o)) out.add(o);
        return out;
    }

    /** Keeps the rows whose fields equal the request's values for those keys (absent or empty keys do not filter). */
    static List<JsonObject> where(List<JsonObject> rows, StubServer.Req r, String... keys) {
        List<JsonObject> out = rows;
        for (String k : keys) {
            String v = r.str(k);
            if (v == null || v.isEmpty()) continue;
            out = filter(out, o -> v.equals(s(o, k)) || (o.has(k) && o.get(k).isJsonPrimitive()
                    && o.get(k).getAsJsonPrimitive().isNumber() && isNum(v) && Double.parseDouble(v) == d(o, k)));
        }
        return out;
    }

    /** Keeps the rows where one of the fields contains the request's searchKey. */
    static List<JsonObject> search(List<JsonObject> rows, StubServer.Req r, String... fields) {
        String key = r.str("searchKey");
        if (key == null || key.trim().isEmpty()) return rows;
        String k = key.trim();
        return filter(rows, o -> {
            for (String f : fields) {
                String v = s(o, f);
                if (v != null && v.contains(k)) return true;
            }
            return false;
        });
    }

    /** Keeps the rows whose date field (yyyy-MM-dd...) lies between the request's from and to values. */
    static List<JsonObject> between(List<JsonObject> rows, StubServer.Req r, String field, String fromKey, String toKey) {
        String from = r.str(fromKey), to = r.str(toKey);
        return filter(rows, o -> {
            String v = s(o, field);
            if (v == null) return from == null && to == null;
            String day = v.length() > 10 ? v.substring(0, 10) : v;
            return (from == null || from.isEmpty() || day.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
                    && (to == null || to.isEmpty() || day.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0);
        });
    }

    /** One page as {data, pageNum, total}: pageNum/pageSize (default 1/20), or offset/limit. */
    static JsonObject page(List<JsonObject> rows, StubServer.Req r) {
        int size = r.num("pageSize", r.num("limit", 20));
        int pageNum = r.num("pageNum", 1);
        int from = r.str("offset") != null ? r.num("offset", 0) : (pageNum - 1) * size;
        if (r.str("offset") != null && size > 0) pageNum = from / size + 1;
        List<JsonObject> sub = from >= rows.size() || size <= 0 ? List.of() : rows.subList(Math.max(0, from), Math.min(rows.size(), from + size));
        return StubServer.json("data", StubServer.array(sub), "pageNum", pageNum, "total", rows.size());
    }

    /** All rows as {data}. */
    static JsonObject all(List<JsonObject> rows) {
        return StubServer.json("data", StubServer.array(rows));
    }

    /** Copies the given request values onto a record (only keys present in the request). */
    static void copy(StubServer.Req r, JsonObject into, String... keys) {
        JsonObject src = r.obj();
        for (String k : keys) if (src.has(k)) into.add(k, src.get(k));
    }

    private static boolean isNum(String v) {
        try {
            Double.parseDouble(v);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
