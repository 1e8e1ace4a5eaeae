/*
 * Lazily builds one shared Volley RequestQueue from App.context on first use. addRequest tags
 * every request it adds with "VOLLEY", which lets RequestQueue.cancelAll with that tag reach all
 * of them at once.
 */
package com.dalnera.followcop.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalnera.followcop.App;

public class VolleyManager {

	private static VolleyManager instance = null;
	private RequestQueue requestQueue;

	private VolleyManager() {
	}

	public synchronized static VolleyManager getInstance() {
		if (instance == null) {
			instance = new VolleyManager();
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(App.context);
		}

		return requestQueue;
	}

	public <T> void addRequest(Request<T> request) {
		request.setTag("VOLLEY");
		getRequestQueue().add(request);
	}
}
