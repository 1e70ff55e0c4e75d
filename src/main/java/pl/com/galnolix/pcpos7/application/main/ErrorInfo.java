/*
 * Immutable holder that pairs a device error code with its text and exposes them as ErrorDetails;
 * the manager reference is package-visible and is not read by this class.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.DeviceError;
import unnamed.ErrorDetails;

/** Szczegóły błędu menedżera wydruku fiskalnego: kod i opis. */
class ErrorInfo implements ErrorDetails {

    final ReceiptFiscalPrintManager manager;
    private final DeviceError code;
    private final String details;

    ErrorInfo(ReceiptFiscalPrintManager manager, DeviceError code, String details) {
        this.manager = manager;
        this.code = code;
        this.details = details;
    }

    public DeviceError getCode() {
        return code;
    }

    /**
     * Returns the same text as getDetails.
     */
    public String getMessageText() {
        return details;
    }

    public String getDetails() {
        return details;
    }
}
