package unnamed;

/**
 * Sygnał gotowości: kontekst przekazywany silnikowi rabatów (DiscountEngine.setContext) albo
 * znak zakończenia zadania (signal()). Sygnał, na który nikt nie czeka, nic nie robi.
 */
public interface Signal {

    default void signal() {
    }
}
