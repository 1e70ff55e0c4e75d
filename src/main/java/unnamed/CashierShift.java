/*
 * Holds one CashierShift row together with the receipt count and total supplied by the caller.
 * loadSettlement then runs four queries over the cashier's receipts and documents in a date range
 * and fills the payments map, the VAT totals, the two discount sums and the invoice count. The
 * payment, VAT, discount and invoice getters read only what loadSettlement stored, so before it is
 * called they return zero or empty results. The cashbox, non-receipt, order and phone getters are
 * fixed at zero.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Zmiana kasjera (tabela CashierShift) z podsumowaniem paragonów kasjera od jej otwarcia do
 * zamknięcia i rozliczeniem (loadSettlement): wpływy wg form płatności (ReceiptPayment), sprzedaż
 * wg stawek VAT, rabaty pozycji, faktury. Operacji kasetki (wpłaty, wypłaty, odbiory), bezparagonów,
 * zamówień i doładowań telefonów program nie rejestruje: ich wartości to 0.
 */
public class CashierShift {

    private final int shiftId;
    private final int operatorId;
    private final Date start;
    private final Date stop;
    private final boolean closed;
    private final int receiptCount;
    private final INumber receiptTotal;
    private final Map<Tender, INumber> payments = new LinkedHashMap<>();
    private final List<CashierTotal> vatTotals = new ArrayList<>();
    private INumber percentDiscount = TNumbersFactory.ZERO;
    private INumber amountDiscount = TNumbersFactory.ZERO;
    private int invoiceCount = 0;

    CashierShift(DataRecord row, int receiptCount, INumber receiptTotal) {
        shiftId = row.getInteger("ShiftId").intValue();
        operatorId = row.getInteger("OperatorId").intValue();
        start = row.getDateTime("ShiftStart");
        // A null ShiftStop leaves stop null, and toReportLines then prints no end time.
        stop = row.getValue("ShiftStop") == null ? null : row.getDateTime("ShiftStop");
        // Any status other than st00_Open counts as closed.
        closed = row.getInteger("ShiftStatus").intValue() != ShiftStatus.st00_Open.getValue();
        this.receiptCount = receiptCount;
        this.receiptTotal = receiptTotal;
    }

    public int getShiftId() {
        return shiftId;
    }

    public boolean isClosed() {
        return closed;
    }

    public INumber getReceiptTotal() {
        // A null total supplied by the caller is reported as zero, and every derived amount goes
        // through this getter.
        return receiptTotal == null ? TNumbersFactory.ZERO : receiptTotal;
    }

    /** Rozliczenie z dokumentów kasjera zapisanych od start do stop. */
    void loadSettlement(DbConnectionSource database, Object start, Object stop) {
        // Shared join and filter appended to three of the queries: the cashier's receipts with
        // OperationDate inside the range, both ends included.
        String receipts = " JOIN Receipt r ON r.PosId = x.PosId AND r.ReceiptId = x.ReceiptId WHERE r.OperatorId = :OperatorId"
                + " AND r.OperationDate >= :Start AND r.OperationDate <= :Stop";
        // Name/value pairs that bind the placeholders used by the shared fragment.
        Object[] params = { "OperatorId", Integer.valueOf(operatorId), "Start", start, "Stop", stop };
        for (DataRecord row : database.rows("SELECT f.PaymentFormId, f.Name, f.Type, SUM(x.Amount) AS Amount FROM PaymentForm f JOIN ReceiptPayment x"
                + " ON x.PaymentFormId = f.PaymentFormId" + receipts + " GROUP BY f.PaymentFormId, f.Name, f.Type ORDER BY f.PaymentFormId", params)) {
            // The LinkedHashMap keeps the ORDER BY PaymentFormId order for getEntry and
            // getAmountsByMethod.
            payments.put(new Tender(row), TNumbersFactory.createNumber(row.getBigDecimal("Amount")));
        }
        // Storno items are left out, and rates are listed from highest to lowest.
        for (DataRecord row : database.rows("SELECT x.VatRate, SUM(x.TotalBrutto) AS Total FROM ReceiptItem x" + receipts
                + " AND x.IsStorno = 0 GROUP BY x.VatRate ORDER BY x.VatRate DESC", params)) {
            vatTotals.add(new CashierTotal(TNumbersFactory.createNumber(row.getBigDecimal("VatRate")), TNumbersFactory.createNumber(row.getBigDecimal("Total"))));
        }
        // The aggregate always returns one row: DiscountType 1 is summed into Rate and every other
        // type into Amount.
        DataRecord discounts = database.rows("SELECT SUM(CASE WHEN x.DiscountType = 1 THEN x.TotalDiscount ELSE 0 END) AS Rate, "
                + "SUM(CASE WHEN x.DiscountType = 1 THEN 0 ELSE x.TotalDiscount END) AS Amount FROM ReceiptItem x" + receipts + " AND x.IsStorno = 0", params).get(0);
        // SUM over no matching items gives null, so the previous value, zero at first, is kept.
        percentDiscount = discounts.getValue("Rate") == null ? percentDiscount : TNumbersFactory.createNumber(discounts.getBigDecimal("Rate"));
        amountDiscount = discounts.getValue("Amount") == null ? amountDiscount : TNumbersFactory.createNumber(discounts.getBigDecimal("Amount"));
        // Documents of type 31 in the date range are counted without filtering by cashier.
        invoiceCount = database.rows("SELECT COUNT(*) AS N FROM Document WHERE DocumentType = 31 AND DocDate >= :Start AND DocDate <= :Stop",
                "Start", start, "Stop", stop).get(0).getInteger("N").intValue();
    }

