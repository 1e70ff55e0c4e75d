package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Pozycja dokumentu sprzedaży: towar z kartoteki na jednej pozycji paragonu (ReceiptItem3), która
 * liczy cenę, rabat, ilość i wartość. Nowa pozycja (SaleDocument.createItem) nie ma towaru, dopóki
 * setCode go nie wskaże. Kopia (copy) ma własną pozycję paragonu i ten sam wiersz; zmiany kopii
 * trafiają na paragon dopiero przez SaleDocument.setItem.
 */
public class ReceiptItem implements Cloneable {

    private static final String PRICE_MIN = "0.01";
    private static final AtomicInteger LAST_KEY = new AtomicInteger();

    private final SaleDocument sale;
    private final ReceiptLine line;
    /** Klucz wiersza: wspólny dla kopii pozycji, inny dla każdej pozycji (także tego samego towaru). */
    private final Currency key = new Currency(LAST_KEY.incrementAndGet());
    private Product product = null;
    private ReceiptItem3 item = null;
    private String code = "";
    private String name = null;
    private INumber basePrice = TNumbersFactory.ZERO;
    private INumber manualPrice = null;
    private INumber priceLevel = TNumbersFactory.ONE;
    private INumber targetValue = null;
    private ValueType discountType = ValueType.NONE;
    private INumber discountValue = TNumbersFactory.ZERO;
    private boolean manualDiscount = false;
    private RebateTier tax = null;
    private ArrayList modifiers = new ArrayList();
    private ArrayList modifierEntries = new ArrayList();
    private HashMap weights = new HashMap();
    private HashSet selectedLots = new HashSet();
    private LotAllocation[] lotAllocations = new LotAllocation[0];
    private boolean lotMode = false;
    private boolean editFlag = false;
    private String[] tags = new String[0];
    private int index = 0;
    private boolean refreshed = false;
    private String description = "";
    private ItemExtra extra = null;
    private boolean locked = false;
    private boolean committedFlag = false;
    private int level = 0;
    private String tagName = "";
    private String tagValue = "";
    private boolean suspended = false;
    private boolean marked = false;
    private String noteText = "";
    private boolean printable = true;
    private UUID tracker = null;
    /** Ilość już zwrócona (pozycja zapisanego paragonu); null bez zwrotów. */
    private INumber refundedQuantity = null;

    ReceiptItem(SaleDocument sale, ReceiptLine line) {
        this.sale = sale;
        this.line = line;
    }

