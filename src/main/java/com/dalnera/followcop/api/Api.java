/*
 * Static Volley calls to the shoutout backend. Each method gets a URL from ShoutoutUrls,
 * optionally builds a JSON payload and creates a JsonObjectRequest with a 30-second timeout. It
 * then adds the request to the VolleyManager queue and returns at once; results arrive later
 * through the ResponseCallback. A null response body is sent to onError, mostly through
 * notifyNullResponse. Bodies are either parsed with Gson into model types or passed on as raw
 * JSONObjects. When building a payload throws JSONException, the exception is caught and the
 * callback is never invoked.
 */
package com.dalnera.followcop.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.callbacks.ResponseCallback;
import com.dalnera.followcop.globalshoutout.ShoutoutUrls;
import com.dalnera.followcop.globalshoutout.Slot;
import com.dalnera.followcop.mediaslots.MediaSlot;
import com.dalnera.followcop.megafollowers.MGUser;
import com.dalnera.followcop.model.MyStats;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.visitor.Visitor;
import com.dalnera.followcop.visitor.VisitorSlots;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {

    /**
     * Expects a body of the form {"users":[...]}; a missing or non-array users key raises
     * JSONException, which is sent to onError.
     */
    public static void fetchFollowSlots(@NonNull final ResponseCallback<ArrayList<Slot>> callback) {
        String url = ShoutoutUrls.getSubscribedUsersUrl();
        AppLogger.debug("API_UTILS", "Follow slot url: " + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, response -> {
            if (response != null) {

                ArrayList<Slot> followSlots = null;
                try {
                    JSONArray jsonArray = response.getJSONArray("users");
                    // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson
                    // builds Slot objects rather than maps.
                    Type followListType = new TypeToken<ArrayList<Slot>>() {
                    }.getType();
                    followSlots = new Gson()
                            .fromJson(jsonArray.toString(), followListType);
                    callback.onSuccess(followSlots);
                } catch (JSONException e) {
                    callback.onError(new VolleyError(e));
                }

            } else {
                callback.onError(new VolleyError("Response == null"));
            }
        }, callback::onError);
        // Volley adds timeout times the backoff multiplier on each retry, so this gives a 30 s
        // first attempt and one retry of 60 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        VolleyManager.getInstance().addRequest(jsonObjectRequest);
    }

    /**
     * The payload is sent unchanged. Failures are also recorded in Crashlytics before the callback
     * sees them.
     */
    public static void bookSlot(@NonNull final JSONObject payload, @NonNull ResponseCallback<JSONObject> callback) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ShoutoutUrls.getBookSlotUrl(), payload, response -> {
            if (response != null) {
                AppLogger.info("API_UTILS", response.toString());

                callback.onSuccess(response);
            } else {
                callback.onError(new VolleyError("Response == null"));
            }
        }, error -> {
            Crashlytics.logException(error);
            callback.onError(error);
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        VolleyManager.getInstance().addRequest(jsonObjectRequest);
    }

    /**
     * Posts the user's id, username and profile picture, and parses the whole response body into
     * an MGUser. Errors are also counted as an analytics event after the callback runs.
     */
    public static void getOrCreateAccount(ResponseCallback<MGUser> callback, MGUser user) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("user_id", user.getUser_id());
            payload.put("username", user.getUsername());
            payload.put("profile_pic_url", user.getProfile_pic_url());
            AppLogger.debug("API_UTILS", "getOrCreateAccount() payload = " + payload.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ShoutoutUrls.getMegaAccountUrl(), payload, response -> {
                if (response == null) {
                    callback.onError(new VolleyError("Response == null"));
                } else {
                    AppLogger.debug("API_UTILS", "getOrCreateAccount() response = " + response.toString());
                    callback.onSuccess(new Gson().fromJson(response.toString(), MGUser.class));
                }
            }, error -> {
                callback.onError(error);
                Analytics.logEnumEvent(Analytics.Event.MG_ACCOUNT_API_ERROR);
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            VolleyManager.getInstance().addRequest(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is placed in the URL; the users array in the response is parsed into a list of
     * MGUser.
     */
    public static void fetchLiveFeed(ResponseCallback<List<MGUser>> callback, long id) {
        AppLogger.debug("API_UTILS", "getLiveFeed()");
        String url = ShoutoutUrls.getLiveFeedUrl(id);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, response -> {
            if (response == null) {
                notifyNullResponse(callback);
            } else {
                try {
                    AppLogger.debug("API_UTILS", "getLiveFeed() response = "
                            + response.toString());
                    JSONArray jsonArray = response.getJSONArray("users");
                    String json = jsonArray.toString();
                    Type type = new TypeToken<List<MGUser>>() {
                    }.getType();
                    List<MGUser> accountList = new Gson().fromJson(json, type);
                    callback.onSuccess(accountList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new VolleyError(e));
                }
            }
        }, callback::onError);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        VolleyManager.getInstance().addRequest(jsonObjectRequest);
    }

    /**
     * The payload sends from and to ids. Success hands the callback a new empty JSONObject rather
     * than the server's body.
     */
    public static void megaFollowUser(ResponseCallback<JSONObject> callback,
                                      long followersID, long followingID) {
        AppLogger.debug("API_UTILS", "megaFollowedUser()");
        try {
            JSONObject payload = new JSONObject();
            payload.put("from", followersID);
            payload.put("to", followingID);
            AppLogger.debug("API_UTILS", "Payload = " + payload.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    ShoutoutUrls.getMegaFollowedUrl(), payload, response -> {
                if (response == null) {
                    notifyNullResponse(callback);
                } else {
                    AppLogger.debug("API_UTILS", "Response = " + response.toString());
                    callback.onSuccess(new JSONObject());
                }
            }, error -> {
                AppLogger.error("API_UTILS", "Error = " + error);
                Analytics.logEnumEvent(Analytics.Event.Mg_FOLLOW_API_ERROR);
                callback.onError(error);
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            VolleyManager.getInstance().addRequest(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This uses the same payload as getOrCreateAccount plus followers_purchased. Success again
     * yields an empty object.
     */
    public static void megaPurchaseFollowers(ResponseCallback<JSONObject> callback, MGUser mgUser) {
        AppLogger.debug("API_UTILS", "megaPurchasedFollowers()");
        try {
            JSONObject payload = new JSONObject();
            payload.put("user_id", mgUser.getUser_id());
            payload.put("username", mgUser.getUsername());
            payload.put("profile_pic_url", mgUser.getProfile_pic_url());
            payload.put("followers_purchased", mgUser.getFollowers_purchased());
            AppLogger.debug("API_UTILS", "Payload = " + payload.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    ShoutoutUrls.getMegaPurchasedUrl(), payload, response -> {
                if (response == null) {
                    notifyNullResponse(callback);
                } else {
                    AppLogger.debug("API_UTILS", "Response = " + response.toString());
                    callback.onSuccess(new JSONObject());
                }
            }, error -> {
                AppLogger.error("API_UTILS", "Error = " + error.toString());
                callback.onError(error);
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            VolleyManager.getInstance().addRequest(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The purchase token travels in the request body, so only a copy of the payload is logged.
     */
    public static void updateCoins(ResponseCallback<JSONObject> callback, long userId,
                                   String token, int coins, String product) {
        try {
            AppLogger.debug("API_UTILS", String.format("updateCoins() coins = %s", coins));
            JSONObject payload = new JSONObject();
            payload.put("user_id", userId);
            payload.put("token", token);
            payload.put("coins", coins);
            payload.put("product_id", product);
            // The purchase token is kept out of the log
            JSONObject loggedPayload = new JSONObject(payload.toString());
            loggedPayload.remove("token");
            AppLogger.debug("API_UTILS", "Payload = " + loggedPayload.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    ShoutoutUrls.getUpdateCoinsUrl(), payload, response -> {
                if (response == null) {
                    notifyNullResponse(callback);
                } else {
                    AppLogger.debug("API_UTILS", "Response = " + response.toString());
                    // As with the other mega calls, success reports an empty object, not the
                    // response.
                    callback.onSuccess(new JSONObject());
                }
            }, error -> {
                AppLogger.error("API_UTILS", "Response = " + error.toString());
                callback.onError(error);
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            VolleyManager.getInstance().addRequest(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The user id is part of the URL, and the full response object is handed to the callback.
     */
    public static void fetchOrderStatus(long userId, ResponseCallback<JSONObject> callback) {
        String url = ShoutoutUrls.getOrderStatusUrl(userId);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                (JSONObject) null, response -> {
            if (response == null) {
                notifyNullResponse(callback);
            } else {
                callback.onSuccess(response);
            }

        }, callback::onError);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        VolleyManager.getInstance().addRequest(jsonObjectRequest);
    }

    /**
     * This endpoint's array is under the key "MediaList" rather than "users"; a missing key goes
     * to onError.
     */
    public static void fetchMediaSlots(ResponseCallback<List<MediaSlot>> callback) {
        String url = ShoutoutUrls.getSubscribedMediaUrl();
        AppLogger.debug("API_UTILS", "Media slot url: " + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, response -> {
            try {
                if (response == null) {
                    notifyNullResponse(callback);
                } else {
                    JSONArray jsonArray = response.getJSONArray("MediaList");
                    Type mediaListType = new TypeToken<ArrayList<MediaSlot>>() {
                    }.getType();
                    List<MediaSlot> mediaSlots = new Gson()
                            .fromJson(jsonArray.toString(), mediaListType);
                    callback.onSuccess(mediaSlots);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onError(new VolleyError(e));
            }
        }, callback::onError);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        VolleyManager.getInstance().addRequest(jsonObjectRequest);
    }

    /**
     * Posts the caller's payload as is and passes the response body through.
     */
    public static void bookMediaSlot(JSONObject payload, ResponseCallback<JSONObject> callback) {
        String url = ShoutoutUrls.getBookMediaSlotUrl();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, payload, response -> {
            if (response == null) {
                notifyNullResponse(callback);
            } else {
                callback.onSuccess(response);
            }
        }, callback::onError);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        VolleyManager.getInstance().addRequest(jsonObjectRequest);
    }

    /**
     * Same pass-through shape as bookMediaSlot, sent to the save-media-like URL.
     */
    public static void saveMediaLike(JSONObject payload, ResponseCallback<JSONObject> callback) {
        String url = ShoutoutUrls.getSaveMediaLikedByUserDetailsUrl();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, payload, response -> {
            if (response == null) {
                notifyNullResponse(callback);
            } else {
                callback.onSuccess(response);
            }
        }, callback::onError);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        VolleyManager.getInstance().addRequest(jsonObjectRequest);
    }

    /**
     * userId is part of the URL. A parse error goes to onError.
     */
    public static void fetchMediaIds(long userId, ResponseCallback<List<Long>> callback) {
        String url = ShoutoutUrls.getMediaLikedByUserUrl(userId);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, response -> {
            if (response == null) {
                notifyNullResponse(callback);
            } else {
                // Builds the list one element at a time. An empty array succeeds with an empty
                // list. Any element that is not a number causes a JSONException, and the return
                // keeps onSuccess from also firing.
                List<Long> mediaIds = new ArrayList<>();
                try {
                    JSONArray ids = response.getJSONArray("media_ids");
                    for (int i = 0; i < ids.length(); i++) {
                        mediaIds.add(ids.getLong(i));
                    }
                } catch (JSONException e) {
                    callback.onError(new VolleyError(e));
                    return;
                }
                callback.onSuccess(mediaIds);
            }
        }, callback::onError);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        VolleyManager.getInstance().addRequest(jsonObjectRequest);
    }

    /**
     * Posts user_id and slot_id to the follow-count URL and returns the raw response; a
     * JSONException while building the payload is ignored, with no callback.
     */
    public static void claimSlot(long userId, long slotId, ResponseCallback<JSONObject> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("user_id", userId);
            payload.put("slot_id", slotId);
            String url = ShoutoutUrls.getUpdateFollowCountUrl();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, payload, response -> {
                if (response == null) {
                    notifyNullResponse(callback);
                } else {
                    callback.onSuccess(response);
                }

            }, callback::onError);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            VolleyManager.getInstance().addRequest(jsonObjectRequest);
        } catch (JSONException e) {
        }
    }

    /**
     * The user id goes into the URL, and the whole body is parsed into MyStats.
     */
    public static void fetchStats(long userId, ResponseCallback<MyStats> callback) {
        String url = ShoutoutUrls.getUserMediaLikesStatsUrl(userId);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, response -> {
            if (response == null) {
                notifyNullResponse(callback);
            } else {
                callback.onSuccess(new Gson().fromJson(response.toString(),
                        MyStats.class));
            }
        }, callback::onError);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        VolleyManager.getInstance().addRequest(jsonObjectRequest);
    }

    /**
     * The callback may be null. Every path checks it, and notifyNullResponse also handles null.
     * The token is sent under the key device_id.
     */
    public static void sendFcmToken(String fcmToken, long userId, @Nullable ResponseCallback<JSONObject> callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("user_id", userId);
            payload.put("device_id", fcmToken);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ShoutoutUrls.getRegisterDeviceUrl(),
                    payload, response -> {
                if (response == null) {
                    notifyNullResponse(callback);
                } else {
                    AppLogger.debug("API_UTILS", "FCM token send to server.");
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }
            }, error -> {
                AppLogger.debug("API_UTILS", "Error while sending FCM token to server.");
                if (callback != null) {
                    callback.onError(error);
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            VolleyManager.getInstance().addRequest(request);
        } catch (JSONException e) {

        }
    }

    /**
     * Used only by the last two methods; the earlier ones call VolleyManager directly.
     */
    private static void enqueue(Request request) {
        VolleyManager.getInstance().addRequest(request);
    }

    /**
     * Takes a raw ResponseCallback so it fits any result type. With a null callback it only writes
     * the debug log.
     */
    private static void notifyNullResponse(ResponseCallback callback) {
        AppLogger.debug("API_UTILS", "Response = null");
        if (callback == null) return;
        callback.onError(new VolleyError("Response == null"));
    }

    /**
     * Volley's default retries and backoff are 1 and 1.0f, so applyRetryPolicy(request, 30000)
     * matches the inline DefaultRetryPolicy(30000, 1, 1.0f) used above.
     */
    private static void applyRetryPolicy(Request request, int timeout) {
        request.setRetryPolicy(new DefaultRetryPolicy(timeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Gson instances are thread-safe, so one shared instance is enough; only the profile visitor
     * methods use it, and the others create a new Gson on each call.
     */
    private static Gson gson = new Gson();

    /**
     * The user id goes into the URL, and the whole body is parsed into VisitorSlots.
     */
    public static void fetchProfileVisitors(long userId, ResponseCallback<VisitorSlots> callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                ShoutoutUrls.getProfileVisitorsUrl(userId), (JSONObject) null, response -> {
            if (response == null) {
                notifyNullResponse(callback);
            } else {
                AppLogger.debug("API_UTILS", "profile visitors fetched successfully");
                callback.onSuccess(gson.fromJson(response.toString(), VisitorSlots.class));
            }
        }, error -> {
            AppLogger.debug("API_UTILS", "error while fetching profile visitors");
            callback.onError(error);
        });
        applyRetryPolicy(request, 30000);
        enqueue(request);
    }

    public static void saveProfileVisitor(long userId, long slotId, Visitor visitor,
                                       ResponseCallback<JSONObject> callback) {
        try {
            // The visitor is serialized with Gson and then user_id and slot_id are added,
            // replacing any visitor fields with the same names.
            JSONObject payload = new JSONObject(gson.toJson(visitor));
            payload.put("user_id", userId);
            payload.put("slot_id", slotId);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    ShoutoutUrls.getSaveProfileVisitorUrl(),
                    payload, response -> {
                if (response == null) {
                    notifyNullResponse(callback);
                } else if (callback != null) {
                    callback.onSuccess(response);
                }
            }, error -> {
                if (callback != null) {
                    callback.onError(error);
                }
            });
            applyRetryPolicy(request, 30000);
            enqueue(request);
        } catch (JSONException e) {

        }
    }
}
