package unnamed;

/** Stawka VAT partii towaru przy wyborze partii: NO, stawka towaru. */
public enum VatMode {
    NO
}
