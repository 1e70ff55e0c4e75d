package unnamed;

/** Dokument powiązany: identyfikator, rodzaj powiązania (17 WZ, 18 KP, 22 źródło, 25 obrót opakowaniami) i numer. */
public class ConnectedDocument {

    private final Currency id;
    private final int type;
    private final String number;

    public ConnectedDocument(Currency id, int type, String number) {
        this.id = id;
        this.type = type;
        this.number = number;
    }

    public Currency a() {
        return id;
    }

    public int b() {
        return type;
    }

    public String c() {
        return number;
    }
}
