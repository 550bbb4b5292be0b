package com.transsion.telrinex.cardtemplate.stylist;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bg.ClientModuleRes;
import com.transsion.telrinex.cardtemplate.state.TelrinexDisplayFeature;
import com.transsion.telrinex.cardtemplate.state.TelrinexDisplayState;
import com.transsion.telrinex.cardtemplate.style.DisplayAdaptConfig;
import com.transsion.telrinex.cardtemplate.style.DisplayAdaptConfigBuilder;

import java.util.List;

import unnamed.UiUtils;

/**
 * Keeps the client's display state and its display adapt configs, and applies the config of the
 * current state to card views. A state the client gave no config for uses the default config.
 */
public class DisplayAdaptConfigHelper {

    public static final TelrinexDisplayState DEFAULT_DISPLAY_STATE =
            new TelrinexDisplayState(TelrinexDisplayFeature.COMPACT, TelrinexDisplayFeature.VERTICAL);

    private static TelrinexDisplayState sDisplayState = DEFAULT_DISPLAY_STATE;
    private static List<DisplayAdaptConfig> sDisplayConfigList;

    public static TelrinexDisplayState getDisplayState() {
        return sDisplayState;
    }

    /**
     * Null keeps the current state.
     */
    public static void setDisplayState(TelrinexDisplayState displayState) {
        if (displayState != null) {
            sDisplayState = displayState;
        }
    }

    public static void setDisplayConfigList(ClientModuleRes clientModuleRes) {
        sDisplayConfigList = clientModuleRes == null ? null : clientModuleRes.getDisplayAdaptConfigList();
    }

    /**
     * The client's config for the current display state, else the default one.
     */
    public static DisplayAdaptConfig getDisplayConfig(Context context) {
        List<DisplayAdaptConfig> configs = sDisplayConfigList;
        if (configs != null) {
            for (DisplayAdaptConfig config : configs) {
                if (config != null && sDisplayState.equals(config.getDisplayState())) {
                    return config;
                }
            }
        }
        return getDefaultDisplayAdaptConfig(context, sDisplayState);
    }

    public static DisplayAdaptConfig getDefaultDisplayAdaptConfig(Context context, TelrinexDisplayState displayState) {
        Resources res = context.getResources();
        int sidePadding = res.getDimensionPixelSize(R.dimen.dp_16);
        return new DisplayAdaptConfigBuilder()
                .setDisplayState(displayState)
                .setCardPadding(new int[]{sidePadding, 0, sidePadding, 0})
                .setTitleAreaMargin(new int[]{0, 0, 0, 0})
                .setTitleIconMargin(new int[]{0, 0, res.getDimensionPixelSize(R.dimen.dp_8), 0})
                .setAreaSeparatorColor(context.getColor(R.color.sdk_koluncard_area_separator_color))
                .setButtonAreaPadding(new int[]{0, 0, 0, 0})
                .setButtonSpacing(res.getDimensionPixelSize(R.dimen.dp_8))
                .setSpecialStateViewPadding(new int[]{sidePadding, sidePadding, sidePadding, sidePadding})
                .setCardBottomSpace(sidePadding)
                .setIconGridSpacing(res.getDimensionPixelSize(R.dimen.dp_12))
                .setCardCornerRadius(res.getDimensionPixelSize(R.dimen.dp_20))
                .build();
    }

    public static Integer getCurrentStateCornerRadius(Context context) {
        return getDisplayConfig(context).getCardCornerRadius();
    }

    public static int getCurrentAreaSeparatorColor(Context context) {
        Integer color = getDisplayConfig(context).getAreaSeparatorColor();
        return color != null ? color : context.getColor(R.color.sdk_koluncard_area_separator_color);
    }

    /**
     * The configs carry one separator color, which the buttons share with the areas.
     */
    public static int getCurrentButtonSeparatorColor(Context context) {
        return getCurrentAreaSeparatorColor(context);
    }

    /**
     * A template card gets the paddings and margins of its areas; any other card view only the
     * corner radius of its background.
     */
    public static void adaptDisplayConfig(Context context, View view, boolean isTemplate) {
        if (view == null) {
            return;
        }
        DisplayAdaptConfig config = getDisplayConfig(context);
        if (!isTemplate) {
            CardStyleResHelper.styleTelrinexCardRadius(context, view, config.getCardCornerRadius());
            return;
        }
        UiUtils.setPaddingFromArray(view, config.getCardPadding());
        UiUtils.setMarginsFromArray(view.findViewById(R.id.sdk_koluncard_title_area), config.getTitleAreaMargin());
        UiUtils.setMarginsFromArray(view.findViewById(R.id.sdk_koluncard_title_icon), config.getTitleIconMargin());
        UiUtils.setPaddingFromArray(view.findViewById(R.id.sdk_koluncard_button_container), config.getButtonAreaPadding());
        UiUtils.setPaddingFromArray(view.findViewById(R.id.sdk_koluncard_special_state_layout),
                config.getSpecialStateViewPadding());
        UiUtils.setSize(view.findViewById(R.id.sdk_koluncard_spacing_view), null, config.getCardBottomSpace());
    }
}
