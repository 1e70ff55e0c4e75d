/*
 * Mutable holder that the caller fills through setters. Every field starts as an empty string or
 * zero, so a result with nothing set can be read without null checks. The subclasses NoOpResult,
 * NoticeResult and NullResult add no members, so only their class tells them apart.
 */
package unnamed;

/** Odpowiedź operacji kasjerskiej zleconej z zewnątrz: kod wyniku, komunikat, karta, operacja i status. */
public class OperationResult {

    /**
     * Setters accept null, and the getters then return it unchanged.
     */
    private String code = "";
    private String message = "";
    private String cardNumber = "";
    private int operationId = 0;
    private int statusCode = 0;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
