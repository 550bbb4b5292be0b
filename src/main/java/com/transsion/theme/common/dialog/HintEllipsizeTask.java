/*
 * Shortens a hint to fit one line of the owner's edit text, cutting it at the end with an
 * ellipsis.
 */
package com.transsion.theme.common.dialog;

import android.text.TextUtils;

class HintEllipsizeTask implements Runnable {
    final InputDialog owner;
    final CharSequence text;

    HintEllipsizeTask(InputDialog owner, CharSequence sequence) {
        this.owner = owner;
        text = sequence;
    }

    @Override
    public void run() {
        int width = owner.editText.getWidth();
        int padding = (owner.editText.getPaddingStart() + owner.editText.getPaddingEnd());
        // Width left for text: for example, a 600 px field with 24 px start and end padding leaves
        // 552 px.
        int spaceWidth = width - padding;
        CharSequence hint = TextUtils.ellipsize(text, owner.editText.getPaint(), spaceWidth, TextUtils.TruncateAt.END);
        owner.editText.setHint(hint.toString());
    }
}
