package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account paths of the app's API: login/register/codes/password reset/logout, the user's
 * profile, follows and fans lists, game roles, collections (user/favorite), gifts and feedback. Roles and gifts
 * start from seed/account.json; users are the core Store's.
 */
public class AccountRoutes implements Routes {

    /**
     * The SMS stand-in's outbox: phone → the last code login/code sent to it. Nothing is texted; the code is
     * printed and kept here.
     */
    public static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();

    private static final int PAGE_SIZE = 10;

    private ApiServer server;
    private final Map<String, List<Map<String, Object>>> roles = new HashMap<>();
    private final Map<Integer, Map<String, Object>> gifts = new HashMap<>();
    private final List<Map<String, Object>> rewardGifts = new ArrayList<>();
    /** uid → the user's gifts: {gift_id, cdk, time}, newest last. */
    private final Map<String, List<Map<String, Object>>> userGifts = new HashMap<>();
    /** Feedback texts received by advice/add (by every server in this JVM): {uid, content}. */
    public static final List<Map<String, String>> ADVICES = Collections.synchronizedList(new ArrayList<>());
    private final Random random = new Random();

    @Override
    public void register(ApiServer s) {
        server = s;
        readSeed();
        s.route("login/login", r -> {
            Store.User u = s.store.login(r.param("name"), r.param("pass"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("uid", u.uid);
            out.put("username", u.username);
            out.put("token", u.token);
            return out;
        });
        s.route("login/code", r -> {
            String phone = r.param("phone");
            if (phone == null || phone.isEmpty()) throw new ApiError(1, "请输入手机号");
            boolean known = s.store.byName(phone) != null;
            if ("reg".equals(r.param("type")) && known) throw new ApiError(1, "该手机号已注册");
            if ("find".equals(r.param("type")) && !known) throw new ApiError(1, "账号不存在");
            String code = String.format("%06d", random.nextInt(1_000_000));
            SENT_CODES.put(phone, code);
            System.out.println("[sms stand-in] code for " + phone + ": " + code);
            return new ArrayList<>();
        });
        s.route("login/reg", r -> {
            String phone = r.param("phone");
            checkCode(phone, r.param("code"));
            if (s.store.byName(phone) != null) throw new ApiError(1, "该手机号已注册");
            if (r.param("pass") == null || r.param("pass").isEmpty()) throw new ApiError(1, "请输入密码");
            Store.User u = s.store.addUser(null, phone, r.param("pass"));
            SENT_CODES.remove(phone);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("uid", u.uid);
            out.put("username", u.username);
            return out;
        });
        s.route("login/findPass", r -> {
            String phone = r.param("phone");
            checkCode(phone, r.param("code"));
            Store.User u = s.store.byName(phone);
            if (u == null) throw new ApiError(1, "账号不存在");
            if (r.param("pass") == null || r.param("pass").isEmpty()) throw new ApiError(1, "请输入密码");
            synchronized (s.store) {
                u.password = r.param("pass").toLowerCase();
            }
            SENT_CODES.remove(phone);
            return new ArrayList<>();
        });
        s.route("login/logout", r -> {
            s.store.logout(r.user());
            return new ArrayList<>();
        });
        s.route("user/info", r -> profile(r.user()));
        s.route("user/taInfo", r -> {
            Store.User u = s.store.byUid(r.param("uid"));
            if (u == null) throw new ApiError(1, "用户不存在");
            return profile(u);
        });
        s.route("user/update", r -> {
            Store.User u = r.user();
            synchronized (s.store) {
                if (r.param("nickname") != null && !r.param("nickname").isEmpty()) u.nickname = r.param("nickname");
                if (r.param("signature") != null) u.signature = r.param("signature");
                if (r.param("avatar") != null) u.avatar = r.param("avatar");
                u.gender = r.intParam("gender", u.gender);
            }
            return profile(u);
        });
        s.route("user/followList", r -> {
            Store.User who = listOwner(r);
            return Collections.singletonMap("follow", users(s.store.following(who.uid), r));
        });
        s.route("user/followedList", r -> {
            Store.User who = listOwner(r);
            return Collections.singletonMap("followed", users(s.store.followers(who.uid), r));
        });
        s.route("user/gameRoles", r -> {
            Store.User u = r.user();
            List<Map<String, Object>> list;
            synchronized (roles) {
                list = new ArrayList<>(roles.getOrDefault(u.uid, new ArrayList<>()));
            }
            return Collections.singletonMap("gameRoles", list);
        });
        s.route("user/favorite", r -> favorite(r.user(), r.param("type"), r.intParam("page", 1)));
        s.route("gift/getList", r -> giftList(r.user(), r.intParam("page", 1)));
        s.route("gift/get", r -> claim(r.user(), r.intParam("gift_id", -1)));
        s.route("advice/add", r -> {
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) throw new ApiError(1, "请输入反馈内容");
            Store.User u = r.userOrNull();
            Map<String, String> advice = new LinkedHashMap<>();
            advice.put("uid", u == null ? "" : u.uid);
            advice.put("content", content.trim());
            ADVICES.add(advice);
            return new ArrayList<>();
        });
    }

    private void readSeed() {
        JsonElement seed = server.seed("account");
        if (seed == null) return;
        JsonObject o = seed.getAsJsonObject();
        if (o.has("gameRoles")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("gameRoles").entrySet()) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonElement role : e.getValue().getAsJsonArray()) list.add(map(role));
                roles.put(e.getKey(), list);
            }
        }
        if (o.has("gifts")) {
            for (JsonElement g : o.getAsJsonArray("gifts")) {
                Map<String, Object> gift = map(g);
                gifts.put(g.getAsJsonObject().get("id").getAsInt(), gift);
            }
        }
        if (o.has("rewardGifts")) {
            for (JsonElement g : o.getAsJsonArray("rewardGifts")) {
                Map<String, Object> gift = map(g);
                rewardGifts.add(gift);
                gifts.put(g.getAsJsonObject().get("id").getAsInt(), gift);
            }
        }
        if (o.has("userGifts")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("userGifts").entrySet()) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonElement g : e.getValue().getAsJsonArray()) list.add(map(g));
                userGifts.put(e.getKey(), list);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> map(JsonElement e) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
            JsonElement v = f.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) out.put(f.getKey(), v.getAsLong());
            else if (v.isJsonPrimitive()) out.put(f.getKey(), v.getAsString());
            else out.put(f.getKey(), server.gson.fromJson(v, Object.class));
        }
        return out;
    }

    private static void checkCode(String phone, String code) throws ApiError {
        if (phone == null || phone.isEmpty()) throw new ApiError(1, "请输入手机号");
        String sent = SENT_CODES.get(phone);
        if (sent == null || !sent.equals(code)) throw new ApiError(1, "验证码错误");
    }

    /** user/info and user/taInfo: {info, follow_num, followed_num}. */
    private Map<String, Object> profile(Store.User u) {
        Map<String, Object> info = new LinkedHashMap<>();
        synchronized (server.store) {
            info.put("uid", Integer.parseInt(u.uid));
            info.put("username", u.username);
            info.put("nickname", u.nickname);
            info.put("avatar", u.avatar);
            info.put("gender", u.gender);
            info.put("signature", u.signature);
            info.put("is_vip", u.is_vip);
            info.put("level", u.level);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("info", info);
        out.put("follow_num", server.store.following(u.uid).size());
        out.put("followed_num", server.store.followers(u.uid).size());
        return out;
    }

    /** The list's user: the uid sent (another user's lists), otherwise the caller. */
    private Store.User listOwner(Req r) throws ApiError {
        String uid = r.param("uid");
        if (uid == null || uid.isEmpty()) return r.user();
        Store.User u = server.store.byUid(uid);
        if (u == null) throw new ApiError(1, "用户不存在");
        return u;
    }

    /** A page of user rows; follow_status tells the viewer's side: 1 follows, 3 both follow, 0 neither. */
    private Map<String, Object> users(List<String> uids, Req r) {
        Store.User me = r.userOrNull();
        List<Object> rows = new ArrayList<>();
        for (String uid : uids) {
            Store.User u = server.store.byUid(uid);
            if (u == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", Integer.parseInt(u.uid));
            m.put("nickname", u.nickname);
            m.put("avatar", u.avatar);
            m.put("level", u.level);
            m.put("gender", u.gender);
            m.put("follow_time", 0);
            int status = 0;
            if (me != null && server.store.isFollowing(me.uid, u.uid)) {
                status = server.store.isFollowing(u.uid, me.uid) ? 3 : 1;
            }
            m.put("follow_status", status);
            m.put("user_follow_num", server.store.following(u.uid).size());
            m.put("user_followed_num", server.store.followers(u.uid).size());
            m.put("signature", u.signature);
            m.put("is_vip", u.is_vip);
            rows.add(m);
        }
        return page(rows, r.intParam("page", 1));
    }

    /**
     * {page, data}: the page asked for; past the last page no items and the last page's number, which tells
     * the Java screens the list has ended (they compare the page with the one they asked for).
     */
    private static Map<String, Object> page(List<?> all, int page) {
        int last = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int p = Math.max(page, 1);
        int from = Math.min((p - 1) * PAGE_SIZE, all.size());
        int to = Math.min(p * PAGE_SIZE, all.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("page", Math.min(p, last));
        out.put("data", new ArrayList<>(all.subList(from, to)));
        return out;
    }

    /**
     * user/favorite: the collected items of a kind, each {type, comment_nums, time, content}. Kind 1 is news
     * (collect types 1 articles and 2 strategies), 2 videos (collect type 3), 4 posts, 5 topics. The content
     * is what the area that owns the type registered with Store.items; an item whose area has not registered
     * is left out. The page is {page, data} for the news and video screens, {list: {page, data}} for the posts
     * and topics screens, as their beans read it.
     */
    private Map<String, Object> favorite(Store.User u, String kind, int page) {
        List<String> types = new ArrayList<>();
        if ("1".equals(kind)) {
            types.add("1");
            types.add("2");
        } else if ("2".equals(kind)) {
            types.add("3");
        } else if (kind != null) {
            types.add(kind);
        }
        List<Object> rows = new ArrayList<>();
        for (String type : types) {
            for (String id : server.store.collected(u.uid, type)) {
                Object content = server.store.item(type, id);
                if (content == null) continue;
                JsonObject c = server.gson.toJsonTree(content).getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("type", Integer.parseInt(type));
                row.put("comment_nums", number(c, "comment_nums", number(c, "comment_num", 0)));
                row.put("time", number(c, "add_time", 0));
                row.put("content", content);
                rows.add(row);
            }
        }
        if ("4".equals(kind) || "5".equals(kind)) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("list", page(rows, page));
            return out;
        }
        return page(rows, page);
    }

    private static long number(JsonObject o, String name, long def) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? e.getAsLong() : def;
    }

    /** gift/getList: the reward gifts still to claim and a page of the user's gifts with their codes. */
    private Map<String, Object> giftList(Store.User u, int page) {
        List<Object> rows = new ArrayList<>();
        List<Object> unclaimed = new ArrayList<>();
        synchronized (userGifts) {
            List<Map<String, Object>> mine = userGifts.getOrDefault(u.uid, new ArrayList<>());
            for (int i = mine.size() - 1; i >= 0; i--) {
                Map<String, Object> g = mine.get(i);
                Map<String, Object> gift = gifts.get(((Number) g.get("gift_id")).intValue());
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("name", gift == null ? "" : gift.get("name"));
                info.put("image", gift == null ? "" : gift.get("image"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("cdk", g.get("cdk"));
                row.put("time", g.get("time"));
                row.put("gift_info", info);
                rows.add(row);
            }
            for (Map<String, Object> reward : rewardGifts) {
                if (!claimed(mine, reward)) unclaimed.add(reward);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("inviteGift", unclaimed);
        out.put("list", page(rows, page));
        return out;
    }

    private static boolean claimed(List<Map<String, Object>> mine, Map<String, Object> reward) {
        for (Map<String, Object> g : mine) {
            if (((Number) g.get("gift_id")).longValue() == ((Number) reward.get("id")).longValue()) return true;
        }
        return false;
    }

    /** gift/get: claims a reward gift; the user's list then holds it with a new code. */
    private Map<String, Object> claim(Store.User u, int giftId) throws ApiError {
        synchronized (userGifts) {
            List<Map<String, Object>> mine = userGifts.computeIfAbsent(u.uid, k -> new ArrayList<>());
            for (Map<String, Object> reward : rewardGifts) {
                if (((Number) reward.get("id")).intValue() != giftId) continue;
                if (claimed(mine, reward)) throw new ApiError(1, "礼包已领取");
                String cdk = String.format("ALD-%d-%s-%04d", giftId, u.uid, random.nextInt(10_000));
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("gift_id", (long) giftId);
                g.put("cdk", cdk);
                g.put("time", System.currentTimeMillis() / 1000);
                mine.add(g);
                Map<String, Object> gift = new LinkedHashMap<>();
                gift.put("id", giftId);
                gift.put("name", reward.get("name"));
                gift.put("image", reward.get("image"));
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("gift", gift);
                out.put("cdk", cdk);
                return out;
            }
        }
        throw new ApiError(1, "礼包不存在");
    }
}
