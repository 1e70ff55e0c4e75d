package unnamed;

import java.util.ArrayList;
import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pcpos7.application.main.LevelMode;
import pl.com.galnolix.pcpos7.application.main.PrintResult;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.Rounding;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Sprzedaż w toku: paragon (Receipt) kasy z ustawień [Sale] PosId, z kolejnym numerem z bazy
 * i kasjerem [Sale] OperatorId. Każda pozycja sprzedaży (ReceiptItem) stoi na jednej pozycji
 * paragonu (ReceiptItem3), która liczy ceny, rabaty i wartości; sumy liczy paragon. Pozycje
 * dodaje i zmienia edytor pozycji ReceiptItem2, tak jak program: towar po kodzie, ilość, cena,
 * rabat, zatwierdzenie pozycji. Pozycja usunięta zostaje na paragonie jako storno (poza sumami).
 * Zakończenie sprzedaży zapisuje paragon w bazie (ReceiptStore). Dla silnika rabatów sprzedaż jest
 * transakcją promocyjną (MutableTransaction): po każdej zmianie pozycji reguły promocji liczą się na
 * nowo, a ich rabaty stoją na pozycjach paragonu.
 */
public class SaleDocument implements SourceReceipt, SessionContext, MutableTransaction {

    private final ProductCatalog catalog;
    private final ReceiptStore store;
    private final DeviceConfig config;
    private final Receipt receipt;
    private final UUID transactionUuid = UUID.randomUUID();
    /** Pozycje sprzedaży w kolejności wierszy (bez usuniętych). */
    private ArrayList items = new ArrayList();
    /** Zmiana pozycji w toku: stan pozycji sprzedaży przed nią i pozycje do przeniesienia na paragon. */
    private ArrayList itemsBefore = null;
    private final ArrayList pending = new ArrayList();
    private final ReceiptLedger ledger = new ReceiptLedger(this);
    private final ArrayList stockDocuments = new ArrayList();
    private final CardRegistry cardRegistry = new CardRegistry();
    private final ExternalOperator externalOperator = new ExternalOperator();
    private final AirlineTicket airlineTicket = new AirlineTicket();
    private final ValueDefinition discount = ValueFactory.create(ValueType.NONE, TNumbersFactory.ZERO);
    private final INumber maxQuantity;
    private final INumber maxPrice;
    private final INumber maxReceiptValue;
    private ChangeHandler changeHandler = null;
    private final PrintGuard printGuard = AppState.getFiscalPrintManager() == null ? null : new FiscalPrintGuard(AppState.getFiscalPrintManager(), this);
    private boolean closed = false;
    private PromotionEngine engine = null;
    private ArrayList issuedCoupons = new ArrayList();
    /** Płatności zapisanego paragonu; null w sprzedaży w toku. */
    private CurrencyTotals[] payments = null;

    /** Nowa, pusta sprzedaż. */
    public SaleDocument(ProductCatalog catalog, ReceiptStore store) {
        this.catalog = catalog;
        this.store = store;
        config = AppState.getSettings().getDeviceConfig();
        maxQuantity = TNumbersFactory.createNumber(config.getString("Sale", "MaxQuantity", "9999"));
        maxPrice = TNumbersFactory.createNumber(config.getString("Sale", "MaxPrice", "99999.99"));
        maxReceiptValue = TNumbersFactory.createNumber(config.getString("Sale", "MaxReceiptValue", "0"));
        int posId = config.getInt("Sale", "PosId", 1);
        int number = store.nextReceiptId(posId);
        try {
            receipt = new Receipt(new FieldMap().set("PosId", posId).set("SystemNumber", number).set("Type", DocType.dtReceipt.getValue())
                    .set("OperatorId", config.getInt("Sale", "OperatorId", 1)).set("DocCounter", number)
                    .set("DocNumber", String.valueOf(number)).set("TransactionUUID", transactionUuid.toString()), true);
        } catch (ReceiptException2 e) {
            throw new DataException(e.getMessage(), e);
        }
        engine = new PromotionEngine(AppState.getDatabase(), this, AppState.getLogger());
    }

    /**
     * Zapisany paragon stored jako dokument zamknięty, np. źródłowy zwrotu: jego pozycje (bez
     * usuniętych; zestawy ze składnikami pod nimi), każda z ilością już zwróconą zapisanymi zwrotami,
     * i jego płatności.
     */
    public SaleDocument(ProductCatalog catalog, ReceiptStore store, Receipt stored) {
        this.catalog = catalog;
        this.store = store;
        config = AppState.getSettings().getDeviceConfig();
        maxQuantity = TNumbersFactory.createNumber(config.getString("Sale", "MaxQuantity", "9999"));
        maxPrice = TNumbersFactory.createNumber(config.getString("Sale", "MaxPrice", "99999.99"));
        maxReceiptValue = TNumbersFactory.createNumber(config.getString("Sale", "MaxReceiptValue", "0"));
        receipt = stored;
        closed = true;
        INumber[] refunded = store.getRefundedQuantities(stored);
        for (int i = 0; i < stored.getItemCount(); i++) {
            if (!stored.getItem(i).isStorno()) {
                ReceiptItem item = createItem();
                item.load(stored.getItem(i), refunded[i]);
                items.add(item);
            }
        }
        payments = store.getPayments(stored);
    }

    public void setChangeHandler(ChangeHandler handler) {
        changeHandler = handler;
    }

    /** Silnik rabatów sprzedaży, liczony po każdej zmianie jej pozycji. */
    public PromotionEngine getEngine() {
        return engine;
    }

