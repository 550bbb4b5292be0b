/*
 * A LinearLayout usable in RemoteViews that forwards its own touches to a child chosen by id
 * through setTransmissionView. When that child is a RemoteRecyclerviewGroup, dispatchTouchEvent
 * stops the parent from intercepting while the group reports a scrolling child and releases the
 * parent on other actions. On API 29+ it also passes each event to the group's dispatchRvScroll.
 * Detaching clears both references, so setTransmissionView must run again after reattaching.
 */
package com.transsion.remote.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.RemotableViewMethod;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.transsion.remote.RemoteRecyclerviewGroup;
import com.transsion.remote.utils.KolunRemoteLog;

@RemoteViews.RemoteView
public class TouchLinearLayoutView extends LinearLayout {
    public static final String TAG = "TouchLinearLayoutView";

    ViewGroup transmissionView;

    RemoteRecyclerviewGroup mRemoteRecyclerviewGroup;
    private boolean isScrolling = false;
    public TouchLinearLayoutView(Context context) {
        super(context);
    }

    public TouchLinearLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLinearLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchLinearLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mRemoteRecyclerviewGroup != null){
            int action = ev.getAction();
            // Pointer down and up events have different getAction() values, so they take the
            // release branch.
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)){
                if (mRemoteRecyclerviewGroup.isChildScrolling()){
                    getParent().requestDisallowInterceptTouchEvent(true);
                    isScrolling = true;
                }
            } else {
                KolunRemoteLog.i(TAG, "dispatchTouchEvent: " + isScrolling);
                getParent().requestDisallowInterceptTouchEvent(false);
                isScrolling = false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                mRemoteRecyclerviewGroup.dispatchRvScroll(ev);
            }
        }
        // The event is reported as consumed whatever the children returned.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KolunRemoteLog.d(TAG, "onDetachedFromWindow" +  System.identityHashCode(this));
        transmissionView = null;
        mRemoteRecyclerviewGroup = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (transmissionView == null){
            return super.onTouchEvent(event);
        }
        // Forwards to the chosen child and returns false, so this view does not claim the gesture
        // itself.
        transmissionView.onTouchEvent(event);
        return false;
    }

    @RemotableViewMethod
    public void setTransmissionView(int id){
        transmissionView = (ViewGroup) findViewById(id);
        if (mRemoteRecyclerviewGroup == transmissionView)
            return;
        if (transmissionView instanceof RemoteRecyclerviewGroup){
            mRemoteRecyclerviewGroup = (RemoteRecyclerviewGroup) transmissionView;
        }
    }


}
