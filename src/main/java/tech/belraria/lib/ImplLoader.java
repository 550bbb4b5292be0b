package tech.belraria.lib;

import java.util.function.Supplier;

/**
 * Makes the implementation of an interface named by class name when that class is present in the
 * app, else the fallback; once, on the first get.
 */
public class ImplLoader<T> {

    private final String className;
    private final Class<T> type;
    private final Supplier<? extends T> fallback;
    private volatile T instance;

    public ImplLoader(String className, Class<T> type, Supplier<? extends T> fallback) {
        this.className = className;
        this.type = type;
        this.fallback = fallback;
    }

    public T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    T impl;
                    try {
                        impl = type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
                    } catch (Exception | LinkageError e) {
                        impl = fallback.get();
                    }
                    instance = impl;
                }
            }
        }
        return instance;
    }
}
