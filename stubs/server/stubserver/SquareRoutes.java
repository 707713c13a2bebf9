package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Stands in for the square's API: posts (also anonymous ones and forwards), topics, comments,
 * replies, likes, reports and deletes, the anonymous identities, a user's posts (user/action) and
 * the share task; posts and topics are the favorites of types 4 and 5. Starts from seed/square.json.
 * Lists are pages of 10, newest first; page 1 gives a tag_time (seconds) and later pages send it
 * back, so items added meanwhile do not shift them.
 */
public class SquareRoutes implements Routes {

    static final int PAGE_SIZE = 10;

    public static class Post {
        public int artId, from_id, anonymous, forward_num;
        public String uid, content = "", topic = "";
        public List<String> images = new ArrayList<>();
        public long create_time;
        public boolean deleted;
    }

    public static class Topic {
        public int id, is_hot, is_new;
        public String topic;
    }

    public static class Comment {
        public int id, artId;
        public String uid, content = "";
        public long time;
    }

    public static class Reply {
        public int id, comment_id, reply_id;
        public String uid, content = "";
        public long time;
        public boolean anonymous;
    }

    public static class Identity {
        public int id;
        public String anony_name, anony_img;
    }

    public static class Report {
        public String uid, item_id, type, content;
    }

    public final List<Post> posts = new CopyOnWriteArrayList<>();
    public final List<Topic> topics = new CopyOnWriteArrayList<>();
    public final List<Comment> comments = new CopyOnWriteArrayList<>();
    public final List<Reply> replies = new CopyOnWriteArrayList<>();
    public final List<Identity> identities = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final Map<String, Integer> shareTasks = new LinkedHashMap<>();
    /** The routes of the server last started, for tests to look at its state. */
    public static volatile SquareRoutes last;

    private Store store;

