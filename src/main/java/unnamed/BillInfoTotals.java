/*
 * The no-argument constructor leaves all four totals at zero and the flag false. The list
 * constructor fills them in a single pass over every payment and its forms.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Sumy form płatności rachunku (pola CurrencyInfo/PaymentForms, wartość minus reszta):
 * a rodzaj 3, b rodzaje 1 i 2, c rodzaj 4, d rodzaj 5.
 */
public class BillInfoTotals {
    public INumber a = TNumbersFactory.ZERO;
    public INumber b = TNumbersFactory.ZERO;
    public INumber c = TNumbersFactory.ZERO;
    public INumber d = TNumbersFactory.ZERO;
    private boolean filled;

    public BillInfoTotals() {
    }

    public BillInfoTotals(DataRecordList payments) {
        for (int i = 0; i < payments.size(); i++) {
            DataRecordList forms = ((DataRecord) payments.get(i)).getRecordList("PaymentForms");
            // The null check in the loop condition skips payments that have no PaymentForms list.
            for (int j = 0; forms != null && j < forms.size(); j++) {
                DataRecord form = (DataRecord) forms.get(j);
                // Each form adds Value minus Change to its total. For example, Value 50 with
                // Change 7.50 adds 42.50.
                INumber value = TNumbersFactory.createNumber(RecordFields.a(form, "Value")).subtract(TNumbersFactory.createNumber(RecordFields.a(form, "Change")));
                switch (RecordFields.d(form, "paymentformtype")) {
                    case 1: case 2: b = b.add(value); break;
                    case 3: a = a.add(value); break;
                    case 4: c = c.add(value); break;
                    case 5: d = d.add(value); break;
                    // Unknown types skip the flag update through continue, so a bill whose forms
                    // are all of unknown types leaves a() false.
                    default: continue;
                }
                filled = true;
            }
        }
    }

    /** Jest choć jedna zapłata formą rodzaju 1..5. */
    public boolean a() {
        return filled;
    }
}
