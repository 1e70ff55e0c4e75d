package pl.com.galnolix.pcpos7.application.main;

import java.util.TimeZone;

import unnamed.DateValue;
import unnamed.ReceiptEnvironment;
import unnamed.SourceReceipt;

/**
 * Pytania drukarki do kasy przy otwarciu paragonu ([Printer] ReceiptCallback): data drukarki
 * porównana z datą paragonu (różnica w dniach, 0: ten sam dzień).
 */
class ReceiptCallbackAdapter implements ReceiptEnvironment {

    final ReceiptFiscalPrintManager manager;
    private final SourceReceipt source;

    ReceiptCallbackAdapter(ReceiptFiscalPrintManager manager, SourceReceipt source) {
        this.manager = manager;
        this.source = source;
    }

    public int checkDate(DateValue date) {
        return (int) (localDay(date.getDate().getTime()) - localDay(source.getDate().getDate().getTime()));
    }

    private static long localDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / 86400000L;
    }

    /** Paragon trafia do druku dopiero po zapłacie: kasa jest wtedy gotowa. */
    public boolean isReady() {
        return true;
    }
}
