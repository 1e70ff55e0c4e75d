package unnamed;

/** Firma (sprzedawca albo klient): nazwa, adres, NIP, konto, numer BDO. */
public interface Company extends Contractor {

    String getName();

    String getStreet();

    String getZipCode();

    String getCity();

    String getNip();

    /** Miejscowość poczty. */
    String getCityPost();

    String getBankAccount();

    String getBdo();

    /** Adres: ulica, kod i miejscowość. */
    default String getAddress() {
        return getStreet() + ", " + getZipCode() + " " + getCity();
    }
}
