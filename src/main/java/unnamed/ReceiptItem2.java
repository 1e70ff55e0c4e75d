/*
 * Wraps one receipt position, made of a main ReceiptItem plus either ingredient lines or set
 * component lines and any extra items, in an object that can be edited and then written back to
 * the receipt. The static factories fill it from an existing receipt index, from a freshly created
 * item, or from prepared arrays, and snapshot each line with copy(true) so later stock and value
 * checks can compare against the state at load time. Quantity, price and discount edits go to the
 * wrapped items, reserving stock and lots as they go. submit() validates the edit and writes the
 * lines into the receipt between sale.beginItemChange and commitItemChange or rollbackItemChange,
 * then reports to the cashier event sink. finishCommit() then undoes the net stock reservation and
 * releases lots; in group mode (pendingCommit) both submit and finishCommit reset the object to a
 * new empty item so it can be reused.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import lombok.SneakyThrows;
import pl.com.galnolix.cashierevents.CashierEvents;
import pl.com.galnolix.cashierevents.EventContext;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pcpos7.application.main.LevelMode;
import pl.com.galnolix.pcpos7.application.main.MonitorCodes;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Editing facade over one receipt position; instances come only from the static factories because
 * the constructor is private, and most getters and setters below simply delegate to the main
 * product item.
 */
public class ReceiptItem2 implements IReceiptItem {

    /**
     * Checked at the start of setQuantityWithLots, setPrice, applyPrice, setPriceRaw and
     * applyDiscountToLine; when it reports read-only these return without changing anything and
     * without raising an error.
     */
    SessionContext session = null;
    /**
     * Stored by every factory together with recipe and stockSource, and handed on to
     * createWithComponents when buildLinesGroup builds the snapshot given to the loyalty engine.
     */
    PriceList priceList = null;
    Recipe recipe = null;
    StockSource stockSource = null;
    /**
     * Set only by createNew from its extraMode argument; the other factories leave it false.
     */
    boolean extraMode = false;

    /**
     * Written by setRunning and read by isRunning; volatile so a value written on one thread is
     * seen by another thread polling isRunning. submit and finishCommit both clear it on success.
     */
    private volatile boolean cancelRequested = false;

    /**
     * Passed to the constructor and on to createWithComponents so the snapshot built in group mode
     * shares the same receipt context.
     */
    private ReceiptContext receiptContext = null;

    /**
     * Target of the itemAdded and itemChanged notifications at the end of submit; when null,
     * submit sends no events.
     */
    private CashierEvents eventSink = null;

    /** Obiekt powiadamiania o zmianach stanu (wywoływany po zatwierdzeniu zmian pozycji). */
    ChangeHandler onChange = null;

    /**
     * Stored by every factory and passed on to createWithComponents.
     */
    ItemListener listener = null;

    /** Index pozycji na liście pozycji paragonu. */
    private int itemIndex = 0;

    /**
     * True for objects from createNew and after a group-mode reset. It selects the add branch over
     * the replace branch in buildLinesNormal and buildLinesGroup, lets petrol quantities change,
     * enables weight prompts and triggers autoSelectLots after submit.
     */
    private boolean isNew = false;

    /**
     * When non-null, weighed products take this weight for every ingredient (or for the product
     * itself) instead of asking through the prompt in setQuantityWithLots.
     */
    INumber manualWeight = null;

    /** Sam produkt bez żadnych skłądników */
    ReceiptItem product = null;

    /**
     * Extra receipt items attached to this position; they are appended after the main and
     * secondary lines in submit results, have their full quantity returned to stock in
     * checkStockUnlock, and lose their lot in releaseLots, which also empties the list.
     */
    private ArrayList extraItems = new ArrayList();

    /** Dodatkowe pozycje produktu, który nie jest zestawem. */
    ReceiptItem[] ingredients = null;

    /** Jeżeli podstawowy produkt jest zestawem, to zawiera listę składników zestawu. */
    ReceiptItem[] components = null;

    /**
     * Copies of the component lines taken when the position was loaded; checkStockUnlock subtracts
     * their quantities to find how much was reserved during editing.
     */
    private ReceiptItem[] componentsCopy = null;

    /**
     * Snapshot of the main item at creation; used as the baseline for the printed-quantity check
     * in submit, the receipt-total limit when an existing position is replaced, and the stock
     * reversal in checkStockUnlock.
     */
    private ReceiptItem originalProduct = null;

    /**
     * Ingredient counterpart of componentsCopy, read by checkStockUnlock.
     */
    private ReceiptItem[] ingredientsCopy = null;

    /** Cache dla obiektu zestawu reguł. Obiekt jest tworzony przy pierwszym uzyciu
     *  metody getRules().
     */
    private RulesView rulesCache = null;

    /** Paragon, do którego należy dana pozycja */
    SourceReceipt receipt = null;

    /**
     * Changed only through setSuspendedFlag. While true, setDiscount refreshes sale discounts, new
     * items get loyalty applied, replaced items get a loyalty refresh, and submit marks its
     * EventContext with the negation of this flag.
     */
    private boolean autoCommit = true;

    /**
     * Set once by lockDiscount; it changes canChangePrice so only the card-price-editable case can
     * still unlock a product whose plain price is fixed.
     */
    private boolean discountLocked = false;

    /**
     * Type and value of the last manual discount accepted by applyDiscountToSet or
     * applyDiscountToItem; createFromIndex seeds them from the product when the sale is in item
     * discount mode, and resetDiscount returns them to NONE and zero.
     */
    private ValueType discountType = ValueType.NONE;

    private INumber discountValue = TNumbersFactory.ZERO;

    /** Dokument sprzedażowy, którego dotyczy pozycja */
    SaleDocument sale = null;
    /**
     * Used as the quantity prompt by setQuantity and for lot resolution of set components; it is
     * never assigned in this class, so it stays null unless set elsewhere in the package.
     */
    QuantityInput defaultLot = null;
    /**
     * Copied into every LotRequest built by setQuantityWithLots.
     */
    boolean lotFlag = false;

    HashSet lotSet = new HashSet();

    /** Pozycja została zmodyfikowana i zatwierdzona */
    private boolean committed = false;

    /**
     * Taken from createNew's autoFlag; when true, submit uses buildLinesGroup and finishCommit
     * uses commitGroup, both of which reset this object to a new empty item afterwards.
     */
    private boolean pendingCommit = false;

    private PriceBucket priceBucket = null;

    /**
     * Base stock checking mode. resolveStockCheck passes it to StockManager.reserve, and
     * NO_CHECK_INGREDIENTS both routes quantity checks through checkIngredients and turns
     * ingredient shortages into exceptions.
     */
    private StockCheckMode checkPolicy = StockCheckMode.YES;

    /**
     * Decides whether a tolerated shortage is kept as a StockWarning; YES_CHECK_INGREDIENTS also
     * routes quantity checks through checkIngredients when the product has a composition.
     */
    private IngredientPolicy ingredientPolicy = IngredientPolicy.NO;

    /**
     * Warning from the most recent tolerated shortage. setComponentQuantity clears it before each
     * stock check, so it reflects only the last checked line; getStockWarning exposes it.
     */
    private StockWarning stockWarning = null;

    boolean fiscalFlag = false;

    boolean lotMode = false;
    
    
    /**
     * Copied into each LotRequest so lot resolution sees the same VAT mode as the item.
     */
    VatMode vatMode = VatMode.NO;
    /**
     * Read by checkLevelLimit and isMultilevel; NONE by default.
     */
    private LevelMode levelMode = LevelMode.NONE;
    /**
     * When true and the product has a fixed price, setPrice writes the price directly without the
     * editability check.
     */
    boolean printFlag = false;
    boolean printFlag2 = false;
    /**
     * When false, applyDiscountToLine leaves protected products without any discount change.
     */
    private boolean stockAware = false;
    /**
     * When false, submissions for sales-like documents reject any line whose total value is zero.
     */
    private boolean zeroAllowed = false;
    boolean reverseFlag = false;
    boolean fixedPrice = false;
    String note = "";
    boolean noteFlag = false;
    
    /**
     * Copied from the auto-stock-documents setting by every factory; autoSelectLots does nothing
     * while it is false.
     */
    private boolean eventsEnabled = false;
    boolean visible = false;
    boolean refreshed = false;

    /**
     * Optional; when null, submit skips the printed-line rules and buildLines skip
     * printGuard.verify.
     */
    private PrintGuard printGuard = null;

    /**
     * Fetched once in the constructor and used for every lot release and lot resolution.
     */
    private LotManager lotManager = null;

    /**
     * One-shot switch set through setAutoFlag: when true, the next submit sends no events, skips
     * autoSelectLots and then clears it.
     */
    boolean suppressEvents = false;

    /** Metoda tworzy obiekt dla istniejącej pozycji paragonu. */
    
    static IReceiptItem createFromId(SourceReceipt receipt, SaleDocument sale, ChangeHandler onChange, ItemListener listener, int itemIndex, StockCheckMode checkFlag, PrintGuard printGuard, SessionContext session, boolean fiscalFlag,
        boolean stockAware, CashierEvents sink, PriceList priceList, Recipe recipe, StockSource stockSource, ReceiptContext receiptContext, boolean itemDiscountMode, boolean reverseFlag, IngredientPolicy ingredientPolicy, boolean fixedPrice, boolean lotMode, boolean zeroAllowed, boolean printFlag, LevelMode levelMode, VatMode vatMode, String note, boolean noteFlag) throws PaymentException {
        // Same as createFromIndex with fromLine forced to true, so the whole line group containing
        // the given index is loaded.
        return createFromIndex(receipt, sale, onChange, listener, itemIndex, checkFlag, printGuard, session, fiscalFlag, stockAware, sink, priceList, recipe, stockSource, receiptContext, itemDiscountMode, reverseFlag, ingredientPolicy, fixedPrice, true, lotMode, zeroAllowed, printFlag, levelMode, vatMode, note, noteFlag);
    }
    
    /** Metoda tworzy obiekt pozycji paragonu */
    static IReceiptItem createFromIndex(SourceReceipt receipt, SaleDocument sale, ChangeHandler onChange, ItemListener listener, int itemIndex, StockCheckMode checkFlag, PrintGuard printGuard, SessionContext session, boolean fiscalFlag,
        boolean stockAware, CashierEvents sink, PriceList priceList, Recipe recipe, StockSource stockSource, ReceiptContext receiptContext, boolean itemDiscountMode, boolean reverseFlag, IngredientPolicy ingredientPolicy, boolean fixedPrice, boolean fromLine, boolean lotMode, boolean zeroAllowed, boolean printFlag, LevelMode levelMode, VatMode vatMode, String note, boolean noteFlag) throws PaymentException {

        // Loads an existing position: reads the item at itemIndex, gets all receipt lines of its
        // group, and when fromLine is set rebuilds the main item and trailing lines from that
        // group. A ReceiptException anywhere in the body becomes a PaymentException carrying the
        // index as text.
        ReceiptItem product;
        ReceiptLine lines[];

        // Created first so the constructor has already fetched the lot manager before any field is
        // filled.
        ReceiptItem2 out = new ReceiptItem2(session, sink, receiptContext);

        try {

           // getLinesOf returns every line of the group the item belongs to; with fromLine the
           // first entry becomes the main item, so an index pointing at a secondary line still
           // loads the group from its first line.
           product = receipt.getItem(itemIndex);
           lines = receipt.getLinesOf(product.getLine());
           
           if(fromLine) {
               
               product = receipt.getItemByLine(lines[0]);
           }

           
           
           out.receipt = receipt;
           out.sale = sale;
           out.product = product;
           // Deep snapshot taken before any edit, used later to compute stock deltas and to detect
           // quantity changes on printed lines.
           out.originalProduct = (ReceiptItem) product.copy(true);
           // Empty arrays rather than null, so the loops in setQuantityWithLots, setFlagsAll and
           // checkStockUnlock simply run zero times when the group has a single line.
           out.ingredients = new ReceiptItem[0];
           out.ingredientsCopy = new ReceiptItem[0];
           out.components = new ReceiptItem[0];
           out.componentsCopy = new ReceiptItem[0];
           out.printFlag = printFlag;

           // The product kind decides whether trailing lines are read as set components
           // (GASTROSET) or as ingredients.
           boolean gasSetFiscalModule = product.getProduct().getKind() == ProductKind2.GASTROSET;
             
           if(fromLine) {
            
               // Example: a group of three lines for a product that is not GASTROSET gives two
               // ingredients, taken from the second and third lines, each with its own snapshot in
               // ingredientsCopy.
               if(lines.length > 1 && gasSetFiscalModule==false) {

                   out.ingredients = new ReceiptItem[lines.length - 1];
                   out.ingredientsCopy = new ReceiptItem[lines.length - 1];

                   for(int i=1; i < lines.length; i++) {

                       out.ingredients[i - 1] = receipt.getItemByLine(lines[i]);
                       out.ingredientsCopy[i - 1] = (ReceiptItem) out.ingredients[i - 1].copy(true);
                   }

               } else if(lines.length > 1 && gasSetFiscalModule) {

                   // Same layout as the ingredient branch, but for GASTROSET products the trailing
                   // lines become components, whose quantities setQuantityWithLots rescales
                   // proportionally.
                   out.components = new ReceiptItem[lines.length - 1];
                   out.componentsCopy = new ReceiptItem[lines.length - 1];

                   for(int i=1; i < lines.length; i++) {

                       out.components[i - 1] = receipt.getItemByLine(lines[i]);
                       out.componentsCopy[i - 1] = (ReceiptItem) out.components[i - 1].copy(true);
                   }
               }

           }

           // With fromLine the index is recomputed from the first line of the group, so
           // buildLinesNormal's setItem(itemIndex, ...) replaces that first line rather than
           // whatever index was passed in.
           if(fromLine) {

               out.itemIndex = receipt.indexOf(lines[0]);
           }
           else out.itemIndex = itemIndex;

           out.onChange = onChange;
           out.isNew = false;
           out.checkPolicy = checkFlag;
           out.ingredientPolicy = ingredientPolicy;
           out.printGuard = printGuard;
           out.fiscalFlag = fiscalFlag;
           out.stockAware = stockAware;
           out.reverseFlag = reverseFlag;
           out.fixedPrice = fixedPrice;
           out.lotMode = lotMode;
           out.vatMode = vatMode;
           out.zeroAllowed = zeroAllowed;
           out.priceList = priceList;
           out.recipe = recipe;
           out.stockSource = stockSource;
           out.listener = listener;
           
           // The item discount mode is read from the sale itself; outside that mode the discount
           // fields keep their NONE and zero defaults.
           if (sale.isItemDiscountMode()) {
               out.discountType = out.product.getDiscount().getType();
               out.discountValue = out.product.getDiscount().getValue();
           }
           out.levelMode = levelMode;
           out.note = note;
           out.noteFlag = noteFlag;

           // Both settings are read at construction time, so later changes in AppState do not
           // affect an object that already exists.
           out.setVisible(AppState.getSettings().isItemVisible());
           out.eventsEnabled = AppState.getSettings().isAutoStockDocuments();

           return out;

        } catch (ReceiptException ex) {

            ExtTypes.getLogger().log(Level.INFO, "", ex);
            // Any receipt lookup failure is reported as an out-of-range item number, with the
            // requested index as its argument.
            throw new PaymentException(ErrorCode.ITEM_NUMER_OUT_OF_RANGE, ex, Integer.toString(itemIndex));
        }
    }

