package com.transsion.xlauncher.popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.transsion.itel.launcher.R;

/**
 * One row of a popup: a shortcut's icon and its label. Deep shortcut rows are bound with
 * applyShortcutInfo; system shortcut rows get their icon and label from PopupPopulator.
 */
public class DeepShortcutView extends FrameLayout {
    private final Point iconCenter = new Point();
    private TextView bubbleText;
    private View iconView;
    private ShortcutInfo finalInfo;

    public DeepShortcutView(Context context) {
        this(context, null);
    }

    public DeepShortcutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeepShortcutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bubbleText = findViewById(R.id.bubble_text);
        iconView = findViewById(R.id.icon);
    }

    public TextView getBubbleText() {
        return bubbleText;
    }

    public View getIconView() {
        return iconView;
    }

    public ShortcutInfo getFinalInfo() {
        return finalInfo;
    }

    public void setWillDrawIcon(boolean willDraw) {
        iconView.setVisibility(willDraw ? View.VISIBLE : View.INVISIBLE);
    }

    /** The center of the icon in this view's coordinates. */
    public Point getIconCenter() {
        iconCenter.y = getMeasuredHeight() / 2;
        iconCenter.x = iconView.getLeft() + iconView.getMeasuredWidth() / 2;
        return iconCenter;
    }

    /**
     * Shows the shortcut: its icon, its short label (the long one when it fits better, as the
     * row is wide enough), a click that starts it and a long press that drags it out.
     */
    public void applyShortcutInfo(ShortcutInfo info, PopupEntry detail, ShortcutsContainer container) {
        finalInfo = info;
        if (info.iconBitmap != null) {
            iconView.setBackground(new BitmapDrawable(getResources(), info.iconBitmap));
        }
        CharSequence label = detail.getLongLabel();
        if (TextUtils.isEmpty(label)) {
            label = detail.getShortLabel();
        }
        bubbleText.setText(label);
        bubbleText.setTag(info);
        bubbleText.setOnClickListener(v -> {
            Launcher launcher = Launcher.getLauncher(v.getContext());
            if (launcher != null) {
                launcher.startActivitySafely(v, info.getIntent(), info);
            }
        });
        bubbleText.setOnLongClickListener(container);
        bubbleText.setOnTouchListener(container);
    }
}
