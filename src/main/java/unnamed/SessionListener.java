package unnamed;

/** Odbiorca zdarzeń sesji serwisu lojalnościowego. */
public interface SessionListener {
}