    private static IReceiptItem createWithComponents(SourceReceipt receipt, SaleDocument sale, ChangeHandler onChange, ItemListener listener, ReceiptItem product, ReceiptItem[] ingredients, ReceiptItem[] components, StockCheckMode checkFlag, PrintGuard printGuard, SessionContext session, boolean fiscalFlag, boolean stockAware, CashierEvents sink, PriceList priceList, Recipe recipe, StockSource stockSource, ReceiptContext receiptContext, boolean itemDiscountMode, boolean reverseFlag, IngredientPolicy ingredientPolicy, boolean fixedPrice, boolean lotMode, boolean printFlag, LevelMode levelMode, VatMode vatMode, String note, boolean noteFlag) {

        // Builds an object around already prepared lines without touching the receipt;
        // buildLinesGroup uses it to hand the loyalty engine a view of the position being added.
        // zeroAllowed and printFlag2 keep their false defaults here.
        ReceiptItem2 out = new ReceiptItem2(session, sink, receiptContext);

        out.receipt = receipt;
        out.sale = sale;
        out.product = product;
        out.originalProduct = (ReceiptItem) product.copy(true);

        out.ingredients = ingredients;
        out.components = components;
        // The snapshot arrays are the same array objects as the live ones, so any difference
        // computed between them is zero.
        out.ingredientsCopy = ingredients;
        out.componentsCopy = components;

        // Index 0 is only a placeholder; this object is read by the loyalty engine, not written
        // back with setItem.
        out.itemIndex = 0;
        out.onChange = onChange;
        out.isNew = false;
        out.checkPolicy = checkFlag;
        out.ingredientPolicy = ingredientPolicy;
        out.fixedPrice = fixedPrice;
        out.printGuard = printGuard;
        out.fiscalFlag = fiscalFlag;
        out.lotMode = lotMode;
        out.vatMode = vatMode;
        out.stockAware = stockAware;
        out.reverseFlag = reverseFlag;
        out.priceList = priceList;
        out.recipe = recipe;
        out.stockSource = stockSource;
        out.listener = listener;
        out.printFlag = printFlag;
        out.levelMode = levelMode;
        out.note = note;
        out.noteFlag = noteFlag;
        out.setVisible(AppState.getSettings().isItemVisible());
        out.eventsEnabled = AppState.getSettings().isAutoStockDocuments();

        return out;
    }

    static IReceiptItem createNew(SourceReceipt receipt, SaleDocument sale, ChangeHandler onChange, ItemListener listener, boolean autoFlag, StockCheckMode checkFlag, PrintGuard printGuard, SessionContext session, boolean fiscalFlag,
        boolean stockAware, CashierEvents sink, PriceList priceList, Recipe recipe, StockSource stockSource, ReceiptContext receiptContext, boolean itemDiscountMode, boolean reverseFlag, IngredientPolicy ingredientPolicy, boolean fixedPrice, boolean lotMode, boolean zeroAllowed, boolean printFlag, boolean printFlag2, LevelMode levelMode, VatMode vatMode, String note, boolean noteFlag, boolean extraMode) {

        ReceiptItem product;

        // Starts a brand new position: the receipt creates an empty item that is not yet in the
        // line list, and submit later adds it.
        ReceiptItem2 out = new ReceiptItem2(session, sink, receiptContext);

        product = receipt.createItem();

        // autoFlag selects group mode, in which submit and finishCommit reset this object after
        // each use so the same wrapper keeps producing new positions.
        out.pendingCommit = autoFlag;

        out.receipt = receipt;
        out.sale = sale;
        out.product = product;
        out.originalProduct = (ReceiptItem) product.copy(true);

        // Left null rather than empty; every loop over these arrays checks for null first.
        out.ingredients = null;
        out.components = null;
        out.ingredientsCopy = null;
        out.componentsCopy = null;

        // A fresh list so objects created here never share extra items with another instance.
        out.extraItems = new ArrayList();

        out.itemIndex = 0;
        out.onChange = onChange;
        out.isNew = true;
        out.checkPolicy = checkFlag;
        out.ingredientPolicy = ingredientPolicy;
        out.fixedPrice = fixedPrice;
        out.printGuard = printGuard;
        out.fiscalFlag = fiscalFlag;
        out.stockAware = stockAware;
        out.lotMode = lotMode;
        out.vatMode = vatMode;
        out.reverseFlag = reverseFlag;
        out.zeroAllowed = zeroAllowed;
        out.priceList = priceList;
        out.recipe = recipe;
        out.stockSource = stockSource;
        out.listener = listener;
        out.printFlag = printFlag;
        out.printFlag2 = printFlag2;
        out.levelMode = levelMode;
        out.note = note;
        out.noteFlag = noteFlag;
        out.setVisible(AppState.getSettings().isItemVisible());
        out.eventsEnabled = AppState.getSettings().isAutoStockDocuments();
        out.extraMode = extraMode;

        return out;
    }

    /** Metoda zwraca instancję obiektu definiującego listę reguł produktu */

    @Override
    @SneakyThrows
    public RulesView getRules() {

        // Built lazily on first call and kept for the object's lifetime; the commit paths only
        // refresh its rule set. @SneakyThrows lets the PaymentException wrapping a
        // RulesCreationException escape although the method declares no checked exceptions.
        if (rulesCache == null) {

            try {

                rulesCache = new RulesViewImpl(this);

            } catch (RulesCreationException ex) {

                throw new PaymentException(ErrorCode.ITEM_PRODUCT_PROPERTY_CREATION_ERROR, ex);
            }
        }

        return rulesCache;
    }

    /** Metoda zwraca ilość produktu */
    @Override
    public INumber getQuantity() {

        return product.getQuantity();
    }

    /**
     * Sets the quantity of one line (main, ingredient or component) after validation: the value is
     * rounded to three decimal places, checked against the product's quantity format,
     * stock-checked, and only then stored, so a rejected value leaves the line unchanged.
     */
    private void setComponentQuantity(ReceiptItem item, INumber quantity) throws PaymentException {

        boolean correctStock = true;

        INumber testQuantity = quantity.round(3);

        try {

            // A petrol line already tied to a transaction cannot change quantity once it is on the
            // receipt unless the item allows petrol edits; new positions are exempt.
            if (item.getProduct().isPetrol() && isNew == false && item.getPetrolTransaction().length() != 0 && item.isPetrolEditable() == false) {

                throw new PaymentException(ErrorCode.ITEM_SET_QUANTITY_PETROL_NOT_ALLOWED);
            }

            if (item.getProduct().getQuantityFormat().accepts(testQuantity) == false) {

                throw new PaymentException(ErrorCode.ITEM_QUANTITY_PRECISSION_NOT_COMPATIBLE);
            }

            try {

                /* Sprawdzenie stanu magazynowego */
                correctStock = true;

                // The branches run in order and any one of them switches the stock check off: the
                // PrzyjecieOpakowan document kind, stock control mode NO, non-stock or card
                // products, VAT-exempt positions, unpriced GASTROSET sets, and sales that disable
                // stock checks.
                if(sale.getKind() == DocumentKind.PrzyjecieOpakowan) {

                    correctStock = false;

                } else if (ExtTypes.getInstance().getStockManager().getMode() == StockControlMode.NO) {

                    correctStock = false;

                } else if (item.getProduct().isNonStock() || item.getProduct().isCard()) {

                    correctStock = false;

                } else if (isVatExempt()) {

                    correctStock = false;

                } else if(item.getProduct().getKind() == ProductKind2.GASTROSET && !item.getProduct().getSetInfo().isPriced()) {

                    correctStock = false;
                }
                else if(sale.isStockCheckDisabled()) {

                    correctStock = false;
                }

                if (correctStock) {

                    // Cleared before each real check so getStockWarning only reports a shortage
                    // from the latest line checked.
                    stockWarning = null;

                    // getOrderLine returns the main product's composition even when the line being
                    // set is an ingredient or component; with a composition and either
                    // ingredient-checking policy, stock is checked per ingredient instead of per
                    // product.
                    if(getOrderLine() != null && (checkPolicy == StockCheckMode.NO_CHECK_INGREDIENTS || ingredientPolicy == IngredientPolicy.YES_CHECK_INGREDIENTS)) {

                        checkIngredients(item, testQuantity);
                    }
                    else {

                        // Passing both the new and the current quantity lets checkStock reserve
                        // only the difference; for example moving from 2 to 5 units reserves 3
                        // more.
                        checkStock(item.getProduct(), testQuantity, item.getQuantity());
                    }
                }

                item.setQuantity(testQuantity);

            } catch (StockException ex) {

                // Rethrown unchanged instead of being wrapped, so the caller still receives the
                // StockWarning the exception carries.
                throw ex;

            } catch (ReceiptException ex) {

                // Product lookup failures inside the stock section are reported as product not
                // found; failures in the earlier petrol and format checks fall to the outer catch
                // instead.
                throw new PaymentException(ErrorCode.ITEM_PRODUCT_NOT_FOUND, ex);
            }

        } catch (ReceiptException ex) {

            throw new PaymentException(ErrorCode.ITEM_SET_QUANTITY_ERROR, ex);
        }
    }

    /** Metoda ustawia ilość produktu. */
    @Override
    public void setQuantity(INumber quantity) throws PaymentException {

        // Uses defaultLot as the prompt, so quantity changes made through this method resolve lots
        // and weights without a caller-supplied prompt.
        setQuantityWithLots(quantity, defaultLot);
    }

