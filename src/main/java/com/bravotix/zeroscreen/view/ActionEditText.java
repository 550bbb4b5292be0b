/*
 * An EditText subclass that rewrites the editor options the keyboard receives so that the
 * keyboard's action key reports Done rather than another action or a newline.
 */
package com.bravotix.zeroscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class ActionEditText extends AppCompatEditText {
    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Forces the Done action and lets the Enter key trigger it.
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The super call fills outAttrs from the view's settings first, so the edits below must
        // come after it.
        InputConnection connection = super.onCreateInputConnection(outAttrs);

        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        // With the standard action values, any action from GO (2) to PREVIOUS (7) passes. For
        // example, NEXT is 5, and 5 & 6 = 4, so it is replaced by DONE. UNSPECIFIED (0) and NONE
        // (1) are left as they are.
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            // XOR clears exactly the action bits, because every bit in imeActions is already set
            // in imeOptions.
            outAttrs.imeOptions ^= imeActions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }

        // Views that set this flag suppress the action key on Enter, so it must be cleared for
        // Done to appear.
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        return connection;
    }


}
