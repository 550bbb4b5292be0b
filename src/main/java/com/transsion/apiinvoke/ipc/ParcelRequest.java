/*
 * Wraps an ApiRequest or a subtype for Binder. writeToParcel stores the runtime class with
 * writeSerializable and then lets TypeParcelFactory write the request as that class. The Parcel
 * constructor reads the class back through readType and readClassBytes, rejects anything that is
 * not an ApiRequest type, and then has the factory read the value. readClassBytes is shared with
 * ParcelPublishData and ParcelResponse.
 */
package com.transsion.apiinvoke.ipc;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import com.transsion.apiinvoke.invoke.ApiRequest;

public class ParcelRequest<T extends ApiRequest> implements Parcelable {

    T request;

    public ParcelRequest(T request) {
        this.request = request;
    }

    public T getRequest() {
        return request;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null request still writes the ApiRequest class, so the reader finds a valid token.
        Class cls = request != null ? request.getClass() : ApiRequest.class;
        dest.writeSerializable(cls);
        TypeParcelFactory.getInstance().writeValue(dest, cls, request, flags);
    }

    protected ParcelRequest(Parcel in) {
        Class cls = readType(in, ApiRequest.class);
        request = (T)TypeParcelFactory.getInstance().readValue(in, cls);
    }

    private static Class readType(Parcel in, Class<?> base) {
        int start = in.dataPosition();
        String name = in.readString();
        // Peeks at the stored name, then rewinds so the checks start from the beginning of the
        // record.
        in.setDataPosition(start);
        if (name != null && !Class.class.getName().equals(name)) {
            throw new BadParcelableException("Unexpected type " + name);
        }
        // Skips the name to reach the serialized bytes that writeSerializable put after it.
        in.readString();
        Class cls = name != null ? readClassBytes(in.createByteArray(), base) : null;
        if (cls != null && !base.isAssignableFrom(cls)) {
            throw new BadParcelableException("Unexpected type " + cls.getName());
        }
        return cls;
    }

    static Class readClassBytes(byte[] bytes, final Class<?> base) {
        // The stream resolves only classes related to base in either direction and never proxy
        // classes; for base ApiRequest, a descriptor naming String fails in resolveClass before
        // any object is built.
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                Class<?> c = super.resolveClass(desc);
                if (!base.isAssignableFrom(c) && !c.isAssignableFrom(base)) {
                    throw new InvalidClassException(desc.getName(), "Unexpected type");
                }
                return c;
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException {
                throw new InvalidClassException("Unexpected proxy type");
            }
        }) {
            Object obj = ois.readObject();
            // The stream must hold a Class object itself, not an instance of one.
            if (!(obj instanceof Class)) {
                throw new BadParcelableException("Unexpected type");
            }
            return (Class) obj;
        } catch (IOException | ClassNotFoundException e) {
            // Stream and lookup errors are rethrown as BadParcelableException, the same type
            // readType throws.
            throw new BadParcelableException(e);
        }
    }

    public static final Creator<ParcelRequest> CREATOR = new Creator<ParcelRequest>() {
        @Override
        public ParcelRequest createFromParcel(Parcel in) {
            return new ParcelRequest(in);
        }

        @Override
        public ParcelRequest[] newArray(int size) {
            return new ParcelRequest[size];
        }
    };
}
