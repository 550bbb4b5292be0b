/*
 * Handles a tap on a selectable text item's remove control. When the listener reports the item
 * removable, it marks the group's radio button selected, schedules an ItemRemoveRunnable on the
 * work handler 200 ms later and sends click tracking for that button. When the listener refuses
 * removal, a tap does nothing.
 */
package com.transsion.telrinex.cardtemplate.engine.view.selectabletext;

import android.view.View;

import com.transsion.telrinex.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;

public final class ItemRemoveClickListener implements View.OnClickListener {
    public final SelectableTextViewGroup viewGroup;
    public final SelectableTextViewGroup.ListItemClickListener listener;
    public final int position;
    public final SelectableTextContent content;

    public ItemRemoveClickListener(SelectableTextViewGroup viewGroup, SelectableTextViewGroup.ListItemClickListener listener, int position, SelectableTextContent content) {
        this.viewGroup = viewGroup;
        this.listener = listener;
        this.position = position;
        this.content = content;
    }

    @Override
    public final void onClick(final View v) {
        if (listener.isRemovable()) {
            // The button stays selected during the delay until ItemRemoveRunnable posts a
            // RadioButtonDeselector back to the main handler to clear it.
            viewGroup.mRadioButton.setSelected(true);
            // remove the item on the work thread after a short delay
            RenderThreadHelper.getWorkHandler().postDelayed(new ItemRemoveRunnable(viewGroup, listener, position, content), 200L);
            RenderThreadHelper.sendClickTracking(viewGroup.mRadioButton, -1);
        }
    }
}
