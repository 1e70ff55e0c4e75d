package unnamed;

/** Partia towaru. */
public interface Lot {

    /** Partia wirtualna nie ma stanu do zwolnienia. */
    boolean isVirtual();

    /** Identyfikator partii. */
    Currency getId();

}
