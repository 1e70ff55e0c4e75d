/*
 * Edits a VAT invoice that is either built from an in-progress sale (first constructor, with
 * fillDocumentItems copying its lines) or reopened from a stored record (second constructor), and
 * turns it into the maps that one documentService call saves together. finishSale builds a fiscal
 * map and an invoice map, may nest a separate package document and its own pay-in, saves them,
 * then records loyalty events and the returned document links on the receipt. Package lines run
 * through shared fields: addPaymentItem may split their value into packageRotation, finishSale
 * uses it, and packageDocId and packageDocData, set on load or after saving, drive
 * printPackageRotation. Payments are expected before finishSale, and commitPendingItems and
 * printInvoice read state that finishSale captures.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pos72db.PcmParameter;
import pl.com.galnolix.pos72db.PrintLayout;
import pl.com.galnolix.pos72db.QuantityMode;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class VatInvoiceDocument extends DocumentEditorBase {
    /**
     * When true, finishSale passes this.receipt.W() to ExtTypes.a().N() before anything is saved.
     * Both constructors start it as false and nothing in this class sets it, so only code with
     * package access can turn it on.
     */
    boolean notifyOnSave;
    /**
     * The sale this invoice is made from, or null when the editor was opened from a stored record.
     * Most build methods branch on it, and commitPendingItems and resetRules dereference it
     * directly, so they expect it to be set.
     */
    private SaleDocument sourceDocument;
    /**
     * Called with a null event once a save made from a source sale finishes, on both the
     * package-only early return and the normal path of finishSale.
     */
    private ActionListener completionListener = null;
    private PrintHelper printHelper = null;
    RetailRules retailRules = null;
    StockRules stockRules = null;
    private PrintDataSource primaryDataSource = null;
    private PrintDataSource secondaryDataSource = null;
    /**
     * Payment tender captured by K() at construction and again after each successful save.
     * finishSale compares its kind with the current one to decide between reusing an existing
     * payment document and building a new pay-in.
     */
    private Tender lastPayment = null;
    /**
     * Bank name and account default to empty strings. The record constructor reads them from
     * SklepBankNazwa and SklepKontoBankowe, buildInvoiceDocument writes them back, and
     * resolveSettings copies each onto the printer settings only when it is non-empty.
     */
    private String bankName = "";
    private String bankAccount = "";
    /**
     * Used for the loyalty call in finishSale and for the kitchen-order question in
     * shouldPrintOrder. When a confirmation is required, setConfirmer has to be called first,
     * since the field starts as null.
     */
    private Confirmer confirmer = null;
    private UUID receiptUuid = null;
    /**
     * Filled from the loyalty event data in finishSale and handed to every InvoicePrintData built
     * in printInvoice. It stays null for reprints and for invoices without a source sale.
     */
    private DiscountTotals fiscalDocumentInfo = null;
    /**
     * The four pending fields are captured in finishSale after the loyalty event and handed back
     * to the source sale by commitPendingItems. pendingIndex -1 marks that nothing has been
     * captured.
     */
    private ReceiptCoupon[] pendingItems = null;
    private ReceiptCoupon[] pendingLots = null;
    private int pendingIndex = -1;
    private TextLine[] pendingExtras = null;
    /**
     * Package share of a split payment, built by addPaymentItem. Only the last split call is kept.
     * finishSale turns it into the second pay-in nested under udrPaymentObrotOpakowaniami.
     */
    private CurrencyPayment packageRotation = null;
    /**
     * Id and summary fields of the package document. They are set from a connected link of type 25
     * when a record is loaded, or from obrotOpakDocId in the save result. printPackageRotation
     * prints only when the id is non-null.
     */
    private Currency packageDocId = null;
    private DataMapBuilder packageDocData = null;
    /**
     * When true, addPaymentItem splits every payment that is not a MONEY_TRANSFER, and
     * buildPackageDocument keeps DocId for a source sale instead of removing it.
     */
    private boolean skipPayment = false;
    /**
     * Sent as PonownyWydruk in both saved maps. While it is true, finishSale skips the loyalty
     * step and commitPendingItems does nothing.
     */
    private boolean reprint = false;

    /**
     * Creates a new invoice. It builds a numbering record, sets cash as the default payment, links
     * the receipt to the given sale and, when a sale is given, appends its lines. If building the
     * numbering record fails, the exception is printed and construction goes on without it.
     */
    VatInvoiceDocument(Currency id, ExchangeContext exchange, PackageCatalog packageItems, Constraints orderFlags, Operator2 operatorInfo, Logger logger, DocumentFactory builder, PointsRule2 pointRule, ReceiptSettings receiptSettings, DocContext docContext, boolean hasPickup, DataUtils dataUtils, DbCursor cursor, DocumentCategory docType, DiscountEntryFactory pricingLookup, StockManager stockManager, AccountResolver accountResolver, boolean captureCard, boolean sendOrder, boolean printControlSheet, int promoMode, CompanyInfo settings, boolean hideDraft, EditorOptions options, String[] userRights, EditorCallback callback, boolean allowEdit, SaleDocument saleDocument, ActionListener listener) {
        super(id, exchange, packageItems, orderFlags, operatorInfo, logger, builder, pointRule, receiptSettings, docContext, null, hasPickup, dataUtils, cursor, docType, pricingLookup, stockManager, accountResolver, captureCard, sendOrder, printControlSheet, promoMode, settings, options, userRights, false, callback, allowEdit, true, null, false);
        this.notifyOnSave = false;
        this.sourceDocument = null;
        try {
            // The 31 passed here is the same value buildInvoiceDocument writes as DocumentType, so
            // the number is read for invoices of that type on today's date.
            int num = dataUtils.a(31, DateUtils.now());
            String warehouse = dataUtils.a(31);
            // The record gets the number after the one read, for example 41 read gives 42, and
            // that value is set through both rec.a and rec.b.
            num++;
            NumberingRecord rec = DataType.a();
            rec.a(num);
            rec.a(DateUtils.now());
            rec.a(Integer.valueOf(AppState.az().Y()));
            rec.d(settings.n());
            rec.c(0);
            rec.b(aR());
            rec.b(num);
            this.receipt.b(DataType.a(warehouse, rec));
            a(PaymentMethod2.CASH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned only after the numbering block, so an exception there still leaves the source
        // sale and listener in place.
        this.sourceDocument = saleDocument;
        this.completionListener = listener;
        if (saleDocument != null) {
            this.receipt.a(Integer.valueOf(saleDocument.F()));
        }
        this.receipt.a(new ReceiptCounter());
        if (this.sourceDocument != null) {
            // Appends rather than overwrites, because the builder has no lines yet for a newly
            // created invoice.
            fillDocumentItems(true);
        }
        // Snapshot taken after the items are filled, so finishSale later compares against the
        // payment as it stood at creation.
        this.lastPayment = K();
    }

    /**
     * Reopens a stored invoice record. It restores the first CurrencyInfo entry, Value1, and the
     * state implied by connected documents and bank fields. Any exception is printed and the
     * editor is left with whatever was restored before it.
     */
    VatInvoiceDocument(DocumentRecord record, Currency id, ExchangeContext exchange, PackageCatalog packageItems, Constraints constraint, Operator2 operatorInfo, Logger logger, DocumentFactory builder, PointsRule2 pointRule, ReceiptSettings receiptSettings, DocContext context, DataUtils dataUtils, DbCursor cursor, DocumentCategory docType, DiscountEntryFactory pricingLookup, CompanyInfo settings, boolean allowEdit, String[] userRights, EditorCallback callback, boolean allowLotEdit) throws ConfigSaveException {
        super(record, id, exchange, packageItems, constraint, operatorInfo, logger, builder, pointRule, receiptSettings, context, null, false, dataUtils, cursor, docType, pricingLookup, settings, userRights, null, callback, allowLotEdit);
        this.notifyOnSave = false;
        this.sourceDocument = null;
        try {
            if (record.hasField("CurrencyInfo") && record.getRecordList("CurrencyInfo").size() > 0) {
                this.receipt.a(new CurrencyPayment((DocumentRecord) record.getRecordList("CurrencyInfo").get(0)));
            }
            if (record.hasField("Value1") && record.getBigDecimal("Value1") != null) {
                // Value1 is truncated to an int, so a stored 3.7 comes back as 3.
                // buildInvoiceDocument writes it back as a BigDecimal built from that int.
                this.receipt.aq(record.getBigDecimal("Value1").intValue());
            }
            // A link of type 22, the type loadFromDocument records, marks the invoice as loaded. A
            // link of type 25 rebuilds packageDocData, taking the id and number from the link and
            // the two totals from the record itself.
            for (ConnectedDocument link : U()) {
                if (link.b() == 22) {
                    this.loaded = true;
                } else if (link.b() == 25) {
                    this.packageDocId = link.a();
                    this.packageDocData = new DataMapBuilder();
                    this.packageDocData.put("OOid", this.packageDocId);
                    this.packageDocData.put("OONumber", link.c());
                    this.packageDocData.put("OOTotalBrutto", record.getBigDecimal("OOTotalBrutto"));
                    this.packageDocData.put("OOTotalToPay", record.getBigDecimal("OOTotalToPay"));
                }
            }
            this.receipt.V();
            this.lastPayment = K();
            if (record.hasField("SklepBankNazwa")) {
                this.bankName = record.getString("SklepBankNazwa");
            }
            if (record.hasField("SklepKontoBankowe")) {
                this.bankAccount = record.getString("SklepKontoBankowe");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for any setting other than "0" (case-insensitive), so "1" or an empty string
     * both restrict. If reading or comparing throws, for example on a null value, the Throwable is
     * swallowed and false is returned.
     */
    public boolean isPcmRestricted() {
        boolean restricted = false;
        try {
            String restrictSetting = AppState.az().V().d("_pcm", PcmParameter.SprzedazFOdbMPPTylkoGdySpelniaWarunki.toString());
            if (restrictSetting.compareToIgnoreCase("0") != 0) {
                restricted = true;
            }
        } catch (Throwable th) {
            // a missing setting means no restriction
        }
        return restricted;
    }

    /**
     * Copies the source sale's customer and visible lines into this invoice. appendItems true adds
     * new builder lines; false overwrites existing ones by position, so the builder must already
     * hold at least as many lines as are copied. Requires sourceDocument to be non-null.
     */
    public void fillDocumentItems(boolean appendItems) {
        try {
            this.receipt.e(true);
            int index = this.sourceDocument.h();
            int docId = IdConverter.a().a(AppState.az().Z());
            // The receipt id combines the id from IdConverter for AppState.az().Z() with the
            // source sale's h() value.
            setReceiptId(IdConverter.a().a(docId, index));
            Customer customer = this.sourceDocument.aS().getCustomer();
            if (customer != null) {
                // The sale's own customer is always set with receipt.a. Only the tax-payer checks
                // below, and receipt.b when they pass, may use the parent customer instead.
                this.receipt.a(customer);
                Currency parentId = customer.Q();
                if (parentId != null) {
                    try {
                        Customer superCustomer = AppState.az().N().a(parentId);
                        // The parent replaces the customer only when it loads and its b() is
                        // false. A lookup failure is printed and the original customer is kept.
                        if (superCustomer != null && !superCustomer.b()) {
                            customer = superCustomer;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                boolean isTaxPayer = true;
                TaxStatus taxPayerStatus = customer.V();
                // A customer not registered as an active or exempt VAT payer stays a tax payer
                // unless the policy is YES, or the policy is WARNING and the user answers NO to
                // the Polish question asking whether to choose this non-VAT-payer customer anyway.
                if (taxPayerStatus != TaxStatus.ZarejestrowanyJakoCzynny && taxPayerStatus != TaxStatus.ZarejestrowanyJakoZwolniony) {
                    ReceiptPolicy behaviour = AppState.az().V().q();
                    if (behaviour == ReceiptPolicy.YES) {
                        isTaxPayer = false;
                    } else if (behaviour == ReceiptPolicy.WARNING && MainController.c().askQuestion("Pytanie", "Wybrany kontrahent nie jest czynnym podatnikiem VAT. Czy chcesz wybra\u0107 tego kontrahenta ?") == DialogAnswer.NO) {
                        isTaxPayer = false;
                    }
                }
                // A false P() overrides the status checks above, so such a customer is never set
                // as tax payer.
                if (!customer.P()) {
                    isTaxPayer = false;
                }
                if (isTaxPayer) {
                    this.receipt.b(customer);
                }
            }
            SaleItemList savedList = this.sourceDocument.l();
            // Counts only the lines actually copied, so in overwrite mode the n-th copied sale
            // line lands on builder line n even when earlier sale lines were skipped.
            int publicIndex = 0;
            for (int i = 0; i < savedList.a(); i++) {
                // Lines for which q(i) is true are skipped outright. Of the rest, a GASTROSET line
                // is copied only when its U() is printed, and any other line only when i(i) is
                // false.
                if (!savedList.q(i)) {
                    SaleLine item = savedList.c(i);
                    if (item.B() == ProductKind2.GASTROSET ? item.U().isPrinted() : !savedList.i(i)) {
                        ProductRef ref = new ProductRef(this.productProvider.getProduct(item.a()), this.productContext);
                        DocumentItem line = null;
                        if (appendItems) {
                            line = getDocumentBuilder().d();
                        } else {
                            line = getDocumentBuilder().aq(publicIndex);
                        }
                        // Paired with line.c(false) at the end of this block, so every setter call
                        // falls between the two.
                        line.c(true);
                        line.a(item.l());
                        line.a(ref);
                        line.a(TNumbersFactory.ZERO);
                        String name = savedList.A(i);
                        line.a(name);
                        line.a(savedList.k(i).b());
                        line.x(savedList.k(i).a());
                        line.w(savedList.j(i));
                        line.g(savedList.h(i));
                        line.n(item.a(1));
                        line.b(savedList.f(i));
                        INumber amount = savedList.g(i);
                        line.y(amount);
                        // Only positive amounts search the item's links. The first link whose c()
                        // equals the line name exactly (compareTo == 0, case-sensitive) supplies
                        // u(), and later matches are ignored.
                        if (amount.isPositive()) {
                            Iterator iterator = item.z().iterator();
                            while (iterator.hasNext()) {
                                ItemLink link = (ItemLink) iterator.next();
                                if (link.a().c().compareTo(name) == 0) {
                                    line.u(link.a().b());
                                    break;
                                }
                            }
                        }
                        line.h(item.V());
                        line.a(savedList.z(i));
                        line.a(savedList.v(i));
                        // Lot data is cleared on every copied line when V().d() is on, but rebuilt
                        // only in append mode. Each lot keeps its quantity, and virtual lots are
                        // marked OUTCOME_ORIGINAL_LOT_NOT_EXISTS.
                        if (AppState.az().V().d()) {
                            ItemLots lots = savedList.b(i, false);
                            line.b().f();
                            if (appendItems && lots.m() != null) {
                                LotInfo[] lotList = new LotInfo[lots.m().length];
                                for (int k = 0; k < lots.m().length; k++) {
                                    LotInfo record = new LotInfo(lots.m()[k], lots.m()[k].getQuantity());
                                    if (record.e().isVirtual()) {
                                        record.a(LotOutcome.OUTCOME_ORIGINAL_LOT_NOT_EXISTS);
                                    }
                                    lotList[k] = record;
                                }
                                line.a(lotList);
                            }
                        }
                        line.c(false);
                        line.a(false);
                        publicIndex++;
                    }
                }
            }
            this.receipt.V();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Fills this invoice from a loaded document and may cap each quantity by current stock. It
     * records a type-22 link back to the source with its date, the same type the record
     * constructor treats as loaded.
     */
    @Override
    public void loadFromDocument(LoadedDocument data, QuantityMode mode) throws ConfigSaveException, ValidationException, DatabaseException, DueException {
        this.loaded = true;
        this.orderDocId = data.n();
        this.hasAttachment = data.f(15) != null;
        this.receipt.e(true);
        this.receipt.a(data.L());
        // The loaded customer becomes tax payer only when its P() is true, the same final check
        // fillDocumentItems applies.
        if (data.L() != null && data.L().P()) {
            this.receipt.b(data.L());
        }
        this.receipt.a(data.aB());
        this.docDate = data.k();
        String warehouse = data.m();
        for (int i = 0; i < data.g().a(); i++) {
            DocumentLine line = data.g().K(i);
            INumber quantity = line.i();
            // With quantity 5 and stock 3, decreaseQuantityItem gives 3 and onlyAvailableItems
            // gives 0. With stock zero or negative, both give 0. Stock at or above the quantity,
            // or any other mode, leaves the quantity unchanged.
            if (mode == QuantityMode.decreaseQuantityItem || mode == QuantityMode.onlyAvailableItems) {
                INumber available = AppState.az().F().a(line.c().a());
                if (available.compareTo(quantity) < 0) {
                    if (mode == QuantityMode.decreaseQuantityItem) {
                        if (available.isPositive()) {
                            quantity = available;
                        } else {
                            quantity = TNumbersFactory.ZERO;
                        }
                    } else if (mode == QuantityMode.onlyAvailableItems) {
                        quantity = TNumbersFactory.ZERO;
                    }
                }
            }
            // Zero-quantity lines are not added, so onlyAvailableItems drops lines that are short
            // on stock.
            if (!quantity.isZero()) {
                DocumentItem fillItem = getDocumentBuilder().d();
                fillItem.a(line.z());
                fillItem.a(line.c());
                fillItem.a(TNumbersFactory.ZERO);
                fillItem.a(line.x());
                fillItem.a(line.K().b());
                fillItem.x(line.K().a());
                fillItem.g(line.o());
                // Stored as warehouse and line L() joined by a semicolon, for example "W1" and 7
                // give "W1;7".
                fillItem.f(warehouse + ";" + line.L());
                fillItem.b(quantity);
                fillItem.a(false);
            }
        }
        this.receipt.a(data.n(), 22, data.k());
        this.receipt.V();
    }

    @Override
    public void loadFromDocumentCopy(LoadedDocument data) throws ConfigSaveException, ValidationException, DatabaseException, DueException {
        this.copied = true;
        this.orderDocId = data.n();
        this.hasAttachment = data.f(15) != null;
        this.receipt.e(true);
        this.receipt.a(data.L());
        this.docDate = data.k();
        if (data.L() != null && data.L().P()) {
            this.receipt.b(data.L());
        }
        this.receipt.a(data.aB());
        String s = data.m();
        this.receipt.d(data.n());
        for (int i = 0; i < data.g().a(); i++) {
            DocumentLine line = data.g().K(i);
            INumber quantity = line.i();
            DocumentItem fillItem = getDocumentBuilder().d();
            fillItem.a(line.z());
            fillItem.a(line.c());
            fillItem.a(TNumbersFactory.ZERO);
            fillItem.a(line.x());
            fillItem.a(line.K().b());
            fillItem.x(line.K().a());
            fillItem.g(line.o());
            fillItem.f(s + ";" + line.L());
            fillItem.b(quantity);
            fillItem.a(false);
        }
        // Runs after all lines are added and, for every receipt line, sets a zero PaymentAmount
        // built from t(i2).a() through the ExtTypes factory.
        for (int i2 = 0; i2 < this.receipt.p(); i2++) {
            ReceiptLineItem item = this.receipt.i(i2);
            PaymentAmount pyms = new PaymentAmount(this.receipt.t(i2).a(), TNumbersFactory.ZERO);
            item.a(ExtTypes.a().F().a(pyms, true));
        }
        this.receipt.V();
    }

    /**
     * Created on first use and then reused for the life of this editor. getStockRules below
     * follows the same pattern.
     */
    final RetailRules getRetailRules() {
        if (this.retailRules == null) {
            this.retailRules = new RetailRules(this);
        }
        return this.retailRules;
    }

    final StockRules getStockRules() {
        if (this.stockRules == null) {
            this.stockRules = new StockRules(this);
        }
        return this.stockRules;
    }

    /**
     * Adds a payment, and under package settlement rules splits off the package value into
     * packageRotation. Any exception is printed and the payment is not added.
     */
    @Override
    public void addPaymentItem(Tender paymentMethod, PaymentSource source, INumber amount, INumber roundedValue) {
        CurrencyPayment pymCurrency;
        try {
            // A split happens when skipPayment is on for a non-transfer payment, or when all of
            // the following hold: the receipt has package lines, policy y() is NO, confirm mode
            // t() is YES or is ASK with receipt.g(), and the tender's rule (z() for cash, A() for
            // card or credit) is ALWAYS or ONLY_OWN_INVOICE.
            if ((this.skipPayment && paymentMethod.getKind() != PaymentMethod2.MONEY_TRANSFER)
                    || (hasPackageItems() && AppState.az().V().y() == ReceiptPolicy.NO
                    && (AppState.az().V().t() == ConfirmMode.YES || (AppState.az().V().t() == ConfirmMode.ASK && this.receipt.g()))
                    && ((paymentMethod.getKind() == PaymentMethod2.CASH && (AppState.az().V().z() == PointsRule2.ALWAYS || AppState.az().V().z() == PointsRule2.ONLY_OWN_INVOICE))
                    || ((paymentMethod.getKind() == PaymentMethod2.CARD || paymentMethod.getKind() == PaymentMethod2.CREDIT) && (AppState.az().V().A() == PointsRule2.ALWAYS || AppState.az().V().A() == PointsRule2.ONLY_OWN_INVOICE))))) {
                // the package value is settled separately from the invoice payment
                pymCurrency = new CurrencyPayment(source, TNumbersFactory.ZERO, roundedValue);
                // Paying 12.40 with 2.40 of packages puts 10.00 on the invoice and 2.40 in
                // packageRotation. Paying exactly 2.40 rounds to zero, so no invoice payment is
                // added. With skipPayment and no packages, the full amount is added and
                // packageRotation holds zero.
                pymCurrency.a(paymentMethod, "", amount.subtract(sumPackageValue()));
                if (pymCurrency.getTotal().round(2).isPositive()) {
                    this.receipt.a(pymCurrency);
                }
                this.packageRotation = new CurrencyPayment(source, TNumbersFactory.ZERO, TNumbersFactory.ZERO);
                this.packageRotation.a(paymentMethod, "", sumPackageValue());
            } else {
                pymCurrency = new CurrencyPayment(source, TNumbersFactory.ZERO, roundedValue);
                pymCurrency.a(paymentMethod, "", amount);
                this.receipt.a(pymCurrency);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fiscal map from the base data. TotalToPay is set to zero and several keys are
     * removed. Package values come off the totals under policy NO, and the map is then tied either
     * to the source sale or to an existing invoice.
     */
    public DataMapBuilder buildFiscalDocument() throws ConfigSaveException, DueException {
        DataMapBuilder out = super.l(false);
        out.put("ExtType", Integer.valueOf(0));
        out.remove("CurrencyInfo");
        out.put("TotalToPay", TNumbersFactory.ZERO.asBigDecimal());
        out.put("WarehouseId", this.warehouseId);
        out.remove("ConnectedDocumentTable");
        out.put("ZapisWZIRecepturyWJednejTransakcji", Boolean.valueOf(true));
        out.remove("Value4");
        out.remove("Value5");
        if (this.hasAttachment) {
            out.put("isNotChangeStockOnPcmSynchronization", Boolean.valueOf(this.hasAttachment));
        }
        // Runs only under policy NO and only when DocPackageItems is present, matching the
        // subtraction in buildInvoiceDocument, so both maps exclude the same package amount.
        if (AppState.az().V().y() == ReceiptPolicy.NO && out.hasValue("DocPackageItems")) {
            DataRecordList packageItems = out.getRecordList("DocPackageItems");
            INumber packageVal = TNumbersFactory.createNumber(0);
            for (int i = 0; i < packageItems.size(); i++) {
                // Sums RetailPriceNetto times the package quantity, as buildPackageDocument values the
                // packages. The same amount is then taken off both the gross and the net totals, e.g.
                // two packages at 0.50 and one at 1.20 lower each total by 2.20.
                packageVal = packageVal.add(TNumbersFactory.createNumber(((DocumentRecord) packageItems.get(i)).getBigDecimal("RetailPriceNetto"))
                        .multiply(TNumbersFactory.createNumber(((DocumentRecord) packageItems.get(i)).getBigDecimal("CORRECTEDDELIVERYQUANTITY"))));
            }
            INumber subTotalBrutto = TNumbersFactory.createNumber(out.getBigDecimal("TotalRetailBrutto"));
            INumber subTotalNetto = TNumbersFactory.createNumber(out.getBigDecimal("TotalRetailNetto"));
            out.put("TotalRetailBrutto", subTotalBrutto.subtract(packageVal).asBigDecimal());
            out.put("TotalRetailNetto", subTotalNetto.subtract(packageVal).asBigDecimal());
        }
        if (this.sourceDocument != null) {
            out.put("ChangeDocumentTypeForThisId", Boolean.valueOf(true));
            out.remove("DocNumber");
            ArrayList tsRules = this.sourceDocument.ah();
            // An empty rule list leaves LoyaltyWebRules out of the map entirely rather than
            // writing an empty list.
            if (tsRules.size() > 0) {
                FieldMapList list = new FieldMapList(ValueType2.STRUCT);
                for (int i2 = 0; i2 < tsRules.size(); i2++) {
                    RuleData ruleData = (RuleData) tsRules.get(i2);
                    // The status is set on the RuleData object taken from the source sale's own
                    // list. Rules whose mapping returns null are left out of the output.
                    if (this.sourceDocument.ai().contains(ruleData.getCode())) {
                        ruleData.setStatus(ReadStatus.NOTIFY_READ);
                    }
                    DataMapBuilder rule = RuleMapper.a(ruleData);
                    if (rule != null) {
                        list.a(rule);
                    }
                }
                out.put("LoyaltyWebRules", list);
            }
        } else if (isInvoiceReceipt()) {
            Currency docId = null;
            String invoiceNumber = null;
            // Looks for the first link of type 17, the type finishSale records for the ResultWZ
            // document. Without one, the map keeps its base DocumentType and id.
            for (ConnectedDocument link : this.receipt.al()) {
                if (link.b() == 17) {
                    docId = link.a();
                    invoiceNumber = link.c();
                    break;
                }
            }
            if (docId != null) {
                out.put("DocumentType", Integer.valueOf(1015));
                out.put("DocId", docId);
                out.put("DocNumber", invoiceNumber);
                out.put("DisableWriteDocItems", Boolean.valueOf(true));
            }
        }
        return out;
    }

    /**
     * Builds the package document from the DocPackageItems list. Sold packages count as outflow
     * and returns count negative, and the resulting net value is written as both gross and net
     * with zero VAT. DocumentType is 1026.
     */
    public DataMapBuilder buildPackageDocument() throws ConfigSaveException, DueException {
        DataMapBuilder out = super.l(false);
        out.put("ExtType", Integer.valueOf(0));
        out.remove("CurrencyInfo");
        // TotalToPay carries the package value only under the same package, policy and
        // confirm-mode conditions as addPaymentItem. Otherwise it is zero.
        if (hasPackageItems() && AppState.az().V().y() == ReceiptPolicy.NO && (AppState.az().V().t() == ConfirmMode.YES || (AppState.az().V().t() == ConfirmMode.ASK && this.receipt.g()))) {
            out.put("TotalToPay", sumPackageValue().asBigDecimal());
        } else {
            out.put("TotalToPay", TNumbersFactory.ZERO.asBigDecimal());
        }
        out.put("WarehouseId", this.warehouseId);
        out.remove("ConnectedDocumentTable");
        out.remove("Value4");
        out.remove("Value5");
        out.put("DocItems", out.getRecordList("DocPackageItems"));
        out.remove("DocPackageItems");
        DataRecordList packageItems = out.getRecordList("DocItems");
        INumber packageValue = TNumbersFactory.createNumber(0);
        for (int i = 0; i < packageItems.size(); i++) {
            DataMapBuilder docItem = RecordToFieldMap.toFieldMap((DocumentRecord) packageItems.get(i));
            INumber price = TNumbersFactory.createNumber(docItem.getBigDecimal("RetailPriceNetto"));
            // Only isReturn equal to 1 counts as a return. Two sold at 0.50 and one returned at
            // 1.20 give 2 × 0.50 − 1.20 = −0.20. Sold lines also get Outflow set to their quantity
            // and CORRECTEDDELIVERYQUANTITY set to zero.
            if (docItem.hasValue("isReturn") && docItem.getInteger("isReturn").intValue() == 1) {
                packageValue = packageValue.subtract(price.multiply(TNumbersFactory.createNumber(docItem.getBigDecimal("CORRECTEDDELIVERYQUANTITY"))));
            } else {
                docItem.put("Outflow", docItem.getBigDecimal("CORRECTEDDELIVERYQUANTITY"));
                packageValue = packageValue.add(price.multiply(TNumbersFactory.createNumber(docItem.getBigDecimal("CORRECTEDDELIVERYQUANTITY"))));
                docItem.put("CORRECTEDDELIVERYQUANTITY", TNumbersFactory.ZERO.asBigDecimal());
            }
        }
        out.put("TotalRetailBrutto", packageValue.asBigDecimal());
        out.put("TotalRetailNetto", packageValue.asBigDecimal());
        out.put("TotalRetailVat", TNumbersFactory.ZERO.asBigDecimal());
        if (this.hasAttachment) {
            out.put("isNotChangeStockOnPcmSynchronization", Boolean.valueOf(this.hasAttachment));
        }
        out.put("DocumentType", Integer.valueOf(1026));
        // For a source sale, DocId is removed unless skipPayment is set. Otherwise an invoice
        // receipt takes its id and number from the first type-25 link, the same type the record
        // constructor uses for package data.
        if (this.sourceDocument != null) {
            if (!this.skipPayment) {
                out.remove("DocId");
            }
            out.put("ChangeDocumentTypeForThisId", Boolean.valueOf(true));
            out.remove("DocNumber");
        } else if (isInvoiceReceipt()) {
            Currency docId = null;
            String invoiceNumber = null;
            for (ConnectedDocument link : this.receipt.al()) {
                if (link.b() == 25) {
                    docId = link.a();
                    invoiceNumber = link.c();
                    break;
                }
            }
            if (docId != null) {
                out.put("DocId", docId);
                out.put("DocNumber", invoiceNumber);
                out.put("DisableWriteDocItems", Boolean.valueOf(true));
            }
        }
        return out;
    }

    /**
     * Builds the invoice map with DocumentType 31 and adds tax payer, print data, currency,
     * Value1, connected documents, order and bank fields. Package values come off the totals as in
     * buildFiscalDocument.
     */
    public DataMapBuilder buildInvoiceDocument() throws ConfigSaveException, ValidationException, DueException {
        DataMapBuilder out = super.l(false);
        // An invoice with an empty DocItems list is marked OnlyPackageRotation. finishSale then
        // stops right after saving, before numbering, loyalty events and printing links.
        if (out.hasValue("DocItems") && out.getRecordList("DocItems").size() == 0) {
            out.put("OnlyPackageRotation", Boolean.valueOf(true));
        }
        out.put("DocumentType", Integer.valueOf(31));
        out.put("TaxPayerId", this.receipt.Y().getId());
        // Sent as "1" or "0" depending on the tax payer's af().
        out.put("PlatnikPodmiotPowiazany", this.receipt.Y().af() ? "1" : "0");
        out.put("TaxPayerPrintData", PrintDataFactory.a(M()));
        out.put("CurrencyInfo", buildCurrencyInfo());
        out.put("Value1", new BigDecimal(this.receipt.az()));
        // PreviousCardCodePCLForPointsInvoiceVat is added only when this.cardCode is non-empty and
        // no entry in the source sale's card registry has an equal d() value. The check is an
        // exact equals over every entry.
        if (AppState.getSettings().aO() && this.cardCode != null && this.cardCode.length() > 0 && getSourceDocument().getCardRegistry().e() != null) {
            boolean allreadyExists = false;
            for (int i = 0; i < getSourceDocument().getCardRegistry().e().q(); i++) {
                if (getSourceDocument().getCardRegistry().e().a(i).d().equals(this.cardCode)) {
                    allreadyExists = true;
                    break;
                }
            }
            if (!allreadyExists) {
                out.put("PreviousCardCodePCLForPointsInvoiceVat", this.cardCode);
            }
        }
        // For a source sale the id and number are dropped and Status is set to 1, so the saved
        // invoice gets its own.
        if (this.sourceDocument != null) {
            out.remove("DocId");
            out.remove("DocNumber");
            out.put("Status", Integer.valueOf(1));
        }
        if (AppState.az().V().y() == ReceiptPolicy.NO && out.hasValue("DocPackageItems")) {
            DataRecordList packageItems = out.getRecordList("DocPackageItems");
            INumber packageVal = TNumbersFactory.createNumber(0);
            for (int i2 = 0; i2 < packageItems.size(); i2++) {
                packageVal = packageVal.add(TNumbersFactory.createNumber(((DocumentRecord) packageItems.get(i2)).getBigDecimal("RetailPriceNetto"))
                        .multiply(TNumbersFactory.createNumber(((DocumentRecord) packageItems.get(i2)).getBigDecimal("CORRECTEDDELIVERYQUANTITY"))));
            }
            INumber subTotalBrutto = TNumbersFactory.createNumber(out.getBigDecimal("TotalRetailBrutto"));
            INumber subTotalNetto = TNumbersFactory.createNumber(out.getBigDecimal("TotalRetailNetto"));
            out.put("TotalRetailBrutto", subTotalBrutto.subtract(packageVal).asBigDecimal());
            out.put("TotalRetailNetto", subTotalNetto.subtract(packageVal).asBigDecimal());
        }
        // Each link from receipt.am() is reduced to its DocId and Type before going into
        // ConnectedInDocumentTable.
        ConnectedDocument[] list = this.receipt.am();
        FieldMapList connectedDocuments = new FieldMapList(ValueType2.STRUCT);
        for (ConnectedDocument link : list) {
            DataMapBuilder linkData = new DataMapBuilder();
            linkData.put("DocId", link.a());
            linkData.put("Type", Integer.valueOf(link.b()));
            connectedDocuments.a(linkData);
        }
        out.put("ConnectedInDocumentTable", connectedDocuments);
        out.put("OrderFromCustomerDocumentId", this.orderDocId);
        out.put("TotalToPay", TNumbersFactory.ZERO.asBigDecimal());
        out.put("WarehouseId", this.warehouseId);
        out.put("SklepBankNazwa", this.bankName);
        out.put("SklepKontoBankowe", this.bankAccount);
        return out;
    }

    public void setReprint(boolean p) {
        this.reprint = p;
    }

    /**
     * A failing update is printed and not passed on to the caller.
     */
    public void updateDocument(Currency docId, String value) {
        try {
            this.documentService.a(docId, value);
        } catch (ExchangeException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void finishEditing(boolean terminate) {
        // Calls receipt.V() after the base finish. A failure there is printed and does not stop
        // the finish.
        super.finishEditing(terminate);
        try {
            this.receipt.V();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A line counts as a package only when its product kind is PACKAGE and j().i().g() is zero. A
     * line that throws is skipped. An empty receipt gives false.
     */
    public boolean hasPackageItems() {
        for (int i = 0; i < this.receipt.p(); i++) {
            try {
                if (this.receipt.i(i).j().k() == ProductKind2.PACKAGE && this.receipt.i(i).j().i().g().isZero()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Sums j().e() times l() over the same lines hasPackageItems matches, for example 3 × 0.50 + 1
     * × 1.00 = 2.50. A line that throws adds nothing.
     */
    public INumber sumPackageValue() {
        INumber packageValue = TNumbersFactory.createNumber(0);
        for (int i = 0; i < this.receipt.p(); i++) {
            try {
                if (this.receipt.i(i).j().k() == ProductKind2.PACKAGE && this.receipt.i(i).j().i().g().isZero()) {
                    packageValue = packageValue.add(this.receipt.i(i).j().e().multiply(this.receipt.i(i).l()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageValue;
    }

    public INumber sumNonPackageValue() {
        INumber packageValue = TNumbersFactory.createNumber(0);
        for (int i = 0; i < this.receipt.p(); i++) {
            try {
                // The exact negation of the package test, so for lines that don't throw this sum
                // plus sumPackageValue equals the total of e() × l() over all lines.
                if (this.receipt.i(i).j().k() != ProductKind2.PACKAGE || !this.receipt.i(i).j().i().g().isZero()) {
                    packageValue = packageValue.add(this.receipt.i(i).j().e().multiply(this.receipt.i(i).l()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageValue;
    }

    /**
     * Saves the invoice in one call with its fiscal map, lines, optional package document and
     * payment records, then applies the saved numbers and links to the receipt. Any Throwable is
     * logged at SEVERE and rethrown as ConfigSaveException.
     */
    @Override
    public void finishSale() throws ConfigSaveException {
        super.aU();
        try {
            DataMapBuilder fiscalInfo = buildFiscalDocument();
            DataMapBuilder invoice = buildInvoiceDocument();
            // The external receipt id goes only into the invoice map, and the receipt's copy is
            // then cleared through d(null).
            if (this.receipt.R() != null) {
                invoice.put("IdExternalReceiptIssue", this.receipt.R());
                this.receipt.d((Currency) null);
            }
            fiscalInfo.put("PonownyWydruk", Boolean.valueOf(this.reprint));
            invoice.put("PonownyWydruk", Boolean.valueOf(this.reprint));
            DocumentRecord sourceDocRec = null;
            if (this.notifyOnSave) {
                ExtTypes.a().N().a(this.receipt.W());
            }
            if (this.sourceDocument != null) {
                sourceDocRec = this.sourceDocument.bb();
            }
            // Unlike addPaymentItem, this check ignores policy y() and the tender, so the package
            // document can be nested even when no payment was split.
            if (hasPackageItems() && (AppState.az().V().t() == ConfirmMode.YES || (AppState.az().V().t() == ConfirmMode.ASK && this.receipt.g()))) {
                invoice.put("udrObrotOpakowaniami", buildPackageDocument());
            }
            Currency paymentDocId = null;
            DocumentRecord paymentRecord = null;
            PaymentMethod2 pt = K().getKind();
            // Switching from cash, card or credit to a transfer reuses the payment document found
            // through the type-18 link and builds no pay-in. A transfer with no earlier cash, card
            // or credit payment leaves both payment values null.
            if (this.lastPayment != null && (this.lastPayment.getKind() == PaymentMethod2.CASH || this.lastPayment.getKind() == PaymentMethod2.CARD || this.lastPayment.getKind() == PaymentMethod2.CREDIT) && pt == PaymentMethod2.MONEY_TRANSFER) {
                paymentDocId = findPaymentDocId();
            } else if (pt == PaymentMethod2.CASH || pt == PaymentMethod2.CARD || pt == PaymentMethod2.CREDIT) {
                // A pay-in for cash, card or credit reuses the document behind receipt.W(18) when
                // one exists, otherwise it starts a new one from receipt.n(). It then takes the
                // receipt's totals, context and tax payer.
                PaymentFormRecord paymentRecWrapper = ExtTypes.b(ReceiptType.PAY_IN);
                Currency paymentDocId2 = this.receipt.W(18);
                if (paymentDocId2 != null) {
                    paymentRecWrapper = AppState.az().K().j(paymentDocId2);
                } else {
                    paymentRecWrapper.a(this.receipt.n());
                }
                paymentRecWrapper.b_(19);
                paymentRecWrapper.a(this.receipt.ay());
                paymentRecWrapper.a(ExtTypes.a().O().a(this.receipt.c()));
                paymentRecWrapper.a(this.receipt.Y());
                paymentRecord = paymentRecWrapper.Q();
                // The package pay-in needs both the nested package document and a packageRotation
                // left by addPaymentItem. It is built like the main pay-in but from receipt.W(25)
                // and b_(22), and the payment record becomes a map holding both.
                if (invoice.hasValue("udrObrotOpakowaniami") && this.packageRotation != null) {
                    DataMapBuilder invoiceData = RecordToFieldMap.toFieldMap(paymentRecord);
                    PaymentFormRecord paymentPkgRec = ExtTypes.b(ReceiptType.PAY_IN);
                    Currency paymentPkgDocId = this.receipt.W(25);
                    if (paymentPkgDocId != null) {
                        paymentPkgRec = AppState.az().K().j(paymentPkgDocId);
                    } else {
                        paymentPkgRec.a(this.receipt.n());
                    }
                    paymentPkgRec.b_(22);
                    paymentPkgRec.a(this.packageRotation);
                    paymentPkgRec.a(ExtTypes.a().O().a(this.receipt.c()));
                    paymentPkgRec.a(this.receipt.Y());
                    invoiceData.put("udrPaymentObrotOpakowaniami", paymentPkgRec.Q());
                    paymentRecord = invoiceData;
                }
            }
            boolean connectedToOrder = true;
            String transactionUuid = null;
            String cardCode = null;
            List connectedDocumentTable = new ArrayList();
            if (this.sourceDocument != null) {
                // The order link is kept unless the source sale's bD() is true. The transaction
                // UUID and customer card below are sent only when they are non-blank.
                connectedToOrder = !this.sourceDocument.bD();
                connectedDocumentTable = this.sourceDocument.bE();
                transactionUuid = this.sourceDocument.getTransactionUuid().toString();
                try {
                    cardCode = this.sourceDocument.getCustomerCard();
                } catch (Exception e) {
                    // the customer card is optional
                }
            }
            ArrayList lines = j(connectedToOrder);
            if (transactionUuid != null && transactionUuid.trim().length() > 0) {
                invoice.put("transactionUUID", transactionUuid);
            }
            if (cardCode != null && cardCode.trim().length() > 0) {
                invoice.put("CustomerCard", cardCode);
            }
            // The argument order is fiscal map, lines, invoice map, source record, payment record,
            // reused payment id, order id and connected documents.
            DocumentRecord savedDocument = this.documentService.a(fiscalInfo, lines, invoice, sourceDocRec, paymentRecord, paymentDocId, this.orderDocId, connectedDocumentTable);
            try {
                // A package document id in the save result replaces any package data loaded
                // earlier. A failure reading it is printed and the sale goes on.
                if (savedDocument.hasValue("obrotOpakDocId")) {
                    this.packageDocData = new DataMapBuilder();
                    this.packageDocId = savedDocument.getCurrency("obrotOpakDocId");
                    this.packageDocData.put("OOid", this.packageDocId);
                    this.packageDocData.put("OONumber", savedDocument.getString("OONumber"));
                    this.packageDocData.put("OOTotalBrutto", savedDocument.getBigDecimal("OOTotalBrutto"));
                    this.packageDocData.put("OOTotalToPay", savedDocument.getBigDecimal("OOTotalToPay"));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Cleanup, the completion listener and the finished flag are applied here as on the
            // normal path. No document number, id or links reach the receipt.
            if (invoice.hasValue("OnlyPackageRotation")) {
                super.cleanupAfterSale();
                if (this.sourceDocument != null) {
                    this.completionListener.actionPerformed(null);
                }
                this.finished = true;
                return;
            }
            String docNumber = savedDocument.getString("DocNumber");
            Currency docId = savedDocument.getCurrency("DocId");
            // Loyalty runs only for a first print of a sale that has loyalty. The document number
            // sent is the second part of IdConverter's split of docId, and a customer order number
            // is also stored against both parts under field 49.
            if (!this.reprint && this.sourceDocument != null && this.sourceDocument.getLoyalty() != null) {
                DocumentEventData eventData = new DocumentEventData(this.sourceDocument, DocumentKind.INVOICE_VAT);
                try {
                    this.receiptUuid = eventData.I();
                    eventData.a(this.receipt.d());
                    eventData.a(Integer.valueOf(IdConverter.a().b(docId)[1]));
                    if (this.cardCode != null && this.cardCode.length() > 0) {
                        eventData.b(this.cardCode);
                    }
                    this.sourceDocument.getLoyalty().a(eventData, this.confirmer);
                    if (this.sourceDocument.getCustomerOrderNumber() != null && this.sourceDocument.getCustomerOrderNumber().trim().length() > 0) {
                        this.documentService.a(Integer.valueOf(IdConverter.a().b(docId)[0]), Integer.valueOf(IdConverter.a().b(docId)[1]), Integer.valueOf(49), this.sourceDocument.getCustomerOrderNumber());
                    }
                    this.fiscalDocumentInfo = eventData.x();
                    // The pending items are o() when the sale's I() is a DiscountTotalsSource,
                    // otherwise an empty array. Together with lots, extras and index they wait for
                    // commitPendingItems.
                    this.pendingItems = this.sourceDocument.I() instanceof DiscountTotalsSource ? ((DiscountTotalsSource) this.sourceDocument.I()).o() : new ReceiptCoupon[0];
                    this.pendingLots = this.sourceDocument.I().n();
                    this.pendingExtras = this.sourceDocument.aA();
                    this.pendingIndex = this.sourceDocument.h();
                } catch (RuleException ex) {
                    // The DiscountException2 is caught by the outer handler and reaches the caller
                    // wrapped in ConfigSaveException.
                    throw new DiscountException2(ex.getMessage());
                } catch (CancelledException ex) {
                    // A cancelled loyalty step returns here after the document is already saved,
                    // skipping cleanupAfterSale, the receipt updates and the finished flag.
                    return;
                }
            }
            if (AppState.h()) {
                // The boolean result is ignored here, so a refused or failed kitchen order does
                // not affect the sale.
                shouldPrintOrder(AppState.getSettings().aR(), AppState.getSettings().aS(), AppState.getSettings().aT(), docId);
            }
            if (this.sourceDocument != null) {
                this.completionListener.actionPerformed(null);
            }
            this.receipt.b(docNumber);
            this.receipt.a(docId);
            DocumentRecord record = savedDocument.h("ResultWZ");
            this.receipt.ah();
            // Records the ResultWZ document as a type-17 link, which buildFiscalDocument looks for
            // later. The save result is expected to contain ResultWZ, since its record is used
            // without a check.
            this.receipt.a(record.getCurrency("DocId"), 17, record.getString("DocNumber"));
            if (savedDocument.hasField("ResultPayIn")) {
                DocumentRecord record2 = savedDocument.h("ResultPayIn");
                this.receipt.ai();
                // A pay-in result is recorded as a type-18 link, the type findPaymentDocId
                // searches for.
                this.receipt.b(record2.getCurrency("DocId"), 18, record2.getString("DocNumber"));
            }
            // Refreshed so that a later save of this editor compares its payment kind against this
            // one.
            this.lastPayment = K();
        } catch (Throwable th) {
            this.log.a(Level.SEVERE, th.getMessage(), th);
            throw new ConfigSaveException(th);
        }
        super.cleanupAfterSale();
        this.finished = true;
    }

    /**
     * Returns the items captured in finishSale to the source sale together with the given sale
     * index. Requires sourceDocument to be non-null. Items, lots and index are reset afterwards,
     * while pendingExtras keeps its value.
     */
    public void commitPendingItems(int saleIndex) {
        if (!this.reprint && this.sourceDocument.getLoyalty() != null) {
            this.sourceDocument.a(this.pendingItems, this.pendingLots, this.pendingIndex, saleIndex, this.pendingExtras);
            this.pendingItems = null;
            this.pendingLots = null;
            this.pendingIndex = -1;
        }
    }

    public void setConfirmer(Confirmer duplicatesHandler) {
        this.confirmer = duplicatesHandler;
    }

    /**
     * False when the receipt has no id. Otherwise it loads the stored document and is true only
     * for DocumentType 31, the invoice type written by buildInvoiceDocument. A failed lookup
     * prints the error and returns true.
     */
    public boolean isInvoiceReceipt() {
        if (this.receipt.a() != null && !this.receipt.a().isEmpty()) {
            try {
                if (((DocumentService) AppState.az()).a(this.receipt.a(), (WaitHandle) null).getInteger("DocumentType").intValue() != 31) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return false;
    }

    public SaleDocument getSourceDocument() {
        return this.sourceDocument;
    }

    /**
     * Returns the id of the first type-18 link from V(), or null when there is none.
     */
    public Currency findPaymentDocId() {
        Currency paymentDocId = null;
        for (ConnectedDocument link : V()) {
            if (link.b() == 18) {
                paymentDocId = link.a();
                break;
            }
        }
        return paymentDocId;
    }

    /**
     * Builds a one-entry list holding the receipt's currency totals, with one PaymentForms entry
     * per payment in the order g() returns them.
     */
    private FieldMapList buildCurrencyInfo() {
        CurrencyTotals totals = this.receipt.ay();
        FieldMapList currencyPymList = new FieldMapList(ValueType2.STRUCT);
        DataMapBuilder currentCurrencyPym = new DataMapBuilder();
        currentCurrencyPym.put("Currency", totals.getOperator().j());
        currentCurrencyPym.put("CurrencyRate", totals.getCurrencyRate().asBigDecimal());
        currentCurrencyPym.put("CurrencyCode", totals.getOperator().getCode());
        currentCurrencyPym.put("Total", totals.getTotal().asBigDecimal());
        currentCurrencyPym.put("TotalInCurrency", totals.getTotalInCurrency().asBigDecimal());
        currentCurrencyPym.put("Change", totals.getChange().asBigDecimal());
        currentCurrencyPym.put("ChangeInCurrency", totals.getChangeInCurrency().asBigDecimal());
        FieldMapList formPymsList = new FieldMapList(ValueType2.STRUCT);
        Payment[] pms = totals.g();
        for (int i = 0; i < pms.length; i++) {
            DataMapBuilder formPym = new DataMapBuilder();
            formPym.put("Value", pms[i].getAmount().asBigDecimal());
            formPym.put("ValueInCurrency", pms[i].getAmountInCurrency().asBigDecimal());
            formPym.put("Description", pms[i].getDescription());
            formPym.put("PaymentForm", pms[i].getTender().getId());
            try {
                if (false) {
                    throw (ComparisonException) null;
                }
                formPymsList.a(formPym);
            } catch (ComparisonException ex) {
                ex.printStackTrace();
            }
        }
        currentCurrencyPym.put("PaymentForms", formPymsList);
        try {
            if (false) {
                throw (ComparisonException) null;
            }
            currencyPymList.a(currentCurrencyPym);
        } catch (ComparisonException ex) {
            ex.printStackTrace();
        }
        return currencyPymList;
    }

    /**
     * Reads the same int that the record constructor restores from Value1 and that
     * buildInvoiceDocument saves.
     */
    public int getValue1() {
        return this.receipt.az();
    }

    public void setValue1(int value) {
        this.receipt.aq(value);
    }

    /**
     * Returns the cached data that getTaxPayerData starts from. getTaxInfoAlt returns the cached
     * data that getCustomerData starts from.
     */
    public DocumentPrinter getTaxInfo() {
        return this.receipt.Z();
    }

    public DocumentPrinter getTaxInfoAlt() {
        return this.receipt.X();
    }

    /**
     * Created on first use. The cast assumes that the inherited documentBuilder field, if it was
     * already set, holds a DocumentBuilder.
     */
    public DocumentBuilder getDocumentBuilder() {
        if (this.documentBuilder == null) {
            this.documentBuilder = new DocumentBuilder(this);
        }
        return (DocumentBuilder) this.documentBuilder;
    }

    public void setReceiptId(Currency id) {
        this.receipt.a(id);
    }

    /**
     * Dropping the helper makes the next getPrintHelper rebuild it from the source sale's current
     * data. Requires sourceDocument to be non-null.
     */
    public void resetRules() {
        this.printHelper = null;
        this.sourceDocument.refreshDiscounts();
    }

    public PrintSupport getPrintHelper() {
        if (this.printHelper == null) {
            this.printHelper = new PrintHelper(this);
            attachPrintHelper(this.printHelper);
        }
        return this.printHelper;
    }

    /**
     * Copies the source sale's M(), customer card and O() into the helper, each only when it is
     * non-null. With no source sale, nothing is copied.
     */
    private void attachPrintHelper(PrintHelper helper) {
        if (getSourceDocument() != null) {
            if (getSourceDocument().M() != null) {
                helper.d(getSourceDocument().M());
            }
            if (getSourceDocument().getCustomerCard() != null) {
                helper.e(getSourceDocument().getCustomerCard());
            }
            if (getSourceDocument().O() != null) {
                helper.a(getSourceDocument().O());
            }
        }
    }

    /**
     * Picks the lines to print, then prints through the printer type configured under
     * Printers/VATInvoiceWithoutReceipt, which defaults to DocumentPrinter1. A package document,
     * if any, is printed afterwards. Only the fiscal path returns a result, and any other type
     * returns null.
     */
    public PrintedReceipt printInvoice(boolean firstPrint, boolean isReprint, String cardCode, PrintOptions printOption, WaitHandle callback, DocumentMode mode, boolean clone) throws PrintException {
        PrintedReceipt result = null;
        String printerType = AppState.getIniFile().getString("Printers", "VATInvoiceWithoutReceipt", "DocumentPrinter1");
        DocumentPrinter customer = getCustomerData(clone);
        DocumentPrinter taxpayer = getTaxPayerData(clone);
        CompanyInfo printerSettings = resolveSettings();
        ArrayList saleItems = new ArrayList();
        // In gastro mode, lines whose VAT rate key ("-1" when tax-free) is mapped are replaced by
        // one line per mapped rate. For example, a rate key mapped to product 40 prints one line
        // for product 40 with quantity 1 and the gross total of that rate as its price.
        if (mode == DocumentMode.GASTRO) {
            try {
                HashMap mapping = AppState.az().F().c(0);
                for (int i = 0; i < this.receipt.p(); i++) {
                    ReceiptLineItem item = this.receipt.i(i);
                    if (item.S()) {
                        TaxRate rate = item.t();
                        if (!mapping.containsKey(rate.isTaxFree() ? "-1" : rate.getNumericValue().toString())) {
                            saleItems.add(item);
                        }
                    }
                }
                for (int i2 = 0; i2 < this.receipt.w().c(); i2++) {
                    TaxAmounts taxAmounts = this.receipt.w().a(i2);
                    TaxRate rate = taxAmounts.getVatRate();
                    String key = rate.isTaxFree() ? "-1" : rate.getNumericValue().toString();
                    if (mapping.containsKey(key)) {
                        Currency prodId = IdConverter.a().a(Integer.valueOf((String) mapping.get(key)).intValue());
                        ReceiptLineItem item2 = this.receipt.u();
                        ProductRef product = new ProductRef(this.productProvider.getProduct(prodId), this.productContext);
                        item2.d(false);
                        item2.a(product);
                        item2.m(TNumbersFactory.ONE);
                        item2.t(TNumbersFactory.ONE);
                        item2.c(taxAmounts.getBrutto());
                        item2.a(taxAmounts.getBrutto());
                        item2.d(true);
                        saleItems.add(item2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                for (int i3 = 0; i3 < this.receipt.p(); i3++) {
                    ReceiptLineItem item3 = this.receipt.i(i3);
                    if (item3.S()) {
                        try {
                            // packages settled separately are left off the invoice
                            if (item3.j().k() == ProductKind2.PACKAGE && item3.t().getNumericValue().isZero()
                                    && (AppState.az().V().t() == ConfirmMode.YES || (AppState.az().V().t() == ConfirmMode.ASK && this.receipt.g()))) {
                                continue;
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        saleItems.add(item3);
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        if (printerType.equalsIgnoreCase("FiscalPrinter")) {
            OfflineTransactionIterator it = null;
            try {
                String printerName = "";
                // The printer name comes from the first configured printer whose id equals the
                // first part of the receipt id. It stays empty when none matches.
                int printerId = IdConverter.a().b(this.receipt.a())[0];
                it = AppState.az().V().a(true);
                while (it.c()) {
                    DocumentRecord record = it.b();
                    if (IdConverter.a().a(record.getCurrency("printerid")) == printerId) {
                        printerName = record.getString("name");
                        break;
                    }
                }
                it.a();
                Currency currency = this.receipt.c();
                DocContext context = AppState.az().O().a(currency);
                FiscalPrintData data = new FiscalPrintData(this.receipt, saleItems, customer, taxpayer, printerSettings, printerName, isReprint);
                ReceiptPayment[] paymentData = new ReceiptPayment[0];
                boolean fiscalInvoice = AppState.getIniFile().getString("PrimaryFiscalPrinterParams", "PrintInvoiceVATMode", "NON_FISCAL").equalsIgnoreCase("FISCAL");
                // A fiscal-mode invoice printed for a second time shows a warning and falls back
                // to the non-fiscal template.
                if (fiscalInvoice && !firstPrint) {
                    AppState.bb().showMessage("Faktura zosta\u0142a ju\u017c wydrukowana", "Uwaga: Faktura zosta\u0142a ju\u017c raz wydrukowana.\r\nPonowny wydruk zostanie zrealizowany przez szablon niefiskalny.");
                    fiscalInvoice = false;
                }
                result = AppState.getFiscalPrintManager().printFiscalDocument(data, paymentData, false, fiscalInvoice, printerSettings, context);
                // When isFiskaltrustEnabled() is true, invoice print data is also published
                // through ReceiptOwner after the fiscal print. It carries a duplicate caption for
                // reprints and the fiscal result's c() value.
                if (AppState.isFiskaltrustEnabled()) {
                    String duplicateCaption = null;
                    if (isReprint) {
                        duplicateCaption = Messages.getBundle().getString("TInvoiceVatDocumentEditor.Duplikat_z_dnia") + DateUtils.now().a("dd.MM.yyyy");
                    }
                    Integer printerNumber = this.receipt.aG();
                    if (printerNumber == null && AppState.getFiscalPrintManager() != null) {
                        printerNumber = AppState.getFiscalPrintManager().getRegisterNumber();
                    }
                    PaydeskInfo paydesk = new PaydeskInfo();
                    ReceiptOwner.a(new InvoicePrintData(this.receipt, saleItems, customer, taxpayer, paydesk, printerSettings, cardCode, this.receipt.d(), printerNumber, duplicateCaption, result != null ? result.c() : "", this.fiscalDocumentInfo, this.docDate, this.packageDocData));
                    AppState.getFiscalPrintManager().printVatInvoice();
                }
            } catch (Exception e4) {
                throw new PrintException(e4.getMessage());
            } finally {
                if (it != null) {
                    it.a();
                }
            }
        } else {
            String duplicateCaption = null;
            if (isReprint) {
                // The caption is the localized duplicate text followed by today's date formatted
                // dd.MM.yyyy. The printer number falls back to the fiscal register number when the
                // receipt has none.
                duplicateCaption = Messages.getBundle().getString("TInvoiceVatDocumentEditor.Duplikat_z_dnia") + DateUtils.now().a("dd.MM.yyyy");
            }
            Integer printerNumber = this.receipt.aG();
            if (printerNumber == null && AppState.getFiscalPrintManager() != null) {
                printerNumber = AppState.getFiscalPrintManager().getRegisterNumber();
            }
            PaydeskInfo paydesk = new PaydeskInfo();
            InvoicePrintData data2 = new InvoicePrintData(this.receipt, saleItems, customer, taxpayer, paydesk, printerSettings, cardCode, this.receipt.d(), printerNumber, duplicateCaption, "", this.fiscalDocumentInfo, this.docDate, this.packageDocData);
            if (printerType.equalsIgnoreCase("MatrixPrinter")) {
                PrintTemplates printTemplates = ExtTypes.f();
                String size = AppState.getIniFile().getString("DocumentPrinter", "TxtTemplateSize", "A4");
                TxtTemplateRecord tmpl = null;
                // Any size other than exactly "A4" uses the TxtFVAT_40 variant.
                if (size.equals("A4")) {
                    tmpl = printTemplates.b("TxtFVAT");
                } else {
                    tmpl = printTemplates.b("TxtFVAT", "TxtFVAT_40");
                }
                printTemplates.a(tmpl, data2, callback);
            } else if (printerType.equalsIgnoreCase("DocumentPrinter1")) {
                ExtTypes.g().a(printOption, data2, false, callback);
            } else if (printerType.equalsIgnoreCase("DocumentPrinter2")) {
                ExtTypes.i().a(printOption, data2, false, callback);
            }
        }
        // Runs after every printer path that did not throw, including an unrecognized printer
        // type.
        printPackageRotation(printerSettings, callback);
        return result;
    }

    /**
     * Prints the package document behind packageDocId, using resolveSettings when no settings are
     * given. It uses the printer's own layout, or a text template chosen by size when templates
     * are enabled. Errors are printed and logged at WARNING, never thrown.
     */
    public void printPackageRotation(CompanyInfo networkPrinter, WaitHandle callback) {
        CompanyInfo settings = networkPrinter;
        if (networkPrinter == null) {
            settings = resolveSettings();
        }
        if (this.packageDocId != null) {
            try {
                LoadedDocument pkg = ReceiptLoader.a(((DocumentService) AppState.az()).a(this.packageDocId, (WaitHandle) null),
                        (DocumentService) AppState.az(), AppState.getProductCatalog(), AppState.getLogger(), ReceiptType.INACTIVE_RECEIPT);
                PrintConfig printConfig = PrintConfigFactory.j(new PrintConfigKey(PrintLayout.PACKAGE_ROTATION));
                ProgressDialog info = ProgressDialogs.getInstance().create("Wydruk dokumentu obrotu opakowaniami", 100, true, false, false, false);
                PrintTemplates printTemplates = ExtTypes.f();
                if (!printTemplates.a()) {
                    pkg.a(printConfig, info, settings, true);
                } else {
                    String size = AppState.getIniFile().getString("DocumentPrinter", "TxtTemplateSize", "A4");
                    TxtTemplateRecord tmpl = null;
                    if (size.equals("A4")) {
                        tmpl = printTemplates.b("TxtPackageRotation");
                    } else {
                        tmpl = printTemplates.b("TxtPackageRotation", "TxtPackageRotation_40");
                    }
                    printTemplates.a(tmpl, pkg.a(printConfig, settings, true), callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.log.a(Level.WARNING, e.getMessage(), e);
            }
        }
    }

    public void setBankInfo(String name, String number) {
        this.bankName = name;
        this.bankAccount = number;
    }

    public String getBankAccount() {
        return this.bankAccount;
    }

    /**
     * Takes the settings from K().j() when MainController.d().el() is true, otherwise
     * this.defaultSettings. The non-empty bank values are written onto that object itself.
     */
    private CompanyInfo resolveSettings() {
        CompanyInfo printerSettings = null;
        if (MainController.d().el()) {
            try {
                printerSettings = AppState.az().K().j();
            } catch (DatabaseException ex) {
                ex.printStackTrace();
            }
        } else {
            printerSettings = this.defaultSettings;
        }
        if (!this.bankAccount.isEmpty()) {
            printerSettings.h(this.bankAccount);
        }
        if (!this.bankName.isEmpty()) {
            printerSettings.g(this.bankName);
        }
        return printerSettings;
    }

    /**
     * Rebuilds the data from receipt.Y() when nothing is cached or forceReload is true.
     * printInvoice passes its clone flag here. getCustomerData does the same with W() and X().
     */
    public DocumentPrinter getTaxPayerData(boolean forceReload) {
        DocumentPrinter taxPayerData = this.receipt.Z();
        if (taxPayerData == null || forceReload) {
            try {
                if (false) {
                    throw (ComparisonException) null;
                }
                taxPayerData = PrintDataFactory.a(this.receipt.Y(), (DocumentRecord) null);
            } catch (ComparisonException ex) {
                ex.printStackTrace();
            }
        }
        return taxPayerData;
    }

    public DocumentPrinter getCustomerData(boolean forceReload) {
        DocumentPrinter customerData = this.receipt.X();
        if (customerData == null || forceReload) {
            try {
                if (false) {
                    throw (ComparisonException) null;
                }
                customerData = PrintDataFactory.a(this.receipt.W(), (DocumentRecord) null);
            } catch (ComparisonException ex) {
                ex.printStackTrace();
            }
        }
        return customerData;
    }

    /**
     * Created once. PrintDataFactory.a(issuerData) is evaluated only on this first call, and the
     * same holds for the secondary source.
     */
    public PrintDataSource getPrimaryDataSource() {
        if (this.primaryDataSource == null) {
            this.primaryDataSource = new PrimaryDataSource(this, this.sourceContext, PrintDataFactory.a(this.issuerData));
        }
        return this.primaryDataSource;
    }

    public PrintDataSource getSecondaryDataSource() {
        if (this.secondaryDataSource == null) {
            this.secondaryDataSource = new SecondaryDataSource(this, this.sourceContext, PrintDataFactory.a(this.issuerData));
        }
        return this.secondaryDataSource;
    }

    /**
     * Allowed only in the document's own month and year, and, when the _pcm closed-period end is
     * set, only for documents dated strictly after it. A document dated on or before that end
     * returns false.
     */
    public boolean canPrintInvoice() throws DatabaseException {
        if (!isSameDatePeriod()) {
            return false;
        }
        String pcmEndDate = AppState.az().V().d("_pcm", PcmParameter.endOfCLosedPeriod.toString());
        if (pcmEndDate != null && pcmEndDate.length() > 0) {
            DateValue endOfClosedPcm = DateUtils.a(pcmEndDate);
            if (p().compareTo(endOfClosedPcm) <= 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isSameDatePeriod() {
        int docMonth = p().c();
        int currentMonth = DateUtils.now().c();
        int docYear = p().b();
        int currentYear = DateUtils.now().b();
        // Amounts to false whenever the month or the year differs. The same month in another year
        // is false, and so is a different month in the same year.
        if (docMonth != currentMonth && docYear == currentYear || docYear != currentYear) {
            return false;
        }
        return true;
    }

    /**
     * The period start defaults to a date built by DateUtils.a from today's year and month, and is
     * replaced by the stored period start when one exists. A lookup failure returns true. A
     * document whose o() is before the start returns false.
     */
    public boolean isWithinPeriod() {
        DateValue fd = DateUtils.now();
        DateValue bd;
        try {
            bd = DateUtils.a(fd.b(), fd.c(), 1, 0, 0, 1);
            DateValue periodStart = ExtTypes.a().K().a(IdConverter.a().a(AppState.az().Z()));
            if (periodStart != null) {
                bd = periodStart;
            }
        } catch (Exception e) {
            return true;
        }
        if (o().compareTo(bd) < 0) {
            return false;
        }
        return true;
    }

    public boolean hasUnfinishedPrint() {
        return n() != null && !n().a();
    }

    @Override
    public void cleanupAfterSale() {
        super.cleanupAfterSale();
    }

    /**
     * Checks printer readiness only when the configured invoice printer is FiscalPrinter. Every
     * other printer type counts as ready.
     */
    public boolean isFiscalPrinterReady() throws FiscalException {
        if (AppState.getIniFile().getString("Printers", "VATInvoiceWithoutReceipt", "DocumentPrinter1").equalsIgnoreCase("FiscalPrinter") && !AppState.getFiscalPrintManager().r().isFiscalPrinterReady()) {
            return false;
        }
        return true;
    }

    public DiscountTotals getFiscalDocumentInfo() {
        return this.fiscalDocumentInfo;
    }

    /**
     * Returns false when disabled, when a required confirmation is not answered YES, or when there
     * is no source sale with T() set. Exceptions from sending the order also give false.
     */
    private boolean shouldPrintOrder(boolean enabled, boolean withConfirmation, boolean option, Currency docId) {
        if (enabled) {
            if (withConfirmation && this.confirmer.a(Messages.getBundle().getString("TVEReceipt.Pytanie"), Messages.getBundle().getString("TVEReceipt.Czy_wyslac_zamowienie_do_kuchni")) != DialogAnswer.YES) {
                return false;
            }
            boolean result = false;
            if (this.sourceDocument != null && this.sourceDocument.T()) {
                try {
                    result = this.sourceDocument.a(true, option, false, docId);
                } catch (Exception e) {
                    // a failed kitchen order does not stop the sale
                }
            }
            return result;
        }
        return false;
    }

    public boolean isSkipPayment() {
        return this.skipPayment;
    }

    public void setSkipPayment(boolean auto) {
        this.skipPayment = auto;
    }

    /**
     * The document builder doubles as this editor's context, created on first use by
     * getDocumentBuilder.
     */
    @Override
    public DocumentContext getContext() {
        return getDocumentBuilder();
    }
}
