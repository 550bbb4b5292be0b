package com.transsion.telrinex.cardtemplate.engine.template;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.transsion.telrinex.cardtemplate.R;

/**
 * Orders the three texts of a basic text content inside its RelativeLayout. In the default order
 * the main info is on top and the primary info below it; otherwise the primary info comes first.
 * The secondary info always follows the lower of the two. Views in any other parent are left
 * alone.
 */
public class TemplateUtils {

    public static void setMainInfoPosition(View mainInfoView, boolean isDefaultOrder, boolean isDigitalType,
                                           boolean needSecondaryInfo) {
        placeBelow(mainInfoView, isDefaultOrder ? 0 : R.id.sdk_koluncard_primary_info_text_layout);
    }

    public static void setPrimaryInfoPosition(View primaryInfoView, boolean isDefaultOrder, boolean isDigitalType,
                                              boolean needSecondaryInfo) {
        placeBelow(primaryInfoView, isDefaultOrder ? mainInfoId(isDigitalType) : 0);
    }

    public static void changeSecondaryInfoPlace(View secondaryInfoView, boolean isDefaultOrder, boolean isDigitalType) {
        placeBelow(secondaryInfoView, isDefaultOrder ? R.id.sdk_koluncard_primary_info_text_layout
                : mainInfoId(isDigitalType));
    }

    private static int mainInfoId(boolean isDigitalType) {
        return isDigitalType ? R.id.sdk_koluncard_main_info_layout : R.id.sdk_koluncard_text_main_info_view;
    }

    /**
     * anchorId 0 puts the view at the top of its parent.
     */
    private static void placeBelow(View view, int anchorId) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
        if (anchorId == 0) {
            relativeParams.removeRule(RelativeLayout.BELOW);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            relativeParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            relativeParams.addRule(RelativeLayout.BELOW, anchorId);
        }
        view.setLayoutParams(relativeParams);
    }
}
