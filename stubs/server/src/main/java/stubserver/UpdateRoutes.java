// Stand-in for the update server the app's update SDK asks (com.qihoo.appstore UpdateHelper, reached
// through lrtravel.update.host): /update/check answers with the newest published version of a
// package, /update/files/... serves its apk (or patch). None is published unless a test publishes one.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UpdateRoutes {

    static final String FILES = "update/files/";

    /**
     * GET /update/check?package=..&apkversion=..&md5=..: the newest version of the package above
     * apkversion as {"version_code","version_name","desc","url","size","md5"} (plus "patch_url" and
     * "patch_size" when a patch from the installed apk, by its md5, was published); {} when none.
     * GET /update/files/NAME: the published file. Returns the status and JSON or bytes.
     */
    static Object[] serve(StandInServer s, String path, String query, String host) {
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        if (path.equals("/update/check")) {
            String pkg = q.get("package");
            long installed = q.get("apkversion") == null || q.get("apkversion").isEmpty() ? 0
                    : Long.parseLong(q.get("apkversion"));
            JsonObject newest = null;
            for (JsonObject v : s.store().where("app_version", v -> Store.s(v, "package").equals(pkg))) {
                if (Store.l(v, "version_code") > installed
                        && (newest == null || Store.l(v, "version_code") > Store.l(newest, "version_code"))) {
                    newest = v;
                }
            }
            JsonObject out = new JsonObject();
            if (newest != null) {
                for (String f : new String[] {"version_code", "version_name", "desc", "size", "md5"}) {
                    out.add(f, newest.get(f));
                }
                out.addProperty("url", host + FILES + Store.s(newest, "file"));
                String from = Store.s(newest, "patch_from_md5");
                if (from != null && from.equalsIgnoreCase(q.get("md5"))) {
                    out.addProperty("patch_url", host + FILES + Store.s(newest, "patch_file"));
                    out.add("patch_size", newest.get("patch_size"));
                }
            }
            return new Object[] {200, StandInServer.GSON.toJson(out)};
        }
        if (path.startsWith("/" + FILES)) {
            byte[] body = s.uploads.get(path.substring(1));
            return body == null ? new Object[] {404, "no such file"} : new Object[] {200, body};
        }
        return new Object[] {404, "no route: " + path};
    }

    /** Publishes a version: its apk is served, its size and md5 go into the check's answer. */
    static JsonObject publish(StandInServer s, String pkg, int versionCode, String versionName, String desc,
                              byte[] apk, String patchFromMd5, byte[] patch) {
        JsonObject v = new JsonObject();
        v.addProperty("package", pkg);
        v.addProperty("version_code", versionCode);
        v.addProperty("version_name", versionName);
        v.addProperty("desc", desc);
        v.addProperty("size", apk.length);
        v.addProperty("md5", md5(apk));
        v.addProperty("file", pkg + "-" + versionCode + ".apk");
        s.uploads.put(FILES + Store.s(v, "file"), apk);
        if (patch != null) {
            v.addProperty("patch_from_md5", patchFromMd5);
            v.addProperty("patch_file", pkg + "-" + versionCode + ".patch");
            v.addProperty("patch_size", patch.length);
            s.uploads.put(FILES + Store.s(v, "patch_file"), patch);
        }
        return s.store().add("app_version", v);
    }

    /** Takes back every published version of the package. */
    static void withdraw(StandInServer s, String pkg) {
        List<JsonObject> versions = s.store().where("app_version", v -> Store.s(v, "package").equals(pkg));
        for (JsonObject v : versions) {
            s.store().remove("app_version", Store.s(v, "app_version_id"));
        }
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private UpdateRoutes() {
    }
}
