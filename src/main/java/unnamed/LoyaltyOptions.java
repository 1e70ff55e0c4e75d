package unnamed;

/** Opcje programu lojalnościowego karty. */
public interface LoyaltyOptions extends DocumentInfo {
}
