package com.transsion.xlauncher.library.engine.model;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image resource of another resource table (such as a theme's), named rather than numbered,
 * for Glide to load. Glide loads it once LOADER is registered for it (as
 * registry.append(AnimatedImageModel.class, InputStream.class, AnimatedImageModel.LOADER)).
 */
public class AnimatedImageModel {
    public final Resources resources;
    public final String name;
    public final String type;
    public final String packageName;

    public AnimatedImageModel(Resources resources, String name, String type, String packageName) {
        this.resources = resources;
        this.name = name;
        this.type = type;
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return packageName + ":" + type + "/" + name;
    }

    public static final ModelLoaderFactory<AnimatedImageModel, InputStream> LOADER =
            new ModelLoaderFactory<AnimatedImageModel, InputStream>() {
                @NonNull
                @Override
                public ModelLoader<AnimatedImageModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                    return new ModelLoader<AnimatedImageModel, InputStream>() {
                        @Override
                        public LoadData<InputStream> buildLoadData(@NonNull AnimatedImageModel model, int width, int height, @NonNull Options options) {
                            return new LoadData<>(new ObjectKey(model.toString()), new Fetcher(model));
                        }

                        @Override
                        public boolean handles(@NonNull AnimatedImageModel model) {
                            return model.resources != null;
                        }
                    };
                }

                @Override
                public void teardown() {
                }
            };

    private static final class Fetcher implements DataFetcher<InputStream> {
        private final AnimatedImageModel model;
        private InputStream stream;

        Fetcher(AnimatedImageModel model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            int id = model.resources.getIdentifier(model.name, model.type, model.packageName);
            if (id == 0) {
                callback.onLoadFailed(new IOException("no resource " + model));
                return;
            }
            stream = model.resources.openRawResource(id);
            callback.onDataReady(stream);
        }

        @Override
        public void cleanup() {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
