/*
 * Click handler that opens FlashAppMoreActivity from the personal center, with the "position"
 * extra set to "personalCenter".
 */
package com.transsion.flashapp.lobby;

import android.content.Intent;
import android.view.View;

class OpenMoreClickListener implements View.OnClickListener {
    final FlashAppPersonalCenterActivity personalCenterActivity;
    OpenMoreClickListener(FlashAppPersonalCenterActivity personalCenterActivity){
        this.personalCenterActivity = personalCenterActivity;
    }
    @Override
    public void onClick(View v) {
        // A plain intent with no flags, so the more screen opens on top of the personal center in
        // the same task and back returns to it.
        Intent intent = new Intent(personalCenterActivity,FlashAppMoreActivity.class);
        intent.putExtra("position","personalCenter");
        personalCenterActivity.startActivity(intent);
    }
}
