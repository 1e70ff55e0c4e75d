/*
 * Adapts the MonitoringDb operations to the MonitoringService interface. Every method opens a new
 * connection from the source and passes it to MonitoringDb with true as the last argument. Any
 * DataException is rethrown as the checked ServiceException with the same message, and other
 * runtime exceptions pass through unchanged.
 */
package unnamed;

import pl.com.galnolix.pos72db.MonitoringDb;

/** Usługa danych monitoringu w bazie kasy: każde wywołanie na własnym połączeniu. */
public class DbMonitoringService implements MonitoringService {

    private final DbConnectionSource database;

    public DbMonitoringService(DbConnectionSource database) {
        this.database = database;
    }

    public DbCursor loadTypeList(int typeId) throws ServiceException {
        try {
            return MonitoringDb.readTypes(database.openConnection(), typeId, false, true);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public DbCursor findEvents(Currency posId, Currency operatorId, int[] applTypes, String filterText, int valChangeType, int[] modules,
            int[] operations, Currency[] modItemIds) throws ServiceException {
        try {
            // The account provider is fetched from AccountResolver on each call, not kept by this
            // service.
            return MonitoringDb.findEvents(AccountResolver.getProvider(), database.openConnection(), posId, operatorId, applTypes, filterText,
                    valChangeType, modules, operations, modItemIds, true);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void saveTypes(DataRecord[] records) throws ServiceException {
        try {
            MonitoringDb.saveTypes(database.openConnection(), records, true);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public int insertEvent(DataRecord event) throws ServiceException {
        try {
            // The same connection first supplies the next id from the sequence and then carries
            // the insert, so both steps run in one session.
            DbConnection conn = database.openConnection();
            return MonitoringDb.insertEvent(conn, event, AccountResolver.getProvider(), conn.getNextId(), true);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void saveValueChange(DataRecord change, boolean text) throws ServiceException {
        try {
            MonitoringDb.saveValueChange(database.openConnection(), change, text, true);
        } catch (DataException e) {
            throw new ServiceException(e.getMessage(), e);
        }
    }
}
