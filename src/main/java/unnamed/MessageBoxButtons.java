package unnamed;

/** Przyciski komunikatu w czasie płatności kartą. */
public enum MessageBoxButtons {
    Ok
}
