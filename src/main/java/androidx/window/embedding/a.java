package androidx.window.embedding;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Proxy handler that answers every call with the same value, whatever the method or arguments.
 */
public final class a implements InvocationHandler {
    public static final a a = new a();

    private a() {
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return kotlin.Unit.INSTANCE;
    }
}
