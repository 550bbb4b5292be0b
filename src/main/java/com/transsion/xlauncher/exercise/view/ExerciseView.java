/*
 * Shows a floating animation over a launcher screen, driven by the shared ExerciseModel. On
 * construction it inflates its layout, wires its listeners and asks the model to load; the view
 * becomes visible once the animation composition has loaded, but only while showing is true. A
 * transparent click view in front of the animation receives touches, and onTouch sorts them into
 * single tap, double tap or long press. Taps open the model's click URL in a web view, an in-app
 * handler or the browser; a long press reveals the close button, which hides the view and tells
 * the model to dismiss. showExerciseView fades the view in or out, and setCurrentIndex sets the
 * screen id that gates analytics reports.
 */
package com.transsion.xlauncher.exercise.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.exercise.bean.ExerciseInfo;

import framework.launcher.common.analytics.Analytics;
import framework.launcher.common.scene.SceneIds;
import framework.launcher.common.exercise.ExerciseInfoCallback;
import framework.launcher.common.exercise.model.ExerciseModel;
import framework.launcher.common.utils.system.StorageChecker;
import framework.launcher.common.utils.system.ToastUtils;

import java.util.List;

public class ExerciseView extends FrameLayout implements View.OnTouchListener {

    private LottieAnimationView animationView;
    private ImageView closeView;
    private ImageView clickView;

    /**
     * Time of the first touch down and of a second down in the current gesture. Both being zero
     * means no gesture is pending, and that lets the next ACTION_DOWN start a new one.
     */
    private long lastTapTime;
    private long lastPressTime;
    private long tapInterval;
    /**
     * Set false on every ACTION_DOWN and true on ACTION_UP. The delayed check 500 ms after the
     * first down reads it to tell a long press from a tap.
     */
    private boolean released = false;
    /**
     * Marks that a second down arrived within 500 ms and already ran the tap action, so the
     * pending delayed check must not run it again.
     */
    private boolean doubleTapped = false;

    /**
     * Screen id last passed to setCurrentIndex, or -1 before any call. Analytics are sent only
     * while it equals SceneIds.EXERCISE.
     */
    private long screenId = -1;
    /**
     * Last show request from showExerciseView. The composition-loaded callback makes the view
     * visible only while it is true.
     */
    private boolean showing = false;

    /**
     * Every constructor ends in initView, so inflation, listener setup and the model load all
     * happen as soon as the view is created.
     */
    public ExerciseView(Context context) {
        super(context);
        initView();
    }

    /**
     * Runs on a long press. cancelLongPress drops any pending long-press handling on the animation
     * view before the close button appears.
     */
    private void showCloseButton() {
        animationView.E();
        animationView.cancelLongPress();
        closeView.setVisibility(VISIBLE);
    }

    /**
     * While the close button is visible, a tap opens nothing and only acts on the animation view.
     * Otherwise the click URL is resolved, the click is reported, and the model's mode picks the
     * launcher; if no mode matches, nothing opens.
     */
    private void handleShortClick() {
        if (closeView != null && closeView.getVisibility() == View.VISIBLE) {
            animationView.cancelLongPress();
            animationView.F();
        } else {
            String url = getModel().getClickUrl();
            // An empty click URL means there is no target, so the tap is ignored without sending
            // an analytics event.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            url = getModel().resolveUrl(url);
            LauncherLog.d("ExerciseView---doLottieViewShortClick()-> url-->" + url);
            reportAnalytics("la_float_click");

            if (getModel().isWebViewMode()) {
                openWebView(url);
            } else if (getModel().isExplorerMode()) {
                openExplorer(url);
            } else if (getModel().isBrowserMode()) {
                openBrowser(url);
            }
        }
    }


