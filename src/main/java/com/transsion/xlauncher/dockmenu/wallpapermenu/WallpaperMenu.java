/*
 * A dock menu view for wallpapers that owns a WallpaperAdapter and forwards refresh, reload and
 * launcher calls to it.
 */
package com.transsion.xlauncher.dockmenu.wallpapermenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.Launcher;
import com.transsion.xlauncher.dockmenu.BaseDockMenu;

public class WallpaperMenu extends BaseDockMenu {

    private WallpaperAdapter adapter;

    /**
     * This constructor creates no adapter, so refreshWallpapers, reload and setLauncher do nothing
     * on a menu built this way.
     */
    public WallpaperMenu(Context context) {
        super(context);
    }

    public WallpaperMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        super.initAdapter(context);
        if (adapter == null) {
            adapter = new WallpaperAdapter(context, this);
            setAdapter(adapter);
        }
    }

    public WallpaperMenu(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.initAdapter(context);
        if (adapter == null) {
            adapter = new WallpaperAdapter(context, this);
            setAdapter(adapter);
        }
    }

    public void refreshWallpapers(@NonNull Context context) {
        if (null != adapter) {
            // Passes the application context, not the caller's context, into the adapter's
            // background load.
            adapter.initialize(context.getApplicationContext());
        }
    }

    public void reload(Context context) {
        if (null != adapter) {
            adapter.reloadData(context);
        }
    }

    @Override
    public void setLauncher(Launcher launcher) {
        // Forwards only to the adapter and does not call the base class's setLauncher.
        if (adapter != null) adapter.setLauncher(launcher);
    }

}
