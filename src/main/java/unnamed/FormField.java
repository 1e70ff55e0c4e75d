package unnamed;

/** Pole formularza wydruku paragonu i faktury (dane klienta, lojalności, pojazdu). */
public enum FormField {
    CUSTOMER_CARD,
    TRANSACTION_NUMBER,
    LS_POINTS,
    LS_POINTS_TOTAL,
    LS_POINTS_INCOME,
    LS_POINTS_OUTCOME,
    NIP_NUMBER,
    CUSTOMER_NAME,
    MARKETING_TEXT,
    CAR_LICENSE_PLATE,
    CAR_DRIVER_NAME,
    CAR_MILEAGE,
    BDO_NUMBER,
    ORDER_FROM_CUSTOMER_NUMBER,
    INVOICE_COMMENT,
    GTU_GROUPS
}
