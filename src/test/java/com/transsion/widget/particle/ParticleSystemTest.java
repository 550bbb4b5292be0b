package com.transsion.widget.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.widget.particle.modifiers.AlphaModifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ParticleSystemTest {

    /** Counts the particles drawn and keeps the lowest alpha. */
    private static class CountingDrawable extends Drawable {
        int draws;
        int minAlpha = 255;

        @Override public void draw(Canvas canvas) { draws++; }
        @Override public void setAlpha(int alpha) { minAlpha = Math.min(minAlpha, alpha); }
        @Override public void setColorFilter(ColorFilter colorFilter) { }
        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
        @Override public int getIntrinsicWidth() { return 10; }
        @Override public int getIntrinsicHeight() { return 10; }
    }

    /** Particles show in an overlay while emitted, fade, and the overlay goes when the last dies. */
    @Test
    public void emitsFadingParticlesThenRemovesTheOverlay() {
        Context context = ApplicationProvider.getApplicationContext();
        FrameLayout root = new FrameLayout(context);
        View emitter = new View(context);
        root.addView(emitter, new FrameLayout.LayoutParams(100, 100));
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 400);

        CountingDrawable drawable = new CountingDrawable();
        ParticleSystem system = new ParticleSystem(root, 50, drawable, 1000);
        system.setSpeedModuleAndAngleRange(0.01f, 0.03f, 0, 360);
        system.addModifier(new AlphaModifier(255, 0, 200, 800, new LinearInterpolator()));
        system.setParticleField(new CircularParticleField(context, 0.8f));
        system.emit(emitter, 100, 500);
        assertEquals(2, root.getChildCount());
        View overlay = root.getChildAt(1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // Looks at the overlay 700 ms in, while the particles live and fade.
        new Handler(Looper.getMainLooper()).postDelayed(() -> overlay.draw(canvas), 700);

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue("particles drawn: " + drawable.draws, drawable.draws > 10 && drawable.draws <= 50);
        assertTrue("faded: " + drawable.minAlpha, drawable.minAlpha < 255);
        assertEquals(1, root.getChildCount());
    }
}
