package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Towar pozycji sprzedaży widziany przez fakturę do paragonu: B() rodzaj, U() zestaw, a()
 * identyfikator towaru, l() identyfikator pozycji, a(n) cena n-ta z kartoteki, z() pozycje
 * powiązane, V() grupa GTU.
 */
public class SaleLine {

    private final ReceiptItem item;
    private final Product product;

    SaleLine(ReceiptItem item, Product product) {
        this.item = item;
        this.product = product;
    }

    public ProductKind2 B() {
        return product.getKind();
    }

    public SetInfo U() {
        return product.getSetInfo();
    }

    public Currency a() {
        return product.getKey();
    }

    public UUID l() {
        return item.getUuid() == null ? UUID.randomUUID() : item.getUuid();
    }

    /** Cena katalogowa; kartoteka kasy ma jedną cenę. */
    public INumber a(int level) {
        return product.getPrice1();
    }

    /** Pozycje powiązane; kartoteka kasy ich nie zna. */
    public Collection z() {
        return new ArrayList();
    }

    public String V() {
        return product.getGtu() == null ? "" : product.getGtu().toString();
    }
}
