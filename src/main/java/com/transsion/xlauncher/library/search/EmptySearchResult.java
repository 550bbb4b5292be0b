/*
 * Shows a placeholder for a search that found nothing. The constructor inflates a layout with an
 * animation view, an image and a message, then hides the animation and shows the static image.
 * Callers then set the message with setEmptyText and make the whole view visible with show().
 */
package com.transsion.xlauncher.library.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.itel.launcher.R;

import app.launcher.util.ItelUtils;

public class EmptySearchResult extends LinearLayout {
    private Context context;
    private LottieAnimationView animView;
    private ImageView imageView;
    private TextView textView;

    public EmptySearchResult(Context context) {
        this(context,null);
    }

    public EmptySearchResult(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors delegate here, so the child views are found before any setter can
     * run. The layout is inflated with attachToRoot true, so its children go directly under this
     * LinearLayout.
     */
    public EmptySearchResult(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        View baseView= LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_result,this,true);
        animView=baseView.findViewById(R.id.search_empty_anim);
        imageView=baseView.findViewById(R.id.search_empty_image);
        textView=baseView.findViewById(R.id.search_empty_text);
        boolean isNewStyle = ItelUtils.isSupported;
        // The static image is always shown instead of the animation
        animView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

    }
    public void show(){
        boolean isNewStyle = ItelUtils.isSupported;
        setVisibility(VISIBLE);

    }

    /**
     * Takes a string resource id, not literal text. textView is null if the inflated layout has no
     * view with the search_empty_text id.
     */
    public void setEmptyText(int strRId) {
        textView.setText(strRId);
    }
}
