package unnamed;

import java.util.ArrayList;

/** Atrybut dokumentu zaplecza: wiersz tabeli TekstDok (dokument, znaczenie, tekst). */
public class DocumentAttribute {

    private int documentId;
    private int meaning;
    private String text = "";

    public DocumentAttribute() {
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
            connection.execute(isNew ? "INSERT INTO TekstDok (DokId, Znaczenie, Tekst) VALUES (:DokId, :Znaczenie, :Tekst)"
                    : "UPDATE TekstDok SET Tekst = :Tekst WHERE DokId = :DokId AND Znaczenie = :Znaczenie", params);
        } catch (DataException e) {
            throw new DataAccessException(e.getMessage(), e);
        } finally {
            if (closeConnection) {
                connection.close();
            }
        }
    }
}
