package unnamed;

/** Kod kreskowy po rozbiorze: kod w całości i kod towaru. */
public class ParsedBarcode {

    private final String rawCode;
    private final String itemCode;

    ParsedBarcode(String rawCode, String itemCode) {
        this.rawCode = rawCode;
        this.itemCode = itemCode;
    }

    public String getRawCode() {
        return rawCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public boolean isNumeric() {
        return itemCode.matches("\\d+");
    }
}
