/*
 * Proxy handler that answers every call with Kotlin's Unit singleton, whatever the method or
 * arguments; only the shared INSTANCE exists, since the constructor is private.
 */
package androidx.window.embedding;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class UnitInvocationHandler implements InvocationHandler {
    public static final UnitInvocationHandler INSTANCE = new UnitInvocationHandler();

    private UnitInvocationHandler() {
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return kotlin.Unit.INSTANCE;
    }
}
