/*
 * Contract for a view that shows or hides an empty-state placeholder as plain, text or button
 * variants, with listeners for taps on the placeholder and on a network action.
 */
package com.bravotix.zeroscreen.util;

public interface IEmptyView {
    void showEmptyView();

    void showEmptyTextView(CharSequence emptyTip);

    void showEmptyButtonView(CharSequence emptyTip);

    void hideEmptyView();

    void showButtonInEmptyView();

    void hideButtonInEmptyView();

    void setOnEmptyViewClickListener(IEmptyView.OnEmptyViewClickListener listener);

    void replaceIconInEmptyView(int drawable);


    interface OnEmptyViewClickListener {
        void onClickEmptyView();
    }

    interface OnEmptyViewNetworkListener {
        void onClickNetwork();
    }
}
