/*
 * EditText that reports a back key to SearchHelper before the input method handles it, then lets
 * the normal pre-IME handling run.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.transsion.xlauncher.search.SearchHelper;

public class SaEditText extends EditText {
    public SaEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SearchHelper.clearInputShowing();
        }
        // Calling super keeps the default handling, so the event is not consumed here.
        return super.onKeyPreIme(keyCode, event);
    }

    public SaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
