package com.transsion.telrinex.cardtemplate.stylist;

import android.content.Context;
import android.view.View;

import com.transsion.telrinex.koluncard.TelrinexCard;

/**
 * Styles the views of the old (remote view) cards: the background of their root view and the
 * texts and icons of the cards that have a stylist of their own.
 */
public class TelrinexCardStyleHelper {

    /**
     * The background goes on the view the card names as its root, or on the whole card view.
     */
    public static void styleTelrinexCardBg(Context context, TelrinexCard card, View cardView) {
        if (card == null || cardView == null) {
            return;
        }
        View root = card.getRootId() != -1 ? cardView.findViewById(card.getRootId()) : null;
        CardStyleResHelper.styleTelrinexCardBackground(context, root != null ? root : cardView);
    }

    public static void styleTelrinexCard(Context context, TelrinexCard card, View cardView) {
        if (card == null || cardView == null) {
            return;
        }
        getStylist(card).style(context, cardView);
    }

    static TelrinexCardStylist getStylist(TelrinexCard card) {
        switch (card.getMainCardId()) {
            case TelrinexCard.LOAN_CARD:
                return new LoanCardStylist();
            case TelrinexCard.MOVER_CARD:
                return new MoverCardStylist();
            case TelrinexCard.TIME_REMINDER_CARD:
                return new ReminderCardStylist();
            case TelrinexCard.WALLET_CARD:
                return new WalletCardStylist();
            case TelrinexCard.WEATHER_CARD:
            case TelrinexCard.TRAVEL_WEATHER_CARD:
                return new WeatherCardStylist();
            default:
                return new TelrinexCardStylist();
        }
    }
}
