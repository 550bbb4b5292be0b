package com.android.launcher3.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.Launcher;

/**
 * One of the launcher's own widgets: it makes its icon view for a widget item and reacts to a
 * tap.
 */
public abstract class BaseWidget {

    public abstract View createView(@NonNull IntentItemInfo info, @NonNull ViewGroup container,
            View.OnClickListener onClickListener);

    public abstract void onWidgetClick(Launcher launcher, BubbleTextView btv);
}
