package unnamed;

/** Wycena zestawu gastronomicznego. */
public interface SetInfo {

    /** Zestaw ma własną cenę (nie jest sumą cen składników). */
    boolean isPriced();

    /** Cena zestawu nie zależy od wybranych składników. */
    boolean isFixedPrice();

    /** Wiersz zestawu drukuje się na paragonie, gdy zestaw ma własną cenę; inaczej drukują się jego składniki. */
    default boolean isPrinted() {
        return isPriced();
    }

}
