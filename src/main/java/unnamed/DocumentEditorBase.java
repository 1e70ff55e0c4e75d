/*
 * Holds the state for editing a back-office sales document kept in an InvoiceReceipt. Both
 * package-visible constructors go through the private one, which takes the POS id and warehouse
 * from the Sale section of the device configuration and takes services from AppState. The first
 * then only sets the document id, while the second fills the receipt from a saved DocumentRecord:
 * header fields, DocItems lines and ConnectedDocuments links, all between receipt.e(true) and
 * receipt.e(false). For saving, l() and j() turn the receipt back into DataMapBuilder records, and
 * aU() closes editing and recomputes. Subclasses supply loading from other documents, payments,
 * sale completion and the item context.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Edytor dokumentu sprzedaży zaplecza (faktury): dokument w edycji (receipt), jego data, klient,
 * forma płatności (a(rodzaj), K()), dokumenty powiązane (U, V), mapa zapisu dokumentu (l) i jego
 * pozycji (j). Nowy dokument powstaje z identyfikatora, zapisany wczytuje się z rekordu
 * dokumentu (DocItems, ConnectedDocuments, CustomerId, TaxPayerId, PaymentForm, DocDate).
 */
public abstract class DocumentEditorBase {

    /**
     * The document being edited; the accessors below read and write through it.
     */
    protected final InvoiceReceipt receipt;
    protected boolean loaded = false;
    protected boolean copied = false;
    protected Currency orderDocId = null;
    protected boolean hasAttachment = false;
    /**
     * Starts as the current date; a saved document replaces it only when its DocDate is not null.
     */
    protected DateValue docDate = DateUtils.now();
    protected Currency warehouseId;
    protected String cardCode = "";
    protected DocumentService documentService;
    protected Logger log;
    protected boolean finished = false;
    protected ProductCatalog productProvider;
    protected ProductCatalog productContext;
    protected CompanyInfo defaultSettings;
    protected CompanyInfo issuerData;
    protected DocContext sourceContext;
    protected Object documentBuilder = null;

    /**
     * Of the long constructor parameter lists, only the logger, the context and the settings reach
     * this constructor; settings serves both as defaults and as issuer data.
     */
    private DocumentEditorBase(Logger logger, DocContext context, CompanyInfo settings) {
        DeviceConfig config = AppState.getIniFile();
        // The receipt is bound to the configured PosId, and the configured warehouse is kept for
        // aR().
        receipt = new InvoiceReceipt(Integer.valueOf(config.getInt("Sale", "PosId", 1)));
        warehouseId = new Currency(config.getInt("Sale", "Warehouse", 1));
        documentService = AppState.az();
        log = logger;
        productProvider = AppState.getProductCatalog();
        // Products are looked up in, and bound to, the same catalog taken from AppState.
        productContext = productProvider;
        defaultSettings = settings;
        issuerData = settings;
        sourceContext = context;
    }

    DocumentEditorBase(Currency id, ExchangeContext exchange, PackageCatalog packageItems, Constraints orderFlags, Operator2 operatorInfo, Logger logger,
            DocumentFactory builder, PointsRule2 pointRule, ReceiptSettings receiptSettings, DocContext docContext, Object source, boolean hasPickup,
            DataUtils dataUtils, DbCursor cursor, DocumentCategory docType, DiscountEntryFactory pricingLookup, StockManager stockManager,
            AccountResolver accountResolver, boolean captureCard, boolean sendOrder, boolean printControlSheet, int promoMode, CompanyInfo settings,
            EditorOptions options, String[] userRights, boolean readOnly, EditorCallback callback, boolean allowEdit, boolean newDocument, Object extra,
            boolean hideDraft) {
        this(logger, docContext, settings);
        // A new document gets only its identifier; every other field keeps its default.
        receipt.a(id);
    }

