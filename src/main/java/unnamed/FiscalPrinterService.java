package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppState;

/**
 * Wydruk zapłaconego paragonu na drukarce fiskalnej (menedżer wydruku fiskalnego). Po paragonie
 * drukują się teksty dla drukarki (znaczniki <b>, <u>, <center>) jako sekcja niefiskalna, a przy
 * włączonym [Fiskaltrust] Enabled dokument idzie do middleware fiskaltrust (jego błąd trafia do
 * dziennika). Błąd drukarki zatrzymuje sprzedaż (PaymentException z tekstem drukarki).
 */
public class FiscalPrinterService implements PrinterService {

    private final IFiscalPrintManager manager;

    public FiscalPrinterService(IFiscalPrintManager manager) {
        this.manager = manager;
    }

    public PrintStep createStep(PrintRequest request) {
        SourceReceipt receipt = request.getReceipt();
        if (receipt instanceof SaleDocument) {
            AppState.getPaymentService().setReceiptNumber(((SaleDocument) receipt).getTransactionNumber());
        }
        try {
            if (!manager.isInSalesMode() && !manager.isPrinterBusy(false) && receipt.getItemCount() > 0) {
                // drukowanie na bieżąco, a nic z dokumentu (zwrotu) nie jest na drukarce: drukuje się w całości
                manager.setForcedOpen(true);
                manager.updateItems(receipt, receipt.getItem(0), new ReceiptItem[0]);
            }
            manager.printReceipt(receipt, null);
            if (receipt instanceof SaleDocument && ((SaleDocument) receipt).getPrinterTexts().length > 0) {
                manager.printSection(new SectionHeader(""), ItemDiscountCalculator.createFormattedLines(((SaleDocument) receipt).getPrinterTexts()));
            }
        } catch (FiscalPrinterException | ReceiptException e) {
            throw new PaymentException(ErrorCode.FISCAL_PRINT_ERROR, e.getMessage());
        }
        if (AppState.isFiskaltrustEnabled() && receipt instanceof SaleDocument) {
            try {
                String answer = new ReceiptOwner(AppState.getIniFile().getString("Fiskaltrust", "Url", "http://localhost:1500/sign"))
                        .send(((SaleDocument) receipt).toDocumentRecord());
                AppState.getLogger().log(Level.INFO, "fiskaltrust: " + answer);
            } catch (java.io.IOException e) {
                AppState.getLogger().log(Level.SEVERE, "fiskaltrust: " + e.getMessage(), e);
            }
        }
        return new PrintStep() {
            public PrintStepResult getResult() {
                return PrintStepResult.PROCEED;
            }

            public Signal getSignal() {
                return new ReadySignal();
            }
        };
    }

    /** Drukarka fiskalna drukuje tak samo w każdym trybie. */
    public void configure(boolean isTest, boolean isKitchen) {
    }

    /** Wydruk kończy się w createStep: nie ma na co czekać. */
    public WaitHandle getWaitHandle(String errorMessage) {
        return null;
    }
}
