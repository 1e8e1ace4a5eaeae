/*
 * Helpers that run a Runnable either off the main thread, using AsyncTask, or on it, using a
 * main-looper Handler.
 */
package com.dalnera.followcop.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    public static void runInBackground(final Runnable runnable, final boolean parallel) {
        // The task only runs the Runnable; no result or progress is sent back to the main thread.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                runnable.run();
                return null;
            }
        };

        // With parallel false, execute uses AsyncTask's default executor, which on API 11 and
        // later runs tasks one at a time.
        if (parallel) {
            // Use executeOnExecutor on THREAD_POOL_EXECUTOR where available.
            executeTask(task);
        } else {
            // Use the default executor.
            task.execute();
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, so the Runnable has finished when this
        // returns; otherwise it is only queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // already on the main thread
            runnable.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    @SuppressLint("NewApi")
    private static <T> void executeTask(AsyncTask<T, ?, ?> task, T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Called with no params, so the task receives an empty array.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }
}
