/*
 * Pairs a receipt or invoice footer field with its text value. The int constructor turns a number
 * into that text.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.FormField;
import unnamed.ReceiptField;

/** Pole stopki paragonu albo faktury z wartością. */
class ReceiptFieldValue implements ReceiptField {

    final ReceiptFiscalPrintManager manager;
    private final FormField field;
    private final String value;

    ReceiptFieldValue(ReceiptFiscalPrintManager manager, FormField field, String value) {
        this.manager = manager;
        this.field = field;
        this.value = value;
    }

    ReceiptFieldValue(ReceiptFiscalPrintManager manager, FormField field, int value) {
        // Uses String.valueOf, so 42 becomes "42" and -7 becomes "-7".
        this(manager, field, String.valueOf(value));
    }

    public FormField getField() {
        return field;
    }

    public String getValue() {
        return value;
    }
}
