// Stand-in for Firebase Remote Config (Firebase is not served at a version with this old API):
// fetch() reads a JSON object of key/values over HTTP from the URL in the Java system property
// "followcop.remoteconfig.url", on a background thread, and completes unsuccessfully when the
// property is not set or the request fails; activateFetched() makes the last fetched values
// current; getString(key) returns the current value, or "" for an unknown key as Firebase does.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String URL_PROPERTY = "followcop.remoteconfig.url";

    private static final String TAG = "FirebaseRemoteConfig";
    private static final int TIMEOUT_MILLIS = 30000;
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings configSettings;
    private Map<String, String> fetchedValues;
    private Map<String, String> activeValues = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are stored but nothing reads them, so developer mode changes nothing here,
     * while Firebase uses it to lift the limit on how often fetch may reach the server.
     */
    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.configSettings = settings;
    }

    /**
     * Each call downloads anew, unlike Firebase, whose fetch() with no argument reuses values
     * fetched within the last twelve hours.
     */
    public Task<Void> fetch() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        final String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            source.setException(new IOException("System property " + URL_PROPERTY + " is not set"));
            return source.getTask();
        }
        new Thread(() -> {
            try {
                Map<String, String> values = download(url);
                synchronized (FirebaseRemoteConfig.this) {
                    fetchedValues = values;
                }
                source.setResult(null);
            } catch (Exception e) {
                Log.w(TAG, "Fetch from " + url + " failed", e);
                source.setException(e);
            }
        }, "remote-config-fetch").start();
        return source.getTask();
    }

    public synchronized boolean activateFetched() {
        if (fetchedValues == null) {
            return false;
        }
        activeValues = fetchedValues;
        fetchedValues = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = activeValues.get(key);
        return value != null ? value : "";
    }

    private static Map<String, String> download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            JSONObject json = new JSONObject(readAll(connection.getInputStream()));
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A nested object or array is kept as its JSON text, like a Remote Config JSON value.
                values.put(key, String.valueOf(json.get(key)));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            in.close();
        }
    }
}
