/*
 * The request fields are final and fixed by the constructor. The result fields start out as not
 * completed and not approved, with an empty card number, an empty error text and no DCC amount,
 * and setters change them afterwards.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Zlecenie dla terminala płatniczego (sprzedaż, zwrot, raport dobowy terminala) z danymi paragonu,
 * i jego wynik: zakończone, zaakceptowane, numer karty z terminala albo powód odmowy.
 */
public class CardTransaction {

    private final CardPrintType direction;
    private final INumber amount;
    private final int sequenceNumber;
    private final int systemNumber;
    private final String reference;
    private final CardKind cardType;
    private final String receiptText;
    /**
     * Starts as an empty string rather than null, so reading it before a result arrives never
     * returns null.
     */
    private String cardNumber = "";
    private String errorMessage = "";
    /**
     * The approved and completed flags are set independently. Completed true with approved false
     * is therefore a valid state, with any reason held in errorMessage.
     */
    private boolean approved = false;
    private boolean completed = false;
    private INumber dccAmount = null;

    /**
     * No argument is checked, so a null amount, reference or receiptText is stored as given.
     */
    public CardTransaction(CardPrintType direction, INumber amount, int sequenceNumber, int systemNumber, String reference,
            CardKind cardType, String receiptText) {
        this.direction = direction;
        this.amount = amount;
        this.sequenceNumber = sequenceNumber;
        this.systemNumber = systemNumber;
        this.reference = reference;
        this.cardType = cardType;
        this.receiptText = receiptText;
    }

    public CardPrintType getDirection() {
        return direction;
    }

    public INumber getAmount() {
        return amount;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public int getSystemNumber() {
        return systemNumber;
    }

    public String getReference() {
        return reference;
    }

    public CardKind getCardType() {
        return cardType;
    }

    /** Tekst paragonu drukowany przed pokwitowaniem. */
    public String getReceiptText() {
        return receiptText;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Nothing links completion to the other result fields, so the setters can be called in any
     * order and more than once.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /** Kwota w walucie karty (DCC); null, gdy transakcja jest w złotych. */
    public INumber getDccAmount() {
        return dccAmount;
    }

    public void setDccAmount(INumber dccAmount) {
        this.dccAmount = dccAmount;
    }
}
