package unnamed;

/** Reguły sesji paragonu z procesorami płatności i promocji. */
public interface SessionRules {
}
