/*
 * Placeholder grid of four 2x2 card items shown during first loading. The three-argument
 * constructor inflates the layout and gives each item its own content drawable. It then collects
 * each item's content view, not the item itself, into the animation list in order 1 to 4. The
 * shorter constructors chain to it, so this work happens once per instance.
 */
package com.bravotix.zeroscreen.firstLoadingAnim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ZsFirstLoading2x2CardListView extends RelativeLayout {
    private ZsFirstLoading2x2CardViewItem cardView1;
    private ZsFirstLoading2x2CardViewItem cardView2;
    private ZsFirstLoading2x2CardViewItem cardView3;
    private ZsFirstLoading2x2CardViewItem cardView4;

    private ArrayList<View> supportAnimViews = new ArrayList<>();

    public ZsFirstLoading2x2CardListView(Context context) {
        this(context, null);
    }

    public @NotNull
    ArrayList<View> getSupportAnimView() {
        // Returns the field itself, not a copy, so changes a caller makes show up in later calls.
        return supportAnimViews == null ? new ArrayList<>() : supportAnimViews;
    }

    public ZsFirstLoading2x2CardListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZsFirstLoading2x2CardListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.first_loading_2x2_card_list_view, this, true);
        // The layout must hold these four ids as ZsFirstLoading2x2CardViewItem views; a missing id
        // gives null and the setContentDrawable call right after it fails.
        cardView1 = findViewById(R.id.fl_2x2_card_view_1);
        cardView1.setContentDrawable(R.drawable.zs_first_loading_2x2_card_view_content_1);
        cardView2 = findViewById(R.id.fl_2x2_card_view_2);
        cardView2.setContentDrawable(R.drawable.zs_first_loading_2x2_card_view_content_2);
        cardView3 = findViewById(R.id.fl_2x2_card_view_3);
        cardView3.setContentDrawable(R.drawable.zs_first_loading_2x2_card_view_content_3);
        cardView4 = findViewById(R.id.fl_2x2_card_view_4);
        cardView4.setContentDrawable(R.drawable.zs_first_loading_2x2_card_view_content_4);

        supportAnimViews.add(cardView1.getSupportAnimView());
        supportAnimViews.add(cardView2.getSupportAnimView());
        supportAnimViews.add(cardView3.getSupportAnimView());
        supportAnimViews.add(cardView4.getSupportAnimView());
    }
}
