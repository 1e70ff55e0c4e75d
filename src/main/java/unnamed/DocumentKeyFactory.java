package unnamed;

/** Klucz dokumentu kasy w zapleczu: rodzaj, kasa, numer systemowy, sklep i dzień. */
public final class DocumentKeyFactory {

    private DocumentKeyFactory() {
    }

    public static String b(DocumentKind kind, int posId, int systemNumber, int shopNumber, DateValue date, DbConnection cn) {
        return kind + "/" + posId + "/" + systemNumber + "/" + shopNumber + "/" + date.a("yyyyMMdd");
    }
}
