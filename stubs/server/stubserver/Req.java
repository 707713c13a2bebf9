package stubserver;

import java.util.HashMap;
import java.util.Map;

/** One request as the routes see it: its path, its fields (query, form or multipart) and its files. */
public class Req {
    public static class Upload {
        public final String name;
        public final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    public final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    private final Store store;

    Req(String path, Store store) {
        this.path = path;
        this.store = store;
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name, int def) {
        String v = params.get(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Upload file(String name) {
        return files.get(name);
    }

    /** The user whose token the request carries; refused with 10001 when there is none. */
    public Store.User user() throws ApiError {
        Store.User u = userOrNull();
        if (u == null) throw new ApiError(10001, "请先登录");
        return u;
    }

    public Store.User userOrNull() {
        return store.byToken(param("token"));
    }
}
