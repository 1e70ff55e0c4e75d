/*
 * Typed reading of named fields. Implementations supply hasField, getValue and getFieldNames, and
 * every other method is a default built on getValue. Each alias delegates to one converter, so
 * changing a converter changes all its aliases. Converters return null and values already of the
 * target type unchanged, then try a fixed list of known types, and most fall back to the value's
 * trimmed text. Conversion failures come out as DataException with the field name in the message.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Date;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Rekord danych: wiersz bazy albo paczka przesyłana między modułami. Pola są nazwane, a nazwy
 * są porównywane bez rozróżniania wielkości liter. Pole, którego nie ma, odczytuje się jako null;
 * wartość, której nie da się zamienić na żądany typ, daje DataException.
 * Jednoliterowa nazwa h to ten sam odczyt co getRecord, pod nazwą używaną w eksporcie dokumentów.
 */
public interface DataRecord {

    boolean hasField(String name);

    /** Wartość pola taka, jak zapisana. */
    Object getValue(String name);

    /** Nazwy pól w kolejności ich dodania. */
    String[] getFieldNames();

    default boolean has(String name) {
        return hasField(name);
    }

    default boolean hasKey(String name) {
        return hasField(name);
    }

    /** Pole jest i ma wartość różną od null. */
    default boolean hasValue(String name) {
        // Checks only getValue, so a missing field and a field holding null both give false;
        // hasField is the method that tells them apart.
        return getValue(name) != null;
    }

    default Object get(String name) {
        return getValue(name);
    }

    default Object getField(String name) {
        return getValue(name);
    }

    default String getString(String name) {
        Object value = getValue(name);
        return value == null ? null : value.toString();
    }

    default Integer getInteger(String name) {
        Object value = getValue(name);
        try {
            // Order matters here: null and Integer pass through unchanged, and any other Number is
            // narrowed with intValue, so a BigDecimal 2.9 gives 2.
            if (value == null || value instanceof Integer) {
                return (Integer) value;
            } else if (value instanceof Number) {
                return Integer.valueOf(((Number) value).intValue());
            } else if (value instanceof INumber) {
                return ((INumber) value).asInteger();
            } else if (value instanceof Boolean) {
                return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
            } else if (value instanceof Currency) {
                return Integer.valueOf(((Currency) value).getId());
            }
            // Any other type is parsed from its trimmed text through BigDecimal, so "12.70" gives
            // 12, and blank text gives null instead of an error.
            String text = value.toString().trim();
            return text.isEmpty() ? null : Integer.valueOf(new BigDecimal(text).intValue());
        } catch (NumberFormatException e) {
            throw new DataException("Pole " + name + " nie jest liczbą: " + value, e);
        }
    }

    default Integer getInt(String name) {
        return getInteger(name);
    }

    default BigDecimal getBigDecimal(String name) {
        Object value = getValue(name);
        try {
            if (value == null || value instanceof BigDecimal) {
                return (BigDecimal) value;
            } else if (value instanceof INumber) {
                return ((INumber) value).asBigDecimal();
            } else if (value instanceof Boolean) {
                return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
            }
            // No Number branch comes before this, so an Integer 5 or a Double 0.1 is converted
            // through its toString, giving 5 and 0.1.
            String text = value.toString().trim();
            return text.isEmpty() ? null : new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw new DataException("Pole " + name + " nie jest liczbą: " + value, e);
        }
    }

    default BigDecimal getDecimal(String name) {
        return getBigDecimal(name);
    }

    default BigDecimal getNumber(String name) {
        return getBigDecimal(name);
    }

    default Boolean getBoolean(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            // Any Number is narrowed with intValue first, so 0.5 becomes 0 and reads as false.
            return Boolean.valueOf(((Number) value).intValue() != 0);
        } else if (value instanceof INumber) {
            return Boolean.valueOf(!((INumber) value).isZero());
        }
        // Text never fails here: only "true" or "T" in any case, or "1", give true; anything else,
        // including blank text, gives false.
        String text = value.toString().trim();
        return Boolean.valueOf(text.equalsIgnoreCase("true") || text.equals("1") || text.equalsIgnoreCase("T"));
    }

    /**
     * No text is parsed here, so a String or any other unlisted type ends in DataException. A
     * LocalDate becomes a java.sql.Date at local midnight, and a LocalDateTime becomes a
     * java.sql.Timestamp.
     */
    default Date getDateTime(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof Date) {
            return (Date) value;
        } else if (value instanceof DocumentUpdate) {
            return ((DocumentUpdate) value).toDate();
        } else if (value instanceof DateValue) {
            return ((DateValue) value).getDate();
        } else if (value instanceof java.time.LocalDateTime) {
            return java.sql.Timestamp.valueOf((java.time.LocalDateTime) value);
        } else if (value instanceof java.time.LocalDate) {
            return java.sql.Date.valueOf((java.time.LocalDate) value);
        }
        throw new DataException("Pole " + name + " nie jest datą: " + value);
    }

    default Date getDate(String name) {
        return getDateTime(name);
    }

    /** Identyfikator zapisany w polu (liczba albo gotowy identyfikator). */
    default Currency getCurrency(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof Currency) {
            return (Currency) value;
        }
        // A value that is not already an identifier goes through getInteger, so "42" yields an
        // identifier with id 42, blank text yields null and non-numeric text throws DataException.
        Integer id = getInteger(name);
        return id == null ? null : new Currency(id.intValue());
    }

    default Currency getId(String name) {
        return getCurrency(name);
    }

    default Currency getKey(String name) {
        return getCurrency(name);
    }

    default Amount getAmount(String name) {
        Currency id = getCurrency(name);
        // An identifier that already is an Amount is returned as it is, any other identifier is
        // wrapped, and null stays null.
        return id == null || id instanceof Amount ? (Amount) id : new Amount(id);
    }

    default DataRecord getRecord(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof DataRecord) {
            return (DataRecord) value;
        }
        throw new DataException("Pole " + name + " nie jest rekordem");
    }

    default DataRecord getSubRecords(String name) {
        return getRecord(name);
    }

    /**
     * An existing DataRecordList is returned itself. Another RecordCollection, any Collection or
     * any Object array is copied into a new list, and its elements are not checked to be records.
     */
    default DataRecordList getRecordList(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof DataRecordList) {
            return (DataRecordList) value;
        } else if (value instanceof RecordCollection) {
            return DataRecordList.copyOf((RecordCollection) value);
        } else if (value instanceof java.util.Collection) {
            return new DataRecordList((java.util.Collection) value);
        } else if (value instanceof Object[]) {
            return new DataRecordList(java.util.Arrays.asList((Object[]) value));
        }
        throw new DataException("Pole " + name + " nie jest listą rekordów");
    }

    default DataRecordList getList(String name) {
        return getRecordList(name);
    }

    default RecordCollection getCollection(String name) {
        // Because this goes through getRecordList, a RecordCollection of another class comes back
        // as a copy, not as the stored object.
        return getRecordList(name);
    }

    // Ten sam odczyt pod nazwą jednoliterową.

    default DataRecord h(String name) {
        return getRecord(name);
    }
}
