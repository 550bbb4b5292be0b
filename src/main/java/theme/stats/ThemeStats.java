/*
 * Sends theme statistics events through EventTracker, all gated by the static enabled flag.
 * trackDailyVisit reports a visit only when today's day string differs from the one saved in the
 * xTheme_pref preferences.
 */
package theme.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.transsion.theme.common.utils.ValueHolder;

import stats.EventTracker;

import java.util.Calendar;
import java.util.Date;

public class ThemeStats {
    public static boolean enabled = true;

    public static void trackDailyVisit(Context context) {
        if (!enabled) {
            return;
        }
        if (context != null) {
            // Any exception is swallowed, so a failed report before apply leaves the day unsaved
            // and the next call retries.
            try {
                SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("xTheme_pref", Context.MODE_PRIVATE);
                String lastVisitDate = sharedPreferences.getString(
                        "theme_visit_date", "");

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // Calendar months are zero-based, hence the +1, and the parts are joined without
                // separators or padding.
                String now = "" + calendar.get(Calendar.YEAR)
                        + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);

                // A new day sends MThemeDAU, reports the home visit, then saves the day so later
                // calls that day send nothing.
                if (TextUtils.isEmpty(lastVisitDate) || !lastVisitDate.equals(now)) {
                    trackEvent("MThemeDAU");
                    EventTracker.reportHomeVisit(ValueHolder.getStoredValue());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("theme_visit_date", now);
                    editor.apply();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static void trackEvent(String event) {
        if (!enabled) {
            return;
        }
        EventTracker.postEvent(event);
    }
}
