package app.palette;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaletteLightnessTest {

    private static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void lightWallpaperIsLevelZeroAndDarkOneIsLevelOne() {
        assertEquals(0, PaletteLightness.getLightnessLevel(filled(Color.WHITE)));
        assertEquals(1, PaletteLightness.getLightnessLevel(filled(Color.rgb(20, 30, 40))));
    }

    @Test
    public void darkTopBandMakesTheWallpaperDark() {
        Bitmap bitmap = filled(Color.WHITE);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 40; x++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        assertEquals(1, PaletteLightness.getLightnessLevel(bitmap));
        assertEquals(1, PaletteLightness.getTopLightnessLevel(filled(Color.BLACK)));
    }
}
