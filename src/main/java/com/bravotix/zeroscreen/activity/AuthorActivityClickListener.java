/*
 * Forwards every click on the view it is attached to into the held AuthorActivity's jumpToDetail,
 * so each instance serves one activity.
 */
package com.bravotix.zeroscreen.activity;

import android.view.View;

public final class AuthorActivityClickListener implements View.OnClickListener {
    public final AuthorActivity activity;

    public AuthorActivityClickListener(AuthorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.jumpToDetail();
    }
}
