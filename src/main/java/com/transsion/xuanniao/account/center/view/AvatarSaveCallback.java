/*
 * Writes a debug log line when an avatar bitmap save finishes and ignores the saved file path.
 */
package com.transsion.xuanniao.account.center.view;

import android.util.Log;

import app.ui.dialog.BitmapSaveCallback;

public class AvatarSaveCallback implements BitmapSaveCallback {
    @Override
    public void onSaved(String saveFilePath) {
        Log.d("com.palm.id.log", "saveAvatar success 2");
    }
}
