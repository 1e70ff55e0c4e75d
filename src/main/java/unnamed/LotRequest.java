package unnamed;

import java.util.Set;

import pl.com.galnolix.utilities.numbers.INumber;

/** Prośba o przydział partii dla ilości towaru pozycji. */
public class LotRequest {

    ProductInfo product;
    String code;
    INumber quantity;
    Set selectedLots;
    VatMode vatMode;
    boolean lotFlag;
}
