package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stands in for the video paths: article/video (by cat and type, with recommended, hot and paged videos),
 * article/videoMatchCategory, article/videoPlay and article/taVideo. Seed: seed/video.json.
 * Likes and collects of a video use the key "3:id" (user/parise type 3, user/collect "3:id").
 */
public class VideoRoutes implements Routes {

    /** One seed video; click changes as videos are played. */
    static class Video {
        int id, cat, type, match, click, praise, comment_num;
        String uid, title, desc, duration;
        long add_time;
        boolean recommend, hot;
    }

    static class Match {
        int id, status;
        String title, img;
    }

    private final List<Video> videos = new ArrayList<>();
    private final List<Match> matches = new ArrayList<>();
    private int pageSize = 6;
    private ApiServer server;

    @Override
    public void register(ApiServer s) {
        server = s;
        JsonElement seed = s.seed("video");
        if (seed != null) {
            JsonObject o = seed.getAsJsonObject();
            if (o.has("page_size")) pageSize = o.get("page_size").getAsInt();
            for (JsonElement e : o.getAsJsonArray("videos")) videos.add(s.gson.fromJson(e, Video.class));
            for (JsonElement e : o.getAsJsonArray("matches")) matches.add(s.gson.fromJson(e, Match.class));
        }
        videos.sort(Comparator.comparingLong((Video v) -> v.add_time).reversed());

        s.route("article/video", r -> {
            int cat = r.intParam("cat", 0);
            int type = r.intParam("type", 0);
            Predicate<Video> in = v -> cat == 0
                    || (cat == 3 ? v.match == type : v.cat == cat && (type == 0 || v.type == type));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("recommend_videos", block(in.and(v -> v.recommend)));
            out.put("hot_videos", block(in.and(v -> v.hot)));
            out.put("videos", page(in, r.intParam("page", 1)));
            return out;
        });
        s.route("article/videoMatchCategory", r -> {
            List<Object> list = new ArrayList<>();
            if (r.intParam("page", 1) == 1) {
                for (Match m : matches) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", m.id);
                    item.put("title", m.title);
                    item.put("img", server.origin() + "/files/" + m.img);
                    item.put("status", m.status);
                    list.add(item);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("list", list);
            return out;
        });
        s.route("article/videoPlay", r -> {
            Video v = find(r.param("id"));
            if (v == null) throw new ApiError(1, "视频不存在");
            Store.User me = r.userOrNull();
            String key = "3:" + v.id;
            synchronized (this) {
                v.click++;
            }
            Map<String, Object> video = item(v);
            video.put("collected", me != null && s.store.isCollected(me.uid, key) ? 1 : 0);
            video.put("parise", me != null && s.store.praised(me.uid, key) ? 1 : 0);
            video.put("author_info", author(v.uid, me));
            List<Object> recommend = new ArrayList<>();
            for (Video o : videos) {
                if (o != v && o.cat == v.cat && recommend.size() < 4) recommend.add(item(o));
            }
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("data", recommend);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("video", video);
            out.put("recommend_videos", rec);
            return out;
        });
        s.route("article/taVideo", r -> {
            String uid = r.param("uid");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("videos", page(v -> v.uid.equals(uid), r.intParam("page", 1)));
            return out;
        });
        // user/favorite shows a collected "3:id" with the video's list fields
        s.store.items("3", id -> {
            Video v = find(id);
            return v == null ? null : item(v);
        });
    }

    private Video find(String id) {
        for (Video v : videos) if (String.valueOf(v.id).equals(id)) return v;
        return null;
    }

    /** The videos that match, as {data}; null when there are none (the app checks for that). */
    private Map<String, Object> block(Predicate<Video> p) {
        List<Object> data = new ArrayList<>();
        for (Video v : videos) if (p.test(v)) data.add(item(v));
        if (data.isEmpty()) return null;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", data);
        return out;
    }

    /**
     * One page as {page, data}. Past the last page the reply names the last page (the app takes a page
     * other than the one it asked for as the end of the list).
     */
    private Map<String, Object> page(Predicate<Video> p, int page) {
        List<Video> all = new ArrayList<>();
        for (Video v : videos) if (p.test(v)) all.add(v);
        int last = Math.max(1, (all.size() + pageSize - 1) / pageSize);
        List<Object> data = new ArrayList<>();
        if (page >= 1 && page <= last) {
            for (Video v : all.subList((page - 1) * pageSize, Math.min(all.size(), page * pageSize))) data.add(item(v));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("page", page >= 1 && page <= last ? page : last);
        out.put("data", data);
        return out;
    }

    /** A video's fields; praise counts the seed's likes and the users' likes. */
    private Map<String, Object> item(Video v) {
        Store.User a = server.store.byUid(v.uid);
        String name = a != null ? a.nickname : "";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.id);
        m.put("uid", Integer.parseInt(v.uid));
        m.put("username", name);
        m.put("author", name);
        m.put("title", v.title);
        m.put("cid", v.cat);
        m.put("desc", v.desc);
        m.put("img", server.origin() + "/files/video_" + v.id + ".jpg");
        m.put("video", server.origin() + "/files/video_" + v.id + ".mp4");
        m.put("click", v.click);
        m.put("praise", v.praise + server.store.praiseCount("3:" + v.id));
        m.put("add_time", v.add_time);
        m.put("duration", v.duration);
        m.put("comment_num", v.comment_num);
        return m;
    }

    /** follow_status: 1 the viewer follows the author, 3 both follow each other, 0 otherwise. */
    private Map<String, Object> author(String uid, Store.User me) {
        Store.User a = server.store.byUid(uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", Integer.parseInt(uid));
        m.put("nickname", a != null ? a.nickname : "");
        m.put("avatar", a != null ? a.avatar : "");
        m.put("gender", a != null ? a.gender : 0);
        m.put("is_vip", a != null ? a.is_vip : 0);
        m.put("followed_num", server.store.followers(uid).size());
        int status = 0;
        if (me != null && server.store.isFollowing(me.uid, uid)) {
            status = server.store.isFollowing(uid, me.uid) ? 3 : 1;
        }
        m.put("follow_status", status);
        return m;
    }
}
