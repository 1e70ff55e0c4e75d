package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Data z czasem dokumentu tworzona z bieżącej chwili, milisekund albo tekstu. */
public class DateTimeValue extends DocumentUpdate {

    public DateTimeValue(Date date) {
        super(date);
    }

    public static DateTimeValue now() {
        return new DateTimeValue(new Date());
    }

    /** Data z bazy albo z paczki; null daje wartość pustą. */
    public static DateTimeValue fromDate(Date date) {
        return new DateTimeValue(date);
    }

    /** To samo co fromDate. */
    public static DateTimeValue of(Date date) {
        return fromDate(date);
    }

    public static DateTimeValue fromMillis(long millis) {
        return new DateTimeValue(new Date(millis));
    }

    /** Odczyt tekstu wg wzorca SimpleDateFormat; tekst niezgodny ze wzorcem to DataException. */
    public static DateTimeValue parse(String pattern, String text) {
        try {
            return new DateTimeValue(new SimpleDateFormat(pattern).parse(text));
        } catch (ParseException e) {
            throw new DataException("Zła data " + text + " (" + pattern + ")", e);
        }
    }
}
