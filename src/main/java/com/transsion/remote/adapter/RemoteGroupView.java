/*
 * Group view that shows or hides an optional loading child. On first show, it attaches that child
 * if it is not already in its hierarchy.
 */
package com.transsion.remote.adapter;

import android.content.Context;
import android.view.View;

import com.transsion.remote.view.venus.VenusGroupView;

public class RemoteGroupView extends VenusGroupView {
    public final static String TAG = "RemoteGroupView";

    public RemoteGroupView(Context context) {
        super(context);
    }

    View loadingView;
    public void hideLoading(){
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
    }
    public void showLoading(){
        if(loadingView == null){
            return;
        }
        // Looking the child up by its id avoids adding the same loading view a second time.
        if(findViewById(loadingView.getId()) != null){
            loadingView.setVisibility(VISIBLE);
        }else {
            addView(loadingView);
            loadingView.setVisibility(VISIBLE);
        }
    }
}
