package unnamed;

/** Kontekst transakcji paragonu (promocje, klient). */
public interface ReceiptContext {
}
