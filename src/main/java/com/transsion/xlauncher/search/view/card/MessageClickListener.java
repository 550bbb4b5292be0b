/*
 * Click handler for a contact search card that passes the contact's phone numbers to the card's
 * phone chooser with code 3; CallClickListener does the same with code 2.
 */
package com.transsion.xlauncher.search.view.card;

import android.view.View;

import com.transsion.xlauncher.search.bean.ContactInfo;

class MessageClickListener implements View.OnClickListener {
    final SearchContactsCardView cardView;
    final ContactInfo contactInfo;

    MessageClickListener(SearchContactsCardView cardView, ContactInfo contactInfo) {
        this.cardView = cardView;
        this.contactInfo = contactInfo;
    }

    @Override
    public void onClick(View v) {
        cardView.showPhoneChooser(3,
                contactInfo.getPhoneNumbers());
    }
}
