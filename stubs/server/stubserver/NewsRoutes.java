// Stand-in for the app's news API (article/latest, strategy, activity, version, detailData, search,
// searchMore, searchKeywordsHot): serves stubs/server/seed/news.json, with the likes and collections
// kept in the shared Store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewsRoutes implements Routes {

    private static final int SEARCH_FIRST = 10;
    private ApiServer server;
    private JsonObject seed;
    private int pageSize;

    @Override
    public void register(ApiServer s) {
        server = s;
        JsonElement e = s.seed("news");
        seed = e == null ? new JsonObject() : e.getAsJsonObject();
        pageSize = seed.has("pageSize") ? seed.get("pageSize").getAsInt() : 10;

        s.route("article/latest", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("banners", arr("banners"));
            out.put("list", page(list(arr("articles")), r.intParam("page", 1)));
            return out;
        });
        s.route("article/strategy", r -> {
            int type = r.intParam("type", 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : list(arr("strategies"))) {
                if (type == 0 || o.get("type").getAsInt() == type) found.add(o);
            }
            return one("list", page(found, r.intParam("page", 1)));
        });
        s.route("article/activity", r -> {
            int type = r.intParam("type", 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : list(arr("activities"))) {
                if (type == 0 || o.get("cat").getAsInt() == type) found.add(o);
            }
            return one("list", page(found, r.intParam("page", 1)));
        });
        s.route("article/version", r -> one("list", page(list(arr("versions")), r.intParam("page", 1))));
        s.route("article/detailData", r -> {
            JsonObject item = find(r.param("type"), r.param("id"));
            if (item == null) throw new ApiError(1, "文章不存在");
            Store.User u = r.userOrNull();
            String key = r.param("type") + ":" + r.param("id");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("comment_num", item.get("comment_nums").getAsInt());
            out.put("praise", s.store.praiseCount(key));
            out.put("collected", u != null && s.store.isCollected(u.uid, key) ? 1 : 0);
            out.put("is_praise", u != null && s.store.praised(u.uid, key));
            return out;
        });
        s.route("article/searchKeywordsHot", r -> one("keywords", arr("hotKeywords")));
        s.route("article/search", r -> {
            String kw = r.param("keyword");
            List<Object> users = users(kw, r.userOrNull());
            List<JsonObject> news = match(list(arr("articles")), kw);
            List<JsonObject> strategies = match(list(arr("strategies")), kw);
            List<JsonObject> videos = match(videos(), kw);
            Map<String, Object> number = new LinkedHashMap<>();
            number.put("user_num", users.size());
            number.put("article_num", news.size());
            number.put("strategy_num", strategies.size());
            number.put("video_num", videos.size());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("user", first(users));
            out.put("article", first(news));
            out.put("strategy", first(strategies));
            out.put("videos", first(videos));
            out.put("number", number);
            return out;
        });
        s.route("article/searchMore", r -> {
            String kw = r.param("keyword");
            int page = r.intParam("page", 1);
            switch (r.intParam("type", 1)) {
                case 2:
                    return one("strategy", page(match(list(arr("strategies")), kw), page));
                case 3:
                    return one("videos", page(match(videos(), kw), page));
                case 4:
                    return one("user", page(users(kw, r.userOrNull()), page));
                default:
                    return one("article", page(match(list(arr("articles")), kw), page));
            }
        });
        // user/favorite shows collected articles (type 1) and strategies (type 2) with these fields.
        s.store.items("1", id -> content(find("1", id)));
        s.store.items("2", id -> content(find("2", id)));
    }

    private JsonArray arr(String name) {
        return seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(key, value);
        return out;
    }

    /** A page of items: past the last page the last page is given (its number tells the app the list ended). */
    private Map<String, Object> page(List<?> items, int page) {
        int last = Math.max(1, (items.size() + pageSize - 1) / pageSize);
        int p = Math.min(Math.max(page, 1), last);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("page", p);
        out.put("data", new ArrayList<>(items.subList(Math.min((p - 1) * pageSize, items.size()), Math.min(p * pageSize, items.size()))));
        return out;
    }

    private static List<?> first(List<?> items) {
        return new ArrayList<>(items.subList(0, Math.min(SEARCH_FIRST, items.size())));
    }

    /** An article (type 1) or strategy (type 2) by id; a type-1 id that no article has is looked up among the
     *  strategies, which the app also opens as articles (type 1 with is_strategy). */
    private JsonObject find(String type, String id) {
        for (JsonObject o : list(arr("2".equals(type) ? "strategies" : "articles"))) {
            if (o.get("id").getAsString().equals(id)) return o;
        }
        return "2".equals(type) ? null : find("2", id);
    }

    private static Map<String, Object> content(JsonObject o) {
        if (o == null) return null;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", o.get("id").getAsInt());
        out.put("title", o.get("title").getAsString());
        long shown = o.has("show_time") ? o.get("show_time").getAsLong() : 0;
        out.put("add_time", shown > 0 ? shown : o.has("add_time") ? o.get("add_time").getAsLong() : 0);
        out.put("face_img", o.get("face_img").getAsString());
        out.put("exurl", o.get("exurl").getAsString());
        out.put("click", 0);
        out.put("comment_nums", o.get("comment_nums").getAsInt());
        return out;
    }

    private static boolean has(JsonObject o, String field, String kw) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().toLowerCase(Locale.ROOT).contains(kw);
    }

    /** Items whose title or description holds the keyword. */
    private static List<JsonObject> match(List<JsonObject> items, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return out;
        String kw = keyword.trim().toLowerCase(Locale.ROOT);
        for (JsonObject o : items) if (has(o, "title", kw) || has(o, "desc", kw)) out.add(o);
        return out;
    }

    /** Users whose nickname or username holds the keyword, with whether the caller follows them. */
    private List<Object> users(String keyword, Store.User me) {
        List<Object> out = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return out;
        String kw = keyword.trim().toLowerCase(Locale.ROOT);
        for (Store.User u : server.store.users()) {
            if (!(u.nickname + " " + u.username).toLowerCase(Locale.ROOT).contains(kw)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", Integer.parseInt(u.uid));
            m.put("nickname", u.nickname);
            m.put("avatar", u.avatar);
            m.put("gender", u.gender);
            m.put("is_vip", u.is_vip);
            m.put("is_follow", me != null && server.store.isFollowing(me.uid, u.uid) ? 1 : 0);
            m.put("signature", u.signature);
            out.add(m);
        }
        return out;
    }

    /** The videos of the video seed ("videos"), each as the video area shows it (its "3" items), else as seeded. */
    private List<JsonObject> videos() {
        List<JsonObject> out = new ArrayList<>();
        JsonElement seed = server.seed("video");
        if (seed == null || !seed.isJsonObject() || !seed.getAsJsonObject().has("videos")) return out;
        for (JsonElement e : seed.getAsJsonObject().getAsJsonArray("videos")) {
            JsonObject raw = e.getAsJsonObject();
            Object shown = server.store.item("3", raw.get("id").getAsString());
            out.add(shown != null ? server.gson.toJsonTree(shown).getAsJsonObject() : raw);
        }
        return out;
    }
}
