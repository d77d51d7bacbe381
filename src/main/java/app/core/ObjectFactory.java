package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one interface-to-implementation registry. {@link #createInstance(Class)} returns the
 * registered implementation's single instance; {@link #createInstance(Class, Class)} a fresh one.
 */
public class ObjectFactory {
    public static final ObjectFactory sInstance = new ObjectFactory();

    private final Map<Class<?>, Class<?>> mImplementations = new HashMap<>();
    private final Map<Class<?>, Object> mInstances = new HashMap<>();

    public static ObjectFactory getInstance() {
        return sInstance;
    }

    public synchronized <T> void register(Class<T> type, Class<? extends T> implementation) {
        mImplementations.put(type, implementation);
        mInstances.remove(type);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T createInstance(Class<T> type) {
        Object instance = mInstances.get(type);
        if (instance == null) {
            Class<?> implementation = mImplementations.get(type);
            instance = createInstance(type, (Class<? extends T>) (implementation != null ? implementation : type));
            mInstances.put(type, instance);
        }
        return (T) instance;
    }

    public <T> T createInstance(Class<T> type, Class<? extends T> implementation) {
        try {
            return implementation.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No implementation of " + type.getName(), e);
        }
    }

    /** The running Application (the photo area calls it through this name). */
    public static android.app.Application getApplication() {
        return lib.shared.config.holder.AppHolder.getApplication();
    }
}
