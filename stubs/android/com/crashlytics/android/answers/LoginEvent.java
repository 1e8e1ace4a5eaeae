// Stand-in for Crashlytics Answers' LoginEvent (not served): a login, logged by the Answers
// stand-in.
package com.crashlytics.android.answers;

public class LoginEvent {

    @Override
    public String toString() {
        return "LoginEvent{}";
    }
}
