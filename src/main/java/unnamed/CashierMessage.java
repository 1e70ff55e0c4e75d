package unnamed;

/**
 * Komunikat dla kasjera z reguły promocji: identyfikator reguły (getPolicy), treść dla kasjera
 * (getCode), postać komunikatu (getOptions), komentarz na drukarce (getName) i na wyświetlaczu
 * (getDescription).
 */
class CashierMessage implements DiscountRuleInfo {

    private final Currency ruleId;
    private final String message;
    private final MessageType type;
    private final String printerComment;
    private final String displayComment;

    CashierMessage(Currency ruleId, String message, MessageType type, String printerComment, String displayComment) {
        this.ruleId = ruleId;
        this.message = message;
        this.type = type;
        this.printerComment = printerComment;
        this.displayComment = displayComment;
    }

    public Currency getPolicy() {
        return ruleId;
    }

    public String getCode() {
        return message;
    }

    public String getName() {
        return printerComment;
    }

    public String getDescription() {
        return displayComment;
    }

    public MessageType getOptions() {
        return type;
    }
}
