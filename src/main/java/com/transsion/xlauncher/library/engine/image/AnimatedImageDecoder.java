package com.transsion.xlauncher.library.engine.image;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

import java.io.IOException;

/**
 * Decodes an animated image file with the platform decoder, which gives a drawable that plays the
 * animation.
 */
public class AnimatedImageDecoder implements ResourceDecoder<AnimatedImageModel, Drawable> {

    @Override
    public boolean handles(@NonNull AnimatedImageModel source, @NonNull Options options) {
        return source.file != null && source.file.exists();
    }

    @Override
    public Resource<Drawable> decode(@NonNull AnimatedImageModel source, int width, int height, @NonNull Options options)
            throws IOException {
        Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(source.file));
        return new DrawableResource<Drawable>(drawable) {
            @NonNull
            @Override
            public Class<Drawable> getResourceClass() {
                return Drawable.class;
            }

            @Override
            public int getSize() {
                return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
            }

            @Override
            public void recycle() {
            }
        };
    }
}