    @Override
    public void setQuantityWithLots(INumber quantity, QuantityPrompt prompt) throws PaymentException {
        
        LotRequest request;
        LotResult result;
        LotAllocation[] allocations;
        
        // Sets the position quantity: optional lot resolution for the main item, then the main
        // item, proportional ingredient quantities, weight entry for new weighed products, and
        // proportional component quantities. Read-only sessions return here without any change.
        if(session.isReadOnly()) return;
        
        // Upper bound comes from the sale; equal values are accepted, only larger ones are
        // rejected.
        if (quantity.compareTo(sale.getMaxQuantity()) > 0) {

            throw new PaymentException(ErrorCode.ENTERED_ITEM_QUANTITY_TOO_BIG);
        }
        
        if(lotMode) {

            // Existing lot allocations are returned first so lot resolution below starts from an
            // empty allocation and does not count the old quantity twice.
            releaseLots();
            
            try {
                
                // Lots are resolved here only for products without a composition, or for every
                // product on a WydaniePrezentu document.
                if(lotMode && (product.getComposition() == null || sale.getKind() == DocumentKind.WydaniePrezentu)) {
                    
                    request = new LotRequest();

                    request.product = product.getProduct();
                    request.code = "";
                    request.quantity = quantity;
                    request.selectedLots = product.getSelectedLots();
                    request.vatMode = vatMode;
                    request.lotFlag = lotFlag;

                    // The resolver may return null, in which case allocations, price and quantity
                    // stay as they were.
                    result = LotResolver.resolve(lotManager, prompt, request);
                    
                    if(result != null) {
                        
                        INumber enteredQuantity = result.quantity;
                    
                        // New lots are merged with whatever the product still holds after the
                        // release above.
                        allocations = LotResolver.merge(product.getLotAllocations(), result.lots);

                        product.setLotAllocations(allocations);

                        if(result.price != null) product.setPrice(result.price);

                        // The quantity confirmed during lot selection replaces the requested one;
                        // for example a request for 5 that is confirmed as 3 sets the item and its
                        // ingredients to 3. A null or zero confirmation keeps the requested
                        // quantity.
                        if(enteredQuantity != null && !enteredQuantity.isZero()) {

                            quantity = enteredQuantity;
                        }
                    }
                }

            } catch (PaymentException ex) {

                // The two lot-selection codes reach the caller unchanged; every other
                // PaymentException and any other Throwable is reported as insufficient lot
                // quantity.
                if(ex.getCode() == ErrorCode.ITEM_LOT_NO_SELECTED_NO_ACCEPTED) {

                    throw ex;
                }

                if(ex.getCode() == ErrorCode.ITEM_LOT_NO_SELECTED) {

                    throw ex;
                }

                throw new PaymentException(ErrorCode.ITEM_LOT_UNSUFFICIENT_QUANTITY, ex);
            }
            catch(Throwable ex) {

                throw new PaymentException(ErrorCode.ITEM_LOT_UNSUFFICIENT_QUANTITY, ex);
            }

            // Every line is switched into lot mode for the duration of the quantity update and
            // switched back at the end of the method once the update completes.
            product.setLotMode(true);

            if (ingredients != null) for (int i = 0; i < ingredients.length; i++) {

                ingredients[i].setLotMode(true);
            }

            if (components != null) for (int i = 0; i < components.length; i++) {

                components[i].setLotMode(true);
            }
        }

        // Captured before the main quantity changes so component quantities can be scaled by the
        // ratio new to old; a zero old quantity is treated as one to avoid dividing by zero.
        INumber oldQuantity = getQuantity();
        if(oldQuantity.compareTo(TNumbersFactory.ZERO) == 0) oldQuantity = TNumbersFactory.ONE;

        // The main line is set before any ingredient, so a stock or format failure on it stops the
        // method before ingredient quantities change.
        setComponentQuantity(product, quantity);

        if (ingredients != null) {

            for (int i = 0; i < ingredients.length; i++) {

                // Ingredients follow the main quantity one to one unless their ratio differs from
                // one.
                INumber newQuantity = quantity;
                
                try {
                    
                    if(ingredients[i].getRatio().compareTo(TNumbersFactory.ONE) != 0) {

                        // Divided to four places and then rounded down to the ingredient's
                        // quantity precision. Example: quantity 5 with ratio 2 gives 2.5; a scale
                        // of 1 keeps 2.5, while a scale of 0 rounds down to 2.
                        INumber temp = quantity.divideStd(ingredients[i].getRatio(), 4);

                        int scale = ingredients[i].getProduct().getQuantityFormat().getScale();
                        
                        // Scales 1 and 2 are negated here and negated again in the round call, so
                        // they round to 1 and 2 places; any other scale s is rounded to -s places.
                        if(scale == 1) {
                            
                            scale = -1;
                        }
                        else if(scale == 2) scale = -2;
                        
                        newQuantity = temp.round(-1 * scale, RoundMode.DOWN);
                    }
                }
                catch(Throwable ex) {
                    
                    
                }

                // Any failure while computing the ratio-based quantity is swallowed, and the
                // ingredient then receives the unscaled quantity.
                setComponentQuantity(ingredients[i], newQuantity);
            }

        }

        try {

            // Pobieranie wagi
            //-------------------------------------------------------------------------------------
            { 
                
                // Weights are asked for only while the position is new; edits of an existing
                // weighed item keep the stored weights.
                if(product.getProduct().isWeighed() && isNew) {
                    
                    
                    // With a composition, one weight is stored per composition entry, keyed by the
                    // ingredient's key; without one, a single weight is stored under the product's
                    // own key.
                    if(product.getComposition() != null) {
                        
                        for(int i=0;i < product.getComposition().getComponents().size(); i++) {

                            IngredientAmount item = (IngredientAmount)product.getComposition().getComponents().get(i);
                            IngredientInfo info = item.getInfo();

                            String txt = "Wprowad\u017a wag\u0119 produktu";
                            INumber quantity2 = TNumbersFactory.ZERO;

                            // A named ingredient gets a prompt naming it, and any weight already
                            // stored for its id becomes the default offered in the prompt;
                            // otherwise the default prompt and a zero default are used.
                            if(info != null && info.getName() != null && info.getName().length() > 0) {

                                txt = "Waga dla produktu: " + info.getName();

                                BigDecimal x = (BigDecimal)product.getWeights().get(info.getKey().getId());
                                
                                if(x != null) {
                                    
                                    quantity2 = TNumbersFactory.createNumber(x);
                                }
                            }
                            
                            // A preset manualWeight is applied to every entry without prompting,
                            // so all ingredients receive the same weight.
                            if(manualWeight != null) {
                                
                                product.setIngredientWeight(info.getKey(), manualWeight);
                            }
                            else {
                                
                                INumber quantity3 = prompt.askNumber(true, quantity2, txt);
                                product.setIngredientWeight(info.getKey(), quantity3);
                            }
                        }
                    }
                    else {
                    
                        String txt = "Wprowad\u017a wag\u0119 produktu";
                        INumber quantity2 = TNumbersFactory.ZERO;

                        txt = "Waga dla produktu: " + product.getProduct().getName();

                        // Stored weights are BigDecimal values keyed by the product id and are
                        // converted to INumber to serve as the prompt's default.
                        BigDecimal x = (BigDecimal)product.getWeights().get(product.getProduct().getKey().getId());
                        
                        if(x != null) {
                            
                            quantity2 = TNumbersFactory.createNumber(x);
                        }
                        
                        if(manualWeight != null) {
                                
                            product.setIngredientWeight(product.getProduct().getKey(), manualWeight);
                        }
                        else {
                        
                            INumber newQuantity = prompt.askNumber(true, quantity2, txt);
                            product.setIngredientWeight(product.getProduct().getKey(), newQuantity);
                        }
                    }
                }
            }

            //-------------------------------------------------------------------------------------
            if(components != null && ((product.getProduct().getKind() != ProductKind2.GASTROSET) || !product.getProduct().getSetInfo().isPriced())) {

                for (int i = 0; i < components.length; i++) {
                    
                    INumber value = components[i].getQuantity();
                    // Proportion is component quantity over old set quantity to four places.
                    // Example: a set at 2 with a component at 4 gives 2; raising the set to 3
                    // makes the component 6.
                    INumber proportion = value.divideStd(oldQuantity, 4);

                    INumber newQuantity = proportion.multiply(quantity);

                    // Each component gets its own lot resolution with no preselected lots,
                    // prompted through defaultLot, and a non-zero confirmed quantity again
                    // replaces the computed one.
                    if(lotMode) {
                        
                        request = new LotRequest();
                        
                        request.product = components[i].getProduct();
                        request.code = "";
                        request.quantity = newQuantity;
                        request.selectedLots = new HashSet();
                        request.vatMode = vatMode;
                        request.lotFlag = lotFlag;

                        result = LotResolver.resolve(lotManager, defaultLot, request);

                        if(result != null) {
                            
                            allocations = LotResolver.merge(components[i].getLotAllocations(), result.lots);
                            components[i].setLotAllocations(allocations);
                            
                            INumber enteredQuantity = result.quantity;
                            
                            if(enteredQuantity != null && !enteredQuantity.isZero()) {
                                
                                newQuantity = enteredQuantity;
                            }
                        }
                    }

                    setComponentQuantity(components[i], newQuantity);
                }
            }

            //-------------------------------------------------------------------------------------
        } catch (Throwable ex) {

            throw new PaymentException(ErrorCode.ITEM_PRODUCT_NOT_FOUND, ex);
        }

        // Lot mode is switched off again on every line only after all quantities were set without
        // an exception.
        if(lotMode) {
            product.setLotMode(false);
            if (ingredients != null) for (int i = 0; i < ingredients.length; i++)ingredients[i].setLotMode(false);
            if (components != null) for (int i = 0; i < components.length; i++)components[i].setLotMode(false);
        }
    }

    /** Metoda zwraca użytą ilość techniczną produktu.
     */

    @Override
    public INumber getUsedQuantity() {

        return product.getUsedQuantity();
    }

    public void setWeight(INumber weight) {

        product.setWeight(weight);
    }

    /** Metoda zwraca cenę pozycji (produktu). */
    @Override
    public INumber getPrice() {

        return product.getPrice();
    }

    /** Metoda zwraca wartość pozycji */
    @Override
    public INumber getValue() {

        return product.getValue();
    }

    /** Metoda ustawia cenę jednostkową pozycji.
     */
    @Override
    public void setPrice(INumber price) throws PaymentException, DiscountException {
        
        // Sets the unit price, rounded to two places. Read-only sessions return silently, and
        // prices above the sale's maximum are rejected before anything changes.
        if(session.isReadOnly()) return;
        
        if (price.compareTo(sale.getMaxPrice()) > 0) {

            throw new PaymentException(ErrorCode.ENTERED_ITEM_PRICE_TOO_BIG);
        }

        try {
            //-------------------------------------------------------------------------------------
            if (printFlag && product.hasFixedPrice()) {

                product.setPrice(price.round(2));
                return;
            }
            
            // When the price is not editable under the current pricing rules the call is ignored
            // rather than rejected.
            if(needsPriceCheck() == false) return;

            INumber oldPrice = product.getPrice();

            product.setPrice(price.round(2));

            // The manual-price marker is set only when the rounded price really changes; for
            // example an old price of 9.99 and a new value of 9.994 both round to 9.99, so no
            // marker is set.
            if (oldPrice.round(2).compareTo(price.round(2)) != 0) {
                this.product.setManualPrice(price.round(2));
            } 

        } catch (DiscountException de) {
            // DiscountException passes through unchanged; any other failure is wrapped as
            // ITEM_SET_PRICE_ERROR.
            throw de;

        } catch (Exception e) {
            throw new PaymentException(ErrorCode.ITEM_SET_PRICE_ERROR, e);
        }
    }

    /**
     * Turns a target line value into a quantity. The discount definition comes from the sale when
     * card pricing is on and the product has no manual discount, otherwise from the product.
     * Returns null when the current price is zero, so callers keep the existing quantity.
     */
    private INumber calculatePrice(INumber iCurrentPrice) throws PaymentException {

        try {

            INumber iOriginPrice = product.getPrice();
            ValueDefinition definition;

            if (sale.isCardPricing() && !product.isManualDiscount()) {

                definition = sale.getDiscount();

            } else {

                definition = product.getDiscount();
            }

            //-------------------------------------------------------------------------------------
            if (definition.getType() == ValueType.RATE) {

                INumber iTaxParam = definition.getValue();

                // Under card pricing the product's extra discount is added to the sale's rate
                // before the quantity is computed.
                if (sale.isCardPricing() && !product.isManualDiscount()) {

                    iTaxParam = iTaxParam.add(product.getProduct().getExtraDiscount());
                }

                // Percentage discounts go through PriceCalculator so the discount and the
                // product's rounding are taken into account when solving for quantity.
                return PriceCalculator.computeQuantity(iTaxParam, iOriginPrice, iCurrentPrice, product.getProduct().getQuantityFormat(), product.getRounding());
            }

            if (iOriginPrice.isZero()) {

                return null;
            }

            /* Proporcjonalne przeliczenie wartości */
            //---------------------------------------

            INumber iCurrentQuantity = iCurrentPrice.divideStd(iOriginPrice, 4);
            // Otherwise the quantity is value over price to four places, adjusted to the product's
            // quantity format; for example a value of 10.00 at a price of 4.00 gives 2.5 before
            // adjustment.
            return product.getProduct().getQuantityFormat().adjust(iCurrentQuantity);

        } catch (Exception e) {

            throw new PaymentException(ErrorCode.ITEM_SET_PRICE_ERROR, e);
        }
    }

    /**
     * Counterpart of calculatePrice that solves for a price. It uses the same choice of discount
     * definition, delegates rate discounts to PriceCalculator.computePrice, and fails on a zero
     * current price instead of returning null.
     */
    private INumber calculateUnitPrice(INumber iCurrentUnitPrice) throws PaymentException {

        try {

            INumber iOriginPrice = product.getPrice();

            ValueDefinition definition;

            if (sale.isCardPricing() && !product.isManualDiscount()) {

                definition = sale.getDiscount();

            } else {

                definition = product.getDiscount();
            }

            if (definition.getType() == ValueType.RATE) {

                INumber iTaxParam = definition.getValue();

                if (sale.isCardPricing() && !product.isManualDiscount()) {

                    iTaxParam = iTaxParam.add(product.getProduct().getExtraDiscount());
                }

                return PriceCalculator.computePrice(iTaxParam, iOriginPrice, product.getBasePrice(), iCurrentUnitPrice, product.getRounding()).getPrice();
            }

            if (iOriginPrice.isZero()) {

                throw new PaymentException(ErrorCode.ITEM_SET_PRICE_ERROR);
            }
            
            /* Proporcjonalne przeliczenie wartości */

            INumber iTaxParam = iOriginPrice.multiply(iCurrentUnitPrice);
            
            // Without a rate discount the result is the current price times the argument, rounded
            // to two places.
            return iTaxParam.round(2);

        } catch (Exception e) {

            throw new PaymentException(ErrorCode.ITEM_SET_PRICE_ERROR, e);
        }
    }

    /** Metoda ustawia wartość pozycji i przelicza na jej podstawie ilość.
     */
    @Override
    public void applyPrice(INumber quantity) throws PaymentException {

        // Its argument is treated as the target line value: the value is turned into a quantity
        // through calculatePrice, that quantity goes through setComponentQuantity with its stock
        // checks, and the value is then stored on the product.
        if (session.isReadOnly()) return;
        
        try {

            INumber iValue = calculatePrice(quantity);

            // With a zero price calculatePrice returns null, and only the value is stored while
            // the quantity stays unchanged.
            if (iValue != null) {
                
                setComponentQuantity(product, iValue);
            }

            product.setValue(quantity);

        } catch (Exception e) {
            
            throw new PaymentException(ErrorCode.ITEM_SET_PRICE_ERROR, e);
        }

    }

    /** Zmienia cenę jednostkową bez przeliczeń.
     */
    void setPriceRaw(INumber value) throws PaymentException {
        
        // Writes the price rounded to two places without any conversion or manual-price marker,
        // but only when canChangePrice allows it; read-only sessions and locked prices return
        // silently.
        if(session.isReadOnly()) return;
        
        try {
            
            if(canChangePrice() == false) return;
            
            product.setPrice(value.round(2));

        } catch (Exception e) {

            throw new PaymentException(ErrorCode.ITEM_SET_PRICE_ERROR, e);
        }
    }

    /** Zwraca cenę oryginalną produktu */
    @Override
    public INumber getOriginalPrice() {

        return product.getOriginalPrice();
    }

    /** Metoda zmienia poziom wybrany dla pozycji */
    @Override
    public void setPriceLevel(INumber levelNumber) {

        product.setPriceLevel(levelNumber);
    }

    /** Metoda zwraca definicję rabatu dla produktu. */
    @Override
    public ValueDefinition getDiscount() {

        return product.getDiscount();
    }

    /** Sprawdza czy cena dla pozycji moze byc zmieniana */
    final boolean needsPriceCheck() {

        // Returns true when the price may be edited: without card pricing the product must be
        // price-editable; with card pricing a loyalty object must exist, allow item discounts, and
        // the product must be price- or card-price-editable. A ReceiptException yields false.
        boolean result = false;


        try {

            if (sale.isCardPricing() == false) {

                if (product.getProduct().isPriceEditable()) {

                    result = true;
                }

            } else if (sale.getLoyalty() != null) {

                if (sale.getLoyalty().isItemDiscountAllowed()) {

                    if (product.getProduct().isPriceEditable() || product.getProduct().isCardPriceEditable()) {

                        result = true;

                    } else {

                        result = false;
                    }
                }


            }

        } catch (ReceiptException ex) {
        }

        return result;
    }

