/*
 * Shows one video theme resource and lets the user download, resume, pause or apply it while a
 * looping preview video plays full screen. onCreate reads the Intent into a VideoInfo and builds a
 * VideoDownloadPresenter. It then either asks that presenter to read a local file or checks the
 * download manager for a running task keyed by the resource id. The presenter reports back through
 * the ThemeActionListener callbacks, which switch the single action button between its states and
 * set videoPath. Playback needs both that path and the TextureView's Surface, so whichever arrives
 * second (onNameSelected, onPathSelected or onSurfaceTextureAvailable) starts the MediaPlayer, and
 * lifecycle and surface callbacks pause or release it.
 */
package com.transsion.theme.videoshow.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.common.CommonDialog;
import com.transsion.theme.common.ThemeDownloadManager;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.listener2.ThemeActionListener;
import com.transsion.theme.mvp.presenter.ThemeApi;
import com.transsion.theme.videoshow.VideoShowUtils;
import com.transsion.theme.videoshow.download.VideoDownloadPresenter;
import com.transsion.theme.videoshow.model.VideoInfo;
import com.transsion.xaccounter.AccountProvider;

import app.util.CommonUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own presenter listener, click handler for every button, and surface listener for the
 * preview TextureView, so all UI state changes flow through the methods below.
 */
