package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Suma dokumentu w stawce VAT i rodzaju pozycji (wiersz DokSuma), kwoty jak w VatTotal.
 * Jednoliterowe nazwy ponad VatTotal: c() rodzaj, k(INumber) ustawia VAT do podatku, dodające
 * b, d, f, h, j kolejnych kwot.
 */
public class DocumentTotal extends VatTotal {
    private String key;

    public void setKind(int kind) {
        this.kind = kind;
    }

    /** Zapamiętuje klucz z rodzaju i stawki. */
    public void updateKey() {
        this.key = k();
    }

    public String getKey() {
        return key;
    }

    public void setTaxVatAmount(INumber value) {
        this.taxVat = value;
    }

    public int c() {
        return kind;
    }

    public void k(INumber value) {
        taxVat = value;
    }

    public void b(INumber value) {
        net = net.add(value);
    }

    public void d(INumber value) {
        vat = vat.add(value);
    }

    public void f(INumber value) {
        secondaryNet = secondaryNet.add(value);
    }

    public void h(INumber value) {
        secondaryVat = secondaryVat.add(value);
    }

    public void j(INumber value) {
        taxNet = taxNet.add(value);
    }

    /** Wiersz DokSuma dokumentu. */
    DataMapBuilder toRow(int documentId) {
        return amounts(documentId).put("Rodzaj", Integer.valueOf(kind));
    }
}
