package androidx.recyclerview.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AbsorbRecyclerViewTest {

    static class List extends AbsorbRecyclerView {
        List(Context context) {
            super(context);
        }
    }

    private static void drag(List list, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
    }

    @Test
    public void listAtItsTopFollowsADownwardPullAtAThirdAndNotOnceOverScrollIsOff() {
        List list = new List(ApplicationProvider.getApplicationContext());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));

        drag(list, 100, 400);
        assertEquals(100f, list.getTranslationY(), 0.01f);

        list.enableOverScroll(false);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        drag(list, 100, 400);
        assertEquals(0f, list.getTranslationY(), 0.01f);
    }
}
