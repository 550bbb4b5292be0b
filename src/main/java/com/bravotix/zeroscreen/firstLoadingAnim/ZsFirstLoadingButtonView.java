/*
 * Placeholder for the bottom button during first loading: inflates its layout and makes the button
 * the only entry of the animation list. Unlike the card placeholders, it is not mirrored for
 * right-to-left layouts.
 */
package com.bravotix.zeroscreen.firstLoadingAnim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ZsFirstLoadingButtonView extends FrameLayout {
    public View button;
    private ArrayList<View> supportAnimViews = new ArrayList<>();

    public ZsFirstLoadingButtonView(Context context) {
        this(context, null);
    }

    public @NotNull
    ArrayList<View> getSupportAnimView() {
        // Returns the live list, so callers share it with this view.
        return supportAnimViews == null ? new ArrayList<>() : supportAnimViews;
    }

    public ZsFirstLoadingButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZsFirstLoadingButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.first_loading_more_button_view, this, true);
        // Null if the layout lacks this id, and that null would then be added to the list.
        button = findViewById(R.id.zs_fl_bottom_button);
        supportAnimViews.add(button);
    }

}
