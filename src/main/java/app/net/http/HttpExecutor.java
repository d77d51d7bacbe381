/*
 * execute queues a job on ThreadHelper that runs onRun and then posts onComplete to the main
 * thread, so onComplete always comes after onRun has returned. sendMessage only posts onMessage,
 * with no ordering against onComplete.
 */
package app.net.http;

import android.os.Message;

import app.core.http.api.AsyncExecutor;
import app.core.http.api.TaskCallback;
import app.thread.ThreadHelper;

/** The AsyncExecutor HttpRequester runs on: ThreadHelper's pool, results on the main thread. */
public class HttpExecutor implements AsyncExecutor {

    @Override
    public void execute(final TaskCallback task) {
        final ThreadHelper threads = ThreadHelper.getInstance();
        threads.execute(() -> {
            // If onRun throws, the job ends here and onComplete is never posted.
            task.onRun();
            threads.runOnMainThread(task::onComplete);
        });
    }

    @Override
    public void sendMessage(final TaskCallback task, final Message msg) {
        ThreadHelper.getInstance().runOnMainThread(() -> task.onMessage(msg));
    }
}
