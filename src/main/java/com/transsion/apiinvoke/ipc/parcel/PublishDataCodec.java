/*
 * Writes PublishData as a publisher flag, then the host channel, host API name and matcher
 * strings, then a data flag and the data as a Serializable. read rebuilds a Publisher with a new
 * Host from those strings in the same order.
 */
package com.transsion.apiinvoke.ipc.parcel;

import android.os.Parcel;

import com.transsion.apiinvoke.ipc.TypeSerializer;
import com.transsion.apiinvoke.subscribe.PublishData;
import com.transsion.apiinvoke.subscribe.Publisher;

public class PublishDataCodec implements TypeSerializer {
    @Override
    public Object read(Parcel parcel, Class cls) {
        PublishData publishData = new PublishData();
        int pubLen = parcel.readInt();
        if (pubLen != 0) {
            Publisher publisher = new Publisher();
            publisher.host = new Publisher.Host(parcel.readString(), parcel.readString());
            publisher.matcher = parcel.readString();

            publishData.setPublisher(publisher);

            int dataLen = parcel.readInt();
            // A 0 data flag leaves the data unset.
            if (dataLen != 0) {
                publishData.setData(parcel.readSerializable());
            }
        }
        return publishData;
    }

    @Override
    public void write(Parcel parcel, Class cls, Object value, int flags) {
        PublishData publishData = (PublishData) value;
        Publisher publisher = publishData.getPublisher();
        // Without a publisher nothing else is written, so the data is not sent and the reader
        // returns a PublishData with neither publisher nor data.
        if (publisher == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(publisher.host.channel);
            parcel.writeString(publisher.host.apiName);
            parcel.writeString(publisher.matcher);

            if (publishData.getData() != null) {
                parcel.writeInt(1);
                parcel.writeSerializable(publishData.getData());
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
