package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Stany magazynowe towarów przy sprzedaży: stan z kartoteki towaru (Product.StockAmount) pomniejszony
 * o ilości zarezerwowane przez pozycje w edycji. Klucz stanu to identyfikator towaru.
 */
public class StockManager {

    private final DbConnectionSource database;
    private final StockControlMode mode;
    private final HashSet trackedKeys;
    private final HashMap reserved = new HashMap();

    public StockManager(DbConnectionSource database, StockControlMode mode, HashSet trackedKeys) {
        this.database = database;
        this.mode = mode;
        this.trackedKeys = trackedKeys;
    }

    public StockControlMode getMode() {
        return mode;
    }

    /** Towary, których sprzedaż nie wystawia automatycznie dokumentów magazynowych. */
    public HashSet getTrackedKeys() {
        return trackedKeys;
    }

    /** Stan dostępny: stan z kartoteki mniej rezerwacje. */
    public synchronized INumber getStock(Currency key) throws DatabaseException {
        List params = ParamPair.createList();
        params.add(ParamPair.of("ProductId", Integer.valueOf(key.getId())));
        DbConnection cn = database.openConnection();
        try {
            List rows = ProductCatalog.rows(cn, "SELECT StockAmount FROM Product WHERE ProductId = :ProductId", params);
            if (rows.isEmpty()) {
                throw new DatabaseException("Brak towaru " + key + " w kartotece");
            }
            INumber stock = TNumbersFactory.createNumber(((DataRecord) rows.get(0)).getBigDecimal("StockAmount"));
            return stock.subtract(reservedOf(key));
        } catch (DataException e) {
            throw new DatabaseException(e.getMessage(), e);
        } finally {
            cn.close();
        }
    }

    /**
     * Rezerwuje ilość towaru (ujemna zwalnia rezerwację). Bez zgody na sprzedaż poniżej stanu
     * (check inny niż YES) rezerwacja ponad stan dostępny nie jest robiona: wynik false.
     */
    public synchronized boolean reserve(Currency key, INumber quantity, StockCheckMode check) throws DatabaseException {
        if (check != StockCheckMode.YES && quantity.isPositive() && getStock(key).compareTo(quantity) < 0) {
            return false;
        }
        reserved.put(key, reservedOf(key).add(quantity));
        return true;
    }

    private INumber reservedOf(Currency key) {
        INumber quantity = (INumber) reserved.get(key);
        return quantity == null ? TNumbersFactory.ZERO : quantity;
    }

    /** Stan dostępny towaru (jak getStock). */
    public INumber getQuantity(Currency key) throws DatabaseException {
        return getStock(key);
    }

    /** Korekta stanu do danej ilości przy pozycji dokumentu dostawy. */
    public LineAdjustment create(ProductAmount level, boolean multiLevel) {
        return new LineAdjustment(level, multiLevel);
    }
}
