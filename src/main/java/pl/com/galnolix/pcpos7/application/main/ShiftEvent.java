package pl.com.galnolix.pcpos7.application.main;

import unnamed.CashierShift;
import unnamed.FiscalPrinterException;
import unnamed.IFiscalPrintManager;

/** Zdarzenie raportu kasjera: zmiana z podsumowaniem do wydruku. */
public class ShiftEvent {

    private final CashierShift shift;

    public ShiftEvent(CashierShift shift) {
        this.shift = shift;
    }

    public CashierShift getShift() {
        return shift;
    }

    /** Raport kasjera jako wydruk niefiskalny; błąd drukarki wychodzi jako DataException. */
    void printReport(IFiscalPrintManager manager) {
        try {
            manager.printLines(shift.toReportLines(), "RAPORT KASJERA");
        } catch (FiscalPrinterException e) {
            throw new unnamed.DataException(e.getMessage(), e);
        }
    }
}
