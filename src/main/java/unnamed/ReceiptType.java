package unnamed;

/** Rodzaj dokumentu kasowego: wpłata (KP), dokument nieaktywny (tylko do wydruku). */
public enum ReceiptType {
    PAY_IN,
    INACTIVE_RECEIPT,
    RECEIPT_REFUND
}
