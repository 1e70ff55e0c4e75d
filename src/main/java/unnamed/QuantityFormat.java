package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Dokładność ilości towaru: liczba miejsc po przecinku z jednostki miary (szt 0, kg 3). */
public class QuantityFormat {

    private final int scale;

    public QuantityFormat(int scale) {
        this.scale = scale;
    }

    public int getScale() {
        return scale;
    }

    /** Ilość ma nie więcej miejsc po przecinku, niż pozwala jednostka. */
    public boolean accepts(INumber quantity) {
        return quantity.compareTo(quantity.round(scale)) == 0;
    }

    /** Ilość zaokrąglona do dokładności jednostki. */
    public INumber adjust(INumber quantity) {
        return quantity.round(scale);
    }
}
