/*
 * query passes SQL and the parameter list to the connection, logs any DataException and rethrows
 * it unchanged. toJdbc turns named markers into positional ones and collects their names in order.
 * bind then fetches each name's value and sets it by the value's type.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Nazwany parametr zapytania SQL. W tekście zapytania parametr zapisuje się jako :Nazwa;
 * przed wykonaniem zamienia się go na ? i wiąże z wartością o tej nazwie (bez rozróżniania
 * wielkości liter). Parametry, których zapytanie nie używa, są pomijane.
 * Jednoliterowa nazwa: a(String, int) = of.
 */
public class ParamPair implements QueryParam {

    private final String name;
    private final Object value;

    private ParamPair(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public static ParamPair of(String name, Object value) {
        return new ParamPair(name, value);
    }

    public static ParamPair a(String name, int value) {
        return of(name, Integer.valueOf(value));
    }

    /**
     * Raw list; find looks only at the ParamPair items in it.
     */
    public static ArrayList createList() {
        return new ArrayList();
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Wykonuje zapytanie z nazwanymi parametrami.
     * @param log dziennik błędów zapytania; może być null
     * @param closeConnection zamknięcie kursora zamyka też połączenie
     */
    public static DbCursor query(DbConnection cn, String sql, List params, Logger log, boolean closeConnection) {
        try {
            return cn.query(sql, params, closeConnection);
        } catch (DataException e) {
            if (log != null) {
                log.log(java.util.logging.Level.SEVERE, sql, e);
            }
            // Rethrown as is, so callers see the same exception whether or not a logger was given.
            throw e;
        }
    }

    /** Zamienia :Nazwa na ? i podaje nazwy w kolejności wystąpienia (poza tekstami w apostrofach). */
    static String toJdbc(String sql, List names) {
        StringBuilder out = new StringBuilder(sql.length());
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            // A doubled quote toggles twice, so the quoted state stays correct inside text such as
            // 'it''s'.
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))
                    && (i == 0 || sql.charAt(i - 1) != ':')) {
                int end = i + 1;
                while (end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end))) {
                    end++;
                }
                // Example: "WHERE Id = :Id AND Name = ':x'" becomes "WHERE Id = ? AND Name = ':x'"
                // with names [Id].
                names.add(sql.substring(i + 1, end));
                out.append('?');
                // Set to end - 1 because the loop increments i next.
                i = end - 1;
                continue;
            }
            out.append(c);
        }
        return out.toString();
    }

    static void bind(PreparedStatement statement, List names, List params) throws SQLException {
        // Positions are 1-based in marker order, so a name used twice is bound twice. A missing
        // name throws DataException from find.
        for (int i = 0; i < names.size(); i++) {
            ParamPair param = find(params, (String) names.get(i));
            Object value = param.value;
            // Compared by identity: NumberConstants.INTEGER becomes an SQL NULL of INTEGER type.
            if (value == NumberConstants.INTEGER) {
                statement.setNull(i + 1, Types.INTEGER);
            } else if (value instanceof INumber) {
                statement.setBigDecimal(i + 1, ((INumber) value).asBigDecimal());
            } else if (value instanceof DocumentUpdate) {
                statement.setTimestamp(i + 1, new Timestamp(((DocumentUpdate) value).toDate().getTime()));
            } else if (value instanceof DateValue) {
                statement.setTimestamp(i + 1, new Timestamp(((DateValue) value).getDate().getTime()));
            } else if (value instanceof java.util.Date && !(value instanceof java.sql.Date || value instanceof Timestamp)) {
                statement.setTimestamp(i + 1, new Timestamp(((java.util.Date) value).getTime()));
            } else if (value instanceof Currency) {
                // A Currency is bound as its integer id.
                statement.setInt(i + 1, ((Currency) value).getId());
            } else {
                statement.setObject(i + 1, value);
            }
        }
    }

    private static ParamPair find(List params, String name) {
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                Object item = params.get(i);
                // Names match without regard to case, and the first match wins, so later
                // duplicates are ignored.
                if (item instanceof ParamPair && ((ParamPair) item).name.equalsIgnoreCase(name)) {
                    return (ParamPair) item;
                }
            }
        }
        throw new DataException("Brak wartości parametru :" + name);
    }

    public String toString() {
        return name + "=" + value;
    }
}
