package unnamed;

import java.sql.Timestamp;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.SessionHandler;
import pl.com.galnolix.pcpos7.application.main.ShiftOpenPolicy;
import pl.com.galnolix.pcpos7.application.main.ShiftOpenResult;
import pl.com.galnolix.pcpos7.application.main.ShiftOpenStatus;
import pl.com.galnolix.pcpos7.application.main.ValidationStatus;

/**
 * Sesja kasjera: zmiany (tabela CashierShift) i walidacja kart (tabela Card: CardNumber, CardType,
 * Token, Status 0 ważna, 1 ważna z ostrzeżeniem, inny: zablokowana). Numer paragonu otwieranego
 * na drukarce to numer drukowanego dokumentu.
 */
public class PaymentService implements ReceiptNumberProvider {

    private final DbConnectionSource database;
    private final CashierAccount cashier;
    private final ShiftRegistry registry;
    /** Sprawdzenie przed otwarciem zmiany; bez sprawdzeń w ustawieniach: zmiana zawsze przyjęta. */
    private final ShiftOpenPolicy shiftOpenPolicy = new AcceptingShiftOpenPolicy();
    /** Numer dokumentu, który idzie na drukarkę. */
    private int receiptNumber = 0;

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

    /** Numer paragonu otwieranego na drukarce: numer dokumentu, który na nią idzie (setReceiptNumber). */
    public int getReceiptNumber() {
        return receiptNumber;
    }

    /** Dokument o numerze number idzie na drukarkę. */
    public void setReceiptNumber(int number) {
        receiptNumber = number;
    }

    public ShiftRegistry getShiftRegistry() {
        return registry;
    }

    /** Sesja na otwartej zmianie kasjera; bez otwartej zmiany otwiera nową. */
    public SessionState getSessionState() {
        CashierShift shift = registry.loadShift(new Currency(cashier.getOperatorId()), null);
        return new SessionState(shift != null && !shift.isClosed() ? shift : open());
    }

    /** Nowa zmiana kasjera, zapisana z rekordu zmiany (Shift): otwarta, zmiana kasjera. */
    private CashierShift open() {
        List last = database.rows("SELECT ifnull(MAX(ShiftId), 0) + 1 AS Id FROM CashierShift", new Object[0]);
        Shift shift = new Shift(new DataMapBuilder().put("OperatorId", Integer.valueOf(cashier.getOperatorId())).put("ShiftId", ((DataRecord) last.get(0))
                .getInteger("Id")).put("ShiftStart", new Timestamp(System.currentTimeMillis())).put("ShiftStatus", Integer.valueOf(ShiftStatus.st00_Open.getValue()))
                .put("Type", Integer.valueOf(0)));
        database.execute("INSERT INTO CashierShift (ShiftId, OperatorId, ShiftStart, ShiftStatus, Type, ExternalId, FiscalReport) VALUES (:ShiftId, "
                + ":OperatorId, :ShiftStart, :ShiftStatus, :Type, :ExternalId, FALSE)", values(shift.toData()));
        return registry.loadShift(new Currency(cashier.getOperatorId()), null);
    }

    private static Object[] values(DataRecord record) {
        String[] fields = record.getFieldNames();
        Object[] values = new Object[fields.length * 2];
        for (int i = 0; i < fields.length; i++) {
            values[2 * i] = fields[i];
            values[2 * i + 1] = record.getValue(fields[i]);
        }
        return values;
    }

    /**
     * Zamyka otwartą zmianę kasjera (closeCurrent) i otwiera nową: otwarcie przechodzi przez
     * sprawdzenie (ShiftOpenPolicy), zamknięcie przez obsługę sesji z callback (SessionHandler).
     */
    public void openShift(ShiftOpenCallback callback, boolean closeCurrent) throws SessionException {
        ShiftOpenResult opening = shiftOpenPolicy.createResult(new DocContext(new Currency(cashier.getOperatorId()), cashier.getCode()));
        if (shiftOpenPolicy.isRequired() && opening.getStatus() != ShiftOpenStatus.SHIFT_OPEN_ACCEPTED) {
            throw new SessionException("Otwarcie zmiany nie zostało przyjęte");
        }
        CashierShift current = registry.loadShift(new Currency(cashier.getOperatorId()), null);
        if (current != null && !current.isClosed()) {
            if (!closeCurrent) {
                throw new SessionException("Zmiana " + current.getShiftId() + " jest otwarta");
            }
            SessionHandler closing = callback.getSessionHandler();
            if (closing.isBlocking()) {
                throw new SessionException("Zamknięcie zmiany " + current.getShiftId() + " wstrzymane");
            }
            DataRecord row = (DataRecord) database.rows("SELECT * FROM CashierShift WHERE ShiftId = :ShiftId", "ShiftId",
                    Integer.valueOf(current.getShiftId())).get(0);
            DataMapBuilder closed = (DataMapBuilder) new Shift(row).toData();
            closed.put("ShiftStop", new Timestamp(System.currentTimeMillis())).put("ShiftStatus", Integer.valueOf(ShiftStatus.st04_DayClosed.getValue()));
            database.execute("UPDATE CashierShift SET ShiftStatus = :ShiftStatus, ShiftStop = :ShiftStop WHERE ShiftId = :ShiftId", values(closed));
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
