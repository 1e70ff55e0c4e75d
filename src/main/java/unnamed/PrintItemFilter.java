package unnamed;

/** Wybór pozycji wydrukowanych na paragonie po kluczu pozycji. */
public interface PrintItemFilter {

    boolean accept(Currency key);
}
