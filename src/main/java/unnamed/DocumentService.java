package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pos72db.PcmParameter;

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

    // Wymiana dokumentów z zapleczem (PcmExchangeManager)

    /** Dokument o danym identyfikatorze (to samo co a(id, wait)). */
    default DataRecord loadDocument(Currency id, WaitHandle wait) {
        return a(id, wait);
    }

    /** Dokumenty danych rodzajów oflagowane przez zaplecze do wymiany (-1: wszystkich rodzajów): PosId, ReceiptId, DocumentType. */
    List fetchDocuments(int[] types) throws DocumentFetchException;

    /** Kursor po dokumentach rodzaju type oflagowanych do wymiany. */
    DbCursor openDocuments(int type);

    /** Oznacza dokument oflagowany do wymiany stanem state (4: przetworzony). */
    void setState(Currency id, int state);

    /** Dokumenty powiązane z dokumentem id powiązaniem rodzaju type: wychodzącym albo przychodzącym; brak: jeden identyfikator pusty. */
    Currency[] findRelated(Currency id, boolean outgoing, int type);

    /** Zapisuje w jednej transakcji uzgodnienie: dokument docelowy, nowy dokument, dokumenty powiązane i korektę stanów. */
    void saveDocuments(DataMapBuilder target, DataMapBuilder created, DataMapBuilder[] connected, int type, DataArrayBuilder stock);

    /** Parametr zaplecza: pole "value"; null, gdy nie jest ustawiony. */
    DataRecord getSetting(PcmParameter option) throws ExchangeException;

    /** Eksport dokumentu kasy do zaplecza z danymi pozycjami; zwraca numer dokumentu zaplecza. */
    String exportDocument(Currency deviceId, Currency pcId, ExportOptions opts, DataRecordList items, String pipeName) throws ExchangeException;

    /** Zmienia daty dokumentu (operacji i wystawienia). */
    void updateDocument(Currency id, DateValue operationDate, DateValue issueDate, boolean pcmUpdate) throws ExchangeException;

    /** System wymiany dokumentów z zapleczem. */
    ExchangeService getExchangeService();
}
