/*
 * Reads two device figures through platform services: the bytes free on the data partition, and
 * the default display's width in pixels.
 */
package flash.launch;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.os.StatFs;
import android.view.WindowManager;

public final class DeviceInfo {

    public static long getAvailableStorage() {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // For example, 4096-byte blocks with 1000 available give 4,096,000 bytes.
        return blockSize * availableBlocks;
    }

    @TargetApi(13)
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size.x;
    }
}