    @Override
    public void register(ApiServer s) {
        store = s.store;
        last = this;
        seed(s.seed("square"), s);
        // Called under the store's lock, so these read the copy-on-write lists without taking ours.
        s.store.items("4", id -> {
            Post p = post(id);
            if (p == null) return null;
            Map<String, Object> m = postJson(p, null);
            m.put("is_collect", 1);
            return m;
        });
        s.store.items("5", id -> {
            Topic t = topicById(id);
            if (t == null) return null;
            Map<String, Object> m = topicJson(t, null);
            m.put("is_collect", 1);
            return m;
        });

        s.route("square", r -> {
            Store.User me = r.userOrNull();
            return feed(r, p -> !p.deleted && p.anonymous == 0 && me != null && store.isFollowing(me.uid, p.uid));
        });
        s.route("square/recommend", r -> {
            boolean anonymous = "1".equals(r.param("anonymous"));
            return feed(r, p -> !p.deleted && (p.anonymous > 0) == anonymous);
        });
        s.route("square/topicDetail", r -> {
            String name = strip(r.param("topic"));
            return feed(r, p -> !p.deleted && p.anonymous == 0 && strip(p.topic).equals(name) && !name.isEmpty());
        });
        s.route("square/topicList", r -> topicPage(r, t -> true));
        s.route("square/searchTopic", r -> {
            String word = strip(r.param("topic"));
            return topicPage(r, t -> strip(t.topic).contains(word));
        });
        s.route("square/anonymous", r -> {
            synchronized (this) {
                return new ArrayList<>(identities);
            }
        });
        s.route("square/userArticle", this::publish);
        s.route("square/userForward", this::forward);
        s.route("square/articleDetail", this::detail);
        s.route("square/addComment", this::addComment);
        s.route("square/replyList", this::replyList);
        s.route("square/addReply", this::addReply);
        s.route("square/userPraise", r -> {
            Store.User me = r.user();
            String type = r.param("type");
            if (!Arrays.asList("1", "2", "3").contains(type)) throw new ApiError(1, "参数错误");
            store.togglePraise(me.uid, "square" + type + ":" + r.param("artId"));
            return new ArrayList<>();
        });
        s.route("square/report", r -> {
            Store.User me = r.user();
            String type = r.param("type");
            String content = r.param("content") == null ? "" : r.param("content");
            if (!Arrays.asList("1", "2", "3", "4").contains(type)) throw new ApiError(1, "请选择举报原因");
            if ("4".equals(type) && content.trim().isEmpty()) throw new ApiError(1, "请填写举报内容");
            synchronized (this) {
                if (post(r.param("item_id")) == null) throw new ApiError(1, "动态不存在");
                Report rep = new Report();
                rep.uid = me.uid;
                rep.item_id = r.param("item_id");
                rep.type = type;
                rep.content = content;
                reports.add(rep);
            }
            return new ArrayList<>();
        });
        s.route("square/delete", r -> {
            Store.User me = r.user();
            synchronized (this) {
                Post p = post(r.param("artId"));
                if (p == null) throw new ApiError(1, "动态不存在");
                if (!p.uid.equals(me.uid)) throw new ApiError(1, "只能删除自己的动态");
                p.deleted = true;
            }
            return new ArrayList<>();
        });
        s.route("user/action", r -> {
            Store.User me = r.userOrNull();
            String uid = r.param("uid");
            boolean mine = me != null && me.uid.equals(uid);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (this) {
                List<Post> own = new ArrayList<>();
                for (Post p : posts) {
                    if (!p.deleted && p.uid.equals(uid) && (mine || p.anonymous == 0)) own.add(0, p);
                }
                for (Post p : page(own, r.intParam("page", 1))) list.add(postJson(p, me));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("list", list);
            return out;
        });
        s.route("article/shareTask", r -> {
            Store.User me = r.user();
            synchronized (this) {
                shareTasks.merge(me.uid, 1, Integer::sum);
            }
            return new ArrayList<>();
        });
    }

    // ---- requests

    private Object feed(Req r, Predicate<Post> filter) {
        Store.User me = r.userOrNull();
        int page = r.intParam("page", 1);
        long tag = page > 1 && r.param("tag_time") != null ? Long.parseLong(r.param("tag_time")) : now();
        List<Map<String, Object>> lists = new ArrayList<>();
        synchronized (this) {
            List<Post> match = new ArrayList<>();
            for (Post p : posts) if (p.create_time <= tag && filter.test(p)) match.add(0, p);
            for (Post p : page(match, page)) lists.add(postJson(p, me));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("lists", lists);
        out.put("tag_time", tag);
        return out;
    }

    private Object topicPage(Req r, Predicate<Topic> filter) {
        Store.User me = r.userOrNull();
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (this) {
            List<Topic> match = new ArrayList<>();
            for (Topic t : topics) if (filter.test(t)) match.add(t);
            for (Topic t : page(match, r.intParam("page", 1))) out.add(topicJson(t, me));
        }
        return out;
    }

    private Object publish(Req r) throws ApiError {
        Store.User me = r.user();
        String content = r.param("content") == null ? "" : r.param("content").trim();
        List<String> images = images(r.param("images"));
        if (content.isEmpty() && images.isEmpty()) throw new ApiError(1, "请输入内容或选择图片");
        synchronized (this) {
            Post p = newPost(me.uid, content, r.param("topic"), images);
            String anonymous = r.param("anonymous");
            if (anonymous != null && !anonymous.isEmpty()) {
                if (identity(anonymous) == null) throw new ApiError(1, "匿名身份不存在");
                p.anonymous = Integer.parseInt(anonymous);
            }
            posts.add(p);
        }
        return new ArrayList<>();
    }

    private Object forward(Req r) throws ApiError {
        Store.User me = r.user();
        String content = r.param("content") == null ? "" : r.param("content").trim();
        synchronized (this) {
            Post root = post(r.param("artId"));
            if (root == null || root.deleted) throw new ApiError(1, "动态不存在");
            if (root.anonymous > 0) throw new ApiError(1, "匿名动态不能转发");
            Post p = newPost(me.uid, content, r.param("topic"), images(r.param("images")));
            p.from_id = root.artId;
            posts.add(p);
            root.forward_num++;
            if ("1".equals(r.param("is_comment")) && !content.isEmpty()) {
                comments.add(newComment(root.artId, me.uid, content));
            }
        }
        return new ArrayList<>();
    }

    private Object detail(Req r) throws ApiError {
        Store.User me = r.userOrNull();
        int page = r.intParam("page", 1);
        long tag = page > 1 && r.param("tag_time") != null ? Long.parseLong(r.param("tag_time")) : now();
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (this) {
            Post p = post(r.param("id"));
            if (p == null || p.deleted) throw new ApiError(1, "动态不存在或已删除");
            List<Comment> list = new ArrayList<>();
            for (Comment c : comments) if (c.artId == p.artId && c.time <= tag) list.add(0, c);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Comment c : page(list, page)) data.add(commentJson(c, me));
            Map<String, Object> commentLists = new LinkedHashMap<>();
            commentLists.put("data", data);
            out.put("article", postJson(p, me));
            out.put("tag_time", tag);
            out.put("commentLists", commentLists);
        }
        return out;
    }

    private Object addComment(Req r) throws ApiError {
        Store.User me = r.user();
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (content.isEmpty()) throw new ApiError(1, "请输入评论内容");
        synchronized (this) {
            Post p = post(r.param("id"));
            if (p == null || p.deleted) throw new ApiError(1, "动态不存在或已删除");
            Comment c = newComment(p.artId, me.uid, content);
            comments.add(c);
            if ("1".equals(r.param("is_forward")) && p.anonymous == 0) {
                Post f = newPost(me.uid, content, null, new ArrayList<>());
                f.from_id = p.from_id > 0 ? p.from_id : p.artId;
                Post root = post(String.valueOf(f.from_id));
                if (root != null) root.forward_num++;
                posts.add(f);
            }
            return commentJson(c, me);
        }
    }

    private Object replyList(Req r) throws ApiError {
        Store.User me = r.userOrNull();
        int page = r.intParam("page", 1);
        long tag = page > 1 && r.param("tag_time") != null ? Long.parseLong(r.param("tag_time")) : now();
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (this) {
            Comment c = comment(r.param("comment_id"));
            if (c == null) throw new ApiError(1, "评论不存在");
            List<Reply> list = new ArrayList<>();
            for (Reply rep : replies) if (rep.comment_id == c.id && rep.time <= tag) list.add(0, rep);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Reply rep : page(list, page)) data.add(replyJson(rep, me));
            Map<String, Object> replyList = new LinkedHashMap<>();
            replyList.put("data", data);
            out.put("comment", commentJson(c, me));
            out.put("tag_time", tag);
            out.put("replyList", replyList);
        }
        return out;
    }

