package unnamed;

import pl.com.galnolix.pcpos7.application.main.PrintResult;

/**
 * Zadanie wydruku paragonu API: zapłacony paragon drukuje drukarka fiskalna i zapisuje się w bazie
 * (SaleDocument.finishCash z kwotą zapłaconą i jej częścią zapłaconą kartą); finish kończy zadanie z wynikiem drukarki.
 */
public class PrintHandler {

    private PrintResult result = null;

    public PrintHandler() {
    }

    void print(SaleReceipt receipt, DocumentType type) {
        receipt.getDocument().finishCash(receipt.getPayments().getPaid(), receipt.getPayments().getCurrency(0).getMethod(1).getAmount());
        result = receipt.getDocument().getPrimaryResult();
    }

    /** Wynik wydruku na drukarce podstawowej; null bez wydruku (drukowanie wyłączone). */
    public PrintResult finish() {
        return result;
    }
}
