/*
 * Warms Glide's disk cache for a list of image URLs so later loads of the same URLs need not fetch
 * them again. preloadAll walks the list and hands each URL to preloadImage, which starts an
 * asynchronous Glide preload that keeps the original downloaded data on disk and logs the outcome.
 * Nothing is returned, and failures are only logged.
 */
package app.preload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.transsion.launcher.LauncherLog;

import java.util.List;

public class ExercisePreloader {

    private static void preloadImage(Context context, String url) {
        // Null or empty URLs are skipped, so a list with gaps still preloads the rest.
        if(TextUtils.isEmpty(url)){
            return;
        }
        try {
            // preload() only starts the request and results arrive later on the listener, so the
            // loop in preloadAll does not wait for each image. DiskCacheStrategy.DATA stores the
            // source bytes, not a decoded or resized result.
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .listener(new RequestListener<Drawable>() {
                        // onResourceReady returns false so the preload target is notified and
                        // clears its request; onLoadFailed returns true and consumes the failure.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            LauncherLog.info("PreloadExerciseImgUtils--preLoadImage onResourceReady() starts--url-->"+url);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            LauncherLog.info("PreloadExerciseImgUtils--preLoadImage onLoadFailed() starts--url-->"+url);
                            return true;
                        }
                    }).preload();
        }catch (Exception e){
            // Exceptions thrown while building or starting a request are logged and swallowed, so
            // one bad URL does not stop the remaining ones.
            LauncherLog.error("PreloadExerciseImgUtils--preLoadImage() err->"+e);
        }
    }

    public static void preloadAll(Context context, List<String> imageUrls) {
        LauncherLog.info("PreloadExerciseImgUtils--preloadAllImages() starts");
        // A null or empty list logs the start message and does nothing else.
        if(imageUrls != null && imageUrls.size() > 0) {
            for (String url : imageUrls) {
                preloadImage(context, url);
            }
        }
    }
}