    private Object addReply(Req r) throws ApiError {
        Store.User me = r.user();
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (content.isEmpty()) throw new ApiError(1, "请输入回复内容");
        synchronized (this) {
            Comment c = comment(r.param("comment_id"));
            if (c == null) throw new ApiError(1, "评论不存在");
            Reply rep = new Reply();
            rep.id = nextId(replies.size(), replies.isEmpty() ? 0 : replies.get(replies.size() - 1).id);
            rep.comment_id = c.id;
            rep.reply_id = r.intParam("reply_id", 0);
            if (rep.reply_id > 0 && reply(String.valueOf(rep.reply_id)) == null) throw new ApiError(1, "回复不存在");
            rep.uid = me.uid;
            rep.content = content;
            rep.time = now();
            rep.anonymous = "1".equals(r.param("anonymous"));
            replies.add(rep);
            return replyJson(rep, me);
        }
    }

    // ---- JSON shapes the beans read

    private Map<String, Object> postJson(Post p, Store.User me) {
        Map<String, Object> m = new LinkedHashMap<>();
        String viewer = me == null ? null : me.uid;
        m.put("artId", p.artId);
        m.put("id", p.artId);
        m.put("uid", Integer.parseInt(p.uid));
        putAuthor(m, p.uid, p.anonymous);
        m.put("create_time", p.create_time);
        m.put("content", p.content);
        m.put("topic", p.topic);
        m.put("images", p.images);
        m.put("from_id", p.from_id);
        Post root = p.from_id > 0 ? post(String.valueOf(p.from_id)) : null;
        boolean gone = root == null || root.deleted;
        Store.User rootUser = gone ? null : store.byUid(root.uid);
        m.put("from_name", gone || rootUser == null ? "" : rootUser.nickname);
        m.put("from_content", gone ? "" : root.content);
        m.put("from_img", gone ? "" : !root.images.isEmpty() ? root.images.get(0) : rootUser == null ? "" : rootUser.avatar);
        m.put("is_del", p.deleted ? 2 : 1);
        m.put("is_praise", store.praised(viewer, "square1:" + p.artId) ? 1 : 0);
        m.put("praise_num", store.praiseCount("square1:" + p.artId));
        m.put("is_collect", viewer != null && store.isCollected(viewer, "4:" + p.artId) ? 1 : 0);
        m.put("is_follow", viewer != null && store.isFollowing(viewer, p.uid) ? 1 : 0);
        m.put("anonymous", p.anonymous > 0 ? 1 : 0);
        m.put("forward_num", p.forward_num);
        m.put("comment_num", commentCount(p.artId));
        return m;
    }

