package unnamed;

/** Ikona komunikatu w czasie płatności kartą. */
public enum MessageBoxIcon {
    None
}
