/*
 * Carries the read end of a file descriptor across binder and, once a receiver is attached,
 * decodes framed motion events from it on a private background thread. attachEventReceiver sets
 * transferring and queues readEvents, which reads head bytes until an end flag, end of stream or
 * read error and passes each decoded MotionEvent to the receiver. When reading stops, the stream
 * is closed and the close listener taken from the attached consumer is called.
 */
package com.transsion.gesture.channel;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;

import com.transsion.gesture.GestureConfig;
import com.transsion.gesture.consumer.GestureConsumer;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class GestureChannel implements Parcelable {

    private final static boolean DEBUG = GestureConfig.DEBUG;

    /**
     * True while the read loop should run; set by attachEventReceiver, and cleared by an end flag
     * or when reading stops.
     */
    private final AtomicBoolean transferring = new AtomicBoolean(false);
    /**
     * A single worker thread, so read tasks for this channel run one at a time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final ParcelFileDescriptor readPort;
    private EventReceiver eventReceiver;
    private GestureConsumer consumer;
    private OnCloseListener closeListener;

    protected GestureChannel(Parcel in) {
        // Only the descriptor crosses binder; the receiver, consumer and listener are set locally
        // after unparceling.
        readPort = in.readParcelable(ParcelFileDescriptor.class.getClassLoader());
    }

    public interface EventReceiver {
        default void onMotionEvent(MotionEvent event) {
        }
    }

    public interface OnCloseListener {
        default void onClose() {
        }
    }

    public void readEvents() {
        // Closing this stream also closes readPort.
        ParcelFileDescriptor.AutoCloseInputStream stream = new ParcelFileDescriptor.AutoCloseInputStream(readPort);
        Log.d("GestureChannel", "(Client)Transfer Start");
        try {
            byte[] oneByte = new byte[1];
            byte[] fourBytes = new byte[4];
            // Runs on the executor thread; the flag is checked again before each frame.
            while (transferring.get()) {
                // Each frame starts with one head byte; running out of data here ends reading
                // through the IOException path.
                if (stream.read(oneByte) < 0) {
                    throw new EOFException("Stream ended before a head byte");
                }
                switch (oneByte[0]) {
                    case 47: {
                        // little-endian payload length followed by a marshalled MotionEvent
                        stream.read(fourBytes);
                        // Example: length bytes 16, 1, 0, 0 give 16 + 256 = 272 bytes to read. A
                        // last byte of 128 or more makes size negative, which readPayload rejects.
                        int size = (fourBytes[0] & 0xff) + ((fourBytes[1] & 0xff) << 8) + ((fourBytes[2] & 0xff) << 16) + ((fourBytes[3] & 0xff) << 24);
                        byte[] data = readPayload(stream, size);
                        MotionEvent motionEvent = MotionEventCodec.decode(data);
                        if (DEBUG) Log.d("GestureChannel", "Receive a motion event size = " + size);
                        // The receiver is called on the reading thread, once for each decoded
                        // event.
                        eventReceiver.onMotionEvent(motionEvent);
                        break;
                    }
                    case 31: {
                        if (stream.read(oneByte) < 0) {
                            throw new EOFException("Stream ended before a flag byte");
                        }
                        // Only a flag of 1 stops the loop; any other flag value is consumed and
                        // reading goes on.
                        if (oneByte[0] == (byte) 1) {
                            if (DEBUG) Log.d("GestureChannel", "Receive end flag");
                            transferring.set(false);
                        }
                        break;
                    }
                    default:
                        // An unknown head byte is logged and skipped on its own, so the next byte
                        // is read as a new head.
                        Log.d("GestureChannel", "Receive a unsupported head " + oneByte[0] + ", FIXME");
                }
            }
            Log.d("GestureChannel", "(Client)Transfer completed");
        } catch (IOException e) {
            Log.w("GestureChannel", "Failed to read data, " + e);
        } finally {
            // Runs after a normal end and after a read error alike, so either way the loop flag is
            // cleared, the descriptor is closed and the listener, if set, is called.
            try {
                transferring.set(false);
                stream.close();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads exactly size bytes, asking for at most 8192 at a time; for size 20000 the reads
     * request 8192, 8192 and 3616 bytes. Size 0 returns an empty array, and a stream that ends
     * early throws EOFException.
     */
    private static byte[] readPayload(InputStream in, int size) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid payload size " + size);
        }
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, buffer.length));
        int remaining = size;
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0) {
                throw new EOFException("Stream ended before payload was complete");
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * attach event receiver and start reading event
     */
    public void attachEventReceiver(EventReceiver eventReceiver) {
        // Only one receiver may ever be attached; it is stored before the port, shutdown and
        // transferring checks run.
        if (this.eventReceiver != null) {
            throw new IllegalStateException("Attach event receiver twice");
        }
        this.eventReceiver = eventReceiver;
        if (this.readPort == null) {
            throw new IllegalStateException("There is no read port");
        }
        if (executor.isShutdown()) {
            throw new IllegalStateException("The port was shutdown");
        }
        if (transferring.get()) {
            throw new IllegalStateException("Transferring");
        }
        // The flag is set before the task is queued, so the loop condition in readEvents is
        // already true when the task starts.
        transferring.set(true);
        executor.execute(this::readEvents);
    }

    public void attachConsumer(GestureConsumer consumer) {
        // The first consumer is kept and later calls are ignored. Its listener is read only when
        // the read loop ends, so it must be attached before then to hear about the close.
        if (this.consumer == null) {
            this.consumer = consumer;
            this.closeListener = consumer.getListener();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the descriptor, matching what the Parcel constructor reads back.
        dest.writeParcelable(readPort, flags);
    }

    public static final Creator<GestureChannel> CREATOR = new Creator<GestureChannel>() {
        @Override
        public GestureChannel createFromParcel(Parcel in) {
            return new GestureChannel(in);
        }

        @Override
        public GestureChannel[] newArray(int size) {
            return new GestureChannel[size];
        }
    };


}
