package com.transsion.theme.image;

import com.bumptech.glide.RequestManager;

/**
 * The topic and detail screens' image loader: the store's Glide loads, released with clear() or
 * release() when the screen goes.
 */
public class ImageLoader extends com.transsion.theme.blur.ImageLoader {

    public ImageLoader(RequestManager requestManager) {
        super(requestManager);
    }

    public void clear() {
        clearMemoryAndImage();
    }

    public void release() {
        clearMemoryAndImage();
    }
}
