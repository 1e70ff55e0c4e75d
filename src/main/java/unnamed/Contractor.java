package unnamed;

/** Strona dokumentu (nabywca, odbiorca) do wydruku: nazwa, adres, NIP. */
public interface Contractor {

    String getName();

    String getAddress();

    String getNip();
}
