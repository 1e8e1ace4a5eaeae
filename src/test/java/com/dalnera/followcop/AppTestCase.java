/*
 * Base for Robolectric tests. One pair of local servers is started per test class before any test
 * runs, their URLs are written to system properties the app reads, and both servers are stopped
 * after the class. Subclasses and ScreenDriver call waitFor and backgroundIdle to let worker
 * threads and the main looper settle before checking state.
 */
package com.dalnera.followcop;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;
import stubserver.InstagramServer;

/**
 * Starts the two server replacements on 127.0.0.1 and points the app's settings at them before
 * App.onCreate runs, as the README's start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static InstagramServer instagram;
    protected static BackendServer backend;

    @BeforeClass
    public static void startServers() throws Exception {
        // The servers start before the properties are set, because each URL is read from a running
        // server.
        instagram = InstagramServer.start(0);
        backend = BackendServer.start(0);
        System.setProperty("followcop.instagram.url", instagram.url());
        System.setProperty("followcop.backend.url", backend.url());
    }

    @AfterClass
    public static void stopServers() {
        instagram.stop();
        backend.stop();
    }

    /** Runs the main looper until the condition holds; answers arrive from worker threads. */
    /** Waits until the app's background tasks (ThreadUtils.runInBackground) have run. */
    protected static void backgroundIdle() {
        // The cast assumes AsyncTask's shared pool is a ThreadPoolExecutor, which exposes the
        // active count and the queue polled here.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. Each pass idles the main looper and sleeps 20 ms, and the looper is
        // idled once more after the condition holds, so waitFor(() -> true) simply drains the
        // looper once.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
