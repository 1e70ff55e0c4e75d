/*
 * Builds the document record that DocumentHeaderAdapter reads for an invoice printed in
 * fiscal-printer invoice mode; the constructor only passes record's result to super. The record
 * holds the receipt number, the current time as sale date, tender name, comment, total, one line
 * record per item, a single currency record, buyer, recipient, cashier name and the receipt
 * identifier.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.pcpos7.application.main.AppState;

/**
 * Faktura dla trybu faktury drukarki fiskalnej: rekord dokumentu z numerem, datami, formą
 * płatności, nabywcą (płatnik), odbiorcą (klient, gdy inny), pozycjami i płatnościami,
 * czytany przez DocumentHeaderAdapter.
 */
public class FiscalPrintData extends DocumentHeaderAdapter {

    public FiscalPrintData(InvoiceReceipt receipt, ArrayList items, DocumentPrinter customer, DocumentPrinter taxpayer, CompanyInfo settings,
            String printerName, boolean reprint) {
        super(record(receipt, items, customer, taxpayer, printerName, reprint));
    }

    private static DataMapBuilder record(InvoiceReceipt receipt, ArrayList items, DocumentPrinter customer, DocumentPrinter taxpayer,
            String printerName, boolean reprint) {
        DataRecordList lines = new DataRecordList();
        for (int i = 0; i < items.size(); i++) {
            // Every element of items is cast to ReceiptLineItem, so an element of another type
            // throws ClassCastException.
            lines.add(((ReceiptLineItem) items.get(i)).toLineRecord());
        }
        DataRecordList currencies = new DataRecordList();
        currencies.add(currencyRecord(receipt.ay()));
        Tender tender = receipt.getTender();
        // Comment is "Duplikat " plus the printer name on reprint. Recipient is null when there is
        // no customer or the customer's name equals the taxpayer's, so one party is not printed
        // twice. A missing tender or cashier gives an empty string.
        return new DataMapBuilder().put("Number", receipt.d()).put("SaleDate", new java.util.Date()).put("PaymentForm", tender == null ? ""
                : tender.getName()).put("Comment", (reprint ? "Duplikat " : "") + (printerName == null ? "" : printerName)).put("Total", receipt
                        .getTotal()).put("Lines", lines).put("CurrencyInfo", currencies).put("Buyer", taxpayer).put("Recipient", customer == null
                                || taxpayer != null && customer.getName().equals(taxpayer.getName()) ? null : customer).put("Operator", AppState.getCashier() == null ? ""
                                        : AppState.getCashier().getName()).put("Identifier", String.valueOf(receipt.a()));
    }
}
