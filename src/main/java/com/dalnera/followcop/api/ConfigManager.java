/*
 * Keeps the app's Config in a lazily created singleton. Construction loads the config string
 * cached in AppPreferences, or a built-in default if that string fails to parse. fetchConfig then
 * replaces it with Firebase Remote Config's "app_config" string and caches it. Once that string
 * parses, onConfigLoaded is sent. A failed fetch, an empty string or a JSON error reloads the
 * cached copy and sends onError.
 */
package com.dalnera.followcop.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dalnera.followcop.model.Config;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

	private static ConfigManager instance;
	/**
	 * A HashSet, so adding the same listener twice registers it only once.
	 */
	private final Set<ConfigListener> listeners = new HashSet<>();

	private Config config;
	private FirebaseRemoteConfig remoteConfig;

	private ConfigManager() {
		loadConfig();
	}

	public static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public void addListener(ConfigListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ConfigListener listener) {
		listeners.remove(listener);
	}

	private void loadConfig() {
		initRemoteConfig();
		// Falls back to "{}" when nothing has been cached; only an exception during parsing
		// switches to defaultConfig.
		String configStr = AppPreferences.getInstance().getString("config", "{}");
		try {
			config = Config.fromJson(new JSONObject(configStr));
		} catch (Exception e) {
			config = defaultConfig();
			e.printStackTrace();
		}
	}

	private void initRemoteConfig() {
		remoteConfig = FirebaseRemoteConfig.getInstance();
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				.setDeveloperModeEnabled(false)
				.build();
		remoteConfig.setConfigSettings(configSettings);
	}

	public void fetchConfig() {
		remoteConfig.fetch()
				.addOnCompleteListener(task -> {
					if (!task.isSuccessful()) {
						handleFetchError();
						return;
					}
					// activateFetched makes the fetched values visible to getString; without it
					// the read below would see the previously active values.
					remoteConfig.activateFetched();
					String configStr = remoteConfig.getString("app_config");
					if (TextUtils.isEmpty(configStr)) {
						handleFetchError();
						return;
					}
					AppLogger.verbose("ConfigManager", "Config response: " + configStr);
					// Stored once it parses, so a string that fails to parse leaves the cached
					// config for the loadConfig in handleFetchError.
					try {
						JSONObject response = new JSONObject(configStr);
						AppPreferences.getInstance().putString("config", configStr);
						config = Config.fromJson(response);
						// Copies the visitor flag into its own preference, so code that reads that
						// key sees the latest fetched value.
						AppPreferences.getInstance().putBoolean("profile_visitor_enabled", config.isProfileVisitorEnabled());
						notifyConfigLoaded();
					} catch (JSONException e) {
						e.printStackTrace();
						handleFetchError();
					}
				});
	}

	private void handleFetchError() {
		// Reloads before notifying, so listeners that read getConfig in onError see the last
		// stored string or the default.
		loadConfig();
		notifyError(new RuntimeException("Error while fetching"));
	}

	private void notifyConfigLoaded() {
		// Iterates over an array copy, so a listener that adds or removes listeners inside its
		// callback does not break the loop over the HashSet.
		ConfigListener[] listenersArray = listeners.toArray(new ConfigListener[listeners.size()]);
		for (ConfigListener listener : listenersArray) {
			listener.onConfigLoaded();
		}
	}

	private void notifyError(Exception e) {
		ConfigListener[] listenersArray = listeners.toArray(new ConfigListener[listeners.size()]);
		for (ConfigListener listener : listenersArray) {
			listener.onError(e);
		}
	}

	@NonNull
	public Config getConfig() {
		return config;
	}

	/**
	 * Used only when the cached string throws during parsing, including on a first launch whose
	 * stored "{}" fails to parse.
	 */
	private Config defaultConfig() {
		Config defaultConfig = new Config();
		defaultConfig.setFullScreenAdsEnabled(false);
		defaultConfig.setMegaFollowersEnabled(true);
		defaultConfig.setStartappAdsEnabled(false);
		defaultConfig.setAdmobAdsEnabled(true);
		defaultConfig.setShuffleMediaSlot(false);
		defaultConfig.setShuffleFollowSlot(false);
		defaultConfig.setProfileVisitorEnabled(false);
		defaultConfig.setAlarmNotificationEnabled(true);
		defaultConfig.setSlotsV2Api(true);
		defaultConfig.setLanguageDisabled(false);
		defaultConfig.setForceUpdate(Config.ForceUpdate.fromJson(null));
		defaultConfig.setAds(new ArrayList<>());
		return defaultConfig;
	}

	public interface ConfigListener {

		void onError(Exception e);

		void onConfigLoaded();
	}
}
