package unnamed;

import java.util.ArrayList;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Kontekst pozycji transakcji promocyjnej: pozycje sprzedaży w postaci, w jakiej czytają je kalkulatory
 * rabatów. Pozycje mają numery od 0 do getLineCount() - 1; metody z numerem pozycji zgłaszają
 * DiscountException2 dla numeru spoza transakcji. Ceny pozycji: pierwotna (getOriginalPrice, przed
 * rabatami) i bieżąca (getPrice, po rabatach); ItemDiscountCalculator.calculateItemValue odejmuje ich
 * różnicę × ilość od MutableTransaction.getValueAt (rabat pozycji po dodaniu rabatu reguły), żeby dostać
 * sam rabat reguły. Metody domyślne to te same wartości pod nazwami, którymi wołają je kalkulatory.
 */
public interface TransactionContext {

    /** Liczba pozycji transakcji (także anulowanych). */
    int getLineCount();

    /** Liczba pozycji: ta sama wartość co getLineCount(). */
    default int getItemCount() {
        return getLineCount();
    }

    /** Liczba pozycji: ta sama wartość co getLineCount() (nazwa z ItemCalculator). */
    default int getRoundingMode() {
        return getLineCount();
    }

    /** Transakcja pozwala rozbijać pozycje i liczyć regułę ponownie, tak by rabat rozłożył się dokładnie. */
    boolean canRecalculate();

    /** Rozbijanie pozycji dozwolone: ta sama wartość co canRecalculate(). */
    default boolean isRecalculationAllowed() {
        return canRecalculate();
    }

    /** Rozbijanie pozycji dozwolone: ta sama wartość co canRecalculate(). */
    default boolean isRounding() {
        return canRecalculate();
    }

    /**
     * Rozdział rabatu stosuje ceny minimalne pozycji (getMinPrice); bez tego jednostka może zejść do 0,01.
     */
    boolean isRoundingEnabled();

    /** Ceny minimalne przy rozdziale rabatu: ta sama wartość co isRoundingEnabled(). */
    default boolean getCalculationMode() {
        return isRoundingEnabled();
    }

    /** Ceny minimalne przy rozdziale rabatu: ta sama wartość co isRoundingEnabled(). */
    default boolean getSettings() {
        return isRoundingEnabled();
    }

    /** Ceny minimalne przy rozdziale rabatu: ta sama wartość co isRoundingEnabled(). */
    default boolean getPriceSettings() {
        return isRoundingEnabled();
    }

    /** Rabat za punkty bez sprawdzania limitu punktów klienta. */
    boolean isWithoutLimit();

    /** Wartość koszyka (do progu rabatu za punkty). */
    INumber getBasketTotal();

    /** Pozycja anulowana (storno). */
    boolean isVoided(int index) throws DiscountException2;

    /** Pozycja anulowana: ta sama wartość co isVoided(index). */
    default boolean isCancelled(int index) throws DiscountException2 {
        return isVoided(index);
    }

    /** Pozycja zablokowana dla rabatów (nowa pozycja z rozbicia dostaje w filtrze zero). */
    boolean isReserved(int index) throws DiscountException2;

    /** Pozycja zablokowana dla rabatów: ta sama wartość co isReserved(index). */
    default boolean isDiscountBlocked(int index) throws DiscountException2 {
        return isReserved(index);
    }

    /** Pozycja zablokowana (pomijana przy rabacie za punkty z kroku 0,01). */
    boolean isLocked(int index) throws DiscountException2;

    /** Pozycja już opłacona (bon jej nie obejmuje). */
    boolean isPaid(int index) throws DiscountException2;

    /** Pozycja zwrotu. */
    boolean isReturn(int index) throws DiscountException2;

    /** Pozycja podrzędna (składnik innej pozycji, np. zestawu). */
    boolean isSubItem(int index) throws DiscountException2;

