package app.systembar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread: they are shown on the main thread.
 */
public class ToastUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, CharSequence text, int duration) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            sMainHandler.post(() -> Toast.makeText(app, text, duration).show());
        }
    }

    public static void showToast(Context context, int resId) {
        showToastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId, int duration) {
        showToast(context, context.getText(resId), duration);
    }

    public static void showShortToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToastRes(Context context, int resId) {
        showToastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        showShortToast(context, text);
    }
}
