package com.transsion.widgetslib.widget.editext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text box of the OS text fields.
 */
public class ExtendedEditText extends EditText {

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Empties the box and drops its error. */
    public void reset() {
        setText("");
        setError(null);
    }
}