    /** Pozycja aktywna. */
    boolean isActive(int index) throws DiscountException2;

    /** Pozycja wyłączona z promocji. */
    boolean isExcluded(int index) throws DiscountException2;

    /**
     * Towar pozycji może brać udział w promocjach (flaga towaru): wybór pozycji pomija pozycje bez niej,
     * a FlagRequiredFilter przyjmuje tylko takie.
     */
    boolean isFiscal(int index) throws DiscountException2;

    /**
     * Pozycja pomniejszająca (np. zwrot opakowania): w sumie wartości reguły odejmowana od pozycji
     * wyrównujących (isOffsetLine), przy wyborze pozycji pomijana.
     */
    boolean isDeductionLine(int index) throws DiscountException2;

    /** Pozycja wyrównująca (np. opakowanie): liczona w sumie wartości reguły po odjęciu pomniejszających. */
    boolean isOffsetLine(int index) throws DiscountException2;

    /** UUID pozycji; po rozbiciu pozycji po nim odnajduje się jej nowy numer. */
    UUID getItemUuid(int index) throws DiscountException2;

    /** UUID pozycji: ta sama wartość co getItemUuid(index). */
    default UUID getLineUuid(int index) throws DiscountException2 {
        return getItemUuid(index);
    }

    /** UUID pozycji: ta sama wartość co getItemUuid(index). */
    default UUID getEntryId(int index) throws DiscountException2 {
        return getItemUuid(index);
    }

    /** UUID pozycji: ta sama wartość co getItemUuid(index) (nazwa z wyboru pozycji w ItemDiscountCalculator). */
    default UUID getTaxRate(int index) throws DiscountException2 {
        return getItemUuid(index);
    }

    /** UUID pozycji pierwotnej: wspólny dla wszystkich części, na które rozbito jedną pozycję. */
    UUID getTrackerId(int index) throws DiscountException2;

    /** Kod towaru pozycji (klucz reguł wskazujących towary kodem). */
    String getItemCode(int index) throws DiscountException2;

    /** Kod towaru pozycji: ta sama wartość co getItemCode(index). */
    default String getProductCode(int index) throws DiscountException2 {
        return getItemCode(index);
    }

    /** Nazwa towaru pozycji. */
    String getProductName(int index) throws DiscountException2;

    /** Identyfikator towaru pozycji (klucz reguł wskazujących towary identyfikatorem). */
    Currency getPrimaryAmount(int index) throws DiscountException2;

    /** Identyfikator towaru pozycji: ta sama wartość co getPrimaryAmount(index). */
    default Currency getFirstCurrency(int index) throws DiscountException2 {
        return getPrimaryAmount(index);
    }

    /** Identyfikator pozycji powiązanej z towarem (drugi zbiór filtrów towarów, np. grupa towaru). */
    Currency getSecondaryAmount(int index) throws DiscountException2;

    /** Identyfikator pozycji powiązanej: ta sama wartość co getSecondaryAmount(index). */
    default Currency getSecondCurrency(int index) throws DiscountException2 {
        return getSecondaryAmount(index);
    }

    /** Klucz towaru pozycji, o którego limit sprzedaży pyta reguła z limitami (DiscountOptions.findLimit). */
    Currency getArticleKey(int index) throws DiscountException2;

    /** Ilość pozycji. */
    INumber getQuantity(int index) throws DiscountException2;

    /**
     * Ilość pozycji: ta sama wartość co getQuantity(index) (wartość pozycji w filtrze ItemFilter i ilość
     * we wpisie pozycji reguły kuponu).
     */
    default INumber getBaseValue(int index) throws DiscountException2 {
        return getQuantity(index);
    }

    /** Cena jednostkowa pierwotna pozycji, przed rabatami. */
    INumber getOriginalPrice(int index) throws DiscountException2;

    /** Cena pierwotna: ta sama wartość co getOriginalPrice(index) (ItemRecord.unitPrice, BasketItem.price). */
    default INumber getUnitPrice(int index) throws DiscountException2 {
        return getOriginalPrice(index);
    }

