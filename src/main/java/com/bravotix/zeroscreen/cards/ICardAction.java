/*
 * Callbacks a card receives from its host: activity lifecycle stages, entering, showing, exiting
 * and refreshing, a data reload tagged with a report scene, theme updates, and activity and
 * permission results.
 */
package com.bravotix.zeroscreen.cards;

import android.content.Intent;

public interface ICardAction {
    void onStart();

    void onResume();

    void onCreate();

    void onStop();

    void onPause();

    void onDestroy();

    void onExit();

    void onShow();

    void onLoadSpChangeData(String reportScene);

    void onEnter();

    void onRefresh();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onThemeResUpdated();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
