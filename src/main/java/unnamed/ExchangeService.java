package unnamed;

/**
 * System wymiany dokumentów z zapleczem: blokowanie i odblokowanie funkcji wg rodzaju dokumentu
 * u zarejestrowanych obiektów, odświeżanie w tle oraz pobieranie, eksport i aktualizacja dokumentów.
 */
public interface ExchangeService {

    void addListener(ExchangeListener lis);

    void removeListener(ExchangeListener lis);

    /** Budzi odświeżanie w tle. */
    void refresh();

    /** Dokumenty zaplecza danych rodzajów oczekujące na wymianę (-1: wszystkich rodzajów). */
    DocumentList loadDocuments(int[] docTypes) throws ExchangeException;

    void notifyIfChecked(int typ);

    String exportDocument(Currency deviceId, Currency PCId, ExportOptions opts, DataRecordList items, String pipeName) throws ExchangeException;

    void updateDocument(Currency deviceId, DateValue rawDate, DateValue issueDate) throws ExchangeException;

    void setCheckBox(int id, boolean val);

    void startRefresh();
}
