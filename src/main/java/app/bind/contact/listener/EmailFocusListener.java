/*
 * Lifts the form's input layout when the email suggestions are visible and the keyboard leaves too
 * little room below the email field. The field's bottom edge is stored once in the activity's
 * cursorState, and the space below it in bindState. Both values live on the activity, so they
 * carry over from one call to the next.
 */
package app.bind.contact.listener;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.transsion.core.utils.ScreenUtil;
import com.transsion.xuanniao.account.bind.contact.view.BindingEmergencyContactActivity;
import com.transsion.xuanniao.account.comm.widget.EmailInput;

import app.util.CommonUtils;

public class EmailFocusListener implements EmailInput.AssociationCallback {

    public final BindingEmergencyContactActivity activity;

    public EmailFocusListener(BindingEmergencyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAssociationVisibilityChanged(boolean isVisible) {
        int[] location = new int[2];
        activity.emailInput.getLocationInWindow(location);

        Rect rect = new Rect();
        View rootView = activity.getWindow().getDecorView();
        rootView.getWindowVisibleDisplayFrame(rect);

        // Remember the email field's original bottom edge once
        if (activity.cursorState == 0) {
            activity.cursorState = location[1] + activity.emailInput.getHeight();
        }
        // The keyboard counts as showing when the visible frame is under 70% of the root height,
        // e.g. 1100 of 2000 px gives 0.55.
        boolean isKeyboardShowing = rect.height() / (double) rootView.getHeight() < 0.7;
        CommonUtils.appendAndLog(CommonUtils.newBuilderWithString("originalEmailBottom:"), activity.cursorState, "com.palm.id.log");
        if (isKeyboardShowing) {
            // While the keyboard is hidden, bindState keeps its last value.
            activity.bindState = rect.bottom - activity.cursorState;
        }
        CommonUtils.appendAndLog(CommonUtils.newBuilderWithString("space:"), activity.bindState, "com.palm.id.log");

        // Lift the input layout when too little room is left below the email field
        if (activity.bindState < ScreenUtil.dip2px(150.0F) && isVisible) {
            // Moves up by the shortfall: with 100 px free and 150 dp converting to 300 px,
            // translationY becomes -200.
            activity.inputLayout.animate().translationY(activity.bindState - ScreenUtil.dip2px(150.0F)).setDuration(50L).start();
        } else {
            Log.d("com.palm.id.log", "No Change");
            activity.inputLayout.setTranslationY(0.0F);
        }
    }
}
