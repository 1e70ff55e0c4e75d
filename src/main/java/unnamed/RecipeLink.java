/*
 * Copies one related-link record into a TableRow under DokReceptura column names. The linked id
 * text is parsed to an int, falling back to 0, and getType and getLinkedId read the values back
 * for ordering.
 */
package unnamed;

/** Powiązanie dokumentu z recepturą: wiersz DokReceptura. */
public class RecipeLink extends TableRow {

    public RecipeLink(DataRecord link) {
        set("PowiazanyDokId", Integer.valueOf(StringUtils.toInt(link.getString("releatedexternalid"), 0)));
        set("NrSystemowy", link.getInteger("relatedsystemnumber"));
        set("PosId", link.getInteger("relatedposid"));
        set("Typ", link.getInteger("relatedtype"));
    }

    int getType() {
        return integer("Typ");
    }

    int getLinkedId() {
        return integer("PowiazanyDokId");
    }
}
