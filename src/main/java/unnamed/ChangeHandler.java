package unnamed;

/** Powiadamiany po każdej zmianie dokumentu sprzedaży (np. odświeżenie ekranu). */
public interface ChangeHandler {

    void notifyChanged();
}
