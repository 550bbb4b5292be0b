/*
 * Adapter for the switch dock menu that sizes each item to a fifth of the screen width and sends
 * clicks to the workspace's switch preview. getItemCount reports zero, so the RecyclerView binds
 * no rows. setLauncher must run before clicks do anything, because it supplies the workspace and
 * the effect helper that onClick relies on.
 */
package com.transsion.xlauncher.dockmenu.switchmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Workspace;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.base.PaletteTextView;
import com.transsion.xlauncher.dockmenu.AsyncIconAdapter;

import app.launcher.base.effect.PageEffectController;

public class SwitchMenuAdapter extends AsyncIconAdapter {

    private SwitchMenu switchMenu;
    private Workspace workspace;
    private PageEffectController effectHelper;
    private int itemWidth;

    public SwitchMenuAdapter(Context context, SwitchMenu menu) {
        switchMenu = menu;
        resources = context.getResources();
        this.context = LauncherAppState.getInstance();
        // Five items fill the width; for example, a 1080 px wide profile gives 216 px per item.
        itemWidth = this.context.getProfile().deviceProfile.widthPx / 5;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void setLauncher(Launcher launcher) {
        super.setLauncher(launcher);
        this.launcher = launcher;
        workspace = launcher.getWorkspace();
        // effectHelper stays null until this runs, and onClick returns early while it is null or
        // while the tag is not a SwitchMenuTag.
        effectHelper = workspace.getSwitchEffectHelper();
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof SwitchMenuTag) || effectHelper == null) {
            return;
        }
        // Both logged values are fixed at zero here, and the message is logged on every handled
        // click before the preview is refreshed.
        int defaultEffectType = 0;
        workspace.isSwitchPreviewing();
        int clickEffectId = 0;

        StringBuilder builder = new StringBuilder()
                .append("switch onclick error,because click had choice,")
                .append("mDefaultEffectType = ")
                .append(defaultEffectType)
                .append(",clickEffectId = ")
                .append(clickEffectId);

        Logger.logError(builder.toString());

        workspace.updateSwitchPreview();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 1 gets a holder: the inflated item takes the parent's full height and the
        // fixed item width, and it is wired to this adapter's onClick. Any other type returns
        // null.
        if (viewType == 1) {
            PaletteTextView view = (PaletteTextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.switch_menu_item, parent, false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = itemWidth;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(lp);
            view.setOnClickListener(this);
            return new ItemHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Keeps the inflated PaletteTextView so that binding can reach it without a cast.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        PaletteTextView textView;
        public ItemHolder(PaletteTextView view) {
            super(view);
            this.textView = view;
        }
    }
}
