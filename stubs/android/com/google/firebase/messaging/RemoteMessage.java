// Stand-in for Firebase Cloud Messaging's RemoteMessage (Firebase is not served at a version with
// this API): a push message's sender and data map. The public constructor lets a test or run hand a
// message to a FirebaseMessagingService as the push server would.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
