package unnamed;

import java.util.Date;

/** Tworzenie dat. */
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

    /** Data z tekstu yyyy-MM-dd (albo yyyy-MM-dd HH:mm:ss); zły zapis to DataException. */
    public static DateValue a(String text) {
        String pattern = text.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        return new DateValue(DateTimeValue.parse(pattern, text.trim()).getDate());
    }

    /** Data z tekstu wg wzorca SimpleDateFormat; zły zapis to DataException. */
    public static DateValue a(String pattern, String text) {
        try {
            return new DateValue(new java.text.SimpleDateFormat(pattern).parse(text.trim()));
        } catch (java.text.ParseException e) {
            throw new DataException("Zły zapis daty: " + text, e);
        }
    }

    /** Data z roku, miesiąca (1..12), dnia, godziny, minuty i sekundy. */
    public static DateValue a(int year, int month, int day, int hour, int minute, int second) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return new DateValue(calendar.getTime());
    }
}
