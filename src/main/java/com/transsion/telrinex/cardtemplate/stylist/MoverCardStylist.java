/*
 * After the base styling, removes all margins from the title and button panels and gives the
 * content panel a fixed height equal to the dp_72 dimension in pixels.
 */
package com.transsion.telrinex.cardtemplate.stylist;

import android.content.Context;
import android.view.View;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.engine.resource.ResourceManager;

import unnamed.UiUtils;

public class MoverCardStylist extends TelrinexCardStylist{
    @Override
    public void style(Context context, View view) {
        super.style(context, view);
        Context mContext = view.getContext();
        int cardTitlePanelId = ResourceManager.getResIdByName(mContext, "card_title_panel");
        int cardButtonPanelId = ResourceManager.getResIdByName(mContext, "card_button_panel");
        int cardContentPanelId = ResourceManager.getResIdByName(mContext, "card_content_panel");
        View cardTitlePanel = view.findViewById(cardTitlePanelId);
        View cardButtonPanel = view.findViewById(cardButtonPanelId);
        // Either panel may be absent from the layout, so each margin reset is skipped when
        // findViewById returns null.
        if (cardTitlePanel != null) {
            UiUtils.setMargins(cardTitlePanel,0,0,0,0);
        }
        if (cardButtonPanel != null) {
            UiUtils.setMargins(cardButtonPanel,0,0,0,0);
        }
        // The width is passed as -1. The height comes from the passed context's resources rather
        // than from the view's context, which is used for the ID lookups.
        setViewSizeByViewId(view,cardContentPanelId,-1,context.getResources().getDimensionPixelSize(R.dimen.dp_72));
    }
}