    /** Comments and their replies, as the detail's count shows them. */
    private int commentCount(int artId) {
        int n = 0;
        for (Comment c : comments) {
            if (c.artId != artId) continue;
            n++;
            for (Reply rep : replies) if (rep.comment_id == c.id) n++;
        }
        return n;
    }

    private void putAuthor(Map<String, Object> m, String uid, int anonymous) {
        Identity id = anonymous > 0 ? identity(String.valueOf(anonymous)) : null;
        Store.User u = store.byUid(uid);
        m.put("username", id != null ? id.anony_name : u == null ? "" : u.nickname);
        m.put("head_img", id != null ? id.anony_img : u == null ? "" : u.avatar);
        m.put("gen", id != null || u == null ? 0 : u.gender);
        m.put("is_vip", id != null || u == null ? 0 : u.is_vip);
    }

    private Map<String, Object> topicJson(Topic t, Store.User me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("topic", t.topic);
        int count = 0;
        for (Post p : posts) if (!p.deleted && strip(p.topic).equals(strip(t.topic))) count++;
        m.put("articleCount", count);
        m.put("is_hot", t.is_hot);
        m.put("is_new", t.is_new);
        m.put("is_collect", me != null && store.isCollected(me.uid, "5:" + t.id) ? 1 : 0);
        return m;
    }

    private Map<String, Object> commentJson(Comment c, Store.User me) {
        Map<String, Object> m = new LinkedHashMap<>();
        Post p = post(String.valueOf(c.artId));
        m.put("id", c.id);
        m.put("uid", Integer.parseInt(c.uid));
        putAuthor(m, c.uid, 0);
        m.put("content", c.content);
        m.put("time", c.time);
        m.put("praise", store.praiseCount("square2:" + c.id));
        m.put("is_praise", store.praised(me == null ? null : me.uid, "square2:" + c.id) ? 1 : 0);
        int n = 0;
        Reply latest = null;
        for (Reply rep : replies) {
            if (rep.comment_id != c.id) continue;
            n++;
            latest = rep;
        }
        m.put("sum_reply_num", n);
        Store.User lu = latest == null ? null : store.byUid(latest.uid);
        m.put("reply_name", lu == null ? "" : lu.nickname);
        m.put("reply_content", latest == null ? "" : latest.content);
        return m;
    }

    private Map<String, Object> replyJson(Reply rep, Store.User me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", rep.id);
        m.put("uid", Integer.parseInt(rep.uid));
        putAuthor(m, rep.uid, 0);
        m.put("time", rep.time);
        m.put("praise", store.praiseCount("square3:" + rep.id));
        m.put("is_praise", store.praised(me == null ? null : me.uid, "square3:" + rep.id) ? 1 : 0);
        m.put("reply_id", rep.reply_id);
        Reply to = rep.reply_id > 0 ? reply(String.valueOf(rep.reply_id)) : null;
        Store.User tu = to == null ? null : store.byUid(to.uid);
        m.put("reply_uid", to == null ? 0 : Integer.parseInt(to.uid));
        m.put("reply_username", tu == null ? "" : tu.nickname);
        m.put("content", rep.content);
        return m;
    }

