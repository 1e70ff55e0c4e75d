package unnamed;

/** Rodzaj paragonu gastronomicznego. */
public enum GastroType {
    gt_Normal
}
