/*
 * Turns the data of one VAT invoice into plain text lines for printing. The constructor stores
 * every field once, and toLines reads them in a fixed order: the header and optional duplicate
 * caption, the issue date, the seller, the buyer and recipient, numbered items, and totals per VAT
 * rate recomputed from the items through InvoiceReceipt.summarize. It then adds the payments
 * merged by the receipt, optional loyalty discount, card and package lines, and a closing paydesk
 * line. Amounts pass through money for a uniform two-decimal format.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Faktura do wydruku szablonem (drukarka dokumentów, igłowa, graficzny szablon fiskaltrust):
 * sprzedawca, nabywca i odbiorca, pozycje, sumy wg stawek VAT, płatność, stanowisko, numer
 * drukarki i dokumentu fiskalnego, napis duplikatu i dokument obrotu opakowaniami.
 */
public class InvoicePrintData implements PrintableDocument {

    private final InvoiceReceipt receipt;
    /**
     * Raw list; toLines casts every element to ReceiptLineItem, both for the item lines and for
     * summarize, so any other element type fails with ClassCastException.
     */
    private final ArrayList items;
    private final DocumentPrinter customer;
    private final DocumentPrinter taxpayer;
    private final PaydeskInfo paydesk;
    private final CompanyInfo seller;
    private final String cardCode;
    private final String number;
    private final Integer printerNumber;
    /**
     * Printed directly under the header line when non-null; null means an original, not a
     * duplicate.
     */
    private final String duplicateCaption;
    private final String fiscalNumber;
    private final DiscountTotals discounts;
    private final DateValue date;
    private final DataMapBuilder packageDocument;

    public InvoicePrintData(InvoiceReceipt receipt, ArrayList items, DocumentPrinter customer, DocumentPrinter taxpayer, PaydeskInfo paydesk,
            CompanyInfo seller, String cardCode, String number, Integer printerNumber, String duplicateCaption, String fiscalNumber,
            DiscountTotals discounts, DateValue date, DataMapBuilder packageDocument) {
        this.receipt = receipt;
        this.items = items;
        this.customer = customer;
        this.taxpayer = taxpayer;
        this.paydesk = paydesk;
        this.seller = seller;
        this.cardCode = cardCode;
        this.number = number;
        this.printerNumber = printerNumber;
        this.duplicateCaption = duplicateCaption;
        this.fiscalNumber = fiscalNumber;
        this.discounts = discounts;
        this.date = date;
        this.packageDocument = packageDocument;
    }

    /**
     * Formats with the pattern "0.00", so every amount on the printout shows exactly two decimal
     * places.
     */
    private static String money(INumber value) {
        return value.toStringFormatted("0.00");
    }

    /**
     * A null party adds nothing; otherwise it adds three lines: label plus name, then the address
     * and NIP indented by two spaces.
     */
    private static void party(ArrayList lines, String label, Contractor party) {
        if (party != null) {
            lines.add(label + party.getName());
            lines.add("  " + party.getAddress());
            lines.add("  NIP " + party.getNip());
        }
    }

    public String[] toLines() {
        ArrayList lines = new ArrayList();
        lines.add("FAKTURA VAT " + number);
        if (duplicateCaption != null) {
            lines.add(duplicateCaption);
        }
        // Without a stored date the current date is printed, so an undated invoice shows the day
        // of printing.
        lines.add("Data wystawienia: " + (date == null ? DateUtils.now() : date).a("yyyy-MM-dd"));
        lines.add("Sprzedawca: " + seller.getName());
        lines.add("  " + seller.getAddress());
        // Bank name and account are appended only when the account is non-empty.
        lines.add("  NIP " + seller.getNip() + (seller.getBankAccount().isEmpty() ? "" : ", " + seller.getBankName() + " " + seller.getBankAccount()));
        party(lines, "Nabywca: ", taxpayer);
        // The recipient block is printed only when there is a customer and either no taxpayer or a
        // taxpayer with a different name, so one party is not printed twice.
        if (customer != null && (taxpayer == null || !customer.getName().equals(taxpayer.getName()))) {
            party(lines, "Odbiorca: ", customer);
        }
        for (int i = 0; i < items.size(); i++) {
            ReceiptLineItem item = (ReceiptLineItem) items.get(i);
            // Item numbers start at 1; quantity shows at most three decimals without trailing
            // zeros, and an item without a VAT rate ends in an empty rate name.
            lines.add((i + 1) + ". " + item.getName() + " " + item.l().toStringFormattedNoTrailingZeros(3) + " x " + money(item.getPrice()) + " = "
                    + money(item.getValue()) + " VAT " + (item.t() == null ? "" : item.t().getName()));
        }
        // summarize skips items whose S() is false or that have no rate, so the total due can be
        // lower than the sum of all printed item lines.
        VatSummary summary = InvoiceReceipt.summarize(items);
        INumber total = pl.com.galnolix.utilities.numbers.TNumbersFactory.ZERO;
        for (int i = 0; i < summary.c(); i++) {
            TaxAmounts amounts = summary.a(i);
            lines.add("Stawka " + amounts.getVatRate().getName() + ": netto " + money(amounts.getNetto()) + ", VAT " + money(amounts.getVat())
                    + ", brutto " + money(amounts.getBrutto()));
            // The total due is the sum of gross per rate, e.g. 123.00 at one rate plus 54.00 at
            // another gives 177.00.
            total = total.add(amounts.getBrutto());
        }
        lines.add("Razem do zapłaty: " + money(total));
        Payment[] payments = receipt.ay().getPayments();
        for (int i = 0; i < payments.length; i++) {
            lines.add("Zapłacono " + payments[i].getTender().getName() + ": " + money(payments[i].getAmount()));
        }
        // A zero loyalty discount is not printed.
        if (discounts != null && !discounts.getDiscountValue().isZero()) {
            lines.add("Rabaty programu lojalnościowego: " + money(discounts.getDiscountValue()));
        }
        if (cardCode != null && !cardCode.isEmpty()) {
            lines.add("Karta klienta: " + cardCode);
        }
        if (packageDocument != null) {
            lines.add("Obrót opakowaniami: " + packageDocument.getString("OONumber") + ", "
                    + money(pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber(packageDocument.getBigDecimal("OOTotalBrutto"))));
        }
        lines.add(paydesk + (printerNumber == null ? "" : ", drukarka " + printerNumber) + (fiscalNumber == null || fiscalNumber.isEmpty() ? ""
                : ", dokument fiskalny " + fiscalNumber));
        return (String[]) lines.toArray(new String[0]);
    }
}
