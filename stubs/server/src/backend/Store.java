// Backend stand-in: the in-memory state of the app's backend server (agents, companies,
// organisations and what the app writes), seeded from stubs/server/seed.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Collections of JSON records by name ("agents", "companies", "organizations", ...), each record a
 * JsonObject with a string "id". Every method is synchronized: the server thread writes while a
 * test thread reads.
 */
public class Store {

    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // sessionId -> agent id
    private long lastId;

    public Store(JsonObject seed) {
        fill(seed);
    }

    /** Back to the seed's state (the tests start each from it); sessions end. */
    public synchronized void reset(Path seedFile) throws IOException {
        collections.clear();
        sessions.clear();
        lastId = 0;
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            fill(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    private void fill(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                JsonObject o = item.getAsJsonObject();
                list.add(o);
                try {
                    lastId = Math.max(lastId, Long.parseLong(str(o, "id")));
                } catch (NumberFormatException ignored) {
                    // non-numeric ids do not take part in numbering
                }
            }
            collections.put(e.getKey(), list);
        }
    }

    public static Store load(Path seedFile) throws IOException {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    /** A copy of the collection's records (the records themselves are live). */
    public synchronized List<JsonObject> list(String collection) {
        return new ArrayList<>(live(collection));
    }

    /** The first record whose field, read as text, equals value; null if none. */
    public synchronized JsonObject find(String collection, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : live(collection)) {
            if (value.equals(str(o, field))) return o;
        }
        return null;
    }

    /** Adds a record, giving it the next free id when it has none. */
    public synchronized JsonObject add(String collection, JsonObject record) {
        if (str(record, "id") == null) record.addProperty("id", String.valueOf(++lastId));
        live(collection).add(record);
        return record;
    }

    /** Removes a record; false when the collection does not hold it. */
    public synchronized boolean remove(String collection, JsonObject record) {
        return live(collection).remove(record);
    }

    public synchronized String newSession(JsonObject agent) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, str(agent, "id"));
        return sid;
    }

    /** The agent a session id belongs to; null for an unknown or missing id. */
    public synchronized JsonObject agentOfSession(String sessionId) {
        return sessionId == null ? null : find("agents", "id", sessions.get(sessionId));
    }

    /** A field as text; null when absent or JSON null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    private List<JsonObject> live(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }
}
