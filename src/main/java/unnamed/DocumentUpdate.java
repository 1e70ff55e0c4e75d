/*
 * Wraps a Date as a document moment, giving it back as a Date, as a Calendar, or as a 17-digit
 * timestamp string.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/** Chwila zapisu lub zmiany dokumentu. */
public class DocumentUpdate extends DateValue {

    public DocumentUpdate(Date date) {
        super(date);
    }

    public Date toDate() {
        return getDate();
    }

    public Date getValue() {
        return getDate();
    }

    public Calendar toCalendar() {
        // Calendar.getInstance uses the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDate());
        return calendar;
    }

    /** Zapis zwarty yyyyMMddHHmmssSSS. */
    public String formatCompact() {
        return a("yyyyMMddHHmmssSSS");
    }
}
