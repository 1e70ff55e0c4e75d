/*
 * Stores the percentage discount as an int in the line's Discount field.
 */
package unnamed;

/** Rabat procentowy pozycji. */
public class DiscountResponse extends LineResponse {

    public void setDiscount(int value) {
        set("Discount", value);
    }
}
