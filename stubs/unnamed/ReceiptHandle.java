package unnamed;

/** Stand-in: uchwyt otwartego paragonu albo faktury w sterowniku drukarki (kod zewnętrzny); toString() to jego klucz. */
public interface ReceiptHandle {
}
