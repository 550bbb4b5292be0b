/*
 * Inflates the instant-app section. It holds a "more" button that warns when free storage is low,
 * and an SaInstantRecyclerView grid that is configured once the view's width is first known. Each
 * item is one fifth of the width left after a 20dp margin.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.launcher3.LauncherAppState;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.push.bean.MessageInfo;

import launcher.common.core.util.system.DeviceUtils;
import launcher.common.core.util.system.ToastUtils;

import java.util.ArrayList;

public class SaInstantAppView extends FrameLayout {

    private SaInstantRecyclerView recyclerView;
    private int itemWidth;
    private int screenWidth;

    public SaInstantAppView(Context context) {
        this(context, null);
    }

    public SaInstantAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaInstantAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.x_search_instant_apps, this);
        findViewById(R.id.x_search_instant_apps_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1048576 bytes is one MiB, so the space warning toast appears when 100 MiB or
                // less is available; above that the click does nothing.
                if (DeviceUtils.getAvailableStorage() / 1048576L <= 100L) {
                    ToastUtils.show(getContext(), R.string.space_warning, Toast.LENGTH_SHORT);
                }
            }
        });
        recyclerView = (SaInstantRecyclerView) findViewById(R.id.x_search_instant_apps_grid);
        LinearLayout indexLayout = findViewById(R.id.x_search_instant_app_index);
        ArrayList<MessageInfo> itemList = new ArrayList<>();
        LauncherAppState.getInstance();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Runs once: after itemWidth is set, later measures with other widths keep the first
        // value. For example, a width of 1080px with 20dp as 60px gives (1080-60)/5 = 204px per
        // item.
        if (screenWidth != 0 && itemWidth == 0) {
            itemWidth = (screenWidth - ScreenUtil.dip2px(20.0F)) / 5;
            recyclerView.configure(0, itemWidth);
        }
    }
}
