/*
 * Builds the discovery screen with three entries (video show, DIY theme and font) and sends each
 * tap to its screen. Which entries show is decided once, in onCreateView. Video show needs the
 * offline build flag plus the discovery config, DIY needs only the config, and the font entry
 * needs the font package to be both showable and available. A font dialog created on a tap is kept
 * in a field so that onDestroy can dismiss it.
 */
package com.transsion.theme.discovery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.CommonDialog;
import com.transsion.theme.common.ThemeForumConfig;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.discovery.config.DiscoveryConfigHelper;
import com.transsion.theme.easydiy.view.DiyThemeActivity;
import com.transsion.theme.font.util.FontPackageUtils;
import com.transsion.theme.videoshow.VideoShowOnlineActivity;

public class DiscoveryFragment extends Fragment implements View.OnClickListener {
    private boolean fontEnabled;
    private CommonDialog fontManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.discovery_fragment_layout, container, false);
        View vs = root.findViewById(R.id.vs_item);
        View diy = root.findViewById(R.id.diy_item);
        View fontTheme = root.findViewById(R.id.font_item);
        vs.setOnClickListener(this);
        diy.setOnClickListener(this);
        fontTheme.setOnClickListener(this);

        // Both conditions must hold, so a config that enables video show still leaves it hidden
        // when BuildFlags.offline is false.
        boolean vsEnabled = BuildFlags.offline
                && DiscoveryConfigHelper.isVsEnabled(getActivity());
        if (!vsEnabled) {
            vs.setVisibility(View.GONE);
        }
        int diyTag = ThemeForumConfig.defaultValue;
        boolean diyEnabled = DiscoveryConfigHelper.isDiyEnabled(getActivity());
        if (!diyEnabled) {
            diy.setVisibility(View.GONE);
        }

        // Kept in a field as well as used here to hide the font entry.
        fontEnabled = FontPackageUtils.canShowFontTheme(getActivity())
                && FontPackageUtils.isFontThemeAvailable();
        // With the font entry gone, the DIY entry's image switches to the full background
        // drawable.
        if (!fontEnabled) {
            fontTheme.setVisibility(View.GONE);
            ImageView logo = root.findViewById(R.id.diy_iv);
            logo.setImageResource(R.drawable.ic_dsy_diy_full_bg);
        }
        return root;
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.vs_item) {
            openActivity(VideoShowOnlineActivity.class);
        } else if (vId == R.id.diy_item) {
            openActivity(DiyThemeActivity.class);
        } else if (vId == R.id.font_item) {
            FragmentActivity hostAct = getActivity();
            // Only a return value of 2 builds the go-to-font dialog. The dialog is held so it can
            // be dismissed when the fragment is destroyed.
            int forceUpdate = FontPackageUtils.startFontActivity(hostAct, true);
            if (forceUpdate == 2) {
                fontManager = FontPackageUtils.buildGoToFontDialog(hostAct);
            }
        }
    }

    /**
     * Does nothing when the fragment has no activity, since the intent needs one as its context.
     */
    private void openActivity(Class<?> className) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), className);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no font dialog was ever built.
        if (fontManager != null) {
            fontManager.dismiss();
        }
    }
}
