/*
 * Runs Instagram API requests for the saved accounts. Public methods build a path, pick an account
 * (the current one, or the user's own account when it is saved) and go through get or post to run.
 * run looks up that account's cookie store and executes the request on the one pooled client.
 * Answers come back as StringResponse, and Gson turns them into objects only when the status is
 * 2xx. Async methods queue their work on a single-thread executor and post results to the main
 * looper; the sync methods are marked for worker threads. Login fills a fresh cookie store, and
 * saveAccount then registers the new account with AccountsManager and UserListManager on the main
 * thread.
 */
package com.dalnera.followcop.client.core;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.dalnera.followcop.callbacks.ActionCallback;
import com.dalnera.followcop.callbacks.InstagramApi;
import com.dalnera.followcop.callbacks.LoginCallback;
import com.dalnera.followcop.callbacks.UserCallback;
import com.dalnera.followcop.client.pojo.LoginResponse;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.client.pojo.UserFeedResponse;
import com.dalnera.followcop.client.pojo.UsersResponse;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.media_engagement.response.CommentsResponse;
import com.dalnera.followcop.media_engagement.users.LikesResponse;
import com.dalnera.followcop.model.FullUser;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Client of Instagram's private JSON API. Every call runs as one of the saved accounts, with that
 * account's session cookies (one cookie store per account, filled from MyAccount's cookies on first
 * use). The base URL is read from the system property "followcop.instagram.url" on each call and
 * defaults to Instagram's API host. Async calls run on a background thread and deliver on the main
 * thread.
 */
public class InstagramHttpClient implements InstagramApi {

    /**
     * Tag for every AppLogger.error call in this class.
     */
    private static final String TAG = "INSTAGRAM_CLIENT";
    /**
     * url() reads this property on every request, so setting it at runtime redirects later calls
     * without rebuilding the client.
     */
    public static final String BASE_URL_PROPERTY = "followcop.instagram.url";
    private static final String DEFAULT_BASE_URL = "https://i.instagram.com";
    /**
     * Sent through the builder's setUserAgent on every request, together with the two default
     * headers.
     */
    private static final String USER_AGENT = "Instagram 27.0.0.7.97 Android (23/6.0.1; 480dpi; "
            + "1080x1920; samsung; SM-G920F; zeroflte; samsungexynos7420; en_US)";

    /**
     * Set by getInstance on first use and never replaced afterwards.
     */
    private static InstagramHttpClient instance = null;

    /**
     * One client and connection pool for all accounts; accounts are kept apart only by the cookie
     * store that execute puts into each request's context.
     */
    private final CloseableHttpClient httpClient;
    private final Gson gson;
    /**
     * Has one thread, so follow, like, login and user-load tasks run strictly one after another,
     * in the order they were submitted.
     */
    private final ExecutorService executor;
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread.
     */
    private final Handler mainHandler;
    /**
     * Keyed by account user id; guarded by itself.
     */
    private final Map<Long, CookieStore> cookieStores;

    /**
     * Shape of the users/{pk}/info/ answer.
     */
    private static class UserInfoResponse {
        /**
         * Only the "user" key is mapped, and Gson ignores the other keys of the answer.
         */
        FullUser user;
    }

    /**
     * Plain or TLS sockets (the platform's default SSLSocketFactory, host name checked).
     * httpclient's own SSLConnectionSocketFactory and ConnectTimeoutException can't be used: the
     * Android runtime carries older classes of those packages (org.apache.http.conn,
     * org.apache.http.conn.ssl), which win over httpclient's, so a timeout is thrown as a plain
     * IOException here.
     */
    private static class SocketFactory implements LayeredConnectionSocketFactory {

        /**
         * True for the "https" registration, where connectSocket wraps the connected plain socket
         * in TLS before returning it.
         */
        private final boolean tls;

        SocketFactory(boolean tls) {
            this.tls = tls;
        }

        @Override
        public Socket createSocket(HttpContext context) {
            // Returned unconnected; connectSocket binds and connects it.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            // The pool may pass in a socket that createSocket already made; otherwise one is made
            // here.
            Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            try {
                // connectTimeout comes from the RequestConfig (15000 ms). Socket.connect treats 0
                // as no limit.
                plain.connect(remoteAddress, connectTimeout);
                if (!tls) {
                    return plain;
                }
                // bounds the handshake; the request's socket timeout is set once connected
                if (connectTimeout > 0 && plain.getSoTimeout() == 0) {
                    plain.setSoTimeout(connectTimeout);
                }
                return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
            } catch (SocketTimeoutException e) {
                plain.close();
                throw new IOException("Connect to " + host + " timed out", e);
            }
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // autoClose is true, so closing the TLS socket also closes the plain socket it wraps.
            SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            // the handshake checks that the certificate names the host
            SSLParameters parameters = sslSocket.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(parameters);
            // The handshake runs now, so a certificate or host name mismatch fails inside
            // connectSocket as an IOException, not on the first write.
            sslSocket.startHandshake();
            return sslSocket;
        }
    }

