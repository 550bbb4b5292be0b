/*
 * Shows the result screen from its layout and, when started with a "register" extra, turns it into
 * a registration result. Clicks on the return button or imageView2 close it.
 */
package com.transsion.tudcui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.tudcui.DrawableRes;
import com.transsion.tudcui.LayoutRes;
import com.transsion.tudcui.StringRes;
import com.transsion.tudcui.TudcResourceIds;

import java.util.Locale;

public class SuccessActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.tudc_activity_success);

        // Without the extra, the layout's own title, text and image stay as they are.
        if (getIntent().hasExtra("register")) {
            TextView textView = (TextView) findViewById(TudcResourceIds.textview_title);
            textView.setText(StringRes.tudc_register);

            String email = getIntent().getStringExtra("register");
            TextView textViewResult = (TextView) findViewById(TudcResourceIds.textView_result);
            // The extra's value fills the success prompt's format argument, formatted with the
            // default locale.
            String result = String.format(Locale.getDefault(), getString(StringRes.register_success_prompt), email);
            textViewResult.setText(result);

            ImageView imageViewResult = (ImageView) findViewById(TudcResourceIds.imageView_result);
            imageViewResult.setImageResource(DrawableRes.register_success);
        }
    }

    /**
     * The finish and lifecycle overrides only call super.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Either of the two ids finishes the activity; clicks on other views are ignored.
        if (v.getId() == TudcResourceIds.return_button || v.getId() == TudcResourceIds.imageView2) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
