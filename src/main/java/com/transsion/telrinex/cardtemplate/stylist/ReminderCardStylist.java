/*
 * After the base styling, styles every child of the content container through a
 * SubscriptionInterface that carries the item view IDs, then styles the empty-state text.
 */
package com.transsion.telrinex.cardtemplate.stylist;

import android.content.Context;
import android.view.View;

import com.transsion.telrinex.cardtemplate.engine.resource.ResourceManager;

public class ReminderCardStylist extends TelrinexCardStylist {

    @Override
    public void style(Context context, View view) {
        super.style(context, view);
        Context mContext = view.getContext();
        int contentContainerId = ResourceManager.getResIdByName(mContext, "content_container");
        int emptyTemplateTextId = ResourceManager.getResIdByName(mContext, "empty_template_text");
        int itemNameId = ResourceManager.getResIdByName(mContext, "item_name");
        int itemTimeId = ResourceManager.getResIdByName(mContext, "item_show_date");
        int itemDaysId = ResourceManager.getResIdByName(mContext, "item_days");
        int itemDaysDescriptionId = ResourceManager.getResIdByName(mContext, "item_days_description");
        // The days description ID comes before the days ID in this argument order. The helper
        // receives this stylist and the passed context, not the view's context.
        styleAllChildViewInLayout(view, contentContainerId, new SubscriptionInterface(this, context, itemNameId, itemTimeId, itemDaysDescriptionId, itemDaysId));
        setTextStyleByViewId(context,view,emptyTemplateTextId,0,3);
    }
}
