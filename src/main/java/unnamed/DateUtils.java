package unnamed;

import java.util.Date;

/** Tworzenie dat. Jednoliterowe nazwy: a() = now(), a(Date) = toDateValue(Date). */
public final class DateUtils {

    private DateUtils() {
    }

    public static DateValue now() {
        return new DateValue(new Date());
    }

    /** Data z java.util.Date; null daje null. */
    public static DateValue toDateValue(Date date) {
        return date == null ? null : new DateValue(date);
    }

    /** Data pusta: brak daty. */
    public static DateValue empty() {
        return new DateValue(null);
    }

    public static DateValue a() {
        return now();
    }

    public static DateValue a(Date date) {
        return toDateValue(date);
    }
}
