/*
 * Serializes an ApiRequest to a Parcel as channel, API name, method and package name strings, then
 * a parameter count, then each TypeValuePair written through TypeParcelFactory. read consumes the
 * same fields in the same order, so both methods must change together.
 */
package com.transsion.apiinvoke.ipc.parcel;

import android.os.Parcel;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.ipc.TypeParcelFactory;
import com.transsion.apiinvoke.ipc.TypeSerializer;

public class ApiRequestCodec implements TypeSerializer {

    @Override
    public Object read(Parcel parcel, Class cls) {
        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.channel(parcel.readString());
        builder.apiName(parcel.readString());
        builder.apiMethod(parcel.readString());
        builder.packageName(parcel.readString());

        // A zero count, written for both a null and an empty parameter array, gives the builder an
        // empty array rather than null.
        int len = parcel.readInt();
        TypeValuePair[] keyValues = new TypeValuePair[len];
        for (int i = 0; i < len; i++) {
            keyValues[i] = (TypeValuePair) TypeParcelFactory.getInstance().readValue(parcel, TypeValuePair.class);
        }

        builder.setParameters(keyValues);

        return builder.build();
    }

    @Override
    public void write(Parcel parcel, Class cls, Object value, int flags) {
        ApiRequest request = (ApiRequest) value;
        parcel.writeString(request.getChannelName());
        parcel.writeString(request.getApiName());
        parcel.writeString(request.getApiMethod());
        parcel.writeString(request.packageName());

        TypeValuePair[] keyValues = request.getRequestParameter();
        // For a request with three parameters this writes 3 and then three pair records, each
        // through the TypeValuePair codec.
        if (keyValues != null && keyValues.length != 0) {
            parcel.writeInt(keyValues.length);
            for (TypeValuePair typeValuePair : keyValues) {
                TypeParcelFactory.getInstance().writeValue(parcel, TypeValuePair.class, typeValuePair, flags);
            }
        } else {
            parcel.writeInt(0);
        }
    }

}
