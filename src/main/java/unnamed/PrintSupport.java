package unnamed;

/** Dane wydruku dokumentu pobierane z dokumentu sprzedaży. */
public interface PrintSupport {
}