    /**
     * Registers the load callback first and then calls refresh. When the model reports data, the
     * view waits for the animation composition to load before it shows itself and fetches the
     * image. Without data the view is left as it is.
     */
    private void loadData() {
        LauncherLog.d("ExerciseView--initDatas()  starts");
        getModel().load(new ExerciseInfoCallback() {
            @Override
            public void onLoaded(boolean hasData, final ExerciseInfo info) {
                if (hasData) {
                    animationView.s(new LottieOnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            LauncherLog.d("ExerciseView--initDatas() ----onCompositionLoaded()---- starts-->"+showing);
                            // showing may have turned false while the composition was loading; in
                            // that case the view stays hidden.
                            if (showing) {
                                ExerciseView.this.setVisibility(View.VISIBLE);
                                updateImage(info);
                                animationView.F();
                            }
                        }
                    });
                }
            }
        });
        getModel().refresh();
    }

    /**
     * Sends a plain VIEW intent to any app that handles the URL. FLAG_ACTIVITY_NEW_TASK is needed
     * because the context need not be an Activity, and a missing handler is only logged.
     */
    private void openBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            LauncherLog.e("ExerciseView--openBrowser(), e=" + e);
        }
    }

    /**
     * Limits the VIEW intent to this app's own package and checks queryIntentActivities first, so
     * a URL that no activity in the package handles does nothing instead of throwing. NEW_TASK
     * with CLEAR_TASK starts the target in a fresh task.
     */
    private void openExplorer(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage(getContext().getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PackageManager packageManager = getContext().getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            if (list.size() <= 0) {
                return;
            }
            getContext().startActivity(intent);
        } catch (Exception e) {
            LauncherLog.e("ExerciseView--jumpExplorer(), e=" + e);
        }
    }


    /**
     * Opens the URL in the app's web view activity, found by action name and given a fixed title
     * string. SINGLE_TOP reuses that activity when it is already on top.
     */
    private void openWebView(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent("com.transsion.xlauncher.WebViewActivity");
            intent.putExtra("ARG_WEB_URL", url);
            intent.putExtra("ARG_WEB_TITLE", getResources().getString(R.string.christmas_carnival));
            intent.putExtra("USE_SYSTEM_BACK_ANIM", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setPackage(getContext().getPackageName());

            // When storage is low, a toast is shown and the activity is not started.
            if (!StorageChecker.hasEnoughSpace()) {
                ToastUtils.show(getContext(), R.string.space_warning, Toast.LENGTH_SHORT);
                return;
            }

            getContext().startActivity(intent);
        } catch (Exception e) {
            LauncherLog.e("ExerciseView--jumpWebView(), e=" + e);
        }
    }

    /**
     * Touches reach the transparent click view rather than the animation view, whose own touch
     * listener is cleared. The close button hides itself, the animation and the whole view, then
     * tells the model to dismiss. The animator listener hides the close button whenever an
     * animation starts and reloads the image on each repeat, using the model's info at that
     * moment.
     */
    private void setListeners() {
        LauncherLog.d("ExerciseView--setViewListener()  starts");
        clickView.setOnTouchListener(this);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeView.setVisibility(View.GONE);
                animationView.v();
                ExerciseView.this.setVisibility(View.GONE);
                getModel().dismiss();
                reportAnalytics("la_float_close_click");
            }
        });

        animationView.setOnTouchListener(null);
        animationView.p(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                closeView.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                updateImage(getModel().getInfo());
            }
        });
    }

    /**
     * When animated, fades the whole view to the target alpha over 500 ms; otherwise it applies
     * the end state at once. The end step also starts or stops the animation and attaches or
     * detaches the touch listener, so a hidden view ignores taps. With backAnim, a hide is
     * followed at once by a show, giving a fade-out then fade-in. The recursive call passes false,
     * so this happens only once.
     */
    private void animateAlpha(final boolean animated, final boolean show, final boolean backAnim) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (show) {
                    ExerciseView.this.setAlpha(1f);
                    animationView.F();
                    animationView.setRepeatCount(ValueAnimator.INFINITE);
                    clickView.setOnTouchListener(ExerciseView.this);
                } else {
                    ExerciseView.this.setAlpha(0f);
                    animationView.v();
                    clickView.setOnTouchListener(null);
                    if (backAnim) {
                        animateAlpha(animated, !show, false);
                    }
                }
            }
        };

        if (animated) {
            float startAlpha = 1f;
            float endAlpha = 0f;
            if (show) {
                startAlpha = 0f;
                endAlpha = 1f;
            }
            // Visibility is forced to VISIBLE even for a fade-out so that the fade can be seen. A
            // view hidden this way is left at alpha 0, not GONE.
            setVisibility(View.VISIBLE);
            setAlpha(startAlpha);
            animate().alpha(endAlpha)
                    .setDuration(500)
                    .withEndAction(action)
                    .start();
        } else {
            action.run();
        }
    }

    /**
     * Looked up through ExerciseModel.getInstance on every call rather than cached in a field.
     */
    public ExerciseModel getModel() {
        return ExerciseModel.getInstance(getContext());
    }

    public void cancelAnimation() {
        LauncherLog.d("ExerciseView--cancelAnimation()  start");
        if (animationView != null && animationView.D()) {
            animationView.v();
        }
    }

    /**
     * The first down starts a 500 ms timer. If no up has arrived by then, the gesture is a long
     * press and the close button shows. If an up arrived and no second down came, it is a single
     * tap. A second down within 500 ms is a double tap: it runs the tap action at once and flags
     * the timer to only clear state. Example: down at 0, up at 100, down at 300 and up at 400 give
     * an interval of 300 < 500, so the tap runs at 300. Returning true consumes the event so the
     * rest of the gesture keeps arriving.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != clickView) {
            return super.onTouchEvent(event);
        }

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                released = false;

                // Both timestamps being zero means no gesture is in progress, so this down begins
                // one.
                if (lastTapTime == 0 & lastPressTime == 0) {
                    lastTapTime = System.currentTimeMillis();
                    long longPressTime = 500;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!released) {
                                LauncherLog.d("ExerciseView--onTouch()  长按");
                                lastTapTime = 0;
                                lastPressTime = 0;
                                doubleTapped = false;
                                showCloseButton();
                            } else if (!doubleTapped) {
                                LauncherLog.d("ExerciseView--onTouch()  点击");
                                handleShortClick();
                                doubleTapped = false;
                                lastTapTime = 0;
                                lastPressTime = 0;
                            } else {
                                //double clicked
                                doubleTapped = false;
                                lastTapTime = 0;
                                lastPressTime = 0;
                            }
                        }
                    }, longPressTime);
                } else {
                    // A further down that arrives while the first down's timer is still pending.
                    lastPressTime = System.currentTimeMillis();
                    tapInterval = lastPressTime - lastTapTime;
                    long doubleTapTimeout = 500;
                    if (tapInterval < doubleTapTimeout) {
                        LauncherLog.d("ExerciseView--onTouch()  双击");
                        //双击
                        doubleTapped = true;
                        lastTapTime = 0;
                        lastPressTime = 0;
                        handleShortClick();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                released = true;
                break;
            }
        }
        return true;
    }

    /**
     * The child views must be found before setListeners and loadData use them, which fixes the
     * order of these steps.
     */
    public void initView() {
        LauncherLog.d("ExerciseView--initView()  starts");
        inflate(getContext(), R.layout.prompt_exercise_guide, this);

        animationView = findViewById(R.id.exercise_lottie_view);
        closeView = findViewById(R.id.exercise_lottie_close);
        clickView = findViewById(R.id.exercise_lottie_clickview);

        setListeners();
        loadData();
    }

    /**
     * Reports a show event only when the id actually changes and the view is visible with an
     * available model. Repeated calls with the same id report nothing.
     */
    public void setCurrentIndex(long id) {
        LauncherLog.d("ExerciseView--setCurrentIndex()  starts  screenId->" + id);
        if (screenId != id) {
            screenId = id;
            if (this.getVisibility() == VISIBLE &&
                    getModel().isAvailable()) {
                reportAnalytics("la_float_show");
            }
        }
    }

    public void release() {
        cancelAnimation();
        getModel().reset();
    }

    /**
     * Events are dropped unless screenId equals SceneIds.EXERCISE; every event that is sent
     * carries SCENE set to la.
     */
    public void reportAnalytics(String action) {
        Bundle para = new Bundle();
        if (screenId == SceneIds.EXERCISE) {
            para.putString("SCENE", "la");
            Analytics.report(action, para);
            LauncherLog.d("ExerciseView--reportAnalytis() eventName-> "+action+" scene->la");
        }
    }


    /**
     * If the model is unavailable, the view is hidden outright and showing keeps its old value. A
     * show on a GONE view first makes it visible at alpha 0 so the fade starts from transparent. A
     * hide returns early when the view is already transparent or GONE. A show on a fully opaque
     * view fades out and back in; any other case fades toward the requested state.
     */
    public void showExerciseView(boolean animated, boolean show) {
        LauncherLog.d("ExerciseView--showExerciseView()  starts  animate->"+animated +" isShow->"+show);

        if (!getModel().isAvailable()) {
            closeView.setVisibility(GONE);
            animationView.v();
            setVisibility(GONE);
            return;
        }
        showing = show;
        getModel().refresh();
        if (show && getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            setAlpha(0f);
        }

        if (!show && getAlpha() == 0) {
            return;
        }
        if (!show && getVisibility() == View.GONE) {
            return;
        }

        if (show && getAlpha() == 1f) {
            animateAlpha(animated, !show, true);
        } else {
            animateAlpha(animated, show, false);
        }
    }


    /**
     * Hides the view when the model is unavailable. It does nothing for invalid info or an empty
     * image URL. Otherwise the bitmap is downloaded with Glide and passed to the animation view
     * under the key lh_image_0.
     */
    public void updateImage(ExerciseInfo info) {
        if (!getModel().isAvailable()) {
            closeView.setVisibility(GONE);
            animationView.v();
            setVisibility(GONE);
            return;
        }

        if (!getModel().isValid(info)) {
            return;
        }
        final String url = getModel().getImageUrl(info);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Context context = getContext();
            // A finishing or destroyed host activity is skipped, since Glide refuses to start a
            // load for a destroyed activity; the catch below logs any other failure.
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                    return;
                }
            }

            Glide.with(ExerciseView.this)
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            animationView.J("lh_image_0", resource);
                        }
                    });
        } catch (Exception e) {
            LauncherLog.e("ExerciseView--updateImage() Glide.with exception-->"+e);
        }
    }

    public ExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExerciseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
