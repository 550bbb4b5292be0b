/*
 * A full-screen page for the no-connection state that can be laid over an activity's content and
 * removed again. Each constructor calls init, which inflates the layout, sends clicks on the
 * reload control to ReloadListener, and turns on over-scroll for the scroll view. attach and
 * detach add the page to, and remove it from, the activity's android.R.id.content container, with
 * the attached flag making repeated calls do nothing.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;

public class NoWifiPage extends FrameLayout {
    public ReloadListener reloadListener;
    /**
     * Tracks whether attach has added this page and detach has not yet removed it.
     */
    public boolean attached;

    public void detach(Activity activity) {
        // Removing from the content container assumes the page was attached to this same activity.
        if (!attached) return;
        ((ViewGroup)activity.findViewById(android.R.id.content)).removeView(this);
        attached = false;
    }

    public NoWifiPage(@NonNull Context context) {
        super(context);
        init();
    }

    public void attach(Activity activity) {
        if (attached) return;
        ((ViewGroup)activity.findViewById(android.R.id.content)).addView(this,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        attached = true;
    }

    public void setReload(ReloadListener l) {
        this.reloadListener = l;
    }

    /**
     * Declared final because constructors call it, so a subclass cannot override it and run before
     * its own fields are set.
     */
    public final void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xn_no_wifi_page, this, true );
        findViewById(R.id.reLoading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setReload has given a listener.
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
        OverBoundNestedScrollView scrollView = findViewById(com.bumptech.glide.R.id.scrollView);
        scrollView.enableOverScroll();
    }

    public NoWifiPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoWifiPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public interface ReloadListener {
        void onReload();
    }
}
