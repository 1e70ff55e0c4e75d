/*
 * Adds a signed quantity change to a product's stock in one warehouse. When no row exists yet, it
 * inserts one with the change as its starting stock.
 */
package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/** Zmiana stanu towaru w magazynie zaplecza (Istw.Stan); brak wiersza towaru go zakłada. */
public class StockUpdater {
    private final DbConnection connection;

    public StockUpdater(DbConnection connection) {
        this.connection = connection;
    }

    public void a(int warehouseId, int productId, INumber change) {
        List params = ParamPair.createList();
        params.add(ParamPair.of("MagId", Integer.valueOf(warehouseId)));
        params.add(ParamPair.of("TowId", Integer.valueOf(productId)));
        params.add(ParamPair.of("Zmiana", change));
        // An update count of zero means there is no row for this warehouse and product, so the
        // same parameter list feeds the insert.
        if (connection.execute("UPDATE Istw SET Stan = Stan + :Zmiana WHERE MagId = :MagId AND TowId = :TowId", params) == 0) {
            connection.execute("INSERT INTO Istw (MagId, TowId, Stan) VALUES (:MagId, :TowId, :Zmiana)", params);
        }
    }
}
