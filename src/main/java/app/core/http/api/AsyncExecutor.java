/*
 * HApplication registers HttpExecutor for this interface in ObjectFactory, so a lookup by
 * AsyncExecutor gets that class's single shared instance.
 */
package app.core.http.api;

import android.os.Message;

/** Runs HttpClient's async work: onRun on a worker thread, then onComplete on the main thread. */
public interface AsyncExecutor {

    void execute(TaskCallback task);

    /** Hands a message to the task's onMessage on the main thread (download progress). */
    void sendMessage(TaskCallback task, Message msg);
}
