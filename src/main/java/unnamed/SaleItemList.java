package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Pozycje sprzedaży widziane przez fakturę do paragonu: a() liczba, q(i) pozycja usunięta, c(i)
 * towar, i(i) składnik zestawu, A(i) nazwa, k(i) cena przed rabatem i stawka, j(i) cena po rabacie,
 * h(i) rabat, f(i) ilość, g(i) wartość, z(i) opisy, v(i) magazyn, b(i, wszystkie) partie.
 */
public class SaleItemList {

    private final List items;

    SaleItemList(List items) {
        this.items = items;
    }

    private ReceiptItem item(int index) {
        return (ReceiptItem) items.get(index);
    }

    public int a() {
        return items.size();
    }

    public boolean q(int index) {
        return item(index).isCanceled();
    }

    public SaleLine c(int index) {
        return new SaleLine(item(index), item(index).getReceiptItem().getProduct());
    }

    /** Składnik zestawu (pozycja pod zestawem). */
    public boolean i(int index) {
        return item(index).getReceiptItem().getParentItem() != null;
    }

    public String A(int index) {
        return item(index).getName();
    }

    public LinePrice k(int index) {
        return new LinePrice(item(index).getPrice(), item(index).getTaxRate());
    }

    public INumber j(int index) {
        return item(index).getPriceAfterDiscount();
    }

    public INumber h(int index) {
        return item(index).getDiscountValue();
    }

    public INumber f(int index) {
        return item(index).getQuantity();
    }

    public INumber g(int index) {
        return item(index).getValue();
    }

    public String[] z(int index) {
        return new String[] { item(index).getDescription() };
    }

    public Currency v(int index) {
        return item(index).getWarehouse().getKey();
    }

    public ItemLots b(int index, boolean all) {
        return new ItemLots(item(index).getLotAllocations());
    }
}
