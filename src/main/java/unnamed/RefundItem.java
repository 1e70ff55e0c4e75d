package unnamed;

import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Pozycja dokumentu zwrotu: towar pozycji dokumentu źródłowego (getBaseItemIndex) w ilości do
 * zwrotu. Cena, rabat i stawka VAT są tej pozycji; wartość brutto i rabat to ich część
 * w proporcji ilości zwracanej do kupionej (do grosza), netto wg stawki VAT.
 */
public class RefundItem {

    private final ReceiptRefund refund;
    private final ReceiptItem source;
    private final int baseItemIndex;
    private final Product product;
    private final String barcode;
    private final INumber price;
    private final INumber basePrice;
    private final INumber sellPrice;
    private final ValueDefinition discount;
    private final TaxRate vatRate;
    private final INumber boughtQuantity;
    private final INumber boughtValue;
    private final INumber boughtDiscount;
    private final LotAllocation[] lots;
    private INumber quantity;
    private ItemInfoCodec info = null;
    private ItemInfoCodec infoExt = null;
    private IngredientAmount subIngredients = null;
    private final HashMap byProducts = new HashMap();

    /** Zwrot quantity z pozycji source dokumentu źródłowego (numer pozycji index). */
    RefundItem(ReceiptRefund refund, ReceiptItem source, int index, INumber quantity) throws ReceiptException {
        this.refund = refund;
        this.source = source;
        this.baseItemIndex = index;
        this.quantity = quantity;
        product = (Product) source.getProduct();
        barcode = source.getBarcode();
        price = source.getPrice();
        basePrice = source.getBasePrice();
        sellPrice = source.getPrice();
        discount = source.getDiscount();
        VatRate rate = source.getReceiptItem().getVatRate();
        vatRate = TaxRateCalculator.createRate(new Amount(rate.getVatRateId().intValue()), rate.getValue(), rate.isZw());
        boughtQuantity = source.getQuantity();
        boughtValue = source.getValue();
        boughtDiscount = source.getDiscountValue();
        lots = source.getLotAllocations();
        subIngredients = source.getComposition();
    }

    /** Pozycja zapisanego dokumentu zwrotu (draft) w ilości quantity. */
    RefundItem(ReceiptRefund refund, ReceiptItemDraft draft, int index, INumber quantity) {
        this.refund = refund;
        this.source = null;
        this.baseItemIndex = index;
        this.quantity = quantity;
        product = draft.getProduct();
        barcode = draft.getBarcode();
        price = draft.getPrice();
        basePrice = draft.getBasePrice();
        sellPrice = draft.getSellPrice();
        discount = draft.getDiscount();
        vatRate = draft.getVatRate();
        boughtQuantity = draft.getQuantity();
        boughtValue = draft.getValue();
        boughtDiscount = draft.getDiscountTotal();
        lots = new LotAllocation[0];
    }

    private INumber part(INumber total) {
        if (boughtQuantity.isZero() || quantity.compareTo(boughtQuantity) == 0) {
            return total;
        }
        return total.multiply(quantity).divideStd(boughtQuantity, 2);
    }

    public int getBaseItemIndex() {
        return baseItemIndex;
    }

    /** Numer pozycji w dokumencie zewnętrznym (BaseItemExtId). */
    public int getBaseItemExtIndex() {
        return source == null ? baseItemIndex : source.getSourceIndex();
    }

    /** Pozycja dokumentu z systemu zewnętrznego wskazuje swoją pozycję źródłową (BaseItemExtId). */
    public boolean hasBaseItem() {
        return refund.isSourceExternal();
    }

    public INumber getQuantity() {
        return quantity;
    }

    public void setQuantity(INumber quantity) {
        this.quantity = quantity;
    }

    public Product getProduct() {
        return product;
    }

    public String getBarcode() {
        return barcode;
    }

    public INumber getPrice() {
        return price;
    }

    public INumber getBasePrice() {
        return basePrice;
    }

    public INumber getSellPrice() {
        return sellPrice;
    }

    public ValueDefinition getDiscount() {
        return discount;
    }

    public TaxRate getVatRate() {
        return vatRate;
    }

    public INumber getTotalBrutto() {
        return part(boughtValue);
    }

    public INumber getTotalDiscount() {
        return part(boughtDiscount);
    }

    /** Wartość przed rabatem. */
    public INumber getTotalValue() {
        return getTotalBrutto().add(getTotalDiscount());
    }

    public INumber getTotalNetto() {
        if (vatRate.isTaxFree() || !vatRate.getNumericValue().isPositive()) {
            return getTotalBrutto();
        }
        return getTotalBrutto().divideStd(vatRate.getNumericValue().divideStd(TNumbersFactory.HUNDRED, 4).add(TNumbersFactory.ONE), 2);
    }

    public INumber getTotalVat() {
        return getTotalBrutto().subtract(getTotalNetto());
    }

    /** Pozycja dokumentu zwrotu to zwrot towaru. */
    public boolean isReturn() {
        return true;
    }

    /** Partie pozycji źródłowej. */
    public LotAllocation[] getLots() throws ReceiptRefundException {
        return lots;
    }

    /** Masa zwracanego towaru ważonego; null dla towaru na sztuki. */
    public INumber getForcedWeight() {
        return product.isWeighed() ? quantity : null;
    }

    public ItemInfoCodec getItemInfo() {
        return info;
    }

    public void setInfo(ItemInfoCodec info) {
        this.info = info;
    }

    public ItemInfoCodec getItemInfoExt() {
        return infoExt;
    }

    public void setInfoExt(ItemInfoCodec infoExt) {
        this.infoExt = infoExt;
    }

    /** Receptura zwracanej pozycji (składniki towaru ważonego); null bez receptury. */
    public IngredientAmount getSubIngredients() {
        return subIngredients;
    }

    /** Składniki zwracanej pozycji ważonej zastępują recepturę pozycji źródłowej. */
    public void addLot(IngredientAmount ingredient) {
        subIngredients = ingredient;
    }

    /** Ilość sztuk towaru bk zwracana z pozycją. */
    public void addByProduct(Amount bk, INumber quantity) {
        byProducts.put(bk, quantity);
    }

    /** Wagi składników pozycji źródłowej. */
    public HashMap getSnapshot() {
        return source == null ? new HashMap() : source.getWeights();
    }

    /**
     * Pozycja jako wiersz dokumentu obrotu opakowaniami (jak ReceiptLineItem.toPackageRecord), z jej
     * wartościami i powiązaniem z pozycją źródłową.
     */
    public DocumentRecord getTarget() {
        return new DataMapBuilder().put("ProductId", product.getProductId()).put("Name", product.getName()).put("Barcode", barcode)
                .put("RetailPriceNetto", price.asBigDecimal()).put("CORRECTEDDELIVERYQUANTITY", quantity.asBigDecimal())
                .put("TotalBrutto", getTotalBrutto().asBigDecimal()).put("TotalNetto", getTotalNetto().asBigDecimal())
                .put("TotalVat", getTotalVat().asBigDecimal()).put("ItemRelatedInfo", info == null ? null : info.encode());
    }
}
