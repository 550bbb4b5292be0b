/*
 * Supplies empty login, profile-update and avatar-upload handlers; subclasses must still implement
 * onLogout and onSyncProfile.
 */
package com.transsion.xaccounter;

public abstract class AccountCallbackAdapter implements AccountCallback {

    @Override
    public void onLogin(boolean success) {

    }

    @Override
    public void onProfileUpdated(boolean success) {

    }

    @Override
    public void onAvatarUploaded(boolean isUploaded) {

    }

}
