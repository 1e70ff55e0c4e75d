package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Kupon lojalnościowy do realizacji na paragonie (z serwisu lojalnościowego): jego wartość, kod
 * i wynik realizacji. Wynik realizacji to DiscountResult2: kod wyniku (getStatus), kwota
 * wykorzystana (getAmount), kupon (getSource).
 */
public interface ReceiptItem5 extends DiscountResult2 {

    /** Kupon został już dopasowany do reguły. */
    boolean isEvaluated();

    void setEvaluated(boolean evaluated);

    /** Ustawia kod wyniku realizacji (getStatus). */
    void setResultCode(ResultCode code);

    /** Ustawia kwotę kuponu wykorzystaną na rabaty (getAmount). */
    void setAllocated(INumber allocated);

    /** Kupon (jego kod i identyfikator): ta sama wartość co getSource(). */
    default DiscountValueType getItem() {
        return getSource();
    }
}
