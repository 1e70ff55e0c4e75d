package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Wiersz paragonu API: pozycja sprzedaży o danym numerze albo wiersz wprowadzania (numer -1), na
 * którym wybrany towar z ilością czeka na przeliczenie; przeliczenie dodaje go na paragon, a wiersz
 * wskazuje odtąd tę pozycję.
 */
public class SaleReceiptLine {

    private final SaleReceipt receipt;
    private final ProductSelection selection = new ProductSelection(this);
    private int index;
    private boolean active = false;
    private String pendingCode = null;
    private INumber pendingQuantity = null;

    SaleReceiptLine(SaleReceipt receipt, int index) {
        this.receipt = receipt;
        this.index = index;
    }

    private SaleDocument document() {
        return receipt.getDocument();
    }

    SaleReceipt getReceipt() {
        return receipt;
    }

    /** Towar o kodzie code w ilości quantity czeka na wierszu na przeliczenie. */
    void select(String code, INumber quantity) {
        pendingCode = code;
        pendingQuantity = quantity;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ProductSelection getSelection() {
        return selection;
    }

    /** Numer pozycji (od 0); towar czekający na wierszu dostanie numer za ostatnią pozycją. */
    public int getIndex() {
        return pendingCode != null || index < 0 ? document().getItemCount() : index;
    }

    public INumber getQuantity() {
        return pendingCode != null ? pendingQuantity : document().getItem(index).getQuantity();
    }

    public INumber getValue() {
        return pendingCode != null ? selection.getProduct().getPrice().multiply(pendingQuantity).round(2) : document().getItem(index).getValue();
    }

    /** Dodaje towar czekający na wierszu na paragon; pozycja: rabaty liczone od nowa. */
    public void recalculate() {
        if (pendingCode != null) {
            index = document().getItemCount();             // pozycja towaru; dania zestawu i części z reguł stają za nią
            document().addItem(pendingCode, pendingQuantity, (decimal, defaultValue, caption) -> defaultValue);
            pendingCode = null;
        } else {
            document().refreshDiscounts();
        }
    }

    /** Rabat procentowy pozycji jako ułamek (0.15: 15%). */
    public void setDiscountPercent(INumber fraction) {
        document().setItemDiscount(index, fraction.multiply(TNumbersFactory.HUNDRED));
    }

    public void setPrice(INumber price) {
        document().setItemPrice(index, price);
    }
}
