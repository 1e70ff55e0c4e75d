package unnamed;

/** Sposób rozdziału rabatu wartościowego na pozycje. */
public enum DiscountPolicy {
    VDPR_STANDARD, VDPR_STANDARD_WITH_SPLIT_ITEMS
}
