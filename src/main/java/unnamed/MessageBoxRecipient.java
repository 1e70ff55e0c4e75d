package unnamed;

/** Komu pokazuje się komunikat w czasie płatności kartą. */
public enum MessageBoxRecipient {
    OPERATOR
}
