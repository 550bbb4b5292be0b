/*
 * Shows up to three entry tiles on a discovery screen: video show, DIY theme and font. Each tile
 * is hidden unless both its feature flag and its device-support check pass. Tapping either of the
 * first two starts an activity. Tapping the font tile records an event through a_2.b, with a label
 * that depends on whether font support was detected, and may create a font helper that is released
 * when the fragment is destroyed.
 */
package com.transsion.theme.discovery.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.transsion.theme.IdRes;
import com.transsion.theme.DrawableRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.common.DiyConfig;
import com.transsion.theme.common.FontHelper;
import com.transsion.theme.common.utils.FeatureFlags;
import com.transsion.theme.easydiy.view.DiyThemeActivity;
import com.transsion.theme.feature.support.FeatureSupport;
import com.transsion.theme.fontmodule.utils.FontModuleUtils;
import com.transsion.theme.videoshow.VideoShowOnlineActivity;

import f.i.h.a_2;

public class DiscoveryFragment extends Fragment implements View.OnClickListener {

  /**
   * Set by initItems from the font-tile check; openFontList uses it to choose between the two
   * event labels.
   */
  private boolean isFontEnabled;
  private FontHelper fontManager;

  /**
   * A helper is created and kept only when checkFontApp returns 2; any other result just records
   * the event.
   */
  private void openFontList(Context context) {
    if (isFontEnabled) {
      a_2.b("MDsyFontListClickSys");
    } else {
      a_2.b("MDsyFontListClickGp");
    }
    switch (FontModuleUtils.checkFontApp(context, true)) {
      case 2:
        fontManager = FontModuleUtils.createFontHelper(context);
        break;
    }
  }

  private void initItems(View rootView) {
    View vsItem = rootView.findViewById(IdRes.vs_item);
    View diyItem = rootView.findViewById(IdRes.diy_item);
    View fontItem = rootView.findViewById(IdRes.font_item);
    vsItem.setOnClickListener(this);
    diyItem.setOnClickListener(this);
    fontItem.setOnClickListener(this);
    // Both the compile-time flag and the runtime device check must pass; otherwise the tile is
    // GONE but still has its click listener.
    boolean showVsItem = FeatureFlags.VIDEO_SHOW_ENABLED
        && FeatureSupport.isVideoShowSupported(getActivity());
    if (!showVsItem) {
      vsItem.setVisibility(View.GONE);
    }
    boolean showDiyItem = DiyConfig.DIY_ENABLED
        && FeatureSupport.isDiySupported(
        getActivity());
    if (!showDiyItem) {
      diyItem.setVisibility(View.GONE);
    }
    boolean showFontItem = FontModuleUtils.isFontAppAvailable(getActivity())
        && FontModuleUtils.isFontSupported();
    // Recomputed every time the view is created, so it reflects the current font app availability.
    isFontEnabled = showFontItem;
    if (!showFontItem) {
      fontItem.setVisibility(View.GONE);
      // With the font tile gone, the DIY tile gets a different background drawable in place of the
      // layout's default.
      diyItem.setBackground(
          getResources().getDrawable(DrawableRes.ic_dsy_diy_full_bg));
    }
  }

  /**
   * Does nothing when the fragment is not attached and getActivity returns null.
   */
  private void openActivity(Class<?> cls) {
    if (getActivity() != null) {
      Intent intent = new Intent(getActivity(), cls);
      getActivity().startActivity(intent);
    }
  }

  @Override
  public void onClick(View v) {
    // Hidden tiles can't be tapped, so the click handler doesn't repeat the feature checks.
    int id = v.getId();
    if (id == IdRes.vs_item) {
      openActivity(VideoShowOnlineActivity.class);
    } else if (id == IdRes.diy_item) {
      openActivity(DiyThemeActivity.class);
    } else if (id == IdRes.font_item) {
      openFontList(getActivity());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(LayoutRes.discovery_fragment_layout, container, false);
    initItems(rootView);
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Only the helper from the most recent font tap that produced one is released here.
    if (this.fontManager != null) {
      this.fontManager.release();
    }
  }
}
