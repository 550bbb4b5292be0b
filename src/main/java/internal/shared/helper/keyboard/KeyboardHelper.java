package internal.shared.helper.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard while a scrolling view is scrolled, so the form under it can be seen.
 */
public class KeyboardHelper {

    public static void bindHideKeyboard(final View scrollView) {
        if (scrollView == null) {
            return;
        }
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                InputMethodManager imm = (InputMethodManager) scrollView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
                }
            }
        });
    }
}