    private void notifyChanged() {
        if (engine != null && !closed) {
            engine.applyRules(true, 0, items.size());
        }
        if (changeHandler != null) {
            changeHandler.notifyChanged();
        }
    }

    // Zadania sprzedaży, każde przez edytor pozycji
    //---------------------------------------------------------------------------------------------

    private ReceiptItem2 prepare(ReceiptItem2 editor) {
        if (editor.ingredients == null) {
            editor.ingredients = new ReceiptItem[0];
            editor.components = new ReceiptItem[0];
        }
        return editor;
    }

    /** Edytor nowej pozycji; zeroAllowed: pozycja może mieć wartość 0 (zestaw wyceniony składnikami). */
    private ReceiptItem2 newEditor(boolean zeroAllowed) {
        return prepare((ReceiptItem2) ReceiptItem2.createNew(this, this, this::notifyChanged, null, false, checkMode(), printGuard, this, false,
                false, AppState.getCashierEvents(), null, null, null, null, isItemDiscountMode(), false, warningMode(), false, false,
                zeroAllowed, false, false, LevelMode.NONE, VatMode.NO, "", false, false));
    }

    /** Edytor pozycji o danym numerze, z wierszami składników, gdy to zestaw. */
    private ReceiptItem2 editor(int index) {
        boolean set = item(index).getReceiptItem().getProductType() == ProductType.v06_GASTROSET;
        return prepare((ReceiptItem2) ReceiptItem2.createFromIndex(this, this, this::notifyChanged, null, index, checkMode(), printGuard, this,
                false, false, AppState.getCashierEvents(), null, null, null, null, isItemDiscountMode(), false, warningMode(), false,
                true, false, set, false, LevelMode.NONE, VatMode.NO, "", false));
    }

    private StockCheckMode checkMode() {
        return StockCheckMode.valueOf(config.getString("Sale", "StockCheck", "YES"));
    }

    private IngredientPolicy warningMode() {
        return IngredientPolicy.valueOf(config.getString("Sale", "StockWarning", "NO"));
    }

    /**
     * Sprzedaż towaru o danym kodzie. quantity null: 1 sztuka, a towar ważony dostaje wagę
     * podaną przez kasjera (prompt.askNumber); ilość podana dla towaru ważonego to jego waga.
     * Kod nieznany: PaymentException(ITEM_NOT_FOUND). Zestaw gastronomiczny wchodzi z wybranymi
     * elementami jako składnikami pod nim, a ich ilości idą za ilością zestawu.
     */
    public void addItem(String code, INumber quantity, QuantityPrompt prompt) {
        Currency[] ids = catalog.findProductIds(code);
        boolean set = ids.length > 0 && catalog.getProduct(ids[0]).getKind() == ProductKind2.GASTROSET;
        ReceiptItem2 editor = newEditor(set);
        editor.setCode(code);
        try {
            if (editor.product.getProduct().isWeighed()) {
                editor.manualWeight = quantity;
            }
            if (set) {
                editor.components = editor.product.createSetItems();
            }
            editor.setQuantityWithLots(quantity == null ? TNumbersFactory.ONE : quantity, prompt);
            editor.submit();
        } catch (ReceiptException e) {
            throw new PaymentException(ErrorCode.ITEM_PRODUCT_NOT_FOUND, e);
        } finally {
            editor.finishCommit();
        }
    }

    /** Nowa cena pozycji; towar bez zmiany ceny (PriceModifyLevel zamknięty) zostaje przy swojej. */
    public void setItemPrice(int index, INumber price) {
        ReceiptItem2 editor = editor(index);
        try {
            editor.setPrice(price);
            editor.submit();
        } finally {
            editor.finishCommit();
        }
    }

    /**
     * Rabat procentowy pozycji. Rabat poza granicami rabatu towaru zostaje do nich przycięty,
     * zapisany na pozycji i zgłoszony jako DiscountException.
     */
    public void setItemDiscount(int index, INumber percent) {
        ReceiptItem2 editor = editor(index);
        DiscountException limited = null;
        try {
            try {
                editor.setDiscount(ValueType.RATE, percent, true, DiscountType2.NOT_DEFINED);
            } catch (DiscountException e) {
                limited = e;
            }
            editor.submit();
        } finally {
            editor.finishCommit();
        }
        if (limited != null) {
            throw limited;
        }
    }

    /** Usuwa pozycję (zestaw razem z jego składnikami): zostaje na paragonie jako storno i wychodzi z sum. */
    public void deleteItem(int index) {
        if (closed) {
            throw new PaymentException(ErrorCode.RECEIPT_ALREADY_CLOSED);
        }
        ReceiptLine[] lines = getLinesOf(item(index).getLine());
        removeFromPrinter(lines);
        for (int i = 0; i < lines.length; i++) {
            ReceiptItem item = item(indexOf(lines[i]));
            item.getReceiptItem().setStorno(true);
            items.remove(item);
            ledger.remove(item.getLine());
        }
        receipt.recalculateTotals();
        notifyChanged();
    }

