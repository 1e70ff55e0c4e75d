package unnamed;

/** Obiekt, którego funkcje dla danego rodzaju dokumentu system wymiany blokuje i odblokowuje. */
public interface ExchangeListener {

    /** Blokuje (false) albo odblokowuje funkcje dokumentów rodzaju type. */
    void setEnabled(int type, boolean enabled);

    /** Odblokowuje funkcje dokumentów rodzaju type. */
    void enable(int type);
}
