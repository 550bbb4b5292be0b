/*
 * Single wide placeholder card for first loading: the constructor inflates its layout, mirrors the
 * content view in right-to-left layouts, and makes that view the only entry of the animation list.
 */
package com.bravotix.zeroscreen.firstLoadingAnim;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

import app.launcher.util.ItelUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ZsFirstLoading4x2CardView extends FrameLayout {
    public View contentView;
    private ArrayList<View> supportAnimViews = new ArrayList<>();

    public ZsFirstLoading4x2CardView(Context context) {
        this(context, null);
    }

    public @NotNull
    ArrayList<View> getSupportAnimView() {
        // Returns the live one-element list, not a copy.
        return supportAnimViews == null ? new ArrayList<>() : supportAnimViews;
    }

    public ZsFirstLoading4x2CardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZsFirstLoading4x2CardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.first_loading_4x2_card_view, this, true);
        // Typed as View, so the content may be any view type in the layout; a missing id makes the
        // setScaleX call fail.
        contentView = findViewById(R.id.fl_4x2_card_view_content);
        Resources resources = getContext().getResources();
        if (ItelUtils.isRtlLayout(resources)) {
            contentView.setScaleX(-1);
        }
        supportAnimViews.add(contentView);
    }
}
