package app.teltevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SwipeItemHelperTest {

    /**
     * The subscription list keeps drops inside its drag region once it has one; before that, every
     * position takes a drop.
     */
    @Test
    public void dropsStayInsideTheDragRegion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(fourCards());
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        host.addView(list);
        layOut(list);
        TelteVexCallback callback = new TelteVexCallback(activity, IGNORED) {
            @Override
            public boolean limitVerticalDragArea() {
                return true;
            }
        };
        new SwipeItemHelper(callback).attachToRecyclerView(list);
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(1);

        assertTrue(callback.canDropOver(list, dragged, list.findViewHolderForAdapterPosition(0)));

        callback.setMinPosition(1);
        callback.setMaxPosition(2);
        assertTrue(callback.canDropOver(list, dragged, list.findViewHolderForAdapterPosition(2)));
        assertFalse(callback.canDropOver(list, dragged, list.findViewHolderForAdapterPosition(0)));
        assertFalse(callback.canDropOver(list, dragged, list.findViewHolderForAdapterPosition(3)));
    }

    /** A grid card lifted by a long press is back at its full size once it is dropped. */
    @Test
    public void aDroppedGridCardIsBackAtItsSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        list.setAdapter(fourCards());
        activity.setContentView(list);
        layOut(list);
        TelteVexCallback callback = new TelteVexCallback(activity, IGNORED);
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(1);
        callback.getMovementFlags(list, card);

        callback.onSelectedChanged(card, ItemTouchHelper.ACTION_STATE_DRAG);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1.15f, card.itemView.getScaleX(), 0.001f);
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        callback.clearView(list, card);

        assertEquals(1f, card.itemView.getScaleX(), 0f);
        assertEquals(1f, card.itemView.getScaleY(), 0f);
    }

    private static final TelteVexCallback.SwipeDragListener IGNORED = new TelteVexCallback.SwipeDragListener() {
        @Override
        public void onMove(int fromPosition, int toPosition) {
        }

        @Override
        public void onItemDelete(int positon) {
        }
    };

    private static LayoutAwareItemAnimatorTest.Adapter fourCards() {
        LayoutAwareItemAnimatorTest.Adapter adapter = new LayoutAwareItemAnimatorTest.Adapter();
        for (int i = 0; i < 4; i++) {
            adapter.items.add("card " + i);
        }
        return adapter;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }
}
