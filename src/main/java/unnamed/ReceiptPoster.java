package unnamed;

import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Zapis dokumentu eksportu (ReceiptDocument) do tabel zaplecza w połączeniu wywołującego (bez
 * zatwierdzania: transakcję prowadzi wywołujący). Dokument już zapisany (ten sam identyfikator
 * albo klucz dokumentu kasy) zapisuje się od nowa pod swoim identyfikatorem, z cofnięciem jego
 * zmiany stanów. Zapisuje nagłówek (Dok),
 * pozycje (PozDok) z atrybutami (TekstPoz), informacjami lojalnościowymi (PozLojal)
 * i powiązaniami z pozycjami kasy (PozKasa), atrybuty dokumentu (TekstDok), stawki VAT (DokStawka),
 * sumy wg stawek i rodzajów (DokSuma), waluty, kupony, rabaty, punkty, kursy, partie, receptury,
 * powiązanie z dokumentem kasy (DokKasa), pozycje usunięte (dokument 60) i rachunki (dokument 54);
 * nagłówek dostaje podsumowanie VAT pozycji (SalesSummary).
 * Zwrot do dokumentu zaplecza (55 z powiązaniem v) dostaje rodzaj 8, a dokument zwracany jego
 * identyfikator w TekstDok pod znaczeniem 29 (powiązania C i u, v zapisuje się w dokumentach
 * wskazanych).
 */
public final class ReceiptPoster {

    static final String[] ROW_TABLES = {"PozDok", "TekstPoz", "PozLojal", "PozKasa", "TekstDok", "DokStawka", "DokSuma", "DokWaluta", "DokKupon",
        "DokRabat", "DokPunkty", "DokKurs", "DokPartia", "DokReceptura", "DokKasa", "DokRachunek"};

    private ReceiptPoster() {
    }

