/*
 * Enumerates the thirteen criteria for a receipt search, such as operator, document type,
 * activity, customer, dates, payments, invoice and storno.
 */
package unnamed;

/** Warunek wyszukiwania paragonów. */
public enum ReceiptFilterType {
    OPERATOR_ID,
    DOC_TYPE,
    DOC_TYPES,
    IS_ACTIVE,
    IS_ACTIVE_IN,
    PRINTER_STATUS,
    CUSTOMER_ID,
    DATE_PERIOD,
    PAYMENT_FORMS_ARRAY,
    PAYMENT_COMPLETED_IN,
    HAS_INVOICE,
    LASTUPDATE_AFTER,
    ONLY_STORNO
}