    /**
     * Zamyka sprzedaż zapłaconą gotówką (tendered null: kwota równa sumie), drukuje paragon
     * (AppState.getPrintService()) i zapisuje go. Paragon pusty, zamknięty, kwota mniejsza od sumy
     * albo błąd drukarki: PaymentException.
     */
    public Receipt finishCash(INumber tendered) {
        if (closed) {
            throw new PaymentException(ErrorCode.RECEIPT_ALREADY_CLOSED);
        }
        if (items.isEmpty()) {
            throw new PaymentException(ErrorCode.RECEIPT_IS_EMPTY);
        }
        if (tendered != null && tendered.compareTo(getTotal()) < 0) {
            throw new PaymentException(ErrorCode.PAYMENT_AMOUNT_TOO_LOW, getTotal().toStringFormatted("0.00"));
        }
        this.tendered = tendered == null ? getTotal() : tendered;
        for (Object message : engine.getMessages()) {            // tekst promocji na drukarce (komunikat dla kasjera)
            String text = ((DiscountRuleInfo) message).getName();
            if (text != null && !text.isEmpty() && !printerTexts.contains(text)) {
                addPrinterText(text);
            }
        }
        AppState.getPrintService().createStep(new PrintRequest(this));
        store.save(receipt);
        if (!cardAmount.isPositive() || cardAmount.compareTo(getTotal()) < 0) {  // gotówka: do zapłaty bez części kartą
            store.savePayment(receipt, Tender.find(PaymentMethod2.CASH).getId(), getTotal().subtract(cardAmount));
        }
        if (cardAmount.isPositive()) {
            store.savePayment(receipt, Tender.find(PaymentMethod2.CARD).getId(), cardAmount);
        }
        try {                                                    // dokument do zaplecza; błąd eksportu nie cofa sprzedaży
            store.export(receipt);
        } catch (DataException e) {
            AppState.getLogger().log(Level.WARNING, "Eksport paragonu do zaplecza: " + e.getMessage(), e);
        }
        MonitoringTypes.receiptSaved(receipt);
        issuedCoupons = engine.finish(receipt.getPosId(), receipt.getReceiptId(), config.getString("Sale", "CouponPrinter", ""));
        closed = true;
        notifyChanged();
        return receipt;
    }

    /** Zamyka sprzedaż zapłaconą kartą (kwota równa sumie): drukuje i zapisuje ją jak sprzedaż za gotówkę. */
    public Receipt finishCard() {
        return finishCash(null, getTotal());
    }

    /** Zamyka sprzedaż zapłaconą kartą kwotą card, a resztę gotówką (tendered: zapłacono razem, null: suma). */
    public Receipt finishCash(INumber tendered, INumber card) {
        cardAmount = card;
        return finishCash(tendered);
    }

    /**
     * Kupon albo bon o numerze code do realizacji: silnik rabatów realizuje go po każdej zmianie pozycji,
     * a zapis paragonu oznacza go jako zrealizowany. Wynik i uwagi: getEngine().getCouponStatus().
     * @return false, gdy numer odrzucono (nieznany, zrealizowany, przeterminowany, już wpisany)
     */
    public boolean addCoupon(String code) {
        if (closed) {
            throw new PaymentException(ErrorCode.RECEIPT_ALREADY_CLOSED);
        }
        boolean added = engine.addCoupon(code);
        if (added) {
            refreshDiscounts();
        }
        return added;
    }

    /** Kupony i bony wydane po zapisie paragonu (IssuedCoupon: rodzaj, wartość, numer, opis, drukarka, pozycja kuponu). */
    public ArrayList getIssuedCoupons() {
        return issuedCoupons;
    }

    public boolean isClosed() {
        return closed;
    }

    public int getItemCount() {
        return items.size();
    }

    private ReceiptItem item(int index) {
        if (index < 0 || index >= items.size()) {
            throw new PaymentException(ErrorCode.ITEM_NUMER_OUT_OF_RANGE, Integer.toString(index));
        }
        return (ReceiptItem) items.get(index);
    }

    /** Kopia pozycji o danym numerze (do odczytu i edycji). */
    public ReceiptItem getItem(int index) {
        return item(index).copy(true);
    }

    /** Do zapłaty. */
    public INumber getTotal() {
        return receipt.getTotalToPay();
    }

    Receipt getReceipt() {
        return receipt;
    }

    ProductCatalog getCatalog() {
        return catalog;
    }

    // Paragon pozycji (SourceReceipt)
    //---------------------------------------------------------------------------------------------

    /** Wiersz paragonu: jego numer to miejsce pozycji na liście (nowej: za ostatnią). */
    private class Line implements ReceiptLine {

        public int getIndex() {
            int index = indexOf(this);
            return index < 0 ? items.size() : index;
        }
    }

    public ReceiptItem createItem() {
        return new ReceiptItem(this, new Line());
    }

    public DocumentBase getHeader() {
        return receipt;
    }

    public ReceiptItem getItemByLine(ReceiptLine line) {
        int index = indexOf(line);
        return index < 0 ? null : getItem(index);
    }

    /** Wiersz pozycji, a dla zestawu także wiersze jego składników (pozycje pod nim). */
    public ReceiptLine[] getLinesOf(ReceiptLine line) {
        ArrayList lines = new ArrayList();
        lines.add(line);
        int index = indexOf(line);
        ReceiptItem3 set = index < 0 ? null : item(index).getReceiptItem();
        for (int i = index + 1; set != null && i < items.size() && ((ReceiptItem) items.get(i)).getReceiptItem().getParentItem() == set; i++) {
            lines.add(((ReceiptItem) items.get(i)).getLine());
        }
        return (ReceiptLine[]) lines.toArray(new ReceiptLine[0]);
    }

    public int indexOf(ReceiptLine line) {
        for (int i = 0; i < items.size(); i++) {
            if (((ReceiptItem) items.get(i)).getLine() == line) {
                return i;
            }
        }
        return -1;
    }

    public ValueDefinition getLoyaltyOverride() {
        return null;
    }

    /** Pozycja dopisana na końcu; na paragon trafia przy zatwierdzeniu zmiany. */
    public void addItem(ReceiptItem item, int addMode) {
        items.add(item);
        pending.add(new Object[] { item, null });
    }

