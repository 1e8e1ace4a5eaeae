/*
 * Stand-in for Instagram's private JSON API (the host behind client.core.InstagramHttpClient,
 * https://i.instagram.com by default), which can't be had here. A small working replacement:
 * plain JDK HTTP server on 127.0.0.1, its users (with passwords), follow graph, posts, likes and
 * comments read from instagram-data.json (class path, else stubs/servers/instagram-data.json) and
 * kept in memory. It serves, with Instagram's JSON shapes:
 *   POST /api/v1/accounts/login/              form signed_body=SIGNATURE.{"username","password",...}
 *   GET  /api/v1/users/{pk}/info/
 *   GET  /api/v1/friendships/{pk}/followers/?max_id=   and .../following/?max_id=  (paged)
 *   POST /api/v1/friendships/create/{pk}/     and .../destroy/{pk}/
 *   GET  /api/v1/feed/user/{pk}/?max_id=                                            (paged)
 *   POST /api/v1/media/{id}/like/
 *   GET  /api/v1/media/{id}/likers/           and /api/v1/media/{id}/comments/?max_id=
 *   GET  /pics/{name}.png                     placeholder pictures (profile and post images)
 * Login checks the password (wrong password, two-factor and checkpoint users answer 400 as
 * Instagram does) and sets the sessionid, ds_user_id and csrftoken cookies; every other API call
 * needs a live sessionid (403 login_required otherwise). Follow, unfollow and like count against a
 * per-session action limit (429 once reached).
 * Start: InstagramServer.start(port) or `java stubserver.InstagramServer PORT`; point the app at it
 * with -Dfollowcop.instagram.url=<url()>.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InstagramServer {

    private static final String DATA_FILE = "instagram-data.json";
    private static final int USERS_PAGE_SIZE = 3;
    private static final int FEED_PAGE_SIZE = 18;
    private static final int COMMENTS_PAGE_SIZE = 20;
    private static final int DEFAULT_ACTION_LIMIT = 50;
    private static final int PICTURE_SIZE = 64;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();

    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    // follow edges {from, to}, oldest first
    private final List<long[]> follows = new ArrayList<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private int actionLimit = DEFAULT_ACTION_LIMIT;
    private long nextPostPk = 3000001;
    private long nextCommentPk = 4000001;

    // ---- data (field names are the data file's keys) ----

    private static class Account {
        long pk;
        String username;
        String password;
        String full_name;
        String biography;
        boolean is_private;
        boolean anonymous_picture;
        boolean two_factor;
        boolean checkpoint;
    }

    private static class Post {
        String id;
        long owner;
        long taken_at;
        String caption;
        // liker pks, in order of liking
        LinkedHashSet<Long> likes = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    private static class Comment {
        long pk;
        long user;
        String text;
        long created_at;
    }

    private static class DataFile {
        List<Account> users;
        List<long[]> follows;
        List<Post> posts;
    }

    private static class Session {
        final long userPk;
        int actions;

        Session(long userPk) {
            this.userPk = userPk;
        }
    }

    /** An answer other than 200: status plus Instagram's error JSON. */
    private static class ApiError extends Exception {
        final int status;
        final JsonObject body;

        ApiError(int status, String message) {
            this(status, fail(message));
        }

        ApiError(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    private static class Reply {
        final JsonObject body;
        final List<String> cookies = new ArrayList<>();

        Reply(JsonObject body) {
            this.body = body;
        }
    }

    // ---- lifecycle ----

    private InstagramServer(int port) throws IOException {
        loadData();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "instagram-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static InstagramServer start(int port) throws IOException {
        InstagramServer instagram = new InstagramServer(port);
        instagram.server.start();
        return instagram;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        InstagramServer instagram = start(port);
        System.out.println("Instagram API stand-in listening on " + instagram.url());
    }

    // ---- accessors for tests ----

    public boolean follows(long from, long to) {
        synchronized (lock) {
            return indexOfFollow(from, to) >= 0;
        }
    }

    /** Makes from follow (or stop following) to, as if done outside the app. */
    public void setFollowing(long from, long to, boolean following) {
        synchronized (lock) {
            int index = indexOfFollow(from, to);
            if (following && index < 0) {
                follows.add(new long[]{from, to});
            } else if (!following && index >= 0) {
                follows.remove(index);
            }
        }
    }

    public boolean hasLiked(String mediaId, long userPk) {
        synchronized (lock) {
            Post post = posts.get(mediaId);
            return post != null && post.likes.contains(userPk);
        }
    }

    /** Adds a new (newest) post of the owner and returns its media id. */
    public String addPost(long ownerPk, String caption) {
        synchronized (lock) {
            Post post = new Post();
            post.id = (nextPostPk++) + "_" + ownerPk;
            post.owner = ownerPk;
            post.taken_at = System.currentTimeMillis() / 1000;
            post.caption = caption;
            posts.put(post.id, post);
            return post.id;
        }
    }

    /** Follow, unfollow and like calls allowed per session before 429; default 50. */
    public void setActionLimit(int limit) {
        synchronized (lock) {
            actionLimit = limit;
        }
    }

    /** Ends every session, so calls answer 403 login_required until the next login. */
    public void expireSessions() {
        synchronized (lock) {
            sessions.clear();
        }
    }

    // ---- data loading ----

    private void loadData() throws IOException {
        InputStream in = InstagramServer.class.getResourceAsStream("/" + DATA_FILE);
        if (in == null) {
            in = new FileInputStream("stubs/servers/" + DATA_FILE);
        }
        DataFile data;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, DataFile.class);
        }
        for (Account account : data.users) {
            accounts.put(account.pk, account);
        }
        follows.addAll(data.follows);
        for (Post post : data.posts) {
            long created = post.taken_at;
            for (Comment comment : post.comments) {
                comment.pk = nextCommentPk++;
                comment.created_at = ++created;
            }
            posts.put(post.id, post);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/pics/") && path.endsWith(".png")) {
                sendBytes(exchange, 200, "image/png",
                        picture(path.substring("/pics/".length(), path.length() - ".png".length())));
                return;
            }
            Reply reply;
            try {
                synchronized (lock) {
                    reply = route(exchange, path);
                }
            } catch (ApiError e) {
                sendJson(exchange, e.status, e.body, Collections.emptyList());
                return;
            }
            sendJson(exchange, 200, reply.body, reply.cookies);
        } catch (RuntimeException e) {
            sendJson(exchange, 500, fail("Internal error: " + e), Collections.emptyList());
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange, String path) throws ApiError, IOException {
        if (!path.startsWith("/api/v1/")) {
            throw new ApiError(404, "Page not found");
        }
        List<String> p = new ArrayList<>();
        for (String segment : path.substring("/api/v1/".length()).split("/")) {
            if (!segment.isEmpty()) {
                p.add(segment);
            }
        }
        String method = exchange.getRequestMethod();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());

        if (matches(p, "accounts", "login")) {
            requireMethod(method, "POST");
            return login(readForm(exchange));
        }

        Session session = session(exchange);
        if (p.size() == 3 && p.get(0).equals("users") && p.get(2).equals("info")) {
            requireMethod(method, "GET");
            return userInfo(account(p.get(1)));
        }
        if (p.size() == 3 && p.get(0).equals("friendships")
                && (p.get(2).equals("followers") || p.get(2).equals("following"))) {
            requireMethod(method, "GET");
            Account target = account(p.get(1));
            requireVisible(session, target);
            return usersPage(p.get(2).equals("followers") ? followersOf(target.pk) : followingOf(target.pk),
                    query.get("max_id"));
        }
        if (p.size() == 3 && p.get(0).equals("friendships")
                && (p.get(1).equals("create") || p.get(1).equals("destroy"))) {
            requireMethod(method, "POST");
            Account target = account(p.get(2));
            countAction(session);
            // Following takes effect at once here, even when the target is private, and
            // outgoing_request is always false; on Instagram, following a private account only
            // sends a request, which stays pending until the owner accepts it.
            setFollowing(session.userPk, target.pk, p.get(1).equals("create"));
            return friendshipStatus(session, target);
        }
        if (p.size() == 3 && p.get(0).equals("feed") && p.get(1).equals("user")) {
            requireMethod(method, "GET");
            Account target = account(p.get(2));
            requireVisible(session, target);
            return feed(session, target, query.get("max_id"));
        }
        if (p.size() == 3 && p.get(0).equals("media")) {
            Post post = posts.get(p.get(1));
            if (post == null) {
                throw new ApiError(404, "Media not found or unavailable");
            }
            switch (p.get(2)) {
                case "like":
                    requireMethod(method, "POST");
                    countAction(session);
                    post.likes.add(session.userPk);
                    return new Reply(ok());
                case "likers":
                    requireMethod(method, "GET");
                    return likers(post);
                case "comments":
                    requireMethod(method, "GET");
                    return comments(post, query.get("max_id"));
                default:
                    break;
            }
        }
        throw new ApiError(404, "Page not found");
    }

    // ---- endpoints ----

    private Reply login(Map<String, String> form) throws ApiError {
        String signedBody = form.get("signed_body");
        if (signedBody == null || signedBody.indexOf('.') < 0) {
            throw new ApiError(400, "Invalid Parameters");
        }
        JsonObject data;
        try {
            data = JsonParser.parseString(signedBody.substring(signedBody.indexOf('.') + 1)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError(400, "Invalid Parameters");
        }
        String username = data.has("username") ? data.get("username").getAsString() : "";
        String password = data.has("password") ? data.get("password").getAsString() : "";

        Account account = null;
        for (Account candidate : accounts.values()) {
            if (candidate.username.equalsIgnoreCase(username.trim())) {
                account = candidate;
            }
        }
        if (account == null) {
            JsonObject body = fail("The username you entered doesn't appear to belong to an account. "
                    + "Please check your username and try again.");
            body.addProperty("invalid_credentials", true);
            body.addProperty("error_type", "invalid_user");
            throw new ApiError(400, body);
        }
        if (!account.password.equals(password)) {
            JsonObject body = fail("The password you entered is incorrect. Please try again.");
            body.addProperty("invalid_credentials", true);
            body.addProperty("error_title", "Incorrect password for " + account.username);
            body.addProperty("error_type", "bad_password");
            throw new ApiError(400, body);
        }
        if (account.two_factor) {
            JsonObject info = new JsonObject();
            info.addProperty("username", account.username);
            info.addProperty("two_factor_identifier", token(16));
            info.addProperty("obfuscated_phone_number", String.valueOf(account.pk % 100));
            JsonObject body = fail("");
            body.addProperty("two_factor_required", true);
            body.add("two_factor_info", info);
            body.addProperty("error_type", "two_factor_required");
            throw new ApiError(400, body);
        }
        if (account.checkpoint) {
            JsonObject body = fail("checkpoint_required");
            // This checkpoint_url points back at this stub, which answers 404 for it because only
            // /api/v1/ and /pics/ paths are served; on Instagram the URL opens a challenge the
            // user must pass before logging in.
            body.addProperty("checkpoint_url", url() + "/challenge/" + account.pk + "/" + token(5) + "/");
            body.addProperty("lock", true);
            body.addProperty("error_type", "checkpoint_challenge_required");
            throw new ApiError(400, body);
        }

        String sessionId = account.pk + "%3A" + token(16) + "%3A" + random.nextInt(30);
        sessions.put(sessionId, new Session(account.pk));
        JsonObject body = ok();
        body.add("logged_in_user", userJson(account));
        Reply reply = new Reply(body);
        reply.cookies.add("csrftoken=" + token(16) + "; Path=/; Max-Age=31449600");
        reply.cookies.add("ds_user_id=" + account.pk + "; Path=/; Max-Age=7776000");
        reply.cookies.add("sessionid=" + sessionId + "; Path=/; Max-Age=7776000; HttpOnly");
        return reply;
    }

    private Reply userInfo(Account account) {
        JsonObject user = userJson(account);
        int mediaCount = 0;
        for (Post post : posts.values()) {
            if (post.owner == account.pk) {
                mediaCount++;
            }
        }
        user.addProperty("media_count", mediaCount);
        user.addProperty("follower_count", followersOf(account.pk).size());
        user.addProperty("following_count", followingOf(account.pk).size());
        user.addProperty("biography", account.biography != null ? account.biography : "");
        user.addProperty("external_url", "");
        user.addProperty("is_business", false);
        user.addProperty("usertags_count", 0);
        JsonObject body = ok();
        body.add("user", user);
        return new Reply(body);
    }

    private Reply usersPage(List<Account> users, String maxId) throws ApiError {
        int from = offset(maxId, users.size());
        int to = Math.min(from + USERS_PAGE_SIZE, users.size());
        JsonArray page = new JsonArray();
        for (Account account : users.subList(from, to)) {
            page.add(userJson(account));
        }
        JsonObject body = ok();
        body.add("users", page);
        body.addProperty("big_list", to < users.size());
        body.addProperty("page_size", USERS_PAGE_SIZE);
        if (to < users.size()) {
            body.addProperty("next_max_id", String.valueOf(to));
        }
        return new Reply(body);
    }

    private Reply friendshipStatus(Session session, Account target) {
        JsonObject status = new JsonObject();
        status.addProperty("following", indexOfFollow(session.userPk, target.pk) >= 0);
        status.addProperty("followed_by", indexOfFollow(target.pk, session.userPk) >= 0);
        // blocking is always false here, because the stub keeps no block list, whereas Instagram
        // reports whether the session user has blocked the target.
        status.addProperty("blocking", false);
        status.addProperty("is_private", target.is_private);
        status.addProperty("incoming_request", false);
        status.addProperty("outgoing_request", false);
        JsonObject body = ok();
        body.add("friendship_status", status);
        return new Reply(body);
    }

    /** Newest post first; max_id is the id of the last post of the previous page. */
    private Reply feed(Session session, Account owner, String maxId) throws ApiError {
        List<Post> ownPosts = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.owner == owner.pk) {
                ownPosts.add(post);
            }
        }
        ownPosts.sort((a, b) -> Long.compare(b.taken_at, a.taken_at));
        int from = 0;
        if (maxId != null) {
            from = -1;
            for (int i = 0; i < ownPosts.size(); i++) {
                if (ownPosts.get(i).id.equals(maxId)) {
                    from = i + 1;
                }
            }
            if (from < 0) {
                throw new ApiError(400, "Invalid max_id");
            }
        }
        int to = Math.min(from + FEED_PAGE_SIZE, ownPosts.size());
        JsonArray items = new JsonArray();
        for (Post post : ownPosts.subList(from, to)) {
            items.add(itemJson(session, post));
        }
        JsonObject body = ok();
        body.add("items", items);
        body.addProperty("num_results", to - from);
        body.addProperty("more_available", to < ownPosts.size());
        if (to < ownPosts.size()) {
            body.addProperty("next_max_id", ownPosts.get(to - 1).id);
        }
        return new Reply(body);
    }

    private Reply likers(Post post) {
        List<Long> likers = new ArrayList<>(post.likes);
        Collections.reverse(likers);
        JsonArray users = new JsonArray();
        for (long pk : likers) {
            users.add(userJson(accounts.get(pk)));
        }
        JsonObject body = ok();
        body.add("users", users);
        body.addProperty("user_count", likers.size());
        return new Reply(body);
    }

    private Reply comments(Post post, String maxId) throws ApiError {
        int from = offset(maxId, post.comments.size());
        int to = Math.min(from + COMMENTS_PAGE_SIZE, post.comments.size());
        JsonArray comments = new JsonArray();
        for (Comment comment : post.comments.subList(from, to)) {
            JsonObject json = new JsonObject();
            json.addProperty("pk", comment.pk);
            json.addProperty("user_id", comment.user);
            json.addProperty("text", comment.text);
            json.addProperty("type", 0);
            json.addProperty("created_at", comment.created_at);
            json.addProperty("created_at_utc", comment.created_at);
            json.addProperty("content_type", "comment");
            json.addProperty("status", "Active");
            json.add("user", userJson(accounts.get(comment.user)));
            comments.add(json);
        }
        JsonObject body = ok();
        body.add("comments", comments);
        body.addProperty("comment_count", post.comments.size());
        body.addProperty("has_more_comments", to < post.comments.size());
        if (to < post.comments.size()) {
            body.addProperty("next_max_id", String.valueOf(to));
        }
        return new Reply(body);
    }

    // ---- JSON shapes ----

    private JsonObject userJson(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("pk", account.pk);
        user.addProperty("username", account.username);
        user.addProperty("full_name", account.full_name != null ? account.full_name : "");
        user.addProperty("is_private", account.is_private);
        user.addProperty("profile_pic_url",
                url() + "/pics/" + (account.anonymous_picture ? "anonymous" : account.username) + ".png");
        if (!account.anonymous_picture) {
            user.addProperty("profile_pic_id", account.pk + "_" + account.pk);
        }
        // is_verified is always false in this stub, whereas Instagram reports whether the account
        // has a verified badge.
        user.addProperty("is_verified", false);
        user.addProperty("has_anonymous_profile_picture", account.anonymous_picture);
        return user;
    }

    private JsonObject itemJson(Session session, Post post) {
        JsonObject candidate = new JsonObject();
        candidate.addProperty("width", PICTURE_SIZE);
        candidate.addProperty("height", PICTURE_SIZE);
        candidate.addProperty("url", url() + "/pics/media_" + post.id + ".png");
        JsonArray candidates = new JsonArray();
        candidates.add(candidate);
        JsonObject imageVersions = new JsonObject();
        imageVersions.add("candidates", candidates);

        JsonObject item = new JsonObject();
        item.addProperty("taken_at", post.taken_at);
        item.addProperty("pk", Long.parseLong(post.id.substring(0, post.id.indexOf('_'))));
        item.addProperty("id", post.id);
        item.addProperty("media_type", 1);
        item.addProperty("code", Long.toString(post.taken_at, 36));
        item.add("user", userJson(accounts.get(post.owner)));
        item.add("image_versions2", imageVersions);
        item.addProperty("original_width", PICTURE_SIZE);
        item.addProperty("original_height", PICTURE_SIZE);
        item.addProperty("like_count", post.likes.size());
        item.addProperty("has_liked", post.likes.contains(session.userPk));
        item.addProperty("comment_count", post.comments.size());
        if (post.caption != null) {
            JsonObject caption = new JsonObject();
            caption.addProperty("text", post.caption);
            caption.addProperty("user_id", post.owner);
            item.add("caption", caption);
        }
        return item;
    }

    private static JsonObject ok() {
        JsonObject body = new JsonObject();
        body.addProperty("status", "ok");
        return body;
    }

    private static JsonObject fail(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        body.addProperty("status", "fail");
        return body;
    }

    // ---- state helpers ----

    private Session session(HttpExchange exchange) throws ApiError {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String pair : header.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals("sessionid") && sessions.containsKey(nameValue[1])) {
                    return sessions.get(nameValue[1]);
                }
            }
        }
        JsonObject body = fail("login_required");
        body.addProperty("error_title", "You've Been Logged Out");
        body.addProperty("logout_reason", 2);
        throw new ApiError(403, body);
    }

    private Account account(String pk) throws ApiError {
        Account account = null;
        try {
            account = accounts.get(Long.parseLong(pk));
        } catch (NumberFormatException ignored) {
        }
        if (account == null) {
            throw new ApiError(404, "User not found");
        }
        return account;
    }

    /** A private account's lists and posts are seen only by itself and its followers. */
    private void requireVisible(Session session, Account target) throws ApiError {
        if (target.is_private && session.userPk != target.pk && indexOfFollow(session.userPk, target.pk) < 0) {
            throw new ApiError(400, "Not authorized to view user");
        }
    }

    private void countAction(Session session) throws ApiError {
        if (session.actions >= actionLimit) {
            JsonObject body = fail("Please wait a few minutes before you try again.");
            body.addProperty("spam", true);
            throw new ApiError(429, body);
        }
        session.actions++;
    }

    private int indexOfFollow(long from, long to) {
        for (int i = 0; i < follows.size(); i++) {
            if (follows.get(i)[0] == from && follows.get(i)[1] == to) {
                return i;
            }
        }
        return -1;
    }

    /** Newest follower first. */
    private List<Account> followersOf(long pk) {
        List<Account> users = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.get(i)[1] == pk) {
                users.add(accounts.get(follows.get(i)[0]));
            }
        }
        return users;
    }

    /** Newest followed account first. */
    private List<Account> followingOf(long pk) {
        List<Account> users = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            if (follows.get(i)[0] == pk) {
                users.add(accounts.get(follows.get(i)[1]));
            }
        }
        return users;
    }

    private int offset(String maxId, int size) throws ApiError {
        if (maxId == null) {
            return 0;
        }
        try {
            int offset = Integer.parseInt(maxId);
            if (offset >= 0 && offset <= size) {
                return offset;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(400, "Invalid max_id");
    }

    private String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(chars.charAt(random.nextInt(chars.length())));
        }
        return token.toString();
    }

    // ---- request/response plumbing ----

    private static boolean matches(List<String> segments, String... expected) {
        return segments.equals(Arrays.asList(expected));
    }

    private static void requireMethod(String method, String expected) throws ApiError {
        if (!expected.equals(method)) {
            throw new ApiError(405, "Method not allowed");
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return parseForm(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            String[] nameValue = pair.split("=", 2);
            values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    /** A square of one colour taken from the name; grey for the anonymous picture. */
    private static byte[] picture(String name) throws IOException {
        // Every picture, whether a profile picture or a post image, is a flat square of one
        // colour, PICTURE_SIZE pixels wide, rather than a real photo as on Instagram.
        int rgb = name.equals("anonymous") ? 0xC7C7C7 : (name.hashCode() & 0xFFFFFF) | 0x303030;
        BufferedImage image = new BufferedImage(PICTURE_SIZE, PICTURE_SIZE, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < PICTURE_SIZE; x++) {
            for (int y = 0; y < PICTURE_SIZE; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body, List<String> cookies)
            throws IOException {
        for (String cookie : cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        sendBytes(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String contentType, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
