package unnamed;

/** Kto odpowiada na pytanie w czasie płatności kartą. */
public enum QuestionRecipient {
    CUSTOMER, CASHIER
}
