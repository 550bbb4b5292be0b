package com.transsion.xlauncher.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The notification section of a popup: a header with the number of the app's notifications, the
 * newest notification (a tap opens it) and a footer that tells how many more there are.
 */
public class NotificationContainer extends PopupItemView {

    /** Told when a notification the popup showed is gone. */
    public interface Callback {
        void onNotificationDismissed(PackageUserKey packageUserKey, NotificationEntry entry);
    }

    /** Told when a notification of the popup changed or went away. */
    public interface NotificationUpdateCallback {
        void onNotificationUpdate(PackageUserKey packageUserKey, NotificationKey notificationKey);
    }

    /** The area the section's background covers, in the section's coordinates. */
    public final Rect backgroundRect = new Rect();
    private final List<NotificationInfo> notificationInfos = new ArrayList<>();
    private TextView countView;
    private View mainView;
    private ImageView iconView;
    private TextView titleView;
    private TextView textView;
    private TextView footerView;
    private float backgroundRadius;

    public NotificationContainer(Context context) {
        this(context, null);
    }

    public NotificationContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundRadius = getResources().getDimension(R.dimen.popup_rect_radius);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countView = findViewById(R.id.notification_count);
        mainView = findViewById(R.id.main_view);
        iconView = findViewById(R.id.notification_icon);
        titleView = findViewById(R.id.title);
        textView = findViewById(R.id.text);
        footerView = findViewById(R.id.footer);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        backgroundRect.set(0, 0, w, h);
    }

    @Override
    public int getPopupBackgroundColor(boolean autoDark) {
        return ContextCompat.getColor(getContext(), R.color.popup_background_color);
    }

    public float getBackgroundRadius() {
        return backgroundRadius;
    }

    public int getHeightMinusFooter() {
        return getHeight() - (footerView == null ? 0 : footerView.getHeight());
    }

    /** The count in the header, on the icon's color when there is a palette. */
    public void updateHeader(int notificationCount, IconPalette palette) {
        countView.setText(notificationCount <= 1 ? "" : String.valueOf(notificationCount));
        if (palette != null) {
            GradientDrawable badge = new GradientDrawable();
            badge.setCornerRadius(backgroundRadius);
            badge.setColor(palette.dominantColor);
            countView.setBackground(badge);
            countView.setTextColor(palette.textColor);
        }
    }

    /**
     * Shows the first notification in the main view; with applyFooter the footer tells how many
     * others there are.
     */
    public void applyNotificationInfos(Callback callback, List<NotificationInfo> infos, boolean applyFooter) {
        notificationInfos.clear();
        notificationInfos.addAll(infos);
        showFirst();
        if (applyFooter) {
            updateFooter();
        }
    }

    private void showFirst() {
        if (notificationInfos.isEmpty()) {
            return;
        }
        NotificationInfo first = notificationInfos.get(0);
        titleView.setText(first.mTitle);
        textView.setText(first.mText);
        iconView.setImageDrawable(first.getIcon());
        mainView.setOnClickListener(first);
    }

    private void updateFooter() {
        int more = notificationInfos.size() - 1;
        footerView.setText(more > 0 ? getResources().getQuantityString(R.plurals.notifications_more, more, more) : "");
    }

    /**
     * Keeps only the notifications whose keys are still given. Returns the fade that shows the
     * next one when the shown one went away, else null.
     */
    public Animator trimNotifications(List<String> keepKeys) {
        boolean firstGone = !notificationInfos.isEmpty()
                && !keepKeys.contains(notificationInfos.get(0).mNotificationKey);
        Iterator<NotificationInfo> iterator = notificationInfos.iterator();
        while (iterator.hasNext()) {
            if (!keepKeys.contains(iterator.next().mNotificationKey)) {
                iterator.remove();
            }
        }
        updateFooter();
        if (!firstGone || notificationInfos.isEmpty()) {
            return null;
        }
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mainView, View.ALPHA, 1f, 0f);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showFirst();
                mainView.setAlpha(1f);
            }
        });
        fadeOut.start();
        return fadeOut;
    }
}
