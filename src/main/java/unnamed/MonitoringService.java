package unnamed;

/**
 * Usługa danych monitoringu: typy, zdarzenia i zmiany wartości w jej źródle. Rejestr zdarzeń
 * w trybie usługi woła ją w osobnych wątkach.
 */
public interface MonitoringService {

    /** Typy o danym identyfikatorze (-1: wszystkie). */
    DbCursor loadTypeList(int typeId) throws ServiceException;

    /** Zdarzenia z ich zmianami wartości; puste filtry (null, pusta tablica, -1) nie zawężają. */
    DbCursor findEvents(Currency posId, Currency operatorId, int[] applTypes, String filterText, int valChangeType, int[] modules,
            int[] operations, Currency[] modItemIds) throws ServiceException;

    void saveTypes(DataRecord[] records) throws ServiceException;

    /** Zapisuje zdarzenie; zwraca jego identyfikator (OperationId). */
    int insertEvent(DataRecord event) throws ServiceException;

    /** Zapisuje zmianę wartości: liczbową albo tekstową (text). */
    void saveValueChange(DataRecord change, boolean text) throws ServiceException;
}
