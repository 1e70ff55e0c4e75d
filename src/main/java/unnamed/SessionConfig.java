package unnamed;

/** Ustawienia sesji paragonu z procesorami płatności i promocji. */
public interface SessionConfig {
}
