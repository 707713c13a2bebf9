package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/** The server's shared in-memory state: accounts, follows, collections, likes and uploads. */
public class Store {
    public static class User {
        public String uid, username, password, nickname, avatar, signature, token;
        public int gender, is_vip, level;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    private final Set<String> follows = new LinkedHashSet<>();
    private final Map<String, LinkedHashSet<String>> collects = new HashMap<>();
    private final Map<String, Set<String>> praises = new HashMap<>();
    /** "uid>key" → when uid liked key (seconds). */
    private final Map<String, Long> praiseTimes = new HashMap<>();
    private final Map<String, Function<String, Object>> items = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private int nextUid = 1000;

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User byUid(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized User byName(String name) {
        for (User u : users.values()) if (u.username.equals(name)) return u;
        return null;
    }

    public synchronized User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    /** Adds a user; the password is kept as the MD5 hex the app sends. */
    public synchronized User addUser(String uid, String username, String passwordMd5) {
        User u = new User();
        u.uid = uid != null ? uid : String.valueOf(nextUid++);
        u.username = username;
        u.nickname = username;
        u.password = passwordMd5.toLowerCase();
        u.avatar = "";
        u.signature = "";
        users.put(u.uid, u);
        return u;
    }

    public synchronized User login(String username, String passwordMd5) throws ApiError {
        User u = byName(username);
        if (u == null) throw new ApiError(1, "账号不存在");
        if (passwordMd5 == null || !u.password.equalsIgnoreCase(passwordMd5)) throw new ApiError(1, "密码错误");
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u;
    }

    public synchronized void logout(User u) {
        u.token = null;
    }

    public synchronized void follow(String uid, String target) {
        follows.add(uid + ">" + target);
    }

    public synchronized void unfollow(String uid, String target) {
        follows.remove(uid + ">" + target);
    }

    public synchronized boolean isFollowing(String uid, String target) {
        return follows.contains(uid + ">" + target);
    }

    /** The uids that follow uid, oldest first. */
    public synchronized List<String> followers(String uid) {
        List<String> out = new ArrayList<>();
        for (String f : follows) if (f.endsWith(">" + uid)) out.add(f.substring(0, f.indexOf('>')));
        return out;
    }

    /** The uids that uid follows, oldest first. */
    public synchronized List<String> following(String uid) {
        List<String> out = new ArrayList<>();
        for (String f : follows) if (f.startsWith(uid + ">")) out.add(f.substring(f.indexOf('>') + 1));
        return out;
    }

    /** key is "type:id". */
    public synchronized void collect(String uid, String key) {
        collects.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(key);
    }

    public synchronized void uncollect(String uid, String key) {
        Set<String> s = collects.get(uid);
        if (s != null) s.remove(key);
    }

    public synchronized boolean isCollected(String uid, String key) {
        Set<String> s = collects.get(uid);
        return s != null && s.contains(key);
    }

    /** The ids uid collected of one type, newest first. */
    public synchronized List<String> collected(String uid, String type) {
        List<String> out = new ArrayList<>();
        for (String k : collects.getOrDefault(uid, new LinkedHashSet<>())) {
            if (k.startsWith(type + ":")) out.add(0, k.substring(type.length() + 1));
        }
        return out;
    }

    /** Likes or unlikes key for uid now; true when it is liked after. */
    public synchronized boolean togglePraise(String uid, String key) {
        return togglePraise(uid, key, System.currentTimeMillis() / 1000);
    }

    /** Likes or unlikes key for uid, a like made at time (seconds); true when it is liked after. */
    public synchronized boolean togglePraise(String uid, String key, long time) {
        Set<String> s = praises.computeIfAbsent(key, k -> new HashSet<>());
        if (!s.remove(uid)) {
            s.add(uid);
            praiseTimes.put(uid + ">" + key, time);
            return true;
        }
        return false;
    }

    /** When uid liked key (seconds). */
    public synchronized long praiseTime(String uid, String key) {
        return praiseTimes.getOrDefault(uid + ">" + key, 0L);
    }

    public synchronized boolean praised(String uid, String key) {
        return uid != null && praises.getOrDefault(key, new HashSet<>()).contains(uid);
    }

    public synchronized int praiseCount(String key) {
        return praises.getOrDefault(key, new HashSet<>()).size();
    }

    /** An area tells how to show an item of a collectable type (user/favorite lists them). */
    public synchronized void items(String type, Function<String, Object> content) {
        items.put(type, content);
    }

    public synchronized Object item(String type, String id) {
        Function<String, Object> f = items.get(type);
        return f == null ? null : f.apply(id);
    }
}
