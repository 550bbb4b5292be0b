/*
 * Fluent wrapper that fills one Bundle with string and int entries for analytics events, with
 * fixed keys for scene, content, result and type.
 */
package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class BundleBuilder {
    private final Bundle bundle = new Bundle();

    /**
     * Private, so instances come only from create.
     */
    private BundleBuilder() {
    }

    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    /**
     * Returns the builder's own bundle, so puts made after this call still change what the caller
     * holds.
     */
    public Bundle getBundle() {
        return this.bundle;
    }

    public BundleBuilder putString(@NonNull String key, @NonNull String value) {
        this.bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putInt(@NonNull String key, int value) {
        this.bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putScene(@NonNull String scene) {
        return putString("scene", scene);
    }

    public BundleBuilder putContent(@NonNull String content) {
        return putString("content", content);
    }

    public BundleBuilder putResult(@NonNull String result) {
        return putString("result", result);
    }

    public BundleBuilder putType(@NonNull String type) {
        return putString("type", type);
    }
}
