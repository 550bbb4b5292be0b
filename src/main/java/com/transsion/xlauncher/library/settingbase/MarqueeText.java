/*
 * A TextView that can run a marquee without having real focus. It reports itself focused while the
 * flag is set and marks itself selected, which lets TextView's marquee start. setText ignores a
 * call that passes the text already shown, unless that text is empty.
 */
package com.transsion.xlauncher.library.settingbase;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {
    private boolean marqueeEnabled = false;

    public MarqueeText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public boolean isFocused() {
        return this.marqueeEnabled || super.isFocused();
    }

    public void setMarquee(boolean flag) {
        this.marqueeEnabled = flag;
        setSelected(flag);
    }

    @Override
    public void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        if (!TextUtils.equals(charSequence, getText()) || TextUtils.isEmpty(charSequence)) {
            super.setText(charSequence, bufferType);
        }
    }

    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
