package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Suma dokumentu w stawce VAT (wiersz DokStawka), kwoty jak w VatTotal. Jednoliterowe nazwy
 * ponad VatTotal: j(INumber) ustawia, k(INumber) i l() dodają do kwot do podatku.
 */
public class RateTotal extends VatTotal {

    /** Kwoty do podatku są liczone. */
    public static boolean isTaxTracked() {
        return true;
    }

    public void setTaxVat(INumber value) {
        this.taxVat = value;
    }

    public void j(INumber value) {
        taxVat = value;
    }

    public void k(INumber value) {
        taxNet = taxNet.add(value);
    }

    /** Wiersz DokStawka dokumentu (usuniete: stawki pozycji usuniętych). */
    DataMapBuilder toRow(int documentId, boolean deleted) {
        return amounts(documentId).put("Usuniete", Integer.valueOf(deleted ? 1 : 0));
    }
}
