/*
 * Fills an added-item response, with one setter per field, each storing its value under a fixed
 * key through the inherited set.
 */
package unnamed;

/** Towar dodany na paragon (ilość w sztukach albo waga w tysięcznych). */
public class ItemResponse extends LineResponse {

    public void setName(String value) {
        set("Name", value);
    }

    /**
     * Weight is an integer in thousandths, so 1.250 is passed as 1250; a count of pieces goes to
     * setQuantity instead.
     */
    public void setWeight(int value) {
        set("Weight", value);
    }

    public void setQuantity(int value) {
        set("Quantity", value);
    }

    public void setTaxRate(String value) {
        set("TaxRate", value);
    }

    public void setUnitName(String value) {
        set("UnitName", value);
    }

    public void setLineTotal(int value) {
        set("LineTotal", value);
    }

    public void setItemType(int value) {
        set("ItemType", value);
    }

    public void setMarked(int value) {
        set("Marked", value);
    }

    public void setInputMode(int value) {
        set("InputMode", value);
    }

    public void setParentLine(int value) {
        set("ParentLine", value);
    }
}
