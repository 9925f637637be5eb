// Stand-in for the app's backend: its data store. Records are gson JsonObjects kept per kind
// ("user", "article", "news", ...); each kind's id field is "<kind>_id" and new ids count up.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * In-memory records by kind, seeded from every array in seed.json. String values may hold
 * {@link #HOST}, which the server replaces with its own address on the way out. Every method locks
 * the store; a test that changes records itself should hold the lock too.
 */
public final class Store {

    /** Placeholder for "http://host:port/" in stored URLs. */
    public static final String HOST = "{host}";

    private final Map<String, List<JsonObject>> kinds = new LinkedHashMap<>();

    Store(JsonObject seed) {
        merge(seed);
    }

    synchronized void merge(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> list = list(e.getKey());
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    list.add(r.getAsJsonObject());
                }
            }
        }
    }

    private List<JsonObject> list(String kind) {
        List<JsonObject> list = kinds.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            kinds.put(kind, list);
        }
        return list;
    }

    /** All records of a kind, in insertion order (a copy of the list; the records are live). */
    public synchronized List<JsonObject> all(String kind) {
        return new ArrayList<>(list(kind));
    }

    public synchronized List<JsonObject> where(String kind, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : list(kind)) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The first record whose field, as a string, equals value; null if none. */
    public synchronized JsonObject first(String kind, String field, Object value) {
        for (JsonObject r : list(kind)) {
            if (value != null && value.toString().equals(s(r, field))) {
                return r;
            }
        }
        return null;
    }

    /** The record with this "&lt;kind&gt;_id". */
    public synchronized JsonObject get(String kind, Object id) {
        return first(kind, kind + "_id", id);
    }

    /** Stores a record, giving it the next "&lt;kind&gt;_id" when it has none; returns it. */
    public synchronized JsonObject add(String kind, JsonObject record) {
        String idField = kind + "_id";
        if (!record.has(idField)) {
            long max = 0;
            for (JsonObject r : list(kind)) {
                max = Math.max(max, l(r, idField));
            }
            record.addProperty(idField, max + 1);
        }
        list(kind).add(record);
        return record;
    }

    public synchronized boolean remove(String kind, Object id) {
        return list(kind).remove(get(kind, id));
    }

    // ---- field helpers ----

    /** The field as a string, or null when missing or null. */
    public static String s(JsonObject r, String field) {
        JsonElement e = r.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static long l(JsonObject r, String field) {
        String v = s(r, field);
        return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