public class ResourceDetailActivity extends BaseThemeActivity implements ThemeActionListener,
        View.OnClickListener, TextureView.SurfaceTextureListener {
    private static final String TAG = "ResourceDetailActivity";
    /**
     * True when the Intent extra "local" says the theme is already on the device; it selects the
     * local branch in onCreate and skips download unregistration in onDestroy.
     */
    private boolean isLocal;
    /**
     * Built field by field from Intent extras in onCreate; for the default local theme isEnabled
     * is set true and later read as the default marker.
     */
    private VideoInfo themeInfo;

    private ImageLoader imageLoader;

    private TextureView previewVideo;
    private ImageView previewCover;
    /**
     * Reused across calls to scaleVideoMatrix: created on first use and reset afterwards.
     */
    private Matrix videoMatrix;
    /**
     * Wraps the TextureView's SurfaceTexture; null until onSurfaceTextureAvailable and again after
     * onSurfaceTextureDestroyed, which is why onNameSelected checks it before playing.
     */
    private Surface surface;
    private View videoCoverView;

    private RelativeLayout downingStateLayout;
    private ProgressBar downingProgress;
    private TextView downingText;
    private ImageView stopButton;
    private ImageView goingButton;

    private ThemeApi presenter;

    private NumberFormat percentFormat;
    private TextView sizeText;
    private Button downloadButton;

    /**
     * Path of the playable video once a presenter callback confirms the file exists;
     * onSurfaceTextureAvailable plays it if the surface shows up later.
     */
    private String videoPath;
    private MediaPlayer mediaPlayer;
    private RelativeLayout downloadActionLayout;
    private ImageView backButton;

    private CommonDialog themeDialog;
    private ImageView reloadButton;

    /**
     * Set in onPause and cleared in onResume; onPathSelected reads it so a finished download does
     * not start playback while the activity is in the background.
     */
    private boolean isPaused;
    /**
     * Records that onPause actually stopped a playing video, so onResume restarts only in that
     * case.
     */
    private boolean wasPlayingBeforePause;
    private ProgressBar loadingProgress;
    private ThemeDownloadManager downloadHelper;

    /**
     * Runs the storage, network and connection-type checks before a download. On any failing check
     * it re-enables goingButton, because the resume click disables it first. When restart is true
     * the existing task is resumed; otherwise a new one starts.
     */
    private void checkAndDownload(final Context context, final boolean restart) {
        if (EnvironmentUtil.hasEnoughStorage()) {
            if (EnvironmentUtil.isNetworkConnected(ResourceDetailActivity.this)) {
                // When this check returns true a non-cancelable confirmation dialog is shown and
                // the download waits for the positive button; otherwise the download begins at
                // once.
                if (EnvironmentUtil.isWifiConnected(context)) {
                    final CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(ResourceDetailActivity.this);
                    builder.setTitle(R.string.text_reminder);
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (restart) {
                                resumeDownload();
                            } else {
                                startDownload();
                            }
                        }
                    });
                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining leaves nothing running, so the resume button must be
                            // clickable again.
                            goingButton.setEnabled(true);
                        }
                    });
                    // Both flags are false, so the only way out is one of the two buttons and one
                    // of the two listeners above always runs.
                    builder.canceledOnTouchOutside = false;
                    builder.cancelable = false;
                    builder.setMessage(R.string.text_download_mobile_only);
                    new CommonDialog(builder);
                } else {
                    if (restart) {
                        resumeDownload();
                    } else {
                        startDownload();
                    }
                }
            } else {
                ThemeUtils.showToastByCode(R.string.text_no_network);
                if (!goingButton.isEnabled()) {
                    goingButton.setEnabled(true);
                }
            }
        } else {
            EnvironmentUtil.showNoSpaceDialogFinish(this);
            if (!goingButton.isEnabled()) {
                goingButton.setEnabled(true);
            }
        }
    }

    /**
     * Shows the progress row at 0% with the stop button (state 2) before the presenter starts, so
     * the user sees feedback immediately.
     */
    private void startDownload() {
        updateDownloadProgress(0, 2);
        ((VideoDownloadPresenter)presenter).downloadResource(themeInfo.getResourceId(), themeInfo.getFileUrl(), themeInfo.getMd5());
    }

    /**
     * Loads the remote preview image into target. The reload button is hidden while loading and
     * shown only if loading fails while the cover is still visible, which means the video has not
     * yet replaced it.
     */
    private void loadPreview(final String url, final ImageView target) {
        reloadButton.setVisibility(View.GONE);
        imageLoader.loadObjectWithListener(
                url, target, Priority.NORMAL, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target target, boolean isFirstResource) {
                        if (previewCover.getVisibility() == View.VISIBLE) {
                            reloadButton.setVisibility(View.VISIBLE);
                        }
                        // Returning false in both callbacks lets Glide go on with its normal
                        // handling of the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model,
                                                   Target target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        reloadButton.setVisibility(View.GONE);
                        return false;
                    }
                }, DiskCacheStrategy.DATA);
    }

    private void resumeDownload() {
        ((VideoDownloadPresenter)presenter).restartDownload(themeInfo.getResourceId(), themeInfo.getFileUrl(), themeInfo.getMd5());
    }

    /**
     * Drives the single action button from a state code. 3 shows a disabled in-use label; 0 tags
     * the button "apply"; 1 tags it "download" with a continue label; any other value tags it
     * "download" with the plain download label. In every case the progress row and its stop and
     * resume buttons are hidden.
     */
    private void updateDownloadButton(int state) {
        downloadButton.setVisibility(View.VISIBLE);
        downingStateLayout.setVisibility(View.GONE);
        goingButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        if(state == 3){
            downloadButton.setText(getResources().getString(R.string.text_using));
            downloadButton.setBackground(getResources().getDrawable(R.drawable.theme_dl_button_dis_bg));
            downloadButton.setEnabled(false);
            return;
        }
        // A state-3 call may have disabled the button, so every other state must turn it back on.
        if(!downloadButton.isEnabled()){
            downloadButton.setEnabled(true);
        }
        if (state == 0) {
            // onClick reads this tag to pick between extracting the resource and starting the
            // login and download flow.
            downloadButton.setTag("apply");
            downloadButton.setText(getResources().getString(R.string.text_apply_theme));
            downloadButton.setBackground(getResources().getDrawable(R.drawable.theme_download_btn_bg));

        } else if (state == 1) {
            downloadButton.setTag("download");
            downloadButton.setText(getResources().getString(R.string.text_continue_download));
        } else {
            downloadButton.setTag("download");
            downloadButton.setText(getResources().getString(R.string.text_theme_download));
        }
    }

    /**
     * Exactly one of the action row and the loading spinner is visible: true shows the action row,
     * false shows the spinner.
     */
    private void setCellsVisibility(boolean flag) {
        if (DebugConfig.debugLog) {
            CommonUtils.logDebugBoolean("setCellsVisibility flag=", flag, TAG);
        }
        if (flag) {
            downloadActionLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
        } else {
            downloadActionLayout.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new MediaPlayer on the current surface and starts it at once. prepare() runs
     * synchronously on the calling thread. Any exception from setup is only logged in debug
     * builds, and the player field is then left holding an unstarted player. Callers are expected
     * to have a non-null surface or playback has nothing to render to.
     */
    private void playVideo(String videoPath) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (DebugConfig.debugLog) {
                    Log.d(TAG, "OnPreparedListener onPrepared");
                }
                // The first-frame listener is attached only after preparation, so the cover image
                // stays up until real video frames are on screen.
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (DebugConfig.debugLog) {
                            Log.d(TAG, "OnInfoListener onInfo");
                        }
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // Swapping the cover for the video here, rather than at prepare time,
                            // avoids a blank frame between the two.
                            hidePreviewAndReload(ResourceDetailActivity.this);
                            videoCoverView.setVisibility(View.VISIBLE);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarts the clip on completion in addition to setLooping(true) below.
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                downloadButton.setEnabled(false);
                ThemeUtils.showToastByCode(R.string.theme_video_error);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });

        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setLooping(true);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            if (DebugConfig.debugLog) {
                CommonUtils.logErrorWithTag("video player error =", e, TAG);
            }
        }

        // Registered after start(); portrait videos (height greater than width) are cropped to
        // fill the screen with a matrix, and other videos are fitted inside it by resizing the
        // view.
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (DebugConfig.debugLog) {
                    Log.d(TAG, "onVideoSizeChanged width =" + width + " height >>" + height
                            + "  mPlayer.getVideoWidth() >>" + mediaPlayer.getVideoWidth()
                            + " mPlayer.getVideoHeight() >>" + mediaPlayer.getVideoHeight());
                }
                if (height > width) {
                    scaleVideoMatrix(ResourceDetailActivity.this);
                } else {
                    resizeVideoView();
                }
            }
        });
    }

    /**
     * Hides the cover image and reload button once the video draws its first frame.
     */
    static void hidePreviewAndReload(ResourceDetailActivity activity) {
        activity.previewCover.setVisibility(View.GONE);
        activity.reloadButton.setVisibility(View.GONE);
    }

    /**
     * Shows the progress row for a download. Progress is a whole percent from 0 to 100, divided by
     * 100 before formatting, so 45 becomes 0.45 and prints as 45% with the percent formatter.
     * State 3 shows the pause label and the resume button; state 2 shows the stop button; other
     * states only update the bar and text.
     */
    private void updateDownloadProgress(int progress, int state) {
        downloadButton.setVisibility(View.GONE);
        if (state == 3) {
            downingStateLayout.setVisibility(View.VISIBLE);
            downingProgress.setMax(100);
            downingProgress.setProgress(progress);
            downingText.setText(percentFormat.format(progress / 100.0));
            downingText.setText(getResources().getText(R.string.text_pause));
            stopButton.setVisibility(View.GONE);
            goingButton.setVisibility(View.VISIBLE);
            goingButton.setEnabled(true);
        } else {
            downingStateLayout.setVisibility(View.VISIBLE);
            downingProgress.setMax(100);
            downingProgress.setProgress(progress);
            downingText.setText(percentFormat.format(progress / 100.0));
            if (state == 2) {
                stopButton.setVisibility(View.VISIBLE);
                stopButton.setEnabled(true);
                goingButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Center-crops a video onto the screen using the TextureView transform. Points are first
     * scaled to the video's own size, then centered, then scaled about the screen center by the
     * larger ratio. Example: screen 1080x2400, video 720x1280 gives sx 1.5, sy 1.875, scale 1.875.
     * The content is scaled to 720x1280, offset by 180 and 560, then grown to 1350x2400, cropping
     * 135 pixels on each side.
     */
    static void scaleVideoMatrix(ResourceDetailActivity activity) {
        int vW = activity.mediaPlayer.getVideoWidth();
        int vH = activity.mediaPlayer.getVideoHeight();

        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = 0, height = 0;
        if (manager != null) {
            Display display = manager.getDefaultDisplay();
            // Real size includes system bar areas, matching the full-screen layout set in
            // onCreate.
            Point outPoint = CommonUtils.realSize(display);
            width = outPoint.x;
            height = outPoint.y;
        }
        float sx = (float) width / vW;
        float sy = (float) height / vH;

        float scale = Math.max(sx, sy);

        if (activity.videoMatrix == null) {
            activity.videoMatrix = new Matrix();
        } else {
            activity.videoMatrix.reset();
        }

        // Integer division; an odd difference drops half a pixel.
        activity.videoMatrix.preTranslate((width - vW) / 2, (height - vH) / 2);

        int midPivotX = width / 2;
        int midPivotY = height / 2;

        // A TextureView stretches its content to the view's bounds, so this factor undoes that
        // stretch before the crop scale is applied.
        activity.videoMatrix.preScale((float) vW / width, (float) vH / height);
        activity.videoMatrix.postScale(scale, scale, midPivotX, midPivotY);
        activity.previewVideo.setTransform(activity.videoMatrix);
        activity.previewVideo.postInvalidate();
    }

    /**
     * Fits a landscape or square video inside the screen by changing the view's layout size. The
     * side whose ratio overflows more is kept at screen size and the other is scaled. Example:
     * screen 1080x2400, video 1920x1080 gives ratios 1.78 and 0.45, so width stays 1080 and height
     * becomes 0.5625 x 1080 = 607.
     */
    public void resizeVideoView() {
        try {
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();

            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = 0, height = 0;
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                Point outPoint = new Point();
                display.getRealSize(outPoint);
                width = outPoint.x;
                height = outPoint.y;
            }
            float scaleW = width * 1.0f / videoWidth;
            float scaleH = height * 1.0f / videoHeight;

            if (videoWidth * 1.0f / width > videoHeight * 1.0f / height) {
                height = (int) (scaleW * videoHeight);
            } else {
                width = (int) (scaleH * videoWidth);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewVideo.getLayoutParams();
            params.width = width;
            params.height = height;
            previewVideo.setLayoutParams(params);
        } catch (Exception e) {
            if (DebugConfig.debugLog) {
                CommonUtils.logErrorWithTag("changeVideoSize error =", e, TAG);
            }
        }

    }

    /**
     * Callback for the login check started from the download click. The goingButton null check
     * guards against the callback arriving before onCreate has bound the views. When logged in it
     * downloads only if storage permission is already granted. When not logged in it opens the
     * login flow if there is a network, else it shows a toast and re-enables resume.
     */
    public void onLoginChecked(boolean isSuccess) {
        if (goingButton != null) {
            if (isSuccess) {
                if (permissionHelper.hasStoragePermission(this)) {
                    checkAndDownload(ResourceDetailActivity.this, false);
                }
            } else {
                if (EnvironmentUtil.isNetworkConnected(this)) {
                    AccountProvider.getAccount().onLogin(this, null);
                } else {
                    ThemeUtils.showToastByCode(R.string.text_no_network);
                    if (!goingButton.isEnabled()) {
                        goingButton.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Download stopped callback: position 1 is reported as paused with a continue button; any
     * other value is reported as a failure with a fresh download button. Posted to the UI thread
     * because it touches views.
     */
    @Override
    public void onPositionSelected(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (position == 1) {
                    updateDownloadButton(1);
                    ThemeUtils.showToastByCode(com.transsion.itel.launcher.R.string.download_paused);
                } else {
                    updateDownloadButton(2);
                    ThemeUtils.showToastByCode(com.transsion.itel.launcher.R.string.download_fail);
                }
            }
        });
    }

    /**
     * Progress callback; the position value is passed as the state code to updateDownloadProgress.
     */
    @Override
    public void onRangeChanged(int progress, int position) {
        updateDownloadProgress(progress, position);
    }

    /**
     * Download-complete callback: the button becomes "apply", and the file, if present, is
     * remembered and played unless the activity is paused.
     */
    @Override
    public void onPathSelected(final String eventName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDownloadButton(0);
                if (FileUtil.pathExists(eventName)) {
                    videoPath = eventName;
                    if (!isPaused) {
                        playVideo(eventName);
                    }
                }
            }
        });
    }

    /**
     * Callback for a file read: tag is passed as the button state and eventName is the video path.
     * It enables the action row. If the surface is not ready yet, videoPath alone is set and
     * onSurfaceTextureAvailable starts playback later.
     */
    @Override
    public void onNameSelected(final int tag, final String eventName) {
        downloadButton.setEnabled(true);
        updateDownloadButton(tag);
        if (DebugConfig.debugLog) {
            Log.d(TAG, "mDownloadButton.setEnabled true");
        }
        setCellsVisibility(true);
        if (FileUtil.pathExists(eventName)) {
            videoPath = eventName;
            if (surface != null) {
                playVideo(eventName);
            }
        }
    }

    /**
     * Result of applying the theme: a toast, then the activity closes either way.
     */
    @Override
    public void onStateChanged(boolean isSuccess) {
        ThemeUtils.showToastByResId(isSuccess ? R.string.theme_setting_succeed
                : R.string.theme_setting_failed);
        finish();
    }

    /**
     * Routes all clicks by view id. The action button's tag selects between applying a downloaded
     * theme and the login-then-download path.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.btn_download_resource == id) {
            String tag = (String) v.getTag();
            if ("apply".equals(tag)) {
                // Back stays disabled while the media permission request is pending, and is
                // restored here if the request does not succeed immediately.
                backButton.setEnabled(false);
                if (!permissionHelper.requestMediaPermission(ResourceDetailActivity.this)) {
                    backButton.setEnabled(true);
                    return;
                }

                // Applying needs permission to write system settings; without it the user is
                // offered a trip to the settings screen instead of extracting.
                if (!Settings.System.canWrite(this)) {
                    CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(this);
                    builder.setMessage(R.string.error_message_permisson);
                    builder.setPositiveButton(R.string.permission_setting,
                            new WriteSettingsClickListener(this));
                    builder.setNegativeButton(R.string.no_now, null);
                    themeDialog = new CommonDialog(builder);
                    themeDialog.getDialog().setOnDismissListener(new DismissListener(this));
                } else {
                    // Spinner on and button off until onStateChanged finishes the activity.
                    loadingProgress.setVisibility(View.VISIBLE);
                    downloadButton.setEnabled(false);
                    ((VideoDownloadPresenter)presenter).extractResource(themeInfo.getLocalPath());
                }
            } else {
                AccountProvider.getAccount().isUserLoggedIn(this::onLoginChecked);
            }
        } else if (R.id.downing_stop == id) {
            ((VideoDownloadPresenter)presenter).cancelDownload(themeInfo.getResourceId(), themeInfo.getFileUrl());
            // Disabled until a later progress or state callback redraws the row, so a second tap
            // cannot send another cancel.
            stopButton.setEnabled(false);
        } else if (R.id.downing_going == id) {
            // Disabled first so repeated taps cannot start two resumes; every failing path in
            // checkAndDownload turns it back on.
            goingButton.setEnabled(false);
            checkAndDownload(ResourceDetailActivity.this, true);
        } else if (R.id.resdetail_reload == id) {
            loadPreview(themeInfo.getDetailUrl(), previewCover);
        } else if (R.id.resdetail_back_iv == id) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        immersive = false;
        super.onCreate(bundle);
        setContentView(R.layout.activity_res_detail_layout);

        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | uiOptions);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // fa_IR locales use a fixed pattern with the percent sign before the digits; all others
        // use the locale's percent format. Both multiply by 100, which is why progress is divided
        // by 100 before formatting.
        imageLoader = new ImageLoader(Glide.with(this));
        Locale current = Locale.getDefault();
        if (current.toString().contains("fa_IR")) {
            percentFormat = new DecimalFormat("%##");
        } else {
            percentFormat = NumberFormat.getPercentInstance();
        }

        downloadHelper = new ThemeDownloadManager();

        // The storage callback is only registered below Android 11; on later versions this
        // activity sets none.
        if (!BuildFlags.isAndroid11) {
            permissionHelper.setCallback(new PermissionHelper.StorageCallback() {
                @Override
                public void doStoragePermission() {
                    checkAndDownload(ResourceDetailActivity.this, false);
                }
            });
        }

        findViewById(R.id.root_view).setBackground(Utilities2.getRandomColorDrawable());

        videoCoverView = findViewById(R.id.video_cover);
        downloadActionLayout = (RelativeLayout) findViewById(R.id.resource_download_action);
        previewCover = (ImageView) findViewById(R.id.preview_cover);
        previewVideo = (TextureView) findViewById(R.id.preview_video);
        previewVideo.setSurfaceTextureListener(this);
        sizeText = (TextView) findViewById(R.id.resource_size);
        downloadButton = (Button) findViewById(R.id.btn_download_resource);
        // Starts as a disabled download button; a presenter callback or restored task state
        // enables or replaces it.
        downloadButton.setTag("download");
        downloadButton.setEnabled(false);
        stopButton = (ImageView) findViewById(R.id.downing_stop);
        goingButton = (ImageView) findViewById(R.id.downing_going);
        downingProgress = (ProgressBar) findViewById(R.id.downing_progress);
        downingText = (TextView) findViewById(R.id.downing_tv);
        downingStateLayout = (RelativeLayout) findViewById(R.id.downing_state);
        downloadButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        goingButton.setOnClickListener(this);
        reloadButton = (ImageView) findViewById(R.id.resdetail_reload);
        reloadButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.resdetail_back_iv);
        backButton.setOnClickListener(this);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);

        // Bottom margin depends on the navigation bar height and mode
        int navBarHeight = Utilities2.getNavigationBarHeight(getResources());
        // Both margins add the navigation bar height; with three-button navigation the 8dp margin
        // is used, otherwise the 18dp one.
        int marginSmall = getResources().getDimensionPixelSize(R.dimen.eight_dp) + navBarHeight;
        int marginLarge = getResources().getDimensionPixelSize(R.dimen.eighteen_dp) + navBarHeight;
        boolean isFullScreenNav = Utilities2.isThreeButtonNavVisible(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) downloadActionLayout.getLayoutParams();
        params.bottomMargin = isFullScreenNav ? marginSmall : marginLarge;

        // Shows the spinner until a callback or the restored download state reveals the action
        // row.
        setCellsVisibility(false);

        Intent intent = getIntent();
        presenter = new VideoDownloadPresenter(this, this);
        themeInfo = new VideoInfo();

        isLocal = intent.getBooleanExtra("local", false);
        String name = intent.getStringExtra("name");

        if (isLocal) {
            // For the default theme isEnabled is set true, and that flag alone later selects the
            // built-in drawable and skips any file reading.
            boolean isDefaultTheme = intent.getBooleanExtra("default", false);

            themeInfo.setName(name);
            themeInfo.setFlag(intent.getBooleanExtra("using", false));
            String localPath = intent.getStringExtra("file_path");
            themeInfo.setLocalPath(localPath);

            if (isDefaultTheme) {
                themeInfo.setEnabled(true);
            } else {
                String previewPath = intent.getStringExtra("preview_path");
                themeInfo.setTag(previewPath);
                // For a theme folder the size shown is that of the first video found inside it; an
                // empty folder leaves the size at 0, so no size text is shown.
                if (localPath != null) {
                    File localTheme = new File(localPath);
                    if (localTheme.isDirectory()) {
                        ArrayList<File> videoList = new ArrayList<>();
                        VideoShowUtils.collectVideoFiles(videoList, localTheme);
                        if (!videoList.isEmpty()) {
                            File video = videoList.get(0);
                            themeInfo.setSize(video.length());
                        }
                    } else {
                        themeInfo.setSize(localTheme.length());
                    }
                }
                themeInfo.setEnabled(false);
            }
        } else {
            // Missing extras give resource id 0 and size 0; a size of 0 hides the size text below.
            int resourceId = intent.getIntExtra("resourceId", 0);
            long size = intent.getLongExtra("size", 0);
            String md5 = intent.getStringExtra("md5");
            String detailUrl = intent.getStringExtra("detail_url");
            String fileUrl = intent.getStringExtra("file_url");
            themeInfo.setName(name);
            themeInfo.setResourceId(resourceId);
            themeInfo.setSize(size);
            themeInfo.setMd5(md5);
            themeInfo.setDetailUrl(detailUrl);
            themeInfo.setFileUrl(fileUrl);
        }

        if (themeInfo.getSize() > 0) {
            long size = themeInfo.getSize();
            if (size > 0) {
                // Bytes to megabytes rounded to two decimals: 3,500,000 bytes is 3.3378 MB,
                // rounded to 3.34 and formatted with the locale's number format.
                float megaSize = (float) ((1.0 * size) / 1024/1024);
                megaSize = Math.round(megaSize * 100f) / 100f;
                NumberFormat f = NumberFormat.getNumberInstance();
                String sizeStr = f.format(megaSize) + getResources().getString(R.string.unit_mb);
                sizeText.setText(sizeStr);
            }
        }

        if (isLocal) {
            if (themeInfo.isEnabled()) {
                // For the default theme, only load the default image
                imageLoader.loadObjectWithListener(R.drawable.default_incall_view_detail, previewCover, Priority.HIGH, null, DiskCacheStrategy.NONE);
                videoCoverView.setVisibility(View.VISIBLE);
                // An in-use default theme gets the disabled state 3; otherwise state 0 offers
                // apply.
                onNameSelected(themeInfo.isFlag() ? 3 : 0, "");
            } else {
                String tag = themeInfo.getTag();
                if (FileUtil.pathExists(tag)) {
                    File file = new File(tag);
                    imageLoader.loadObjectWithListener(file, previewCover, Priority.HIGH, null, DiskCacheStrategy.NONE);
                }
                final String localPath = themeInfo.getLocalPath();
                ((VideoDownloadPresenter)presenter).readFile(localPath, "");
            }
        } else {
            final String detailUrl = themeInfo.getDetailUrl();
            loadPreview(detailUrl, previewCover);

            final String mName = themeInfo.getName();
            ((VideoDownloadPresenter)presenter).setResourceName(mName);

            int mId = themeInfo.getResourceId();
            ((VideoDownloadPresenter)presenter).setTaskId(mId);

            // A task counts as running only if the shared download manager has one under this
            // resource id, with state 2 and a non-null request.
            boolean isDownloading = false;
            if (downloadHelper.getDownloader() != null) {
                final String key = themeInfo.getResourceId() + "";
                com.lzy.okserver.download.DownloadInfo downloadInfo =
                        downloadHelper.getDownloadTask(key);
                if (DebugConfig.debugLog) {
                    Log.d(TAG, "downloadInfo=" + downloadInfo);
                }

                if (downloadInfo != null) {
                    if (DebugConfig.debugLog) {
                        Log.d(TAG, "downloadInfo.getState()=" + downloadInfo.getState());
                    }
                }
                isDownloading = downloadInfo != null
                        && (downloadInfo.getState() == 2) && (downloadInfo.getRequest() != null);
            }
            if (isDownloading) {
                final String fileUrl = themeInfo.getFileUrl();
                ((VideoDownloadPresenter)presenter).pauseDownload(themeInfo.getResourceId(), fileUrl);
                setCellsVisibility(true);

                final String dKey = themeInfo.getResourceId() + "";
                com.lzy.okserver.download.DownloadInfo downloadInfo =
                        downloadHelper.getDownloadTask(dKey);
                if (downloadInfo != null) {
                    // Stored progress is a fraction, so 0.42 becomes 42; values outside 0 to 100
                    // remove the task and its file and fall back to a fresh download button.
                    float progress = downloadInfo.getProgress() * 100;
                    int mProgress = (int) progress;

                    // Discard the task when its progress is out of range
                    if (mProgress < 0 || mProgress > 100) {
                        downloadHelper.getDownloader().removeTask(downloadInfo.getTaskKey(), true);
                        updateDownloadButton(2);
                    } else {
                        updateDownloadProgress(mProgress, downloadInfo.getState());
                    }
                }
            } else {
                final String mMd5 = themeInfo.getMd5();
                ((VideoDownloadPresenter)presenter).readFile("", mMd5);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the cover and Glide's memory cache drops large bitmaps together with the
        // activity.
        previewCover.setImageDrawable(null);
        ((VideoDownloadPresenter) presenter).release();
        Glide.get(this).clearMemory();
        if (themeDialog != null) {
            if (themeDialog.getDialog().isShowing()) {
                themeDialog.getDialog().dismiss();
            }
        }
        // Only remote resources have a registered download to unregister.
        if (!isLocal) {
            if (themeInfo != null) {
                ((VideoDownloadPresenter) presenter).unregisterDownload(themeInfo.getResourceId(), themeInfo.getFileUrl());
            }
        }
        // Stop, reset and release in this order frees the player; the field is nulled so later
        // callbacks see no player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // A player whose state does not allow isPlaying can throw; the error is only logged so
        // pausing never stops onPause from completing.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    wasPlayingBeforePause = true;
                }
            }
        } catch (Exception e) {
            if (DebugConfig.debugLog) {
                CommonUtils.logErrorWithTag("pause media error =", e, TAG);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the shared permission helper, which owns the request flow.
        permissionHelper.onPermissionResult(this, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        try {
            // Restarts only a video this activity paused itself, not one that was never playing.
            if (wasPlayingBeforePause) {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    wasPlayingBeforePause = false;
                }
            }
        } catch (Exception e) {
            if (DebugConfig.debugLog) {
                CommonUtils.logErrorWithTag("start media error =", e, TAG);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Playback cannot start before this point because the player needs a Surface to draw on.
        this.surface = new Surface(surface);
        if (DebugConfig.debugLog) {
            CommonUtils.logDebugAppend(new StringBuilder("surfaceCreated mVideoPath="), videoPath, TAG);
        }
        if (FileUtil.pathExists(videoPath)) {
            // The cover is shown again so the new player's startup is hidden until its first frame
            // triggers hidePreviewAndReload.
            previewCover.setVisibility(View.VISIBLE);
            playVideo(videoPath);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (DebugConfig.debugLog) {
            Log.d(TAG, "surfaceCreated surfaceDestroyed");
        }

        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Lets code that holds an activity reference change the back button, which the apply click
     * disables.
     */
    static void setBackEnabled(ResourceDetailActivity activity, boolean enabled) {
        activity.backButton.setEnabled(enabled);
    }
}
