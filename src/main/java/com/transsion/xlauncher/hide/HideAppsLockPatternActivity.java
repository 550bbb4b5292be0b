package com.transsion.xlauncher.hide;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

import java.util.List;

/**
 * Sets the pattern that locks the hidden-apps page: the user draws it, draws it again to confirm,
 * and a match saves its hash and turns the lock on.
 */
public class HideAppsLockPatternActivity extends HideAppsBaseActivity {
    /** Fewer dots than this are refused. */
    static final int MIN_CELLS = 4;

    private TextView headerText;
    private LockPatternView lockPatternView;
    /** The first drawing, kept until it is confirmed. */
    private String firstPattern;

    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearPattern();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.x_hide_lock_pattern;
    }

    @Override
    public void setUpData() {
    }

    @Override
    public void setUpViews(Bundle savedInstanceState) {
        headerText = findViewById(R.id.headerText);
        lockPatternView = findViewById(R.id.lockPattern);
        lockPatternView.setTactileFeedbackEnabled(true);
        lockPatternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                lockPatternView.removeCallbacks(clearPatternRunnable);
            }

            @Override
            public void onPatternCleared() {
                lockPatternView.removeCallbacks(clearPatternRunnable);
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
                onPatternDrawn(pattern);
            }
        });
        showHint(R.string.lockpattern_draw_new, false);
    }

    void onPatternDrawn(List<LockPatternView.PatternCell> pattern) {
        if (firstPattern == null) {
            if (pattern.size() < MIN_CELLS) {
                showWrong(R.string.lockpattern_too_short);
                return;
            }
            firstPattern = PatternEncoder.encode(pattern);
            lockPatternView.clearPattern();
            showHint(R.string.lockpattern_confirm, false);
        } else if (firstPattern.equals(PatternEncoder.encode(pattern))) {
            HideAppsLockUtils.saveLockValue(firstPattern, this);
            HideAppsLockUtils.enableLockSwitch(this);
            setResult(RESULT_OK);
            finish();
        } else {
            firstPattern = null;
            showWrong(R.string.lockpattern_mismatch);
        }
    }

    private void showWrong(int textRes) {
        showHint(textRes, true);
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        lockPatternView.removeCallbacks(clearPatternRunnable);
        lockPatternView.postDelayed(clearPatternRunnable, 2000);
    }

    private void showHint(int textRes, boolean wrong) {
        headerText.setText(textRes);
        headerText.setTextColor(wrong ? Color.RED : getColor(R.color.unlock_tip_color));
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolbarTitle(getResources().getString(R.string.hide_app_settings_patten));
    }
}
