/*
 * Stand-in for the launcher-client library (com.google.android.libraries.launcherclient), which no
 * registry serves: the binder plumbing its interfaces need. A call on a remote interface is sent as
 * one transaction (the method's index among the interface's methods sorted by signature, then each
 * argument); the receiving Stub reads it back and calls its own method. Callback interfaces travel
 * as binders and come back through their Stub.asInterface.
 */
package com.google.android.libraries.launcherclient;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Comparator;

final class BinderBridge {
    private BinderBridge() {
    }

    private static Method[] methods(Class<?> iface) {
        Method[] methods = iface.getDeclaredMethods();
        Arrays.sort(methods, Comparator.comparing(Method::toGenericString));
        return methods;
    }

    private static void write(Parcel parcel, Object value) {
        if (value instanceof IInterface) {
            parcel.writeInt(1);
            parcel.writeStrongBinder(((IInterface) value).asBinder());
        } else {
            parcel.writeInt(0);
            parcel.writeValue(value);
        }
    }

    private static Object read(Parcel parcel, Class<?> type) throws Exception {
        if (parcel.readInt() == 1) {
            IBinder binder = parcel.readStrongBinder();
            Class<?> stub = Class.forName(type.getName() + "$Stub", true, type.getClassLoader());
            return stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
        }
        return parcel.readValue(BinderBridge.class.getClassLoader());
    }

    /** Runs the call that a proxy sent; false when the code names no method of the interface. */
    static boolean onTransact(Object target, Class<?> iface, String descriptor, int code, Parcel data, Parcel reply) throws RemoteException {
        Method[] methods = methods(iface);
        int index = code - IBinder.FIRST_CALL_TRANSACTION;
        if (index < 0 || index >= methods.length) {
            return false;
        }
        data.enforceInterface(descriptor);
        Method method = methods[index];
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                args[i] = read(data, types[i]);
            }
            Object result = method.invoke(target, args);
            if (reply != null) {
                reply.writeNoException();
                write(reply, result);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RemoteException(String.valueOf(cause));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** An implementation of the interface whose calls go to the remote binder. */
    static <T extends IInterface> T proxy(Class<T> iface, String descriptor, IBinder remote) {
        Method[] methods = methods(iface);
        return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return self == args[0];
                    case "hashCode":
                        return System.identityHashCode(self);
                    default:
                        return "Proxy[" + descriptor + "]";
                }
            }
            if (method.getName().equals("asBinder")) {
                return remote;
            }
            int index = Arrays.asList(methods).indexOf(method);
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                if (args != null) {
                    for (Object arg : args) {
                        write(data, arg);
                    }
                }
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                reply.readException();
                Object result = read(reply, method.getReturnType());
                if (result == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class) {
                    throw new RemoteException("no reply from " + descriptor);
                }
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }));
    }

    /** The interface behind the binder: the local object, or a proxy to the remote one. */
    static <T extends IInterface> T asInterface(Class<T> iface, String descriptor, IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(descriptor);
        if (iface.isInstance(local)) {
            return iface.cast(local);
        }
        return proxy(iface, descriptor, binder);
    }
}