    /** Sprawdza czy cena/wartosc pozycji moze byc zmieniona */
    final boolean canChangePrice() {

        // Starts from the product's plain editability. With discountLocked, only a product that is
        // card-price-editable but not plainly editable gains permission; without it, card pricing
        // plus card-price-editability also grants it. Lookup failures yield false.
        boolean result = false;
        
        try {

            if(product.getProduct().isPriceEditable()) result = true;
            
            if(discountLocked) {
                
                if(product.getProduct().isPriceEditable() == false && product.getProduct().isCardPriceEditable()) result = true;
            }
            else if(sale.isCardPricing() && product.getProduct().isCardPriceEditable()) {

                result = true;
            }
        } catch (ReceiptException ex) {
        }

        return result;
    }

    /** Metoda ustawia rabat dla produktu. */
    private void applyDiscount(ReceiptItem receiptItem, ValueType type, INumber value, boolean fixedDiscount) throws PaymentException {
        // Unpriced GASTROSET sets spread the discount over their components; every other product
        // takes it on the given line. Any failure becomes DISCOUNT_NOT_POSSIBLE_FOR_SOME_ITEMS
        // carrying only the original message.
        try {
            if (product.getProduct().getKind() == ProductKind2.GASTROSET && !product.getProduct().getSetInfo().isPriced()) {
                applyDiscountToSet(receiptItem, type, value, fixedDiscount);
            } else {
                applyDiscountToItem(receiptItem, type, value, fixedDiscount);
            }
        } catch (Throwable e) {
            throw new PaymentException(ErrorCode.DISCOUNT_NOT_POSSIBLE_FOR_SOME_ITEMS, e.getMessage());
        }
    }

    @SneakyThrows
    private void applyDiscountToSet(ReceiptItem receiptItem, ValueType valueType, INumber rate, boolean fixedPrice) {
        // When needsPriceCheck passes, the discount goes to every component and the first
        // DiscountException stops the loop and is rethrown. Otherwise it applies only in item
        // discount mode, for a fixed discount or a product that already has a manual one, and only
        // when canChangePrice agrees.
        DiscountException exception = null;

        if (needsPriceCheck()) {
            try {
                for (int i = 0; i < this.components.length; i++) {
                    ReceiptItem ingr = this.components[i];
                    if (needsPriceCheck()) {
                        applyDiscountToLine(ingr, valueType, rate);
                    }
                }

            } catch (DiscountException ex) {
                exception = ex;
            }

            if (exception != null) {
                throw exception;
            }
        } else {
            if (sale.isItemDiscountMode()) {

                // A non-fixed call is accepted here only to replace or clear an existing manual
                // discount.
                if (fixedPrice || (fixedPrice == false && this.product.isManualDiscount())) {
                    if (canChangePrice()) {

                        // The manual flag is read before it is overwritten so that removing a
                        // manual discount can be detected below.
                        boolean oldFlag = this.product.isManualDiscount();

                        discountType = valueType;
                        discountValue = rate;

                        receiptItem.setManualDiscount(fixedPrice);

                        // In this branch component discount failures are ignored, so the loop
                        // continues over the remaining components.
                        try {

                            for (int i = 0; i < this.components.length; i++) {
                                ReceiptItem component = this.components[i];
                                applyDiscountToLine(component, discountType, discountValue);
                            }

                        } catch (DiscountException e) {
                        }

                        // Clearing a manual discount, with a zero value on a non-fixed call that
                        // replaces a previously manual one, asks the sale to recompute its
                        // discounts so sale-level rules cover the item again.
                        if (discountValue.isZero() && (fixedPrice == false) && (oldFlag == true)) {
                            sale.refreshDiscounts();
                        }
                    }
                }
            }
        }
    }

    @SneakyThrows
    private void applyDiscountToItem(ReceiptItem product, ValueType type, INumber value, boolean fixedPrice) {
        // Single-line version of applyDiscountToSet with the same two paths: a direct discount
        // with errors rethrown when needsPriceCheck passes, otherwise a manual discount in item
        // discount mode with errors ignored.
        DiscountException ex1 = null;

        if (needsPriceCheck()) {

            try {
                applyDiscountToLine(product, type, value);
            } catch (DiscountException ex) {
                ex1 = ex;
            }

            if (ex1 != null) {
                throw ex1;
            }
        } else {
            if (sale.isItemDiscountMode()) {

                if (fixedPrice || (fixedPrice == false && this.product.isManualDiscount())) {
                    if (canChangePrice()) {

                        boolean oldFlag = this.product.isManualDiscount();

                        discountType = type;
                        discountValue = value;

                        // The manual flag goes on the line passed in, while oldFlag was read from
                        // this object's product; when buildLinesNormal passes a copy, the two
                        // differ.
                        product.setManualDiscount(fixedPrice);

                        try {
                            applyDiscountToLine(product, discountType, discountValue);
                        } catch (DiscountException e) {
                        }

                        if (discountValue.isZero() && fixedPrice == false && oldFlag == true) {
                            sale.refreshDiscounts();
                        }
                    }
                }
            }
        }
    }

    /** Metoda ustawia rabat dla pozycji */
    @Override
    @SneakyThrows
    public void setDiscount(ValueType type, INumber value, boolean fixedRabat, DiscountTypeTag tag) {

        // Gift and packaging documents (PrzyjecieOpakowan, WydaniePrezentu) never take a discount.
        if(sale.getKind() == DocumentKind.PrzyjecieOpakowan || sale.getKind() == DocumentKind.WydaniePrezentu) {

            throw new PaymentException(ErrorCode.DISCOUNT_TYPE_CANNOT_BE_CHANGED);
        }

        DiscountException error = null;

        // Fixed rate discounts are clamped into the product's two-value limit pair; the clamped
        // value is still applied and the out-of-limits error is thrown only at the end. Example:
        // limits 0 and 20 with 25 requested apply 20, then throw.
        if (fixedRabat) {

            if (type == ValueType.RATE) {

                try {

                    INumber[] limits = product.getProduct().getDiscountLimits();

                    if(limits.length == 2) {

                        if (value.compareTo(limits[0]) < 0) {

                            value = limits[0];
                            error = new DiscountException(DiscountErrorCode.DISCOUNT_PERCENT_OUT_OF_LIMITS);
                        }

                        if (value.compareTo(limits[1]) > 0) {

                            value = limits[1];
                            error = new DiscountException(DiscountErrorCode.DISCOUNT_PERCENT_OUT_OF_LIMITS);
                        }
                    }
                } catch (ReceiptException ex) {
                }
            }
        }

        /* Ustawienie rabatu ryczaltowego */
        //-------------------------------------------------------------------------------------

        if (fixedRabat && sale.getLoyalty() != null) {

            // When card pricing is on and the loyalty object forbids item discounts, a fixed
            // discount is refused outright.
            if(sale.isCardPricing() && sale.getLoyalty().isItemDiscountAllowed() == false) {

                throw new PaymentException(ErrorCode.DISCOUNT_ALREADY_SET_FOR_CUSTOMERCARD);
            }

            try {

                sale.getLoyalty().setItemDiscount(String.valueOf(getSaleIndex()), ValueFactory.create(type, value), tag);

                if(components != null) for(int i=0;i < components.length; i++) {

                    sale.getLoyalty().setItemDiscount(String.valueOf(components[i].getLine().getIndex()), ValueFactory.create(type, value), tag);
                }

                // Discounts are recomputed here only while autoCommit is on; a suspended position
                // waits for a later refresh.
                if(autoCommit) sale.refreshDiscounts();

            } catch (DiscountException2 ex) {

                throw new PaymentException(ErrorCode.DISCOUNT_TYPE_CANNOT_BE_CHANGED, ex);
            }
        }
        else {

            applyDiscount(product, type, value, fixedRabat);
        }


        try {

            // The quantity is then recomputed from the product's target value so the line stays
            // consistent with the new discount; failures here are ignored.
            applyPrice(product.getTargetValue());
        }
        catch (Exception e) {
        }


        // Thrown last so the clamped discount and the quantity update are already in place when
        // the caller sees the limit error.
        if(error != null) throw error;
    }

    void recalculate() {
        
        // DiscountExceptions from the product's own recalculation are only printed, never
        // propagated.
        try {
            
            product.recalculate();
            
        } catch (DiscountException ex) {
            
            ex.printStackTrace();
        }
    }

    /**
     * Pushes a discount coming from a set onto this position; it does nothing when the price
     * cannot change or when the item already carries a manual discount in item discount mode, so
     * the manual discount wins.
     */
    void applyDiscountFromSet(ValueType type, INumber value) throws PaymentException {

        if(canChangePrice() == false) return;
        
        if (sale.isItemDiscountMode() && this.product.isManualDiscount()) {

            return;
        }


        try {

            // Unpriced GASTROSET sets put the discount on each component, any other product on its
            // main line.
            if (product.getProduct().getKind() == ProductKind2.GASTROSET && !product.getProduct().getSetInfo().isPriced()) {

                for (int i = 0; i < this.components.length; i++) {

                    applyDiscountToLine(components[i], type, value);
                }

            } else {

                applyDiscountToLine(product, type, value);
            }

        } catch (DiscountException e) {
        } catch (Throwable e) {

            throw new PaymentException(ErrorCode.DISCOUNT_NOT_POSSIBLE_FOR_SOME_ITEMS, e.getMessage());
        }

        try {

            applyPrice(product.getTargetValue());
        }
        catch (Exception e) {
        }

    }

    void setTax(RebateTier tax) {

        product.setTax(tax);
    }
    
    void resetTax() {

        product.resetTax();
    }

    void addModifier(DiscountEntry2 entry) {

        try {
            
            // Modifier errors are only printed, so the caller cannot tell whether the entry was
            // added.
            product.addModifier(entry);
            
        } catch (DiscountException ex) {
            
            ex.printStackTrace();
        }

    }

    ArrayList getModifiers() {

        return product.getModifiers();
    }

    ArrayList getModifierEntries() {

        return product.getModifierEntries();
    }

    @Override
    public boolean hasModifiers() {

        // True when the product holds at least one modifier entry.
        if (product.getModifiers().size() > 0) return true;
        return false;
    }
    
    @Override
    public boolean hasRestrictedModifiers() {
        
        // True as soon as any modifier's code is in the restricted set returned by CodeMapper; the
        // list is cast to DiscountEntry2 without a check.
        HashSet<Integer> codes = CodeMapper.getRestrictedCodes();
        
        for(DiscountEntry2 entry : (ArrayList<DiscountEntry2>)product.getModifiers()) {
            
            if(codes.contains(entry.getCode())) return true;
        }
        
        return false;
    }
    
    @Override
    public void commit() {
        
        try {
            
           // Commits only the product's modifiers; releasing stock and lots is done by
           // finishCommit.
           product.commitModifiers();
            
        } catch (DiscountException ex) {
            
            ex.printStackTrace();
        }
    }

    void resetDiscount() {

        // Removes the manual discount: clears the stored type and value and the manual flag,
        // applies a NONE discount to the main line and, for any GASTROSET, to each component, then
        // recomputes the quantity from the target value. Errors are only printed or ignored.
        discountType = ValueType.NONE;
        discountValue = TNumbersFactory.ZERO;
        product.setManualDiscount(false);

        try {

            applyDiscountToLine(product, discountType, discountValue);

            if (product.getProduct().getKind() == ProductKind2.GASTROSET) {

                for (int i = 0; i < this.components.length; i++) {

                    applyDiscountToLine(components[i], discountType, discountValue);
                }
            }
        } catch (DiscountException ex) {

            ex.printStackTrace();
        } catch(Throwable ex) {

            ex.printStackTrace();
        }

        try {

            applyPrice(product.getTargetValue());
        }
        catch (Exception e) {
        }
    }

    @SneakyThrows
    private void applyDiscountToLine(ReceiptItem component, ValueType value, INumber r) {

        // Final step of every discount path. Read-only sessions return, and protected products are
        // left alone unless stockAware is set; @SneakyThrows lets the wrapped ReceiptException
        // escape undeclared.
        if(session.isReadOnly()) return;
        
        try {
            
            if(stockAware == false && component.getProduct().isProtected()) return;

            component.setDiscount(value, r);
            
        } catch (ReceiptException ex) {

            throw new PaymentException(ErrorCode.ITEM_SET_DISCOUNT_ERROR, ex);
        }


    }

    /** Metoda zwraca wartość pozycji po rabacie */
    @Override
    public INumber getTotalValue() {

        return product.getTotalValue();
    }

    public INumber getDiscountTotal() {

        return product.getDiscountTotal();
    }

    @Override
    public INumber getActualValue() {

        return product.getActualValue();
    }

    /** Metoda zwraca cenę określoną dla produktu */
    @Override
    public INumber getListPrice() {

        return product.getListPrice();
    }

    /** Metoda zwraca cenę zmienioną dla pozycji. */
    @Override
    public INumber getChangedPrice() {

        return product.getChangedPrice();
    }

    /** Metoda zwraca kod produktu. */
    @Override
    public String getBarcode() throws ReceiptException {

        return product.getBarcode();
    }

    public String getAltCode() {

        return product.getAltCode();
    }

    @Override
    public LotAllocation[] getLotAllocations() {
        
        return product.getLotAllocations();
    }
    
    @Override
    public boolean isValueBased() {

        return product.isValueBased();
    }

    void setRunning(boolean flag) {

        // Despite the parameter name, this writes the cancelRequested flag that isRunning reports.
        cancelRequested = flag;
    }

    @Override
    public boolean isRunning() {

        return cancelRequested;
    }

    /** Metoda ustawia flagę dla samej pozycji (nadrzędnej) oraz
     *  wszystkich wierszy w ramach zestawu.
     */
    @Override
    public void setFlagsAll(boolean flag) throws PaymentException {

        // Propagates the edit flag to the main line and to every ingredient and component line,
        // skipping arrays that are null.
        product.setEditFlag(flag);

        if (ingredients != null) {

            for (int i = 0; i < ingredients.length; i++) {

                ingredients[i].setEditFlag(flag);
            }
        }

        if (components != null) {

            for (int i = 0; i < components.length; i++) {

                components[i].setEditFlag(flag);
            }
        }
    }

    /** Metoda zwraca listę pozycji będących skłądnikami produktu */
    @Override
    public ReceiptItem[] getIngredients() {

        // Returns the live array, null for objects from createNew, so changes made by the caller
        // affect this position.
        return ingredients;
    }

    @Override
    public boolean isVatExempt() {

        return product.isVatExempt();
    }

