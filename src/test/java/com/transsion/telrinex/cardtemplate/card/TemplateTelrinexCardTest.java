package com.transsion.telrinex.cardtemplate.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.state.SpecialState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TemplateTelrinexCardTest {

    private static final String BASIC_TEXT_PACK = "{\"cardId\":9001,\"packId\":1000,\"contentId\":10000,"
            + "\"data\":{\"cardTitle\":{\"titleText\":\"Weather\"},"
            + "\"cardContent\":{\"mainInfo\":{\"content\":\"21 C\"},\"primaryInfo\":{\"content\":\"Sunny\"},"
            + "\"secondaryInfo\":{\"content\":\"Shenzhen\"}},"
            + "\"cardBrand\":{\"brandText\":\"by Weather\"}},"
            + "\"layout\":{\"cardTitleLyt\":{},\"cardBrandLyt\":{\"lines\":1},"
            + "\"cardContentLyt\":{\"mainInfoLyt\":{},\"primaryInfoLyt\":{\"defaultOrder\":true},\"secondaryInfoLyt\":{}}}}";

    private static final String TEXT_LIST_PACK = "{\"cardId\":9002,\"packId\":1003,\"contentId\":10000,"
            + "\"templateSourceInApk\":{\"packageName\":\"\"},"
            + "\"data\":{\"cardTitle\":{\"titleText\":\"Schedule\"},"
            + "\"cardContent\":[{\"mainInfo\":{\"content\":\"Standup\"}},{\"mainInfo\":{\"content\":\"Review\"}}]},"
            + "\"layout\":{\"cardTitleLyt\":{},\"cardContentLyt\":{\"mainInfoLyt\":{}}}}";

    private static final String MENU_PACK = "{\"cardId\":9003,\"packId\":1000,\"contentId\":10000,"
            + "\"data\":{\"cardTitle\":{\"titleText\":\"Weather\"},\"cardPopMenus\":[{\"popMenu\":\"Hide\"}],"
            + "\"cardContent\":{\"mainInfo\":{\"content\":\"21 C\"}}},"
            + "\"layout\":{\"cardTitleLyt\":{},\"cardContentLyt\":{\"mainInfoLyt\":{}}}}";

    private static final String TEXT_GRID_PACK = "{\"cardId\":9004,\"packId\":1000,\"contentId\":60000,"
            + "\"data\":{\"cardTitle\":{\"titleText\":\"Stocks\"},\"cardContent\":{\"textGrids\":["
            + "{\"primaryInfo\":{\"content\":\"A\"}},{\"primaryInfo\":{\"content\":\"B\"}},"
            + "{\"primaryInfo\":{\"content\":\"C\"}},{\"primaryInfo\":{\"content\":\"D\"}},"
            + "{\"primaryInfo\":{\"content\":\"E\"}},{\"primaryInfo\":{\"content\":\"F\"}}]}},"
            + "\"layout\":{\"cardTitleLyt\":{},\"cardContentLyt\":{\"textGridLyts\":[{},{},{},{},{},{}]}}}";

    private static final String ICON_GRID_PACK = "{\"cardId\":9005,\"packId\":1000,\"contentId\":50000,"
            + "\"data\":{\"cardTitle\":{\"titleText\":\"Tools\"},\"cardContent\":{\"iconGrids\":[{},{},{},{},{}]}},"
            + "\"layout\":{\"cardTitleLyt\":{},\"cardContentLyt\":{\"iconGridLyts\":[%s]}}}";

    /**
     * Renders the pack and shows the view in a window, as the minus-one screen hosts its cards.
     */
    private static View show(TemplateTelrinexCard card) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = card.apply(activity);
        assertNotNull(view);
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        host.addView(view);
        // the window manager shows the window
        host.dispatchWindowVisibilityChanged(View.VISIBLE);
        host.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        host.layout(0, 0, 1080, host.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
        return view;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A pack from the card service renders into the basic text template, and its texts show once
     * the view is on a visible window.
     */
    @Test
    public void basicTextPackRendersItsTexts() {
        View view = show(TemplateTelrinexCard.create(TelrinexCardParser.create(BASIC_TEXT_PACK)));

        assertEquals("Weather", text(view, R.id.sdk_koluncard_title_text));
        assertEquals("21 C", text(view, R.id.sdk_koluncard_text_main_info_view));
        assertEquals("Sunny", text(view, R.id.sdk_koluncard_primary_info_text_view));
        assertEquals("Shenzhen", text(view, R.id.sdk_koluncard_secondary_info_text_view));
        assertEquals("by Weather", text(view, R.id.sdk_koluncard_brand_text));
        assertEquals(View.VISIBLE, view.findViewById(R.id.sdk_koluncard_brand_text).getVisibility());
    }

    /**
     * A list pack renders one row per content.
     */
    @Test
    public void listPackRendersOneRowPerContent() {
        View view = show(TemplateTelrinexCard.create(TelrinexCardParser.create(TEXT_LIST_PACK)));

        RecyclerView list = view.findViewById(R.id.sdk_koluncard_content_area);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Review", text(list.getChildAt(1), R.id.sdk_koluncard_text_main_info_view));
    }

    /**
     * While a card loads, the loading text takes the place of its content.
     */
    @Test
    public void loadingStateReplacesTheContent() {
        TemplateTelrinexCard card = TemplateTelrinexCard.create(TelrinexCardParser.create(BASIC_TEXT_PACK));
        card.setSpecialState(SpecialState.SPECIAL_STATE_DATA_LOADING);

        View view = show(card);

        assertEquals(View.VISIBLE, view.findViewById(R.id.sdk_koluncard_special_state_layout).getVisibility());
        assertEquals(view.getContext().getString(R.string.sdk_koluncard_loading_data_state),
                text(view, R.id.sdk_koluncard_special_state_text_view));
        assertEquals(View.GONE, view.findViewById(R.id.sdk_koluncard_content_area).getVisibility());
    }

    /**
     * A text grid pack with more grids than the template's five cells still renders.
     */
    @Test
    public void textGridPackWithSixGridsRenders() {
        View view = show(TemplateTelrinexCard.create(TelrinexCardParser.create(TEXT_GRID_PACK)));

        assertEquals("Stocks", text(view, R.id.sdk_koluncard_title_text));
    }

    /**
     * Data without menus drops the card's menu; a tap on the menu button then opens nothing.
     */
    @Test
    public void menuTapAfterDataWithoutMenusOpensNothing() {
        TemplateTelrinexCard card = TemplateTelrinexCard.create(TelrinexCardParser.create(MENU_PACK));
        View view = show(card);

        card.updateData(TelrinexCardParser.create(BASIC_TEXT_PACK).getData());

        assertTrue(view.findViewById(R.id.sdk_koluncard_title_menu_more).performClick());
    }

    /**
     * A layout update with five icon grids after one with three shows all five cells again.
     */
    @Test
    public void iconGridLayoutWithMoreGridsShowsTheHiddenCells() {
        TemplateTelrinexCard card = TemplateTelrinexCard.create(
                TelrinexCardParser.create(String.format(ICON_GRID_PACK, "{},{},{}")));
        View view = show(card);
        assertEquals(View.GONE, view.findViewById(R.id.sdk_koluncard_icon_grid_five).getVisibility());

        card.updateLyt(TelrinexCardParser.create(String.format(ICON_GRID_PACK, "{},{},{},{},{}")).getLayout());

        assertEquals(View.VISIBLE, view.findViewById(R.id.sdk_koluncard_icon_grid_five).getVisibility());
    }
}