    public static DataMapBuilder a(ReceiptDocument doc, Logger log, ReceiptSink sink, ReceiptOptions options, DbConnection cn) {
        Integer id = doc.p.c();
        if (id == null && doc.a != null) {
            DataRecord found = TableRow.first(cn, "SELECT DokId FROM Dok WHERE Klucz = :Klucz", "Klucz", doc.a);
            id = found == null ? null : found.getInteger("DokId");
        }
        if (id == null) {
            id = Integer.valueOf(cn.getNextId());
        } else {
            remove(cn, id.intValue());
        }
        // Dokumenty pozycji usuniętych i rachunków poprzedniego zapisu (klucze z przyrostkami) też.
        for (DataRecord found : doc.a == null ? new java.util.ArrayList<DataRecord>()
                : TableRow.rows(cn, "SELECT DokId FROM Dok WHERE Klucz LIKE :Klucz", "Klucz", doc.a + "/%")) {
            remove(cn, found.getInteger("DokId").intValue());
        }
        int documentId = id.intValue();
        DocumentHeader header = doc.p;
        header.a(id);
        header.set("Klucz", doc.a);
        header.set("KontrId", doc.m);
        header.set("PlatnikId", doc.o);
        header.set("Aktywny", Integer.valueOf(options.a));
        header.set("ZmianaStanow", Integer.valueOf(options.b ? 1 : 0));
        header.d(1);
        if (header.integer("TypDok") == 55 && doc.v != null) {
            header.g(8);
        }
        if (header.b() == null || header.b().isEmpty()) {
            header.b(doc.aa != null && !doc.aa.isEmpty() ? doc.aa : header.integer("TypDok") + "/" + documentId);
        }
        summarize(doc);
        header.insert(cn, "Dok");
        for (ReceiptItemEntry entry : doc.z) {
            int number = entry.a.e();
            insert(cn, "PozDok", entry.a.getRow(), documentId, number);
            for (ExtraAttribute attribute : entry.c) {
                insert(cn, "TekstPoz", attribute.getRow(), documentId, number);
            }
            for (ExtraAttribute attribute : new ExtraAttribute[] {entry.d, entry.e}) {
                if (attribute != null) {
                    insert(cn, "TekstPoz", attribute.getRow(), documentId, number);
                }
            }
            for (LoyaltyInfo info : entry.b) {
                insert(cn, "PozLojal", info.getRow(), documentId, number);
            }
            if (entry.k != null) {
                insert(cn, "PozKasa", entry.k.getRow(), documentId, number);
            }
        }
        attributes(cn, doc.A, documentId);
        // C to powiązania zapisywane w dokumentach wskazanych (np. receptura, 105): identyfikator tego dokumentu.
        for (DocumentAttribute link : doc.C) {
            link.a(String.valueOf(documentId));
            link(cn, link);
        }
        for (DocumentAttribute attribute : new DocumentAttribute[] {doc.w, doc.x}) {
            if (attribute != null) {
                attributes(cn, java.util.Collections.singletonList(attribute), documentId);
            }
        }
        // Powiązania zapisuje się w dokumencie wskazanym: 28 numer, 29 identyfikator tego dokumentu.
        if (doc.u != null) {
            doc.u.a(header.b());
            link(cn, doc.u);
        }
        if (doc.v != null) {
            doc.v.a(String.valueOf(documentId));
            link(cn, doc.v);
        }
        for (RateTotal rate : doc.H) {
            TableRow.insert(cn, "DokStawka", rate.toRow(documentId, false));
        }
        for (DocumentTotal total : doc.J) {
            TableRow.insert(cn, "DokSuma", total.toRow(documentId));
        }
        rows(cn, "DokWaluta", doc.E, documentId);
        rows(cn, "DokKupon", doc.K, documentId);
        rows(cn, "DokRabat", doc.F, documentId);
        rows(cn, "DokPunkty", doc.G, documentId);
        rows(cn, "DokKurs", doc.L, documentId);
        rows(cn, "DokPartia", doc.R, documentId);
        rows(cn, "DokReceptura", doc.D, documentId);
        if (doc.t != null) {
            insert(cn, "DokKasa", doc.t.getRow(), documentId, -1);
        }
        if (doc.s != null) {
            int deletedId = cn.getNextId();
            doc.s.a(Integer.valueOf(deletedId));
            doc.s.b(header.b());
            doc.s.set("Klucz", doc.a == null ? null : doc.a + "/U");
            doc.s.insert(cn, "Dok");
            for (InvoiceItem item : doc.y) {
                insert(cn, "PozDok", item.getRow(), deletedId, item.e());
            }
            for (RateTotal rate : doc.I) {
                TableRow.insert(cn, "DokStawka", rate.toRow(deletedId, true));
            }
            attributes(cn, java.util.Collections.singletonList(new DocumentAttribute(String.valueOf(documentId), 29)), deletedId);
        }
        for (BillInfoEntry bill : doc.S) {
            int billId = cn.getNextId();
            bill.c.a(Integer.valueOf(billId));
            bill.c.b(header.b());
            bill.c.set("Klucz", doc.a == null ? null : doc.a + "/R" + billId);
            bill.c.insert(cn, "Dok");
            attributes(cn, bill.b, billId);
            TableRow.insert(cn, "DokRachunek", new DataMapBuilder().put("DokId", id).put("RachunekDokId", Integer.valueOf(billId))
                    .put("Powod", bill.d).put("KodKreskowy", bill.e).put("Wystawca", bill.f));
        }
        if (log != null) {
            log.a(Level.INFO, "Dokument " + header.b() + " zapisany w zapleczu pod identyfikatorem " + documentId);
        }
        return new DataMapBuilder().put("DocId", id).put("DocNumber", header.b()).put("ExternalId", String.valueOf(documentId));
    }

