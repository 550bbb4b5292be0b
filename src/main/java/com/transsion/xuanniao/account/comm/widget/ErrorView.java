/*
 * A frame that inflates an error layout and sets the text of its inner error label.
 */
package com.transsion.xuanniao.account.comm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

public class ErrorView extends FrameLayout {
    public TextView errorText;
    public ErrorView(@NonNull Context context) {
        super(context);
    }

    public void setErrorText(String errorText) {
        // errorText is found only by the AttributeSet constructor, so a view built with a bare
        // Context ignores this call.
        if (this.errorText != null) {
            this.errorText.setText(errorText);
        }
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.xn_error_view, this, true );
        errorText = findViewById(R.id.error);
    }

}
