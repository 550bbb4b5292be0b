/*
 * Wraps an ApiResponse for Binder in the same layout as ParcelRequest: a class token written by
 * writeSerializable, followed by the response as TypeParcelFactory writes it for that class. The
 * Parcel constructor validates the token against ApiResponse with ParcelRequest.readClassBytes
 * before reading the value.
 */
package com.transsion.apiinvoke.ipc;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.invoke.ApiResponse;

public class ParcelResponse<T extends ApiResponse> implements Parcelable {

    private T response;

    public ParcelResponse(T response){
        this.response = response;
    }

    public T getResponse() {
        return response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null response is labelled ApiResponse so the reader's type check still passes.
        Class cls = response != null ? response.getClass() : ApiResponse.class;
        dest.writeSerializable(cls);
        TypeParcelFactory.getInstance().writeValue(dest, cls, response, flags);
    }

    protected ParcelResponse(Parcel in) {
        Class cls = readType(in, ApiResponse.class);
        response = (T)TypeParcelFactory.getInstance().readValue(in, cls);
    }

    private static Class readType(Parcel in, Class<?> base) {
        int start = in.dataPosition();
        String name = in.readString();
        in.setDataPosition(start);
        if (name != null && !Class.class.getName().equals(name)) {
            throw new BadParcelableException("Unexpected type " + name);
        }
        // Skips the name string so createByteArray reads the class bytes behind it.
        in.readString();
        Class cls = name != null ? ParcelRequest.readClassBytes(in.createByteArray(), base) : null;
        // Narrows the result of readClassBytes, which also admits supertypes of ApiResponse, to
        // ApiResponse and its subtypes.
        if (cls != null && !base.isAssignableFrom(cls)) {
            throw new BadParcelableException("Unexpected type " + cls.getName());
        }
        return cls;
    }

    public static final Creator<ParcelResponse> CREATOR = new Creator<ParcelResponse>() {
        @Override
        public ParcelResponse createFromParcel(Parcel in) {
            return new ParcelResponse(in);
        }

        @Override
        public ParcelResponse[] newArray(int size) {
            return new ParcelResponse[size];
        }
    };

}
