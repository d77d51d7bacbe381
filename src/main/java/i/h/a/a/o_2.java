package i.h.a.a;

/**
 * Stand-in for the thread-renaming tool's Thread. The prefix names the creating class and is not
 * applied: threads keep the names they are given.
 */
public class o_2 extends Thread {

    public o_2(Runnable target, String name, String prefix) {
        super(target, name);
    }

    /**
     * Returns the thread itself, unrenamed, so calls can be chained.
     */
    public static Thread k(Thread thread, String prefix) {
        return thread;
    }
}
