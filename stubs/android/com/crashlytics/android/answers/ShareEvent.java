// Stand-in for Crashlytics Answers' ShareEvent (not served): a share, logged by the Answers
// stand-in.
package com.crashlytics.android.answers;

public class ShareEvent {

    @Override
    public String toString() {
        return "ShareEvent{}";
    }
}
