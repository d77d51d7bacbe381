package cm.lib.core.in;

/** Holder of the notify callback under the name some managers use. */
public interface ListenerNotifier {

    /** The same callback as ICMObserver.ICMNotifyListener. */
    interface Callback<T> extends ICMObserver.ICMNotifyListener<T> {
    }
}
