/*
 * Runs cashier print jobs, such as reports, on a card payment terminal rather than a printer. Each
 * job becomes a zero-amount card transaction of the job's type and is executed in a terminal
 * session with a payment dialog. The transaction's approval and error message then complete the
 * job.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Wydruki terminala płatniczego kasy (operacje kasjera): zlecenie raportu wykonuje sesja terminala,
 * a jej wynik kończy zlecenie.
 */
public class TerminalPrintService extends CardPrintService {

    private final CardPaymentTerminal terminal;

    public TerminalPrintService(CardPaymentTerminal terminal) {
        this.terminal = terminal;
    }

    public PrinterSession openPrinterSession(String printerName) {
        return new PrinterSession() {

            public int getPrinterId() {
                return 0;
            }

            public PrinterSession withCallbacks(ReceiptCallbacks callbacks) {
                return this;
            }

            public void print(PrintJob job) {
                CardTransaction report = new CardTransaction(job.getType(), TNumbersFactory.ZERO, 0, 0, "", CardKind.PAYMENT_CARD, "");
                // The dialog takes the main window as its owner when a main controller exists, and
                // null otherwise.
                terminal.createSession(new PaymentDialog(MainController.getInstance() == null ? null : MainController.getInstance().getWindow()))
                        .execute(report);
                job.complete(report.isApproved(), report.getErrorMessage());
            }
        };
    }
}
