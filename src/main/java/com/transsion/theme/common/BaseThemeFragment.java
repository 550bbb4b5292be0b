/*
 * Abstract fragment that fixes the order of view setup. onCreateView inflates the subclass layout,
 * then calls initView, initData and initListeners in that sequence, and returns the root. It also
 * registers broadcast receivers with the local broadcast manager, choosing the actions by a
 * numeric type code.
 */
package com.transsion.theme.common;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseThemeFragment extends Fragment {

    protected abstract void initView(View root);

    protected abstract void initData();

    protected abstract void initListeners();

    @LayoutRes
    protected abstract int getLayoutId();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passes attachToRoot as false, because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutId(), container, false);

        initView(root);

        initData();

        initListeners();

        return root;

    }

    protected void registerThemeReceiver(BroadcastReceiver receiver, int type) {
        IntentFilter filter = new IntentFilter();
        // Type 0 listens for wallpaper, 1 for theme, 3 for video, and 2 for theme, wallpaper and
        // DIY download finish. Any other type leaves the filter with no actions, so the receiver
        // matches nothing.
        switch (type) {
            case 0:
                filter.addAction("com.transsion.theme.broadcast_wallpaper");
                break;
            case 1:
                filter.addAction("com.transsion.theme.broadcast_theme");
                break;
            case 2:
                filter.addAction("com.transsion.theme.broadcast_theme");
                filter.addAction("com.transsion.theme.broadcast_wallpaper");
                filter.addAction("com.transsion.theme.DIY_THEME_DOWNLOAD_FINISH");
                break;
            case 3:
                filter.addAction("com.transsion.theme.broadcast_video");
                break;
            default:
                break;
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

}
