package unnamed;

/** Kontekst wymiany danych z zapleczem, w którym powstaje dokument. */
public class ExchangeContext {
}
