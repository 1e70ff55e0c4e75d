package unnamed;

/** Sygnał kontekstu przekazywany silnikowi rabatów (DiscountEngine.setContext). */
public interface Signal {
}
