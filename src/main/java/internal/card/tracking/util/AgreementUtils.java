package internal.card.tracking.util;

import android.os.Bundle;

import com.transsion.telrinex.koluncard.TelrinexCardTrackingHelper;

/**
 * Builds the click data a template card hands to the client's tracking callback: the card id, the
 * card type ("0" smart, "1" resident) and the name of the clicked button.
 */
public class AgreementUtils {

    /**
     * A click on a content area or a bottom button. Positions from 1 name the button, e.g.
     * "button_2"; other positions leave the name empty.
     */
    public static Bundle buildClickTrackingData(String cardId, String cardType, int position) {
        return buildTrackingData(cardId, cardType, TelrinexCardTrackingHelper.getButtonPositionName(position));
    }

    /**
     * A click on the title's more button or on one of its menu items: 0 is the settings entry,
     * positions from 1 are "menu_button_N", and -1 the more button itself.
     */
    public static Bundle buildMoreClickTrackingData(String cardId, String cardType, int position) {
        return buildTrackingData(cardId, cardType, TelrinexCardTrackingHelper.getMenuButtonPositionName(position));
    }

    private static Bundle buildTrackingData(String cardId, String cardType, String buttonName) {
        Bundle bundle = new Bundle();
        bundle.putString(TelrinexCardTrackingHelper.TRACKING_KEY_CARD_ID, cardId);
        bundle.putString(TelrinexCardTrackingHelper.TRACKING_KEY_CARD_TYPE, cardType);
        bundle.putString(TelrinexCardTrackingHelper.TRACKING_KEY_BUTTON_NAME, buttonName);
        return bundle;
    }
}