    /**
     * Every caller and account shares the one instance this returns, and with it the one executor
     * and connection pool.
     */
    public static InstagramHttpClient getInstance() {
        if (instance == null) {
            synchronized (InstagramHttpClient.class) {
                if (instance == null) {
                    instance = new InstagramHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Every request gets a 15 s connect limit, a 30 s limit between reads, the two default headers
     * and the User-Agent. The pool allows up to 10 connections per route and 20 in all.
     */
    private InstagramHttpClient() {
        // The standard cookie spec lets Set-Cookie answers be stored in the cookie store of the
        // request's context, which carries an account's session from call to call.
        RequestConfig requestConfig = RequestConfig.custom()
                .setCookieSpec(CookieSpecs.STANDARD)
                .setConnectTimeout(15000)
                .setSocketTimeout(30000)
                .build();
        List<Header> headers = new ArrayList<>();
        headers.add(new BasicHeader("Accept-Language", "en-US"));
        headers.add(new BasicHeader("X-IG-Connection-Type", "WIFI"));
        // The class's own SocketFactory is registered for both schemes, so every pooled connection
        // is made through it.
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", new SocketFactory(false))
                        .register("https", new SocketFactory(true))
                        .build());
        // Requests go to a single host unless the property points them elsewhere, so in practice
        // the per-route limit of 10 concurrent connections is the one that applies.
        connectionManager.setDefaultMaxPerRoute(10);
        connectionManager.setMaxTotal(20);
        httpClient = HttpClients.custom()
                .setConnectionManager(connectionManager)
                .setDefaultRequestConfig(requestConfig)
                .setDefaultHeaders(headers)
                .setUserAgent(USER_AGENT)
                .build();
        gson = new Gson();
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        cookieStores = new HashMap<>();
    }

    @WorkerThread
    @Override
    public UsersResponse getFollowersByPage(Long userPk, String nextMaxId) {
        // For pk 42 and max id "abc" the path is "/api/v1/friendships/42/followers/?max_id=abc". A
        // null max id asks for the first page.
        return getUsersPage(userPk, "/api/v1/friendships/" + userPk + "/followers/" + maxIdQuery(nextMaxId));
    }

    @WorkerThread
    @Override
    public UsersResponse getFollowingByPage(Long userPk, String nextMaxId) {
        return getUsersPage(userPk, "/api/v1/friendships/" + userPk + "/following/" + maxIdQuery(nextMaxId));
    }

    /**
     * Null when the request failed to run; otherwise a response carrying the HTTP status, whose
     * users list is null unless the status is 2xx.
     */
    private UsersResponse getUsersPage(long userPk, String path) {
        // accountFor makes the listing of a saved account's own followers run with that account's
        // session.
        StringResponse response = get(accountFor(userPk), path);
        if (response == null) {
            return null;
        }
        // A non-2xx page becomes an empty UsersResponse that still carries its status, so
        // ClientUtil.isNull reports a failure and the caller can still read, e.g., 429. A 2xx body
        // that Gson can't parse also ends up here, with a 2xx code but no users.
        UsersResponse usersResponse = parseIfOk(response, UsersResponse.class);
        if (usersResponse == null) {
            usersResponse = new UsersResponse();
        }
        usersResponse.setResponseCode(response.getStatusCode());
        return usersResponse;
    }

    @Override
    public void followAsync(long pk, ActionCallback callback) {
        // followSync runs on the executor thread, and deliver hands its result to the main thread.
        executor.execute(() -> deliver(followSync(pk), callback));
    }

    @WorkerThread
    @Override
    public StringResponse followSync(long pk) {
        MyAccount account = currentAccount();
        // Actions always run as the current account, read when the task runs, unlike reads, which
        // go through accountFor.
        return post(account, "/api/v1/friendships/create/" + pk + "/", actionData(account, "user_id", String.valueOf(pk)));
    }

    @Override
    public void likeMedia(String mediaId, ActionCallback callback) {
        executor.execute(() -> {
            // The account is read on the executor thread when the task runs, so switching the
            // current account before then changes which account likes.
            MyAccount account = currentAccount();
            deliver(post(account, "/api/v1/media/" + mediaId + "/like/", actionData(account, "media_id", mediaId)), callback);
        });
    }

    @Nullable
    @Override
    public UserFeedResponse getUserFeed(long userId, String username, String maxId) {
        // Returns null when the request fails, the status is not 2xx or the body can't be parsed.
        return parseIfOk(get(accountFor(userId), "/api/v1/feed/user/" + userId + "/" + maxIdQuery(maxId)),
                UserFeedResponse.class);
    }

    @Nullable
    @Override
    public FullUser getFullUser(long pk) {
        // Also null when the answer parses but has no "user" key.
        UserInfoResponse info = parseIfOk(get(accountFor(pk), "/api/v1/users/" + pk + "/info/"), UserInfoResponse.class);
        return info != null ? info.user : null;
    }

    @WorkerThread
    @Override
    public StringResponse unfollowSync(long pk) {
        return unfollowSync(currentAccount(), pk);
    }

    @WorkerThread
    @Override
    public StringResponse unfollowSync(MyAccount account, long pk) {
        // The account is passed in, so a saved account that isn't the current one can unfollow
        // too.
        return post(account, "/api/v1/friendships/destroy/" + pk + "/", actionData(account, "user_id", String.valueOf(pk)));
    }

    /**
     * Loads the current account's user info.
     */
    @Override
    public void getFullUser(UserCallback callback) {
        executor.execute(() -> {
            // A current account must be set. Otherwise getUserId throws on the executor thread and
            // no callback is ever posted.
            final FullUser fullUser = getFullUser(currentAccount().getUserId());
            // The result reaches the callback on the main thread. A failed request and an answer
            // without a user both end in onEmpty.
            mainHandler.post(() -> {
                if (fullUser != null) {
                    callback.onUserLoaded(fullUser);
                } else {
                    callback.onEmpty();
                }
            });
        });
    }

    /**
     * On success the new account (user info, session cookies, device uuid) is saved, made the
     * current account and given a user list before the callback runs. On failure the callback gets
     * the server's answer (message, two_factor_required), or null when there was none.
     */
    @Override
    public void loginAsync(String userName, String password, LoginCallback loginCallback) {
        executor.execute(() -> {
            // One random UUID serves as guid, phone_id and the source of device_id. It is stored
            // with the account, so later action bodies send the same _uuid.
            String uuid = UUID.randomUUID().toString();
            // The store is new and belongs to no account yet; after a success, buildAccount files
            // it under the new user's pk.
            CookieStore cookieStore = new BasicCookieStore();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("username", userName);
            data.put("password", password);
            data.put("guid", uuid);
            data.put("phone_id", uuid);
            // The first 16 characters of the UUID with its dashes removed:
            // "0123abcd-4567-89ef-0123-456789abcdef" gives "android-0123abcd456789ef".
            data.put("device_id", "android-" + uuid.replace("-", "").substring(0, 16));
            data.put("login_attempt_count", "0");

            LoginResponse loginResponse = null;
            MyAccount account = null;
            try {
                // Cookies set by the login answer land in cookieStore through the request context.
                StringResponse response = execute(cookieStore, signedPost("/api/v1/accounts/login/", data));
                // The answer is parsed whatever its status, so a failed login's message or
                // two_factor_required reaches the callback. The result is null when the body isn't
                // JSON.
                loginResponse = parse(response, LoginResponse.class);
                // A login counts as a success only with a 2xx status and a logged_in_user.
                if (isOk(response) && loginResponse != null && loginResponse.getLoggedInUser() != null) {
                    // buildAccount makes a second request for the user's info, still on the
                    // executor thread.
                    account = buildAccount(loginResponse.getLoggedInUser(), uuid, cookieStore);
                }
            } catch (IOException e) {
                // After an IOException both results stay null, so the callback gets null.
                AppLogger.error(TAG, "Login request failed", e);
            }

            final LoginResponse result = loginResponse;
            final MyAccount newAccount = account;
            // saveAccount runs before the callback on the main thread, so the callback already
            // sees the new account as current.
            mainHandler.post(() -> {
                if (newAccount != null) {
                    saveAccount(newAccount);
                }
                loginCallback.onLoginResult(result);
            });
        });
    }

    @Nullable
    @WorkerThread
    @Override
    public CommentsResponse getMediaComments(String mediaId, String maxId) {
        // Comments and likers are always read as the current account, not through accountFor.
        return parseIfOk(get(currentAccount(), "/api/v1/media/" + mediaId + "/comments/" + maxIdQuery(maxId)),
                CommentsResponse.class);
    }

    @Nullable
    @WorkerThread
    @Override
    public LikesResponse getMediaLikes(String mediaId, String maxId) {
        return parseIfOk(get(currentAccount(), "/api/v1/media/" + mediaId + "/likers/" + maxIdQuery(maxId)),
                LikesResponse.class);
    }

    /**
     * Filing the store under pk first means later cookieStoreOf calls for this account reuse the
     * live login store instead of rebuilding one from saved cookies.
     */
    private MyAccount buildAccount(User user, String uuid, CookieStore cookieStore) {
        synchronized (cookieStores) {
            cookieStores.put(user.getPk(), cookieStore);
        }
        MyAccount.Builder builder = new MyAccount.Builder(user.getPk())
                .username(user.getUsername())
                .fullname(user.getFull_name())
                .profilePic(user.getProfile_pic_url())
                .uuid(uuid)
                .cookies(cookieStore.getCookies());
        try {
            // execute is called directly, not through run, so the IOException is caught here and
            // the account is still built from the login data alone, with counts and bio left
            // unset.
            UserInfoResponse info = parseIfOk(execute(cookieStore, new HttpGet(url("/api/v1/users/" + user.getPk() + "/info/"))),
                    UserInfoResponse.class);
            if (info != null && info.user != null) {
                builder.followerCount(info.user.follower_count)
                        .followingCount(info.user.following_count)
                        .mediaCount(info.user.media_count)
                        .bio(info.user.biography);
            }
        } catch (IOException e) {
            AppLogger.error(TAG, "User info after login failed", e);
        }
        return builder.build();
    }

    /**
     * Runs on the main thread. An account logged in again replaces its old entry.
     */
    private void saveAccount(MyAccount account) {
        AccountsManager accountsManager = AccountsManager.getInstance();
        if (accountsManager.getAccounts() == null) {
            // init runs when the accounts were never loaded, before the lookup below needs them.
            accountsManager.init();
        }
        MyAccount existing = accountsManager.findAccountById(account.getUserId());
        if (existing != null) {
            accountsManager.removeAccount(existing);
        }
        accountsManager.addAccount(account);
        // The account becomes current only after it is in the list.
        accountsManager.setCurrentAccount(account);
        UserListManager.getInstance().addAccount(account);
    }

    private void deliver(@Nullable StringResponse response, ActionCallback callback) {
        mainHandler.post(() -> {
            // A missing response or a non-2xx status goes to onStatus. Code 0 means there was no
            // HTTP answer at all (a network error or timeout), which a caller can tell apart from
            // a real status such as 429.
            if (response != null && isOk(response)) {
                callback.onResponse(response);
            } else {
                callback.onStatus(response != null ? response.getStatusCode() : 0);
            }
        });
    }

    private MyAccount currentAccount() {
        // Null when no account is set; the callers here dereference the result without checking.
        return AccountsManager.getInstance().getCurrentAccount();
    }

    /**
     * Data of a user is read as that user's own account when it is a saved one, else as the
     * current account.
     */
    private MyAccount accountFor(long userPk) {
        MyAccount current = currentAccount();
        // E.g. listing the followers of a second saved account uses that account's cookies even
        // while another account is current.
        MyAccount own = AccountsManager.getInstance().findAccountById(userPk);
        return own != null ? own : current;
    }

    private CookieStore cookieStoreOf(MyAccount account) {
        // The lock keeps two threads from each creating a store for one account. The store is made
        // once from the saved cookies and then reused, and responses update it in place, so later
        // requests send refreshed cookies.
        synchronized (cookieStores) {
            CookieStore cookieStore = cookieStores.get(account.getUserId());
            if (cookieStore == null) {
                cookieStore = new BasicCookieStore();
                if (account.getCookies() != null) {
                    for (Cookie cookie : account.getCookies()) {
                        cookieStore.addCookie(cookie);
                    }
                }
                cookieStores.put(account.getUserId(), cookieStore);
            }
            return cookieStore;
        }
    }

    /**
     * The fields Instagram expects in the signed body of an action, plus one key of the action.
     */
    private Map<String, Object> actionData(MyAccount account, String key, String value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_uuid", account.getUuid());
        data.put("_uid", String.valueOf(account.getUserId()));
        // Read from the account's live cookie store, so a token refreshed by an earlier answer is
        // used.
        data.put("_csrftoken", csrfToken(cookieStoreOf(account)));
        data.put(key, value);
        return data;
    }

    private String csrfToken(CookieStore cookieStore) {
        for (Cookie cookie : cookieStore.getCookies()) {
            if ("csrftoken".equals(cookie.getName())) {
                return cookie.getValue();
            }
        }
        // With no csrftoken cookie the literal "missing" is sent, and the request goes out anyway.
        return "missing";
    }

    @Nullable
    private StringResponse get(MyAccount account, String path) {
        // Both get and post return null when run catches an IOException.
        return run(account, new HttpGet(url(path)));
    }

    @Nullable
    private StringResponse post(MyAccount account, String path, Map<String, Object> data) {
        return run(account, signedPost(path, data));
    }

    /**
     * Null when the request could not be made or answered.
     */
    @Nullable
    private StringResponse run(MyAccount account, HttpRequestBase request) {
        try {
            // cookieStoreOf creates the account's store on its first request.
            return execute(cookieStoreOf(account), request);
        } catch (IOException e) {
            AppLogger.error(TAG, "Request failed: " + request.getURI(), e);
            return null;
        }
    }

    private StringResponse execute(CookieStore cookieStore, HttpRequestBase request) throws IOException {
        // Each request gets a fresh context whose cookie store takes precedence over any
        // client-wide one, so one account's cookies are never sent for another.
        HttpClientContext context = HttpClientContext.create();
        context.setCookieStore(cookieStore);
        // The body is read completely before try-with-resources closes the response, which frees
        // the connection for the pool.
        try (CloseableHttpResponse response = httpClient.execute(request, context)) {
            HttpEntity entity = response.getEntity();
            // A response without an entity yields an empty body, never null.
            String body = entity != null ? EntityUtils.toString(entity, Consts.UTF_8) : "";
            return new StringResponse(body, response.getStatusLine().getStatusCode());
        }
    }

    /**
     * A form POST with the JSON data as signed_body ("SIGNATURE." followed by the JSON).
     */
    private HttpPost signedPost(String path, Map<String, Object> data) {
        HttpPost post = new HttpPost(url(path));
        List<NameValuePair> params = new ArrayList<>();
        // LinkedHashMap keeps insertion order, so actionData's map becomes
        // signed_body=SIGNATURE.{"_uuid":"u","_uid":"42","_csrftoken":"t","user_id":"7"} with the
        // keys in that order.
        params.add(new BasicNameValuePair("signed_body", "SIGNATURE." + gson.toJson(data)));
        // Sent as a URL-encoded form in UTF-8, so the JSON's quotes and braces are
        // percent-encoded.
        post.setEntity(new UrlEncodedFormEntity(params, Consts.UTF_8));
        return post;
    }

    private String url(String path) {
        // No slash is inserted: every path starts with "/", so a base URL ending in "/" would give
        // "//".
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + path;
    }

    private String maxIdQuery(String maxId) {
        // A null max id gives no query, which asks for the first page.
        if (maxId == null) {
            return "";
        }
        try {
            // URLEncoder turns "a b=c" into "a+b%3Dc", so a cursor with special characters can't
            // break the query.
            return "?max_id=" + URLEncoder.encode(maxId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every runtime to support UTF-8, so this branch can't be reached.
            throw new IllegalStateException(e);
        }
    }

    private boolean isOk(StringResponse response) {
        // Only 200–299 count as success; every other status is a failure for parseIfOk and
        // deliver.
        return response.getStatusCode() >= 200 && response.getStatusCode() < 300;
    }

    @Nullable
    private <T> T parseIfOk(@Nullable StringResponse response, Class<T> type) {
        // Null for a null response and for any non-2xx status, so callers check only for null.
        return response != null && isOk(response) ? parse(response, type) : null;
    }

    @Nullable
    private <T> T parse(StringResponse response, Class<T> type) {
        try {
            // Gson returns null for an empty body, so a 2xx with no body also gives null.
            // JsonSyntaxException is a JsonParseException and is caught here as well.
            return gson.fromJson(response.getResponseString(), type);
        } catch (JsonParseException e) {
            AppLogger.error(TAG, "Unexpected answer, status " + response.getStatusCode(), e);
            return null;
        }
    }
}
