package unnamed;

/** Okoliczności wpisu ilości albo wartości pozycji. */
public interface EntryContext {
}
