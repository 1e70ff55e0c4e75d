package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Kod wpisany albo zeskanowany na dokumencie. Kod ważony ma 13 cyfr zaczynających się od 2:
 * 2 + sześć cyfr towaru (kod towaru to pierwsze siedem cyfr), pięć cyfr ilości lub wartości i cyfra
 * kontrolna; 20-27: ilość w tysięcznych (kg), 28-29: wartość w groszach.
 */
public class ParsedCode {

    private final String code;
    private final boolean weighed;

    public ParsedCode(String text) {
        code = text == null ? "" : text.trim();
        weighed = code.length() == 13 && code.charAt(0) == '2' && isNumeric();
    }

    /** Kod towaru: pierwsze siedem cyfr kodu ważonego, inny kod w całości. */
    public String getCode() {
        return weighed ? code.substring(0, 7) : code;
    }

    /** Kod krótki: sześć cyfr towaru z kodu ważonego, inny kod w całości. */
    public String getShortCode() {
        return weighed ? code.substring(1, 7) : code;
    }

    public boolean isNumeric() {
        return !code.isEmpty() && code.chars().allMatch(Character::isDigit);
    }

    public AmountType getAmountType() throws AmountTypeException {
        if (!weighed) {
            throw new AmountTypeException("Kod " + code + " nie podaje ilości ani wartości");
        }
        return code.charAt(1) >= '8' ? AmountType.VALUE : AmountType.QUANTITY;
    }

    private INumber amount() {
        return TNumbersFactory.createNumber(Integer.parseInt(code.substring(7, 12)));
    }

    /** Ilość z kodu ilościowego (kg). */
    public INumber getQuantity() {
        return amount().moveDecimalPoint(-3);
    }

    /** Ilość z kodu wartościowego: wartość przez cenę, do tysięcznych. */
    public INumber getQuantityForPrice(INumber price) {
        return amount().moveDecimalPoint(-2).divideStd(price, 3);
    }
}
