/*
 * Describes one gesture consumer as a Parcelable that carries its name, type, flags, priority,
 * enabled state and a callback binder across processes. The public constructor builds a local
 * GestureConsumerCallback stub. Its onChannelReady attaches this consumer to the channel,
 * registers the listener as that channel's event receiver and then calls onTriggered. A copy
 * rebuilt from a Parcel holds the sender's binder rather than a new stub, and it has no listener
 * because the listener is never written. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.transsion.gesture.consumer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.gesture.GestureConsumerCallback;
import com.transsion.gesture.TranGestureManager;
import com.transsion.gesture.channel.GestureChannel;
import com.transsion.gesture.detection.BaseDetector;

public class GestureConsumer implements Parcelable {

    private String name;
    public final int type;
    private int flags;
    private int priority;
    private boolean enabled = false;
    /**
     * Final and set exactly once: either a fresh stub in the public constructor or the binder read
     * back from the parcel.
     */
    public final IBinder binder;
    private Listener listener;

    public GestureConsumer(String name, int type, int flags) {
        new Bundle();
        this.name = name;
        this.type = type;
        this.flags = flags;
        priority = 0;
        binder = new GestureConsumerCallback.Stub() {

            @Override
            public void onChannelReady(GestureChannel channel) {
                if (channel != null) {
                    channel.attachConsumer(GestureConsumer.this);
                }
                if (listener != null) {
                    if (channel != null) {
                        // The listener must be a BaseDetector here, because any other Listener
                        // implementation fails this cast. With a null channel nothing is attached,
                        // but onTriggered still runs.
                        channel.attachEventReceiver((BaseDetector) listener);
                    }
                    listener.onTriggered();
                }
            }
        };
    }

    public Listener getListener() {
        return listener;
    }

    public interface Listener extends GestureChannel.OnCloseListener, GestureChannel.EventReceiver {
        void onTriggered();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    @Override
    public String toString() {
        // With flags 16 and enabled false, this yields "GestureConsumer {name=<name>
        // <describeGesture(type)> enable=false priority=0 flags=0x10}".
        return new StringBuilder("GestureConsumer {")
                .append(new StringBuilder("name=")
                        .append(name)
                        .append(" ")
                        .append(TranGestureManager.describeGesture(type))
                        .append(" enable=").append(enabled)
                        .append(" priority=").append(priority)
                        .append(" flags=0x").append(Integer.toHexString(flags))
                        .toString())
                .append("}").toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        // The flags parameter shadows the field, so the field is named explicitly to write the
        // consumer's own flags.
        dest.writeInt(this.flags);
        dest.writeInt(priority);
        dest.writeBoolean(enabled);
        dest.writeStrongBinder(binder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GestureConsumer> CREATOR = new Creator<GestureConsumer>() {
        @Override
        public GestureConsumer createFromParcel(Parcel in) {
            return new GestureConsumer(in);
        }

        @Override
        public GestureConsumer[] newArray(int size) {
            return new GestureConsumer[size];
        }
    };

    protected GestureConsumer(Parcel in) {
        new Bundle();
        name = in.readString();
        type = in.readInt();
        flags = in.readInt();
        priority = in.readInt();
        enabled = in.readBoolean();
        binder = in.readStrongBinder();
    }

}
