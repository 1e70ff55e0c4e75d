package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Faktura w edycji: identyfikator (a, c), numer (b(String), d()), klient (a(Customer), W())
 * i płatnik VAT (b(Customer), Y()), pozycje (p, i, t, u), płatności w walutach (a(CurrencyPayment),
 * ay()), dokumenty powiązane (a/b(id, rodzaj, numer), W(rodzaj), al, am, ah, ai), sumy wg stawek VAT
 * przeliczane przez V() (w()), wartość Value1 (aq, az), dokument zewnętrzny (d(Currency), R()).
 */
public class InvoiceReceipt {

    private Currency id = null;
    private String number = "";
    private Integer sourceSaleId = null;
    private ReceiptCounter counter = null;
    private boolean editing = false;
    private Customer customer = null;
    private Customer taxpayer = null;
    private Tender tender = null;
    private int value1 = 0;
    private Currency externalReceiptId = null;
    private boolean packagesConfirmed = true;
    private Integer printerNumber = null;
    private final Integer posNumber;
    final ArrayList lines = new ArrayList();
    private final ArrayList payments = new ArrayList();
    private final ArrayList links = new ArrayList();
    private VatSummary vatSummary = new VatSummary(new ArrayList());

    InvoiceReceipt(Integer posNumber) {
        this.posNumber = posNumber;
    }

    /** Wczytywanie pozycji (true) albo zwykła edycja. */
    public void e(boolean editing) {
        this.editing = editing;
    }

    /** Przelicza sumy wg stawek VAT z pozycji należących do dokumentu. */
    public void V() {
        vatSummary = summarize(lines);
    }

    /** Sumy wg stawek VAT pozycji (ReceiptLineItem) należących do dokumentu. */
    static VatSummary summarize(java.util.List items) {
        LinkedHashMap groups = new LinkedHashMap();
        for (int i = 0; i < items.size(); i++) {
            ReceiptLineItem line = (ReceiptLineItem) items.get(i);
            if (line.S() && line.t() != null) {
                String key = line.t().isTaxFree() ? "zw" : line.t().getNumericValue().toString();
                Object[] group = (Object[]) groups.get(key);
                groups.put(key, new Object[] { line.t(), group == null ? line.getValue() : ((INumber) group[1]).add(line.getValue()) });
            }
        }
        ArrayList totals = new ArrayList();
        for (Iterator it = groups.values().iterator(); it.hasNext();) {
            Object[] group = (Object[]) it.next();
            TaxRate rate = (TaxRate) group[0];
            INumber brutto = (INumber) group[1];
            INumber vat = TaxCalculator.vatFromGross(rate.getNumericValue(), brutto).round(2);
            DataMapBuilder vatRecord = (DataMapBuilder) DocumentHeaderAdapter.lineRecord("", TNumbersFactory.ONE, brutto, TNumbersFactory.ZERO, brutto,
                    rate, "", "", null).getRecord("Vat");
            totals.add(new TaxAmountsAdapter(new DataMapBuilder().put("VatRate", vatRecord).put("Brutto", brutto.asBigDecimal()).put("Vat",
                    vat.asBigDecimal()).put("Netto", brutto.subtract(vat).asBigDecimal())));
        }
        return new VatSummary(totals);
    }

    public VatSummary w() {
        return vatSummary;
    }

    public INumber getTotal() {
        INumber total = TNumbersFactory.ZERO;
        for (int i = 0; i < lines.size(); i++) {
            ReceiptLineItem line = (ReceiptLineItem) lines.get(i);
            total = line.S() ? total.add(line.getValue()) : total;
        }
        return total;
    }

    /** Paragon, z którego powstaje faktura. */
    public void a(Integer sourceSaleId) {
        this.sourceSaleId = sourceSaleId;
    }

    public Integer getSourceSaleId() {
        return sourceSaleId;
    }

    public void a(ReceiptCounter counter) {
        this.counter = counter;
    }

    public ReceiptCounter getCounter() {
        return counter;
    }

    public void b(String number) {
        this.number = number == null ? "" : number;
    }

    /** Numer dokumentu. */
    public String d() {
        return number;
    }

    public void a(Customer customer) {
        this.customer = customer;
    }

