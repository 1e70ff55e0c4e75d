package unnamed;

import java.util.List;

/** Lista dokumentów z wierszy pobranych z zaplecza. */
public final class DocumentListMapper {

    private DocumentListMapper() {
    }

    public static DocumentList map(List rows) {
        return new DocumentList(rows);
    }
}
