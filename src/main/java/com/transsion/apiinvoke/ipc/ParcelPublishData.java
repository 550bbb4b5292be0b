/*
 * Wraps a PublishData so it can cross Binder. writeToParcel stores a serialized PublishData class
 * token and then lets TypeParcelFactory write the value. The Parcel constructor recovers that
 * class through readType, which accepts only PublishData or a subtype, and then asks the factory
 * to read a value of that class.
 */
package com.transsion.apiinvoke.ipc;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.subscribe.PublishData;

public class ParcelPublishData implements Parcelable {

    private PublishData publishData;

    public ParcelPublishData(){

    }

    public ParcelPublishData(PublishData publishData) {
        this.publishData = publishData;
    }

    public PublishData getPublishData(){
        return publishData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(PublishData.class);
        TypeParcelFactory.getInstance().writeValue(dest, PublishData.class, publishData, flags);
    }

    protected ParcelPublishData(Parcel in) {
        Class cls = readType(in, PublishData.class);
        publishData = (PublishData)TypeParcelFactory.getInstance().readValue(in, cls);
    }

    private static Class readType(Parcel in, Class<?> base) {
        int start = in.dataPosition();
        String name = in.readString();
        // Rewinds after peeking so the name can be checked without losing position; any name other
        // than java.lang.Class means the token is not a Class.
        in.setDataPosition(start);
        if (name != null && !Class.class.getName().equals(name)) {
            throw new BadParcelableException("Unexpected type " + name);
        }
        // Consumes the name again, so the serialized bytes that writeSerializable put after it are
        // next in the parcel.
        in.readString();
        // A null name means a null Serializable was written, which has no byte array after it, so
        // the class stays null.
        Class cls = name == null ? null : ParcelRequest.readClassBytes(in.createByteArray(), base);
        // readClassBytes also lets supertypes of base through, for example Object, so this check
        // narrows the result to PublishData and its subtypes.
        if (cls != null && !base.isAssignableFrom(cls)) {
            throw new BadParcelableException("Unexpected type " + cls.getName());
        }
        return cls;
    }

    public static final Creator<ParcelPublishData> CREATOR = new Creator<ParcelPublishData>() {
        @Override
        public ParcelPublishData createFromParcel(Parcel in) {
            return new ParcelPublishData(in);
        }

        @Override
        public ParcelPublishData[] newArray(int size) {
            return new ParcelPublishData[size];
        }
    };
}
