/*
 * Fragment that lists installed icon packs, followed by an entry that sends the user to an app
 * market. The list is rebuilt from IconPackHelper in every onResume, so packs installed while the
 * user was away appear on return. Tapping a theme entry starts a theme apply event and keeps the
 * returned apply task, and onDestroy stops that task.
 */
package com.transsion.theme.local.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.transsion.itel.launcher.R;
import com.transsion.theme.apply.ThemeApplyAction;
import com.transsion.theme.apply.ThemeApplyEvent;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.diy.ui.IconPackAdapter;
import com.transsion.uiengine.theme.plugin.AppInfo;
import com.transsion.uiengine.theme.plugin.IconPackHelper;

import java.util.ArrayList;

public class IconPackFragment extends Fragment implements AdapterView.OnItemClickListener {
    private IconPackAdapter adapter;
    private ListView listView;
    /**
     * theme apply task
     */
    private ThemeApplyAction loadTask;

    /**
     * Returns 0 until onCreateView has created the adapter. After that it returns the adapter's
     * item count, which includes the market entry once onResume has run.
     */
    public int getIconPackCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getCount();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_icon_pack_layout, container, false);
        listView = view.findViewById(R.id.icon_pack_list);
        listView.setOnItemClickListener(this);
        adapter = new IconPackAdapter(getActivity());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loadTask is only set after a theme item was tapped while the activity was alive, so it
        // can still be null here.
        if (null != loadTask) {
            loadTask.onApplyStopped();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight to adapter items; the last item is the market entry added in
        // onResume, whose isTheme is false.
        AppInfo info = adapter.getAppInfo(position);
        if (info.isTheme) {
            FragmentActivity context = getActivity();
            // If the host activity is gone, the apply is skipped and loadTask keeps any earlier
            // task.
            if (Utilities2.isActivityAlive(context)) {
                ThemeApplyEvent event = new ThemeApplyEvent();
                event.setThemePkgName(info.pkg);
                event.setThemeType(3);
                event.setAutoFinish(false);
                // The returned task is kept so onDestroy can stop it; a later tap replaces it.
                loadTask = event.apply(context);
            }
        } else {
            // 跳转到第三方应用市场
            IconPackHelper.turnToAppMarket(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is queried fresh on each resume, and the market entry is appended after the
        // query, so it always comes last.
        ArrayList<AppInfo> items = IconPackHelper.queryAllIconPackApps(getActivity());
        AppInfo info = new AppInfo(getResources().getString(R.string.get_more_theme), "", 0,
                getResources().getDrawable(R.drawable.ic_get_more_theme));
        // With isTheme false, a tap on this entry goes to the app market branch in onItemClick.
        info.isTheme = false;
        items.add(info);

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
}