    /** Wpływy formami płatności rodzaju method (gotówka, karta, kredyt, bon): suma wszystkich. */
    private INumber paid(PaymentMethod2 method) {
        // Adds up the per-name map, so payments of this kind are summed into one value.
        INumber sum = TNumbersFactory.ZERO;
        for (INumber amount : getAmountsByMethod(method).values()) {
            sum = sum.add(amount);
        }
        return sum;
    }

    /** Wpływy wg nazw form płatności rodzaju method. */
    public HashMap<String, INumber> getAmountsByMethod(PaymentMethod2 method) {
        // Keyed by form name: if two forms share a name, only the later one in map order is kept.
        HashMap<String, INumber> amounts = new HashMap<>();
        for (Map.Entry<Tender, INumber> payment : payments.entrySet()) {
            if (payment.getKey().getKind() == method) {
                amounts.put(payment.getKey().getName(), payment.getValue());
            }
        }
        return amounts;
    }

    /** Obroty w walutach: kasa prowadzi tylko walutę krajową. */
    public int getEntryCount() {
        return 1;
    }

    public CashierEntry getEntry(int index) {
        // index is ignored: the single entry always carries the receipt total and the whole
        // payments map.
        return new CashierEntry(Operator2.PLN, getReceiptTotal(), payments);
    }

    /** Obrót w walucie; null, gdy w niej nie sprzedawano. */
    public CashierEntry findEntry(Operator2 currency) {
        // Any currency other than the domestic one gives null.
        return currency.isDomesticCurrency() ? getEntry(0) : null;
    }

    /** Wypłaty w walucie (zwroty): program ich nie rejestruje. */
    public INumber getTotalInCurrency(Currency currency) {
        return TNumbersFactory.ZERO;
    }

    public CashierTotal[] getVatTotals() {
        // Returns a new array on each call.
        return vatTotals.toArray(new CashierTotal[0]);
    }

    /** Ustawienia programu (język rozliczenia). */
    public AppConfig getConfig() {
        return pl.com.galnolix.pcpos7.application.main.AppState.getSettings();
    }

    public INumber getVoucherValue() {
        return paid(PaymentMethod2.COUPON);
    }

    /** Utarg bez bonów. */
    public INumber getCashValue() {
        // Receipt total minus coupon payments: a total of 100.00 with 15.00 paid in coupons gives
        // 85.00.
        return getReceiptTotal().subtract(getVoucherValue());
    }

    /** Gotówka ze sprzedaży. */
    public INumber getCashAmount() {
        return paid(PaymentMethod2.CASH);
    }

    /** Należności: sprzedaż na kredyt. */
    public INumber getReceivables() {
        return paid(PaymentMethod2.CREDIT);
    }

    public INumber getPercentDiscount() {
        return percentDiscount;
    }

    public INumber getAmountDiscount() {
        return amountDiscount;
    }

    public int getInvoiceCount() {
        return invoiceCount;
    }

    public INumber getCashboxLoaded() {
        return TNumbersFactory.ZERO;
    }

    public INumber getCashboxWithdrawn() {
        return TNumbersFactory.ZERO;
    }

    public INumber getPartialCollection() {
        return TNumbersFactory.ZERO;
    }

    public INumber getDepositAmount() {
        return TNumbersFactory.ZERO;
    }

    public INumber getCorrectionCash() {
        return TNumbersFactory.ZERO;
    }

    public INumber getNonReceiptValue() {
        return TNumbersFactory.ZERO;
    }

    public INumber getNonReceiptPluValue() {
        return TNumbersFactory.ZERO;
    }

    public int getNonReceiptCount() {
        return 0;
    }

    public int getDueCount() {
        return 0;
    }

    public INumber getOverdueValue() {
        return TNumbersFactory.ZERO;
    }

    public int getIssuedInvoiceCount() {
        return 0;
    }

    public INumber getSavedOrdersValue() {
        return TNumbersFactory.ZERO;
    }

    public int getEnteredOrderCount() {
        return 0;
    }

    public int getEmployeeReceiptCount() {
        return 0;
    }

    public INumber getPhoneSummaryValue() {
        return TNumbersFactory.ZERO;
    }

    public int getPhoneBlockCount() {
        return 0;
    }

    /** Wiersze raportu kasjera. */
    public String[] toReportLines() {
        // Lines are shift number with its status, cashier id, start time, an optional end time,
        // receipt count and the total formatted to two decimals.
        ArrayList lines = new ArrayList();
        lines.add("Zmiana nr " + shiftId + (closed ? " (zamknięta)" : " (otwarta)"));
        lines.add("Kasjer " + operatorId);
        lines.add("Od " + new DateValue(start).a("yyyy-MM-dd HH:mm"));
        if (stop != null) {
            lines.add("Do " + new DateValue(stop).a("yyyy-MM-dd HH:mm"));
        }
        lines.add("Paragony: " + receiptCount);
        lines.add("Sprzedaż: " + getReceiptTotal().toStringFormatted("0.00"));
        return (String[]) lines.toArray(new String[0]);
    }
}