    /** Cena pierwotna: ta sama wartość co getOriginalPrice(index) (druga cena dla calculateItemValue). */
    default INumber getGrossPrice(int index) throws DiscountException2 {
        return getOriginalPrice(index);
    }

    /** Cena pierwotna: ta sama wartość co getOriginalPrice(index) (druga cena dla calculateItemValue). */
    default INumber getAmount(int index) throws DiscountException2 {
        return getOriginalPrice(index);
    }

    /** Cena pierwotna: ta sama wartość co getOriginalPrice(index) (druga cena dla calculateItemValue). */
    default INumber getMaxDiscount(int index) throws DiscountException2 {
        return getOriginalPrice(index);
    }

    /** Cena jednostkowa bieżąca pozycji, po rabatach. */
    INumber getPrice(int index) throws DiscountException2;

    /** Cena bieżąca: ta sama wartość co getPrice(index) (ItemRecord.unitNet, BasketItem.netPrice). */
    default INumber getNetPrice(int index) throws DiscountException2 {
        return getPrice(index);
    }

    /** Cena bieżąca: ta sama wartość co getPrice(index) (pierwsza cena dla calculateItemValue). */
    default INumber getMinDiscount(int index) throws DiscountException2 {
        return getPrice(index);
    }

    /**
     * Wartość pozycji przed rabatami (ilość × cena pierwotna, do grosza): do niej odnoszą się progi reguł.
     */
    INumber getOriginalValue(int index) throws DiscountException2;

    /** Wartość brutto pozycji po rabatach (ilość × cena bieżąca, do grosza). */
    INumber getGrossValue(int index) throws DiscountException2;

    /** Wartość netto pozycji po rabatach. */
    INumber getNetValue(int index) throws DiscountException2;

    /** Część wartości pozycji już wykorzystana (rabatami, bonami); bon wykorzystuje resztę. */
    INumber getUsedValue(int index) throws DiscountException2;

    /**
     * Szuka rozbicia jednej z pozycji items (BasketItem), po którym rozdział kwoty value daje dokładnie
     * value; amount ogranicza ilość części rabatowanej, gdy items ma jedną pozycję (zero = bez
     * ograniczenia). Null, gdy takiego rozbicia nie ma. Zwykle DiscountSplitter.splitItems.
     */
    ItemSplit splitForDiscount(ArrayList items, INumber value, INumber amount) throws DiscountException2;

    /** Szukanie rozbicia: to samo co splitForDiscount. */
    default ItemSplit splitForValue(ArrayList items, INumber value, INumber amount) throws DiscountException2 {
        return splitForDiscount(items, value, amount);
    }

    /** Szukanie rozbicia: to samo co splitForDiscount. */
    default ItemSplit findSplit(ArrayList items, INumber value, INumber amount) throws DiscountException2 {
        return splitForDiscount(items, value, amount);
    }

    /** Rozbicie pozycji item na część o ilości amount i resztę. Zwykle DiscountSplitter.splitSingle. */
    ItemSplit splitForAmount(BasketItem item, INumber amount) throws DiscountException2;

    /**
     * Rozbija pozycje transakcji wg split: pozycje z updated dostają nową ilość, pozycje z replaced
     * ustępują swoim częściom, części z parts oznaczone added stają się nowymi pozycjami na końcu
     * transakcji (ich UUID trafia do SplitEntry.uuid).
     */
    void applySplit(ItemSplit split) throws DiscountException2;

    /** Rozbicie pozycji: to samo co applySplit. */
    default void applyItemSplit(ItemSplit split) throws DiscountException2 {
        applySplit(split);
    }

    /** Rozbicie pozycji: to samo co applySplit. */
    default void split(ItemSplit split) throws DiscountException2 {
        applySplit(split);
    }
}
