package unnamed;

import java.util.UUID;

/**
 * Wspólne pola dokumentu kasy: kasa, numer, operator, zmiana, klient, typ i stan dokumentu.
 * getDocType() to getType() pod nazwą używaną przez pozycje paragonu.
 */
public abstract class DocumentBase {

    protected int posId;
    protected int posNo;
    protected int receiptId;
    protected int operatorId;
    protected int shiftId;
    protected int customerId;
    protected int storeId;
    protected int taxPayerId;
    protected int docCounter;
    protected int linkToAnotherDoc;
    protected boolean isActive = true;
    protected DocType type;
    protected String docNumber = "";
    protected String customerCard = "";
    protected String customerId2 = "";
    protected CustomerIdType customerId2Type = CustomerIdType.id00_None;
    protected UUID transactionUuid;

    public DocType getType() {
        return type;
    }

    public DocType getDocType() {
        return getType();
    }

    public int getPosId() {
        return posId;
    }

    public int getReceiptId() {
        return receiptId;
    }

    /** Numer dokumentu (DocNr). */
    public String getNumber() {
        return docNumber;
    }
}
