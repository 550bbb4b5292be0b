package com.transsion.ga;

import android.os.Bundle;

/**
 * An analytics SDK event about itself: a storage failure, or a cleanup it did. It carries a name
 * and values, and is thrown where a storage call fails.
 */
public class anateh extends Exception {

    private final Bundle bundle;

    public anateh(String name, Bundle bundle) {
        super(name);
        this.bundle = bundle;
    }

    public anateh(String name, Throwable cause) {
        super(name, cause);
        this.bundle = new Bundle();
        this.bundle.putString("v", String.valueOf(cause));
    }

    public Bundle getBundle() {
        return bundle;
    }
}
