package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Dokumenty zaplecza zapisywane i czytane przez kasę. */
public interface DocumentService {

    /** Dokument o danym identyfikatorze z jego polami; brak dokumentu to DataException. */
    DocumentRecord a(Currency id, WaitHandle wait);

    /** Zmienia opis (wartość tekstową) dokumentu. */
    void a(Currency id, String value) throws ExchangeException;

    /**
     * Zapisuje w jednej transakcji fakturę z częścią fiskalną (WZ), pozycjami, dokumentem obrotu
     * opakowaniami (w polu udrObrotOpakowaniami faktury) i wpłatą (KP).
     * @return DocId, DocNumber faktury, ResultWZ, ResultPayIn i dane obrotu opakowaniami
     */
    DocumentRecord a(DataMapBuilder fiscal, ArrayList lines, DataMapBuilder invoice, DocumentRecord source, DocumentRecord payment,
            Currency paymentDocId, Currency orderDocId, List connected);

    /** Atrybut dokumentu (kasa, numer, znaczenie, tekst). */
    void a(Integer posId, Integer number, Integer meaning, String text);
}
