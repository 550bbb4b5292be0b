/*
 * Loader listener that only keeps the model data source passed to its constructor.
 */
package com.android.launcher3.model;

import com.android.launcher3.util.LoaderCallbacks;

public final class ModelBinderCallback implements LoaderCallbacks.Listener {
    public final ModelDataSource model;

    public ModelBinderCallback(ModelDataSource modelDataSource) {
        this.model = modelDataSource;
    }
}