    /**
     * Podsumowanie VAT wszystkich pozycji w nagłówku (kolumny *Dok: sprzedaż, detal, podatek;
     * kolumny *Opak eksport bierze z sum pozycji rodzaju 2): sprzedaż i kwoty detaliczne liczą VAT
     * od sumy brutto stawki (faktura kasy też, jak jej wydruk), kwoty do podatku od netto.
     */
    private static void summarize(ReceiptDocument doc) {
        java.util.ArrayList lines = new java.util.ArrayList();
        for (ReceiptItemEntry entry : doc.z) {
            lines.add(new DocumentLine(entry.a, entry.c));
        }
        SalesSummary summary = new SalesSummary();
        summary.calculate(lines, new SummaryOptions(VatCalculationMethod.jlpOdWartosciBrutto, VatCalculationMethod.jlpOdWartosciBrutto,
                VatCalculationMethod.jlpOdWartosciNetto));
        doc.p.d(summary.getNetAmount());
        doc.p.f(summary.getVatAmount());
        doc.p.l(summary.getNetSecondary());
        doc.p.n(summary.getVatSecondary());
        doc.p.t(summary.getTaxAmount());
        doc.p.v(summary.getTaxVat());
    }

    /**
     * Usuwa zapisany dokument z jego wierszami (bez powiązań zapisanych w innych dokumentach)
     * i cofa zmianę stanów jego pozycji (jak eksport: ruch 1 przychód, 2 przychód bez zwrotu,
     * 4 rozchód; opakowania i usługi bez zmian).
     */
    private static void remove(DbConnection cn, int documentId) {
        StockUpdater stock = new StockUpdater(cn);
        for (DataRecord line : TableRow.rows(cn, "SELECT D.MagId, P.* FROM Dok D JOIN PozDok P ON P.DokId = D.DokId WHERE D.DokId = :DokId",
                "DokId", Integer.valueOf(documentId))) {
            InvoiceItem item = new InvoiceItem(line);
            INumber change = item.g() == 1 ? item.h() : item.g() == 2 ? item.h().subtract(item.i()) : item.g() == 4 ? item.h().negate() : null;
            if (change != null && !change.isZero() && item.s() != 2 && item.s() != 3) {
                stock.a(line.getInteger("MagId").intValue(), item.d(), change.negate());
            }
        }
        List params = ParamPair.createList();
        params.add(ParamPair.of("DokId", Integer.valueOf(documentId)));
        for (String table : ROW_TABLES) {
            cn.execute("DELETE FROM " + table + " WHERE DokId = :DokId", params);
        }
        cn.execute("DELETE FROM Dok WHERE DokId = :DokId", params);
    }

    private static void insert(DbConnection cn, String table, DataRecord values, int documentId, int number) {
        DataMapBuilder row = new DataMapBuilder().put("DokId", Integer.valueOf(documentId));
        if (number >= 0) {
            row.put("Kolejnosc", Integer.valueOf(number));
        }
        String[] fields = values.getFieldNames();
        for (int i = 0; i < fields.length; i++) {
            row.put(fields[i], values.getValue(fields[i]));
        }
        TableRow.insert(cn, table, row);
    }

    private static void rows(DbConnection cn, String table, List<? extends TableRow> rows, int documentId) {
        for (TableRow row : rows) {
            insert(cn, table, row.getRow(), documentId, -1);
        }
    }

    private static DataMapBuilder attributeRow(DocumentAttribute attribute, int documentId) {
        return new DataMapBuilder().put("DokId", Integer.valueOf(documentId)).put("Znaczenie", Integer.valueOf(attribute.c())).put("Tekst", attribute.b());
    }

    /** Powiązanie zapisane w dokumencie wskazanym; to samo z poprzedniego zapisu zastępuje. */
    private static void link(DbConnection cn, DocumentAttribute attribute) {
        DataMapBuilder row = attributeRow(attribute, attribute.getDocumentId());
        List params = ParamPair.createList();
        for (String field : row.getFieldNames()) {
            params.add(ParamPair.of(field, row.getValue(field)));
        }
        cn.execute("DELETE FROM TekstDok WHERE DokId = :DokId AND Znaczenie = :Znaczenie AND Tekst = :Tekst", params);
        TableRow.insert(cn, "TekstDok", row);
    }

    private static void attributes(DbConnection cn, List<DocumentAttribute> attributes, int documentId) {
        for (DocumentAttribute attribute : attributes) {
            TableRow.insert(cn, "TekstDok", attributeRow(attribute, documentId));
        }
    }
}
