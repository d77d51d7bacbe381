/*
 * Holds a listener list that subclasses fill through the ICMObserver methods and fire through
 * notifyListener. A listener tied to a LifecycleOwner unregisters itself at ON_DESTROY. Delivery
 * walks a snapshot of the list, so a listener may add or remove listeners while it is being told.
 */
package cm.lib.core.im;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cm.lib.core.in.ICMObserver;

/**
 * Keeps listeners and notifies them. notifyListener delivers on the main thread: at once when
 * called there, else posted to it.
 */
public abstract class CMObserver<T> implements ICMObserver<T> {
    /**
     * Copy-on-write lets add and remove run on any thread, even while a delivery is iterating.
     */
    private final List<T> mListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(T listener) {
        // Null is ignored, and so is a listener already present, so adding one listener twice
        // still gets it notified once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void addListener(LifecycleOwner owner, final T listener) {
        addListener(listener);
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    removeListener(listener);
                    // The lifecycle observer removes itself as well, so the owner's lifecycle
                    // keeps no reference to the listener afterwards.
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    @Override
    public void removeListener(T listener) {
        mListeners.remove(listener);
    }

    /** A copy of the current listeners. */
    public List<T> getListeners() {
        return new ArrayList<>(mListeners);
    }

    public void notifyListener(final ICMNotifyListener<T> notifier) {
        if (notifier == null) {
            return;
        }
        Runnable notifyAll = () -> {
            for (T listener : getListeners()) {
                notifier.onNotify(listener);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyAll.run();
        } else {
            // Off the main thread this returns before any listener runs, and the snapshot is taken
            // only when the posted task runs.
            new Handler(Looper.getMainLooper()).post(notifyAll);
        }
    }
}
