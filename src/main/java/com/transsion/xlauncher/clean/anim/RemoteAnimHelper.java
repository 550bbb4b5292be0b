/*
 * Drives one memory-cleaning animation from request to playback. play guards against overlapping
 * runs with the playing flag and the panel's cleaning flag. It asks CleanRepository for the
 * animation's Uri using the push data list and passes the Uri to loadLottie, which opens the
 * stream and starts an asynchronous Lottie parse. The composition goes to AnimCompositionListener,
 * and AnimEndListener resets both flags when the animation ends. notifyFailure and the failure
 * branches in play also reset them.
 */
package com.transsion.xlauncher.clean.anim;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.android.launcher3.Launcher;
import com.transsion.xlauncher.clean.CleanDrawable;
import com.transsion.xlauncher.clean.CleanWidgetHelper;
import com.transsion.xlauncher.push.PushHelperDiscovery;

import app.launcher.ImageUtils;
import app.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class RemoteAnimHelper {

    /**
     * Static, so the last constructed helper sets the paths used by AnimFileCallback,
     * LocalAnimSource and AnimImageDelegate: clean_anims under the files directory, and images
     * inside it.
     */
    static String animDir;
    static String imagesDir;

    boolean playing;
    Context context;
    private CleanRepository remoteSource;

    public RemoteAnimHelper(Context context) {
        animDir = CommonUtils.appendToString(new StringBuilder().append(context.getFilesDir()), File.separator, "clean_anims");
        imagesDir = CommonUtils.appendAllToString(new StringBuilder(), animDir, File.separator, "images");
        this.context = context;
        remoteSource = new CleanRepository(context);
    }

    static void loadLottie(RemoteAnimHelper helper, Uri uri, Launcher launcher, FrameLayout parentView, CleanWidgetHelper panel,
                           CleanDrawable callback, LottieListener loadTask, CleanWidgetHelper.WidgetClickListener listener) {
        LottieTask<LottieComposition> lottieTask = null;
        try {
            if (null != uri && null != uri.getScheme()) {
                InputStream inputStream = null;
                if (uri.getScheme().equals("file") && null != uri.getPath()) {
                    inputStream = new FileInputStream(uri.getPath());
                } else if (uri.getScheme().equals("content")) {
                    inputStream = helper.context.getContentResolver().openInputStream(uri);
                }
                if (null != inputStream) {
                    // The format is whatever follows the last dot of the whole Uri, e.g. anim.zip
                    // gives zip. Any other value, or a stream that could not be opened, leaves
                    // lottieTask null.
                    String format = uri.toString().substring(uri.toString().lastIndexOf('.') + 1);
                    switch (format) {
                        case "json":
                            lottieTask = LottieCompositionFactory.fromJsonInputStream(inputStream, uri.toString());
                            break;
                        case "zip":
                            lottieTask = LottieCompositionFactory.fromZipStream(new ZipInputStream(inputStream), uri.toString());
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception exception) {
            CommonUtils.logErrorException("XCleanRemoteHelper--taskForUri(), e=", exception);
        }
        if (lottieTask != null && parentView != null) {
            // The composition listener starts the animation on success. The same loadTask also
            // receives parse failures as the task's failure listener.
            lottieTask.addListener(new AnimCompositionListener(helper, panel, loadTask, launcher, parentView, callback, listener, lottieTask));
            lottieTask.addFailureListener(loadTask);
        } else {
            notifyFailure(helper, panel, loadTask, "lottieTask null.");
        }
    }

    static void notifyFailure(RemoteAnimHelper helper, CleanWidgetHelper panel, LottieListener loadTask, String msg) {
        helper.playing = false;
        panel.setCleaning(false);
        loadTask.onResult(new java.lang.Throwable(msg));
    }

    public void play(final Launcher launcher, final CleanWidgetHelper widgetHelper, @Nullable final CleanDrawable cleanDrawable,
                     final LottieListener<Throwable> failureListener, final CleanWidgetHelper.WidgetClickListener listener) {
        // A second request while a run is active, or while the panel is already cleaning, is
        // ignored without any callback.
        if (playing || widgetHelper.isCleaning()) {
            return;
        }
        playing = true;
        widgetHelper.setCleaning(true);
        // With window animations disabled, the flags are rolled back at once and the caller gets a
        // failure instead of an animation.
        if (ImageUtils.isWindowAnimationDisabled()) {
            playing = false;
            widgetHelper.setCleaning(false);
            failureListener.onResult(new Throwable("Window Anim disable."));
            return;
        }
        remoteSource.resolveAnimUri(PushHelperDiscovery.getInstance(context).getPushDataList(), new AnimLoader.UriCallback() {
            @Override
            public void onUriLoaded(Uri uri) {
                widgetHelper.setCleaning(true);
                loadLottie(RemoteAnimHelper.this, uri, launcher, (FrameLayout) launcher.getAnimContainer(), widgetHelper, cleanDrawable, failureListener, listener);
            }

            @Override
            public void onFailed(String msg) {
                playing = false;
                widgetHelper.setCleaning(false);
                failureListener.onResult(new Throwable(msg));
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