    // ---- state helpers (callers hold the lock)

    private Post newPost(String uid, String content, String topic, List<String> images) {
        Post p = new Post();
        p.artId = nextId(posts.size(), posts.isEmpty() ? 0 : posts.get(posts.size() - 1).artId);
        p.uid = uid;
        p.content = content;
        p.images = images;
        p.create_time = now();
        String name = strip(topic);
        if (!name.isEmpty()) {
            Topic t = null;
            for (Topic x : topics) if (strip(x.topic).equals(name)) t = x;
            if (t == null) {
                t = new Topic();
                t.id = nextId(topics.size(), topics.isEmpty() ? 0 : topics.get(topics.size() - 1).id);
                t.topic = "#" + name + "#";
                t.is_new = 1;
                topics.add(t);
            }
            p.topic = t.topic;
        }
        return p;
    }

    private Comment newComment(int artId, String uid, String content) {
        Comment c = new Comment();
        c.id = nextId(comments.size(), comments.isEmpty() ? 0 : comments.get(comments.size() - 1).id);
        c.artId = artId;
        c.uid = uid;
        c.content = content;
        c.time = now();
        return c;
    }

    private static int nextId(int size, int lastId) {
        return Math.max(size, lastId) + 1;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static List<String> images(String joined) {
        List<String> out = new ArrayList<>();
        if (joined != null) for (String s : joined.split(",&,")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    static String strip(String topic) {
        return topic == null ? "" : topic.replace("#", "").trim();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public Post post(String id) {
        for (Post p : posts) if (String.valueOf(p.artId).equals(id)) return p;
        return null;
    }

    public Topic topicById(String id) {
        for (Topic t : topics) if (String.valueOf(t.id).equals(id)) return t;
        return null;
    }

    public Comment comment(String id) {
        for (Comment c : comments) if (String.valueOf(c.id).equals(id)) return c;
        return null;
    }

    public Reply reply(String id) {
        for (Reply rep : replies) if (String.valueOf(rep.id).equals(id)) return rep;
        return null;
    }

    private Identity identity(String id) {
        for (Identity i : identities) if (String.valueOf(i.id).equals(id)) return i;
        return null;
    }

    private void seed(JsonElement seed, ApiServer s) {
        if (seed == null) return;
        JsonObject o = seed.getAsJsonObject();
        long now = now();
        for (JsonElement e : o.getAsJsonArray("topics")) topics.add(s.gson.fromJson(e, Topic.class));
        for (JsonElement e : o.getAsJsonArray("identities")) identities.add(s.gson.fromJson(e, Identity.class));
        for (JsonElement e : o.getAsJsonArray("posts")) {
            Post p = s.gson.fromJson(e, Post.class);
            p.create_time = now - e.getAsJsonObject().get("ago").getAsLong();
            posts.add(p);
        }
        for (Post p : posts) if (p.from_id > 0) post(String.valueOf(p.from_id)).forward_num++;
        for (JsonElement e : o.getAsJsonArray("comments")) {
            Comment c = s.gson.fromJson(e, Comment.class);
            c.time = now - e.getAsJsonObject().get("ago").getAsLong();
            comments.add(c);
        }
        for (JsonElement e : o.getAsJsonArray("replies")) {
            Reply rep = s.gson.fromJson(e, Reply.class);
            rep.time = now - e.getAsJsonObject().get("ago").getAsLong();
            replies.add(rep);
        }
        JsonArray likes = o.getAsJsonArray("likes");
        if (likes != null) {
            for (JsonElement e : likes) {
                JsonObject l = e.getAsJsonObject();
                store.togglePraise(l.get("uid").getAsString(), l.get("key").getAsString(), now - l.get("ago").getAsLong());
            }
        }
    }
}
