package unnamed;

/** Wpłata kasowa (KP, dokument 18): podrodzaj, kasa, płatności, dokument i klient, za które wpłacono. */
public class PaymentFormRecord {

    private final DataMapBuilder record;

    PaymentFormRecord(ReceiptType type) {
        record = new DataMapBuilder().put("DocumentType", Integer.valueOf(18)).put("ReceiptType", type.name());
    }

    /** Wpłata zapisana. */
    PaymentFormRecord(DataRecord saved) {
        record = new DataMapBuilder(saved);
    }

    /** Kasa wpłaty. */
    public void a(Integer posNumber) {
        record.put("PosNo", posNumber);
    }

    /** Podrodzaj wpłaty: 19 za fakturę, 22 za opakowania. */
    public void b_(int subtype) {
        record.put("Subtype", Integer.valueOf(subtype));
    }

    public void a(CurrencyTotals totals) {
        DataRecordList currencies = new DataRecordList();
        currencies.add(DocumentHeaderAdapter.currencyRecord(totals));
        record.put("Total", totals.getTotal().asBigDecimal()).put("CurrencyInfo", currencies);
    }

    /** Dokument, za który jest wpłata. */
    public void a(DocContext context) {
        record.put("ForDocumentId", context.getDocumentId()).put("ForDocumentNumber", context.getDocumentNumber());
    }

    public void a(Customer customer) {
        record.put("CustomerId", customer == null ? null : customer.getId());
    }

    public DocumentRecord Q() {
        return record;
    }
}
