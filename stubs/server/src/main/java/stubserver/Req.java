// Stand-in for the app's backend: one request as a handler sees it (the posted fields, uploaded
// files, the logged-in user) plus what the handler sets for the envelope (msg, a cookie).
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields come from the query string and a form-urlencoded or multipart body. The user is the one
 * whose "token" came in the "token" header, a "token" field or a "token" cookie. Values that carry
 * the server's own address are stored with {@link Store#HOST} in its place.
 */
public final class Req {

    /** Thrown by a handler to answer with another status and a msg. */
    public static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One page of a longer list; the envelope's count is the whole list's size. */
    public static final class Page {
        final List<?> items;
        final int total;

        Page(List<?> items, int total) {
            this.items = items;
            this.total = total;
        }
    }

    /** An uploaded file part. */
    public static final class Upload {
        public final String field, fileName;
        public final byte[] bytes;

        Upload(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    final StandInServer server;
    final Store store;
    final Map<String, String> params = new HashMap<>();
    final List<Upload> uploads = new ArrayList<>();
    String msg = "";
    String cookie;
    private JsonObject user;

    Req(StandInServer server, HttpExchange ex, String host) throws IOException {
        this.server = server;
        this.store = server.store();
        parseForm(ex.getRequestURI().getRawQuery(), host);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), host);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), host);
        }
        String token = ex.getRequestHeaders().getFirst("token");
        if (token == null) {
            token = params.get("token");
        }
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (token == null && cookies != null) {
            for (String c : cookies.split(";\\s*")) {
                if (c.startsWith("token=")) {
                    token = c.substring(6);
                }
            }
        }
        if (token != null && !token.isEmpty()) {
            user = store.first("user", "token", token);
        }
    }

    /** The field, or null when it is missing or empty. */
    public String p(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    public String p(String name, String def) {
        String v = p(name);
        return v == null ? def : v;
    }

    public int i(String name, int def) {
        String v = p(name);
        return v == null ? def : Integer.parseInt(v.trim());
    }

    /** A field that must be present. */
    public String need(String name, String msgIfMissing) {
        String v = p(name);
        if (v == null) {
            throw refuse(msgIfMissing);
        }
        return v;
    }

    /** The logged-in user; refuses with {@link StandInServer#NOT_LOGGED_IN} when there is none. */
    public JsonObject user() {
        if (user == null) {
            throw new Refusal(StandInServer.NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    /** The logged-in user or null. */
    public JsonObject userOrNull() {
        return user;
    }

    public static Refusal refuse(String msg) {
        return new Refusal(StandInServer.REFUSED, msg);
    }

    public static Refusal refuse(int status, String msg) {
        return new Refusal(status, msg);
    }

    /** The page the request asks for ("page" from 1, "limit" default 10). */
    public Page page(List<?> all) {
        int page = Math.max(1, i("page", 1));
        int limit = Math.max(1, i("limit", 10));
        int from = Math.min(all.size(), (page - 1) * limit);
        return new Page(new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))), all.size());
    }

    // ---- parsing ----

    private void parseForm(String s, String host) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v).replace(host, Store.HOST));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s; // a field the app sends unencoded (album) may hold a bare '%'
        }
    }

    private void parseMultipart(byte[] body, String boundary, String host) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the boundary's CRLF
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                uploads.add(new Upload(name, fileName, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8).replace(host, Store.HOST));
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
