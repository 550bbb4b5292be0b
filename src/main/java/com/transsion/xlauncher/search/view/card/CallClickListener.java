/*
 * Click handler for a contact search card that passes the contact's phone numbers to the card's
 * phone chooser with code 2; MessageClickListener does the same with code 3.
 */
package com.transsion.xlauncher.search.view.card;

import android.view.View;

import com.transsion.xlauncher.search.bean.ContactInfo;

class CallClickListener implements View.OnClickListener {
    final SearchContactsCardView cardView;
    final ContactInfo contactInfo;

    CallClickListener(SearchContactsCardView cardView, ContactInfo contactInfo) {
        this.cardView = cardView;
        this.contactInfo = contactInfo;
    }

    @Override
    public void onClick(View v) {
        cardView.showPhoneChooser(2,
                contactInfo.getPhoneNumbers());
    }
}
