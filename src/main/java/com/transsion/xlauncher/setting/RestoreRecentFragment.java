/*
 * Lists the apps that appear in the model's recent app set and lets the user pick some to restore.
 * onViewCreated sets up the restore button and the list, then calls updateAppList, which keeps
 * only the app infos whose component and user match a recent entry, and onResume repeats this
 * after a pause. The adapter reports selection through onSelectionChanged, which enables the
 * button, and onClick sends the chosen items to the model on a background executor and to
 * LauncherUtils.updateRecentAppsIgnored.
 */
package com.transsion.xlauncher.setting;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.common.LauncherUtils;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;
import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.util.BackgroundExecutor;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.search.EmptySearchResult;

import java.util.ArrayList;
import java.util.List;

public class RestoreRecentFragment extends Fragment implements View.OnClickListener, RestoreAppListAdapter.SelectionListener {

    private Button restoreButton;
    private RecyclerView recyclerView;
    private RestoreAppListAdapter adapter;
    private EmptySearchResult emptyView;
    /**
     * Set on pause so the list is rebuilt on the next resume.
     */
    private boolean needsRefresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.restore_recent_apps_layout, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            if (getActivity() == null || getActivity().isFinishing()) {
                Logger.logError("refreshItemsData getActivity is null.");
            } else {
                updateAppList();
            }
            needsRefresh = false;
        }
    }

    /**
     * The restore button is disabled whenever there is no app state, no recent entry or no
     * matching app, and the empty view takes the place of the list in the last two cases.
     */
    private void updateAppList() {
        LauncherAppState appState = LauncherAppState.getInstanceIfCreated();
        if (appState == null) {
            restoreButton.setEnabled(false);
            return;
        }
        if (appState.getModel().getRecentAppItems().isEmpty()) {
            emptyView.show();
            restoreButton.setEnabled(false);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        ArrayList<AppInfo> recentAppItems = new ArrayList<>();
        try {
            // Iterates over a shallow copy of the model's app list; any exception is logged and
            // leaves the views as they were.
            ArrayList<AppInfo> appItems = (ArrayList<AppInfo>) appState.getModel().getAllAppInfos().clone();
            for (AppInfo item : appItems) {
                if (item == null || item.componentName == null) continue;
                // A recent entry matches on both component name and user.
                AppItem targetItem = new AppItem(item.componentName, item.user);
                if (appState.getModel().getRecentAppItems().contains(targetItem)) {
                    recentAppItems.add(item);
                    // Stops once every recent entry has been matched; with 3 recent entries the
                    // loop ends at the third match.
                    if (recentAppItems.size() == appState.getModel().getRecentAppItems().size())
                        break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("RestoreRecentFragmentinitAppList fail error=", e);
            return;
        }
        // Recent entries that match no installed app info still lead to the empty state.
        recyclerView.setVisibility(recentAppItems.isEmpty() ? View.GONE : View.VISIBLE);
        if (recentAppItems.isEmpty()) {
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.show();
            }
            restoreButton.setEnabled(false);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The adapter is created once, with the bottom margin from resources, and later rebuilds
        // only replace its items.
        if (adapter == null) {
            int bottomMargin = getResources().getDimensionPixelSize(R.dimen.unhide_apps_bottom_margin);
            adapter = new RestoreAppListAdapter(recentAppItems, this, bottomMargin);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceItems(recentAppItems);
        }
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        recyclerView = v.findViewById(R.id.app_list);

        restoreButton = v.findViewById(R.id.btn_restore);
        restoreButton.setOnClickListener(this);
        restoreButton.setText(getResources().getString(R.string.text_btn_restore_recent_apps));
        emptyView = v.findViewById(R.id.empty_tips);
        emptyView.setEmptyText(R.string.text_restore_recent_no_apps);
        // The button's bottom margin is 30dp with gesture navigation and 20dp otherwise.
        int bottomMargin = ItelUtils.isGestureNavigation(getActivity()) ? ItelUtils.dpToPx(getActivity(), 30) : ItelUtils.dpToPx(getActivity(), 20);
        ((RelativeLayout.LayoutParams) restoreButton.getLayoutParams()).bottomMargin = bottomMargin;
        updateButtonWidth();

        // Stays disabled until the adapter reports a selection through onSelectionChanged.
        restoreButton.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        updateAppList();

        ItelUtils.applyWaterfallPadding(v.findViewById(R.id.reminder_tips));
    }

    @Override
    public void onSelectionChanged(boolean hasSelected) {
        restoreButton.setEnabled(hasSelected);
    }

    /**
     * The button is 46% of the screen width on folding screens and 60% otherwise; for example, a
     * 1080px wide screen gives 648px.
     */
    public void updateButtonWidth() {
        if (getActivity() == null || restoreButton == null) return;
        int screenWidth = ItelUtils.getScreenWidth(getActivity());
        float percent = FoldableScreenUtils.isFoldingScreen(getActivity()) ? 0.46f : 0.6f;
        ((RelativeLayout.LayoutParams) restoreButton.getLayoutParams()).width = (int) (screenWidth * percent);
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_restore == v.getId()) {
            // The selection is copied before clearSelection empties it further down.
            List<AppInfo> recentIgnoredItems = new ArrayList<>(adapter.getSelectedItems());
            LauncherAppState app = LauncherAppState.getInstanceIfCreated();
            if (app == null) return;

            if (!recentIgnoredItems.isEmpty()) {
                ArrayList<AppItem> items = new ArrayList<>();
                for (AppInfo info : recentIgnoredItems) {
                    items.add(new AppItem(info.getTargetComponent(), info.user));
                }
                LauncherModel model = app.getModel();
                // restoreApps runs on the background executor, while the ignored list is updated
                // on the calling thread with false.
                BackgroundExecutor.executor.execute(() -> model.restoreApps(false, items));
                LauncherUtils.updateRecentAppsIgnored(items, getActivity(), false);
                adapter.clearSelection();
                // Shows the empty view once the adapter has no items left.
                if (adapter.getItemCount() == 0 && emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.show();
                }
            }
        }
    }
}
