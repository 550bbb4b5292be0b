/*
 * Shows the result screen after a login. It reads a LoginRes from the intent extra "loginRes" and
 * lists the names of the third-party accounts it carries, along with a three-line merge notice. A
 * tracking event is logged each time onCreate runs. The debounced OK button and the up arrow both
 * just finish the activity.
 */
package com.transsion.xuanniao.account.login.view;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.model.data.LoginRes;

import account.verify.state.DebouncedClickListener;
import palm.client.util.AccountCleaner;
import tech.belraria.lib.tracking.AccountTracker;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginSuccessfullyActivity extends BaseActivity {

    /**
     * Null when the extra is missing or is not a LoginRes; the account list is then left as the
     * layout defines it.
     */
    public LoginRes loginRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xn_activity_login_successfully);

        getActionBar().setTitle(AccountCleaner.formatText(getString(R.string.xn_login_app)));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        Serializable serializable = getIntent().getSerializableExtra("loginRes");
        // The instanceof test also rejects a null extra, so the cast cannot fail.
        if (serializable instanceof LoginRes) {
            loginRes = (LoginRes)serializable;
        }

        AccountTracker.getInstance(this).trackAccount("old_user_login_success_show", null);

        findViewById(R.id.okButton).setOnClickListener(new OkButtonListener());

        if (loginRes!=null && loginRes.getLoginedThird() != null) {
            TextView oldAccounts = findViewById(R.id.oldAccounts);
            // Lets a long list scroll inside the TextView instead of being cut off.
            oldAccounts.setMovementMethod(ScrollingMovementMethod.getInstance());

            ArrayList<LoginRes.AuthorizeThird>loginedThird = loginRes.getLoginedThird();
            String dot = getString(R.string.xn_midpoint);
            StringBuffer stringBuffer =  new StringBuffer();
            // Each account becomes one line made of the midpoint string, its displayName and a
            // newline, so the text ends with a trailing newline.
            for (int i = 0; i < loginedThird.size(); i++) {
                stringBuffer.append(dot)
                        .append(loginedThird.get(i).displayName).append("\n");
            }

            oldAccounts.setText(stringBuffer.toString());
        }

        TextView mergeTitle = findViewById(R.id.mergeTitle);
        // The three title strings are joined with newlines, and only the first one passes through
        // AccountCleaner.formatText.
        mergeTitle.setText(AccountCleaner.formatText(getString(R.string.xn_merge_title))+"\n"+getString(R.string.xn_merge_title_1)+"\n"+getString(R.string.xn_merge_title_2));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clicks arrive through DebouncedClickListener, and the id check ties the action to the OK
     * button.
     */
    public class OkButtonListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View v) {

            if (v.getId() == R.id.okButton) {
                finish();
            }

        }
    }

}
