/*
 * Maps one TekstDok row, keyed by document id and meaning. Static queries read all of a document's
 * rows ordered by meaning, or the single row for one meaning. save inserts a row or updates its
 * text through that key pair. A new object starts with 0, 0 and "", so callers set the key before
 * calling save.
 */
package unnamed;

import java.util.ArrayList;

/** Atrybut dokumentu zaplecza: wiersz tabeli TekstDok (dokument, znaczenie, tekst). */
public class DocumentAttribute {

    private int documentId;
    private int meaning;
    private String text = "";

    public DocumentAttribute() {
    }

    /** Wiersz TekstDok odczytany z bazy. */
    public DocumentAttribute(DataRecord row) {
        // intValue is called on getInteger, so a null DokId or Znaczenie column throws
        // NullPointerException.
        this.documentId = row.getInteger("DokId").intValue();
        this.meaning = row.getInteger("Znaczenie").intValue();
        // Text can become null here, unlike the "" default.
        this.text = row.getString("Tekst");
    }

    public DocumentAttribute(String text, int meaning) {
        this.text = text;
        this.meaning = meaning;
    }

    public int getDocumentId() {
        return documentId;
    }

    public void a(String text) {
        setText(text);
    }

    public void a(int documentId) {
        setDocumentId(documentId);
    }

    /** Tekst. */
    public String b() {
        return text;
    }

    /** Znaczenie. */
    public int c() {
        return meaning;
    }

    /** Wiersze TekstDok dokumentu. */
    public static DbCursor a(DbConnection connection, int documentId, boolean closeConnection) {
        ArrayList params = ParamPair.createList();
        params.add(ParamPair.of("DokId", documentId));
        return connection.query("SELECT DokId, Znaczenie, Tekst FROM TekstDok WHERE DokId = :DokId ORDER BY Znaczenie", params, closeConnection);
    }

    /** Atrybut dokumentu o danym znaczeniu; null, gdy go nie ma. */
    public static DocumentAttribute c(DbConnection connection, int documentId, int meaning, boolean closeConnection) {
        ArrayList params = ParamPair.createList();
        params.add(ParamPair.of("DokId", documentId));
        params.add(ParamPair.of("Znaczenie", meaning));
        DbCursor cursor = connection.query("SELECT DokId, Znaczenie, Tekst FROM TekstDok WHERE DokId = :DokId AND Znaczenie = :Znaczenie", params, closeConnection);
        // Only the first matching row is read. The cursor is closed in finally, even if building
        // the attribute throws.
        try {
            return cursor.c() ? new DocumentAttribute(cursor.current()) : null;
        } finally {
            cursor.close();
        }
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public void setMeaning(int meaning) {
        this.meaning = meaning;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Zapisuje wiersz: nowy (isNew) albo zmieniony tekst istniejącego.
     * @param closeConnection po zapisie zamyka połączenie
     */
    public void save(boolean isNew, DbConnection connection, boolean closeConnection) throws DataAccessException {
        ArrayList params = ParamPair.createList();
        params.add(ParamPair.of("DokId", documentId));
        params.add(ParamPair.of("Znaczenie", meaning));
        params.add(ParamPair.of("Tekst", text));
        try {
            // UPDATE changes only Tekst. The key pair selects the row, so save cannot move a row
            // to another document or meaning.
            connection.execute(isNew ? "INSERT INTO TekstDok (DokId, Znaczenie, Tekst) VALUES (:DokId, :Znaczenie, :Tekst)"
                    : "UPDATE TekstDok SET Tekst = :Tekst WHERE DokId = :DokId AND Znaczenie = :Znaczenie", params);
        } catch (DataException e) {
            // Keeps the original message and cause.
            throw new DataAccessException(e.getMessage(), e);
        } finally {
            // Runs after a failure as well, so a connection that was asked to close is always
            // closed.
            if (closeConnection) {
                connection.close();
            }
        }
    }
}
