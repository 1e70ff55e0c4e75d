package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Pozycja reguły promocji zapisana w bazie: towar objęty regułą z jego ustawieniami. Towar jest
 * wskazany kodem (getItemCode, getKey) albo identyfikatorem (getAmount), zależnie od
 * PromotionRule.isByItemCode(). Metody domyślne to te same wartości pod innymi nazwami.
 */
public interface RuleItem {

    /** Kod towaru pozycji reguły, porównywany z MutableTransaction.getItemCode pozycji paragonu. */
    String getItemCode();

    /**
     * Klucz pozycji reguły przy wyborze towarów po kodzie: klucz grup towarów + gratis i limitów
     * towarów, porównywany z kodem pozycji paragonu.
     */
    String getKey();

    /** Klucz grupy pozycji paragonu przy wyborze po kodzie (wielopak): ta sama wartość co getItemCode(). */
    default String getGroupKey() {
        return getItemCode();
    }

    /** Identyfikator towaru pozycji reguły, porównywany z MutableTransaction.getPrimaryAmount pozycji. */
    Currency getAmount();

    /** Identyfikator towaru pozycji reguły: ta sama wartość co getAmount(). */
    default Currency getArticle() {
        return getAmount();
    }

    /**
     * Rola towaru (towary + gratis): 0 = kupowany, 1 = gratis (tylko pozycje oznaczone jako gratis),
     * 2 = kupowany albo gratis, zależnie od oznaczenia pozycji.
     */
    int getKind();

    /**
     * Wysokość rabatu na gratis (towary + gratis), wg PromotionRule.getDiscountType(): procent,
     * kwota na sztukę albo cena, do której obniża się gratis.
     */
    INumber getRate();

    /** Liczba sztuk tworząca jedną jednostkę grupy (towary + gratis). */
    INumber getUnitSize();

    /** Poziom rabatu z limitu towaru (procent albo cena, wg PromotionRule.getMode()). */
    INumber getDiscountLevel();

    /** Limit ilości towaru objętej rabatem (przed odjęciem już wykorzystanej). */
    INumber getQuantityLimit();

    /** Limit procentowy ilości w dziesięciotysięcznych częściach (2500 = 0,25); null = bez limitu. */
    INumber getPercentLimit();
}