    /** Składniki zestawu przechodzą na zestaw pozycji item (kopię z edytora), z ilościami z edytora. */
    public void addItemWithLines(ReceiptItem item, ReceiptItem[] lines, int addMode) {
        addItem(item, addMode);
        ArrayList setItems = item.getReceiptItem().getSetItems();
        for (int i = 0; i < lines.length; i++) {
            if (i < setItems.size()) {
                lines[i].joinSet((ReceiptItem3) setItems.get(i));
            }
            addItem(lines[i], addMode);
        }
    }

    public void setItem(int index, ReceiptItem item) throws ReceiptException {
        if (index < 0 || index >= items.size()) {
            throw new ReceiptException("Brak pozycji " + index);
        }
        pending.add(new Object[] { item, ((ReceiptItem) items.get(index)).getReceiptItem() });
        items.set(index, item);
    }

    // Dokument sprzedaży widziany przez edytor pozycji
    //---------------------------------------------------------------------------------------------

    public boolean isReadOnly() {
        return closed;
    }

    public void beginItemChange() {
        itemsBefore = new ArrayList(items);
        pending.clear();
    }

    /** Pozycje dodane przechodzą na paragon, a zmienione przenoszą zmiany na swoje pozycje paragonu. */
    public void commitItemChange() {
        for (int i = 0; i < pending.size(); i++) {
            Object[] change = (Object[]) pending.get(i);
            ReceiptItem item = (ReceiptItem) change[0];
            if (change[1] == null) {
                receipt.addItem(item.getReceiptItem());
                ledger.add(item.getLine());
            } else {
                item.storeIn((ReceiptItem3) change[1]);
            }
        }
        pending.clear();
        itemsBefore = null;
    }

    public void rollbackItemChange() {
        if (itemsBefore != null) {
            items = itemsBefore;
        }
        pending.clear();
        itemsBefore = null;
    }

    public DocumentKind getKind() {
        return DocumentKind.SprzedazDet;
    }

    public INumber getMaxQuantity() {
        return maxQuantity;
    }

    public INumber getMaxPrice() {
        return maxPrice;
    }

    /** Największa wartość paragonu; 0 bez ograniczenia. */
    public INumber getMaxReceiptValue() {
        return maxReceiptValue;
    }

    /** Rabat na cały paragon (bez karty klienta: brak). */
    public ValueDefinition getDiscount() {
        return discount;
    }

    public boolean isFixedDiscount() {
        return false;
    }

    public boolean isItemDiscountMode() {
        return false;
    }

    public boolean isCardPricing() {
        return false;
    }

    public boolean isEditionBlocked() {
        return false;
    }

    public boolean isStockCheckDisabled() {
        return false;
    }

    /** Program lojalnościowy sprzedaży; null, gdy klient nie podał karty. */
    public SaleLoyalty getLoyalty() {
        return null;
    }

    public void refreshDiscounts() {
        receipt.recalculateTotals();
        notifyChanged();
    }

    public CardRegistry getCardRegistry() {
        return cardRegistry;
    }

    public ExternalOperator getExternalOperator() {
        return externalOperator;
    }

    public AirlineTicket getAirlineTicket() {
        return airlineTicket;
    }

    public int getAddMode() {
        return 0;
    }

    public ReceiptLedger getLedger() {
        return ledger;
    }

    /** Wiersz dokumentu magazynowego wystawianego przez sprzedaż (towar, ilość, cena). */
    public void addStockDocument(Currency product, INumber quantity, INumber price, int count, boolean automatic) {
        stockDocuments.add(new FieldMap().set("ProductId", Integer.valueOf(product.getId())).set("Quantity", quantity).set("Price", price)
                .set("Count", Integer.valueOf(count)).set("Automatic", Boolean.valueOf(automatic)));
    }

    public UUID getTransactionUuid() {
        return transactionUuid;
    }

    // Transakcja promocyjna (MutableTransaction): pozycje sprzedaży w kolejności wierszy
    //---------------------------------------------------------------------------------------------

    private ReceiptItem line(int index) throws DiscountException2 {
        if (index < 0 || index >= items.size()) {
            throw new DiscountException2("Brak pozycji " + index);
        }
        return (ReceiptItem) items.get(index);
    }

    private ReceiptItem3 lineItem(int index) throws DiscountException2 {
        return line(index).getReceiptItem();
    }

    private Product lineProduct(int index) throws DiscountException2 {
        return lineItem(index).getProduct();
    }

    private ReceiptItem lineByUuid(UUID uuid) throws DiscountException2 {
        for (int i = 0; i < items.size(); i++) {
            if (uuid.equals(((ReceiptItem) items.get(i)).getUuid())) {
                return (ReceiptItem) items.get(i);
            }
        }
        throw new DiscountException2("Brak pozycji " + uuid);
    }

    public int getLineCount() {
        return items.size();
    }

    public boolean canRecalculate() {
        return true;
    }

    public boolean isRoundingEnabled() {
        return false;
    }

    public boolean isWithoutLimit() {
        return false;
    }

    public INumber getBasketTotal() {
        return getTotal();
    }

    /** Usunięte pozycje schodzą z listy pozycji sprzedaży, więc żadna pozycja transakcji nie jest anulowana. */
    public boolean isVoided(int index) throws DiscountException2 {
        return lineItem(index).isStorno();
    }

    /** Pozycja poza regułami: towar chroniony albo pozycja z rabatem kasjera (F8). */
    public boolean isReserved(int index) throws DiscountException2 {
        return lineProduct(index).isProtected() || !line(index).getDiscount().getValue().isZero();
    }

