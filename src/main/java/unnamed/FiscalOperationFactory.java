/*
 * Builds operation results for card validations and for unsupported, empty or informational
 * operations, and runs the cashier operations chosen by number. executeOperation maps ids 0 to 5
 * onto six operations: the fiscal daily report, the cashier status report, shift close, card
 * receipt printing and two card-terminal printouts. It then reports the operation's display name
 * to monitoring, together with the shift state captured before it ran. Services come from the
 * static AppState accessors, while the FiscalService passed in supplies the logger and the
 * question and message dialogs. Failures from the operations are rethrown unchecked through
 * sneakyThrow.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class FiscalOperationFactory {

    /**
     * Supplies the logger and the dialogs to every operation, and is handed to ReceiptCallbacks
     * for card printouts.
     */
    private final FiscalService context;

    FiscalOperationFactory(FiscalService context) {
        this.context = context;
    }

    /**
     * Maps a null result, or any status other than ACCEPTED or WARNING, to code "0" with a
     * rejection message; ACCEPTED maps to "1" and WARNING to "2". ACCEPTED is tested first, so it
     * wins if both statuses are present.
     */
    public OperationResult createPaymentValidation(String cardNumber, String cardType, String record) {
        PaymentValidationResult result = new PaymentValidationResult();
        result.setCardNumber(cardNumber);
        ValidationResult validationResult;

        // A non-empty record selects a lookup by token; a null or empty record falls back to
        // validating the number and type.
        if (record != null && record.length() > 0) {
            validationResult = pl.com.galnolix.pcpos7.application.main.AppState.getPaymentService().findCardByToken(record);
        } else {
            validationResult = pl.com.galnolix.pcpos7.application.main.AppState.getPaymentService().validateCard(cardNumber, cardType);
        }

        if (validationResult == null) {
            result.setCode("0");
            result.setMessage("Walidacja odrzucona");
        } else if (validationResult.hasStatus(pl.com.galnolix.pcpos7.application.main.ValidationStatus.ACCEPTED)) {
            result.setCode("1");
        } else if (validationResult.hasStatus(pl.com.galnolix.pcpos7.application.main.ValidationStatus.WARNING)) {
            result.setCode("2");
        } else {
            result.setCode("0");
            result.setMessage("Walidacja odrzucona");
        }

        return result;
    }

    public OperationResult createEmptyOutcome() {
        return new EmptyOutcome();
    }

    /**
     * Uses the same code mapping as createPaymentValidation, but always validates by number and
     * type, with no token lookup.
     */
    public OperationResult createCardValidation(String cardNumber, String cardType) {
        CardValidationResult result = new CardValidationResult();
        result.setCardNumber(cardNumber);
        ValidationResult validationResult = pl.com.galnolix.pcpos7.application.main.AppState.getPaymentService().validateCard(cardNumber, cardType);
        if (validationResult == null) {
            result.setCode("0");
            result.setMessage("Walidacja odrzucona");
        } else if (validationResult.hasStatus(pl.com.galnolix.pcpos7.application.main.ValidationStatus.ACCEPTED)) {
            result.setCode("1");
        } else if (validationResult.hasStatus(pl.com.galnolix.pcpos7.application.main.ValidationStatus.WARNING)) {
            result.setCode("2");
        } else {
            result.setCode("0");
            result.setMessage("Walidacja odrzucona");
        }
        return result;
    }

    public OperationResult createAcknowledgement() {
        return new AcknowledgementResult();
    }

    public OperationResult createInfoResult() {
        return new InfoResult();
    }

    public OperationResult createNotice() {
        return new NoticeResult();
    }

    /**
     * The operation id is also stored as the status code, so for example id 7 gives operation 7
     * and status 7; the context argument is not read.
     */
    public OperationResult createUnsupportedResult(int operationId, ExecutionContext context) {
        UnsupportedResult result = new UnsupportedResult();
        result.setOperationId(operationId);
        result.setStatusCode(operationId);
        result.setMessage("Operacja nie jest wspierana.");
        return result;
    }

    public OperationResult createUnsupportedLegacyResult(int operationId, ExecutionContext context) {
        UnsupportedLegacyResult result = new UnsupportedLegacyResult();
        result.setOperationId(operationId);
        result.setStatusCode(operationId);
        result.setMessage("Operacja nie jest wspierana.");
        return result;
    }

    /**
     * Ignores both arguments and returns a new NoOpResult.
     */
    public OperationResult createNoOpResult(int operationId, ExecutionContext context) {
        return new NoOpResult();
    }

    public OperationResult createNullResult() {
        return new NullResult();
    }

    /**
     * Display names indexed by operation id 0 to 5, read by executeOperation for monitoring; a new
     * array is built on every call.
     */
    public String[] getReportNames() {
        return new String[]{"Raport fiskalny", "Raport kasjera", "Zamknięcie zmiany",
                "Serwis płatniczy - wydruk potwierdzeń", "Serwis płatniczy - zamknięcie dnia", "Serwis płatniczy - ostatnia transakcja"};
    }

    public void executeOperation(int operationId) throws OperationException {

        // Captured before dispatch, so monitoring gets the shift state as it was when the
        // operation started, not after a shift close.
        String shift = MonitoringTypes.shiftState();
        // An id outside 0 to 5 matches no case, so nothing runs.
        switch (operationId) {
            case 0 -> {
                context.logger.log(Level.INFO, "Zlecono operację kasjerską FiscalReport");
                runFiscalReport();
            }
            case 1 -> {
                context.logger.log(Level.INFO, "Zlecono operację kasjerską CashStatusReport");
                runCashStatusReport();
            }
            case 2 -> {
                context.logger.log(Level.INFO, "Zlecono operację kasjerską ShiftClose");
                runShiftClose();
            }
            case 3 -> {
                context.logger.log(Level.INFO, "Zlecono operację kasjerską PrintCardReceipts");
                runPrintCardReceipts();
            }
            case 4 -> {
                context.logger.log(Level.INFO, "Zlecono operację kasjerską PrintCardReport");
                printCardReport(CardPrintType.CPD_DayReport);
            }
            case 5 -> {
                context.logger.log(Level.INFO, "Zlecono operację kasjerską PrintCardLastTransaction");
                printCardReport(CardPrintType.CPD_LastTransaction);
            }
        }
        // Monitoring is reached only if the operation returns normally, because an exception skips
        // it. The bounds check keeps ids without a name, such as -1 or 6, from indexing past the
        // array.
        if (operationId >= 0 && operationId < getReportNames().length) {
            MonitoringTypes.cashierOperation(getReportNames()[operationId], shift);
        }
    }

    /**
     * After printing, the report is recorded in the shift service under the current session key.
     */
    void runFiscalReport() throws OperationException {

        DialogAnswer confirm = DialogAnswer.YES;
        FiscalPrinter fiscalPrinter = ExtTypes.getFiscalPrinter(pl.com.galnolix.pcpos7.application.main.AppState.getEventBus());
        // Nothing runs unless the operator answers YES and the printer's counters are not zero.
        // Once started, start and finish always bracket the printer work.
        if (context.askQuestion("", "Czy na pewno chcesz wykonać raport dobowy fiskalny?") == DialogAnswer.YES) {
            if (fiscalPrinter.isCountersZero()) {
                context.showMessage("", "Liczniki sprzeda\u017cy na drukarce sa zerowe. Nie mo\u017cna wykonac raportu dobowego");
                return;
            }
            fiscalPrinter.start();

            // The correct-print question is asked only when the printer says the report went
            // through.
            if (fiscalPrinter.isReportOk()) {
                DialogAnswer answer = DialogAnswer.YES;
                // A NO answer only shows a message; finish and the recording below still run.
                if (context.askQuestion("", "Czy raport dobowy został poprawnie wydrukowany?") == DialogAnswer.NO) {
                    context.showMessage("", "Liczniki sprzeda\u017cy po raporcie nie sa zerowe. Nie mo\u017cna wykona\u0107 raportu dobowego");
                }
            }
            fiscalPrinter.finish();
            try {
                // Recording runs after finish, so a ReportException here is logged and rethrown
                // once the printer work has already been finished.
                pl.com.galnolix.pcpos7.application.main.AppState.getShiftService().recordFiscalReport(pl.com.galnolix.pcpos7.application.main.AppState.getPaymentService().getSessionState().getSessionKey());
            } catch (ReportException ex) {
                context.logger.log(Level.SEVERE, ex.getMessage(), ex);
                throw sneakyThrow(ex);
            }
        }
    }

    /**
     * Publishes the logged-in cashier's shift as a ShiftEvent, but only when the shift status is
     * CLOSED or OPEN. Any other status, or any failure along the way, ends in an exception
     * rethrown unchecked.
     */
    private void runCashStatusReport() {
        try {
            Amount cashierId = pl.com.galnolix.pcpos7.application.main.AppState.getPaymentService().getSessionState().getOperator().getNumber();
            ShiftRegistry shiftRegistry = pl.com.galnolix.pcpos7.application.main.AppState.getCashierService().getShiftRegistry();
            if (shiftRegistry.getStatus(cashierId) == CashierShiftStatus.SHIFT_STATUS_CLOSED
                    || shiftRegistry.getStatus(cashierId) == CashierShiftStatus.SHIFT_STATUS_OPEN) {
                // The operator number is first turned into a cashier id by the registry before the
                // shift is loaded.
                CashierShift shift = shiftRegistry.loadShift(shiftRegistry.getCashierId(cashierId), null);
                pl.com.galnolix.pcpos7.application.main.ShiftEvent event = new pl.com.galnolix.pcpos7.application.main.ShiftEvent(shift);
                pl.com.galnolix.pcpos7.application.main.AppState.getEventBus().publish(event);
            } else {
                throw new Exception("Brak danych o zalogowanym kasjerze");
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Runs the cash status report first, so a missing cashier aborts before openShift is called. A
     * SessionException from openShift is logged and replaced by the missing-cashier exception.
     */
    private void runShiftClose() {
        try {
            runCashStatusReport();
            try {
                pl.com.galnolix.pcpos7.application.main.AppState.getPaymentService().openShift(new ShiftOpenCallback(), true);
            } catch (SessionException ex) {
                context.logger.log(Level.SEVERE, ex.getMessage(), ex);
                throw new Exception("Brak danych o zalogowanym kasjerze");
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * A PrintException is replaced by a generic exception carrying a Polish message, without the
     * original attached as its cause.
     */
    private void runPrintCardReceipts() {
        try {
            try {
                pl.com.galnolix.pcpos7.application.main.AppState.getCardPrinter().print(true, null);
            } catch (PrintException ex) {
                throw new Exception("Błąd podczas wydruku raportu pokwitowań");
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Opens a printer session and builds a card-terminal job of the given mode with zero amounts,
     * the current currency, and the printer, terminal, station and shift identifiers. It prints
     * the job through ReceiptCallbacks and turns an unsuccessful job into an exception.
     */
    private void printCardReport(CardPrintType printMode) {
        try {
            PrinterSession session = pl.com.galnolix.pcpos7.application.main.AppState.getPrinterService().openPrinterSession("");
            PrintJob printJob = PrintJobFactory.createPrintJob(printMode, true, TNumbersFactory.ZERO, TNumbersFactory.ZERO,
                    pl.com.galnolix.pcpos7.application.main.AppState.getEventBus().getCurrentCurrency(), 0, 0, "", null,
                    session.getPrinterId(), null, pl.com.galnolix.pcpos7.application.main.AppState.getTerminalId(),
                    pl.com.galnolix.pcpos7.application.main.AppState.getStationId(),
                    pl.com.galnolix.pcpos7.application.main.AppState.getShiftNumber());
            session.withCallbacks(new ReceiptCallbacks(context)).print(printJob);
            // Success is read from the job itself after print returns.
            if (printJob.isSuccess()) {
                return;
            } else {
                throw new Exception("Błąd podczas wykonywania operacji");
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(ex); the method never returns.
        throw (T) thrown;
    }

}
