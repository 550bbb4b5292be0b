/*
 * Builds the style and layout resources handed to the card template library, and tracks the
 * screen's fold and orientation state. buildClientModuleRes is the entry point: it adjusts the
 * library's default display config with this app's dimensions, then calls buildCardStyle for the
 * current dark or light mode, which in turn uses buildButtonTextColors. applyButtonTextColors
 * reuses the same color logic to recolor an existing style in place. getDisplayState keeps one
 * shared state object that each call updates.
 */
package app.card;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;
import com.transsion.telrinex.cardtemplate.bg.CardBgRes;
import com.transsion.telrinex.cardtemplate.bg.ClientModuleRes;
import com.transsion.telrinex.cardtemplate.state.TelrinexDisplayFeature;
import com.transsion.telrinex.cardtemplate.state.TelrinexDisplayState;
import com.transsion.telrinex.cardtemplate.style.CardStyleRes;
import com.transsion.telrinex.cardtemplate.style.CardStyleResBuilder;
import com.transsion.telrinex.cardtemplate.style.DisplayAdaptConfig;
import com.transsion.telrinex.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.widgetslib.util.DensityUtils;

import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.SystemBarUtils;

import java.util.Collections;

public class CardHelper {
    /**
     * One instance shared by all callers of getDisplayState; it is created on the first call and
     * mutated afterwards, so references handed out earlier also see later changes.
     */
    private static TelrinexDisplayState displayState;

    @NonNull
    private static int[] buildButtonTextColors(Context context, boolean dark) {
        if (dark) {
            return new int[]{
                    ColorUtils.setAlphaComponent(context.getColor(R.color.telrinex_card_bt_text_color_normal), 51),
                    context.getColor(R.color.telrinex_card_bt_text_color_normal),
                    context.getColor(R.color.telrinex_card_bt_text_color_disable)
            };
        }

        return new int[]{
                ColorUtils.setAlphaComponent(DensityUtils.getThemeColor(context), 51),
                DensityUtils.getThemeColor(context),
                context.getColor(R.color.telrinex_card_bt_text_color_disable)
        };
    }

    /**
     * The dark flag only changes the button text colors; every other color and size comes straight
     * from resources, so both modes share the same background, separator, content and menu colors
     * here.
     */
    public static CardStyleRes buildCardStyle(Context context, boolean dark) {
        //默认背景色
        int cardBgColor = context.getColor(R.color.zs_card_default_bg_color);
        //默认分隔线颜色
        int separatorColor = context.getColor(R.color.zs_button_separator_color);
        //默认标题区域高度
        int titleAreaHeight = context.getResources().getDimensionPixelSize(R.dimen.zs_card_title_area_height);
        //默认按钮区域高度
        int btAreaHeight = context.getResources().getDimensionPixelSize(R.dimen.zs_card_button_area_height);
        //默认圆角大小
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.zs_card_corner_radius);
        //默认图文文字颜色
        int[] contentTextColors = new int[]{
                context.getColor(R.color.telrinex_card_text_color1),
                context.getColor(R.color.telrinex_card_text_color2),
                context.getColor(R.color.telrinex_card_text_color3),
                context.getColor(R.color.telrinex_card_text_color4)
        };
        //默认按钮文字颜色
        int[] buttonTextColors = buildButtonTextColors(context, dark);
        //默认菜单按钮颜色，press, normal
        int[] menuButtonColors = new int[]{
                context.getColor(R.color.zs_icon_more_color_press),
                context.getColor(R.color.zs_icon_more_color),
        };
        // Area separators stay hidden while the button separator is shown in separatorColor; the
        // corner radius goes into the background resource together with the background color.
        return new CardStyleResBuilder()
                //设置卡片背景颜色，圆角
                .setCardBg(new CardBgRes(cardBgColor, cornerRadius))
                .setContentTextColors(contentTextColors)
                .setButtonTextColors(buttonTextColors)
                .setMenuButtonColors(menuButtonColors)
                //设置图文区域分隔线是否显示
                .setIsShowAreaSeparator(false)
                //设置按钮区域分隔线是否显示
                .setIsShowButtonSeparator(true)
                //设置按钮区域分隔线颜色
                .setButtonSeparatorColor(separatorColor)
                //设置按钮区域高度
                .setButtonAreaHeight(btAreaHeight)
                //设置标题区域高度
                .setTitleAreaHeight(titleAreaHeight)
                .build();
    }

    /**
     * Version is fixed at 1. The display config list holds at most the one adjusted default config
     * and is left unset when the library returns none.
     */
    public static ClientModuleRes buildClientModuleRes(Context context) {
        ClientModuleRes clientModuleRes = new ClientModuleRes();
        clientModuleRes.setVersion(1);
        //构造本地DisplayAdaptConfig
        DisplayAdaptConfig displayAdaptConfig = DisplayAdaptConfigHelper.getDefaultDisplayAdaptConfig(context, DisplayAdaptConfigHelper.getDisplayState());
        if (displayAdaptConfig != null) {
            int paddingStartEnd = context.getResources().getDimensionPixelSize(R.dimen.zs_card_padding_start_end);
            int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.zs_card_corner_radius);
            int intMargin = context.getResources().getDimensionPixelSize(R.dimen.zs_card_title_icon_margin_end);
            //左右间距
            displayAdaptConfig.setCardPadding(new int[]{paddingStartEnd, 0, paddingStartEnd, 0});
            displayAdaptConfig.setTitleIconMargin(new int[]{0, 0, intMargin, 0});
            displayAdaptConfig.setCardCornerRadius(cornerRadius);
        }
        if (displayAdaptConfig != null) {
            clientModuleRes.setDisplayAdaptConfigList(Collections.singletonList(displayAdaptConfig));
        }

        // Only the style for the mode active right now is set, so the other mode's resource stays
        // empty and a mode switch needs a new ClientModuleRes.
        if (SystemBarUtils.isDarkModeEnabled(context)) {
            //设置暗色模式时的颜色样式
            clientModuleRes.setDarkRes(buildCardStyle(context, true));
        } else {
            //设置亮色模式时的颜色样式
            clientModuleRes.setLightRes(buildCardStyle(context, false));
        }

        return clientModuleRes;
    }

    /**
     * A foldable screen maps to FLAT and any other screen to COMPACT; landscape maps to HORIZONTAL
     * and every other orientation, including undefined, to VERTICAL.
     */
    public static TelrinexDisplayState getDisplayState(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        //折叠状态
        TelrinexDisplayFeature.FoldingState foldingState = FoldableScreenUtils.isFoldingScreen(context) ? TelrinexDisplayFeature.FLAT : TelrinexDisplayFeature.COMPACT;
        //屏幕方向
        TelrinexDisplayFeature.Orientation orientation = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? TelrinexDisplayFeature.HORIZONTAL : TelrinexDisplayFeature.VERTICAL;

        if (displayState == null) {
            displayState = new TelrinexDisplayState(foldingState, orientation);
        } else {
            displayState.setState(foldingState);
            displayState.setOrientation(orientation);
        }

        ZLog.d("TelrinexCardHelp", "getTelrinexDisplayState : " + foldingState + "---" + orientation);
        return displayState;
    }

    /**
     * Changes the given style object in place instead of building a new one, so anything already
     * holding styleRes picks up the new colors.
     */
    public static void applyButtonTextColors(Context context, CardStyleRes styleRes, boolean dark) {
        styleRes.setButtonTextColors(buildButtonTextColors(context, dark));
    }
}
