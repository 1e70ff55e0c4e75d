package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Suma dokumentu w stawce VAT i rodzaju pozycji (wiersz DokSuma), kwoty jak w RateTotal.
 * Jednoliterowe nazwy: a(int) rodzaj, b(int) stawka, c() rodzaj, d() stawka, k() klucz;
 * setery a, c, e, g, i, k, dodające b, d, f, h, j, l i getery e..j kolejnych kwot.
 */
public class DocumentTotal {
    private int kind;
    private int vatRate;
    private String key;
    private INumber net = TNumbersFactory.ZERO;
    private INumber vat = TNumbersFactory.ZERO;
    private INumber secondaryNet = TNumbersFactory.ZERO;
    private INumber secondaryVat = TNumbersFactory.ZERO;
    private INumber taxNet = TNumbersFactory.ZERO;
    private INumber taxVat = TNumbersFactory.ZERO;

    public void setVatRate(int vatRate) {
        this.vatRate = vatRate;
    }

    public int getVatRate() {
        return vatRate;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /** Zapamiętuje klucz z rodzaju i stawki. */
    public void updateKey() {
        this.key = k();
    }

    public String getKey() {
        return key;
    }

    public INumber getNet() {
        return net;
    }

    public INumber getVat() {
        return vat;
    }

    public INumber getSecondaryNet() {
        return secondaryNet;
    }

    public INumber getSecondaryVat() {
        return secondaryVat;
    }

    public INumber getTaxNet() {
        return taxNet;
    }

    public INumber getTaxVat() {
        return taxVat;
    }

    public void setNet(INumber value) {
        this.net = value;
    }

    public void setVat(INumber value) {
        this.vat = value;
    }

    public void setSecondaryNet(INumber value) {
        this.secondaryNet = value;
    }

    public void setSecondaryVat(INumber value) {
        this.secondaryVat = value;
    }

    public void setTaxNet(INumber value) {
        this.taxNet = value;
    }

    public void setTaxVatAmount(INumber value) {
        this.taxVat = value;
    }

    public void a(int kind) {
        this.kind = kind;
    }

    public void b(int vatRate) {
        this.vatRate = vatRate;
    }

    public int c() {
        return kind;
    }

    public int d() {
        return vatRate;
    }

    /** Klucz z rodzaju i stawki, liczony przy każdym wywołaniu. */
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

    public void k(INumber value) {
        taxVat = value;
    }

    public void b(INumber value) {
        net = net.add(value);
    }

    public void d(INumber value) {
        vat = vat.add(value);
    }

    public void f(INumber value) {
        secondaryNet = secondaryNet.add(value);
    }

    public void h(INumber value) {
        secondaryVat = secondaryVat.add(value);
    }

    public void j(INumber value) {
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

    /** Wiersz DokSuma dokumentu. */
    DataMapBuilder toRow(int documentId) {
        return new DataMapBuilder().put("DokId", Integer.valueOf(documentId)).put("Rodzaj", Integer.valueOf(kind))
                .put("Stawka", Integer.valueOf(vatRate)).put("Netto", net.asBigDecimal()).put("Vat", vat.asBigDecimal())
                .put("NettoDet", secondaryNet.asBigDecimal()).put("VatDet", secondaryVat.asBigDecimal())
                .put("NettoPod", taxNet.asBigDecimal()).put("VatPod", taxVat.asBigDecimal());
    }
}
