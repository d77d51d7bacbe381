package i.h.a.a;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the thread-renaming tool's pool. The prefix and the optimize flag are not used: the
 * thread factory alone names the threads, and callers set core-thread timeout themselves.
 */
public class p_2 extends ThreadPoolExecutor {

    public p_2(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
               BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, String prefix,
               boolean optimize) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }
}
