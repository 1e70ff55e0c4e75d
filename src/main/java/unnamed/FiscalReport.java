/*
 * Builds the JSON body of a receipt request. The setters fill the header fields. addLine and
 * addPayment each format one JSON object at once and add it to a list. toJson joins those strings
 * with commas inside the charge and pay arrays. Items keep the order they were added in.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Locale;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Paragon dla middleware fiskaltrust (ReceiptRequest): rodzaj, numer, data, operator, pozycje
 * (ftChargeItemCase), płatności (ftPayItemCase), suma, klient. toJson() to treść wysyłana do
 * middleware.
 */
public class FiscalReport {

    private String documentNumber = "";
    private String operatorName = "";
    private long documentType;
    private DateValue date;
    /**
     * Starts at zero so toJson works without setTotal; a null value here makes toJson throw.
     */
    private Double total = Double.valueOf(0);
    private String reference = "";
    private String customerText = "";
    private final ArrayList lines = new ArrayList();
    private final ArrayList payments = new ArrayList();

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setDocumentType(long documentType) {
        this.documentType = documentType;
    }

    public void setDate(DateValue date) {
        this.date = date;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setCustomerText(String customerText) {
        this.customerText = customerText;
    }

    public void addLine(long type, String name, double quantity, double amount, double vatRate, String barcode, String unit, INumber discount,
            INumber vat) {
        // Amount is rounded to two decimals, so 3.5 gives 3.50, while Quantity and VATRate print
        // through %s, so 2 gives 2.0; Locale.ROOT keeps dots as decimal points.
        lines.add(String.format(Locale.ROOT, "{\"ftChargeItemCase\":%d,\"Description\":%s,\"Quantity\":%s,\"Amount\":%.2f,\"VATRate\":%s,"
                + "\"ProductBarcode\":%s,\"Unit\":%s,\"Discount\":%s,\"VATAmount\":%s}", type, quote(name), quantity, amount, vatRate, quote(barcode),
                quote(unit), discount.toStringFormatted("0.00"), vat.toStringFormatted("0.00")));
    }

    public void addPayment(long type, double amount, String description) {
        payments.add(String.format(Locale.ROOT, "{\"ftPayItemCase\":%d,\"Amount\":%.2f,\"Description\":%s}", type, amount, quote(description)));
    }

    public int getLineCount() {
        return lines.size();
    }

    private static String quote(String text) {
        // Escapes only backslashes and double quotes, then adds surrounding quotes, so a"b becomes
        // "a\"b"; null gives the bare JSON literal null.
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public String toJson() {
        // A null date is sent as an empty string, documentNumber goes into cbArea, and with no
        // lines or payments added the arrays come out as [].
        return String.format(Locale.ROOT, "{\"ftReceiptCase\":%d,\"cbReceiptReference\":%s,\"cbReceiptMoment\":%s,\"cbUser\":%s,"
                + "\"cbReceiptAmount\":%.2f,\"cbCustomer\":%s,\"cbArea\":%s,\"cbChargeItems\":[%s],\"cbPayItems\":[%s]}", documentType, quote(reference),
                quote(date == null ? "" : date.a("yyyy-MM-dd'T'HH:mm:ss")), quote(operatorName), total.doubleValue(), quote(customerText),
                quote(documentNumber), String.join(",", lines), String.join(",", payments));
    }
}
