package unnamed;

/** Kody błędów rabatu pozycji; tekst kodu to jego własne słowa. */
public enum DiscountErrorCode {
    DISCOUNT_PERCENT_OUT_OF_LIMITS;

    public String getText() {
        String text = name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
