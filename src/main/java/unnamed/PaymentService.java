package unnamed;

import java.sql.Timestamp;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pcpos7.application.main.ValidationStatus;

/**
 * Sesja kasjera: zmiany (tabela CashierShift) i walidacja kart (tabela Card: CardNumber, CardType,
 * Token, Status 0 ważna, 1 ważna z ostrzeżeniem, inny: zablokowana). Numer paragonu otwieranego
 * na drukarce to kolejny numer paragonu kasy.
 */
public class PaymentService implements ReceiptNumberProvider {

    private final DbConnectionSource database;
    private final CashierAccount cashier;
    private final ShiftRegistry registry;

    public PaymentService(DbConnectionSource database, Cashier cashier) {
        this.database = database;
        this.cashier = (CashierAccount) cashier;
        this.registry = new ShiftRegistry(database);
    }

    /** Stan sesji: kasjer i jego zmiana, po którą sesja sięga. */
    public class SessionState {

        private final CashierShift shift;

        SessionState(CashierShift shift) {
            this.shift = shift;
        }

        public String getSessionKey() {
            return String.valueOf(shift.getShiftId());
        }

        public int getShiftId() {
            return shift.getShiftId();
        }

        public CashierAccount getOperator() {
            return cashier;
        }
    }

    public int getReceiptNumber() {
        return new ReceiptStore(database, AppState.getProductCatalog()).nextReceiptId(AppState.getIniFile().getInt("Sale", "PosId", 1));
    }

    public ShiftRegistry getShiftRegistry() {
        return registry;
    }

    /** Sesja na otwartej zmianie kasjera; bez otwartej zmiany otwiera nową. */
    public SessionState getSessionState() {
        CashierShift shift = registry.loadShift(new Currency(cashier.getOperatorId()), null);
        return new SessionState(shift != null && !shift.isClosed() ? shift : open());
    }

    private CashierShift open() {
        List last = database.rows("SELECT ifnull(MAX(ShiftId), 0) + 1 AS Id FROM CashierShift", new Object[0]);
        int shiftId = ((DataRecord) last.get(0)).getInteger("Id").intValue();
        database.execute("INSERT INTO CashierShift (ShiftId, OperatorId, ShiftStart, Status, FiscalReport) VALUES (:ShiftId, :OperatorId, :ShiftStart, 0, FALSE)",
                new Object[] { "ShiftId", Integer.valueOf(shiftId), "OperatorId", Integer.valueOf(cashier.getOperatorId()), "ShiftStart",
                        new Timestamp(System.currentTimeMillis()) });
        return registry.loadShift(new Currency(cashier.getOperatorId()), null);
    }

    /** Zamyka otwartą zmianę kasjera (closeCurrent) i otwiera nową. */
    public void openShift(ShiftOpenCallback callback, boolean closeCurrent) throws SessionException {
        CashierShift current = registry.loadShift(new Currency(cashier.getOperatorId()), null);
        if (current != null && !current.isClosed()) {
            if (!closeCurrent) {
                throw new SessionException("Zmiana " + current.getShiftId() + " jest otwarta");
            }
            database.execute("UPDATE CashierShift SET Status = 1, ShiftStop = :Stop WHERE ShiftId = :ShiftId", new Object[] { "Stop",
                    new Timestamp(System.currentTimeMillis()), "ShiftId", Integer.valueOf(current.getShiftId()) });
            current = registry.loadShift(new Currency(cashier.getOperatorId()), null);
        }
        callback.shiftOpened(current, open());
    }

    /** Zapisuje raport dobowy przy zmianie o kluczu sessionKey. */
    public void recordFiscalReport(String sessionKey) throws ReportException {
        if (database.execute("UPDATE CashierShift SET FiscalReport = TRUE WHERE ShiftId = :ShiftId", new Object[] { "ShiftId", Integer.valueOf(sessionKey) }) == 0) {
            throw new ReportException("Brak zmiany " + sessionKey);
        }
    }

    private ValidationResult validate(String column, String value, String type) {
        List found = database.rows("SELECT Status FROM Card WHERE " + column + " = :Value" + (type == null ? "" : " AND CardType = :CardType"),
                type == null ? new Object[] { "Value", value } : new Object[] { "Value", value, "CardType", type });
        if (found.isEmpty()) {
            return null;
        }
        int status = ((DataRecord) found.get(0)).getInteger("Status").intValue();
        return new ValidationResult(status == 0 ? ValidationStatus.ACCEPTED : status == 1 ? ValidationStatus.WARNING : ValidationStatus.REJECTED);
    }

    /** Karta o numerze i rodzaju; null, gdy jej nie ma. */
    public ValidationResult validateCard(String cardNumber, String cardType) {
        return validate("CardNumber", cardNumber, cardType);
    }

    /** Karta zapisana pod tokenem; null, gdy jej nie ma. */
    public ValidationResult findCardByToken(String token) {
        return validate("Token", token, null);
    }
}
