/*
 * Sends a Publisher across Binder as three strings, the host's channel, then its apiName, then the
 * matcher. The reading side rebuilds a fresh Publisher with a new Host from those strings.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.subscribe.Publisher;

public class ParcelPublisher implements Parcelable {

    private Publisher publisher;

    public ParcelPublisher(Publisher publisher){
        this.publisher = publisher;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The publisher and its host must be non-null, and this write order has to match the
        // constructor's reads.
        dest.writeString(publisher.host.channel);
        dest.writeString(publisher.host.apiName);
        dest.writeString(publisher.matcher);
    }

    protected ParcelPublisher(Parcel in) {
        publisher = new Publisher();
        // Arguments evaluate left to right, so the first string read, the channel, becomes the
        // first Host argument.
        publisher.host = new Publisher.Host(in.readString(), in.readString());
        publisher.matcher = in.readString();
    }

    public static final Creator<ParcelPublisher> CREATOR = new Creator<ParcelPublisher>() {
        @Override
        public ParcelPublisher createFromParcel(Parcel in) {
            return new ParcelPublisher(in);
        }

        @Override
        public ParcelPublisher[] newArray(int size) {
            return new ParcelPublisher[size];
        }
    };
}
