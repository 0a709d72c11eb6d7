/*
 * Counts onStart calls and keeps the last success data or error; either outcome sets the done
 * flag, and await hands Await.until a check of that flag, so it returns once onSuccess or onError
 * has run.
 */
package jxd.eim.nra.testing;

import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;

/** Records what a request hands its callback; {@link #await()} waits for the outcome. */
public class RecordingCallback<T> extends HttpCallback<T> implements ResultCallback<T> {
    public int starts;
    public T data;
    public Exception error;
    private boolean done;

    @Override
    public void onStart() {
        starts++;
    }

    @Override
    public void onSuccess(T data) {
        this.data = data;
        done = true;
    }

    @Override
    public void onError(Exception e) {
        error = e;
        done = true;
    }

    public RecordingCallback<T> await() {
        Await.until(() -> done);
        return this;
    }
}