    public void b(Customer taxpayer) {
        this.taxpayer = taxpayer;
    }

    public Customer W() {
        return customer;
    }

    public Customer Y() {
        return taxpayer;
    }

    /** Forma płatności faktury. */
    public void a(Tender tender) {
        this.tender = tender;
    }

    public Tender getTender() {
        return tender;
    }

    public void a(CurrencyPayment payment) {
        payments.add(payment);
    }

    /** Wszystkie płatności faktury w walucie pierwszej płatności (bez płatności: złotówki). */
    public CurrencyTotals ay() {
        CurrencyPayment first = payments.isEmpty() ? null : (CurrencyPayment) payments.get(0);
        CurrencyPayment all = new CurrencyPayment(first == null ? PaymentSource.DEFAULT : new PaymentSource(first.getOperator(), first
                .getCurrencyRate()), first == null ? TNumbersFactory.ZERO : first.getChange(), TNumbersFactory.ZERO);
        for (int i = 0; i < payments.size(); i++) {
            Payment[] each = ((CurrencyPayment) payments.get(i)).getPayments();
            for (int p = 0; p < each.length; p++) {
                all.a(each[p].getTender(), each[p].getDescription(), each[p].getAmount());
            }
        }
        return all;
    }

    public void aq(int value1) {
        this.value1 = value1;
    }

    public int az() {
        return value1;
    }

    /** Dokument powiązany o danym rodzaju i dacie. */
    public void a(Currency id, int type, DateValue date) {
        links.add(new ConnectedDocument(id, type, ""));
    }

    public void a(Currency id, int type, String number) {
        links.add(new ConnectedDocument(id, type, number));
    }

    public void b(Currency id, int type, String number) {
        links.add(new ConnectedDocument(id, type, number));
    }

    private void removeLinks(int type) {
        for (Iterator it = links.iterator(); it.hasNext();) {
            if (((ConnectedDocument) it.next()).b() == type) {
                it.remove();
            }
        }
    }

    /** Usuwa powiązanie z WZ (17). */
    public void ah() {
        removeLinks(17);
    }

    /** Usuwa powiązanie z wpłatą KP (18). */
    public void ai() {
        removeLinks(18);
    }

    public Iterable<ConnectedDocument> al() {
        return new ArrayList<ConnectedDocument>(links);
    }

    public ConnectedDocument[] am() {
        return (ConnectedDocument[]) links.toArray(new ConnectedDocument[0]);
    }

    /** Pierwszy dokument powiązany danego rodzaju; null, gdy go nie ma. */
    public Currency W(int type) {
        for (int i = 0; i < links.size(); i++) {
            if (((ConnectedDocument) links.get(i)).b() == type) {
                return ((ConnectedDocument) links.get(i)).a();
            }
        }
        return null;
    }

    /** Paragon zewnętrzny wystawiony do faktury; null go usuwa. */
    public void d(Currency externalReceiptId) {
        this.externalReceiptId = externalReceiptId;
    }

    public Currency R() {
        return externalReceiptId;
    }

    public int p() {
        return lines.size();
    }

    public ReceiptLineItem i(int index) {
        return (ReceiptLineItem) lines.get(index);
    }

    /** Towar pozycji. */
    public ProductRef t(int index) {
        return i(index).j();
    }

    /** Nowa pozycja poza dokumentem (np. zbiorcza pozycja wydruku). */
    public ReceiptLineItem u() {
        return new ReceiptLineItem();
    }

    /** Kasjer potwierdził osobne rozliczenie opakowań. */
    public boolean g() {
        return packagesConfirmed;
    }

    /** Kasa dokumentu. */
    public Integer n() {
        return posNumber;
    }

    public Currency a() {
        return id;
    }

    public void a(Currency id) {
        this.id = id;
    }

    public Currency c() {
        return id;
    }

    /** Dane wydruku płatnika i klienta zapamiętane w dokumencie (nowy dokument ich nie ma). */
    public DocumentPrinter Z() {
        return null;
    }

    public DocumentPrinter X() {
        return null;
    }

    /** Numer drukarki fiskalnej, na której wydrukowano dokument; null przed wydrukiem. */
    public Integer aG() {
        return printerNumber;
    }
}
