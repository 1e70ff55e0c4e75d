/*
 * Turns a DataRecord tree into compact text and parses that text back. write recurses over values:
 * records become {"name":value,...}, RecordCollections, collections and arrays become [...],
 * Booleans and Integers are written bare, other numbers as #digits;, Currency as @text;, dates as
 * ~milliseconds;, null as null, and anything else as a quoted string. read builds a parser whose
 * single cursor pos advances through value(), string() and until(), producing DataMapBuilder and
 * DataRecordList objects. Decimal kinds come back as BigDecimal and date kinds as Date, so
 * INumber, Double, Long and DateValue are not restored as their own types.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Zapis rekordu dokumentu (pola, rekordy i listy w nim) jako tekst kolumny Document.Content
 * i odczyt z powrotem. Liczby dziesiętne, identyfikatory (Currency) i daty zachowują swój rodzaj.
 */
final class DocumentContent {

    private final String text;
    /**
     * Read cursor shared by every parsing method; each one leaves it just past what it consumed.
     */
    private int pos = 0;

    private DocumentContent(String text) {
        this.text = text;
    }

    static String write(DataRecord record) {
        StringBuilder out = new StringBuilder();
        value(out, record);
        return out.toString();
    }

    static DataMapBuilder read(String text) {
        // The cast expects the text to start with '{', which holds for text from write because its
        // argument is a record.
        return (DataMapBuilder) new DocumentContent(text).value();
    }

    private static void value(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof DataRecord) {
            DataRecord record = (DataRecord) value;
            String[] fields = record.getFieldNames();
            out.append('{');
            for (int i = 0; i < fields.length; i++) {
                out.append(i == 0 ? "" : ",");
                string(out, fields[i]);
                out.append(':');
                value(out, record.getValue(fields[i]));
            }
            out.append('}');
        } else if (value instanceof RecordCollection) {
            RecordCollection items = (RecordCollection) value;
            out.append('[');
            for (int i = 0; i < items.size(); i++) {
                out.append(i == 0 ? "" : ",");
                value(out, items.get(i));
            }
            out.append(']');
        } else if (value instanceof Collection || value instanceof Object[]) {
            // Collections and arrays are wrapped in a DataRecordList and sent through the same
            // recursion, so they read back as DataRecordList.
            value(out, new DataRecordList(value instanceof Collection ? (Collection) value : java.util.Arrays.asList((Object[]) value)));
        } else if (value instanceof Boolean || value instanceof Integer) {
            out.append(value);
        } else if (value instanceof BigDecimal || value instanceof INumber || value instanceof Double || value instanceof Long) {
            // The '#' prefix and ';' terminator set these apart from bare Integers; toPlainString
            // avoids exponent form, e.g. a Double 1.0E10 is written as #10000000000;.
            out.append("#").append(value instanceof INumber ? ((INumber) value).asBigDecimal().toPlainString() : new BigDecimal(value.toString())
                    .toPlainString()).append(';');
        } else if (value instanceof Currency) {
            out.append("@").append(value).append(';');
        } else if (value instanceof Date || value instanceof DateValue) {
            // Dates are stored as epoch milliseconds, so a DateValue is read back as a plain Date.
            out.append("~").append(value instanceof Date ? ((Date) value).getTime() : ((DateValue) value).getDate().getTime()).append(';');
        } else {
            string(out, value.toString());
        }
    }

    private static void string(StringBuilder out, String text) {
        // Backslashes are escaped before quotes so that the backslashes added for quotes are not
        // doubled; string() undoes both by keeping the character after each backslash.
        out.append('"').append(text.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
    }

    /**
     * Returns the text from pos up to the next end character and moves pos past it; the terminator
     * must be present, or indexOf gives -1 and substring throws.
     */
    private String until(char end) {
        int stop = text.indexOf(end, pos);
        String part = text.substring(pos, stop);
        pos = stop + 1;
        return part;
    }

    private Object value() {
        // The first character selects the kind of value, and every branch below starts with pos
        // already past it.
        char c = text.charAt(pos++);
        switch (c) {
        case '{': {
            DataMapBuilder record = new DataMapBuilder();
            while (text.charAt(pos) != '}') {
                // A comma before an entry is skipped; the loop does not require one.
                if (text.charAt(pos) == ',') {
                    pos++;
                }
                String name = string();
                // Skips the ':' after the field name.
                pos++;
                record.put(name, value());
            }
            pos++;
            return record;
        }
        case '[': {
            DataRecordList list = new DataRecordList();
            while (text.charAt(pos) != ']') {
                if (text.charAt(pos) == ',') {
                    pos++;
                }
                list.add(value());
            }
            pos++;
            return list;
        }
        case '"':
            // Steps back so that string() finds the opening quote it skips itself.
            pos--;
            return string();
        case '#':
            return new BigDecimal(until(';'));
        case '@': {
            String[] parts = until(';').split("/");
            // An empty body gives no ids: "".split("/") yields one empty part, so the length is
            // forced to zero, e.g. "@;" gives new Currency(new int[0]).
            int[] ids = new int[parts[0].isEmpty() ? 0 : parts.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = Integer.parseInt(parts[i]);
            }
            return new Currency(ids);
        }
        case '~':
            return new Date(Long.parseLong(until(';')));
        case 'n':
            // 'n' can only start null here, so the remaining three characters are skipped without
            // being read.
            pos += 3;
            return null;
        default: {
            // A bare token runs to the next ',', '}' or ']' or the end of the text; true and false
            // become Boolean, and any other token must parse as Integer or NumberFormatException
            // is thrown.
            int start = pos - 1;
            while (pos < text.length() && ",}]".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            String word = text.substring(start, pos);
            return word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : Integer.valueOf(word);
        }
        }
    }

    private String string() {
        StringBuilder out = new StringBuilder();
        // Skips the opening quote; in the loop each backslash is dropped and the character after
        // it is kept as is.
        pos++;
        for (char c = text.charAt(pos++); c != '"'; c = text.charAt(pos++)) {
            out.append(c == '\\' ? text.charAt(pos++) : c);
        }
        return out.toString();
    }
}
