/*
 * Handles the time and card-update broadcasts registered by TelrinexCardManager. Each accepted
 * broadcast becomes a card refresh on that manager, binding first when the service is not
 * connected.
 */
package com.transsion.telrinex.koluncard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

class UpdateBroadcastReceiver extends BroadcastReceiver {
	
	public final TelrinexCardManager manager;
	
	public UpdateBroadcastReceiver(TelrinexCardManager manager){
		this.manager = manager;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isInteractive = pm.isInteractive();
        if(TelrinexCardManager.DEBUG)
            Log.d("TelrinexCardManager", "onReceive " + intent + " isInteractive: " + isInteractive);
        // A broadcast that arrives while the screen is not interactive is dropped, and no pending
        // update is recorded for it.
        if(!isInteractive) return;

        String action = intent == null ? null : intent.getAction();
        // Each action must still match its own flag bit; with the default flags 23,
        // ACTION_TIME_CHANGED is never accepted.
        if((Intent.ACTION_TIME_TICK.equals(action) && (manager.mConnectFlags & TelrinexCardManager.FLAG_TIME_TICK) != 0)
                || (Intent.ACTION_TIME_CHANGED.equals(action) && (manager.mConnectFlags & TelrinexCardManager.FLAG_TIME_CHANGED) != 0)
                || ("com.transsion.telrinex.card.UPDATE_CARD".equals(action) && (manager.mConnectFlags & TelrinexCardManager.FLAG_UPDATE_BROADCAST) != 0)
        ){
            // When unbound, it requests a bind and marks the update pending, so onServiceConnected
            // sends updateCard(-1).
            if(!manager.mRemoteInterface.isConnected()){
                manager.connect("broadcast " + action);
                manager.mHasPendingUpdateRequest = true;
            }
            else
                manager.updateCard(-1);
        }
    }
}
