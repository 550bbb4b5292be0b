/*
 * A dock menu view that creates one SwitchMenuAdapter while it is constructed and passes the
 * launcher on to it. Each constructor runs the base constructor first and then initAdapter, and
 * setLauncher forwards to the adapter only once one exists.
 */
package com.transsion.xlauncher.dockmenu.switchmenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.android.launcher3.Launcher;
import com.transsion.xlauncher.dockmenu.BaseDockMenu;

public class SwitchMenu extends BaseDockMenu {

    private SwitchMenuAdapter adapter;

    public SwitchMenu(Context context) {
        super(context);
        initAdapter(context);
    }

    public SwitchMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAdapter(context);
    }

    public SwitchMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdapter(context);
    }

    @Override
    protected void initAdapter(Context context) {
        super.initAdapter(context);
        // The null check means a repeated call keeps the first adapter instead of replacing it.
        if (adapter == null) {
            adapter = new SwitchMenuAdapter(context, this);
            setAdapter(adapter);
        }
    }

    @Override
    public void setLauncher(Launcher launcher) {
        super.setLauncher(launcher);
        if (adapter != null) {
            adapter.setLauncher(launcher);
        }
    }
}
