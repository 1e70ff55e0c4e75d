package unnamed;

/** Kategoria zdarzenia dziennika zdarzeń programu. */
public enum EventCategory {
    DEVICE
}
