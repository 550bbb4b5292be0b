/*
 * Shows a result screen whose percentage text comes from the "progress" string extra of the
 * launching intent, with custom enter and exit transitions; the OK button just finishes it.
 */
package com.transsion.xlauncher.clean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

public class CleanResultActivity extends AppCompatActivity {

    /**
     * A failure while reading the extra or setting the text is logged and leaves the view as
     * inflated.
     */
    private void initView() {
        Button okButton = findViewById(R.id.bn_clean_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            Intent intent = getIntent();
            String value = intent.getStringExtra("progress");

            TextView text = findViewById(R.id.tt_clean_percent);
            text.setText(value);
        } catch (Exception e) {
            LauncherLog.d("CleanResultActivity:" + e);
        }
    }

    /**
     * Overriding finish applies the exit animation on every finish, including the one from the OK
     * button.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.clean_activity_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter transition is requested before the content view is set.
        overridePendingTransition(R.anim.clean_activity_enter, 0);
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {

        }
        setContentView(R.layout.clean_result_activity);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