    /** Kopia pozycji w tym samym wierszu; full: z własną pozycją paragonu (zmiany jej nie przenoszą się). */
    public ReceiptItem copy(boolean full) {
        ReceiptItem copy;
        try {
            copy = (ReceiptItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        copy.modifiers = new ArrayList(modifiers);
        copy.modifierEntries = new ArrayList(modifierEntries);
        copy.weights = new HashMap(weights);
        copy.selectedLots = new HashSet(selectedLots);
        if (full && item != null) {
            copy.item = newItem(item.getPrice(), item.getQuantity());
            if (!item.getDiscountChain().getItems().isEmpty()) {       // z rabatami reguł promocji
                copy.item.getDiscountChain().getItems().addAll(item.getDiscountChain().getItems());
                copy.item.setDiscount(DiscountType.dt2_Value, TNumbersFactory.ZERO);
            }
        }
        return copy;
    }

    /** Pozycja paragonu tego towaru z ceną, rabatem pozycji i ilością. */
    private ReceiptItem3 newItem(INumber price, INumber quantity) {
        DataMapBuilder row = new DataMapBuilder().put("PosId", sale.getReceipt().getPosId()).put("ReceiptItemId", 0)
                .put("VatRate", product.getVatRate().getRate().asBigDecimal()).put("ProductType", product.getProductType().getValue())
                .put("BasePrice", basePrice.asBigDecimal()).put("Price", price.asBigDecimal()).put("DiscountType", 0)
                .put("DiscountValue", BigDecimal.ZERO).put("Quantity", quantity.asBigDecimal()).put("TotalBrutto", 0)
                .put("TotalNetto", 0).put("TotalDiscount", 0).put("IsStorno", 0).put("IsReturn", 0).put("Barcode", code)
                .put("PriceMin", PRICE_MIN).put("ExtReceiptItemId", 0).put("ExternalId", "");
        ReceiptItem3 created = new ReceiptItem3(sale.getReceipt(), row, product, sale.getCatalog().getVatRates());
        created.setDiscount(toDiscountType(discountType), discountValue);
        if (created.getGastroSet() != null) {
            created.getGastroSet().setActive(true);              // sprzedawany zestaw: składniki w cenach koszyków
        }
        return created;
    }

    static DiscountType toDiscountType(ValueType type) {
        if (type == ValueType.RATE) {
            return DiscountType.dt1_Rate;
        }
        if (type == ValueType.NONE) {
            return DiscountType.dt0_None;
        }
        return DiscountType.dt2_Value;
    }

    /** Pozycja paragonu, na której jest ta pozycja sprzedaży. */
    ReceiptItem3 getReceiptItem() {
        return item;
    }

    /** Część pozycji w nowym wierszu (rozbicie pozycji przez regułę promocji): ten sam towar, cena i ilość quantity. */
    ReceiptItem split(INumber quantity) {
        ReceiptItem part = sale.createItem();
        part.product = product;
        part.code = code;
        part.basePrice = basePrice;
        part.tracker = getTracker();
        part.item = newItem(item.getPrice(), quantity);
        if (discountType == ValueType.RATE) {                  // rabat procentowy przechodzi na część
            part.discountType = discountType;
            part.discountValue = discountValue;
            part.manualDiscount = manualDiscount;
        } else {                                               // rabat kwotowy zostaje na pozycji
            part.item.setDiscount(DiscountType.dt0_None, TNumbersFactory.ZERO);
        }
        return part;
    }

    /** UUID pozycji, z której powstała ta pozycja przez rozbicie (albo jej własny). */
    UUID getTracker() {
        return tracker != null ? tracker : getUuid();
    }

    /**
     * Pozycje sprzedaży składników zestawu: wybrane elementy jego zamówienia (GastroSetOrder)
     * z ilością i ceną swoich koszyków, każdy w nowym wierszu pod zestawem.
     */
    ReceiptItem[] createSetItems() {
        ArrayList children = item.getSetItems();
        ReceiptItem[] lines = new ReceiptItem[children.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = sale.createItem();
            lines[i].joinSet((ReceiptItem3) children.get(i));
        }
        return lines;
    }

    /** Pozycja przechodzi na składnik zestawu child (z jego towarem) i zachowuje swoją ilość, jeśli ją ma. */
    void joinSet(ReceiptItem3 child) {
        if (item != null) {
            child.setQuantity(item.getQuantity());
        }
        product = sale.getCatalog().getProduct(new Currency(child.getProduct().getProductId()));
        basePrice = product.getPrice1();
        code = product.getDefaultBarcode();
        item = child;
    }

    /** Pozycja zapisanego paragonu stored z ilością już zwróconą refunded; rabaty pozycji jako kwota. */
    void load(ReceiptItem3 stored, INumber refunded) {
        product = sale.getCatalog().getProduct(new Currency(stored.getProduct().getProductId()));
        code = stored.getBarcode();
        basePrice = product.getPrice1();
        discountType = stored.getTotalDiscount().isZero() ? ValueType.NONE : ValueType.VALUE;
        discountValue = stored.getTotalDiscount();
        item = stored;
        refundedQuantity = refunded;
    }

    /** Wartości tej pozycji przechodzą na pozycję paragonu stored, która od teraz ją niesie. */
    void storeIn(ReceiptItem3 stored) {
        stored.setPrice(item.getPrice());
        stored.setDiscount(toDiscountType(discountType), discountValue);
        stored.setQuantity(item.getQuantity());
        item = stored;
    }

    public ReceiptLine getLine() {
        return line;
    }

    public ProductInfo getProduct() throws ReceiptException {
        if (product == null) {
            throw new ReceiptException("Pozycja nie ma towaru");
        }
        return product;
    }

    /**
     * Kod pozycji. Pozycja bez towaru dostaje towar o tym kodzie z kartoteki, z jego ceną,
     * stawką VAT i ilością 0; kod nieznany to PaymentException(ITEM_NOT_FOUND).
     */
    public void setCode(String code) {
        if (product == null) {
            Currency[] ids = sale.getCatalog().findProductIds(code);
            if (ids.length == 0) {
                throw new PaymentException(ErrorCode.ITEM_NOT_FOUND);
            }
            product = sale.getCatalog().getProduct(ids[0]);
            basePrice = product.getPrice1();
            this.code = code;
            item = newItem(basePrice, TNumbersFactory.ZERO);
        }
        this.code = code;
    }

    public String getBarcode() {
        return code;
    }

    public String getAltCode() {
        return product == null ? "" : product.getDefaultBarcode();
    }

    public String getName() {
        return name != null ? name : product == null ? "" : product.getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    // Ilość i wagi
    //---------------------------------------------------------------------------------------------

    public INumber getQuantity() {
        return item == null ? TNumbersFactory.ZERO : item.getQuantity();
    }

    public void setQuantity(INumber quantity) throws ReceiptException {
        getProduct();
        item.setQuantity(quantity);
    }

    public INumber getUsedQuantity() {
        return getQuantity();
    }

    /** Ile jednostek towaru przypada na jednostkę pozycji nadrzędnej (składnik). */
    public INumber getRatio() {
        return TNumbersFactory.ONE;
    }

    /** Wagi ważonych składników wg identyfikatora towaru (BigDecimal). */
    public HashMap getWeights() {
        return weights;
    }

    /** Waga składnika; waga towaru samej pozycji to jej ilość (w dokładności jednostki). */
    public void setIngredientWeight(Currency key, INumber weight) {
        weights.put(Integer.valueOf(key.getId()), weight.asBigDecimal());
        if (product != null && key.equals(product.getKey())) {
            item.setQuantity(product.getQuantityFormat().adjust(weight));
        }
    }

    public void setWeight(INumber weight) {
        setIngredientWeight(product.getKey(), weight);
    }

    /** Receptura towaru; towary kartoteki kasy nie mają receptur. */
    public IngredientAmount getComposition() {
        return null;
    }

    public String getPetrolTransaction() {
        return "";
    }

    public boolean isPetrolEditable() {
        return true;
    }

    public HashSet getSelectedLots() {
        return selectedLots;
    }

    public LotAllocation[] getLotAllocations() {
        return lotAllocations;
    }

    public void setLotAllocations(LotAllocation[] allocations) {
        lotAllocations = allocations;
    }

    public void setLotMode(boolean lotMode) {
        this.lotMode = lotMode;
    }

    // Ceny i wartości
    //---------------------------------------------------------------------------------------------

    public INumber getPrice() {
        return item == null ? TNumbersFactory.ZERO : item.getPrice();
    }

    public void setPrice(INumber price) {
        item.setPrice(price);
    }

    /** Cena z kartoteki towaru w chwili sprzedaży. */
    public INumber getBasePrice() {
        return basePrice;
    }

    public INumber getOriginalPrice() {
        return basePrice;
    }

    public INumber getListPrice() {
        return product == null ? TNumbersFactory.ZERO : product.getPrice1();
    }

    public void setManualPrice(INumber price) {
        manualPrice = price;
    }

    public boolean hasFixedPrice() {
        return manualPrice != null;
    }

    public INumber getChangedPrice() {
        return manualPrice != null ? manualPrice : getPrice();
    }

    public boolean isSpecialPrice() {
        return getPrice().compareTo(basePrice) != 0;
    }

    public void setPriceLevel(INumber level) {
        priceLevel = level;
    }

    /** Wartość pozycji po rabacie. */
    public INumber getValue() {
        return item == null ? TNumbersFactory.ZERO : item.getTotalBrutto();
    }

    public INumber getTotalValue() {
        return getValue();
    }

    public INumber getActualValue() {
        return getValue();
    }

    public INumber getDiscountTotal() {
        return item == null ? TNumbersFactory.ZERO : item.getTotalDiscount();
    }

    /** Wartość podana dla towaru sprzedawanego za kwotę (paliwo). */
    public void setValue(INumber value) {
        targetValue = value;
    }

    public boolean isValueBased() {
        return product != null && product.isPetrol();
    }

    /**
     * Wartość, z której wynika ilość pozycji: kwota podana dla towaru za kwotę, a dla innych
     * cena razy ilość (przy rabacie procentowym pomniejszona o rabat), bez zaokrągleń.
     */
    public INumber getTargetValue() {
        if (isValueBased() && targetValue != null) {
            return targetValue;
        }
        INumber value = getPrice().multiply(getQuantity());
        if (discountType == ValueType.RATE) {
            value = value.multiply(TNumbersFactory.HUNDRED.subtract(discountValue)).divideStd(TNumbersFactory.HUNDRED, 6);
        }
        return value;
    }

    public DiscountRoundupMode getRounding() {
        return sale.getReceipt().getDiscountRoundupMethod();
    }

    public boolean isVatExempt() {
        return item != null && item.getVatRate().isZw();
    }

    /** Stawka VAT pozycji, np. "23.00" albo "zw". */
    public String getVatRateText() {
        return item == null ? "" : item.getVatRate().toString();
    }

    public TaxRate getTaxRate() {
        VatRate rate = item.getVatRate();
        return new UnitAdapter(new DataMapBuilder().put("Name", rate.toString()).put("NumericValue", rate.getValue().asBigDecimal())
                .put("NumericValueAsHundredth", BigDecimal.valueOf(rate.getValueCents())).put("isTaxFree", rate.isZw())
                .put("isDeleted", false).put("isReadOnly", true).put("isZeroTechniczne", false).put("ExternalId", rate.getExternalId()));
    }

    // Rabat
    //---------------------------------------------------------------------------------------------

    public ValueDefinition getDiscount() {
        return ValueFactory.create(discountType, discountValue);
    }

    public void setDiscount(ValueType type, INumber value) throws ReceiptException {
        getProduct();
        discountType = type;
        discountValue = value;
        item.setDiscount(toDiscountType(type), value);
    }

    public boolean isManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(boolean manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public void recalculate() {
        item.setQuantity(item.getQuantity());
    }

    public void setTax(RebateTier tax) {
        this.tax = tax;
    }

    public void resetTax() {
        tax = null;
    }

    /** Modyfikator ceny (rabat promocji) czekający na przyjęcie przez commitModifiers. */
    public void addModifier(DiscountEntry2 entry) {
        modifiers.add(entry);
    }

    public ArrayList getModifiers() {
        return modifiers;
    }

    public ArrayList getModifierEntries() {
        return modifierEntries;
    }

    public void commitModifiers() {
        modifierEntries.addAll(modifiers);
        modifiers.clear();
    }

    // Pozostałe dane pozycji
    //---------------------------------------------------------------------------------------------

    public void setEditFlag(boolean flag) {
        editFlag = flag;
    }

    public boolean isExtendedItem() {
        return false;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isRefreshed() {
        return refreshed;
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UUID getUuid() {
        return item == null ? null : item.getUuid();
    }

    public ItemExtra getExtra() {
        return extra;
    }

    public void setExtra(ItemExtra extra) {
        this.extra = extra;
    }

    public INumber getFlagValue() {
        return TNumbersFactory.ZERO;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setCommittedFlag(boolean committedFlag) {
        this.committedFlag = committedFlag;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public INumber getExtraValue() {
        return TNumbersFactory.ZERO;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public void setPrintable(boolean printable) {
        this.printable = printable;
    }

    /** Klucz wiersza pozycji. */
    public Currency getKey() {
        return key;
    }

    /** Magazyn, z którego sprzedaje się towar pozycji. */
    public WarehouseManager getWarehouse() {
        return ExtTypes.getInstance().getWarehouseManager();
    }

    // Pozycja widziana przez wydruk paragonu
    //---------------------------------------------------------------------------------------------

    public boolean isReturn() {
        return item != null && item.isReturn();
    }

    /** Ilość już zwrócona zapisanymi zwrotami; null, gdy pozycja nie jest z zapisanego paragonu. */
    public INumber getRefundedQuantity() {
        return refundedQuantity;
    }

    /** Numer pozycji na paragonie. */
    public int getSourceIndex() {
        return line.getIndex();
    }

    /** Pozycja zwrotu (jak isReturn). */
    public boolean isReturned() {
        return isReturn();
    }

    /** Pozycja usunięta (jak isCanceled). */
    public boolean isStorno() {
        return isCanceled();
    }

    /** Pozycja usunięta (storno). */
    public boolean isCanceled() {
        return item != null && item.isStorno();
    }

    /** Składnik zestawu, który drukuje się jednym wierszem (zestaw z własną ceną). */
    public boolean isHidden() {
        return item != null && item.getParentItem() != null && item.getParentItem().getProduct().isPrinted();
    }

    /** Kwota wszystkich rabatów pozycji (ręcznego i promocji); ujemna to narzut. */
    public INumber getDiscountValue() {
        return getDiscountTotal();
    }

    /** Rabat pozycji w kwocie; zmiana zastępuje rabat ręczny. */
    public void setDiscountValue(INumber value) throws ReceiptException {
        setDiscount(ValueType.VALUE, value);
    }

    /** Rabaty pozycji jako kwota na całą pozycję (brak, gdy zerowe). */
    public ValueDefinition getTotalDiscount() {
        INumber value = getDiscountValue();
        return ValueFactory.create(value.isZero() ? ValueType.NONE : ValueType.VALUE, value);
    }

    /** Rabaty pozycji: ręczny (gdy jest) i przyjęte rabaty promocji. */
    public ArrayList getDiscounts() {
        ArrayList discounts = new ArrayList();
        if (discountType != ValueType.NONE) {
            discounts.add(getDiscount());
        }
        discounts.addAll(modifierEntries);
        return discounts;
    }

    /** Nazwa rabatu drukowana pod pozycją; rabat ręczny i promocje nie mają własnej. */
    public String getDiscountName() {
        return "";
    }

    /** Cena jednostkowa przed rabatem. */
    public INumber getUnitPrice() {
        return getPrice();
    }

    public INumber getPriceAfterDiscount() {
        return getQuantity().isZero() ? getPrice() : getValue().divideStd(getQuantity(), 2);
    }

    public INumber getValueBeforeDiscount() {
        return getValue().add(getDiscountValue());
    }

    /** Tekst dodatkowy pozycji (opis) drukowany przy nazwie. */
    public String getExtraText() {
        return description;
    }

    /** Kod towaru w systemie zewnętrznym. */
    public String getExternalCode() {
        return product == null ? "" : product.getExternalId();
    }
}
