// Stand-in for Play services' tasks TaskCompletionSource (play-services-tasks is not served here):
// the producer side of a Task; the FirebaseRemoteConfig stand-in completes its fetch Task with it.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {

    private final TaskImpl<TResult> task = new TaskImpl<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }

    /**
     * Unlike Play services' Task, this one offers only isSuccessful and addOnCompleteListener,
     * with no getResult, getException or isComplete.
     */
    private static final class TaskImpl<TResult> extends Task<TResult> {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        @Override
        public synchronized boolean isSuccessful() {
            // This stub has no cancellation; Play services also counts canceled tasks as
            // unsuccessful.
            return complete && exception == null;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            synchronized (this) {
                if (!complete) {
                    listeners.add(listener);
                    return this;
                }
            }
            notifyListener(listener);
            return this;
        }

        private void complete(TResult result, Exception exception) {
            List<OnCompleteListener<TResult>> toNotify;
            synchronized (this) {
                if (complete) {
                    throw new IllegalStateException("Task is already complete");
                }
                complete = true;
                this.result = result;
                this.exception = exception;
                toNotify = new ArrayList<>(listeners);
                listeners.clear();
            }
            for (OnCompleteListener<TResult> listener : toNotify) {
                notifyListener(listener);
            }
        }

        private void notifyListener(OnCompleteListener<TResult> listener) {
            mainHandler.post(() -> listener.onComplete(this));
        }
    }
}
