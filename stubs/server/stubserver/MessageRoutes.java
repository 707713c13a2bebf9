package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the message and invite paths of the app's API: the message centre's counts (user/myMessage), the
 * forwards / comments and replies / likes on my posts (read from the square's state, SquareRoutes), system
 * messages and reading them, the new-message poll, recommended users, my invite code and invitees, and claiming
 * an invite reward gift (gift/get); a login with another user's invite code (invite_cdk) makes the user that
 * user's invitee, once. Starts from seed/messages.json.
 * A list's page 1 marks its messages as seen, so the centre's count for it drops to 0 until new ones come.
 */
public class MessageRoutes implements Routes {

    static final int PAGE_SIZE = 10;
    static final int RECOMMEND_SIZE = 2;

    static class SystemMessage {
        int id;
        long time;
        String content = "", banner = "", url = "";
    }

    static class Invitee {
        String uid, username = "", head_img = "";
        long created_at;
    }

    static class Reward {
        int id, num;
        String name = "", image = "", cdk = "";
    }

    private ApiServer server;
    private Store store;
    private SquareRoutes square;
    private final List<SystemMessage> system = new ArrayList<>();
    private final Map<String, String> inviteCodes = new HashMap<>();
    private final Map<String, List<Invitee>> invitees = new HashMap<>();
    private final List<Reward> rewards = new ArrayList<>();
    /** uid → system message id → read time. */
    private final Map<String, Map<Integer, Long>> read = new HashMap<>();
    /** uid → keys of the forward / comment / like messages the user has listed. */
    private final Map<String, Set<String>> seen = new HashMap<>();
    /** uid → reward gift id → its code once claimed. */
    private final Map<String, Map<Integer, String>> claimed = new HashMap<>();
    /** uid → where the next batch of recommended users starts. */
    private final Map<String, Integer> recommendFrom = new HashMap<>();

    @Override
    public void register(ApiServer s) {
        server = s;
        store = s.store;
        // SquareRoutes registers first in the same server, so this is its state.
        square = SquareRoutes.last;
        seed(s.seed("messages"));

        s.route("user/myMessage", r -> {
            Store.User me = r.user();
            Map<String, Object> out = new LinkedHashMap<>();
            synchronized (this) {
                out.put("forwardNum", unseen(me, forwards(me)));
                out.put("commentNum", unseen(me, comments(me)));
                out.put("praiseNum", unseen(me, likes(me)));
                out.put("systemNum", unread(me));
            }
            return out;
        });
        s.route("user/remindMessage", r -> {
            Store.User me = r.user();
            synchronized (this) {
                int n = unseen(me, forwards(me)) + unseen(me, comments(me)) + unseen(me, likes(me)) + unread(me);
                return single("message", n);
            }
        });
        s.route("user/forwardMessage", r -> messagePage(r, 1));
        s.route("user/commentMessage", r -> messagePage(r, 2));
        s.route("user/praiseMessage", r -> messagePage(r, 3));
        s.route("user/message", r -> {
            Store.User me = r.user();
            List<Object> data = new ArrayList<>();
            synchronized (this) {
                List<SystemMessage> all = new ArrayList<>();
                for (SystemMessage m : system) all.add(0, m);
                Map<Integer, Long> mine = read.getOrDefault(me.uid, new HashMap<>());
                for (SystemMessage m : page(all, r.intParam("page", 1))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", m.id);
                    row.put("time", m.time);
                    row.put("content", m.content);
                    row.put("banner", m.banner);
                    row.put("read_time", mine.getOrDefault(m.id, 0L));
                    row.put("url", m.url);
                    data.add(row);
                }
            }
            return single("list", single("data", data));
        });
        s.route("user/readMessage", r -> {
            Store.User me = r.user();
            int id = r.intParam("id", -1);
            synchronized (this) {
                if (systemMessage(id) == null) throw new ApiError(1, "消息不存在");
                read.computeIfAbsent(me.uid, k -> new HashMap<>()).putIfAbsent(id, now());
            }
            return new ArrayList<>();
        });
        s.route("user/recommendUser", r -> {
            Store.User me = r.user();
            List<Store.User> others = new ArrayList<>();
            for (Store.User u : store.users()) {
                if (!u.uid.equals(me.uid) && !store.isFollowing(me.uid, u.uid)) others.add(u);
            }
            List<Object> out = new ArrayList<>();
            synchronized (this) {
                int from = recommendFrom.getOrDefault(me.uid, 0);
                for (int i = 0; i < Math.min(RECOMMEND_SIZE, others.size()); i++) {
                    Store.User u = others.get((from + i) % others.size());
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("uid", Integer.parseInt(u.uid));
                    m.put("head_img", u.avatar);
                    m.put("username", u.nickname);
                    m.put("signature", u.signature);
                    m.put("is_follow", 0);
                    out.add(m);
                }
                // the next call ("change batch") starts after this batch
                recommendFrom.put(me.uid, others.isEmpty() ? 0 : (from + RECOMMEND_SIZE) % others.size());
            }
            return out;
        });
        s.route("invite", r -> {
            Store.User me = r.user();
            Map<String, Object> out = new LinkedHashMap<>();
            synchronized (this) {
                int n = invitees.getOrDefault(me.uid, new ArrayList<>()).size();
                out.put("invite_num", n);
                out.put("gift_num", earned(n).size());
                out.put("cdk", inviteCodes.getOrDefault(me.uid, ""));
            }
            return out;
        });
        s.route("invite/info", r -> {
            Store.User me = r.user();
            Map<String, Object> out = new LinkedHashMap<>();
            synchronized (this) {
                List<Invitee> mine = invitees.getOrDefault(me.uid, new ArrayList<>());
                int n = mine.size();
                int page = r.intParam("page", 1);
                List<Object> list = new ArrayList<>();
                int index = (page - 1) * PAGE_SIZE;
                for (Invitee i : page(mine, page)) {
                    index++;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("head_img", i.head_img);
                    row.put("username", i.username);
                    row.put("created_at", i.created_at);
                    // the invitee that reaches a reward's count brings that reward
                    Reward reward = null;
                    for (Reward w : rewards) if (w.num == index) reward = w;
                    if (reward != null) {
                        Map<String, Object> gift = new LinkedHashMap<>();
                        gift.put("id", reward.id);
                        gift.put("name", reward.name);
                        gift.put("cdk", claimed.getOrDefault(me.uid, new HashMap<>()).getOrDefault(reward.id, ""));
                        row.put("gift", gift);
                    } else {
                        row.put("gift", null);
                    }
                    list.add(row);
                }
                out.put("list", list);
                out.put("invite_num", n);
                out.put("gift_num", earned(n).size());
                Reward next = null;
                for (Reward w : rewards) if (w.num > n && (next == null || w.num < next.num)) next = w;
                if (next != null) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("name", next.name);
                    info.put("image", next.image);
                    Map<String, Object> ng = new LinkedHashMap<>();
                    ng.put("num", next.num);
                    ng.put("info", info);
                    out.put("next_gift", ng);
                } else {
                    out.put("next_gift", null);
                }
            }
            return out;
        });
        ApiServer.Handler login = s.handler("login/login");
        s.route("login/login", r -> {
            Object out = login.handle(r);
            invited(store.byName(r.param("name")), r.param("invite_cdk"));
            return out;
        });
        ApiServer.Handler otherGifts = s.handler("gift/get");
        s.route("gift/get", r -> {
            int id = r.intParam("gift_id", -1);
            Reward reward;
            synchronized (this) {
                reward = null;
                for (Reward w : rewards) if (w.id == id) reward = w;
            }
            // gifts that are not invite rewards are the account paths' (registered before this)
            if (reward == null && otherGifts != null) return otherGifts.handle(r);
            Store.User me = r.user();
            if (reward == null) throw new ApiError(1, "礼包不存在");
            synchronized (this) {
                int n = invitees.getOrDefault(me.uid, new ArrayList<>()).size();
                if (!earned(n).contains(reward)) throw new ApiError(1, "邀请人数不足，还不能领取");
                Map<Integer, String> mine = claimed.computeIfAbsent(me.uid, k -> new HashMap<>());
                if (mine.containsKey(id)) throw new ApiError(1, "礼包已领取");
                String cdk = reward.cdk + "-" + me.uid;
                mine.put(id, cdk);
                Map<String, Object> gift = new LinkedHashMap<>();
                gift.put("id", reward.id);
                gift.put("name", reward.name);
                gift.put("image", reward.image);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("gift", gift);
                out.put("cdk", cdk);
                return out;
            }
        });
    }


    // ---- forward / comment / like messages, from the square's posts, comments, replies and likes

    /** One message: its key (for "seen"), its time and its row. */
    private static class Message {
        final String key;
        final long time;
        final Map<String, Object> row;

        Message(String key, long time, Map<String, Object> row) {
            this.key = key;
            this.time = time;
            this.row = row;
        }
    }

    private Object messagePage(Req r, int type) throws ApiError {
        Store.User me = r.user();
        int page = r.intParam("page", 1);
        long tag = page > 1 && r.param("tag_time") != null ? Long.parseLong(r.param("tag_time")) : now();
        List<Map<String, Object>> lists = new ArrayList<>();
        synchronized (this) {
            List<Message> all = type == 1 ? forwards(me) : type == 2 ? comments(me) : likes(me);
            all.sort((a, b) -> Long.compare(b.time, a.time));
            if (page == 1) {
                Set<String> mine = seen.computeIfAbsent(me.uid, k -> new HashSet<>());
                for (Message m : all) mine.add(m.key);
            }
            List<Message> upTo = new ArrayList<>();
            for (Message m : all) if (m.time <= tag) upTo.add(m);
            for (Message m : page(upTo, page)) lists.add(m.row);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("lists", lists);
        out.put("tag_time", tag);
        return out;
    }

    /** Others' forwards of my posts. */
    private List<Message> forwards(Store.User me) {
        List<Message> out = new ArrayList<>();
        if (square == null) return out;
        for (SquareRoutes.Post f : square.posts) {
            if (f.deleted || f.from_id == 0 || f.uid.equals(me.uid)) continue;
            SquareRoutes.Post root = square.post(String.valueOf(f.from_id));
            if (root == null || !root.uid.equals(me.uid)) continue;
            Map<String, Object> row = row(f.uid, f.create_time, f.content, root, me);
            row.put("artId", f.artId);
            row.put("id", f.artId);
            row.put("topic", f.topic);
            row.put("images", f.images);
            row.put("is_praise", store.praised(me.uid, "square1:" + f.artId) ? 1 : 0);
            row.put("praise_num", store.praiseCount("square1:" + f.artId));
            row.put("forward_num", f.forward_num);
            row.put("comment_num", commentCount(f.artId));
            out.add(new Message("f:" + f.artId, f.create_time, row));
        }
        return out;
    }

    /** Others' comments on my posts, and their replies to my comments and to my replies. */
    private List<Message> comments(Store.User me) {
        List<Message> out = new ArrayList<>();
        if (square == null) return out;
        for (SquareRoutes.Comment c : square.comments) {
            SquareRoutes.Post p = square.post(String.valueOf(c.artId));
            if (p == null || !p.uid.equals(me.uid) || c.uid.equals(me.uid)) continue;
            Map<String, Object> row = row(c.uid, c.time, c.content, p, me);
            row.put("type", 1);
            row.put("comment_id", String.valueOf(c.id));
            out.add(new Message("c:" + c.id, c.time, row));
        }
        for (SquareRoutes.Reply rep : square.replies) {
            if (rep.uid.equals(me.uid)) continue;
            SquareRoutes.Comment c = square.comment(String.valueOf(rep.comment_id));
            if (c == null) continue;
            SquareRoutes.Reply to = rep.reply_id > 0 ? square.reply(String.valueOf(rep.reply_id)) : null;
            String mineText = to != null ? (to.uid.equals(me.uid) ? to.content : null) : (c.uid.equals(me.uid) ? c.content : null);
            if (mineText == null) continue;
            SquareRoutes.Post p = square.post(String.valueOf(c.artId));
            Map<String, Object> row = row(rep.uid, rep.time, rep.content, p, me);
            row.put("type", 2);
            row.put("name", me.nickname);
            row.put("name_content", mineText);
            row.put("comment_id", String.valueOf(c.id));
            out.add(new Message("r:" + rep.id, rep.time, row));
        }
        return out;
    }

    /** Others' likes of my posts. */
    private List<Message> likes(Store.User me) {
        List<Message> out = new ArrayList<>();
        if (square == null) return out;
        for (SquareRoutes.Post p : square.posts) {
            if (p.deleted || !p.uid.equals(me.uid)) continue;
            for (Store.User u : store.users()) {
                if (u.uid.equals(me.uid) || !store.praised(u.uid, "square1:" + p.artId)) continue;
                long time = store.praiseTime(u.uid, "square1:" + p.artId);
                Map<String, Object> row = row(u.uid, time, "", p, me);
                row.put("artId", p.artId);
                row.put("id", p.artId);
                row.put("is_praise", store.praised(me.uid, "square1:" + p.artId) ? 1 : 0);
                row.put("praise_num", store.praiseCount("square1:" + p.artId));
                row.put("forward_num", p.forward_num);
                row.put("comment_num", commentCount(p.artId));
                out.add(new Message("l:" + u.uid + ">" + p.artId, time, row));
            }
        }
        return out;
    }

    /** A message row (SquareListBean's fields): who did it, when, what, and the post it is about (from_*). */
    private Map<String, Object> row(String uid, long time, String content, SquareRoutes.Post post, Store.User me) {
        Store.User u = store.byUid(uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("artId", post == null ? 0 : post.artId);
        m.put("id", post == null ? 0 : post.artId);
        m.put("uid", Integer.parseInt(uid));
        m.put("username", u == null ? "" : u.nickname);
        m.put("head_img", u == null ? "" : u.avatar);
        m.put("gen", u == null ? 0 : u.gender);
        m.put("is_vip", u == null ? 0 : u.is_vip);
        m.put("create_time", time);
        m.put("content", content);
        m.put("topic", "");
        m.put("images", new ArrayList<>());
        boolean gone = post == null || post.deleted;
        Store.User author = post == null ? null : store.byUid(post.uid);
        m.put("from_id", post == null ? 0 : post.artId);
        m.put("from_name", gone || author == null ? "" : author.nickname);
        m.put("from_content", gone ? "" : post.content);
        m.put("from_img", gone ? "" : !post.images.isEmpty() ? post.images.get(0) : author == null ? "" : author.avatar);
        m.put("is_del", gone ? 2 : 1);
        m.put("is_praise", 0);
        m.put("praise_num", 0);
        m.put("is_collect", 0);
        m.put("is_follow", store.isFollowing(me.uid, uid) ? 1 : 0);
        m.put("anonymous", post != null && post.anonymous > 0 ? 1 : 0);
        m.put("forward_num", 0);
        m.put("comment_num", 0);
        m.put("type", 0);
        m.put("name", "");
        m.put("name_content", "");
        m.put("comment_id", "");
        return m;
    }

    private int commentCount(int artId) {
        int n = 0;
        for (SquareRoutes.Comment c : square.comments) {
            if (c.artId != artId) continue;
            n++;
            for (SquareRoutes.Reply rep : square.replies) if (rep.comment_id == c.id) n++;
        }
        return n;
    }

    private int unseen(Store.User me, List<Message> messages) {
        Set<String> mine = seen.getOrDefault(me.uid, new HashSet<>());
        int n = 0;
        for (Message m : messages) if (!mine.contains(m.key)) n++;
        return n;
    }

    private int unread(Store.User me) {
        Map<Integer, Long> mine = read.getOrDefault(me.uid, new HashMap<>());
        int n = 0;
        for (SystemMessage m : system) if (!mine.containsKey(m.id)) n++;
        return n;
    }

    private SystemMessage systemMessage(int id) {
        for (SystemMessage m : system) if (m.id == id) return m;
        return null;
    }

    /** Makes u the invitee of the user whose invite code cdk is, unless u is that user or anyone's invitee. */
    private synchronized void invited(Store.User u, String cdk) {
        if (cdk == null || cdk.isEmpty()) return;
        for (List<Invitee> list : invitees.values()) for (Invitee i : list) if (u.uid.equals(i.uid)) return;
        for (Map.Entry<String, String> e : inviteCodes.entrySet()) {
            if (!e.getValue().equals(cdk) || e.getKey().equals(u.uid)) continue;
            Invitee v = new Invitee();
            v.uid = u.uid;
            v.username = u.nickname;
            v.head_img = u.avatar;
            v.created_at = now();
            invitees.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(v);
        }
    }

    /** The rewards n invitees have earned. */
    private List<Reward> earned(int n) {
        List<Reward> out = new ArrayList<>();
        for (Reward w : rewards) if (w.num <= n) out.add(w);
        return out;
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private void seed(JsonElement seed) {
        if (seed == null) return;
        JsonObject o = seed.getAsJsonObject();
        long now = now();
        for (JsonElement e : o.getAsJsonArray("system")) {
            SystemMessage m = server.gson.fromJson(e, SystemMessage.class);
            m.time = now - e.getAsJsonObject().get("ago").getAsLong();
            system.add(m);
        }
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("invites").entrySet()) {
            JsonObject inv = e.getValue().getAsJsonObject();
            inviteCodes.put(e.getKey(), inv.get("cdk").getAsString());
            List<Invitee> list = new ArrayList<>();
            for (JsonElement i : inv.getAsJsonArray("invitees")) {
                Invitee v = server.gson.fromJson(i, Invitee.class);
                v.created_at = now - i.getAsJsonObject().get("ago").getAsLong();
                list.add(v);
            }
            invitees.put(e.getKey(), list);
        }
        for (JsonElement e : o.getAsJsonArray("rewards")) rewards.add(server.gson.fromJson(e, Reward.class));
    }
}
