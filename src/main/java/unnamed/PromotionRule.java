package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Reguła promocji zapisana w bazie, tak jak ją widzą kalkulatory rabatów. Znaczenie pól liczbowych
 * zależy od rodzaju reguły (getRuleType()); przy każdym polu podano, jak go używa kalkulator danego
 * rodzaju. Metody domyślne to te same wartości pod innymi nazwami, którymi wołają je kalkulatory.
 */
public interface PromotionRule {

    /** Identyfikator reguły (klucz rekordu reguły); zapisywany jako "towar" rabatu pozycji. */
    Currency getId();

    /** Identyfikator reguły: ta sama wartość co getId(). */
    default Currency getRuleId() {
        return getId();
    }

    /** Identyfikator reguły: ta sama wartość co getId() (konto kuponu, "towar" rabatu pozycji). */
    default Currency getCurrency() {
        return getId();
    }

    /** Nazwa reguły: opis w logu rabatów, nazwa pozycji kuponu i karnetu bonu. */
    String getName();

    /**
     * Kod reguły: numer pozycji kuponu wydawanego z reguły i kod, z którym porównuje się kod kuponu
     * realizowanego (ItemDiscountApplier).
     */
    String getCode();

    /** Tekst reguły drukowany przy rabacie pozycji (komentarz DiscountItem3); może być null. */
    String getCaption();

    /** Tekst drukowany przy rabacie pozycji: ta sama wartość co getCaption(). */
    default String getLabel() {
        return getCaption();
    }

    /** Tekst drukowany przy rabacie pozycji (wielopak): ta sama wartość co getCaption(). */
    default String getCouponName() {
        return getCaption();
    }

    /** Opis drukowany na kuponie lub bonie wydawanym z reguły. */
    String getDescription();

    /** Pierwszy dzień ważności kuponu lub bonu wydawanego z reguły. */
    DateValue getFromDate();

    /** Ostatni dzień ważności kuponu lub bonu wydawanego z reguły. */
    DateValue getToDate();

    /** Rodzaj reguły; wybiera kalkulator, który ją liczy. */
    RuleType getRuleType();

    /** Rodzaj reguły: ta sama wartość co getRuleType() (opis w logu rozbicia pozycji). */
    default RuleType getKind() {
        return getRuleType();
    }

    /**
     * Liczbowy wariant reguły. Reguła "N sztuk za cenę" (ItemCalculator): 1 = zestawy z całych ilości
     * jednego towaru, inna wartość = zestawy po jednej sztuce z różnych towarów.
     */
    int getType();

    /**
     * Sposób rabatu z limitów towarów (RuleDiscountBuilder, RuleLevelSplitter): 0 = procent zamieniony
     * na cenę stałą od ceny pierwszej pozycji grupy, 1 = procent, 2 = cena stała.
     */
    int getMode();

    /** Rodzaj rabatu na gratis (towary + gratis): 0 = procent, 1 = kwota na sztukę, 2 = do ceny. */
    int getDiscountType();

    /** Kompensacja (towary + gratis): 1 = gratis do ceny 0,01, a grosze doliczone na innych pozycjach. */
    int getCompensationMode();

    /** Grupowanie (towary + gratis): 1 = ilości sumowane ze wszystkich grup, inna = grupa po grupie. */
    int getGroupingMode();

    /**
     * Zaokrąglenie progu rabatu za punkty (DiscountRuleBuilder): 0 = w dół, 1 = w górę,
     * 2 = standardowe do całości, 3 = standardowe do 4 miejsc.
     */
    int getRoundingMode();

    /** Pozycje (towary) reguły. */
    ArrayList<RuleItem> getRuleItems();

    /** Pozycje reguły: ta sama lista co getRuleItems(). */
    default List<RuleItem> getItems() {
        return getRuleItems();
    }

    /**
     * Pozycja reguły o kluczu grupy towarów (towary + gratis): jej getRate() i getUnitSize(). Klucz to
     * getKey() pozycji przy regule wskazującej towary kodem (isByItemCode()), inaczej kod jej towaru.
     * Przy kilku pozycjach o tym samym kluczu obowiązuje ostatnia; brak pozycji daje null.
     */
    default RuleItem getAttribute(String key) {
        RuleItem found = null;
        for (RuleItem item : getRuleItems()) {
            String itemKey = isByItemCode() ? item.getKey() : item.getAmount().getCode();
            if (key.equals(itemKey)) {
                found = item;
            }
        }
        return found;
    }

    /**
     * Parametry i flagi reguły (ReceiptLine3): 9 = limit naliczeń, 11/12 i 15/16 = tryb filtru towarów,
     * 60 = tryb wyboru towarów, 50/55/70/71 = komunikat dla kasjera.
     */
    List<ReceiptLine3> getFlags();

    /** Parametry reguły z komunikatem dla kasjera: ta sama lista co getFlags(). */
    default List<ReceiptLine3> getReceiptLines() {
        return getFlags();
    }

    /** Parametr reguły o danym kluczu (ostatni o tym kluczu z getFlags()), albo null, gdy go nie ma. */
    default ReceiptLine3 getParameter(int key) {
        ReceiptLine3 found = null;
        for (ReceiptLine3 line : getFlags()) {
            if (line.getKey() == key) {
                found = line;
            }
        }
        return found;
    }

