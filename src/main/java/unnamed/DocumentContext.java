package unnamed;

/** Kontekst dokumentu widziany przez pozycje (ich budowę i przeliczanie). */
public interface DocumentContext {
}
