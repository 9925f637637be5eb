// Stand-in for the app's backend (the server behind .../index.php/api/): a small HTTP server that
// keeps its data in memory, seeded from stubserver/seed.json, and answers in the app's envelope.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The stand-in server. Requests to /index.php/api/&lt;path&gt; go through one routing table
 * (path → {@link Handler}); /img/... answers with an uploaded image or a small generated PNG.
 * Handlers run one at a time (under the store's lock), so they may read and change records freely.
 */
public final class StandInServer {

    /** "Not logged in" (HttpRequestCode.LOGIN_TIME_OUT in the app). */
    public static final int NOT_LOGGED_IN = 400200;
    /** Any other refusal. */
    public static final int REFUSED = 400;

    /** One endpoint: returns the envelope's data (a record, list, map, {@link Req.Page} or null). */
    public interface Handler {
        Object handle(Req r);
    }

    static final String API = "/index.php/api/";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Store store;
    final JsonObject config;
    final String rsaPrivateKey;
    /** mobile → [code, time sent in seconds]. */
    final Map<String, String[]> smsCodes = new HashMap<>();
    /** "img/upload/3.png" → bytes. */
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new Random();
    private HttpServer http;
    private ExecutorService executor;

    public StandInServer() {
        JsonObject seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        config = seed.getAsJsonObject("config");
        rsaPrivateKey = seed.get("rsa_private_key").getAsString();
        store = new Store(seed);
        CommonRoutes.register(this);
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        CarpoolRoutes.register(this);
        CharterRoutes.register(this);
        RouteRoutes.register(this);
        TourHotelRoutes.register(this);
        MoneyRoutes.register(this);
        PersonalRoutes.register(this);
        OtherRoutes.register(this);
    }

    /** Adds the records of every array in a seed file beside seed.json (e.g. "seed-carpool.json"). */
    void seed(String resource) {
        try (InputStream in = StandInServer.class.getResourceAsStream(resource)) {
            store.merge(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds (or replaces) the handler for a path below .../index.php/api/, e.g. "v1/home/getNewsList". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    // ---- test API ----

    /** Starts a server on the port (0 = a free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.listen(port);
        return s;
    }

    /** e.g. "http://127.0.0.1:PORT/index.php/", the value for the system property lrtravel.host. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/index.php/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The SMS code last sent to this mobile and not used yet, or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            String[] c = smsCodes.get(mobile);
            return c == null ? null : c[0];
        }
    }

    /** The system config (common/getSystemConfig: "guide", "customer_hotline"); lock on store() to change it. */
    public JsonObject config() {
        return config;
    }

    /** The data: records by kind ("user", "article", "news", ...). Lock on it while changing records. */
    public Store store() {
        return store;
    }

    /**
     * Logs in (registering if new) the user with this mobile as a successful mobileLogin does, and
     * returns the user record, whose "token" identifies the user in later requests.
     */
    public JsonObject login(String mobile) {
        synchronized (store) {
            return AccountRoutes.login(this, null, mobile);
        }
    }

    /**
     * Publishes a newer version of an app on the update server (/update/check): apk is its file;
     * patch (may be null) a bsdiff patch to it from the installed apk whose md5 is patchFromMd5.
     */
    public void publishUpdate(String packageName, int versionCode, String versionName, String desc, byte[] apk,
                              String patchFromMd5, byte[] patch) {
        synchronized (store) {
            UpdateRoutes.publish(this, packageName, versionCode, versionName, desc, apk, patchFromMd5, patch);
        }
    }

    /** Takes back every version of the app published with publishUpdate. */
    public void withdrawUpdates(String packageName) {
        synchronized (store) {
            UpdateRoutes.withdraw(this, packageName);
        }
    }

    // ---- HTTP ----

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            String host = "http://" + (hostHeader != null ? hostHeader : "127.0.0.1:" + port()) + "/";
            if (path.startsWith("/img/")) {
                String key = path.substring(1);
                byte[] body;
                synchronized (store) {
                    body = uploads.get(key);
                }
                if (body == null) {
                    body = png(key.hashCode());
                }
                send(ex, 200, "image/png", body);
            } else if (path.startsWith("/update/")) {
                Object[] answer;
                synchronized (store) {
                    answer = UpdateRoutes.serve(this, path, ex.getRequestURI().getRawQuery(), host);
                }
                boolean json = answer[1] instanceof String;
                send(ex, (Integer) answer[0], json ? "application/json; charset=utf-8" : "application/vnd.android.package-archive",
                        json ? ((String) answer[1]).getBytes(StandardCharsets.UTF_8) : (byte[]) answer[1]);
            } else if (path.startsWith(API) && routes.containsKey(path.substring(API.length()))) {
                Handler handler = routes.get(path.substring(API.length()));
                Req r = new Req(this, ex, host);
                JsonObject envelope = new JsonObject();
                Object data;
                synchronized (store) {
                    try {
                        data = handler.handle(r);
                        envelope.addProperty("status", 200);
                    } catch (Req.Refusal refusal) {
                        data = null;
                        envelope.addProperty("status", refusal.status);
                        r.msg = refusal.getMessage();
                    }
                    JsonElement tree = data instanceof Req.Page ? GSON.toJsonTree(((Req.Page) data).items)
                            : data == null ? null : GSON.toJsonTree(data);
                    int count = data instanceof Req.Page ? ((Req.Page) data).total
                            : tree == null ? 0 : tree.isJsonArray() ? tree.getAsJsonArray().size() : 1;
                    envelope.addProperty("msg", r.msg);
                    envelope.addProperty("time", Store.now());
                    envelope.addProperty("count", count);
                    envelope.add("data", tree == null ? null : asStrings(tree));
                }
                if (r.cookie != null) {
                    ex.getResponseHeaders().add("Set-Cookie", r.cookie);
                }
                String json = GSON.toJson(envelope).replace(Store.HOST, host);
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                System.out.println("stand-in server: no route for " + ex.getRequestMethod() + " " + path);
                send(ex, 404, "text/plain", ("no route: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Numbers in data go out as strings, as a PHP backend returns database columns. */
    private static JsonElement asStrings(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), asStrings(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(asStrings(x));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            return new JsonPrimitive(e.getAsString());
        }
        return e;
    }

    /** A 48x48 PNG of one colour picked from the seed, so different paths look different. */
    static byte[] png(int seed) {
        int w = 48, h = 48;
        int rgb = new Random(seed).nextInt(0xffffff);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** Starts the server on args[0] (default 8080) and keeps running. */
    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server: " + s.baseUrl() + "  (set -Dlrtravel.host=" + s.baseUrl() + ")");
    }
}
