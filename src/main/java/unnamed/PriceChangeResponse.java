/*
 * Line response that sets the item's new price under the Price key.
 */
package unnamed;

/** Nowa cena pozycji. */
public class PriceChangeResponse extends LineResponse {

    public void setPrice(int value) {
        set("Price", value);
    }
}
