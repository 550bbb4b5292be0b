package com.transsion.theme.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

/**
 * The "nothing to show" panel of the online lists: a message saying why and a refresh button.
 */
public class RefreshView extends LinearLayout {
    /** The codes a load reports: -3 no network, anything else a failed load. */
    public static final int CODE_NO_NETWORK = -3;

    private final TextView textView;
    private final Button button;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button = new Button(context);
        button.setText(R.string.text_refresh);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setTextInfo(0);
    }

    public void setTextInfo(int code) {
        textView.setText(code == CODE_NO_NETWORK ? R.string.text_no_network : R.string.text_load_failed);
    }

    public void setTextInfo(CharSequence text) {
        textView.setText(text);
    }

    public void setButtonListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
