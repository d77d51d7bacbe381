package cm.lib.core.im;

/** The observer base under the name HttpRequester extends: CMObserver itself. */
public abstract class CMObserverIntelligence<T> extends CMObserver<T> {
}
