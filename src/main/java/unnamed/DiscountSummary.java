package unnamed;

import java.util.ArrayList;

/**
 * Wynik przebiegu reguły rozbijającej pozycje: wynik przebiegu (RuleOutcome) i wpisy reguły. Wynik
 * pusty i wynik z wpisami są policzone (PRZELICZONO); wynik z innym RuleOutcome nie ma wpisów.
 */
public class DiscountSummary {

    private final RuleOutcome outcome;
    private final ArrayList entries;
    /** Wpisy pochodzą z kuponów punktowych (PointsCouponApplier). */
    private final boolean pointCoupons;

    public DiscountSummary() {
        this(new ArrayList(), false);
    }

    public DiscountSummary(RuleOutcome outcome) {
        this.outcome = outcome;
        this.entries = new ArrayList();
        this.pointCoupons = false;
    }

    public DiscountSummary(ArrayList entries, boolean pointCoupons) {
        this.outcome = RuleOutcome.PRZELICZONO;
        this.entries = entries;
        this.pointCoupons = pointCoupons;
    }

    public RuleOutcome getOutcome() {
        return outcome;
    }

    public ArrayList getEntries() {
        return entries;
    }
}
