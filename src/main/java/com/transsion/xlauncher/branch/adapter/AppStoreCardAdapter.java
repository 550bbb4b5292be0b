/*
 * Shows app store result cards for BranchEntity items whose a() holds BranchContentType.AppStore
 * data. Its b() and a() are combined into one line under the name from k(). A tap reports search
 * result code 4 and opens the entity with m(context), unless ScreenUtils.isUserLocked is true.
 */
package com.transsion.xlauncher.branch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.report.SearchReportHelper;
import app.systembar.ScreenUtils;

import io.branch.search.ui.BranchContentType;
import io.branch.search.ui.BranchEntity;

import java.util.List;

import app.ui.adapter.ItemAdapter;
import app.ui.adapter.ItemViewHolder;

public class AppStoreCardAdapter extends ItemAdapter {

    public AppStoreCardAdapter(Context context,List list,SearchReportHelper reportHelper){
        super(list, new ItemCallback() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.x_result_app_store_card_item;
            }

            @Override
            public void onBindItem(Object item, ItemViewHolder itemViewHolder, int position, int count) {
                // Items that are not BranchEntity are left unbound, since this callback accepts
                // any object.
                if (!(item instanceof BranchEntity)){
                    return;
                }
                BranchEntity entity = (BranchEntity) item;
                // Precondition: each entity's a() is AppStore content, otherwise this cast throws.
                BranchContentType.AppStore store = (BranchContentType.AppStore) entity.a();
                // Example: b() "10K" and a() "4.5" give "10K downloads · 4.5", while an empty a()
                // leaves "10K downloads".
                String downloads = store.b()+" downloads";
                if (!TextUtils.isEmpty(store.a())){
                    downloads+=" \u00B7 "+store.a();
                }
                itemViewHolder.setText3(R.id.x_tv_search_name,entity.k());
                itemViewHolder.setText3(R.id.x_tv_search_des,downloads);
                entity.c().a((ImageView) itemViewHolder.getView(R.id.x_iv_search_img));
            }

            @Override
            public void onItem(Object item, int position) {
                super.onItem(item, position);
                if (!(item instanceof BranchEntity)){
                    return;
                }
                // Locked taps end here, so neither the report nor m(context) happens.
                if (ScreenUtils.isUserLocked(context)) {
                    return;
                }
                if (reportHelper!=null) {
                    reportHelper.searchResultClickReport("4");
                }
                ((BranchEntity) item).m(context);
            }
        },3);
    }

}
