package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The stand-in for the app's HTTP API: a small server on this machine with in-memory state, started from a
 * seed (stubs/server/seed/*.json). Every reply is {"ret": 0, "msg": "", "data": ...}.
 * Run alone: java -cp <test classes>:<gson> stubserver.ApiServer [PORT]
 */
public class ApiServer {
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    public final Store store = new Store();
    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Path seedDir;
    private HttpServer http;

    public ApiServer() {
        seedDir = Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed"));
        JsonElement users = seed("users");
        if (users != null) {
            for (JsonElement e : users.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Store.User u = store.addUser(o.get("uid").getAsString(), o.get("username").getAsString(), Store.md5(o.get("pass").getAsString()));
                Store.User s = gson.fromJson(o, Store.User.class);
                u.nickname = s.nickname != null ? s.nickname : u.username;
                u.avatar = s.avatar != null ? s.avatar : "";
                u.signature = s.signature != null ? s.signature : "";
                u.gender = s.gender;
                u.is_vip = s.is_vip;
                u.level = s.level;
            }
        }
        coreRoutes();
        // In this order: MessageRoutes wraps AccountRoutes' gift/get and login/login and reads the square's state.
        for (Routes area : new Routes[]{new BaseRoutes(), new NewsRoutes(), new VideoRoutes(), new AccountRoutes(),
                new SquareRoutes(), new MessageRoutes()}) {
            area.register(this);
        }
    }

    /** Registers a path, without its leading "/" and "app/" (".../app/article/latest" is "article/latest"). */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** The handler registered for a path, or null; an area may wrap another area's handler. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    /** The parsed seed file stubs/server/seed/NAME.json, or null when there is none. */
    public JsonElement seed(String name) {
        Path p = seedDir.resolve(name + ".json");
        if (!Files.exists(p)) return null;
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public ApiServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Keeps an uploaded file and gives its URL on this server. */
    public String saveUpload(String name, byte[] bytes) {
        String key;
        synchronized (store) {
            key = (store.uploads.size() + 1) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
            store.uploads.put(key, bytes);
        }
        return origin() + "/files/" + key;
    }

    private void coreRoutes() {
        route("user/follow", r -> {
            String target = r.param("follow_uid");
            if (store.byUid(target) == null) throw new ApiError(1, "用户不存在");
            store.follow(r.user().uid, target);
            return new ArrayList<>();
        });
        route("user/unfollow", r -> {
            store.unfollow(r.user().uid, r.param("follow_uid"));
            return new ArrayList<>();
        });
        route("user/collect", r -> {
            String uid = r.user().uid;
            for (String key : keys(r)) store.collect(uid, key);
            return new ArrayList<>();
        });
        route("user/uncollect", r -> {
            String uid = r.user().uid;
            for (String key : keys(r)) store.uncollect(uid, key);
            return new ArrayList<>();
        });
        route("user/parise", r -> {
            store.togglePraise(r.user().uid, r.param("type") + ":" + r.param("itemId"));
            return new ArrayList<>();
        });
        route("api/upload", r -> {
            Req.Upload f = r.file("file");
            if (f == null) throw new ApiError(1, "没有文件");
            String url = saveUpload(f.name, f.bytes);
            String rel = url.substring(url.indexOf("/files/") + 1);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("filename", f.name);
            out.put("relative_path", rel);
            out.put("relative_path_no_catalog", rel.substring(rel.indexOf('/') + 1));
            out.put("relative_full", url);
            out.put("url", url);
            return out;
        });
    }

    /** The "type:id" keys in a request's data field, several joined by "|". */
    private static List<String> keys(Req r) throws ApiError {
        String data = r.param("data");
        if (data == null || !data.contains(":")) throw new ApiError(1, "参数错误");
        List<String> out = new ArrayList<>();
        for (String k : data.split("\\|")) if (k.contains(":")) out.add(k.trim());
        return out;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/")) {
                byte[] file;
                synchronized (store) {
                    file = store.uploads.get(path.substring(6));
                }
                // a name that no upload holds (the seed's pictures) gets the seed's placeholder picture
                if (file == null) file = Files.readAllBytes(seedDir.resolve("placeholder.png"));
                send(ex, 200, "application/octet-stream", file);
                return;
            }
            if (path.startsWith("app/")) path = path.substring(4);
            Req req = new Req(path, store);
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            parseBody(ex, req);
            Handler h = routes.get(path);
            Map<String, Object> env = new LinkedHashMap<>();
            if (h == null) {
                send(ex, 404, "application/json", "{\"ret\":404,\"msg\":\"no such path\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                Object data = h.handle(req);
                env.put("ret", 0);
                env.put("msg", "");
                env.put("data", data);
            } catch (ApiError e) {
                env.put("ret", e.ret);
                env.put("msg", e.getMessage());
                env.put("data", null);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseBody(HttpExchange ex, Req req) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), req);
        }
    }

    /** Splits a multipart body into fields and files, byte for byte. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = head.replaceFirst("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                String fn = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                req.files.put(name, new Req.Upload(fn, bytes));
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in server on " + s.origin());
    }
}
