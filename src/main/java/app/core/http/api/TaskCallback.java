package app.core.http.api;

import android.os.Message;

/** One unit of async work for an AsyncExecutor. */
public abstract class TaskCallback {

    /** The work, on a worker thread. */
    public abstract void onRun();

    /** After onRun, on the main thread. */
    public abstract void onComplete();

    /** A message sent through AsyncExecutor.sendMessage while the task runs. */
    public void onMessage(Message msg) {
    }
}
