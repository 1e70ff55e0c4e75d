package unnamed;

/**
 * Sposób rozdziału rabatu wartościowego na pozycje: rabat na jednostkę zaokrąglany w dół, w górę albo
 * standardowo (z rozbijaniem pozycji albo bez).
 */
public enum DiscountPolicy {
    VDPR_ALWAYS_DOWN, VDPR_ALWAYS_UP, VDPR_STANDARD, VDPR_STANDARD_WITH_SPLIT_ITEMS
}
