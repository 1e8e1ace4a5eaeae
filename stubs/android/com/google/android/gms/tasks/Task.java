// Stand-in for Play services' tasks Task (play-services-tasks is not served here): the result of an
// asynchronous operation, completed through a TaskCompletionSource. Listeners run on the main
// thread once the task is complete, also when they are added after completion.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
