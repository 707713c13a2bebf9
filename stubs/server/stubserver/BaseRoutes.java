package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's start paths: "version" (the update check of SplashActivity and
 * AldSettingActivity). The newest version starts from seed/base.json; tests may change
 * {@link #latestVersion}. pkg is served by this server itself (a small stand-in file).
 */
public class BaseRoutes implements Routes {

    /** versionCode of the newest app the server offers; the app marks an update when it is greater than its own. */
    public static volatile int latestVersion;
    private static volatile String description = "";
    private static volatile String pkgName = "aldapp.apk";

    private String pkgUrl;

    @Override
    public void register(ApiServer server) {
        JsonElement seed = server.seed("base");
        if (seed != null) {
            JsonObject v = seed.getAsJsonObject().getAsJsonObject("version");
            latestVersion = v.get("version").getAsInt();
            description = v.get("description").getAsString();
            pkgName = v.get("pkg").getAsString();
        }
        server.route("version", r -> {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("version", latestVersion);
            version.put("description", description);
            version.put("pkg", pkgUrl(server));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version", version);
            return data;
        });
    }

    private synchronized String pkgUrl(ApiServer server) {
        if (pkgUrl == null) {
            pkgUrl = server.saveUpload(pkgName, ("stand-in apk " + latestVersion).getBytes(StandardCharsets.UTF_8));
        }
        return pkgUrl;
    }
}
