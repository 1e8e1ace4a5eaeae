/*
 * A single test that builds the launcher activity, follows the one hand-over it may make, lets the
 * main looper settle and draws the resulting window into a PNG file. It relies on AppTestCase
 * having pointed the app at the local servers.
 */
package com.dalnera.followcop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.dalnera.followcop.ui.activity.MyAccountsActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the manifest's launcher activity against the two server
 * replacements and saves a screenshot of the screen it shows (the login screen it hands over to
 * while no account is saved) to target/launcher.png. Run by name only, it is not one of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreenshot extends AppTestCase {

    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(MyAccountsActivity.class).setup().get();
        // When the first activity finishes itself after starting another, that intent is built as
        // a real activity, so the screenshot shows the screen it hands over to; only one hop is
        // followed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (activity.isFinishing() && next != null) {
            Class<? extends Activity> shown = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(shown, next).setup().get();
        }
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView().getRootView();
        // Sized from the decor view, which setup has already laid out; NATIVE graphics mode lets
        // draw put real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/launcher.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + activity.getClass().getSimpleName() + ": " + file);
    }
}
