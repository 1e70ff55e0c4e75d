/*
 * Turns a program discount definition into the printer's discount form, or wraps a type and value
 * that are already known. NONE maps to NONE, the two rate kinds map to RATE, and every other kind
 * maps to VALUE.
 */
package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.utilities.numbers.INumber;
import unnamed.DiscountType3;
import unnamed.PrinterDiscount;
import unnamed.ValueDefinition;
import unnamed.ValueType;

/** Rabat pozycji albo paragonu dla drukarki; narzut (MARKUP_*) idzie jako rabat ujemny. */
class PrintDiscountAdapter implements PrinterDiscount {

    final ReceiptFiscalPrintManager manager;
    private final DiscountType3 type;
    private final INumber value;
    private final String name;

    PrintDiscountAdapter(ReceiptFiscalPrintManager manager, ValueDefinition discount, String name) {
        this.manager = manager;
        ValueType kind = discount.getType();
        // For example, MARKUP_RATE becomes RATE, while MARKUP_VALUE and any other non-rate kind
        // become VALUE.
        this.type = kind == ValueType.NONE ? DiscountType3.NONE : kind == ValueType.RATE || kind == ValueType.MARKUP_RATE ? DiscountType3.RATE
                : DiscountType3.VALUE;
        // Markups flip sign, so a markup of 5 is reported as -5. Other kinds keep their value as
        // given.
        this.value = kind == ValueType.MARKUP_RATE || kind == ValueType.MARKUP_VALUE ? discount.getValue().negate() : discount.getValue();
        this.name = name;
    }

    PrintDiscountAdapter(ReceiptFiscalPrintManager manager, DiscountType3 type, INumber value) {
        this.manager = manager;
        this.type = type;
        this.value = value;
        // Discounts built from a type and value carry an empty name.
        this.name = "";
    }

    public DiscountType3 getType() {
        return type;
    }

    public INumber getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