    @Override
    public boolean isExtendedItem() {

        return product.isExtendedItem();
    }

    int getSaleIndex() {

        // Used as the key when registering fixed discounts with the loyalty object in setDiscount.
        return product.getLine().getIndex();
    }


    @Override
    public void finishCommit() throws PaymentException {

        // Second stage after submit: in group mode the object is reset for the next position;
        // otherwise reservations are released and listeners notified. In both cases the running
        // flag is cleared last.
        if (pendingCommit) {
            commitGroup();
        } else {
            commitNormal();
        }

        setRunning(false);
    }

    private void commitNormal() throws PaymentException {

        try {
            
            // For card products, the card registry releases the barcode and a monitoring event is
            // reported; any failure is only printed, so the stock and lot steps still run.
            if (product.getProduct().isCard()) {
                sale.getCardRegistry().release(getBarcode());
                MonitoringTypes.INSTANCE.report(MonitoringLevel.ITEM, MonitoringEvent.CARD_USED, "");
            }

        } catch (Throwable ex) {
            
            ex.printStackTrace();
        }

        /* Zwolnienie zmiany rezerwacji towaru na magazynie. */
        checkStockUnlock();
        // Stock is unreserved before lots are released, and an exception from either skips the
        // notification and the rule refresh.
        releaseLots();

        committed = false;

        if (onChange != null) {
            
            onChange.notifyChanged();
        }

        // Rules are refreshed only if getRules was called at least once on this object.
        if (rulesCache != null) {
            
            rulesCache.getRuleSet().refresh();
        }
    }

    /**
     * Same release steps as commitNormal, then the object is reset to a fresh empty item with
     * isNew set, ready for the next position, without notifying onChange.
     */
    private void commitGroup() throws PaymentException {

        try {
            
            if (product.getProduct().isCard()) {
                sale.getCardRegistry().release(getBarcode());
                MonitoringTypes.INSTANCE.report(MonitoringLevel.ITEM, MonitoringEvent.CARD_USED, "");
            }
            
        } catch (Throwable ex) {
            
            ex.printStackTrace();
        }

        /* Zwolnienie zmiany rezerwacji towaru na magazynie. */
        checkStockUnlock();
        releaseLots();

        committed = false;

        product = receipt.createItem();
        originalProduct = (ReceiptItem) product.copy(true);
        ingredients = null;
        components = null;
        extraItems.clear();
        ingredientsCopy = null;
        componentsCopy = null;
        itemIndex = 0;
        isNew = true;
        committed = false;
    }

    private void checkStock(StockItem value, INumber fullQuantity, INumber quantity) throws PaymentException {

        // Reserves or checks stock for one product. fullQuantity is the new quantity and quantity
        // the one currently on the line. In YES mode only the difference is reserved; in INFO mode
        // nothing is reserved and the full quantity is compared with stock.
        if (ExtTypes.getInstance().getStockManager().getMode() == StockControlMode.YES) {

            StockManager manager = ExtTypes.getInstance().getStockManager();

            INumber newQuantity = fullQuantity.subtract(quantity);

            try {

                // Example: going from 2 to 5 reserves 3; if the manager refuses, the warning lists
                // current stock and the 3 units asked for, and the exception stops the quantity
                // change.
                if (manager.reserve(value.getKey(), newQuantity, resolveStockCheck()) == false) {

                    INumber gotStock = manager.getStock(value.getKey());

                    StockWarningLine line = new StockWarningLine(gotStock, newQuantity, value.getName());
                    StockWarning warning = new StockWarning(false, Arrays.asList(new StockWarningLine[]{line}));

                    throw new StockException(warning);
                }
                else {

                    // After a successful reservation a negative stock balance is kept as a warning
                    // rather than an error, but only under the YES or YES_CHECK_INGREDIENTS
                    // ingredient policy.
                    if(resolveIngredientPolicy() == IngredientPolicy.YES || resolveIngredientPolicy() == IngredientPolicy.YES_CHECK_INGREDIENTS) {

                        INumber stockQuantity = manager.getStock(value.getKey());

                        if(stockQuantity.isNegative()) {

                            StockWarningLine line = new StockWarningLine(stockQuantity, newQuantity, value.getName());
                            stockWarning = new StockWarning(false, Arrays.asList(new StockWarningLine[]{line}));
                        }
                    }
                }
            } catch (DatabaseException ex) {

                throw new PaymentException(ErrorCode.ITEM_STOCK_LOCK_ERROR, ex);
            }

        }
        else if (ExtTypes.getInstance().getStockManager().getMode() == StockControlMode.INFO) {

            StockManager manager = ExtTypes.getInstance().getStockManager();

            try {

                INumber stockQuantity = manager.getStock(value.getKey());

                // Only a compareTo result of exactly 1 counts as the request exceeding stock.
                if(fullQuantity.compareTo(stockQuantity) == 1) {

                    // With a check mode other than YES the shortage is an error; with YES it is at
                    // most a warning, and none at all when the ingredient policy is NO.
                    if(resolveStockCheck() != StockCheckMode.YES) {

                        StockWarningLine line = new StockWarningLine(stockQuantity, fullQuantity, value.getName());
                        StockWarning warning = new StockWarning(false, Arrays.asList(new StockWarningLine[]{line}));

                        throw new StockException(warning);
                    }
                    else {

                        if(resolveIngredientPolicy() == IngredientPolicy.NO) return;

                        StockWarningLine line = new StockWarningLine(stockQuantity, fullQuantity, value.getName());
                        stockWarning = new StockWarning(false, Arrays.asList(new StockWarningLine[]{line}));
                    }
                }

            } catch (DatabaseException ex) {

                throw new PaymentException(ErrorCode.ITEM_STOCK_LOCK_ERROR, ex);
            }
        }
    }

    /**
     * Reserves stock per ingredient of the main product's composition. It computes each
     * ingredient's change between the line's current quantity and iQuantity, lists ingredients
     * whose stock is below that change, fails under NO_CHECK_INGREDIENTS, and otherwise reserves
     * every change.
     */
    private void checkIngredients(ReceiptItem item, INumber iQuantity) throws PaymentException {

        try {

            HashMap accountQuantities = new HashMap();
            HashMap detailMap = new HashMap();

            // calculate overwrites the composition's results, so the current amounts are read in
            // the loop below before the second calculation for the new quantity.
            getOrderLine().calculate(item.getQuantity(), TNumbersFactory.ZERO, item.getWeights());

            for (IngredientAmount detail : (List<IngredientAmount>) getOrderLine().getResults()) {

                // Service and excluded ingredients take no part in the check or the reservation.
                if (detail.getInfo().isService() == true || detail.getInfo().isExcluded() == true) continue;

                String key = detail.getInfo().getKey().toString();

                // Current amounts are stored negated and the new amounts are added to them.
                // Example: current 2 units at 100 g each gives -200, new 3 units adds 300, and a
                // net change of 100 is checked and reserved.
                accountQuantities.put(key, detail.getQuantity().negate());
                detailMap.put(key, detail.getInfo());
            }

            getOrderLine().calculate(iQuantity, TNumbersFactory.ZERO, item.getWeights());

            for (IngredientAmount detail : (List<IngredientAmount>) getOrderLine().getResults()) {

                if (detail.getInfo().isService() == true || detail.getInfo().isExcluded() == true) continue;

                String key = detail.getInfo().getKey().toString();

                INumber quantity = ((INumber)accountQuantities.get(key)).
                        add(detail.getQuantity());

                accountQuantities.put(key, quantity);
            }
            
            
            ArrayList stockWarningLines = new ArrayList();
            
            //-----------------------------------------------------------------
            Iterator iter = accountQuantities.entrySet().iterator();
            
            Map.Entry entry;
            Currency currency;
            INumber stockQuantity;
            
            while(iter.hasNext()) {
                
                entry = (Map.Entry)iter.next();
                
                // Keys are the string form of the ingredient key and are parsed back as integers
                // to look up the stock account.
                currency = AccountResolver.getInstance().find(Integer.valueOf((String)entry.getKey()).intValue());
                
                stockQuantity = AppState.getServices().getStockManager().getStock(currency);
                
                // A shortage is any ingredient whose stock is below the net change, so lowering a
                // quantity, which gives a negative change, normally adds no line.
                if(stockQuantity.compareTo((INumber)entry.getValue()) < 0) {
                    
                    stockWarningLines.add(new StockWarningLine(stockQuantity, (INumber)entry.getValue(), ((IngredientInfo)detailMap.get(entry.getKey())).getName()));
                }
            }
            
            // Under NO_CHECK_INGREDIENTS a shortage fails before anything is reserved. Because the
            // whole body sits inside the catch-all below, this StockException reaches the caller
            // wrapped in a PaymentException with ITEM_SET_QUANTITY_ERROR.
            if(stockWarningLines.size() > 0 && checkPolicy == StockCheckMode.NO_CHECK_INGREDIENTS) {
                
                StockWarning warning = new StockWarning(true, stockWarningLines);
                throw new StockException(warning);
            }

            // magazynowanie sumarycznego przyrostu
            //----------------------------------------------------------------------
            iter = accountQuantities.entrySet().iterator();
            
            while(iter.hasNext()) {
                
                entry = (Map.Entry)iter.next();
                
                currency = AccountResolver.getInstance().find(Integer.valueOf((String)entry.getKey()).intValue());
                
                // Changes are reserved with the mode from resolveStockCheck and the reserve result
                // is not checked here.
                AppState.getServices().getStockManager().reserve(currency, (INumber)entry.getValue(), resolveStockCheck());
            }
            
            
            // Shortages that were tolerated are kept as a warning only under the YES or
            // YES_CHECK_INGREDIENTS ingredient policy.
            if(stockWarningLines.size() > 0) {
            
                if(ingredientPolicy == IngredientPolicy.YES || ingredientPolicy == IngredientPolicy.YES_CHECK_INGREDIENTS) {

                    stockWarning = new StockWarning(true, stockWarningLines);
                }
            }

        } catch (Throwable ex) {

            throw new PaymentException(ErrorCode.ITEM_SET_QUANTITY_ERROR, ex);
        }
    }

    private void checkStockUnlock() throws PaymentException {

        // Gives back what editing reserved, and only in stock control mode YES. The main line
        // returns the negated difference from its snapshot; for example an original 2 edited to 5
        // reserves -3.
        if (ExtTypes.getInstance().getStockManager().getMode() != StockControlMode.YES) return;

        StockManager manager = ExtTypes.getInstance().getStockManager();

        Currency key = null;

        try {

           key = product.getProduct().getKey();

        } catch (ReceiptException ex) {

            // A product that cannot be read, or a non-stock or card product, ends the method
            // before any reversal, including that of ingredients and components.
            return;
        }

        try {

            if(product.getProduct().isNonStock() || product.getProduct().isCard()) return;

        } catch (ReceiptException ex) {

            return;
        }

        INumber quantity = product.getQuantity().subtract(originalProduct.getQuantity());

        quantity = quantity.negate();

        try {

            // Reversals use mode YES regardless of checkPolicy; a refused reservation is reported
            // as ITEM_STOCK_UNLOCK_ERROR.
            if (manager.reserve(key, quantity, StockCheckMode.YES) == false) {

                throw new PaymentException(ErrorCode.ITEM_STOCK_UNLOCK_ERROR);
            }

        } catch (DatabaseException ex) {

            throw new PaymentException(ErrorCode.ITEM_STOCK_UNLOCK_ERROR, ex);
        }


        /* Rozwiazanie z wiersze dodatkowymi */

        for(int i=0; i < extraItems.size(); i++) {

             // Extra items are returned in full, not by difference, since they have no snapshot; a
             // product lookup failure on one ends the method at that item.
             try {

               key = ((ReceiptItem)extraItems.get(i)).getProduct().getKey();

            } catch (ReceiptException ex) {

               return;
            }

            quantity = ((ReceiptItem)extraItems.get(i)).getQuantity().negate();

            try {

                if (manager.reserve(key, quantity, StockCheckMode.YES) == false) {

                    throw new PaymentException(ErrorCode.ITEM_STOCK_UNLOCK_ERROR);
                }

            } catch (DatabaseException ex) {

                throw new PaymentException(ErrorCode.ITEM_STOCK_UNLOCK_ERROR, ex);
            }

       }


       // Ingredients and components are reversed against their snapshots by array position, so
       // both arrays must keep the order they had at load time; here a lookup failure raises
       // ITEM_PRODUCT_NOT_FOUND instead of returning.
       if (ingredients != null && ingredientsCopy != null) {

           for (int i = 0; i < ingredients.length; i++) {

               try {

                   key = this.ingredients[i].getProduct().getKey();

               } catch (ReceiptException ex) {

                   throw new PaymentException(ErrorCode.ITEM_PRODUCT_NOT_FOUND, ex);
               }

               quantity = this.ingredients[i].getQuantity().subtract(ingredientsCopy[i].getQuantity());

               quantity = quantity.negate();

               try {

                   if (manager.reserve(key, quantity, StockCheckMode.YES) == false) {

                       throw new PaymentException(ErrorCode.ITEM_STOCK_UNLOCK_ERROR);
                   }

               } catch (DatabaseException ex) {

                   throw new PaymentException(ErrorCode.ITEM_STOCK_UNLOCK_ERROR, ex);
               }

           }
       }

       if (components != null && componentsCopy != null) {

           for (int i = 0; i < components.length; i++) {

               try {

                   key = components[i].getProduct().getKey();

               } catch (ReceiptException ex) {

                   throw new PaymentException(ErrorCode.ITEM_PRODUCT_NOT_FOUND, ex);
               }

               quantity = this.components[i].getQuantity().subtract(componentsCopy[i].getQuantity());

               quantity = quantity.negate();

               try {

                   if (manager.reserve(key, quantity, StockCheckMode.YES) == false) {

                       throw new PaymentException(ErrorCode.ITEM_STOCK_UNLOCK_ERROR);
                   }

               } catch (DatabaseException ex) {

                   throw new PaymentException(ErrorCode.ITEM_STOCK_UNLOCK_ERROR, ex);
               }

           }
       }
    }

