/*
 * Drives the launcher's clean animation. startClean rejects overlapping runs and asks the
 * repository for an animation URI from the push config. It opens that URI as a JSON or zip Lottie
 * composition and hands the result to a CompositionListener, which shows the view and starts the
 * memory clean. The running flag and CleanHelper's cleaning flag are set together and cleared
 * together on every failure and at animation end. The constructor also sets the static directories
 * the sources depend on.
 */
package com.transsion.xlauncher.clean.remote;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.android.launcher3.Launcher;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.clean.CleanHelper;
import com.transsion.xlauncher.clean.CleanWidgetDrawable;
import com.transsion.xlauncher.push.PushHelper;
import com.transsion.xlauncher.utils.LauncherMiscUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class CleanRemoteHelper {

    /**
     * AnimEndListener writes this flag directly when the animation ends.
     */
    boolean running;

    /**
     * These are static and every constructor overwrites them: <files>/clean_anims and
     * <files>/clean_anims/images.
     */
    static String cleanDir;
    static String imagesDir;

    Context context;
    private CleanRespoitory repository;

    public CleanRemoteHelper(Context context) {
        String filesDir = String.valueOf(context.getFilesDir());
        cleanDir = filesDir + File.separator + "clean_anims";
        imagesDir = cleanDir + File.separator + "images";
        this.context = context;
        repository = new CleanRespoitory(context);

        PushHelper.getInstance(context).addPushListener(47, new PushHelper.PushListener() {
            @Override
            public boolean onPushReceived(){
                return true;
            }
        });
    }

    /**
     * Inflates the view without attaching it. Lottie image assets are then decoded from the images
     * directory by file name.
     */
    final LottieAnimationView createView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LottieAnimationView lottieView = (LottieAnimationView) inflater.inflate(
                R.layout.clean_lottie_layout, parent, false);
        lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return BitmapFactory.decodeFile(imagesDir + File.separator + asset.getFileName());
            }
        });

        return lottieView;
    }

    /**
     * Returns everything after the last slash, so a/b/clean.zip gives clean.zip; a string with no
     * slash is returned whole.
     */
    static String fileNameOf(String remoteUrl) {
        return remoteUrl.substring(remoteUrl.lastIndexOf('/') + 1);
    }

    /**
     * Returns the text after the last dot of the whole URI string, so a URI ending in anim.json
     * yields json. With no dot, it returns the whole string, which matches no case in taskForUri.
     */
    private String extensionOf(Uri uri) {
        if(uri == null) {
            return "";
        }

        return uri.toString().substring(uri.toString().lastIndexOf('.') + 1);
    }

    private void loadAnimation(Uri uri, Launcher launcher, FrameLayout layout,
            CleanHelper helper, CleanWidgetDrawable widget, LottieListener<Throwable> failureListener,
            CleanHelper.CleanCallback callback) {
        LottieTask<LottieComposition> lottieTask = taskForUri(uri);
        // A missing task or layout ends the attempt through reportFailure, which releases both
        // flags.
        if(lottieTask == null || layout == null) {
            reportFailure(helper, failureListener, "lottieTask null.");
            return;
        }

        // The failure listener is registered on the task too, so Lottie load errors reach the
        // caller.
        lottieTask.addListener(new CompositionListener(this, helper, failureListener,
                launcher, layout, widget, callback, lottieTask));
        lottieTask.addFailureListener(failureListener);
    }

    /**
     * Opens file URIs directly and content URIs through the ContentResolver, then picks the parser
     * by extension. Any other scheme or extension, or an exception while opening, yields null.
     */
    private LottieTask<LottieComposition> taskForUri(Uri uri) {
        if(uri == null || uri.getScheme() == null) {
            return null;
        }

        try {
            InputStream inputStream = null;
            if(uri.getScheme().equals("file") && uri.getPath() != null) {
                inputStream = new FileInputStream(uri.getPath());
            } else if(uri.getScheme().equals("content")) {
                ContentResolver contentResolver = context.getContentResolver();
                inputStream = contentResolver.openInputStream(uri);
            }

            if(inputStream == null) {
                return null;
            }

            String uriExtension = extensionOf(uri);
            switch(uriExtension) {
                case "json":
                    return LottieCompositionFactory.fromJsonInputStream(inputStream, uri.toString());
                case "zip":
                    return LottieCompositionFactory.fromZipStream(new ZipInputStream(inputStream), uri.toString());
                default: return null;
            }
        } catch(Exception e) {
            LauncherLog.warn("XCleanRemoteHelper--taskForUri(), e=" + e);
        }

        return null;
    }

    /**
     * Single exit for failures after startClean has claimed the run. Both flags are reset before
     * the listener is notified, so it can retry at once.
     */
    final void reportFailure(CleanHelper helper, LottieListener<Throwable> failureListener, String reason) {
        running = false;
        helper.setCleaning(false);
        failureListener.onResult(new Throwable(reason));
    }

    public void startClean(Launcher launcher, CleanHelper helper,
            CleanWidgetDrawable widget, LottieListener<Throwable> failureListener,
            CleanHelper.CleanCallback callback) {
        if(running || helper.isCleaning()) {
            return;
        }

        running = true;
        helper.setCleaning(true);

        // This check comes after the flags are set, so it must go through reportFailure to release
        // them.
        if(LauncherMiscUtils.isWindowAnimationDisabled()) {
            reportFailure(helper, failureListener, "Window Anim disable.");
            return;
        }

        repository.loadAnimUri(PushHelper.getInstance(context).getCleanAnimConfig(), new CleanSource.UriCallback() {
            @Override
            public void onUriReady(Uri uri) {
                helper.setCleaning(true);
                loadAnimation(uri, launcher, (FrameLayout) launcher.getAnimationLayout(), helper,
                        widget, failureListener, callback);
            }

            @Override
            public void onFailed(String reason) {
                // Repository failures release both flags the same way reportFailure does.
                running = false;
                helper.setCleaning(false);
                failureListener.onResult(new Throwable(reason));
            }
        });
    }

    public boolean getRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