    DocumentEditorBase(DocumentRecord record, Currency id, ExchangeContext exchange, PackageCatalog packageItems, Constraints constraint,
            Operator2 operatorInfo, Logger logger, DocumentFactory builder, PointsRule2 pointRule, ReceiptSettings receiptSettings, DocContext context,
            Object source, boolean readOnly, DataUtils dataUtils, DbCursor cursor, DocumentCategory docType, DiscountEntryFactory pricingLookup,
            CompanyInfo settings, String[] userRights, Object extra, EditorCallback callback, boolean allowLotEdit) throws ConfigSaveException {
        this(logger, context, settings);
        try {
            // The receipt stays in edit mode while it is filled, and e(false) runs only after all
            // lines and links have been added.
            receipt.e(true);
            // An explicit id takes precedence over the DocId stored in the record.
            receipt.a(id != null ? id : record.getCurrency("DocId"));
            receipt.b(record.getString("DocNumber"));
            // Optional header fields are read only when present, so missing ones keep their
            // defaults.
            if (record.getValue("DocDate") != null) {
                docDate = new DateValue(record.getDateTime("DocDate"));
            }
            // Customer and tax payer are resolved from their ids through N() of the AppState data
            // context.
            DataContext data = AppState.az();
            if (record.getValue("CustomerId") != null) {
                receipt.a(data.N().a(record.getCurrency("CustomerId")));
            }
            if (record.getValue("TaxPayerId") != null) {
                receipt.b(data.N().a(record.getCurrency("TaxPayerId")));
            }
            if (record.getValue("PaymentForm") != null) {
                receipt.a(Tender.find(record.getInteger("PaymentForm").intValue()));
            }
            orderDocId = record.getCurrency("OrderDocId");
            DataRecordList items = record.getRecordList("DocItems");
            // If the DocItems list is missing, no lines are added.
            for (int i = 0; items != null && i < items.size(); i++) {
                DataRecord item = (DataRecord) items.get(i);
                ReceiptLineAdapter view = new ReceiptLineAdapter(item);
                ReceiptLineItem line = new ReceiptLineItem();
                // A line without ProductId gets no product reference and carries only its stored
                // name and figures.
                if (item.getValue("ProductId") != null) {
                    line.a(new ProductRef(productProvider.getProduct(item.getCurrency("ProductId")), productContext));
                }
                line.name = view.getProductName();
                line.quantity = view.getQuantity();
                line.basePrice = view.getPriceBaseBrutto();
                line.discount = view.getDiscountValue();
                // The line value is the gross amount minus the discount, e.g. gross 100.00 with a
                // discount of 10.00 gives 90.00.
                line.value = view.getAmountBrutto().subtract(view.getDiscountValue());
                line.taxRate = view.getVat();
                receipt.lines.add(line);
            }
            DataRecordList links = record.getRecordList("ConnectedDocuments");
            for (int i = 0; links != null && i < links.size(); i++) {
                DataRecord link = (DataRecord) links.get(i);
                // Each link keeps its DocId, Type and DocNumber, the same three keys that l()
                // writes into ConnectedDocumentTable.
                receipt.a(link.getCurrency("DocId"), link.getInteger("Type").intValue(), link.getString("DocNumber"));
            }
            receipt.e(false);
        } catch (RuntimeException e) {
            // Any runtime failure while reading the record is raised as ConfigSaveException, with
            // the original exception kept as its cause.
            throw new ConfigSaveException(e);
        }
    }

    public abstract void loadFromDocument(LoadedDocument data, pl.com.galnolix.pos72db.QuantityMode mode) throws ConfigSaveException,
            ValidationException, DatabaseException, DueException;

    public abstract void loadFromDocumentCopy(LoadedDocument data) throws ConfigSaveException, ValidationException, DatabaseException,
            DueException;

    public abstract void addPaymentItem(Tender paymentMethod, PaymentSource source, INumber amount, INumber roundedValue);

    public abstract void finishSale() throws ConfigSaveException;

    public abstract DocumentContext getContext();

    /** Kończy edycję pozycji; terminate: także edycję dokumentu. */
    public void finishEditing(boolean terminate) {
        receipt.e(false);
        if (terminate) {
            finished = true;
        }
    }

    /** Po zapisie dokumentu nie zostaje nic do wydrukowania z kolejki. */
    public void cleanupAfterSale() {
        // A null counter is skipped.
        if (receipt.getCounter() != null) {
            receipt.getCounter().b();
        }
    }

    /** Forma płatności danego rodzaju jako forma płatności dokumentu. */
    void a(PaymentMethod2 kind) {
        receipt.a(Tender.find(kind));
    }

    /** Forma płatności dokumentu (bez wybranej: gotówka). */
    Tender K() {
        return receipt.getTender() != null ? receipt.getTender() : Tender.find(PaymentMethod2.CASH);
    }

    /** Magazyn dokumentu. */
    String aR() {
        // The configured warehouse id as text, e.g. id 1 gives "1".
        return String.valueOf(warehouseId.getId());
    }

    /**
     * U() and V() both return receipt.al(), the document's connected documents.
     */
    Iterable<ConnectedDocument> U() {
        return receipt.al();
    }

