package unnamed;

/** Dokument do wydruku szablonem: jego wiersze tekstu. */
public interface PrintableDocument {

    String[] toLines();
}