    /**
     * Returns lot allocations to the lot manager and clears them. Virtual lots are skipped when
     * returning but still cleared; any failure is reported as ITEM_LOT_NO_LOTS.
     */
    private void releaseLots() throws PaymentException {

        try {

            // glowna pozycja
            //-------------------------------------------------------------------------------------
            LotAllocation[] allocations = product.getLotAllocations();

            if (allocations != null) {

                for (int i = 0; i < allocations.length; i++) {

                    if(allocations[i].getLot().isVirtual() == false) {

                        lotManager.release(allocations[i].getLot(), allocations[i].getQuantity());
                    }
                    
                }

                // The main line is left with an empty array, not null, so later merges start from
                // nothing.
                product.setLotAllocations(new LotAllocation[0]);

                // Extra items are handled only when the main line had an allocation array; each
                // item with exactly one lot returns its whole quantity to that lot, and the list
                // is then emptied.
                for(int i=0; i < extraItems.size(); i++) {

                    allocations = ((ReceiptItem)extraItems.get(i)).getLotAllocations();

                    if (allocations != null && allocations.length == 1) {

                        lotManager.release(allocations[0].getLot(), ((ReceiptItem)extraItems.get(i)).getQuantity());
                    }
                }

                extraItems.clear();
            }

            // skladniki
            //-------------------------------------------------------------------------------------
            if (components != null) {

                for (int i = 0; i < components.length; i++) {

                    allocations = components[i].getLotAllocations();

                    if (allocations != null) {

                        for (int j = 0; j < allocations.length; j++) {

                            if(allocations[j].getLot().isVirtual() == false) {

                                lotManager.release(allocations[j].getLot(), allocations[j].getQuantity());
                            }
                            
                        }
                    }

                    // Each component is cleared even when it held no allocations.
                    components[i].setLotAllocations(new LotAllocation[0]);
                }
            }

        } catch (Throwable ex) {
            
            throw new PaymentException(ErrorCode.ITEM_LOT_NO_LOTS, ex);
        }
    }

    boolean isAlreadyPrinted() {

        boolean flagP = false;

        // True only when a print guard exists and reports the main line as printed; without a
        // guard the answer is always false.
        if (printGuard != null && printGuard.isPrinted(product.getLine()) == true) {

            flagP = true;
        }

        return flagP;
    }
    
    /** Zatwierdzenie pozycji paragonu do listy pozycji paragonu.
     */
    @Override
    @SneakyThrows
    public ReceiptLine[] submit() {

        // Writes the edited position into the receipt. It checks closed or blocked sales,
        // printed-line rules, external operator and airline requirements, builds the lines inside
        // a sale item change that is rolled back on any failure, then reports the change to the
        // event sink. @SneakyThrows lets the checked exceptions escape undeclared.
        ReceiptLine[] result = new ReceiptLine[0];


        if(sale.isClosed()) {

             throw new PaymentException(ErrorCode.RECEIPT_ALREADY_CLOSED);
        }

        if(sale.isEditionBlocked()) {

            throw new PaymentException(ErrorCode.ITEM_EDITION_PERMITTED);
        }

        if (printGuard != null) {

            // A printed line may only be resubmitted with its original quantity and only when the
            // guard allows editing printed lines.
            if (printGuard.isPrinted(product.getLine()) == true) {

                if (originalProduct.getQuantity().compareTo(product.getQuantity()) != 0) {

                    throw new PaymentException(ErrorCode.ITEM_ALREAD_PRINTED);
                }

                if (printGuard.canEditPrinted() == false) {

                    throw new PaymentException(ErrorCode.ITEM_ALREAD_PRINTED);
                }

            } else {
                
                // An unprinted line with a non-zero discount needs spec mode, permission to edit
                // printed lines, or permission for discounts from the guard.
                if(product.getDiscount().getValue().isZero()) {

                    // nie ma rabatu 
                }
                else {
                    
                    //-------------------------------------------------------------------
                    if (printGuard.isSpecMode() == false && printGuard.canEditPrinted() == false && printGuard.isDiscountAllowed() == false) {

                        throw new PaymentException(ErrorCode.ITEM_PRINT_DISCOUNT_NOT_ALLOWED);
                    }
                }
            }
        }

        /* Nie mozna wprowadzac nowych pozycji, jezeli wymagane jest podanie danych
         * operatora zewnetrznego systemu.
         */

        if(AppState.isExternalOperatorMode() && sale.getExternalOperator().isRequired()) {


            throw new PaymentException(ErrorCode.EXT_OPERATOR_REQUIRED);

        }

        if(AppState.isAirlineMode() && sale.getAirlineTicket().isSet() == false) {

            throw new PaymentException(ErrorCode.AIRLINE_TICKET_NOT_SET);
        }

        String id, code;
        INumber quantity, value, actValue;
        boolean hardFlag;
        int saleIndex;
        TaxRate tax;

        hardFlag = false;
        id = "";
        code = "";
        quantity = null;
        value = null;
        actValue = null;
        saleIndex = 0;
        tax = null;

        // Event data is captured before the lines are built because group mode replaces the
        // product with a new empty item while building; any ReceiptException leaves the defaults
        // in place.
        if(suppressEvents == false) {

            try {
                
                quantity = product.getQuantity();
                value = product.getValue();
                actValue = product.getActualValue();
                saleIndex = product.getLine().getIndex();

                id = product.getProduct().getName();
                code = product.getProduct().getBarcode();

                hardFlag = product.getProduct().isProtected();
                tax = product.getTaxRate();

            }
            catch (ReceiptException ex) {
            }
        }
        try {

            // Everything done by buildLinesGroup or buildLinesNormal sits inside this item change,
            // so a validation failure halfway leaves the receipt unchanged through
            // rollbackItemChange.
            sale.beginItemChange();

            if (pendingCommit) {

                result = buildLinesGroup();

            } else {

                result = buildLinesNormal();
            }


            sale.commitItemChange();
            setRunning(false);

        } catch (PaymentException ex) {
            
            // PaymentException and DiscountException are rethrown unchanged after rollback;
            // anything else is printed and wrapped as RECEIPT_ACCEPT_ERROR with its message.
            sale.rollbackItemChange();
            throw ex;

        } catch (DiscountException ex) {
            
            sale.rollbackItemChange();
            throw ex;

        } catch (Throwable ex) {

            sale.rollbackItemChange();
            ex.printStackTrace();

            throw new PaymentException(ErrorCode.RECEIPT_ACCEPT_ERROR, ex.getMessage());
        }
        
        if(suppressEvents == false) {

            // Automatic stock documents are created only for newly added positions.
            if(isNew) autoSelectLots(result);

            if(eventSink != null) {

                // The context flags the event as suspended when autoCommit is off.
                EventContext state = new EventContext(new DocumentEventData(sale), !autoCommit);

                if(isNew) {

                    // VAT-exempt items use the overloads without the protected-product flag; the
                    // others pass hardFlag as well.
                    if (this.product.isVatExempt()) {

                        eventSink.itemAdded(saleIndex,
                        receipt.getHeader().getNumber(),
                        code,
                        id,
                        quantity,
                        value,
                        receipt.getTotal(),
                        actValue,
                        tax,
                        state);
                    }
                    else {

                        eventSink.itemAdded(saleIndex,
                                receipt.getHeader().getNumber(),
                                code,
                                id,
                                quantity,
                                value,
                                receipt.getTotal(),
                                actValue,
                                tax,
                                hardFlag,
                                state);
                    }
                }
                else {


                     if (this.product.isVatExempt()) {

                        // itemChanged receives the name before the code, the reverse of the
                        // itemAdded order above.
                        eventSink.itemChanged(saleIndex,
                        receipt.getHeader().getNumber(),
                        id,
                        code,
                        quantity,
                        value,
                        receipt.getTotal(),
                        actValue,
                        tax,
                        state);
                    }
                    else {

                        eventSink.itemChanged(saleIndex,
                                receipt.getHeader().getNumber(),
                                id,
                                code,
                                quantity,
                                value,
                                receipt.getTotal(),
                                actValue,
                                tax,
                                hardFlag,
                                state);
                    }                    
                }
            }
        }
        else suppressEvents = false;
        
        return result;
    }
    
