/*
 * RecyclerView scroll listener for the personal center that only defers to the base class and
 * ignores its constructor argument.
 */
package com.transsion.flashapp.lobby;

import androidx.recyclerview.widget.RecyclerView;

class PersonalCenterScrollListener extends RecyclerView.OnScrollListener {
    PersonalCenterScrollListener(FlashAppPersonalCenterActivity actobityca){}
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
