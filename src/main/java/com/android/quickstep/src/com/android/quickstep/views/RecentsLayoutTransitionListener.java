/*
 * Layout transition listener that acts only when a transition on a TaskView child ends. It then
 * notifies RecentsView and removes the container's layout transition. Transition starts are
 * ignored.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

class RecentsLayoutTransitionListener implements LayoutTransition.TransitionListener {
    final RecentsView recentsView;

    RecentsLayoutTransitionListener(RecentsView recentsView){
        this.recentsView =  recentsView;
    }

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        if (view instanceof TaskView) {
            recentsView.onTaskTransitionEnd(0);
            // After this, a layout transition must be set again before the next animated child
            // change. Transitions on children that are not TaskViews leave it installed.
            recentsView.setLayoutTransition(null);
        }
    }

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
    }
}
