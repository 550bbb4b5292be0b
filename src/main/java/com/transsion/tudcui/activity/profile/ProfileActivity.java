package com.transsion.tudcui.activity.profile;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.tudcui.TUDCInternal;
import com.transsion.tudcui.bean.Profile;
import com.transsion.tudcui.listeners.ProfileSyncListener;
import com.transsion.tudcui.listeners.ProfileUpdateListener;

/**
 * The signed-in account: its phone number and nickname, which can be changed, and sign-out. The
 * profile is synced on opening and after a change; without a signed-in account the sign-in screen
 * opens instead.
 */
public class ProfileActivity extends Activity {

    private TextView phoneView;
    private EditText nicknameInput;
    private TextView messageView;

    private final ProfileSyncListener syncListener = new ProfileSyncListener() {
        @Override
        public void onSuccess() {
            showProfile();
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            messageView.setText(errorMsg);
        }
    };

    private final ProfileUpdateListener updateListener = new ProfileUpdateListener() {
        @Override
        public void onSuccess() {
            messageView.setText(R.string.tudc_profile_saved);
            TUDCInternal.syncProfile();
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            messageView.setText(errorMsg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TUDCInternal.isLogin()) {
            TUDCInternal.login(false);
            finish();
            return;
        }
        setContentView(R.layout.tudc_activity_profile);
        phoneView = findViewById(R.id.tudc_phone);
        nicknameInput = findViewById(R.id.tudc_nickname);
        messageView = findViewById(R.id.tudc_message);
        findViewById(R.id.tudc_save).setOnClickListener(v -> {
            Profile current = TUDCInternal.getProfile();
            Profile profile = current != null ? new Profile(current) : new Profile();
            profile.setNickname(nicknameInput.getText().toString().trim());
            TUDCInternal.updateProfile(profile, updateListener);
        });
        findViewById(R.id.tudc_logout).setOnClickListener(v -> {
            TUDCInternal.logout();
            finish();
        });
        showProfile();
        TUDCInternal.registerListener(syncListener);
        TUDCInternal.syncProfile();
    }

    private void showProfile() {
        Profile profile = TUDCInternal.getProfile();
        if (profile != null) {
            phoneView.setText(profile.getPhone());
            nicknameInput.setText(profile.getNickname());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TUDCInternal.unregisterListener(syncListener);
        TUDCInternal.getListeners().removeProfileUpdateListener(updateListener);
    }
}