    /** Towary warunku reguły (klucze: kody albo identyfikatory towarów), pierwszy zbiór filtrów towarów. */
    HashSet getConditionItems();

    /** Towary rabatowane reguły (identyfikatory powiązanych pozycji), drugi zbiór filtrów towarów. */
    HashSet getDiscountItems();

    /** Nazwy towarów warunku (tryb 3 wyboru towarów, flaga 60). */
    HashSet getConditionNames();

    /** Nazwy towarów rabatowanych (tryb 3 wyboru towarów, flaga 60). */
    HashSet getDiscountNames();

    /** Kody (albo identyfikatory) towarów, do których należą pozycje koszyka objęte regułą limitów. */
    Collection<String> getItemCodes();

    /**
     * Reguła wskazuje towary kodem pozycji paragonu (MutableTransaction.getItemCode), a nie
     * identyfikatorem towaru (getPrimaryAmount). Od tej flagi zależą klucze wyboru, grup i limitów.
     */
    boolean isByItemCode();

    /** Wybór towarów po kodzie: ta sama wartość co isByItemCode(). */
    default boolean isByIndex() {
        return isByItemCode();
    }

    /** Wybór towarów po kodzie: ta sama wartość co isByItemCode(). */
    default boolean usesItemCodes() {
        return isByItemCode();
    }

    /** Wybór towarów po kodzie (klucz grupy pozycji reguły): ta sama wartość co isByItemCode(). */
    default boolean usesCustomerGroups() {
        return isByItemCode();
    }

    /** Wybór towarów po kodzie: ta sama wartość co isByItemCode(). */
    default boolean isGroupByTags() {
        return isByItemCode();
    }

    /** Wybór towarów po kodzie: ta sama wartość co isByItemCode(). */
    default boolean isMultiple() {
        return isByItemCode();
    }

    /** Wybór towarów po kodzie przy rozbijaniu pozycji: ta sama wartość co isByItemCode(). */
    default boolean getSplitMode() {
        return isByItemCode();
    }

    /**
     * Próg reguły. "N sztuk za cenę": cena zestawu (wartość brutto zestawu ponad nią staje się rabatem).
     * Towary + gratis: liczba jednostek kupowanych wymagana do jednego naliczenia.
     */
    INumber getThreshold();

    /** Liczba sztuk gratisu na jedno naliczenie (towary + gratis). */
    INumber getUnitValue();

    /** Liczba sztuk w zestawie ("N sztuk za cenę"). */
    INumber getAmount();

    /**
     * Mnożnik reguły. Rabat za punkty (DiscountRuleBuilder): stawka = getQuantity() × wartość punktów /
     * getMinValue(). Kupon i bon: kwota koszyka, której każda wielokrotność daje kupon o wartości
     * getMaxValue().
     */
    INumber getQuantity();

    /** Wartość reguły: kupon i bon – wartość wydawanego kuponu; rabat za punkty – minimalna wartość koszyka. */
    INumber getValue();

    /** Wartość minimalna (pole number1): próg koszyka kuponu i bonu, dzielnik stawki rabatu za punkty. */
    INumber getMinValue();

    /** Wartość maksymalna: kupon za wielokrotność koszyka, górna granica stawki rabatu za punkty. */
    INumber getMaxValue();

    /**
     * Wartość reguły limitów i punktów: minimalna kwota zakupów kwalifikujących (RuleDiscountBuilder),
     * liczba punktów za getValueDivisor() złotych rabatu (PointsDiscountCalculator).
     */
    INumber getRuleValue();

    /** Kwota rabatu, za którą przysługuje getRuleValue() punktów (rabat za punkty). */
    INumber getValueDivisor();

    /** Minimalna kwota zakupów dla rabatu za punkty; null = bez progu. */
    INumber getMinimumAmount();

    /** Limit punktów rabatu za punkty jako tekst (liczba, ewentualnie z dopiskiem po spacji); pusty = bez limitu. */
    String getPointsLimit();

    /** Etykieta rabatu pozycji z rabatu za punkty (createItemWithPoints). */
    String getPointsSettings();

    /** Krok rabatu za punkty jako tekst (liczba, ewentualnie z dopiskiem po spacji); pusty = bez kroku. */
    String getStepText();

    /** Rabat za jeden wielopak. */
    INumber getPackDiscount();

    /** Dodatkowy rabat za wielopak rozszerzony; null = bez wielopaku rozszerzonego. */
    INumber getExtendedPackBonus();

    /** Liczba sztuk w wielopaku. */
    int getPackSize();

    /** Liczba sztuk w wielopaku rozszerzonym; -1 albo 0 = bez wielopaku rozszerzonego. */
    int getExtendedPackSize();

    /** Numer limitu sprzedaży, o którego wykorzystanie pyta DiscountOptions.findLimit. */
    int getLimitNumber();

    /** Minimalna wartość brutto dokumentu dla komunikatu dla kasjera; null albo 0 = bez progu. */
    INumber getMinDocumentAmount();

    /** Maksymalna wartość brutto dokumentu dla komunikatu dla kasjera; null albo 0 = bez progu. */
    INumber getMaxDocumentAmount();

    /** Minimalna wartość towarów warunku dla komunikatu dla kasjera; null albo 0 = bez progu. */
    INumber getMinItemsAmount();
}
