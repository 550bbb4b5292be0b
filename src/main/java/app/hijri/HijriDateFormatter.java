/*
 * Builds a text Hijri date for the current day from an IslamicCalendar, taking month names and the
 * era suffix from app resources and ordering the parts by text direction. It also reports whether
 * any non-system installed package is on a listed set of names. getInstance hands out one shared
 * object, and formatDate builds a fresh calendar on each call, so the object holds no date that
 * needs refreshing.
 */
package app.hijri;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.resources2.ArrayRes;
import app.resources2.StringIds;
import app.systembar.ScreenUtils;
import app.log.UtilLog;

import fi.weldania.joyds1.calendar.Calendar;
import fi.weldania.joyds1.calendar.IslamicCalendar;

import java.text.NumberFormat;
import java.util.GregorianCalendar;
import java.util.List;

public class HijriDateFormatter {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static HijriDateFormatter instance;
    /**
     * Replaced with a new IslamicCalendar on every formatDate call, so each call reads the
     * calendar's current date.
     */
    private Calendar islamicCalendar;
    /**
     * Seven slots; isPastCutoff reads slot 4.
     */
    private GregorianCalendar[] weekCalendars = new GregorianCalendar[7];

    public HijriDateFormatter(GregorianCalendar gregCalendar) {
        islamicCalendar = new IslamicCalendar();
    }

    private boolean isPastCutoff() {
        GregorianCalendar today = new GregorianCalendar();
        // weekCalendars is never filled, so this compares against null and yields false
        return today.after(weekCalendars[4]);
    }

    /**
     * Returns true as soon as a non-system installed package has a name listed in the
     * muslims_packages array. A null or empty package list, no match, or any exception (which is
     * logged) gives false.
     */
    public static boolean hasMuslimPackages(Context context) {
        try {
            PackageManager packageManager = ScreenUtils
                    .getPackageManager(context);
            List<android.content.pm.PackageInfo> packages = packageManager
                    .getInstalledPackages(0);
            if (packages != null && packages.size() > 0) {
                String[] muslimArray = context.getResources()
                        .getStringArray(ArrayRes.muslims_packages);

                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo info = packages.get(i);
                    if (info != null && !TextUtils.isEmpty(info.packageName)) {

                        // Filter out system apps
                        if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            for (String name : muslimArray) {
                                if (info.packageName.equals(name)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        } catch (Exception e) {
            UtilLog.error("getPackagesIsMuslimsUser: " + e);
        }
        return false;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static HijriDateFormatter getInstance() {
        GregorianCalendar gCal = new GregorianCalendar();
        if (instance == null) {
            instance = new HijriDateFormatter(gCal);
        }

        return instance;
    }

    public String formatDate(Context context, int addMoreDate) {
        islamicCalendar = new IslamicCalendar();
        boolean isPastCutOff = false;
        // When the cutoff check passes, a day is added only while the fields are read, and it is
        // taken off again below.
        if (isPastCutoff()) {
            islamicCalendar.addDays(1);
            isPastCutOff = true;
        }
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setGroupingUsed(false);

        // addMoreDate is added to the day number itself, not through the calendar, so month and
        // year stay as read: day 29 with addMoreDate 2 prints 31. Grouping is off, so a year such
        // as 1445 prints without a separator.
        String dayOfMonth = nf.format(islamicCalendar.getDay() + addMoreDate);
        int month = islamicCalendar.getMonth();
        // The month is treated as 1-based: month 1 reads index 0 of hijri_months.
        String monthName = context.getResources().getStringArray(
                ArrayRes.hijri_months)[month - 1];
        String year = nf.format(islamicCalendar.getYear());

        if (isPastCutOff) {
            islamicCalendar.addDays(-1);
        }

        // RTL locales get day, month, year, as in 12, month name, 1445, then the era text; other
        // locales get 1445, month name, 12, then the era text.
        if (ScreenUtils.isRtlLocale()) {
            return dayOfMonth + " " + monthName + " " + year
                    + " " + context.getResources().getString(StringIds.anno_hegirae);

        } else {
            return year + " " + monthName + " " + dayOfMonth
                    + " " + context.getResources().getString(StringIds.anno_hegirae);
        }

    }
}
