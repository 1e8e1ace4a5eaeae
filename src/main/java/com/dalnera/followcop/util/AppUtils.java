package com.dalnera.followcop.util;

import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Session cookies to and from the JSON text stored with a MyAccount.
 */
public class AppUtils {

    /**
     * A JSON array with one object per cookie: name, value, domain, path and, when the cookie has
     * one, expiry (epoch milliseconds). A null list gives an empty array.
     */
    public static String serializeCookies(List<Cookie> cookies) {
        JSONArray jsonArray = new JSONArray();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", cookie.getName());
                    jsonObject.put("value", cookie.getValue());
                    jsonObject.put("domain", cookie.getDomain());
                    jsonObject.put("path", cookie.getPath());
                    if (cookie.getExpiryDate() != null) {
                        jsonObject.put("expiry", cookie.getExpiryDate().getTime());
                    }
                    jsonArray.put(jsonObject);
                } catch (JSONException ignored) {
                }
            }
        }
        return jsonArray.toString();
    }

    /**
     * Reads the text serializeCookies writes. Anything that is not a JSON array, such as the
     * default "{}", gives an empty list. The cookies are BasicClientCookie, which is Serializable,
     * so they can be written to a Parcel.
     */
    public static List<Cookie> deserializeCookies(String json) {
        List<Cookie> cookies = new ArrayList<>();
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) value;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BasicClientCookie cookie = new BasicClientCookie(jsonObject.getString("name"),
                            jsonObject.optString("value", null));
                    String domain = jsonObject.optString("domain", null);
                    cookie.setDomain(domain);
                    // Keeps the cookie matching the domain it was stored for, as the cookie
                    // store of the Instagram client expects.
                    cookie.setAttribute(ClientCookie.DOMAIN_ATTR, domain);
                    cookie.setPath(jsonObject.optString("path", null));
                    if (jsonObject.has("expiry")) {
                        cookie.setExpiryDate(new Date(jsonObject.getLong("expiry")));
                    }
                    cookies.add(cookie);
                }
            }
        } catch (JSONException ignored) {
        }
        return cookies;
    }
}
