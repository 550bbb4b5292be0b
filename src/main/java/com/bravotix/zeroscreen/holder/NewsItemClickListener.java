/*
 * Callback that receives the tapped row view and its adapter position.
 */
package com.bravotix.zeroscreen.holder;

import android.view.View;

/**
 * news item click
 */
public interface NewsItemClickListener {
    void onItemClick(View v, int position);
}
