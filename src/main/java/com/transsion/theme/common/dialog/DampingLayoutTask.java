/*
 * A Runnable that compares measured heights on a SubscriptionInterface host and, when the content
 * needs it, moves the button panel and the content container from stacked RelativeLayout rules to
 * fixed positions.
 */
package com.transsion.theme.common.dialog;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.transsion.itel.launcher.R;

 class DampingLayoutTask implements Runnable {
     final SubscriptionInterface host;
     final ViewGroup container;

     DampingLayoutTask(SubscriptionInterface host, ViewGroup group) {
         this.host = host;
         container = group;
     }

     public void run() {
         // When the content does not fit, pin the buttons to the bottom and fit the container between title and buttons
         if (this.container.getHeight() < this.host.scrollView.getHeight() || (host.maxHeight > 0 && host.buttonPanel.getHeight() < host.maxHeight)) {
             RelativeLayout.LayoutParams buttonLp = (RelativeLayout.LayoutParams) host.buttonPanel.getLayoutParams();
             buttonLp.removeRule(RelativeLayout.BELOW);
             // Swapping BELOW for ALIGN_PARENT_BOTTOM detaches the panel from the content above
             // it.
             buttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
             host.buttonPanel.setLayoutParams(buttonLp);
             RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) container.getLayoutParams();
             buttonLp.removeRule(RelativeLayout.BELOW);
             containerLp.addRule(RelativeLayout.BELOW, R.id.os_module_dialog_damping_layout_title);
             containerLp.addRule(RelativeLayout.ABOVE, R.id.os_module_dialog_custom_view);
             container.setLayoutParams(containerLp);
         }
     }

}
