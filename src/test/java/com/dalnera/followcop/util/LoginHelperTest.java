/*
 * Checks that LoginHelper.login reports the generic_error_text string through onLoginError when
 * nothing listens at the Instagram URL.
 */
package com.dalnera.followcop.util;

import static org.junit.Assert.assertEquals;

import com.dalnera.followcop.App;
import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class LoginHelperTest extends AppTestCase {

    @Test
    public void noAnswerFromInstagramShowsTheGenericError() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free port; closing the socket at once leaves nothing
        // listening there, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("followcop.instagram.url", "http://127.0.0.1:" + closedPort);
        AtomicReference<String> answer = new AtomicReference<>();
        LoginHelper.login(App.context, "alice.main", "alice-pass-1", new LoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                answer.set("logged in");
            }

            @Override
            public void onLoginError(String errorMessage) {
                answer.set(errorMessage);
            }
        });
        // login answers asynchronously; a success would store "logged in" and fail the check
        // below.
        waitFor(() -> answer.get() != null);
        assertEquals(App.context.getString(R.string.generic_error_text), answer.get());
    }
}
