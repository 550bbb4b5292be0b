package com.transsion.transsion_gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.transsion.itel.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogFragmentTest {

    @Test
    public void thePrivacyDialogReportsTheAgreement() {
        List<String> answers = new ArrayList<>();
        PrivacyDialogFragment.setListener(new PrivacyListener() {
            @Override
            public void onAgree(Activity activity) {
                answers.add("agree");
            }

            @Override
            public void onCancel(Activity activity) {
                answers.add("cancel");
            }

            @Override
            public void onPrivacyPolicyClick(View view) {
            }

            @Override
            public void onUserAgreementClick(View view) {
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PrivacyDialogFragment().showDialog(activity.getFragmentManager(), "privacy_fragment_tag", false);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.mbtnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("agree"), answers);
    }
}
