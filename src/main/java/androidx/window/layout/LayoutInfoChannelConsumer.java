/*
 * Consumer that casts each accepted value to h and hands it to the h method of the wrapped l
 * channel; a value of any other type fails with ClassCastException.
 */
package androidx.window.layout;

import androidx.core.util.Consumer;

import kotlinx.coroutines.channels.l;

public final class LayoutInfoChannelConsumer implements Consumer {
    public final l channel;

    @Override
    public final void accept(Object info) {
        channel.h((h) info);
    }

    public LayoutInfoChannelConsumer(l channel) {
        this.channel = channel;
    }
}
