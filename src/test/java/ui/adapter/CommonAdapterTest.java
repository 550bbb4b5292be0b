package ui.adapter;

import static app.ui.adapter.ItemAdapterTest.layout;
import static app.ui.adapter.ItemAdapterTest.showList;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    @Test
    public void anotherFooterReplacesTheFooterRow() {
        CommonAdapter<String> adapter = new CommonAdapter<>(new ArrayList<>(Arrays.asList("a", "b")));
        adapter.setDelegate(new CommonAdapter.AdapterDelegate<String>() {
            @Override
            public int getLayoutRes(int viewType) {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void bindItem(String data, CommonViewHolder holder, int viewType, int position) {
                ((TextView) holder.itemView).setText(data);
            }
        });
        RecyclerView list = showList(adapter);

        adapter.addFooter(android.R.layout.simple_list_item_1);
        layout(list);
        adapter.addFooter(android.R.layout.simple_list_item_2);
        layout(list);

        View footer = list.findViewHolderForAdapterPosition(2).itemView;
        assertNotNull("the footer row shows the new footer layout", footer.findViewById(android.R.id.text2));
    }
}
