/*
 * Registry contract that IChallengeMgr, IPhysicalPowerMgr and SettingApi extend, so a screen can
 * register a listener of the right type through the interface alone.
 */
package cm.lib.core.in;

import androidx.lifecycle.LifecycleOwner;

/** Something listeners of type T can watch (implemented by cm.lib.core.im.CMObserver). */
public interface ICMObserver<T> {

    void addListener(T listener);

    /** The listener is removed when the owner is destroyed. */
    void addListener(LifecycleOwner owner, T listener);

    void removeListener(T listener);

    /** Tells one listener about an event: CMObserver.notifyListener calls it for each listener. */
    interface ICMNotifyListener<T> {
        void onNotify(T listener);
    }
}
