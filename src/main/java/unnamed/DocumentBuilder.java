/*
 * Hands out DocumentItem wrappers over the invoice's receipt lines: d() appends a fresh
 * ReceiptLineItem to receipt.lines and wraps it, while aq(index) wraps the line already at that
 * index.
 */
package unnamed;

/** Pozycje faktury w budowie: d() dopisuje nową, aq(i) edytuje istniejącą. */
public class DocumentBuilder implements DocumentContext {

    private final VatInvoiceDocument document;

    public DocumentBuilder(VatInvoiceDocument document) {
        this.document = document;
    }

    public DocumentItem d() {
        ReceiptLineItem line = new ReceiptLineItem();
        document.receipt.lines.add(line);
        return new DocumentItem(line);
    }

    public DocumentItem aq(int index) {
        return new DocumentItem(document.receipt.i(index));
    }
}
