package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Rachunek zapłacony na paragonie: a sumy form płatności, b atrybuty płatności, c nagłówek
 * dokumentu rachunku, d powód, e kod kreskowy, f wystawca.
 */
public class BillInfoEntry {
    public BillInfoTotals a;
    public List<DocumentAttribute> b = new ArrayList<>();
    public DocumentHeader c = new DocumentHeader();
    public String d;
    public String e;
    public String f;
}
