package com.transsion.xlauncher.library.engine.image;

import java.io.File;

/**
 * An animated image (animated WebP or GIF) stored in a file, for Glide to decode into an animated
 * drawable.
 */
public class AnimatedImageModel {
    public final File file;

    public AnimatedImageModel(File file) {
        this.file = file;
    }
}
