package unnamed;

/** Klient widziany przez edytor listy klientów przy rozpoczęciu i końcu edycji. */
public class CustomerRecord {
}
