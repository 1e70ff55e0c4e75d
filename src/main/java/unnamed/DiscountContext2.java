/*
 * Stores the rule's start date, end date and description once, in the constructor. The getters
 * return those stored values and do not read the rule again.
 */
package unnamed;

/** Okres ważności i opis kuponu (bonu) wydawanego z reguły promocji. */
class DiscountContext2 {

    private final DateValue fromDate;
    private final DateValue toDate;
    private final String description;

    DiscountContext2(PromotionRule rule) {
        this.fromDate = rule.getFromDate();
        this.toDate = rule.getToDate();
        this.description = rule.getDescription();
    }

    public DateValue getFromDate() {
        return fromDate;
    }

    public DateValue getToDate() {
        return toDate;
    }

    public String getDescription() {
        return description;
    }
}
