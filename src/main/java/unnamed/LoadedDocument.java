/*
 * Wraps a back-office document record, reads its header values with fallbacks when a value is
 * missing, exposes its DocItems as lines, and turns it into printed lines with a value per line
 * and a signed total.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Dokument zaplecza wczytany przez ReceiptLoader: n() identyfikator, f(n) atrybut n, L() klient,
 * aB() forma płatności, k() data, m() magazyn, g() pozycje; a(...) drukuje go albo daje jego wydruk.
 */
public class LoadedDocument {

    private final DataRecord record;
    private final ProductCatalog catalog;

    LoadedDocument(DataRecord record, ProductCatalog catalog) {
        this.record = record;
        this.catalog = catalog;
    }

    /** Pozycje dokumentu: a() liczba, K(i) pozycja. */
    public class Lines {

        /**
         * Read once when Lines is created; a document without DocItems gets an empty list.
         */
        private final DataRecordList items = record.getRecordList("DocItems") == null ? new DataRecordList() : record.getRecordList("DocItems");

        public int a() {
            return items.size();
        }

        public DocumentLine K(int index) {
            // Builds a new DocumentLine on each call.
            return new DocumentLine((DataRecord) items.get(index), catalog);
        }
    }

    public Currency n() {
        return record.getCurrency("DocId");
    }

    public Object f(int attribute) {
        return record.getValue("Attribute" + attribute);
    }

    public Customer L() {
        return record.getValue("CustomerId") == null ? null : AppState.az().N().a(record.getCurrency("CustomerId"));
    }

    public Tender aB() {
        // A document without a payment form is treated as paid in cash.
        return record.getValue("PaymentForm") == null ? Tender.find(PaymentMethod2.CASH) : Tender.find(record.getInteger("PaymentForm").intValue());
    }

    public DateValue k() {
        // A missing document date falls back to the current date.
        return record.getValue("DocDate") == null ? DateUtils.now() : new DateValue(record.getDateTime("DocDate"));
    }

    public String m() {
        // A missing warehouse falls back to the Warehouse key of the [Sale] ini section, and to 1
        // when that is absent too.
        return record.getValue("WarehouseId") == null ? AppState.getIniFile().getString("Sale", "Warehouse", "1") : record.getString("WarehouseId");
    }

    public Lines g() {
        return new Lines();
    }

    /** Wydruk dokumentu wg konfiguracji na drukarce dokumentów. */
    public void a(PrintConfig config, ProgressDialog dialog, CompanyInfo issuer, boolean withHeader) throws java.io.IOException {
        AppState.getTemplates().printer().print(config.getLayout().name(), a(config, issuer, withHeader).toLines());
    }

    /** Wiersze wydruku: tytuł, numer, data, wystawca, pozycje, suma. */
    public PrintableDocument a(final PrintConfig config, final CompanyInfo issuer, final boolean withHeader) {
        // The lines are built only when the returned document is asked for them, so they reflect
        // the record at that moment.
        return () -> {
            ArrayList lines = new ArrayList();
            lines.add(config.getTitle() + " " + record.getString("DocNumber"));
            lines.add("Data: " + k().a("yyyy-MM-dd"));
            if (withHeader && issuer != null) {
                lines.add("Wystawca: " + issuer.getName() + ", " + issuer.getAddress() + ", NIP " + issuer.getNip());
            }
            DataRecordList items = record.getRecordList("DocItems");
            INumber total = TNumbersFactory.ZERO;
            for (int i = 0; items != null && i < items.size(); i++) {
                DataRecord item = (DataRecord) items.get(i);
                // Comparing through Integer.valueOf(1).equals treats a missing isReturn as not
                // returned rather than failing.
                boolean returned = Integer.valueOf(1).equals(item.getInteger("isReturn"));
                // Returns, and issues without an Outflow value, take their quantity from
                // CORRECTEDDELIVERYQUANTITY.
                INumber quantity = TNumbersFactory.createNumber(item.getBigDecimal(returned || item.getValue("Outflow") == null
                        ? "CORRECTEDDELIVERYQUANTITY" : "Outflow"));
                INumber price = TNumbersFactory.createNumber(item.getBigDecimal("RetailPriceNetto"));
                // Each line value is rounded to two decimals before it enters the total: 3 x 2.50
                // gives 7.50, and a later return of 1 x 2.50 brings the total to 5.00.
                INumber value = price.multiply(quantity).round(2);
                total = returned ? total.subtract(value) : total.add(value);
                lines.add((returned ? "Zwrot: " : "Wydanie: ") + item.getString("Name") + " " + quantity.toStringFormattedNoTrailingZeros(3) + " x "
                        + price.toStringFormatted("0.00") + " = " + value.toStringFormatted("0.00"));
            }
            lines.add("Razem: " + total.toStringFormatted("0.00"));
            return (String[]) lines.toArray(new String[0]);
        };
    }
}
