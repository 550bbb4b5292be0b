package com.bravotix.zeroscreen.adpter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.bean.MaxMediationAdBean;
import com.max.mediation.ads.AdLoadHelper;
import com.transsion.itel.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The native ad of the minus-one screen's video list: request, fill, insert into the feed, show. */
@RunWith(RobolectricTestRunner.class)
public class VideoListAdapterAdTest {

    @Test
    public void firstAdFillsAndShowsAtItsSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        VideoListAdapter adapter = new VideoListAdapter(activity, "zs");
        list.setAdapter(adapter);
        for (int i = 0; i < 5; i++) {
            adapter.getData().add(new ArticlesNewBean());
        }
        AdLoadHelper.stock("zs_video_feeds_1", "Ad title", "Ad body");

        adapter.setRecyclerView(list);
        adapter.requestFirstAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(6, adapter.getItemCount());
        assertTrue(adapter.getData().get(3) instanceof MaxMediationAdBean);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(3));
        adapter.onBindViewHolder(holder, 3);
        TextView title = holder.itemView.findViewById(R.id.ad_title);
        TextView body = holder.itemView.findViewById(R.id.ad_body);
        assertEquals("Ad title", title.getText().toString());
        assertEquals("Ad body", body.getText().toString());
    }
}
