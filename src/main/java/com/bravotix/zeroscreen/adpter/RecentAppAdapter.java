/*
 * Fills a grid of recently used apps with a fixed number of cells: 2 rows times the column count,
 * which is 5 on a folding screen and 4 otherwise, no matter how many apps are held. In
 * first-loading mode, each cell is a placeholder layout with no data bound. Otherwise each cell
 * shows an app's icon and name from listitem. Tapping a cell passes a double-click guard, reports
 * the 1-based position and launches the app's stored intent.
 */
package com.bravotix.zeroscreen.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.launcher.util.FoldableScreenUtils;

import com.google.android.libraries.launcherclient.RecentAppInfo;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.core.utils.ToastUtil;
import com.transsion.itel.launcher.R;

import java.util.ArrayList;

public class RecentAppAdapter extends BaseAdapter {

    private static final String TAG = "RecentAppAdapter";

    public static final int DEFAULT_COLUMN = 4;

    public static final int DEFAULT_ROW = 2;
    public static final int MAX_COLUMN = 5;
    private Context mContext;
    private ArrayList<RecentAppInfo> listitem = new ArrayList<>();
    private int count;
    private boolean firstLoading;

    public RecentAppAdapter(Context context, boolean isFirstLoading) {
        mContext = context;
        firstLoading = isFirstLoading;
        // For example, a folding screen gives 2 × 5 = 10 cells, and other screens give 2 × 4 = 8.
        count = DEFAULT_ROW * (FoldableScreenUtils.isFoldingScreen(context) ? MAX_COLUMN : DEFAULT_COLUMN);
    }

    public void setData(ArrayList<RecentAppInfo> itemInfos) {
        if (listitem != null && !listitem.isEmpty()) {
            listitem.clear();
        }
        // setData replaces the contents of the single owned list rather than swapping references.
        // It does not notify the adapter, so the caller must refresh the view.
        listitem.addAll(itemInfos);
    }

    public void setColumns(int columns) {
        // The new count takes effect on the next refresh, because this method does not notify the
        // grid.
        count = DEFAULT_ROW * columns;
    }

    @Override
    public int getCount() {
        // The cell count is set by rows and columns, not by the data. In non-loading mode, getView
        // reads listitem at every position up to count - 1, so the list must hold at least that
        // many entries.
        return count;
    }

    @Override
    public Object getItem(int position) {
        return listitem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (firstLoading) {
            // The placeholder is inflated fresh on every call, and any recycled convertView is
            // ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.firt_loading_recent_app_item, null);
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.recent_app_item, null);
            }
            ImageView icon = convertView.findViewById(R.id.image);
            TextView textView = convertView.findViewById(R.id.tv_recent_app_name);
            setItem(listitem.get(position), icon, textView);
            // A new listener is attached on each bind so that it captures this call's position,
            // even when the view is recycled.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecentAppClick(v, position);
                }
            });
        }
        return convertView;
    }

    public void onRecentAppClick(View view, int position) {
        ZLog.d(TAG, "recent app on click" + position, ZLog.getStackTrace());

        // A repeated tap within the double-click window is dropped before anything is reported or
        // launched.
        if (Utils.isDoubleClick()) {
            return;
        }
        // A tap on a cell beyond the loaded data is ignored.
        if (listitem != null && position < listitem.size()) {
            RecentAppInfo recentAppInfo = listitem.get(position);
            // The report uses 1-based positions, so the first cell is reported as 1.
            ZSAthenaImpl.reportAthenaRecentAppClick(mContext, position + 1);
            startRecentAppActivity(view, recentAppInfo);
        }
    }

    private void setItem(RecentAppInfo itemInfo, ImageView image, TextView textView) {
        if (itemInfo == null || image == null) {
            return;
        }

        Bitmap dynamicIcon = itemInfo.getDynamicIcon();
        String name = itemInfo.getName();
        Bitmap photo = itemInfo.getPhoto();

        // The scaled text size is applied before the icon choice, so it holds even for items that
        // end up with no image.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Utils.getCardScaledTextSizePx(mContext, R.dimen.zs_recent_item_text_size));
        // The dynamic icon takes priority over the photo. The name is set only when one of them
        // exists. With neither, the image is cleared but the text keeps whatever a recycled view
        // last showed.
        if (dynamicIcon != null) {
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageBitmap(dynamicIcon);
            textView.setText(name);
        } else if (photo != null) {
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageBitmap(photo);
            textView.setText(name);
        } else {
            image.setImageBitmap(null);
        }

        // An empty or null name falls back to a fixed accessibility label.
        image.setContentDescription(TextUtils.isEmpty(itemInfo.getName())
                ? "Default app" : itemInfo.getName());
    }

    private void startRecentAppActivity(View view, RecentAppInfo info) {
        if (info == null) {
            return;
        }
        Intent intent = info.getIntent();
        if (intent == null) {
            return;
        }
        // Only explicit intents that name a component are launched. Implicit intents are skipped
        // without any feedback.
        if (intent.getComponent() == null) {
            return;
        }
        try {
            // The flag is added to the RecentAppInfo's own intent object, which lets the start
            // work from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseCardUtils.startActivity(mContext, view, intent);
        } catch (Exception e) {
            ToastUtil.showToast(mContext.getString(R.string.zs_search_activity_not_found));
        }
    }
}
