/*
 * Asks for the contacts permission plus media or storage read access on behalf of the search
 * screen; CustomerSearchActivity.setUpData posts it 500 ms after setup and handles the answer in
 * onRequestPermissionsResult under request code 1. run checks the activity's inactive flag and
 * lifecycle first, so a task that fires after the screen has paused or begun closing asks for
 * nothing.
 */
package com.transsion.xlauncher.search;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.transsion.launcher.Logger;

import app.launcher.util.ItelUtils;

/**
 * Requests the search permissions after the delay set in
 * CustomerSearchActivity.setUpData.
 */
class ContactsPermissionRequestTask implements Runnable {

    /**
     * Read by run for its package-private inactive flag and used as the host of the permission
     * dialog.
     */
    final CustomerSearchActivity activity;

    ContactsPermissionRequestTask(CustomerSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // inactive is true from onStart until onResume and again after onPause, so the request
        // only goes out while the activity is resumed.
        if (activity.inactive || activity.isDestroyed() || activity.isFinishing()) {
            Logger.logDebug("SearchActivity->Activity is finishing...do not requestPermission.");
            return;
        }
        try {
            final CustomerSearchActivity activity = this.activity;
            // The three media permissions replace READ_EXTERNAL_STORAGE from Android 13 on, so
            // newer systems ask for those instead; both branches use request code 1, the code
            // onRequestPermissionsResult checks.
            if(ItelUtils.isAndroidTiramisu){
                ActivityCompat.requestPermissions(activity, new String[] {
                        Manifest.permission.READ_CONTACTS, Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO
                }, 1);
            }else{
                ActivityCompat.requestPermissions(activity, new String[] {
                        Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE
                }, 1);
            }
        } catch (Exception ignored) {
        }
    }
}
