/*
 * Writes an ApiResponse as result code, error message and a 0/1 flag, followed by the result
 * TypeValuePair through TypeParcelFactory when the flag is 1. read mirrors that order and builds a
 * new ApiResponse.
 */
package com.transsion.apiinvoke.ipc.parcel;

import android.os.Parcel;

import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.ipc.TypeParcelFactory;
import com.transsion.apiinvoke.ipc.TypeSerializer;

public class ApiResponseCodec implements TypeSerializer {

    @Override
    public Object read(Parcel parcel, Class cls) {
        int code = parcel.readInt();
        String msg = parcel.readString();

        TypeValuePair returnKeyValue = null;
        int len = parcel.readInt();
        if (len > 0) {
            returnKeyValue = (TypeValuePair) TypeParcelFactory.getInstance().readValue(parcel, TypeValuePair.class);
        }
        return new ApiResponse(code, msg, returnKeyValue);
    }

    @Override
    public void write(Parcel parcel, Class cls, Object value, int flags) {
        ApiResponse response = (ApiResponse) value;
        parcel.writeInt(response.resultCode);
        parcel.writeString(response.errorMsg);

        TypeValuePair returnKeyValue = response.getResultData();
        // A result pair whose value is null is not sent, so the receiving side gets null result
        // data instead of a pair holding null.
        if (returnKeyValue == null || returnKeyValue.getValue() == null) {
            parcel.writeInt(0);
            return;
        }

        parcel.writeInt(1);
        TypeParcelFactory.getInstance().writeValue(parcel, TypeValuePair.class, response.getResultData(), flags);
    }
}
