/*
 * Stand-in for the app's own backend (the host behind ShoutoutUrls.baseUrl, called by api.Api),
 * which can't be had here. A small working replacement: plain JDK HTTP server, data kept in
 * memory, starting empty. It serves every path ShoutoutUrls builds with the JSON shapes Api
 * parses: follow slots (SubscribedUsers, BookSlot, UpdateFollowCount), media slots
 * (SubscribedMedia, BookMediaSlot, SaveMediaLikedByUserDetails, GetMediaLikedByUser), stats
 * (UserMediaLikesStats), device registration (RegisterDevice), profile visitors
 * (ProfileVisitor/Save, ProfileVisitor/GetVisitors), the mega-followers calls (megaaccount,
 * livefeed, megafollowed, megapurchased, updateCoins, orderstatus) and PrivacyPolicy.
 * Unknown paths, wrong methods and malformed bodies or parameters answer 400, unknown slots 404.
 * Start: BackendServer.start(port) or `java stubserver.BackendServer PORT`; point the app at it
 * with -Dfollowcop.backend.url=<url()>.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new Gson();
    private final Object lock = new Object();

    /**
     * A test switch with no counterpart among the backend's HTTP paths: while it is set, handle
     * still counts each request, then answers it with 500, PrivacyPolicy included.
     */
    private volatile boolean failing;
    // Added to the wall clock, so a test can let booked slots run out.
    private long clockOffset;

    private long nextFollowSlotId = 1;
    private long nextMediaSlotId = 1;
    private final List<FollowSlot> followSlots = new ArrayList<>();
    private final List<MediaSlotRecord> mediaSlots = new ArrayList<>();
    private final Map<Long, String> deviceTokens = new HashMap<>();
    private final Map<Long, MegaAccount> megaAccounts = new LinkedHashMap<>();
    private final Map<String, Integer> requestCounts = new HashMap<>();

    private static class FollowSlot {
        long id;
        long userId;
        String fullName;
        String userName;
        String profilePicUrl;
        int days;
        String purchaseId;
        long bookedAt;
        int followCount;
        int viewCount;
        // visitor id -> last visitor JSON (visitor_* keys), in order of first visit
        final Map<Long, JsonObject> visitors = new LinkedHashMap<>();
    }

    private static class MediaSlotRecord {
        long id;
        long userId;
        String igMediaId;
        String mediaUrl;
        int totalLikes;
        String userName;
        String profilePicUrl;
        String purchaseId;
        int days;
        long bookedAt;
        // liker user id -> liker JSON (user_id, user_name, profile_pic_url)
        final Map<Long, JsonObject> likers = new LinkedHashMap<>();
    }

    private static class MegaAccount {
        long userId;
        String username;
        String profilePicUrl;
        int followersPurchased;
        int coins;
        // user ids that followed this account through megafollowed
        final Set<Long> followedBy = new LinkedHashSet<>();
    }

    private static class BadRequest extends Exception {
        final int status;

        BadRequest(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private BackendServer(int port) throws IOException {
        // Listens on the loopback address only, so it can be reached only from the same machine,
        // unlike the backend host the app normally calls over the network; port 0 lets the system
        // pick a free port, which url() then reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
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
        BackendServer backend = start(port);
        System.out.println("Backend stand-in listening on " + backend.url());
    }

    // ---- accessors for tests ----

    /** Every later request answers 500 while set. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** Moves the server's clock forward, so booked slots can expire. */
    public void advanceTime(long millis) {
        synchronized (lock) {
            clockOffset += millis;
        }
    }

    /** The token RegisterDevice stored for the user, or null. */
    public String registeredToken(long userId) {
        synchronized (lock) {
            return deviceTokens.get(userId);
        }
    }

    /** Follow slots booked so far (running or run out). */
    public int bookedSlotCount() {
        synchronized (lock) {
            return followSlots.size();
        }
    }

    /** Media slots booked so far (running or run out). */
    public int bookedMediaSlotCount() {
        synchronized (lock) {
            return mediaSlots.size();
        }
    }

    /** Follow count of a follow slot, -1 if there is no such slot. */
    public int followCount(long slotId) {
        synchronized (lock) {
            FollowSlot slot = findFollowSlot(slotId);
            return slot == null ? -1 : slot.followCount;
        }
    }

    /** View count of a follow slot, -1 if there is no such slot. */
    public int viewCount(long slotId) {
        synchronized (lock) {
            FollowSlot slot = findFollowSlot(slotId);
            return slot == null ? -1 : slot.viewCount;
        }
    }

    /** Likes of a media slot, -1 if there is no such slot. */
    public int mediaLikeCount(long mediaSlotId) {
        synchronized (lock) {
            MediaSlotRecord slot = findMediaSlot(mediaSlotId);
            return slot == null ? -1 : slot.likers.size();
        }
    }

    /** Coin balance of a mega account, 0 if there is none. */
    public int coins(long userId) {
        synchronized (lock) {
            MegaAccount account = megaAccounts.get(userId);
            return account == null ? 0 : account.coins;
        }
    }

    /** Requests received for a path such as "/BookSlot" (failed ones included). */
    public int requestCount(String path) {
        synchronized (lock) {
            Integer count = requestCounts.get(path);
            return count == null ? 0 : count;
        }
    }

    // ---- dispatch ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            synchronized (lock) {
                requestCounts.merge(path, 1, Integer::sum);
            }
            if (failing) {
                sendJson(exchange, 500, error("backend failing"));
                return;
            }
            if ("/PrivacyPolicy".equals(path) && "GET".equals(method)) {
                sendHtml(exchange);
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonObject result;
            synchronized (lock) {
                result = route(path, method, query, exchange);
            }
            sendJson(exchange, 200, result);
        } catch (BadRequest e) {
            sendJson(exchange, e.status, error(e.getMessage()));
        } catch (RuntimeException e) {
            sendJson(exchange, 500, error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private JsonObject route(String path, String method, Map<String, String> query,
                             HttpExchange exchange) throws BadRequest, IOException {
        if ("GET".equals(method)) {
            switch (path) {
                case "/SubscribedUsers":
                    return subscribedUsers();
                case "/SubscribedMedia":
                    return subscribedMedia();
                case "/GetMediaLikedByUser":
                    return mediaLikedByUser(queryLong(query, "user_id"));
                case "/UserMediaLikesStats":
                    return stats(queryLong(query, "user_id"));
                case "/ProfileVisitor/GetVisitors":
                    return visitors(queryLong(query, "user_id"));
                case "/livefeed":
                    return liveFeed(queryLong(query, "user_id"));
                case "/orderstatus":
                    return orderStatus(queryLong(query, "user_id"));
                default:
                    throw new BadRequest(400, "unknown path: GET " + path);
            }
        }
        if ("POST".equals(method)) {
            switch (path) {
                case "/BookSlot":
                    return bookSlot(body(exchange));
                case "/UpdateFollowCount":
                    return updateFollowCount(body(exchange));
                case "/BookMediaSlot":
                    return bookMediaSlot(body(exchange));
                case "/SaveMediaLikedByUserDetails":
                    return saveMediaLike(body(exchange));
                case "/RegisterDevice":
                    return registerDevice(body(exchange));
                case "/ProfileVisitor/Save":
                    return saveVisitor(body(exchange));
                case "/megaaccount":
                    return megaAccount(body(exchange));
                case "/megafollowed":
                    return megaFollowed(body(exchange));
                case "/megapurchased":
                    return megaPurchased(body(exchange));
                case "/updateCoins":
                    return updateCoins(body(exchange));
                default:
                    throw new BadRequest(400, "unknown path: POST " + path);
            }
        }
        throw new BadRequest(400, "unsupported method: " + method + " " + path);
    }

    // ---- follow slots ----

    private JsonObject subscribedUsers() {
        JsonArray users = new JsonArray();
        for (FollowSlot slot : followSlots) {
            if (isRunning(slot.bookedAt, slot.days)) {
                users.add(followSlotJson(slot));
            }
        }
        JsonObject root = new JsonObject();
        root.add("users", users);
        return root;
    }

    private JsonObject bookSlot(JsonObject body) throws BadRequest {
        long userId = reqLong(body, "user_id");
        int days = reqInt(body, "purchase_time");
        if (days < 1) {
            throw new BadRequest(400, "purchase_time must be at least 1");
        }
        String purchaseId = optString(body, "purchase_id");
        // A retried POST with the same purchase books nothing new.
        if (purchaseId != null && !purchaseId.isEmpty()) {
            for (FollowSlot slot : followSlots) {
                if (purchaseId.equals(slot.purchaseId) && slot.userId == userId) {
                    return followSlotJson(slot);
                }
            }
        }
        FollowSlot slot = new FollowSlot();
        slot.id = nextFollowSlotId++;
        slot.userId = userId;
        slot.fullName = optString(body, "full_name");
        slot.userName = optString(body, "user_name");
        slot.profilePicUrl = optString(body, "profile_pic_url");
        slot.days = days;
        slot.purchaseId = purchaseId == null ? "" : purchaseId;
        slot.bookedAt = now();
        followSlots.add(slot);
        return followSlotJson(slot);
    }

    private JsonObject updateFollowCount(JsonObject body) throws BadRequest {
        long userId = reqLong(body, "user_id");
        long slotId = reqLong(body, "slot_id");
        FollowSlot slot = findFollowSlot(slotId);
        if (slot == null || slot.userId != userId) {
            throw new BadRequest(404, "no slot " + slotId + " of user " + userId);
        }
        slot.followCount++;
        return followSlotJson(slot);
    }

    private JsonObject followSlotJson(FollowSlot slot) {
        JsonObject o = new JsonObject();
        o.addProperty("id", slot.id);
        o.addProperty("user_id", slot.userId);
        o.addProperty("full_name", slot.fullName);
        o.addProperty("user_name", slot.userName);
        o.addProperty("profile_pic_url", slot.profilePicUrl);
        o.addProperty("follow_count", slot.followCount);
        o.addProperty("view_count", slot.viewCount);
        o.addProperty("purchase_id", slot.purchaseId);
        o.addProperty("purchase_time", slot.days);
        o.addProperty("slot_time", slot.days);
        o.addProperty("booking_time", iso(slot.bookedAt));
        return o;
    }

    // ---- media slots ----

    private JsonObject subscribedMedia() {
        JsonArray list = new JsonArray();
        for (MediaSlotRecord slot : mediaSlots) {
            if (isRunning(slot.bookedAt, slot.days)) {
                list.add(mediaSlotJson(slot));
            }
        }
        JsonObject root = new JsonObject();
        root.add("MediaList", list);
        return root;
    }

    private JsonObject bookMediaSlot(JsonObject body) throws BadRequest {
        long userId = reqLong(body, "user_id");
        int days = reqInt(body, "slot_time");
        if (days < 1) {
            throw new BadRequest(400, "slot_time must be at least 1");
        }
        String igMediaId = optString(body, "ig_media_id");
        if (igMediaId == null || igMediaId.isEmpty()) {
            throw new BadRequest(400, "missing ig_media_id");
        }
        String purchaseId = optString(body, "purchase_id");
        if (purchaseId != null && !purchaseId.isEmpty()) {
            for (MediaSlotRecord slot : mediaSlots) {
                if (purchaseId.equals(slot.purchaseId) && slot.userId == userId) {
                    return mediaSlotJson(slot);
                }
            }
        }
        MediaSlotRecord slot = new MediaSlotRecord();
        slot.id = nextMediaSlotId++;
        slot.userId = userId;
        slot.igMediaId = igMediaId;
        slot.mediaUrl = optString(body, "media_url");
        slot.totalLikes = optInt(body, "total_likes");
        slot.userName = optString(body, "user_name");
        slot.profilePicUrl = optString(body, "profile_pic_url");
        slot.purchaseId = purchaseId == null ? "" : purchaseId;
        slot.days = days;
        slot.bookedAt = now();
        mediaSlots.add(slot);
        return mediaSlotJson(slot);
    }

    private JsonObject saveMediaLike(JsonObject body) throws BadRequest {
        long userId = reqLong(body, "user_id");
        long mediaId = reqLong(body, "media_id");
        MediaSlotRecord slot = findMediaSlot(mediaId);
        if (slot == null) {
            throw new BadRequest(404, "no media slot " + mediaId);
        }
        JsonObject liker = new JsonObject();
        liker.addProperty("user_id", userId);
        liker.addProperty("user_name", optString(body, "user_name"));
        liker.addProperty("profile_pic_url", optString(body, "profile_pic_url"));
        // One like per user and slot; a repeated like only refreshes the liker's details.
        slot.likers.put(userId, liker);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        o.addProperty("media_id", mediaId);
        o.addProperty("likes_via_follow_cop", slot.likers.size());
        return o;
    }

    private JsonObject mediaLikedByUser(long userId) {
        JsonArray ids = new JsonArray();
        for (MediaSlotRecord slot : mediaSlots) {
            if (slot.likers.containsKey(userId)) {
                ids.add(new JsonPrimitive(slot.id));
            }
        }
        JsonObject root = new JsonObject();
        root.addProperty("user_id", userId);
        root.add("media_ids", ids);
        return root;
    }

    private JsonObject mediaSlotJson(MediaSlotRecord slot) {
        JsonObject o = new JsonObject();
        o.addProperty("id", slot.id);
        o.addProperty("user_id", slot.userId);
        o.addProperty("ig_media_id", slot.igMediaId);
        o.addProperty("media_url", slot.mediaUrl);
        o.addProperty("total_likes", slot.totalLikes);
        o.addProperty("user_name", slot.userName);
        o.addProperty("profile_pic_url", slot.profilePicUrl);
        o.addProperty("purchase_id", slot.purchaseId);
        o.addProperty("slot_time", slot.days);
        o.addProperty("likes_via_follow_cop", slot.likers.size());
        o.addProperty("booking_time", iso(slot.bookedAt));
        return o;
    }

    // ---- stats ----

    private JsonObject stats(long userId) {
        int totalLikes = 0;
        int lastSlotLikes = 0;
        long lastBookedAt = Long.MIN_VALUE;
        JsonArray currentMedia = new JsonArray();
        for (MediaSlotRecord slot : mediaSlots) {
            if (slot.userId != userId) {
                continue;
            }
            totalLikes += slot.likers.size();
            if (slot.bookedAt >= lastBookedAt) {
                lastBookedAt = slot.bookedAt;
                lastSlotLikes = slot.likers.size();
            }
            if (isRunning(slot.bookedAt, slot.days)) {
                currentMedia.add(mediaSlotJson(slot));
            }
        }
        int views = 0;
        int follows = 0;
        JsonArray currentFollow = new JsonArray();
        for (FollowSlot slot : followSlots) {
            if (slot.userId != userId) {
                continue;
            }
            views += slot.viewCount;
            follows += slot.followCount;
            if (isRunning(slot.bookedAt, slot.days)) {
                currentFollow.add(followSlotJson(slot));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        o.addProperty("follow_cop_total_likes", totalLikes);
        o.addProperty("last_slot_likes", lastSlotLikes);
        o.addProperty("total_view_count", views);
        o.addProperty("total_followers_count", follows);
        o.add("CurrentMediaSlots", currentMedia);
        o.add("CurrentFollowSlots", currentFollow);
        return o;
    }

    // ---- device registration ----

    private JsonObject registerDevice(JsonObject body) throws BadRequest {
        long userId = reqLong(body, "user_id");
        String token = optString(body, "device_id");
        if (token == null || token.isEmpty()) {
            throw new BadRequest(400, "missing device_id");
        }
        deviceTokens.put(userId, token);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        o.addProperty("device_id", token);
        return o;
    }

    // ---- profile visitors ----

    private JsonObject saveVisitor(JsonObject body) throws BadRequest {
        long userId = reqLong(body, "user_id");
        long slotId = reqLong(body, "slot_id");
        long visitorId = reqLong(body, "visitor_id");
        FollowSlot slot = findFollowSlot(slotId);
        if (slot == null || slot.userId != userId) {
            throw new BadRequest(404, "no slot " + slotId + " of user " + userId);
        }
        JsonObject visitor = new JsonObject();
        visitor.addProperty("visitor_id", visitorId);
        visitor.addProperty("visitor_full_name", optString(body, "visitor_full_name"));
        visitor.addProperty("visitor_user_name", optString(body, "visitor_user_name"));
        visitor.addProperty("visitor_profile_pic_url", optString(body, "visitor_profile_pic_url"));
        slot.visitors.put(visitorId, visitor);
        slot.viewCount++;
        return followSlotJson(slot);
    }

    /**
     * CurrentSlot: visitors of the user's running follow slots; LastSlot: visitors of the latest
     * follow slot that has run out.
     */
    private JsonObject visitors(long userId) {
        JsonArray current = new JsonArray();
        FollowSlot last = null;
        for (FollowSlot slot : followSlots) {
            if (slot.userId != userId) {
                continue;
            }
            if (isRunning(slot.bookedAt, slot.days)) {
                for (JsonObject visitor : slot.visitors.values()) {
                    current.add(visitor);
                }
            } else if (last == null || slot.bookedAt >= last.bookedAt) {
                last = slot;
            }
        }
        JsonArray lastVisitors = new JsonArray();
        if (last != null) {
            for (JsonObject visitor : last.visitors.values()) {
                lastVisitors.add(visitor);
            }
        }
        JsonObject o = new JsonObject();
        o.add("CurrentSlot", current);
        o.add("LastSlot", lastVisitors);
        return o;
    }

    // ---- mega followers ----

    private MegaAccount megaAccountFor(long userId, JsonObject body) {
        MegaAccount account = megaAccounts.get(userId);
        if (account == null) {
            account = new MegaAccount();
            account.userId = userId;
            megaAccounts.put(userId, account);
        }
        if (body != null) {
            String username = optString(body, "username");
            String pic = optString(body, "profile_pic_url");
            if (username != null) {
                account.username = username;
            }
            if (pic != null) {
                account.profilePicUrl = pic;
            }
        }
        return account;
    }

    private JsonObject megaAccount(JsonObject body) throws BadRequest {
        long userId = reqLong(body, "user_id");
        return mgUserJson(megaAccountFor(userId, body));
    }

    /** Accounts still owed followers, without the user and those the user already followed. */
    private JsonObject liveFeed(long userId) {
        JsonArray users = new JsonArray();
        for (MegaAccount account : megaAccounts.values()) {
            if (account.userId != userId
                    && account.followedBy.size() < account.followersPurchased
                    && !account.followedBy.contains(userId)) {
                users.add(mgUserJson(account));
            }
        }
        JsonObject root = new JsonObject();
        root.add("users", users);
        return root;
    }

    private JsonObject megaFollowed(JsonObject body) throws BadRequest {
        long from = reqLong(body, "from");
        long to = reqLong(body, "to");
        MegaAccount account = megaAccounts.get(to);
        if (account == null) {
            throw new BadRequest(404, "no mega account " + to);
        }
        account.followedBy.add(from);
        JsonObject o = new JsonObject();
        o.addProperty("from", from);
        o.addProperty("to", to);
        o.addProperty("followers_received", account.followedBy.size());
        return o;
    }

    private JsonObject megaPurchased(JsonObject body) throws BadRequest {
        long userId = reqLong(body, "user_id");
        int purchased = reqInt(body, "followers_purchased");
        if (purchased < 0) {
            throw new BadRequest(400, "followers_purchased must not be negative");
        }
        MegaAccount account = megaAccountFor(userId, body);
        account.followersPurchased += purchased;
        return mgUserJson(account);
    }

    private JsonObject updateCoins(JsonObject body) throws BadRequest {
        long userId = reqLong(body, "user_id");
        int coins = reqInt(body, "coins");
        MegaAccount account = megaAccountFor(userId, null);
        account.coins += coins;
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        o.addProperty("product_id", optString(body, "product_id"));
        o.addProperty("coins", account.coins);
        return o;
    }

    private JsonObject orderStatus(long userId) {
        MegaAccount account = megaAccounts.get(userId);
        int purchased = account == null ? 0 : account.followersPurchased;
        int received = account == null ? 0 : Math.min(account.followedBy.size(), purchased);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        o.addProperty("followers_purchased", purchased);
        o.addProperty("followers_received", received);
        o.addProperty("followers_remaining", purchased - received);
        o.addProperty("coins", account == null ? 0 : account.coins);
        o.addProperty("status", purchased == 0 ? "none" : received < purchased ? "in_progress" : "completed");
        return o;
    }

    private JsonObject mgUserJson(MegaAccount account) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", account.userId);
        o.addProperty("username", account.username);
        o.addProperty("profile_pic_url", account.profilePicUrl);
        o.addProperty("followers_purchased", account.followersPurchased);
        o.addProperty("followers_received", account.followedBy.size());
        o.addProperty("coins", account.coins);
        return o;
    }

    // ---- helpers ----

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private boolean isRunning(long bookedAt, int days) {
        return now() < bookedAt + days * DAY_MILLIS;
    }

    private static String iso(long millis) {
        return Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private FollowSlot findFollowSlot(long id) {
        for (FollowSlot slot : followSlots) {
            if (slot.id == id) {
                return slot;
            }
        }
        return null;
    }

    private MediaSlotRecord findMediaSlot(long id) {
        for (MediaSlotRecord slot : mediaSlots) {
            if (slot.id == id) {
                return slot;
            }
        }
        return null;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException, BadRequest {
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        try {
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) {
                throw new BadRequest(400, "body is not a JSON object");
            }
            return element.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BadRequest(400, "malformed body: " + e.getMessage());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static long queryLong(Map<String, String> query, String key) throws BadRequest {
        String value = query.get(key);
        if (value == null) {
            throw new BadRequest(400, "missing parameter " + key);
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new BadRequest(400, "parameter " + key + " is not a number: " + value);
        }
    }

    private static long reqLong(JsonObject body, String key) throws BadRequest {
        JsonElement e = body.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            throw new BadRequest(400, "missing " + key);
        }
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            throw new BadRequest(400, key + " is not a number");
        }
    }

    private static int reqInt(JsonObject body, String key) throws BadRequest {
        long value = reqLong(body, key);
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new BadRequest(400, key + " out of range");
        }
        return (int) value;
    }

    private static int optInt(JsonObject body, String key) throws BadRequest {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        return reqInt(body, key);
    }

    private static String optString(JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8",
                gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void sendHtml(HttpExchange exchange) throws IOException {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<title>Privacy Policy</title></head><body>\n"
                + "<h1>Privacy Policy</h1>\n"
                + "<p>The backend keeps what the app sends it: Instagram user ids, user names,"
                + " full names and profile picture URLs that come with bookings, likes, follows and"
                + " profile visits, the purchase ids of booked slots and the device token for"
                + " notifications.</p>\n"
                + "</body></html>\n";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
