package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Dokument zaplecza zbudowany z dokumentu kasy, do zapisu przez ReceiptPoster. Pola pod nazwami
 * eksportu: a klucz dokumentu kasy, b PosId, c numer systemowy, d kasa, e magazyn, f rachunki,
 * g przedpłaty, h liczba rachunków, i liczba kuponów, j wartość kuponów, k ilość towarów, l suma
 * rabatów i punktów programu lojalnościowego, m kontrahent, n konto lojalnościowe, o płatnik,
 * p nagłówek, s nagłówek pozycji usuniętych, t powiązanie z dokumentem kasy, u i v powiązania
 * z dokumentem wskazanym (znaczenia 28 i 29 w jego TekstDok), w kierowca, x numer rejestracyjny,
 * y pozycje usunięte, z pozycje, A i C atrybuty TekstDok, D receptury, E waluty, F rabaty,
 * G punkty, H i I stawki VAT (pozycji i usuniętych), J sumy wg stawek i rodzajów, K kupony,
 * L kursy walut, Q zamówienie, R partie, S rachunki, T i U brutto i liczba pozycji usuniętych,
 * Y dokument z MM, Z aktualizacja cen receptur, aa numer dokumentu kasy.
 */
public class ReceiptDocument {
    public String a;
    public Integer b;
    public Integer c;
    public int d;
    public int e;
    public INumber f = TNumbersFactory.ZERO;
    public INumber g = TNumbersFactory.ZERO;
    public int h;
    public int i;
    public INumber j = TNumbersFactory.ZERO;
    public INumber k = TNumbersFactory.ZERO;
    public INumber l = TNumbersFactory.ZERO;
    public Integer m;
    public Integer n;
    public Integer o;
    public DocumentHeader p = new DocumentHeader();
    public DocumentHeader s;
    public PosDocumentLink t;
    public DocumentAttribute u;
    public DocumentAttribute v;
    public DocumentAttribute w;
    public DocumentAttribute x;
    public ArrayList<InvoiceItem> y = new ArrayList<>();
    public ArrayList<ReceiptItemEntry> z = new ArrayList<>();
    public ArrayList<DocumentAttribute> A = new ArrayList<>();
    public ArrayList<DocumentAttribute> C = new ArrayList<>();
    public ArrayList<RecipeLink> D = new ArrayList<>();
    public ArrayList<ReceiptCurrency> E = new ArrayList<>();
    public ArrayList<DiscountEntry> F = new ArrayList<>();
    public ArrayList<LoyaltyEntry> G = new ArrayList<>();
    public ArrayList<RateTotal> H = new ArrayList<>();
    public ArrayList<RateTotal> I = new ArrayList<>();
    public ArrayList<DocumentTotal> J = new ArrayList<>();
    public ArrayList<CouponRecord> K = new ArrayList<>();
    public ArrayList<ExchangeRateLogEntry> L = new ArrayList<>();
    public Integer Q;
    public ArrayList<PartieRecord> R = new ArrayList<>();
    public ArrayList<BillInfoEntry> S = new ArrayList<>();
    public INumber T = TNumbersFactory.ZERO;
    public int U;
    public boolean Y;
    public boolean Z;
    public String aa;
}
