/*
 * Lists the recently used flash apps from FlashModel in a vertical RecyclerView. When the intent
 * extras carry "isFilterService" as true, only apps of category 0 or 2 are shown; otherwise the
 * whole list is copied in order. Back is handled by MoreCloseListener, and low storage ends the
 * screen before any of this runs.
 */
package com.transsion.flashapp.lobby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.flashapp.lobby.adapter.MoreFlashAppAdapter;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.flashapp.utils.WaterfallUtil;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import java.util.ArrayList;
import java.util.List;

import app.launcher.util.AppHelper;

public class FlashAppMoreActivity extends BaseActivity {

    @Override
    protected void onLowStorage() {
        AppHelper.showShortToastResId(getApplicationContext(), R.string.space_warning);
        finish();
    }

    private View rootView;

    private RecyclerView recyclerView;
    private MoreFlashAppAdapter adapter;

    /**
     * Stays false when the intent or its extras are missing.
     */
    private boolean filterService = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lowStorage){
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {

            intent.getStringExtra("position");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                filterService = bundle.getBoolean("isFilterService", false);
            }
        }

        rootView = findViewById(R.id.more_root_view);

        findViewById(R.id.tv_back).setOnClickListener(new MoreCloseListener(this));

        recyclerView = (RecyclerView) findViewById(R.id.rv_more);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MoreFlashAppAdapter();
        recyclerView.setAdapter(adapter);

        List<FlashApp> flashApps = FlashModel.getInstance(this).getRecentFlashApps();
        List<FlashApp> showFlashApps = new ArrayList<>();
        // A null or empty list leaves showFlashApps empty, so the adapter receives no data.
        if (flashApps != null && flashApps.size() > 0) {
            if (filterService) {
                for (FlashApp flashApp : flashApps) {
                    // Null entries are dropped; for example, categories [0, 1, 2, 3] keep only the
                    // first and third items. Without the filter, every entry is copied, nulls
                    // included.
                    if (flashApp != null
                            && (flashApp.getFirCategory() == 0 || flashApp.getFirCategory() == 2)) {
                        showFlashApps.add(flashApp);
                    }
                }
            } else {
                showFlashApps.addAll(flashApps);
            }
        }

        // addData is skipped entirely when nothing is left after filtering.
        if (showFlashApps.size() > 0) {
            adapter.addData(showFlashApps);
        }
        WaterfallUtil.waterfallResize(this, rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_flashapp;
    }

}
