package unnamed;

/** Pozycje paragonu API: wiersz wprowadzania (addLine) i pozycje sprzedaży w kolejności wierszy. */
public class ReceiptItems {

    private final SaleReceipt receipt;

    ReceiptItems(SaleReceipt receipt) {
        this.receipt = receipt;
    }

    /** Wiersz wprowadzania towaru: towar wybrany na nim wchodzi na paragon przy jego przeliczeniu. */
    public SaleReceiptLine addLine(boolean active) {
        SaleReceiptLine line = new SaleReceiptLine(receipt, -1);
        line.setActive(active);
        return line;
    }

    public int size() {
        return receipt.getDocument().getItemCount();
    }

    public SaleReceiptLine getLine(int index) throws PaymentException {
        if (index < 0 || index >= size()) {
            throw new PaymentException(ErrorCode.ITEM_NUMER_OUT_OF_RANGE, Integer.toString(index));
        }
        SaleReceiptLine line = new SaleReceiptLine(receipt, index);
        line.getSelection().setProduct(new SaleProduct(receipt.getDocument().getItem(index).getReceiptItem().getProduct()));
        return line;
    }

    /** Anuluje pozycję (storno). */
    public void cancelLine(int index, boolean storno) {
        receipt.getDocument().deleteItem(index);
    }
}
