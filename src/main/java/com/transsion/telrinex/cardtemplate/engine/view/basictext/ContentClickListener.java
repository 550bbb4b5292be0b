/*
 * Handles a tap on a basic-text content area by forwarding an action and a tracking key to
 * RenderThreadHelper. A position of zero or more marks a list item: the handler sends the
 * content's current action with the list hot-zone key and that position. A negative position sends
 * the action captured at construction with the content-area key. BasicTextViewGroup sets all
 * fields once when it binds.
 */
package com.transsion.telrinex.cardtemplate.engine.view.basictext;

import android.view.View;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardContent;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;

public final class ContentClickListener implements android.view.View.OnClickListener {
    public final BasicTextViewGroup viewGroup;
    public final int position;
    public final BasicTextContent content;
    public final CardAction action;

    @Override
    public final void onClick(View view) {
        BasicTextViewGroup viewGroup = this.viewGroup;
        int position = this.position;
        CardContent content = this.content;
        CardAction action = this.action;
        if (position >= 0) {
            // This path reads the action from the content again at click time, while the other
            // path uses the action captured at bind time.
            RenderThreadHelper.sendActionAndTracking(viewGroup.mContentView, content.getContentAction(), "list_card_hot_zone", position);
        } else {
            RenderThreadHelper.sendActionAndTracking(viewGroup.mContentView, action, "content_area_hot_area_cl");
        }
    }

    public ContentClickListener(BasicTextViewGroup viewGroup, int position, BasicTextContent content, CardAction action) {
        this.viewGroup = viewGroup;
        this.position = position;
        this.content = content;
        this.action = action;
    }
}
