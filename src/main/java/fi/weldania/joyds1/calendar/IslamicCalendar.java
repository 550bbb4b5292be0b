package fi.weldania.joyds1.calendar;

/**
 * Today's date in the Hijri calendar (the Umm al-Qura tables, as the platform's ICU computes them).
 */
public class IslamicCalendar extends Calendar {

    private final android.icu.util.IslamicCalendar calendar = new android.icu.util.IslamicCalendar();

    public IslamicCalendar() {
        calendar.setCalculationType(android.icu.util.IslamicCalendar.CalculationType.ISLAMIC_UMALQURA);
    }

    @Override
    public int getYear() {
        return calendar.get(android.icu.util.Calendar.YEAR);
    }

    @Override
    public int getMonth() {
        return calendar.get(android.icu.util.Calendar.MONTH) + 1;
    }

    @Override
    public int getDay() {
        return calendar.get(android.icu.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    public void addDays(int days) {
        calendar.add(android.icu.util.Calendar.DATE, days);
    }
}
