/*
 * Gives the clickable spans in a TextView a pressed colour while they are touched, and a link
 * colour at other times. onTouchEvent maps each touch to a character offset and finds the
 * ClickableSpan there. On press or move it paints that span in a disabled-state colour. On release
 * it fires the span's onClick, and highlightLinks then repaints every clickable span in the theme
 * link colour and clears the selection. A cancel, or a touch off any link, also runs
 * highlightLinks, so dragging off a link resets its colour.
 */
package account.verify.state;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;

public class ClickableLinkMovement extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and then handed to every caller, so all TextViews
     * using it share one object that keeps no per-view state.
     */
    public static LinkMovementMethod instance;

    public static LinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableLinkMovement();
        }

        return instance;
    }

    /**
     * Each call adds new ForegroundColorSpan objects over every ClickableSpan's range; colour
     * spans added by earlier calls are not removed.
     */
    public final void highlightLinks(TextView widget, Spannable buffer) {
        int len = buffer.length();
        ClickableSpan[] links = buffer.getSpans(0, len, ClickableSpan.class);

        // The theme colour is tried first; any Throwable from the helper, including a linkage
        // error, falls back to the fixed link colour resource.
        int color;
        try {
            color = DensityUtils.getThemeColor(widget.getContext());
        } catch (Throwable e) {
            color = widget.getContext().getColor(R.color.xn_link_color);
        }

        try {

            for (int i = 0; i < links.length; i++) {

                buffer.setSpan(new ForegroundColorSpan(color), buffer.getSpanStart(links[i]),
                        buffer.getSpanEnd(links[i]),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
        }
        // Clears the selection so that no selection highlight stays over the text once the colours
        // change.
        Selection.removeSelection(buffer);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Only these four actions are handled; any other action returns false without touching the
        // spans.
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch from view coordinates to layout coordinates by removing padding
            // and then adding scroll. Example: a touch at x=50 with 16 px of total left padding
            // and no scroll lands at layout x=34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // Gives the character offset nearest the touch on that line, so a touch past the end
            // of a line still maps to a position on it.
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // Returning true consumes the event while it is over a link; with no link under the
            // touch the method repaints and falls through to false.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // After the click, highlightLinks returns the tapped link, along with every
                    // other link, to the normal link colour.
                    link[0].onClick(widget);
                    highlightLinks(widget, buffer);
                } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {

                    int color;
                    try {
                        Context context = widget.getContext();
                        // Resolves the theme attribute to a resource id. If the theme lacks the
                        // attribute, color becomes 0, which as an ARGB int is fully transparent.
                        TypedValue outValue = new TypedValue();
                        //通过control的color attr获取资源id，然后读取资源id值
                        color = context.getTheme().resolveAttribute(R.attr.os_platform_disabled_color, outValue, true)
                                ? context.getColor(outValue.resourceId) : 0;
                    } catch (Exception e) {
                        // Any exception while reading the theme falls back to the fixed disabled
                        // link colour.
                        color = widget.getContext().getColor(R.color.xn_link_color_dis);
                    }
                    try {

                        // Only the first span found at the offset is painted, which is the same
                        // span that receives the click on release.
                        buffer.setSpan(new ForegroundColorSpan(color), buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        Log.d("com.palm.id.log", Log.getStackTraceString(e));
                    }
                } else {
                    // A cancel lands here and restores the colours of a press that never became a
                    // click.
                    highlightLinks(widget, buffer);
                }
                return true;
            } else {
                highlightLinks(widget, buffer);
            }
        }
        return false;
    }
}
