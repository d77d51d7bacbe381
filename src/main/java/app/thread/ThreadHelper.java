/*
 * Gives the app one shared set of threading tools: a bounded thread pool for background work, a
 * Handler on the main looper for UI posts, and a single work thread, started lazily, for delayed
 * or timed tasks. runInBackground and runInBackgroundPostResult wrap a Callable so a Callback
 * receives onStart, then onSuccess or onError, then onFinish, either on the pool thread or on the
 * main thread. The other methods forward to the pool or to one of the two handlers. shutdown stops
 * both the pool and the work thread for every user of the shared instance.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 类说明：线程工具类
 */
public final class ThreadHelper {

    /**
     * UI线程的 Handler
     */
    public final Handler mainHandler;
    /**
     * 工作线程的 Handler
     */
    public Handler workHandler;
    /**
     * 线程池
     */
    public final ThreadPoolExecutor executor;

    public ThreadHelper() {
        // Bound to the main looper, so every runnable posted here runs on the UI thread, whichever
        // thread posted it.
        mainHandler = new Handler(Looper.getMainLooper());

        ThreadFactory threadFactory = new ThreadFactory() {
            public final AtomicInteger threadCounter = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "AsyncTask #" + threadCounter.getAndIncrement());
            }
        };

        //核心线程数：CPU数-1，限制在2到4之间
        int corePoolSize = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
        //最大线程数：CPU数*2+1
        int maximumPoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        //空闲线程存活时间
        int keepAliveTime = 30;
        //任务队列：容量为128的LinkedBlockingQueue
        int queueCapacity = 128;
        // With a bounded queue, the pool adds threads above the core count only once 128 tasks are
        // waiting. Once the maximum is reached as well, execute throws RejectedExecutionException
        // under the default policy. Example: 8 processors give a core of min(7, 4) = 4 and a
        // maximum of 17, while 1 processor gives max(2, 0) = 2 and a maximum of 3.
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(queueCapacity);
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
                workQueue, threadFactory);
        // Core threads also end after 30 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 获取ThreadHelper单例
     *
     * @return ThreadHelper
     */
    public static ThreadHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        /**
         * Created while the holder class initializes, which the JVM does once on first access, so
         * concurrent first calls share one instance.
         */
        public static final ThreadHelper instance = new ThreadHelper();

        public static ThreadHelper getInstance() {
            return instance;
        }
    }

    /**
     * Every hook has an empty body, so a subclass overrides only the ones it needs.
     */
    public abstract static class Callback<T> {
        public void onStart() {
        }

        public void onSuccess(T result) {
        }

        public void onFinish() {
        }

        public void onError(Throwable e) {
        }
    }

    /**
     * run in background thread
     *
     * @param callable callable
     * @param callback callback
     */
    public <T> void runInBackground(final Callable<T> callable, final Callback<T> callback) {
        if (callable != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (callback != null) {
                            callback.onStart();
                        }
                        // Everything here runs on the pool thread. An exception from onStart, the
                        // callable or onSuccess reaches onError, and onFinish runs in every case.
                        final T result = callable.call();
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } catch (Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    } finally {
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                }
            });
        }
    }

    /**
     * run in background thread then post result to Main (UI) thread
     *
     * @param callable callable
     * @param callback callback
     */
    public <T> void runInBackgroundPostResult(final Callable<T> callable, final Callback<T> callback) {
        if (callable != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final CountDownLatch latch = new CountDownLatch(1);
                        if (callback != null) {
                            // onStart is posted to the UI thread, and the latch lets the pool
                            // thread wait up to 1000 ms for it, so onStart normally runs before
                            // the callable starts. If the UI thread is busy for longer than that,
                            // the callable goes ahead anyway.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onStart();
                                    latch.countDown();
                                }
                            });
                        }
                        latch.await(1000, TimeUnit.MILLISECONDS);
                        final T result = callable.call();
                        if (callback != null) {
                            // Posted through the same main handler as onStart, so onSuccess or
                            // onError runs before onFinish, in posting order.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(result);
                                }
                            });
                        }
                    } catch (final Throwable e) {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(e);
                                }
                            });
                        }
                    } finally {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFinish();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 异步方法执行 Callable
     *
     * @param callable callable
     * @param <T>      T
     * @return Future<T>
     */
    public <T> Future<T> submit(Callable<T> callable) {
        if (callable != null) {
            return executor.submit(callable);
        } else {
            // A null callable gives a null Future, so callers must check the result before calling
            // get.
            return null;
        }
    }

    /**
     * 异步方法执行 Runnable
     *
     * @param runnable runnable
     */
    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * 在主线程（UI线程）执行
     *
     * @param runnable runnable
     */
    public void runOnMainThread(Runnable runnable) {
        // On the UI thread the runnable runs at once, inside this call; from any other thread it
        // is queued and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 在主线程（UI线程）执行
     *
     * @param runnable runnable
     */
    public boolean postMainDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            // Returns the handler's own result, which is false when the runnable could not be
            // queued, or false for a null runnable.
            return mainHandler.postDelayed(runnable, delayMillis);
        } else {
            return false;
        }
    }

    /**
     * 在主线程（UI线程）执行
     *
     * @param runnable     runnable
     * @param uptimeMillis SystemClock.uptimeMillis 的绝对时间
     */
    public boolean postMainAt(Runnable runnable, long uptimeMillis) {
        if (runnable != null) {
            // uptimeMillis is an absolute time on the SystemClock.uptimeMillis clock, not a delay.
            return mainHandler.postAtTime(runnable, uptimeMillis);
        } else {
            return false;
        }
    }

    /**
     * 移除所有的主线程的 Runnable
     */
    public void removeAllMainCallbacks() {
        // A null token removes every pending callback and message on the shared main handler. That
        // includes posts from other callers and any callback posts that runInBackgroundPostResult
        // still has pending.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 移除主线程的Runnable
     *
     * @param runnable runnable
     */
    public void removeMainCallback(Runnable runnable) {
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    /**
     * 在子线程（工作线程）执行
     *
     * @param runnable    runnable
     * @param delayMillis 延时 (毫秒)
     */
    public boolean postWorkDelayed(Runnable runnable, long delayMillis) {
        // Creates the work thread on first use; all delayed and timed work posts share that one
        // thread and run in order.
        ensureWorkHandler();
        return workHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 在子线程（工作线程）执行
     *
     * @param runnable     runnable
     * @param uptimeMillis SystemClock.uptimeMillis 的绝对时间
     */
    public boolean postWorkAt(Runnable runnable, long uptimeMillis) {
        ensureWorkHandler();
        return workHandler.postAtTime(runnable, uptimeMillis);
    }

    /**
     * 移除子线程的Runnable
     *
     * @param runnable runnable
     */
    public void removeWorkCallback(Runnable runnable) {
        if (workHandler != null) {
            workHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Synchronized so that concurrent first posts create only one work thread; getLooper blocks
     * until the started thread has prepared its looper.
     */
    private synchronized void ensureWorkHandler() {
        if (workHandler == null) {
            HandlerThread workThread = new HandlerThread("WorkHandler");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
    }

    public void shutdown() {
        if (!executor.isShutdown()) {
            // Tasks already queued still run, but later execute or submit calls are rejected.
            executor.shutdown();
        }
        if (workHandler != null) {
            // quitSafely still handles messages that are already due and drops later delayed ones.
            // workHandler stays set, so later work posts go to the quit looper and return false
            // instead of starting a new thread.
            workHandler.getLooper().quitSafely();
        }
    }
}
