package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Paragon, którego pozycje edytuje edytor pozycji (ReceiptItem2). */
public interface SourceReceipt {

    /** Nowa pozycja bez towaru, w nowym wierszu (jeszcze nie na paragonie). */
    ReceiptItem createItem();

    DocumentBase getHeader();

    /** Kopia pozycji o danym numerze (do edycji). */
    ReceiptItem getItem(int index) throws ReceiptException;

    ReceiptItem getItemByLine(ReceiptLine line);

    /** Wiersze pozycji: jej własny i wiersze jej składników. */
    ReceiptLine[] getLinesOf(ReceiptLine line);

    /** Numer pozycji w danym wierszu; -1, gdy jej nie ma. */
    int indexOf(ReceiptLine line);

    /** Rabat paragonu zastępujący rabaty programu lojalnościowego; null, gdy go nie ma. */
    ValueDefinition getLoyaltyOverride();

    INumber getTotal();

    void addItem(ReceiptItem item, int addMode);

    void addItemWithLines(ReceiptItem item, ReceiptItem[] lines, int addMode);

    /** Zastępuje pozycję o danym numerze pozycją item (jej kopią po edycji). */
    void setItem(int index, ReceiptItem item) throws ReceiptException;
}
