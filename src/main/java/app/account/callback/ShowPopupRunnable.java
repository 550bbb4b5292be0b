/*
 * Runnable that shows the edit-address label popup as a drop-down under the label layout, switches
 * the arrow icon to its up drawable and clears focus from the scroll view.
 */
package app.account.callback;

import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.center.view.EditAddressActivity;

public class ShowPopupRunnable implements Runnable {
    public final EditAddressActivity activity;

    public ShowPopupRunnable(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PopupWindow labelPopup = activity.labelPopup;
        RelativeLayout labelLayout = activity.labelLayout;
        // -1 selects the platform's default popup animation rather than none.
        labelPopup.setAnimationStyle(-1);
        labelPopup.showAsDropDown(labelLayout);
        // The arrow is switched only after showAsDropDown, so it flips together with the popup
        // opening.
        activity.arrowIcon.setImageResource(R.drawable.up_arrow_drawable);
        activity.scrollView.clearFocus();
    }
}
