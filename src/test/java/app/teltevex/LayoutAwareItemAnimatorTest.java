package app.teltevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LayoutAwareItemAnimatorTest {

    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
    }

    /**
     * In a grid, an added card grows in from 0.8 and a removed one shrinks away; once the
     * animations end, every card that stays is back at full size and the animator is idle.
     */
    @Test
    public void gridItemsAnimateInAndOutAndSettle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        LayoutAwareItemAnimator animator = new LayoutAwareItemAnimator(false);
        list.setItemAnimator(animator);
        Adapter adapter = new Adapter();
        adapter.items.add("a");
        adapter.items.add("b");
        list.setAdapter(adapter);
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        host.addView(list);
        layout(list);

        adapter.items.add("c");
        adapter.notifyItemInserted(2);
        adapter.items.remove(0);
        adapter.notifyItemRemoved(0);
        layout(list);
        View added = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(0.8f, added.getScaleX(), 0.001f);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertFalse(animator.isRunning());
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(1f, list.getChildAt(i).getScaleX(), 0.001f);
            assertEquals(1f, list.getChildAt(i).getAlpha(), 0.001f);
        }
    }
}
