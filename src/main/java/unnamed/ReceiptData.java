package unnamed;

import java.util.GregorianCalendar;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Dane pokwitowania transakcji kartą, z których drukarka pokwitowań drukuje potwierdzenie.
 * Kwoty całkowite są w groszach; numery, których terminal nie podał, mają wartość -1 albo 0,
 * a daty null.
 */
public interface ReceiptData {

    /** "S" sprzedaż, "R" zwrot. */
    String getOperationSymbol();

    GregorianCalendar getTransactionDate();

    String getMerchantName();

    String getMerchantAddress();

    int getTerminalNumber();

    int getMerchantNumber();

    int getTransactionNumber();

    int getSequenceNumber();

    int getSystemNumber();

    String getCardNumber();

    String getCardName();

    String getAuthorizationCode();

    String getApplicationId();

    GregorianCalendar getExpiryDate();

    int getAmount();

    String getCurrency();

    String getResponseText();

    String getTraceNumber();

    String getReference();

    CardKind getCardKind();

    String getCardholderName();

    String getApplicationLabel();

    INumber getCashbackAmount();

    INumber getTipAmount();

    String getFormattedTotal();

    String getDccCurrency();

    INumber getExchangeRate();

    INumber getDccAmount();

    String getDccMargin();

    String getSignatureText();

    String getTerminalTypeName();

    String getAid();

    String getTvr();

    String getTsi();

    String getCryptogram();

    CardReadMode getReadMode();

    String getPromotionText();

    String getLoyaltyText();

    String getHeaderText();

    String getFooterText();

    String getAdditionalText();
}
