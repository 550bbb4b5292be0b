package fi.weldania.joyds1.calendar;

/**
 * A date in some calendar system: year, month (1 = the first month) and day, movable by days.
 */
public abstract class Calendar {

    public abstract int getYear();

    public abstract int getMonth();

    public abstract int getDay();

    public abstract void addDays(int days);
}
