package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Kwoty dokumentu w stawce VAT (i rodzaju pozycji): netto i VAT sprzedaży, drugie (detaliczne)
 * i do podatku; wspólne dla wierszy RateTotal (DokStawka) i DocumentTotal (DokSuma).
 * Jednoliterowe nazwy: a(int) rodzaj, k() klucz; setery a, c, e, g, i kolejnych kwot, l() dodaje
 * do VAT do podatku.
 */
public abstract class VatTotal {
    int kind;
    int vatRate;
    INumber net = TNumbersFactory.ZERO;
    INumber vat = TNumbersFactory.ZERO;
    INumber secondaryNet = TNumbersFactory.ZERO;
    INumber secondaryVat = TNumbersFactory.ZERO;
    INumber taxNet = TNumbersFactory.ZERO;
    INumber taxVat = TNumbersFactory.ZERO;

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

    public int getVatRate() {
        return vatRate;
    }

    public void setVatRate(int vatRate) {
        this.vatRate = vatRate;
    }

    public void a(int kind) {
        this.kind = kind;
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

    public void l(INumber value) {
        taxVat = taxVat.add(value);
    }

    /** Kolumny kwot wiersza z DokId i stawką. */
    DataMapBuilder amounts(int documentId) {
        return new DataMapBuilder().put("DokId", Integer.valueOf(documentId)).put("Stawka", Integer.valueOf(vatRate))
                .put("Netto", net.asBigDecimal()).put("Vat", vat.asBigDecimal()).put("NettoDet", secondaryNet.asBigDecimal())
                .put("VatDet", secondaryVat.asBigDecimal()).put("NettoPod", taxNet.asBigDecimal()).put("VatPod", taxVat.asBigDecimal());
    }
}