    public boolean isLocked(int index) throws DiscountException2 {
        return line(index).isLocked();
    }

    public boolean isPaid(int index) throws DiscountException2 {
        line(index);
        return closed;
    }

    public boolean isReturn(int index) throws DiscountException2 {
        return lineItem(index).isReturn();
    }

    public boolean isSubItem(int index) throws DiscountException2 {
        return lineItem(index).getParentItem() != null;
    }

    public boolean isActive(int index) throws DiscountException2 {
        return !lineItem(index).isStorno();
    }

    /** Pozycja z rabatem kasjera nie bierze udziału w promocjach. */
    public boolean isExcluded(int index) throws DiscountException2 {
        return line(index).getDiscount().getType() != ValueType.NONE && lineItem(index).getDiscountChain().getItems().isEmpty();
    }

    /** Pozycja paragonu fiskalnego: każda poza opakowaniem zwrotnym. */
    public boolean isFiscal(int index) throws DiscountException2 {
        return lineItem(index).getProductType() != ProductType.v01_PACKAGE;
    }

    public boolean isDeductionLine(int index) throws DiscountException2 {
        return lineItem(index).isReturn() && !isFiscal(index);
    }

    public boolean isOffsetLine(int index) throws DiscountException2 {
        return !lineItem(index).isReturn() && !isFiscal(index);
    }

    public UUID getItemUuid(int index) throws DiscountException2 {
        return line(index).getUuid();
    }

    public UUID getTrackerId(int index) throws DiscountException2 {
        return line(index).getTracker();
    }

    public String getItemCode(int index) throws DiscountException2 {
        return line(index).getBarcode();
    }

    public String getProductName(int index) throws DiscountException2 {
        return line(index).getName();
    }

    public Currency getPrimaryAmount(int index) throws DiscountException2 {
        return lineProduct(index).getKey();
    }

    /** Grupa towaru pozycji. */
    public Currency getSecondaryAmount(int index) throws DiscountException2 {
        Integer group = lineProduct(index).getCategory().getId();
        return new Currency(group == null ? 0 : group.intValue());
    }

    public Currency getArticleKey(int index) throws DiscountException2 {
        return lineProduct(index).getKey();
    }

    public INumber getQuantity(int index) throws DiscountException2 {
        return lineItem(index).getQuantity();
    }

    public INumber getOriginalPrice(int index) throws DiscountException2 {
        return lineItem(index).getPrice();
    }

    /** Cena po rabatach promocji (na jednostkę). */
    public INumber getPrice(int index) throws DiscountException2 {
        return lineItem(index).getPrice().subtract(lineItem(index).getDiscountChain().getTotal(false));
    }

    public INumber getOriginalValue(int index) throws DiscountException2 {
        return lineItem(index).getPrice().multiply(lineItem(index).getQuantity()).round(2);
    }

    public INumber getGrossValue(int index) throws DiscountException2 {
        return lineItem(index).getTotalBrutto();
    }

    public INumber getNetValue(int index) throws DiscountException2 {
        return lineItem(index).getTotalNetto();
    }

    public INumber getUsedValue(int index) throws DiscountException2 {
        return lineItem(index).getTotalDiscount();
    }

    public ItemSplit splitForDiscount(ArrayList items, INumber value, INumber amount) throws DiscountException2 {
        return DiscountSplitter.splitItems(items, value, amount, false, false);
    }

    public ItemSplit splitForAmount(BasketItem item, INumber amount) throws DiscountException2 {
        return DiscountSplitter.splitSingle(item, amount, false);
    }

    /**
     * Pozycje zmienione dostają nową ilość, części dodane stają się nowymi pozycjami na końcu sprzedaży.
     * Pozycja już wydrukowana (drukowanie na bieżąco) schodzi z paragonu jako storno i drukuje się na nowo
     * ze swoją nową ilością, razem z częściami z niej dodanymi.
     */
    public void applySplit(ItemSplit split) throws DiscountException2 {
        ArrayList printed = new ArrayList();
        ArrayList all = new ArrayList(split.updated);
        all.addAll(split.parts);
        for (Object o : all) {
            ReceiptLine line = lineByUuid(((SplitEntry) o).itemKey).getLine();
            if (printGuard != null && !printGuard.isSpecMode() && !printed.contains(line) && printGuard.isPrinted(line)) {
                printed.add(line);
            }
        }
        removeFromPrinter((ReceiptLine[]) printed.toArray(new ReceiptLine[0]));
        ArrayList parts = new ArrayList();
        for (Object o : split.updated) {
            SplitEntry entry = (SplitEntry) o;
            lineByUuid(entry.itemKey).getReceiptItem().setQuantity(entry.quantity);
        }
        for (Object o : split.parts) {
            SplitEntry entry = (SplitEntry) o;
            ReceiptItem source = lineByUuid(entry.itemKey);
            if (entry.added) {
                ReceiptItem part = source.split(entry.quantity);
                items.add(part);
                receipt.addItem(part.getReceiptItem());
                ledger.add(part.getLine());
                entry.uuid = part.getUuid();
                if (printed.contains(source.getLine())) {
                    parts.add(part);
                }
            } else {
                source.getReceiptItem().setQuantity(entry.quantity);
            }
        }
        receipt.recalculateTotals();
        ArrayList reprinted = new ArrayList();
        for (Object line : printed) {
            reprinted.add(item(indexOf((ReceiptLine) line)));
        }
        reprinted.addAll(parts);
        if (!reprinted.isEmpty()) {
            try {
                printGuard.verify(this, (ReceiptItem) reprinted.remove(0), (ReceiptItem[]) reprinted.toArray(new ReceiptItem[0]));
            } catch (FiscalException e) {
                throw new PaymentException(ErrorCode.FISCAL_PRINT_ERROR, e.getMessage());
            }
        }
    }

