package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Stand-in: tryb faktury drukarki fiskalnej (biblioteka sterowników drukarek, kod zewnętrzny). */
public interface InvoicePrinter {

    ReceiptHandle openInvoice(DocumentNumber number, String registerNumber, String receipts, CompanyInfo company, String description,
            String paymentForm, DateValue paymentDate, InvoiceParty buyer, InvoiceParty recipient, String comment) throws FiscalPrinterException;

    void addLine(ReceiptHandle handle, String name, String taxSymbol, PrinterTaxRate taxRate, INumber quantity, INumber price,
            PrinterDiscount discount, Object unit, String extraText) throws FiscalPrinterException;

    void addLineWithTexts(ReceiptHandle handle, String name, String taxSymbol, PrinterTaxRate taxRate, INumber quantity, INumber price,
            PrinterDiscount discount, String[] texts, String unit) throws FiscalPrinterException;

    PrintedReceipt closeInvoice(ReceiptHandle handle, INumber total, PrinterDiscount discount, ReceiptPayment[] payments, ReceiptField[] fields)
            throws FiscalPrinterException;

    /** Cały dokument naraz; copy: kopia (drugi wydruk tego samego dokumentu). */
    PrintedReceipt printDocument(InvoiceDocument document, ReceiptPayment[] payments, boolean copy) throws FiscalPrinterException;

    PrintedReceipt printDocument(ReceiptHeader2 document, ReceiptPayment[] payments, boolean copy) throws FiscalPrinterException;
}
