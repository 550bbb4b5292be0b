/*
 * Fills the dock's switch menu with screen transition effects and applies one when it is tapped.
 * startLoading parses the effect list from a resource array on a pool thread and posts the result
 * to the main thread, where it becomes the adapter's data. Binding shows each effect's label and
 * icon, caches icons by resource id and marks the item whose id matches the saved effect. A click
 * stores the new effect through the workspace's effect helper, moves the selection and starts a
 * preview; setLauncher supplies the workspace and helper that clicks rely on.
 */
package com.transsion.xlauncher.dockmenu.switchmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Workspace;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.base.PaletteTextView;
import com.transsion.xlauncher.dockmenu.BaseDockAdapter;
import com.transsion.xlauncher.screeneffect.ScreenEffectHelper;

import java.util.ArrayList;

public class SwitchAdapter extends BaseDockAdapter {

    private SwitchMenu switchMenu;
    private Workspace workspace;
    private ScreenEffectHelper effectHelper;
    private ArrayList<ScreenEffectItem> effects;
    private int defaultEffectType;
    private int itemWidth;

    public SwitchAdapter(Context context, SwitchMenu switchMenu) {
        this.switchMenu = switchMenu;
        resources = context.getResources();
        appState = LauncherAppState.getInstance();
        // Sizes items so five span the portrait width: 1080 px gives 216 px per item.
        itemWidth = appState.getInvariantDeviceProfile().portraitProfile.widthPx / 5;
    }

    /**
     * Rejects the choice while a preview is running or when the current effect is tapped again. On
     * acceptance it records the effect as the new default, so later binds highlight it.
     */
    private boolean shouldSelectEffect(ScreenEffectItem item) {
        if (workspace.isPreviewingScreenEffect() || item.effectId == defaultEffectType) {
            LauncherLog.d("switch onclick error,because click had choice,mDefaultEffectType = "
                            + defaultEffectType
                            + ",clickEffectId = "
                            + item.effectId);
            return false;
        }
        defaultEffectType = item.effectId;
        return true;
    }

    /**
     * The array alternates an effect type and a resource name. Each pair yields one item, whose
     * label and icon are the string and drawable of that name, so 6 entries give 3 items. The
     * array must have even length and numeric type entries, or parseInt throws. getIdentifier
     * returns 0 when no such resource exists.
     */
    private ArrayList<ScreenEffectItem> loadEffects(Context context) {
        Resources res = context.getResources();
        ArrayList<ScreenEffectItem> items = new ArrayList<>();

        // Runs on the pool thread. If setLauncher has not yet supplied the helper, the previous
        // default is kept.
        if (effectHelper != null) {
            defaultEffectType = effectHelper.getSavedEffectType();
        }

        String effectSettings[] = res.getStringArray(R.array.screen_effect);
        for (int i = 0; i < effectSettings.length; i = i + 2) {
            ScreenEffectItem item = new ScreenEffectItem();
            int effectType = Integer.parseInt(effectSettings[i]);
            int effectNameRes = res.getIdentifier(effectSettings[i + 1], "string", context
                    .getPackageName());
            int effectIconRes = res.getIdentifier(effectSettings[i + 1], "drawable", context
                    .getPackageName());
            item.effectId = effectType;
            item.nameResId = effectNameRes;
            item.iconResId = effectIconRes;
            items.add(item);
        }

        return items;
    }

    @Override
    public void release() {
        super.release();
        // Clears the list and notifies before dropping it, so the RecyclerView sees zero items
        // rather than stale rows.
        if (effects != null) {
            effects.clear();
            notifyDataSetChanged();
            effects = null;
        }
    }

    @Override
    public void startLoading(final Context context) {
        super.startLoading(context);
        runInThreadPool(new Runnable() {

            @Override
            public void run() {
                // Loaded on a pool thread. Assignment and refresh are posted to the main thread
                // through postAndCache, which drops them after release. Null key and count 0
                // cache nothing.
                final ArrayList<ScreenEffectItem> loaded = loadEffects(context);
                if (loaded != null) {
                    postAndCache(new Runnable() {
                        @Override
                        public void run() {
                            effects = loaded;
                            notifyDataSetChanged();
                        }
                    }, null, null, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Stays 0 until the loaded list is posted.
        return effects != null ? effects.size() : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every effect row uses type 1, which onCreateViewHolder maps to the switch item layout.
        if (effects != null) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void setLauncher(Launcher launcher) {
        super.setLauncher(launcher);
        this.launcher = launcher;
        workspace = launcher.getWorkspace();
        // The helper comes from the workspace, so shouldSelectEffect and onClick work only after
        // this call.
        effectHelper = workspace.getSwitchEffectHelper();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position check guards against a bind that arrives after the list has shrunk.
        if (effects != null && position < effects.size()) {
            ScreenEffectItem item = effects.get(position);
            SwitchViewHolder viewHolder = (SwitchViewHolder) holder;
            viewHolder.textView.setTag(item);
            viewHolder.textView.setText(resources.getText(item.nameResId));
            // Icons are keyed by their resource id, and the cache capacity follows getItemCount,
            // so every effect's icon fits.
            Drawable drawable = getCachedDrawable(item.iconResId);
            if (drawable == null) {
                drawable = ContextCompat.getDrawable(viewHolder.textView.getContext(), item.iconResId);
                cacheDrawable(item.iconResId, drawable, getItemCount());
            }
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            if (item.effectId == defaultEffectType) {
                viewHolder.textView.setSelected(true);
                // Binding records the selected row, so selectItem knows which row to clear on the
                // next tap.
                selectedPosition = position;
            } else {
                viewHolder.textView.setSelected(false);
            }
            viewHolder.textView.updatePalette();
        }
    }


    /**
     * The PaletteTextView is the whole item view, holding both label and top icon.
     */
    static class SwitchViewHolder extends RecyclerView.ViewHolder {

        PaletteTextView textView;

        public SwitchViewHolder(PaletteTextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }


    @Override
    public void onClick(View view) {
        // The tag is the ScreenEffectItem set during binding.
        Object tag = view.getTag();
        if (tag instanceof ScreenEffectItem && effectHelper != null) {
            ScreenEffectItem item = (ScreenEffectItem) tag;
            if (shouldSelectEffect(item)) {
                effectHelper.setEffectType(view.getContext(), item.effectId);
                // switchMenu serves as the RecyclerView used to find the previously selected
                // holder.
                selectItem(view, switchMenu);
            }
            // The preview runs even when the selection was rejected.
            workspace.previewScreenEffect();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            PaletteTextView textView =
                (PaletteTextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.switch_menu_item, parent, false);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // Fixed width from itemWidth and full height. The adapter itself handles clicks.
            layoutParams.width = itemWidth;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(this);
            return new SwitchViewHolder(textView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

}
