/*
 * A clickable text span drawn in the theme color with no underline; it forwards clicks to a
 * callback but drops any click within 1000 ms of the previous one.
 */
package account.verify.state;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.transsion.widgetslib.util.DensityUtils;

public class DebouncedClickableSpan extends ClickableSpan {

    public interface SpanClickCallback {

        void onClick(@NonNull View widget);
    }

    public long lastClickTime = 0;
    public final int color;
    public final SpanClickCallback callback;

    public DebouncedClickableSpan(Context context, SpanClickCallback callback) {
        super();
        // The theme color is read once here and reused on every draw.
        this.color = DensityUtils.getThemeColor(context);
        this.callback = callback;
    }

    @Override
    public void onClick(@NonNull View widget) {
        long now = System.currentTimeMillis();
        long delta = now - lastClickTime;
        // The timestamp is updated on every click, rejected ones included, so steady tapping
        // faster than once a second keeps every tap blocked.
        lastClickTime = System.currentTimeMillis();
        // 限制频繁点击，间隔1000毫秒
        if (Math.abs(delta) < 1000) {
            return;
        }
        if (callback != null) {
            callback.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // 去掉下划线
        ds.setUnderlineText(false);

        // 链接字体颜色
        ds.setColor(color);
    }
}
