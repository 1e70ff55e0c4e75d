package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Data z czasem. Wartość pusta (bez daty) jest mniejsza od każdej innej. */
public class DateValue implements Comparable<DateValue> {

    private final Date date;

    public DateValue(Date date) {
        this.date = date == null ? null : new Date(date.getTime());
    }

    public Date getDate() {
        return date == null ? null : new Date(date.getTime());
    }

    public int compareTo(DateValue other) {
        if (date == null || other.date == null) {
            return (date == null ? 0 : 1) - (other.date == null ? 0 : 1);
        }
        return date.compareTo(other.date);
    }

    /** To samo co getDate(). */
    public Date toDate() {
        return getDate();
    }


    /** Data zapisana wg wzorca SimpleDateFormat; pusta daje "". */
    public String a(String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    public boolean equals(Object other) {
        return other instanceof DateValue && compareTo((DateValue) other) == 0;
    }

    public int hashCode() {
        return date == null ? 0 : date.hashCode();
    }

    public String toString() {
        return a("yyyy-MM-dd HH:mm:ss");
    }

    /** Zapis daty wg wzorca (jak a(String)). */
    public String format(String pattern) {
        return a(pattern);
    }

    private int field(int field) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    /** Rok. */
    public int b() {
        return field(java.util.Calendar.YEAR);
    }

    /** Miesiąc 1..12. */
    public int c() {
        return field(java.util.Calendar.MONTH) + 1;
    }

    /** Godzina 0..23. */
    public int e() {
        return field(java.util.Calendar.HOUR_OF_DAY);
    }

    /** Minuta. */
    public int f() {
        return field(java.util.Calendar.MINUTE);
    }

    /** Sekunda. */
    public int g() {
        return field(java.util.Calendar.SECOND);
    }

    /** Data przesunięta o podaną liczbę sekund. */
    public DateValue f(int seconds) {
        return new DateValue(new Date(date.getTime() + seconds * 1000L));
    }

    /** Liczba dni od podanej daty do tej (dni kalendarzowe). */
    public int c(Date from) {
        return (int) java.time.temporal.ChronoUnit.DAYS.between(new java.sql.Date(from.getTime()).toLocalDate(),
                new java.sql.Date(date.getTime()).toLocalDate());
    }


}
