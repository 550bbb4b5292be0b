/*
 * Runs the deferred removal that ItemRemoveClickListener schedules on the work handler. It asks
 * the listener to remove the item at the captured position by the content's id, then hands
 * deselection of the group's radio button to the main handler.
 */
package com.transsion.telrinex.cardtemplate.engine.view.selectabletext;

import com.transsion.telrinex.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;

public final class ItemRemoveRunnable implements Runnable {
    public final SelectableTextViewGroup viewGroup;
    public final SelectableTextViewGroup.ListItemClickListener listener;
    public final int position;
    public final SelectableTextContent content;

    public ItemRemoveRunnable(SelectableTextViewGroup viewGroup, SelectableTextViewGroup.ListItemClickListener listener, int position, SelectableTextContent content) {
        this.viewGroup = viewGroup;
        this.listener = listener;
        this.position = position;
        this.content = content;
    }

    @Override
    public final void run() {
        listener.removeItem(position, content.getContentId());
        // Deselection is posted to the main handler because run executes on the work handler's
        // thread, and view changes belong on the main thread.
        RenderThreadHelper.getMainHandler().post(new RadioButtonDeselector(viewGroup));
    }
}
