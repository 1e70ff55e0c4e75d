package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Suma dokumentu w stawce VAT (wiersz DokStawka): netto i VAT sprzedaży, drugie (detaliczne)
 * i do podatku. Jednoliterowe nazwy: a(int) rodzaj, b(int) stawka, d() stawka, k() klucz;
 * setery a, c, e, g, i, j i getery e..j kolejnych kwot, k(), l() dodają do kwot do podatku.
 */
public class RateTotal {
    private int kind;
    private int vatRate;
    private INumber net = TNumbersFactory.ZERO;
    private INumber vat = TNumbersFactory.ZERO;
    private INumber secondaryNet = TNumbersFactory.ZERO;
    private INumber secondaryVat = TNumbersFactory.ZERO;
    private INumber taxNet = TNumbersFactory.ZERO;
    private INumber taxVat = TNumbersFactory.ZERO;

    /** Kwoty do podatku są liczone. */
    public static boolean isTaxTracked() {
        return true;
    }

    public static boolean a() {
        return isTaxTracked();
    }

    public INumber getNet() {
        return net;
    }

    public void setNet(INumber value) {
        this.net = value;
    }

    public INumber getVat() {
        return vat;
    }

    public void setVat(INumber value) {
        this.vat = value;
    }

    public INumber getSecondaryNet() {
        return secondaryNet;
    }

    public void setSecondaryNet(INumber value) {
        this.secondaryNet = value;
    }

    public INumber getSecondaryVat() {
        return secondaryVat;
    }

    public void setSecondaryVat(INumber value) {
        this.secondaryVat = value;
    }

    public INumber getTaxNet() {
        return taxNet;
    }

    public void setTaxNet(INumber value) {
        this.taxNet = value;
    }

    public INumber getTaxVat() {
        return taxVat;
    }

    public void setTaxVat(INumber value) {
        this.taxVat = value;
    }

    public int getVatRate() {
        return vatRate;
    }

    public void setVatRate(int vatRate) {
        this.vatRate = vatRate;
    }

    public void a(int kind) {
        this.kind = kind;
    }

    public void b(int vatRate) {
        setVatRate(vatRate);
    }

    public int d() {
        return vatRate;
    }

    /** Klucz wiersza: rodzaj i stawka. */
    public String k() {
        return kind + ":" + vatRate;
    }

    public void a(INumber value) {
        net = value;
    }

    public void c(INumber value) {
        vat = value;
    }

    public void e(INumber value) {
        secondaryNet = value;
    }

    public void g(INumber value) {
        secondaryVat = value;
    }

    public void i(INumber value) {
        taxNet = value;
    }

    public void j(INumber value) {
        taxVat = value;
    }

    public void k(INumber value) {
        taxNet = taxNet.add(value);
    }

    public void l(INumber value) {
        taxVat = taxVat.add(value);
    }

    public INumber e() {
        return net;
    }

    public INumber f() {
        return vat;
    }

    public INumber g() {
        return secondaryNet;
    }

    public INumber h() {
        return secondaryVat;
    }

    public INumber i() {
        return taxNet;
    }

    public INumber j() {
        return taxVat;
    }

    /** Wiersz DokStawka dokumentu (usuniete: stawki pozycji usuniętych). */
    DataMapBuilder toRow(int documentId, boolean deleted) {
        return new DataMapBuilder().put("DokId", Integer.valueOf(documentId)).put("Usuniete", Integer.valueOf(deleted ? 1 : 0))
                .put("Stawka", Integer.valueOf(vatRate)).put("Netto", net.asBigDecimal()).put("Vat", vat.asBigDecimal())
                .put("NettoDet", secondaryNet.asBigDecimal()).put("VatDet", secondaryVat.asBigDecimal())
                .put("NettoPod", taxNet.asBigDecimal()).put("VatPod", taxVat.asBigDecimal());
    }
}