    /** Rabat reguły na jednostkę pozycji; rabat procentowy przechodzi na kwotę od ceny pozycji. */
    public void applyEntry(int idx, DiscountEntry2 rule, boolean line, boolean blocked, boolean start) throws DiscountException2 {
        ReceiptItem3 item = lineItem(idx);
        if (rule.getDiscount().getValueType() == ValueType.RATE) {
            rule.setValue(item.getPrice().multiply(rule.getDiscount().getValue()).divideStd(TNumbersFactory.HUNDRED, 2));
        }
        item.getDiscountChain().getItems().add(rule);
        item.setDiscount(DiscountType.dt2_Value, TNumbersFactory.ZERO);
    }

    public boolean isDiscountedAt(int idx) throws DiscountException2 {
        return !lineItem(idx).getDiscountChain().getItems().isEmpty();
    }

    /** Zdejmuje rabaty reguł z pozycji; rabat kasjera (F8) zostaje na niej. */
    public void clearAt(int idx) throws DiscountException2 {
        ReceiptItem3 item = lineItem(idx);
        if (!item.getDiscountChain().getItems().isEmpty()) {
            item.getDiscountChain().getItems().clear();
            ValueDefinition own = line(idx).getDiscount();
            item.setDiscount(ReceiptItem.toDiscountType(own.getType()), own.getValue());
            line(idx).resetTax();
        }
    }

    /** Zdejmuje rabaty reguł ze wszystkich pozycji. */
    public void clear() {
        for (int i = 0; i < items.size(); i++) {
            try {
                clearAt(i);
            } catch (DiscountException2 e) {
                throw new DataException(e.getMessage(), e);
            }
        }
    }

    /** Cena minimalna jednostki pozycji. */
    public INumber getMinPrice(int idx) throws DiscountException2 {
        lineItem(idx);
        return TNumbersFactory.createNumber("0.01");
    }

    /** Rabat pozycji (razem z rabatami reguł). */
    public INumber getValueAt(int idx) throws DiscountException2 {
        return lineItem(idx).getTotalDiscount();
    }

    public INumber getRemaining(int index) throws DiscountException2 {
        return lineItem(index).getTotalBrutto();
    }

    public void removeAt(int index) throws DiscountException2 {
        line(index);
        deleteItem(index);
    }

    public void setDiscountAt(int indexFrom, Discount indexTo) throws DiscountException2 {
        applyEntry(indexFrom, DiscountItemFactory.createItem(null, indexTo.getValue(), indexTo, "", DiscountRole.DISCOUNTED, RuleType.NotDefined), true, false, true);
    }

    /**
     * Bon na pozycji: kwota bonu przypadająca na pozycję (getMin) to rabat reguły pozycji, na jednostkę w pełnych
     * groszach (w dół), zdejmowany z rabatami reguł.
     */
    public void applyTier(int index, RebateTier context) throws DiscountException2 {
        INumber unit = context.getMin().divide(getQuantity(index), 2, Rounding.DOWN);
        applyEntry(index, DiscountItemFactory.createLabeledItem(AccountResolver.getInstance().getDefaultCurrency(), context.getLabel(), unit,
                AmountFactory.create(ValueType.VALUE, unit), DiscountRole.DISCOUNTED, RuleType.Regula_RealizacjaBonu), true, false, true);
        line(index).setTax(context);
    }

    public DiscountPolicy getPolicy() {
        return DiscountPolicy.VDPR_STANDARD;
    }

    public boolean isValid() {
        return !closed;
    }

    public void selectAt(int idx) {
    }

    public void addAmount(int idx, INumber amount) throws DiscountException2 {
        throw new DiscountException2("Nieobsługiwane");
    }

    public void setAll(ArrayList values) {
        throw new UnsupportedOperationException();
    }

    public void setValue(INumber value) {
        throw new UnsupportedOperationException();
    }

    public DiscountConfig getDiscountConfig() {
        throw new UnsupportedOperationException();
    }

    public void setAmount(int idx, INumber value) throws DiscountException2 {
        throw new DiscountException2("Nieobsługiwane");
    }

    public void setValueAt(int idx, INumber amount, boolean deferred) throws DiscountException2 {
        throw new DiscountException2("Nieobsługiwane");
    }

    public void addRebate(RebateInfo rule) {
        throw new UnsupportedOperationException();
    }

    public void setTitle(String value) {
        throw new UnsupportedOperationException();
    }

    // Paragon widziany przez wydruk fiskalny
    //---------------------------------------------------------------------------------------------

    private Customer customer = null;
    private INumber tendered = null;
    /** Część zapłacona kartą. */
    private INumber cardAmount = TNumbersFactory.ZERO;
    private PrintResult primaryResult = null;
    private PrintResult secondaryResult = null;

