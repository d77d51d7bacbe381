package i.h.a.a;

import android.os.HandlerThread;

/**
 * Stand-in for the thread-renaming tool's HandlerThread. The prefix names the creating class and
 * is not applied: the thread keeps the name it is given.
 */
public class m_2 extends HandlerThread {

    public m_2(String name, String prefix) {
        super(name);
    }
}
