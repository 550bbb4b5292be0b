/*
 * An EditText whose back-key release, caught before the input method sees it, goes to a settable
 * listener instead of the default handling; clicks are logged with their result.
 */
package com.transsion.xlauncher.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.transsion.launcher.Logger;

public class ExtendedEditText extends EditText {

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean  onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of the back key is routed; with no listener set it returns false, and
        // every other key goes to the default pre-IME handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backKeyListener != null){
                // The listener is cast, so it must be a FolderTitleContainer; its onBackKey result
                // decides whether the event is consumed.
                return ((FolderTitleContainer)backKeyListener).onBackKey();
            }
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnBackKeyListener {
        boolean onBackKey();
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        Logger.logInfo(">performClick return :"+handled);
        return handled;
    }

    private OnBackKeyListener backKeyListener;

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        backKeyListener = listener;
    }
}
