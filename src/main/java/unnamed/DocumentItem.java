package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Edycja pozycji faktury: c(true) zaczyna zmianę, c(false) ją kończy (wartość bez podanej kwoty
 * liczy się z ilości, ceny przed rabatem i rabatu). Setery: a(UUID) pozycja sprzedaży, a(towar),
 * a(kwota) cena w punktach, a(nazwa), a(stawka) i x(cena) cena przed rabatem, w(cena) cena po
 * rabacie, g(rabat), n(cena) cena katalogowa, b(ilość), y(wartość), u(pozycja powiązana),
 * h(GTU), a(opisy), a(magazyn), a(partie), f("magazyn;wiersz"), a(zmiana ręczna).
 */
public class DocumentItem {

    private final ReceiptLineItem line;

    DocumentItem(ReceiptLineItem line) {
        this.line = line;
    }

    /** Partie pozycji: f() je usuwa. */
    public class Lots {

        public void f() {
            line.lots = new LotInfo[0];
        }
    }

    public void c(boolean editing) {
        if (!editing && line.value == null && line.price != null) {
            line.value = line.price.multiply(line.quantity).round(2);
        }
    }

    public void a(UUID uuid) {
        line.uuid = uuid;
    }

    public void a(ProductRef product) {
        line.a(product);
    }

    public void a(INumber pointsPrice) {
        line.pointsPrice = pointsPrice;
    }

    public void a(String name) {
        line.name = name;
    }

    public void a(TaxRate rate) {
        line.taxRate = rate;
    }

    public void x(INumber basePrice) {
        line.basePrice = basePrice;
    }

    public void w(INumber price) {
        line.price = price;
    }

    public void g(INumber discount) {
        line.discount = discount;
    }

    public void n(INumber listPrice) {
        line.listPrice = listPrice;
    }

    public void b(INumber quantity) {
        line.quantity = quantity;
    }

    public void y(INumber value) {
        line.value = value;
    }

    public void u(Currency linkedItem) {
        line.linkedItem = linkedItem;
    }

    public void h(String gtu) {
        line.gtu = gtu;
    }

    public void a(String[] descriptions) {
        line.descriptions = descriptions;
    }

    public void a(Currency warehouse) {
        line.warehouse = warehouse;
    }

    public Lots b() {
        return new Lots();
    }

    public void a(LotInfo[] lots) {
        line.lots = lots;
    }

    /** Zmiana wpisana ręcznie przez kasjera (false: przeniesiona z innego dokumentu). */
    public void a(boolean manual) {
        line.manual = manual;
    }

    public void f(String reference) {
        line.reference = reference;
    }
}
