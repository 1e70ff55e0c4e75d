package unnamed;

/**
 * Powiązanie pozycji zwrotu z pozycją dokumentu źródłowego (pola ItemRelatedInfo i
 * ItemRelatedInfoExt): encode(..) składa je z danych dokumentu, encode() zapisuje je tekstem
 * (części rozdzielone znakiem '|', data yyyyMMddHHmmssSSS), decode(..) odczytuje je z tekstu.
 * Paragon kasy: identyfikator dokumentu, kod pozycji, seria, data, numer. Paragon z systemu
 * zewnętrznego: numer dokumentu, numer oryginalny, seria, data, numer, identyfikator zewnętrzny,
 * numer pozycji.
 */
public class ItemInfoCodec {

    private static final String SEPARATOR = "|";
    private static final String DATE_FORMAT = "yyyyMMddHHmmssSSS";

    private String[] parts = new String[0];

    /** Powiązanie z pozycją paragonu kasy; tekst zaczyna się od identyfikatora dokumentu. */
    public ItemInfoCodec encode(Amount docId, String barcode, String series, DocumentUpdate date, String number) {
        return of(new String[] { String.valueOf(docId), barcode, series, date == null ? "" : date.a(DATE_FORMAT), number });
    }

    /** Powiązanie z pozycją paragonu z systemu zewnętrznego. */
    public ItemInfoCodec encodeExt(int docCounter, int originalCounter, String series, DocumentUpdate date, String number, String externalId,
            int sourceIndex) {
        return of(new String[] { String.valueOf(docCounter), String.valueOf(originalCounter), series, date == null ? "" : date.a(DATE_FORMAT),
                number, externalId, String.valueOf(sourceIndex) });
    }

    /** Powiązanie z tekstu; tekst bez pięciu części to ComparisonException. */
    public ItemInfoCodec decode(String text) throws ComparisonException {
        return read(text, 5);
    }

    /** Powiązanie z paragonem zewnętrznym z tekstu; tekst bez siedmiu części to ComparisonException. */
    public ItemInfoCodec decodeExt(String text) throws ComparisonException {
        return read(text, 7);
    }

    private static ItemInfoCodec read(String text, int count) throws ComparisonException {
        String[] parts = text.split("\\" + SEPARATOR, -1);
        if (parts.length != count) {
            throw new ComparisonException("Nieczytelne powiązanie pozycji: " + text);
        }
        return of(parts);
    }

    private static ItemInfoCodec of(String[] parts) {
        ItemInfoCodec info = new ItemInfoCodec();
        info.parts = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            info.parts[i] = parts[i] == null ? "" : parts[i].replace(SEPARATOR, "");
        }
        return info;
    }

    /** Tekst powiązania do zapisu w dokumencie. */
    public String encode() {
        return String.join(SEPARATOR, parts);
    }

    /** Identyfikator dokumentu paragonu kasy (pierwsza część, "kasa/numer"). */
    public Amount getDocId() {
        String[] numbers = parts[0].split("/");
        int[] id = new int[numbers.length];
        for (int i = 0; i < id.length; i++) {
            id[i] = Integer.parseInt(numbers[i]);
        }
        return new Amount(id);
    }

    /** Początek tekstu powiązań pozycji dokumentu o danym identyfikatorze. */
    static String prefix(Amount docId) {
        return docId + SEPARATOR;
    }
}
