package unnamed;

/** Stand-in: numer faktury drukowanej w trybie faktury drukarki (sterownik drukarki, kod zewnętrzny). */
public class DocumentNumber {

    private final String number;

    public DocumentNumber(String number) {
        this.number = number;
    }

    /** Numer z kontekstu drukowanego dokumentu. */
    public DocumentNumber(DocContext context) {
        this(context.getDocumentNumber());
    }

    public String toString() {
        return number;
    }
}
