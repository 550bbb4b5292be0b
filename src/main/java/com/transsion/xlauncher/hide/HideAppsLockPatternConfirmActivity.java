/*
 * Shows a pattern-entry screen and checks the drawn pattern against a hash kept in the default
 * shared preferences under "lock_value". The LockPatternView listener receives each finished
 * pattern, encodes it with PatternEncoder and hashes it with HideAppsLockUtils.md5. A match opens
 * HideAppsActivity and closes this screen. A mismatch switches the screen to the wrong-pattern
 * stage and clears the drawing after a delay. Every onResume resets the screen to the unlock
 * prompt.
 */
package com.transsion.xlauncher.hide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.android.launcher3.accessibility.AccessibilityAnnouncer;
import com.transsion.itel.launcher.R;

import java.util.List;

public class HideAppsLockPatternConfirmActivity extends HideAppsBaseActivity {
    private Context context;
    protected TextView headerText;
    private LockPatternView lockPatternView;
    private List<LockPatternView.PatternCell> pattern;
    private AccessibilityAnnouncer accessibilityHelper;

    /**
     * Screen states handled by updateStage, each setting the header text, colour and whether the
     * pattern view takes input.
     */
    enum Stage {
        NeedToUnlock,
        NeedToUnlockWrong,
        LockedOut
    }


    @Override
    public int getLayoutId() {
        return R.layout.x_hide_lock_pattern;
    }

    @Override
    public void setUpData() {

    }

    /**
     * The context is stored before AccessibilityAnnouncer.getInstance uses it, and the listener is
     * attached only when the layout has a pattern view.
     */
    @Override
    public void setUpViews(Bundle savedInstanceState) {
        context = this;
        headerText = findViewById(R.id.headerText);
        lockPatternView = findViewById(R.id.lockPattern);
        if (lockPatternView != null) {
            lockPatternView.setTactileFeedbackEnabled(true);
            lockPatternView.setOnPatternListener(patternListener);
        }
        accessibilityHelper = AccessibilityAnnouncer.getInstance(context);
    }

    @Override
    protected boolean supportsBackgroundBlur() {
        return getResources().getBoolean(R.bool.hide_apps_support_bg_blur);
    }

    /**
     * The pattern listener that responds according to a user confirming
     * patterns.
     */
    private LockPatternView.PatternListener patternListener = new LockPatternView.PatternListener() {
        // A new stroke cancels any pending delayed clear, so a wrong-attempt timer cannot wipe the
        // pattern the user is drawing now.
        public void onPatternStart() {
            lockPatternView.removeCallbacks(clearPatternRunnable);
        }

        public void onPatternCleared() {
            lockPatternView.removeCallbacks(clearPatternRunnable);
        }

        public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
        }

        // Input is disabled while the pattern is checked; on a mismatch showWrongPattern enables
        // it again through updateStage.
        public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
            lockPatternView.setEnabled(false);
            HideAppsLockPatternConfirmActivity.this.pattern = pattern;

            String switchKey = PatternEncoder.encode(pattern);
            String hashedKey = HideAppsLockUtils.md5(switchKey);
            String savedKey = PreferenceManager.getDefaultSharedPreferences(context).getString("lock_value", "");
            // A null hash never matches, so only an exact match with the stored string unlocks.
            boolean confirm = hashedKey != null && hashedKey.equals(savedKey);
            if (confirm) {
                Activity activity = HideAppsLockPatternConfirmActivity.this;
                // The isEnterFromSetting flag from the launching intent is passed on unchanged,
                // with false when absent.
                final boolean isEnterFromSetting = activity.getIntent().getBooleanExtra("isEnterFromSetting", false);
                final Intent toHomePage = new Intent(activity, HideAppsActivity.class);
                toHomePage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                toHomePage.putExtra("isEnterFromSetting", isEnterFromSetting);
                HideAppsNavigator.startActivitySafe(activity, toHomePage);
                // Finishing removes the lock screen from the back stack, so Back from
                // HideAppsActivity does not return to it.
                activity.finish();
            } else {
                showWrongPattern(HideAppsLockPatternConfirmActivity.this);
            }
        }
    };

    /**
     * Removing the pending runnable before posting it keeps at most one clear queued, so each
     * wrong attempt restarts the 2000 ms wait rather than adding a second clear.
     */
    static void showWrongPattern(HideAppsLockPatternConfirmActivity activity) {
        activity.updateStage(Stage.NeedToUnlockWrong);
        activity.lockPatternView.removeCallbacks(activity.clearPatternRunnable);
        activity.lockPatternView.postDelayed(activity.clearPatternRunnable, 2000);
    }

    private Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            lockPatternView.clearPattern();
        }
    };

    /**
     * Both prompt stages enable input. LockedOut clears the pattern and leaves the view disabled.
     */
    void updateStage(Stage stage) {
        switch (stage) {
            case NeedToUnlock:
                String hint = context.getString(R.string.lockpattern_need_to_unlock);
                headerText.setTextColor(context.getResources().getColor(R.color.unlock_tip_color));
                headerText.setText(hint);
                if (accessibilityHelper != null) {
                    accessibilityHelper.announce(hint);
                }
                lockPatternView.setEnabled(true);
                lockPatternView.enableInput();
                // Clearing here removes any pattern left from a wrong attempt when the screen
                // resumes.
                lockPatternView.clearPattern();
                break;
            case NeedToUnlockWrong:
                headerText.setText(R.string.lockpattern_need_to_unlock_wrong);
                headerText.setTextColor(Color.RED);
                hint = getString(R.string.lockpattern_need_to_unlock_wrong);
                if (accessibilityHelper != null) {
                    accessibilityHelper.announce(hint);
                }
                // In the Wrong display mode the failed pattern stays visible until
                // clearPatternRunnable runs.
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                lockPatternView.setEnabled(true);
                lockPatternView.enableInput();
                break;
            case LockedOut:
                lockPatternView.clearPattern();
                lockPatternView.setEnabled(false);
                break;
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolbarTitle(getResources().getString(R.string.hide_apps_title));
        getColor(R.color.toolbar_title_custom_color_day_night);
    }

    /**
     * Each return to the foreground resets the prompt and re-enables a view that onPatternDetected
     * disabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateStage(Stage.NeedToUnlock);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
