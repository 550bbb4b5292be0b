package app.ui.adapter;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

    private final ItemAdapter<String> adapter = new ItemAdapter<>(Arrays.asList("a", "b"), new ItemAdapter.ItemCallback<String>() {
        @Override
        public int getLayoutId(int viewType) {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void bindItem(String item, ItemViewHolder holder, int viewType, int position) {
            ((TextView) holder.itemView).setText(item);
        }
    });

    @Test
    public void anotherFooterReplacesTheFooterRow() {
        RecyclerView list = showList(adapter);
        adapter.addFooter(android.R.layout.simple_list_item_1);
        layout(list);
        adapter.addFooter(android.R.layout.simple_list_item_2);
        layout(list);

        View footer = list.findViewHolderForAdapterPosition(2).itemView;
        assertNotNull("the footer row shows the new footer layout", footer.findViewById(android.R.id.text2));
    }

    @Test
    public void anotherHeaderReplacesTheHeaderRow() {
        RecyclerView list = showList(adapter);
        adapter.addHeader(android.R.layout.simple_list_item_1);
        layout(list);
        adapter.addHeader(android.R.layout.simple_list_item_2);
        layout(list);

        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull("the header row shows the new header layout", header.findViewById(android.R.id.text2));
    }

    /** Shows the adapter's list in an activity, laid out once. */
    public static RecyclerView showList(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        return list;
    }

    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }
}