    /** Pozycje drukarki target (towary drukarki dodatkowej albo pozostałe) z płatnością gotówką. */
    public ReceiptItemList getItems(final PrinterTarget target) {
        final ArrayList selected = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            ReceiptItem item = (ReceiptItem) items.get(i);
            try {
                if (item.getProduct().isSecondaryPrinter() == (target == PrinterTarget.SECONDARY)) {
                    selected.add(item);
                }
            } catch (ReceiptException e) {
                // pozycja bez towaru nie idzie na drukarkę
            }
        }
        return new ReceiptItemList() {
            public int getCount() {
                return selected.size();
            }

            public ReceiptItem get(int index) throws ItemNotFoundException {
                if (index < 0 || index >= selected.size()) {
                    throw new ItemNotFoundException("Brak pozycji " + index);
                }
                return (ReceiptItem) selected.get(index);
            }

            public ReceiptItem find(Currency key) throws ItemNotFoundException {
                for (int i = 0; i < selected.size(); i++) {
                    if (((ReceiptItem) selected.get(i)).getKey().matches(key)) {
                        return (ReceiptItem) selected.get(i);
                    }
                }
                throw new ItemNotFoundException("Brak pozycji " + key);
            }

            public INumber getTotal() {
                INumber total = TNumbersFactory.ZERO;
                for (int i = 0; i < selected.size(); i++) {
                    total = total.add(((ReceiptItem) selected.get(i)).getValue());
                }
                return total;
            }

            public ValueDefinition getDiscount() {
                return discount;
            }

            public CurrencyTotals[] getPayments() {
                if (payments != null) {                      // zapisany dokument: jego płatności
                    return target == PrinterTarget.SECONDARY ? new CurrencyTotals[0] : payments;
                }
                if (tendered == null || target == PrinterTarget.SECONDARY) {
                    return new CurrencyTotals[0];
                }
                CurrencyPayment payment = new CurrencyPayment(PaymentSource.DEFAULT, tendered.subtract(SaleDocument.this.getTotal()), TNumbersFactory.ZERO);
                if (!cardAmount.isPositive() || cardAmount.compareTo(tendered) < 0) {
                    payment.a(Tender.find(PaymentMethod2.CASH), "", tendered.subtract(cardAmount));
                }
                if (cardAmount.isPositive()) {
                    payment.a(Tender.find(PaymentMethod2.CARD), "", cardAmount);
                }
                return new CurrencyTotals[] { payment };
            }

            public String getNip() {
                return customer == null ? "" : customer.getNip();
            }

            public String[] getMarketingTexts() {
                return new String[0];
            }
        };
    }

    public String getCustomerCard() {
        return "";
    }

    public int getTransactionNumber() {
        return receipt.getReceiptId();
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getCustomerOrderNumber() {
        return "";
    }

    public void setPrimaryResult(PrintResult result) {
        primaryResult = result;
    }

    public void setSecondaryResult(PrintResult result) {
        secondaryResult = result;
    }

    /** Wynik wydruku paragonu na drukarce podstawowej; null przed wydrukiem. */
    public PrintResult getPrimaryResult() {
        return primaryResult;
    }

    public DocumentUpdate getDate() {
        return receipt.getOperationDate();
    }

    public String getGtuGroups() {
        return receipt.getGroupsText();
    }

    private final ArrayList printerTexts = new ArrayList();

    /** Tekst dla drukarki (znaczniki <b>, <u>, <center>) drukowany po paragonie, np. komentarz promocji. */
    public void addPrinterText(String text) {
        printerTexts.add(text);
    }

    public String[] getPrinterTexts() {
        return (String[]) printerTexts.toArray(new String[0]);
    }

    /** Paragon jako rekord dokumentu (DocumentHeaderAdapter): pozycje, suma, płatność, kasjer, klient. */
    public DataMapBuilder toDocumentRecord() {
        DataRecordList lines = new DataRecordList();
        for (int i = 0; i < items.size(); i++) {
            ReceiptItem item = (ReceiptItem) items.get(i);
            UnitName unit = item.getReceiptItem().getProduct().getUnit();
            lines.add(DocumentHeaderAdapter.lineRecord(item.getName(), item.getQuantity(), item.getPrice(), item.getDiscountValue(), item.getValue(),
                    item.getTaxRate(), item.getBarcode(), unit == null ? "" : unit.getName(), null));
        }
        DataRecordList currencies = new DataRecordList();
        CurrencyTotals[] payments = getItems(PrinterTarget.PRIMARY).getPayments();
        for (int i = 0; i < payments.length; i++) {
            currencies.add(DocumentHeaderAdapter.currencyRecord(payments[i]));
        }
        DataMapBuilder record = new DataMapBuilder().put("Number", String.valueOf(receipt.getReceiptId())).put("SaleDate", getDate().getDate())
                .put("Total", getTotal().asBigDecimal())
                .put("Operator", AppState.getCashier() == null ? "" : AppState.getCashier().getName()).put("Identifier", transactionUuid.toString())
                .put("GtuGroups", getGtuGroups()).put("Lines", lines).put("CurrencyInfo", currencies);
        if (customer != null) {
            record.put("Buyer", new DataMapBuilder().put("Name", customer.getName()).put("Nip", customer.getNip()).put("Street", customer.getAddress()));
        }
        return record;
    }

    /** Pozycje usuwane z paragonu schodzą z drukarki fiskalnej (w trybie sprzedaży: sprawdzenie reguł drukarki). */
    private void removeFromPrinter(ReceiptLine[] lines) {
        if (printGuard != null && lines.length > 0) {
            ReceiptItem[] removed = new ReceiptItem[lines.length];
            for (int i = 0; i < lines.length; i++) {
                removed[i] = item(indexOf(lines[i]));
            }
            try {
                AppState.getFiscalPrintManager().removeItems(this, removed);
            } catch (FiscalPrinterException e) {
                throw new PaymentException(ErrorCode.FISCAL_PRINT_ERROR, e.getMessage());
            }
        }
    }

    // Paragon widziany przez fakturę do paragonu (nazwy edytora faktury)
    //---------------------------------------------------------------------------------------------

    private ReceiptCoupon[] invoiceCoupons = new ReceiptCoupon[0];

    /** Numer paragonu. */
    public int F() {
        return receipt.getReceiptId();
    }

    public int h() {
        return receipt.getReceiptId();
    }

    public SaleDocument aS() {
        return this;
    }


    public SaleItemList l() {
        return new SaleItemList(items);
    }

    /** Reguły serwera lojalnościowego naliczone na paragonie; sprzedaż bez karty ich nie ma. */
    public ArrayList ah() {
        return new ArrayList();
    }

    /** Kody reguł lojalnościowych już odczytanych przez klienta. */
    public java.util.Collection ai() {
        return new ArrayList();
    }

    /** Sprzedaż nie rozlicza zamówienia klienta. */
    public boolean bD() {
        return false;
    }

    /** Dokumenty powiązane ze sprzedażą (zamówienia). */
    public java.util.List bE() {
        return new ArrayList();
    }

    /** Paragon jako dokument źródłowy faktury. */
    public DocumentRecord bb() {
        return new DataMapBuilder().put("DocId", new Currency(receipt.getPosId(), receipt.getReceiptId())).put("DocNumber", receipt.getNumber());
    }


    /** Kupony wydane i użyte na paragonie. */
    public DiscountTotalsSource I() {
        return new DiscountTotalsSource() {
            public ReceiptCoupon[] o() {
                return invoiceCoupons;
            }

            public ReceiptCoupon[] n() {
                return new ReceiptCoupon[0];
            }
        };
    }

    /** Teksty dla drukarki jako wiersze wydruku. */
    public TextLine[] aA() {
        return ItemDiscountCalculator.createFormattedLines(getPrinterTexts());
    }


    /** Dane klienta do wydruku. */
    public DocumentPrinter M() {
        return PrintDataFactory.a(customer);
    }

    public TextLine[] O() {
        return aA();
    }

    /** Paragon ma pozycje dla kuchni (towary z drukarką kuchenną). */
    public boolean T() {
        for (int i = 0; i < items.size(); i++) {
            if (((ReceiptItem) items.get(i)).getReceiptItem().getProduct().getPrinterNumber() > 0) {
                return true;
            }
        }
        return false;
    }

    /** Zamówienie do kuchni; kasa nie ma podłączonej drukarki kuchennej, więc nic nie wysyła. */
    public boolean a(boolean withComments, boolean option, boolean reprint, Currency documentId) {
        return false;
    }

    /** Kupony wydane do faktury (pozostałe przekazuje program lojalnościowy). */
    public void a(ReceiptCoupon[] issued, ReceiptCoupon[] lots, int saleIndex, int documentIndex, TextLine[] extras) {
        invoiceCoupons = issued == null ? new ReceiptCoupon[0] : issued;
    }

    // Paragon widziany przez zwrot (ReceiptRefund)
    //---------------------------------------------------------------------------------------------

    public INumber getItemTotal(int index) {
        return item(index).getValue();
    }

    public String getCustomerCardCode() {
        return receipt.getCustomerCard() == null ? "" : receipt.getCustomerCard();
    }

    /** Sprzedaż kasy nie ma kodu osoby klienta. */
    public String getCustomerCode() {
        return "";
    }

    public Amount getCustomerId() {
        return customer == null ? null : new Amount(customer.getId());
    }

    public String getCustomerNip() {
        return customer == null ? "" : customer.getNip();
    }

    /** Sprzedaż bez karty klienta nie ma konta punktów. */
    public Amount getDefaultPointsAccountId() {
        return null;
    }

    public ArrayList getRules() {
        return ah();
    }

    public String getCashRegisterNr() {
        return AppState.getDeviceId();
    }

    public CurrencyTotals[] getCurrencies() {
        return payments != null ? payments : getItems(PrinterTarget.PRIMARY).getPayments();
    }

    /** Kwota wpłacona (z resztą). */
    public INumber getPaidValue() {
        INumber paid = TNumbersFactory.ZERO;
        CurrencyTotals[] currencies = getCurrencies();
        for (int i = 0; i < currencies.length; i++) {
            paid = paid.add(currencies[i].getTotal());
        }
        return paid;
    }

    /** Suma zapłacona za towary. */
    public INumber getPaidTotal() {
        return getTotal();
    }

    /** Paragon kasy nie ma zaokrąglenia. */
    public INumber getRounding() {
        return TNumbersFactory.ZERO;
    }

    public int getDocCounter() {
        return receipt.getReceiptId();
    }

    /** Paragon kasy ma ten sam numer w kasie i poza nią. */
    public int getOriginalCounter() {
        return receipt.getReceiptId();
    }

    public String getSeries() {
        return receipt.getNumber();
    }

    public String getSourceNumber() {
        return receipt.getNumber();
    }

    public String getTitle() {
        return "Paragon " + receipt.getNumber();
    }

    /** Paragon kasy jest paragonem fiskalnym. */
    public boolean isFiscal() {
        return true;
    }

    /** Identyfikator paragonu: kasa i numer. */
    public Amount getSourceDocId() {
        return new Amount(receipt.getPosId(), receipt.getReceiptId());
    }

    public String getSourceTaxId() {
        return getCustomerNip();
    }

    /** Paragon tej kasy. */
    public boolean isSourceExternal() {
        return false;
    }

    public String getSourceExternalId() {
        return "";
    }

    /** Paragon nie odwołuje się do innego dokumentu. */
    public DocumentReference getDocumentRef() {
        return null;
    }

    public DocumentRecord toDocument() {
        try {
            return receipt.toRecord();
        } catch (ComparisonException e) {
            throw new DataException(e.getMessage(), e);
        }
    }
}
