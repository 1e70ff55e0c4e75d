/*
 * Splits a scanned code into its full text and the part used for lookup.
 */
package unnamed;

/** Rozbiór kodu kreskowego wg definicji kodów towarów ważonych (BarcodeConfig). */
public final class BarcodeParser {

    private BarcodeParser() {
    }

    public static ParsedBarcode parse(String code, String[] definitions) {
        String raw = code.trim();
        for (String prefix : definitions) {
            // A prefix can match only a 13-digit numeric code, and a match keeps characters 2 to
            // 6. For example, 2012345678901 gives 12345. A code that matches no prefix keeps its
            // trimmed text in both fields.
            if (raw.length() == 13 && raw.matches("\\d+") && raw.startsWith(prefix.trim())) {
                return new ParsedBarcode(raw, raw.substring(2, 7));
            }
        }
        return new ParsedBarcode(raw, raw);
    }
}
