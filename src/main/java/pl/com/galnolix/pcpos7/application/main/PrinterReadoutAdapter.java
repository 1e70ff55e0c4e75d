/*
 * Wraps a printer readout and passes every query on to it unchanged: VAT rates, receipt and
 * document numbers, unique number and device mode.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.DeviceMode;
import unnamed.PrinterReadout;
import unnamed.VatRateEntry;

/** Odczyt drukarki przekazany dalej przez menedżera wydruku fiskalnego. */
class PrinterReadoutAdapter implements PrinterReadout {

    final ReceiptFiscalPrintManager manager;
    private final PrinterReadout readout;

    /**
     * The wrapped readout must not be null, or every getter throws NullPointerException.
     */
    PrinterReadoutAdapter(ReceiptFiscalPrintManager manager, PrinterReadout readout) {
        this.manager = manager;
        this.readout = readout;
    }

    public boolean hasVatRates() {
        return readout.hasVatRates();
    }

    public VatRateEntry[] getVatRates() {
        return readout.getVatRates();
    }

    public int getReceiptNumber() {
        return readout.getReceiptNumber();
    }

    public int getDocumentNumber() {
        return readout.getDocumentNumber();
    }

    public String getUniqueNumber() {
        return readout.getUniqueNumber();
    }

    public DeviceMode getMode() {
        return readout.getMode();
    }
}