    private void autoSelectLots(ReceiptLine[] result) {
        
        // Creates automatic stock documents for newly added lines. Each result line is matched to
        // its ledger entry; a line whose branch key is tracked, or whose warehouse key is not,
        // ends the whole method, so later lines get no document. Exceptions are only printed.
        if(eventsEnabled == false) return;
        
        try {
            
            HashSet branches = AppState.getServices().getStockManager().getTrackedKeys();
            HashSet warehouses = AppState.getServices().getWarehouseManager().getTrackedKeys();

            for(ReceiptLine line : result) {
                
                ReceiptLedger ledger = sale.getLedger();
                // The line index is the fallback position when no live ledger entry carries this
                // line index.
                int index = line.getIndex();
                
                for(int i=0;i < ledger.size(); i++) {
                    
                    // Removed ledger entries are skipped so a stale entry with the same line index
                    // is never chosen.
                    if(ledger.isRemoved(i)) continue;
                    
                    if(ledger.getLineIndex(i) == line.getIndex()) {
                        
                        index = i;
                        break;
                    }
                }
                
                Currency branch = ledger.getEntry(index).getKey();
                Currency warehouse = ledger.getEntry(index).getWarehouse().getKey();

                boolean flagBranch = false;
                boolean flagWarehouse = false;
                
                for(Currency account : (HashSet<Currency>) branches) {
                    
                    if(account.compare(branch) == 0) {
                        
                        flagBranch = true;
                        break;
                    }
                }
                
                // Produkt z pierwszej listy przerywa automatyczne wystawianie dokumentów.
                if(flagBranch) return;
                
                for(Currency account : (HashSet<Currency>) warehouses) {
                    
                    if(account.compare(warehouse) == 0) {
                        
                        flagWarehouse = true;
                        break;
                    }
                }
                
                if(flagWarehouse == false) return;
                
                INumber lotId = ledger.getQuantity(index);
                INumber quantity = ledger.getPrice(index);
                
                MonitoringTypes.INSTANCE.report(MonitoringLevel.STOCK, MonitorCodes.AUTO_DOCUMENT, "");
                // The document is built from the matched ledger entry's branch key and the two
                // ledger values read just above.
                sale.addStockDocument(branch, lotId, quantity, 1, true);
            }
        }
        catch(Exception ex) {
            
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds and writes the lines of a normal submit. A copy of the main item goes to the receipt;
     * ingredients with zero quantity are dropped while every component and extra item is kept. New
     * positions are added after discount, loyalty, value and fiscal checks; existing ones replace
     * their lines in place.
     */
    private ReceiptLine[] buildLinesNormal() throws PaymentException {

        // Kopia produktu
        ReceiptItem productLine = (ReceiptItem) product.copy(true);

        // Pozycje dodatkowe o niezerowej ilości
        ReceiptItem[] ingrLines = new ReceiptItem[0];

        if (ingredients != null) {

            ArrayList gIngredients = new ArrayList();

            for (int i = 0; i < ingredients.length; i++) {

                if (ingredients[i].getQuantity().isZero() == false) {

                    gIngredients.add(ingredients[i]);
                }
            }

            ingrLines = new ReceiptItem[gIngredients.size()];

            for (int i = 0; i < gIngredients.size(); i++) {

                ingrLines[i] = (ReceiptItem) (gIngredients.get(i));
            }
        }

        // składniki pozycji
        ReceiptItem[] compLines = new ReceiptItem[0];

        if (components != null) {

            compLines = new ReceiptItem[components.length];

            for (int i = 0; i < components.length; i++) {

                compLines[i] = components[i];
            }
        }

        // pozycje dodatkowe
        ArrayList gadLines = new ArrayList();

        for(int i=0;i < extraItems.size(); i++) {

            gadLines.add((ReceiptItem)extraItems.get(i));
        }
        
        ReceiptLine[] result = new ReceiptLine[0];


        // Gałąź dla pozycji nowych
        //-----------------------------------------------------------------------------------------

        if (isNew) {

            DocumentEventData source = new DocumentEventData(sale, this);

            // Without loyalty, or when the receipt overrides loyalty, the sale's discount is put
            // on the copy if it has none yet; a DiscountException from that is ignored.
            if(sale.getLoyalty() == null || receipt.getLoyaltyOverride() != null) {

                try {

                    if(productLine.getDiscount().getType() == ValueType.NONE) {

                        applyDiscount(productLine, sale.getDiscount().getType(), sale.getDiscount().getValue(), sale.isFixedDiscount());
                    }
                }
                catch(DiscountException e) {

                }
            }
            else {

                // Loyalty rules are applied to this position only while autoCommit is on; their
                // failures stop the submit as LOYALTY_SET_DISCOUNT_ERROR.
                if(autoCommit) {

                    try {

                        sale.getLoyalty().apply(source, source.getItems());
                    }
                    catch (DiscountException2 e) {

                        throw new PaymentException(ErrorCode.LOYALTY_SET_DISCOUNT_ERROR, e.getMessage());
                    }
                }
            }

            // Value checks run only for the document kinds listed in isSalesLike.
            if(isSalesLike()) {

                if(zeroAllowed == false && productLine.getTotalValue().compareTo(TNumbersFactory.createNumber(0)) == 0) {

                    throw new PaymentException(ErrorCode.ITEM_VALUE_CANNOT_BE_ZERO);
                }

                INumber totalValue = receipt.getTotal().add(productLine.getTotalValue());

                if(sale.getMaxReceiptValue().isZero() == false && totalValue.compareTo(sale.getMaxReceiptValue()) > 0) {

                    throw new PaymentException(ErrorCode.MAX_RECEIPT_VALUE_CANNOT_BE_EXCEEDED, sale.getMaxReceiptValue());
                }

                if(zeroAllowed == false) {
                    
                    if(ingrLines != null && ingrLines.length > 0) {

                        for (int i = 0; i < ingrLines.length; i++) {

                            if(ingrLines[i].getTotalValue().compareTo(TNumbersFactory.createNumber(0)) == 0) {

                                throw new PaymentException(ErrorCode.ITEM_VALUE_CANNOT_BE_ZERO);
                            }
                        }

                    }

                    if(compLines != null && compLines.length > 0) {

                        for (int i = 0; i < compLines.length; i++) {

                            if(compLines[i].getTotalValue().compareTo(TNumbersFactory.createNumber(0)) == 0) {

                                throw new PaymentException(ErrorCode.ITEM_VALUE_CANNOT_BE_ZERO);
                            }
                        }
                    }

                    for(int i=0; i < gadLines.size(); i++) {

                        if(((ReceiptItem)gadLines.get(i)).getTotalValue().compareTo(TNumbersFactory.createNumber(0)) == 0) {


                            throw new PaymentException(ErrorCode.ITEM_VALUE_CANNOT_BE_ZERO);
                        }
                    }
                }


                // The print guard verifies the main line together with all secondary lines in the
                // order ingredients, components, extras; it receives null when there are none.
                if((printGuard != null)) {

                    try {

                        ReceiptItem[] fiscalLines = null;
                        int total = 0;
                        int index = 0;

                        if (ingrLines != null) total += ingrLines.length;
                        if (compLines != null) total += compLines.length;
                        total += gadLines.size();

                        if (total > 0) {

                            fiscalLines = new ReceiptItem[total];

                            if (ingrLines != null) {

                                for (int i = 0; i < ingrLines.length; i++) {

                                    fiscalLines[index++] = ingrLines[i];
                                }
                            }

                            if (compLines != null) {

                                for (int i = 0; i < compLines.length; i++) {

                                    fiscalLines[index++] = compLines[i];
                                }
                            }

                            if(gadLines != null) {

                                for(int i=0; i < gadLines.size(); i++) {


                                    fiscalLines[index++] = (ReceiptItem)gadLines.get(i);
                                }
                            }
                        }

                        printGuard.verify(receipt, productLine, fiscalLines);

                    } catch (FiscalException ex) {

                        throw new PaymentException(ErrorCode.ITEM_FISCAL_VERIFICATION_ERROR, ex);
                    }
                }
            }

            int i = 0;

            // Ingredients take precedence over components: when a position has both, only the
            // ingredient lines are attached to the main line.
            if (ingrLines != null && ingrLines.length > 0) {

                receipt.addItemWithLines(productLine, ingrLines, sale.getAddMode());

                // The result always lists the main line first, then its attached lines, then the
                // extra items.
                result = new ReceiptLine[ingrLines.length + 1 + gadLines.size()];

                result[i++] = productLine.getLine();

                for (int j = 0; j < ingrLines.length; j++) {

                    result[i++] = ingrLines[j].getLine();
                }

            } else if (compLines != null && compLines.length > 0) {

                receipt.addItemWithLines(productLine, compLines, sale.getAddMode());

                result = new ReceiptLine[compLines.length + 1 + gadLines.size()];

                result[i++] = productLine.getLine();

                for (int j = 0; j < compLines.length; j++) {

                    result[i++] = compLines[j].getLine();
                }

            } else {

                result = new ReceiptLine[1 + gadLines.size()];
                
                receipt.addItem(productLine, sale.getAddMode());

                result[i++] = productLine.getLine();
            }

            for(int j=0; j < gadLines.size(); j++) {

                ReceiptItem gadg = (ReceiptItem)gadLines.get(j);
                // Extra items are added as separate receipt items rather than as lines of the main
                // item.
                receipt.addItem(gadg, sale.getAddMode());
                result[i++] = gadg.getLine();

            }


            committed = true;

        } else {

            INumber totalValue;

            if(isSalesLike()) {

                if(zeroAllowed == false && productLine.getTotalValue().compareTo(TNumbersFactory.createNumber(0)) == 0) {

                    throw new PaymentException(ErrorCode.ITEM_VALUE_CANNOT_BE_ZERO);
                }

                // For an existing line only the change counts toward the limit. Example: total 100
                // with the line going from 10 to 15 gives 105.
                totalValue = receipt.getTotal().add(productLine.getTotalValue()).subtract(originalProduct.getTotalValue());

                if(sale.getMaxReceiptValue().isZero() == false && totalValue.compareTo(sale.getMaxReceiptValue()) > 0) {

                    throw new PaymentException(ErrorCode.MAX_RECEIPT_VALUE_CANNOT_BE_EXCEEDED, sale.getMaxReceiptValue());
                }
            }

            int index;
            int j;

            try {

                if (ingrLines != null && ingrLines.length > 0) {

                    result = new ReceiptLine[ingrLines.length + 1 + gadLines.size()];

                } else if (compLines != null && compLines.length > 0) {

                    result = new ReceiptLine[compLines.length + 1 + gadLines.size()];

                } else {

                    result = new ReceiptLine[1 + gadLines.size()];
                }


                // Replaces the lines already on the receipt: the main line at itemIndex, the
                // others at the index the receipt reports for their own line.
                receipt.setItem(itemIndex, productLine);

                index = 0;

                result[index++] = productLine.getLine();

                if (ingrLines != null && ingrLines.length > 0) {

                    for (int i = 0; i < ingrLines.length; i++) {

                        j = receipt.indexOf(ingrLines[i].getLine());

                        receipt.setItem(j, ingrLines[i]);

                        result[index++] = ingrLines[i].getLine();
                    }

                } else if (compLines != null && compLines.length > 0) {

                    for (int i = 0; i < compLines.length; i++) {

                        j = receipt.indexOf(compLines[i].getLine());

                        receipt.setItem(j, compLines[i]);

                        result[index++] = compLines[i].getLine();
                    }
                }

                // Dodawanie pozycji dodatkowych
                for(int i=0; i < gadLines.size(); i++) {

                    ReceiptItem gadg = (ReceiptItem)gadLines.get(i);
                    j = receipt.indexOf(gadg.getLine());
                    receipt.setItem(j, gadg);
                    result[index++] = gadg.getLine();

                }

                // After replacement, loyalty rules are recomputed from the whole sale while
                // autoCommit is on.
                if(autoCommit) {

                    DocumentEventData event = new DocumentEventData(sale);

                    try {

                        if (sale.getLoyalty() != null) {

                            sale.getLoyalty().refresh(event);
                        }
                    }
                    catch (DiscountException2 e) {

                        throw new PaymentException(ErrorCode.LOYALTY_SET_DISCOUNT_ERROR, e.getMessage());
                    }
                }

                // The zero-value check is repeated after the loyalty refresh, which runs before it
                // and may change the line.
                if (isSalesLike()) {
                    
                    if(zeroAllowed == false && productLine.getTotalValue().compareTo(TNumbersFactory.createNumber(0)) == 0) {

                        throw new PaymentException(ErrorCode.ITEM_VALUE_CANNOT_BE_ZERO);
                    }
                }

            } catch (ReceiptException ex) {

                // Receipt failures while replacing are reported with itemIndex as the argument.
                throw new PaymentException(ErrorCode.ITEM_SET_TO_RECEIPT_ERROR, ex, Integer.toString(itemIndex));
            }

            committed = true;
        }

        if (onChange != null) {
            
            onChange.notifyChanged();
        }

        if (rulesCache != null) {
            
            rulesCache.getRuleSet().refresh();
        }

        return result;
    }
    
    /**
     * Only SprzedazDet, FakturaVATOnline, WZOnline, WZParOnline and RWOnline count; every other
     * kind skips the value and fiscal checks.
     */
    private boolean isSalesLike() {

        boolean flag = false;

        switch (sale.getKind()) {

            case SprzedazDet:
            case FakturaVATOnline:
            case WZOnline:
            case WZParOnline:
            case RWOnline:
                flag = true;
                break;
        }

        return flag;
    }
    
    /**
     * Group-mode counterpart of buildLinesNormal. It writes the position in the same way, then
     * resets this object to a new empty item, so the same wrapper can collect the next position.
     * It does not notify onChange or refresh rules.
     */
    private ReceiptLine[] buildLinesGroup() throws PaymentException {

        // Kopia produktu
        ReceiptItem productLine = (ReceiptItem) product.copy(true);

        // Pozycje dodatkowe o niezerowej ilości
        ArrayList gIngredients;
        
        gIngredients = new ArrayList();

        if (ingredients != null) for (int i = 0; i < ingredients.length; i++) {
            
            if (ingredients[i].getQuantity().isZero() == false) {
                
                gIngredients.add(ingredients[i]);
            }
        }

        ReceiptItem[] ingrLines = new ReceiptItem[gIngredients.size()];

        for (int i = 0; i < gIngredients.size(); i++) {
            
            ingrLines[i] = (ReceiptItem) (gIngredients.get(i));
        }

        // składniki pozycji
        ReceiptItem[] compLines = new ReceiptItem[components == null ? 0 : components.length];

        if (components != null) for (int i = 0; i < components.length; i++) {
            
            compLines[i] = components[i];
        }

        // pozycje dodatkowe
        ArrayList gadLines = new ArrayList();

        for(int i=0;i < extraItems.size(); i++) {

            gadLines.add((ReceiptItem)extraItems.get(i));
        }
        
        ReceiptLine[] result = new ReceiptLine[0];


            if (isNew) {
                // Gałąź dla pozycji nowych
                //--------------------------------------------------------------------------------------
                if (sale.getLoyalty() == null) {
                    
                    boolean parentDiscount = false;

                    for (int i = 0; i < compLines.length; i++) {
                        
                        if (compLines[i].getDiscount().getType() != ValueType.NONE) {
                            
                            parentDiscount = true;
                            break;
                        }
                    }

                    if (productLine.getDiscount().getType() == ValueType.NONE && parentDiscount == false) {
                        
                        applyDiscount(productLine, sale.getDiscount().getType(), sale.getDiscount().getValue(), sale.isFixedDiscount());
                    }

                } else {

                    if (autoCommit) {
                        // The loyalty engine gets a separate object built around the prepared copy
                        // and line arrays, not this wrapper; a PresentFiscalException becomes
                        // PRESENT_FISCAL.
                        DocumentEventData source = new DocumentEventData(sale, 
                               (ReceiptItem2)createWithComponents(receipt, sale, onChange, listener, productLine, ingrLines, compLines, checkPolicy, printGuard, session, fiscalFlag, stockAware, eventSink, priceList, recipe, stockSource, receiptContext, sale.isItemDiscountMode(), reverseFlag, ingredientPolicy, fixedPrice, lotMode, printFlag, levelMode, vatMode, note, noteFlag));
                        try {
                            
                            sale.getLoyalty().apply(source, source.getItems());
                            
                        } catch (PresentFiscalException ex) {

                            throw new PaymentException(ErrorCode.PRESENT_FISCAL, ex.getMessage());
                            
                        } catch (DiscountException2 ex) {
                            
                            throw new PaymentException(ErrorCode.LOYALTY_SET_DISCOUNT_ERROR, ex.getMessage());
                        }
                    }
                }

                // Unlike the normal path, WydaniePrezentuFiskalnego documents are validated here
                // as well.
                if(isSalesLike() || sale.getKind() == DocumentKind.WydaniePrezentuFiskalnego) {

                    if(zeroAllowed == false && productLine.getTotalValue().compareTo(TNumbersFactory.createNumber(0)) == 0) {

                        throw new PaymentException(ErrorCode.ITEM_VALUE_CANNOT_BE_ZERO);
                    }

                    INumber totalValue = receipt.getTotal().add(productLine.getTotalValue());

                    if(sale.getMaxReceiptValue().isZero() == false && totalValue.compareTo(sale.getMaxReceiptValue()) > 0) {

                        throw new PaymentException(ErrorCode.MAX_RECEIPT_VALUE_CANNOT_BE_EXCEEDED, sale.getMaxReceiptValue());
                    }


                    if(zeroAllowed == false) {

                        if(ingrLines != null && ingrLines.length > 0) {

                            for (int i = 0; i < ingrLines.length; i++) {

                                if(ingrLines[i].getTotalValue().compareTo(TNumbersFactory.createNumber(0)) == 0) {

                                    throw new PaymentException(ErrorCode.ITEM_VALUE_CANNOT_BE_ZERO);
                                }
                            }

                        }

                        if(compLines != null && compLines.length > 0) {

                            for (int i = 0; i < compLines.length; i++) {

                                if(compLines[i].getTotalValue().compareTo(TNumbersFactory.createNumber(0)) == 0) {

                                    throw new PaymentException(ErrorCode.ITEM_VALUE_CANNOT_BE_ZERO);
                                }
                            }
                        }

                        if(gadLines != null && gadLines.size() > 0) {

                            for(int i=0; i < gadLines.size(); i++) {
                                
                                if(((ReceiptItem)gadLines.get(i)).getTotalValue().compareTo(TNumbersFactory.createNumber(0)) == 0) {

                                    throw new PaymentException(ErrorCode.ITEM_VALUE_CANNOT_BE_ZERO);
                                }
                            }
                        }
                    }

                    if(printGuard != null) {

                        try {
                            
                            ReceiptItem[] fiscalLines = null;
                            int total = 0;
                            int index = 0;
                            
                            if(ingrLines != null) total += ingrLines.length;
                            if(compLines != null) total += compLines.length;
                            total += gadLines.size();
                            
                            if(total > 0) {
                                
                                fiscalLines = new ReceiptItem[total];
                                
                                if(ingrLines != null) {
                                    
                                    for(int i=0;i < ingrLines.length; i++) {
                                        
                                        fiscalLines[index++] = ingrLines[i];
                                    }
                                }
                                
                                if(compLines != null) {
                                    
                                    for(int i=0; i < compLines.length; i++) {
                                        
                                        fiscalLines[index++] = compLines[i];
                                    }
                                }
                                
                                for(int i=0; i < gadLines.size(); i++) {
                                    
                                    fiscalLines[index++] = (ReceiptItem)gadLines.get(i);
                                }
                            }
                            
                            printGuard.verify(receipt, productLine, fiscalLines);

                        } catch (FiscalException ex) {

                            // Fiscal verification failures are reported as FISCAL_PRINT_ERROR in
                            // this path.
                            throw new PaymentException(ErrorCode.FISCAL_PRINT_ERROR, ex);
                        }
                    }
                }

                int i = 0;

                // The line arrays are never null here, so only their lengths decide whether
                // ingredients, components or neither are attached.
                if (ingrLines.length > 0) {
                    
                    receipt.addItemWithLines(productLine, ingrLines, sale.getAddMode());
                    result = new ReceiptLine[ingrLines.length + 1 + gadLines.size()];

                    result[i++] = productLine.getLine();

                    for (int j = 0; j < ingrLines.length; j++) {
                        
                        result[i++] = ingrLines[j].getLine();
                    }

                } else if (compLines.length > 0) {
                    
                    receipt.addItemWithLines(productLine, compLines, sale.getAddMode());
                    result = new ReceiptLine[compLines.length + 1 + gadLines.size()];

                    result[i++] = productLine.getLine();

                    for (int j = 0; j < compLines.length; j++) {
                        
                        result[i++] = compLines[j].getLine();
                    }

                } else {

                    result = new ReceiptLine[1 + gadLines.size()];
                    receipt.addItem(productLine, sale.getAddMode());
                    result[i++] = productLine.getLine();
                }

                for(int j=0; j < gadLines.size(); j++) {

                    ReceiptItem gadg = (ReceiptItem)gadLines.get(j);
                    receipt.addItem(gadg, sale.getAddMode());
                    result[i++] = gadg.getLine();

                }

                committed = true;

            } else {

                INumber totalValue;

                if(isSalesLike()) {
                    
                    if(zeroAllowed == false && productLine.getTotalValue().compareTo(TNumbersFactory.createNumber(0)) == 0) {
                        
                        throw new PaymentException(ErrorCode.ITEM_VALUE_CANNOT_BE_ZERO);
                    }

                    // Same change-based limit as buildLinesNormal: the receipt total plus the new
                    // value minus the snapshot's value.
                    totalValue = receipt.getTotal().add(productLine.getTotalValue()).subtract(originalProduct.getTotalValue());
                    
                    if(sale.getMaxReceiptValue().isZero() == false && totalValue.compareTo(sale.getMaxReceiptValue()) > 0) {
                        
                        throw new PaymentException(ErrorCode.MAX_RECEIPT_VALUE_CANNOT_BE_EXCEEDED, sale.getMaxReceiptValue());
                    }
                }

                int index;
                int j;

                try {

                    if (ingrLines != null && ingrLines.length > 0) {

                        result = new ReceiptLine[ingrLines.length + 1 + gadLines.size()];
                        
                    } else if (compLines != null && compLines.length > 0) {

                        result = new ReceiptLine[compLines.length + 1 + gadLines.size()];
                        
                    } else {

                        result = new ReceiptLine[1 + gadLines.size()];
                    }


                    receipt.setItem(itemIndex, productLine);

                    index = 0;

                    result[index++] = productLine.getLine();

                    if (ingrLines != null && ingrLines.length > 0) {
                        
                        for (int i = 0; i < ingrLines.length; i++) {

                            j = receipt.indexOf(ingrLines[i].getLine());
                            
                            receipt.setItem(j, ingrLines[i]);

                            result[index++] = ingrLines[i].getLine();
                        }
                        
                    } else if (compLines != null && compLines.length > 0) {
                        
                        for (int i = 0; i < compLines.length; i++) {

                            j = receipt.indexOf(compLines[i].getLine());
                            
                            receipt.setItem(j, compLines[i]);

                            result[index++] = compLines[i].getLine();
                        }
                    }

                    // Dodawanie pozycji dodatkowych
                    if(gadLines != null) {

                        for(int i=0;i < gadLines.size(); i++) {

                            ReceiptItem gadg = (ReceiptItem)gadLines.get(i);

                            j = receipt.indexOf(gadg.getLine());

                            receipt.setItem(j, gadg);

                            result[index++] = gadg.getLine();
                        }
                    }

                    if(autoCommit) {
                        
                        DocumentEventData event = new DocumentEventData(sale);
                        
                        try {
                            
                            if(sale.getLoyalty() != null) {
                                
                                sale.getLoyalty().refresh(event);
                            }
                        }
                        catch (DiscountException2 e) {

                            throw new PaymentException(ErrorCode.LOYALTY_SET_DISCOUNT_ERROR, e.getMessage());
                        }
                    }

                    if (isSalesLike()) {

                        if(zeroAllowed == false && productLine.getTotalValue().compareTo(TNumbersFactory.createNumber(0)) == 0) {

                            throw new PaymentException(ErrorCode.ITEM_VALUE_CANNOT_BE_ZERO);
                        }

                    }

                } catch (ReceiptException ex) {
                    
                    throw new PaymentException(ErrorCode.ITEM_SET_TO_RECEIPT_ERROR, ex, Integer.toString(itemIndex));
                }

                committed = true;
            }

            /* Wyzerowanie stanu obiektu.
             */
            product = receipt.createItem();
            // The reset discards the submitted lines from this object; the receipt keeps them, and
            // later edits start from an empty item with isNew set.
            originalProduct = (ReceiptItem) product.copy(true);
            ingredients = null;
            components = null;
            extraItems.clear();
            ingredientsCopy = null;
            componentsCopy = null;
            itemIndex = 0;
            isNew = true;
            committed = false;


        return result;
    }

    void setSuspendedFlag(boolean flag) {
        // The flag becomes autoCommit; false holds back loyalty application and discount refresh
        // until the position is submitted with the flag set again.
        this.autoCommit = flag;
    }

    void lockDiscount() {
        
        // One-way switch; nothing in this class clears it.
        discountLocked = true;
    }
    
    @Override
    public String getPetrolTransaction() {

        return product.getPetrolTransaction();
    }

    @Override
    public StockWarning getStockWarning() {

        // Null when the last stock check raised no tolerated shortage or when no check has run.
        return stockWarning;
    }
    
    // Modyfikacja pól obioektów
    //---------------------------------------------------------------------------------------------
    @Override
    public void setMarked(boolean value) {

        product.setMarked(value);
    }

    
    // Modyfikacja pól obioektów
    //---------------------------------------------------------------------------------------------
    @Override
    public void setNoteText(String value) {
    
        product.setNoteText(value);
    }

    @Override
    public void setCode(String code) {

        product.setCode(code);
    }

    @Override
    public void setName(String name) {

        product.setName(name);
    }
    
    @Override
    public void setPrintable(boolean flag) {
        
        product.setPrintable(flag);
    }

    
    
            
    /**
     * Fields not set here keep their declared defaults until a factory assigns them; the lot
     * manager is fetched once and kept for the object's lifetime.
     */
    private ReceiptItem2(SessionContext session, CashierEvents sink, ReceiptContext aContext) {

        itemIndex = 0;
        isNew = false;
        product = null;
        this.session = session;
        eventSink = sink;
        receiptContext = aContext;
        lotManager = ExtTypes.getInstance().getLotManager();
    }

    /** Metoda decyduje jakg stratehgia sprawdzania stanu magazynowego należy
     *  wybrać. na przykład usługi nie mają sprawdzanego stanu, ponieważ
     *  są niematerielne.
     */
    private StockCheckMode resolveStockCheck() {

        // Services and prepaid products always use mode YES; if the product cannot be read,
        // checkPolicy is used.
        try {

            if(product.getProduct().getKind() == ProductKind2.SERVICE || product.getProduct().getKind() == ProductKind2.PREPAID) return StockCheckMode.YES;
        }
        catch(Throwable e) {

        }

        return checkPolicy;
    }

    private IngredientPolicy resolveIngredientPolicy() {

        try {

            // Services and prepaid products never produce ingredient warnings; if the product
            // cannot be read, ingredientPolicy is used.
            if(product.getProduct().getKind() == ProductKind2.SERVICE || product.getProduct().getKind() == ProductKind2.PREPAID) return IngredientPolicy.NO;
        }
        catch(Throwable e) {

        }

        return ingredientPolicy;
    }

    @Override
    public String[] getTags() {

        return product.getTags();
    }

    @Override
    public void setTags(String[] tags) {

        product.setTags(tags);
    }

    @Override
    public int getIndex() {

        return product.getIndex();
    }

    @Override
    public void setIndex(int index) {

        product.setIndex(index);
    }


    public void setRefreshed(boolean flag) {

        product.setRefreshed(flag);
    }

    public boolean isRefreshed() {

        return product.isRefreshed();
    }


    @Override
    public IngredientAmount getOrderLine() {

        // The composition of the main product, or null when it has none; setComponentQuantity and
        // checkIngredients depend on it.
        return product.getComposition();
    }

    @Override
    public HashMap getOrderLines() {

        return product.getWeights();
    }

    @Override
    public void setStock(Currency account, INumber quantity) {

        // Stores a weight under the given key in the product's weight map, the same map
        // setQuantityWithLots fills.
        product.setIngredientWeight(account, quantity);
    }
    
    @Override
    public String getDescription() {
        
        return product.getDescription();
    }

    @Override
    public void setDescription(String value) {

        product.setDescription(value);
    }

    @Override
    public UUID getUuid() {

        return product.getUuid();
    }

    @Override
    public void setExtra(ItemExtra extra) {

        product.setExtra(extra);
    }

    @Override
    public ItemExtra getExtra() {

        return product.getExtra();
    }
    
    @Override
    public int getLineNumber() {

        return product.getLine().getIndex();
    }
    
    @Override
    public boolean checkSpecial() {

        // Asks the print guard whether the product's name, barcode and category are allowed; if
        // the product cannot be read the answer stays true.
        boolean flag = true;

        try {

            flag = printGuard.isAllowed(product.getProduct().getName(),
                product.getProduct().getBarcode(),
                product.getProduct().getCategory());

        }
        catch(ReceiptException ex) {

        }
        return flag;
    }
    
    INumber getFlagValue() {
        
        return product.getFlagValue();
    }

    @Override
    public boolean isLocked() {
        
        return product.isLocked();
    }
    
    @Override
    public void setLocked(boolean flag) {
        
        product.setLocked(flag);
    }
    
    private boolean checkLevelLimit(ProductInfo pInfo, INumber quantity) {

        // Starts from the level mode: ONELEVEL and MULTILEVEL allow, ONELEVEL_WITH_PRINTER_NUMBER
        // allows only printer numbers from 1 up, NONE never allows.
        boolean result = false;

        if(levelMode == LevelMode.ONELEVEL) {

            result = true;
        }
        else if(levelMode == LevelMode.MULTILEVEL) {

            result = true;
        }
        else if(levelMode == LevelMode.ONELEVEL_WITH_PRINTER_NUMBER) {

            if(pInfo.getPrinterNumber() >= 1) result = true;
        }

        // With the stock level check on, the result stays true only if stock plus quantity is zero
        // or below. Example: stock -3 plus 2 gives -1 and passes; stock 1 plus 0 gives 1 and
        // fails. A database error keeps the level-mode result.
        if(AppState.getSettings().isStockLevelCheck() && AppState.getServices().getStockManager().getMode() != StockControlMode.NO) {

            try {

                INumber quantity2 = AppState.getServices().getStockManager().getStock(pInfo.getKey()).add(quantity);

                if((quantity2.isNegative() || quantity2.isZero()) && result == true) {

                    result = true;
                }
                else result = false;

            } catch (DatabaseException ex) {

                ex.printStackTrace();
            }
        }

        return result;
    }

    final boolean isMultilevel() {

        if(levelMode == LevelMode.MULTILEVEL) return true;
        return false;
    }

    @Override
    public void setCommittedFlag(boolean value) {

        product.setCommittedFlag(value);
    }

    @Override
    public void setLevel(int level) {

        product.setLevel(level);
    }

    @Override
    public int getLevel() {
        
        return product.getLevel();
    }

    @Override
    public void setTagName(String name) {

       product.setTagName(name);
    }

    @Override
    public String getTagName() {
        
        return product.getTagName();
    }

    @Override
    public ReceiptItem[] getComponents() {

        // Returns the live component array, null for objects from createNew.
        return components;
    }

    public boolean isSuspended() {
        
        return product.isSuspended();
    }

    public void setSuspended(boolean flag) {
        
        product.setSuspended(flag);
    }
    
    public void setAutoFlag(boolean suppressFlag) {
        
        // Sets suppressEvents, which submit reads once and then clears.
        suppressEvents = suppressFlag;
    }

    @Override
    public INumber getExtraValue() {

        return product.getExtraValue();
    }

    public void setAmount(INumber amount) {
        
        // Records the amount as a manual price on the product without rounding or editability
        // checks.
        product.setManualPrice(amount);
    }

    @Override
    public boolean isSpecialPrice() {
        
        return product.isSpecialPrice();
    }

    @Override
    public void setTagValue(String value) {
        
        product.setTagValue(value);
    }

    private void logItemAdded(ProductInfo pInfo) {

        // Writes the set and its components to the application log. Unpriced sets get the short
        // format without price and value; priced ones also log price and total value.
        String value = String.format("Na rachunek (TransactionUUID: %s) dodano zestaw:", sale.getTransactionUuid());

        AppState.getLogger().log(Level.INFO, value);


        if(pInfo.getSetInfo().isPriced() == false) {

            value = String.format("%.4f x %s (Kod kreskowy: %s), Receptura: %s, Stala cena: %s",
                    product.getQuantity().asDouble(),
                    pInfo.getName(),
                    pInfo.getBarcode(),
                    "Tak",
                    pInfo.getSetInfo().isFixedPrice() ? "Tak" : "Nie");

        }
        else {

            value = String.format("%.4f x %s (Kod kreskowy: %s), Receptura: %s, Stala cena: %s, Cena: %.2f, Wartosc: %.2f",
                    product.getQuantity().asDouble(),
                    pInfo.getName(),
                    pInfo.getBarcode(),
                    "Nie",
                    pInfo.getSetInfo().isFixedPrice() ? "Tak" : "Nie",
                    product.getPrice().asDouble(),
                    product.getTotalValue().asDouble());

        }

        AppState.getLogger().log(Level.INFO, value);


        // One log entry per component; a ReceiptException while formatting is logged, and the text
        // built for the previous entry is then written again.
        for(int i=0;i < components.length; i++) {

            ReceiptItem component = components[i];

            try {
                
                value = String.format("Skladnik: %.4f x %s (Kod kreskowy: %s), Cena: %.2f, Wartosc: %.2f",
                        component.getQuantity().asDouble(),
                        component.getProduct().getName(),
                        component.getBarcode(),
                        component.getPrice().asDouble(),
                        component.getTotalValue().asDouble());

            }
            catch(ReceiptException e) {

                AppState.getLogger().log(Level.INFO, "", e);
            }
            
            AppState.getLogger().log(Level.INFO, value);
            
        }
    }

    void setVisible(boolean flag) {

        visible = flag;
    }

    @Override
    public void setRefreshedFlag(boolean flag) {
        
        // Writes this object's own field, while setRefreshed and isRefreshed read and write the
        // product's flag.
        refreshed = flag;
    }
}
