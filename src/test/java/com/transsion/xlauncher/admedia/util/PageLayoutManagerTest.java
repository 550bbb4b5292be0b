package com.transsion.xlauncher.admedia.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageLayoutManagerTest {

    @Test
    public void firstLayoutShowsTheFirstPageInItsCells() {
        Application app = ApplicationProvider.getApplicationContext();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new PageLayoutManager(2, 2));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 200);

        // Two rows of two on a page: items 0 to 3 fill the first page, item 4 waits on the second.
        assertEquals(4, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals(200, second.getLeft());
        assertEquals(200, second.getWidth());
        assertEquals(100, list.getChildAt(3).getTop());
    }
}
