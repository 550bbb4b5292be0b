/*
 * Long-press handler that asks the owning DIY replace screen to show its long-press tips, then
 * returns true so the press counts as handled.
 */
package com.transsion.theme.local.view;

import android.view.View;

class DiyReplaceLongClickListener implements View.OnLongClickListener {
    final DIYReplaceActivity activity;

    DiyReplaceLongClickListener(DIYReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showLongPressTips();
        return true;
    }
}
