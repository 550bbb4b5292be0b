/*
 * On each global layout pass, when the blankL view is visible, posts a task to the message queue
 * that scrolls the activity's scroll view to its bottom and then clears its focus.
 */
package app.account.callback;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.center.view.EditAddressActivity;

public class AddressLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final EditAddressActivity activity;

    public AddressLayoutListener(EditAddressActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onGlobalLayout() {
        int visiTag = activity.findViewById(R.id.blankL).getVisibility();
        // Hidden or gone blankL means no scrolling, so layouts without the blank area leave the
        // scroll position alone.
        if (visiTag != View.VISIBLE) return;

        // Posting defers the scroll until the current layout pass has finished, so fullScroll
        // measures the new content height.
        activity.scrollView.post(new Runnable() {
            @Override
            public void run() {
                activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                activity.scrollView.clearFocus();
            }
        });

    }
}
