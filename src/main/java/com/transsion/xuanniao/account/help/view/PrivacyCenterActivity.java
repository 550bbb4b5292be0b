/*
 * Shows a privacy and help screen with rows for the privacy policy, the user agreement and,
 * outside privacy-only mode, the FAQ. One debounced listener handles every row. When
 * AgreementUtils supplies a URL for the policy or agreement, that URL opens directly through
 * WebViewActivity.openUrl. Otherwise the shared PolicyPresenter is asked to load the policy, and
 * its answer comes back through showPolicy with the same type string. The presenter reaches this
 * activity through its view field, which is set in onCreate and cleared in onDestroy.
 */
package com.transsion.xuanniao.account.help.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import com.transsion.xuanniao.account.model.data.PolicyRes;

import account.verify.state.DebouncedClickListener;
import policy.PolicyPresenter;
import policy.PolicyView;
import palm.client.util.AccountCleaner;
import app.agreement.AgreementUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class PrivacyCenterActivity extends BaseActivity implements PolicyView {
    public PolicyPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_privacy_center);
        boolean isOOBE = getIntent().getBooleanExtra("is_oobe", false);
        // The presenter gets its view before any listener is attached, so every loadPolicy call
        // made from a click has a view to deliver showPolicy to.
        presenter=new PolicyPresenter();
        presenter.view = this;
        getActionBar().setTitle(getString(R.string.xn_help_and_private));

        getActionBar().setDisplayHomeAsUpEnabled(true);
        ClickListener clickListener = new ClickListener();
        findViewById(R.id.privacyPolicyL).setOnClickListener(clickListener);
        findViewById(R.id.userAgreementL).setOnClickListener(clickListener);
        // In privacy-only mode the FAQ group is hidden and faqL gets no listener, so the FAQ
        // branch of the click handler cannot be reached from this screen.
        if (AccountCleaner.isPrivacyOnlyMode(this)) {
            getActionBar().setTitle(getString(R.string.xn_privacy_center));
            //隐私中心标题
            findViewById(R.id.privacyHead).setVisibility(View.GONE);
            findViewById(R.id.faqGroup).setVisibility(View.GONE);
        } else {
            findViewById(R.id.faqL).setOnClickListener(clickListener);
        }

        // The cast requires the view under this id to be an OverBoundNestedScrollView; any other
        // type makes onCreate throw ClassCastException.
        OverBoundNestedScrollView nestedScrollView = (OverBoundNestedScrollView) findViewById(com.bumptech.glide.R.id.scrollView);
        nestedScrollView.enableOverScroll();

        AccountTracker.getInstance(this).trackAccount("privacy_center_show", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 30001 combined with RESULT_OK closes this screen; any other code or
        // result leaves it open.
        if (requestCode == 30001) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's back-reference so it no longer holds this destroyed activity
        // through its view field.
        presenter.view = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button finishes the screen, but control still falls through so the result from
        // super is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showPolicy(PolicyRes res, String type) {
        // The type picks the URL: "usage" opens res.usageUrl, "policy" opens res.privacyUrl, and
        // anything else opens res.faqUrl, including "faq", an unknown string or null.
        if ("usage".equals(type)) {
            WebViewActivity.openUrl(this, R.string.xn_user_agreement, res.usageUrl);
        } else if ("policy".equals(type)) {
            WebViewActivity.openUrl(this, R.string.xn_privacy_policy, res.privacyUrl);
        } else {
            WebViewActivity.openUrl(this, R.string.xn_faq, res.faqUrl);
        }
    }

    /**
     * A single instance serves all rows and branches on the clicked view's id; ids it does not
     * know are ignored.
     */
    public class ClickListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.privacyPolicyL) {
                AccountTracker.getInstance(PrivacyCenterActivity.this).trackAccount("pc_privacy_policy_cl", null);
                String url = AgreementUtils.getPrivacyPolicyUrl(PrivacyCenterActivity.this);
                // A null or empty local URL falls back to the presenter with type "policy". A
                // non-empty URL is passed through AccountCleaner.formatUrl first and then opened.
                if (TextUtils.isEmpty(url)) {
                    presenter.loadPolicy("policy");
                } else {
                    WebViewActivity.openUrl(PrivacyCenterActivity.this, R.string.xn_privacy_policy, AccountCleaner.formatUrl(url));
                }
            } else if (v.getId() == R.id.userAgreementL) {
                AccountTracker.getInstance(PrivacyCenterActivity.this).trackAccount("pc_user_agreement_cl", null);
                String url = AgreementUtils.getUserAgreementUrl(PrivacyCenterActivity.this);
                if (TextUtils.isEmpty(url)) {
                    presenter.loadPolicy("usage");
                } else {
                    WebViewActivity.openUrl(PrivacyCenterActivity.this, R.string.xn_user_agreement, AccountCleaner.formatUrl(url));
                }
            } else if (v.getId() == R.id.faqL) {
                AccountTracker.getInstance(PrivacyCenterActivity.this).trackAccount("hc_normal_ques_cl", null);
                // The connectivity result only decides whether the no-network event is tracked;
                // the FAQ is requested from the presenter either way.
                ConnectivityManager connectivityManager = (ConnectivityManager) PrivacyCenterActivity.this
                        .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean hasNetwork = false;
                if (connectivityManager != null) {
                    try {
                        // Any exception thrown by the connectivity query leaves hasNetwork false,
                        // so the no-network event is sent.
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            // WiFi、移动数据、VPN 或以太网任一可用即视为有网络
                            hasNetwork = capabilities != null
                                    && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!hasNetwork) {
                    AccountTracker.getInstance(PrivacyCenterActivity.this).trackAccount("hc_network_invalid_show", null);
                }
                presenter.loadPolicy("faq");
            }
        }
    }

    /**
     * Provides this activity as the Context that the PolicyView interface asks for.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
