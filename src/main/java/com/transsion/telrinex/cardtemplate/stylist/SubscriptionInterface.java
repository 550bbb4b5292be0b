package com.transsion.telrinex.cardtemplate.stylist;

import android.content.Context;
import android.view.View;

import java.util.function.Consumer;

/**
 * Styles one reminder item of the reminder card: its name, date, day count and day description.
 */
public class SubscriptionInterface implements Consumer<View> {
    private final TelrinexCardStylist stylist;
    private final Context context;
    private final int itemNameId;
    private final int itemTimeId;
    private final int itemDaysDescriptionId;
    private final int itemDaysId;

    public SubscriptionInterface(TelrinexCardStylist stylist, Context context, int itemNameId, int itemTimeId,
                                 int itemDaysDescriptionId, int itemDaysId) {
        this.stylist = stylist;
        this.context = context;
        this.itemNameId = itemNameId;
        this.itemTimeId = itemTimeId;
        this.itemDaysDescriptionId = itemDaysDescriptionId;
        this.itemDaysId = itemDaysId;
    }

    @Override
    public void accept(View item) {
        stylist.setTextStyleByViewId(context, item, itemNameId, 0, 3);
        stylist.setTextStyleByViewId(context, item, itemTimeId, 2, 4);
        stylist.setTextStyleByViewId(context, item, itemDaysId, 0, 1);
        stylist.setTextStyleByViewId(context, item, itemDaysDescriptionId, 2, 4);
    }
}
