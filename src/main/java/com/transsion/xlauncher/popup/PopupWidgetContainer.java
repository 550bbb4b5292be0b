/*
 * A popup section that shows a widget's preview image and title, plus a pin text that closes the
 * popup and starts adding that widget to the launcher. When a preview is set and a
 * shared-preference flag shows the guide has not been seen, a placement guide is inflated into the
 * guide container and the flag is saved so later popups skip it. The first touch on the section
 * then shrinks and fades the guide container away. Views are found in onFinishInflate, so
 * setTitle, setWidgetPreview and setOnClicked need inflation to have finished.
 */
package com.transsion.xlauncher.popup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.widget.PendingAddWidgetInfo;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.dockmenu.widgetmenu.WidgetAddHelper;

import i.g.x.anim.PropertyAnimations;

public class PopupWidgetContainer extends PopupItemView implements View.OnTouchListener, TextResizer {

    ImageView previewImage;
    TextView titleText;
    /**
     * The title's text size, captured at inflation, so that every refresh resizes from this size
     * and not from the current one.
     */
    private float defaultTextSize;
    /**
     * Set after the first pin click so that later clicks do nothing. This class never resets it.
     */
    boolean clicked;
    ViewGroup guideContainer;
    /**
     * Looked up by id in onFinishInflate. It is null if nothing in this hierarchy has that id.
     */
    private PopupWidgetContainer mainView;

    TextView pinWidgetText;

    /**
     * Non-null once the close animation has started, which keeps onTouchEvent from starting it a
     * second time.
     */
    ValueAnimator animator;
    public PopupWidgetContainer(Context context) {
        this(context, null);
    }

    public PopupWidgetContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Saves the guide flag with apply(), so the write is asynchronous. A null context writes
     * nothing.
     */
    public static void setGuideShow(Context context, boolean isShown) {
        if (context != null) {
            SharedPreferences preferences = Utilities.getPrefs(context);
            preferences.edit()
                    .putBoolean("key_popup_widget_guide_shown", isShown).apply();
        }
    }

    public PopupWidgetContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void refresh() {
        TextResizer.resizeText(titleText, defaultTextSize, 1.3f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Never consumes the event, so it keeps being dispatched.
        return false;
    }

    @Override
    public int getPopupBackgroundColor(boolean autoDark) {
        return ContextCompat.getColor(getContext(), R.color.popup_background_color);
    }

    public PopupWidgetContainer getMainView() {
        return mainView;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        previewImage = (ImageView) findViewById(R.id.widget_detail_preview);
        titleText = (TextView) findViewById(R.id.widget_text);
        pinWidgetText = findViewById(R.id.pinWidget_text);
        // Read here, before anything has been resized, so refresh always has the inflated size as
        // its base.
        defaultTextSize = titleText.getTextSize();
        mainView = (PopupWidgetContainer) findViewById(R.id.popup_widget_view);
        guideContainer = findViewById(R.id.place_widget_guide);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch dismisses the place-widget guide with a shrink and fade-out, once
        if (guideContainer != null && animator == null) {
            Logger.logInfo("PopupWidgetContaineranimateClose() enter ");
            com.transsion.widgetslib.view.animation.AnimInterpolator animclose = new com.transsion.widgetslib.view.animation.AnimInterpolator();
            // Scale runs from the current value to 0.5 and alpha from 1 to 0, with one
            // interpolator shared by all three. The alpha state's timing argument is 150, against
            // 250 for the two scale states.
            animator = PropertyAnimations.createAnimator(250L, new PropertyAnimations.PropertyState[]{
                    new PropertyAnimations.PropertyState(guideContainer,
                            View.SCALE_X, guideContainer.getScaleX(), 0.5f, 0, 250, animclose),
                    new PropertyAnimations.PropertyState(guideContainer,
                            View.SCALE_Y, guideContainer.getScaleY(), 0.5f, 0, 250, animclose),
                    new PropertyAnimations.PropertyState(guideContainer,
                            View.ALPHA, 1f, 0f, 0, 150, animclose)
            });
            animator.addListener(new PopupRemoveAnimatorListener(this));
            animator.start();
        }
        // The touch is still handled normally, whether or not the guide animation was started.
        return super.onTouchEvent(event);
    }

    /**
     * Each call replaces the pin listener, but the clicked flag is shared across calls. Once one
     * add has happened, any listener set later is blocked too.
     */
    public void setOnClicked(PopupContainer container, Launcher launcher, LauncherAppWidgetProviderInfo appWidgetProviderInfo) {
        pinWidgetText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicked) {
                    // The popup is closed before the widget add begins.
                    container.close(true, true);
                    new WidgetAddHelper(launcher).addWidgetOnClick(new PendingAddWidgetInfo(launcher, appWidgetProviderInfo));
                    clicked = true;
                }
            }
        });
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

    public void setWidgetPreview(Bitmap badgedIcon) {
        previewImage.setImageBitmap(badgedIcon);
        Context context = getContext();
        // True means the guide should be shown: either there is no context, or the flag has not
        // been set. For example, on the first popup the flag reads false, so the guide is inflated
        // and the flag is stored as true; the next popup reads true and skips it.
        boolean isShown = context == null || !Utilities.getPrefs(context).getBoolean("key_popup_widget_guide_shown", false);
        if (isShown) {
            // With attachToRoot true, inflate returns guideContainer itself, so the text lookup
            // below searches inside the container.
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.popup_place_widget_guide, guideContainer, true);
            TextView guideText = inflate.findViewById(R.id.recent_dock_guide_text);
            TextResizer.resizeText(guideText, guideText.getTextSize(), 1.3f);
            setGuideShow(getContext(), true);
        }
    }
}