    Iterable<ConnectedDocument> V() {
        return receipt.al();
    }

    /** Płatnik VAT. */
    Customer M() {
        return receipt.Y();
    }

    /** Przygotowuje dokument do zapisu: koniec edycji, sumy. */
    void aU() {
        // Item editing is closed first, and then V() runs; l() also calls V() itself before it
        // builds the totals.
        receipt.e(false);
        receipt.V();
    }

    ReceiptCounter n() {
        return receipt.getCounter();
    }

    /**
     * o() and p() both return the same document date.
     */
    DateValue o() {
        return docDate;
    }

    DateValue p() {
        return docDate;
    }

    /** Pozycje dokumentu do zapisu; connectedToOrder: pozycje rozliczają zamówienie. */
    ArrayList j(boolean connectedToOrder) {
        ArrayList lines = new ArrayList();
        // Only lines for which S() holds are written, and each record from toLineRecord gets the
        // ConnectedToOrder flag.
        for (int i = 0; i < receipt.p(); i++) {
            if (receipt.i(i).S()) {
                lines.add(receipt.i(i).toLineRecord().put("ConnectedToOrder", Boolean.valueOf(connectedToOrder)));
            }
        }
        return lines;
    }

    /**
     * Mapa zapisu dokumentu: identyfikator, numer, data, klient, płatnik, forma płatności, pozycje
     * (DocItems) i opakowania rozliczane osobno (DocPackageItems), sumy brutto, netto i VAT,
     * płatności (CurrencyInfo), dokumenty powiązane (ConnectedDocumentTable), Value4, Value5.
     */
    DataMapBuilder l(boolean includeDraft) {
        // V() runs first, as it does in aU().
        receipt.V();
        DataRecordList items = new DataRecordList();
        DataRecordList packages = new DataRecordList();
        INumber brutto = TNumbersFactory.ZERO;
        INumber vat = TNumbersFactory.ZERO;
        for (int i = 0; i < receipt.p(); i++) {
            ReceiptLineItem line = receipt.i(i);
            if (line.S()) {
                DataMapBuilder record = line.toLineRecord();
                // Separate package lines go to DocPackageItems instead of DocItems, but their
                // value still counts toward the gross total.
                if (line.isSeparatePackage()) {
                    packages.add(line.toPackageRecord());
                } else {
                    items.add(record);
                }
                // The gross total sums the values of all written lines, e.g. lines of 90.00 and
                // 10.00 give 100.00.
                brutto = brutto.add(line.getValue());
            }
        }
        // VAT comes from the per-rate groups of w(), not from the lines; netto is then brutto
        // minus this VAT, e.g. brutto 123.00 with VAT 23.00 gives netto 100.00.
        for (int i = 0; i < receipt.w().c(); i++) {        // VAT wg stawek, jak na wydruku faktury
            vat = vat.add(receipt.w().a(i).getVat());
        }
        DataRecordList currencies = new DataRecordList();
        // Only a single currency record is written, built from receipt.ay().
        currencies.add(DocumentHeaderAdapter.currencyRecord(receipt.ay()));
        DataRecordList links = new DataRecordList();
        ConnectedDocument[] connected = receipt.am();
        for (int i = 0; i < connected.length; i++) {
            links.add(new DataMapBuilder().put("DocId", connected[i].a()).put("Type", Integer.valueOf(connected[i].b())).put("DocNumber", connected[i].c()));
        }
        // CustomerId and TaxPayerId are null when no customer or tax payer is set, PaymentForm
        // falls back to cash through K(), and Value4 and Value5 are always 0.
        return new DataMapBuilder().put("DocId", receipt.a()).put("DocNumber", receipt.d()).put("DocDate", docDate.getDate())
                .put("CustomerId", receipt.W() == null ? null : receipt.W().getId()).put("TaxPayerId", receipt.Y() == null ? null : receipt.Y().getId())
                .put("PaymentForm", Integer.valueOf(K().getId())).put("PaymentFormName", K().getName()).put("DocItems", items)
                .put("DocPackageItems", packages).put("TotalRetailBrutto", brutto.asBigDecimal()).put("TotalRetailNetto", brutto.subtract(vat)
                        .asBigDecimal()).put("TotalRetailVat", vat.asBigDecimal()).put("CurrencyInfo", currencies).put("ConnectedDocumentTable", links)
                .put("Value4", Integer.valueOf(0)).put("Value5", Integer.valueOf(0)).put("SaleId", receipt.getSourceSaleId());
    }
}
