package androidx.window.layout;

import androidx.core.util.Consumer;

import kotlinx.coroutines.channels.l;

/**
 * Forwards each accepted value to the channel given at construction; a value not of type h fails
 * the cast.
 */
public final class b implements Consumer {
    public final l a;

    @Override
    public final void accept(Object info) {
        a.h((h) info);
    }

    public b(l channel) {
        a = channel;
    }
}
