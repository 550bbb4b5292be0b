/*
 * Sets up Glide for the whole app. applyOptions sizes the memory cache and bitmap pool from
 * Glide's MemorySizeCalculator, puts a 100 MB disk cache under the device-protected cache
 * directory, and sets the view tag id Glide uses. registerComponents adds SVG and animated-image
 * decoding and routes GlideUrl loads through the shared OkHttp client. The @GlideModule annotation
 * lets Glide's annotation processor find this module, so both methods run during Glide's
 * initialization.
 */
package com.transsion.xlauncher.library.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.caverock.androidsvg.SVG;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.image.AnimatedImageDecoder;
import com.transsion.xlauncher.library.engine.image.AnimatedImageModel;

import app.log.AppLog;
import app.systembar.DeviceUtils;
import app.launcher.util.ItelUtils;
import app.net.http.HttpClient;

import java.io.File;
import java.io.InputStream;

@GlideModule
public class GlideHttpsModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置内存缓存大小及内存缓存
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .build();

        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();

        // The factor of 1 keeps the calculator's size; raising it would scale only the memory
        // cache, not the bitmap pool.
        int memoryCacheSizeBytes = 1 * memoryCacheSize;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));

        AppLog.debug("GlideHttpsModulememoryCacheSize = " + memoryCacheSizeBytes
                + "  bitmapPoolSize = " + bitmapPoolSize);

        final boolean isSupported = ItelUtils.isSupported;
        // Device-protected storage is readable before the user first unlocks the device, so the
        // disk cache works during direct boot.
        final Context deviceProtecteContext = context.createDeviceProtectedStorageContext();

        //设置内置硬盘缓存。内部存储(私有目录)中
        String diskCachePath = deviceProtecteContext.getCacheDir() + File.separator + ".Glide";
        DeviceUtils.createDirectory(diskCachePath);

        // 1024 * 1024 * 100 = 104,857,600 bytes; DiskLruCache evicts least recently used entries
        // once this size is exceeded.
        int diskCacheSizeBytes = 1024 * 1024 * 100; //100 MB
        if (!TextUtils.isEmpty(diskCachePath)) {
            DeviceUtils.createDirectory(diskCachePath);
            builder.setDiskCache(new DiskLruCacheFactory(diskCachePath, diskCacheSizeBytes));
        }
        AppLog.debug("GlideHttpsModulediskCachePath = " + diskCachePath + "  MAX_DISK_CACHE_SIZE = " + diskCacheSizeBytes);

        //刷新view 中默认的key
        ViewTarget.setTagId(R.id.glide_tag_id);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        AppLog.debug("GlideHttpsModuleregisterComponents");
        // register and append add these entries after any already present for the same types.
        // replace removes Glide's existing GlideUrl loaders, so network images go through the
        // OkHttpClient from HttpClient.getInstance.
        registry.register(SVG.class, PictureDrawable.class, new ICardService()) // register the Transcoder
                .append(InputStream.class, SVG.class, new ClockLaunchListener()) // register the ResourceDecoder<InputStream, SVG>
                .append(AnimatedImageModel.class, Drawable.class, new AnimatedImageDecoder())
                .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory
                        (HttpClient.getInstance().getOkHttpClient()));
    }
}
