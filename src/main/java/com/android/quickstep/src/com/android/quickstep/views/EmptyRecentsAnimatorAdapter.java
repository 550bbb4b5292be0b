/*
 * Listener adapter that overrides no callbacks, so every animator event does nothing.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.AnimatorListenerAdapter;

class EmptyRecentsAnimatorAdapter extends AnimatorListenerAdapter {
    EmptyRecentsAnimatorAdapter(RecentsView recentsView){
    }
}
