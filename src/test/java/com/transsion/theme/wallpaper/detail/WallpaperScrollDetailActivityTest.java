package com.transsion.theme.wallpaper.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.theme.theme.model.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The wallpaper detail pages, as a downloaded file opens it (the filePath extra).
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperScrollDetailActivityTest {

    @Test
    public void pagingResumesOnceTheBlurSliderIsReleased() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File file = new File(ThemeUtils.getWallpaperDir(), "201.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        WallpaperScrollDetailActivity activity = Robolectric.buildActivity(WallpaperScrollDetailActivity.class,
                new Intent(context, WallpaperScrollDetailActivity.class).putExtra("filePath", file.getPath())).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView pages = activity.findViewById(R.id.wp_image_list);
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1920);
        View slider = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_seekbar_content);

        // A drag on the blur slider holds the pages still, and they page again once it ends.
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(pages.getLayoutManager().canScrollHorizontally());
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 5, 0));
        assertTrue(pages.getLayoutManager().canScrollHorizontally());
    }
}
