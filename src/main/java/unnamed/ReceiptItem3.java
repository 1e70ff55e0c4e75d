/*
 * Represents one line of a point-of-sale receipt. It holds the product, VAT rates, prices,
 * discount and totals, and keeps the gross, discount and net totals consistent through
 * recalculate, which runs when quantity, price or discount changes and then asks the owning
 * receipt to recompute its own totals. An item is built from a gastro set slot, from a data packet
 * or from a stored receipt item row. It is written back out as SQL insert parameters, as a data
 * packet or as a list of ItemMerger side records. toRecords and applyRecord are a pair: each side
 * record carries one typed value, and types that applyRecord does not handle are kept in
 * unsupportedItems and written out again unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ReceiptItem3 implements ReceiptLine2, Cloneable {

    /**
     * Lowest unit price the discount calculation may leave, 0.01. The gastro slot and data packet
     * constructors use it, while the stored-row constructor reads PriceMin from the row instead.
     */
    private static INumber DEFAULT_PRICE_MIN = TNumbersFactory.createNumber("0.01");
    private Receipt receipt;
    private ReceiptItem3 parentItem;
    /**
     * -1 means no parent id is known. toRecords writes it only when it differs from -1 and
     * otherwise falls back to the parentItem object. applyRecord sets it and looks the parent up
     * unless the value is 0.
     */
    private int parentItemId = -1;
    private UUID uuid;
    private UUID parentUuid;
    private Product product;
    /**
     * Used as the ProductId insert parameter only when product is null.
     */
    private int productId = -1;
    private int posId;
    private int receiptItemId;
    private VatRate vatRate;
    /**
     * Bare rate rebuilt from the product's or the row's VAT value; set by the gastro slot and
     * stored-row constructors.
     */
    private VatRate vatRateBase;
    /**
     * Original rate kept for VAT-markup receipts. When no separate value is known it refers to the
     * same object as vatRate.
     */
    private VatRate vatRateVMOrg;
    private final ProductType productType;
    private INumber basePrice;
    private INumber price;
    private DiscountType discountType;
    private INumber discountValue;
    private String discountName = "";
    private DiscountSource discountSource = DiscountSource.dsManual;
    private INumber quantity;
    private INumber totalBrutto = TNumbersFactory.ZERO;
    private INumber totalNetto = TNumbersFactory.ZERO;
    private INumber totalDiscount;
    private boolean isStorno;
    private boolean isReturn;
    private final String barcode;
    private final INumber priceMin;
    private int extReceiptItemId;
    private String externalId;
    private Object placeholder = null;
    /**
     * Holds ItemMerger side records whose type applyRecord does not handle, plus those rebuilt
     * from a data packet. toRecords appends them unchanged, and setReceiptItemId re-stamps their
     * ids.
     */
    private ArrayList unsupportedItems = new ArrayList();
    /**
     * Holds plain comment strings; replaced as a whole by setGastroComments and joined with ';' or
     * '|' depending on the output format.
     */
    private ArrayList gastroComments = new ArrayList();
    private GastroSetOrder gastroSet;
    private boolean sentToKitchen;
    /**
     * Set by the public setters for storno, comments, quantity, price and discount; cleared only
     * by setSentToKitchen or by loading a false value.
     */
    private boolean modifiedToKitchen;
    private INumber loyaltyPointsPrice;
    private INumber valueDiscountInPrice;
    private int itemOrderForKitchen;
    /**
     * Written as the it08 side record only while the item is cancelled.
     */
    private String stornoType = "Normal";
    private String commentsToItem;
    private UUID setItemUuid;
    private String itemRelatedInfo;
    private boolean reserved = false;
    private boolean locked = false;
    /**
     * Holds per-unit promotion discounts. recalculate uses their total only when the discount type
     * is neither rate nor none and the chain is not empty.
     */
    private DiscountChain discountChain = new ItemValueSummary();
    private ArrayList extraItems = new ArrayList();
    private String comment1;
    private String comment2;

    /**
     * Creates a set-component item for one gastro set slot. Product, identity, price, quantity and
     * kitchen order come from the slot, the discount is cleared, and the item starts as modified
     * and not yet sent to the kitchen.
     */
    public ReceiptItem3(Receipt receipt, ReceiptItem3 parentItem, GastroSetElement slot) {
        this.receipt = receipt;
        this.product = slot.getProduct().getProductItem();
        this.parentItem = parentItem;
        this.uuid = slot.getUuid();

        this.posId = receipt.getPosId();
        this.receiptItemId = slot.getReceiptItemId();
        this.vatRate = product.getVatRate();
        this.vatRateBase = new VatRate(product.getVatRate().getValue());
        // Assigns the same object as vatRate, not a copy, so a change made through one field shows
        // in the other.
        this.vatRateVMOrg = vatRate;
        this.productType = product.getProductType();
        this.basePrice = product.getPrice1();
        this.price = slot.getPrice();
        this.quantity = slot.getQuantity();
        this.discountType = DiscountType.dt0_None;
        this.discountSource = DiscountSource.dsManual;
        this.discountValue = TNumbersFactory.ZERO;
        this.discountName = "";
        this.totalDiscount = TNumbersFactory.ZERO;
        this.isStorno = false;
        this.isReturn = false;
        this.barcode = product.getDefaultBarcode();
        this.priceMin = DEFAULT_PRICE_MIN;
        this.extReceiptItemId = 0;
        this.externalId = "";
        this.sentToKitchen = false;
        this.modifiedToKitchen = true;
        this.loyaltyPointsPrice = TNumbersFactory.ZERO;
        this.valueDiscountInPrice = TNumbersFactory.ZERO;
        this.itemOrderForKitchen = slot.getOrder();
        this.commentsToItem = "";
        this.itemRelatedInfo = "";
        this.gastroSet = slot.getSlot().getGastroSet();
        // Fills the totals from price and quantity and makes the receipt recompute its own, so
        // receipt must already be usable when this runs.
        this.recalculate(true);
    }

    /**
     * Rebuilds an item from a data packet as written by toDataPacket. Each key is read only when
     * present and non-null, so a missing key leaves its field at the declared default, which is
     * null for number fields such as price, quantity and totalDiscount. Totals are taken from the
     * packet as they are, and no recalculate runs.
     */
    public ReceiptItem3(DataRecord itemData, Receipt receipt) {

            this.receipt = receipt;
            // Both rates start from the packet record and are refined by the VatRate* and
            // VatRateVMOrg* keys below. They are stored into the fields only at the end of the
            // constructor.
            VatRate vatRate = new VatRate(itemData);
            VatRate vatRateVMOrg = new VatRate(itemData);

            if (itemData.hasField("ParentReceiptItemId") && itemData.get("ParentReceiptItemId") != null) {
                this.parentItemId = itemData.getInt("ParentReceiptItemId");
            }
            if (itemData.hasField("ReceiptItemId") && itemData.get("ReceiptItemId") != null) {
                this.receiptItemId = itemData.getInt("ReceiptItemId");
            }

            if (itemData.hasField("TotalDiscount") && itemData.get("TotalDiscount") != null) {
                this.totalDiscount = TNumbersFactory.createNumber(itemData.getDecimal("TotalDiscount"));
            }

            if (itemData.hasField("ModifiedToKitchen") && itemData.get("ModifiedToKitchen") != null) {
                this.modifiedToKitchen = itemData.getBoolean("ModifiedToKitchen");
            }

            if (itemData.hasField("InfoLoyaltyPointsPrice") && itemData.get("InfoLoyaltyPointsPrice") != null) {
                this.loyaltyPointsPrice = TNumbersFactory.createNumber(itemData.getDecimal("InfoLoyaltyPointsPrice"));
            }

            if (itemData.hasField("InfoValueDiscountInPrice") && itemData.get("InfoValueDiscountInPrice") != null) {
                this.valueDiscountInPrice = TNumbersFactory.createNumber(itemData.getDecimal("InfoValueDiscountInPrice"));
            }

            if (itemData.hasField("ProductId") && itemData.get("ProductId") != null) {
                this.productId = itemData.getInt("ProductId");
                // The product object is looked up in the application's catalog by the packet's id,
                // while productId keeps the raw id for getInsertParams.
                this.product = AppState.getProductCatalog().getProduct(new Currency(this.productId));
            }

            if (itemData.hasField("ItemOrderForKitchen") && itemData.get("ItemOrderForKitchen") != null) {
                this.itemOrderForKitchen = itemData.getInt("ItemOrderForKitchen");
            }
            if (itemData.hasField("ReceiptItemId") && itemData.get("ReceiptItemId") != null) {
                this.receiptItemId = itemData.getInt("ReceiptItemId");
            }
            if (itemData.hasField("IsStorno") && itemData.get("IsStorno") != null) {
                this.isStorno = itemData.getBoolean("IsStorno");
            }

            if (itemData.hasField("VatRateId") && itemData.get("VatRateId") != null) {
                vatRate.setVatRateId(itemData.getInt("VatRateId"));
            }
            if (itemData.hasField("VatRateExtId") && itemData.get("VatRateExtId") != null) {
                vatRate.setExternalId(itemData.getString("VatRateExtId"));
            }
            if (itemData.hasField("VatRateTaxFree") && itemData.get("VatRateTaxFree") != null) {
                vatRate.setZw(itemData.getBoolean("VatRateTaxFree"));
            }
            if (itemData.hasField("VatRateValue") && itemData.get("VatRateValue") != null) {
                vatRate.setValue(TNumbersFactory.createNumber(itemData.getDecimal("VatRateValue")));
            }

            if (itemData.hasField("VatRateVMOrgId") && itemData.get("VatRateVMOrgId") != null) {
                vatRateVMOrg.setVatRateId(itemData.getInt("VatRateVMOrgId"));
            }
            if (itemData.hasField("VatRateVMOrgExtId") && itemData.get("VatRateVMOrgExtId") != null) {
                vatRateVMOrg.setExternalId(itemData.getString("VatRateVMOrgExtId"));
            }
            if (itemData.hasField("VatRateVMOrgTaxFree") && itemData.get("VatRateVMOrgTaxFree") != null) {
                vatRateVMOrg.setZw(itemData.getBoolean("VatRateVMOrgTaxFree"));
            }
            if (itemData.hasField("VatRateVMOrgValue") && itemData.get("VatRateVMOrgValue") != null) {
                vatRateVMOrg.setValue(TNumbersFactory.createNumber(itemData.getDecimal("VatRateVMOrgValue")));
            }

            // productType and barcode are final, so each needs an assignment on both branches. An
            // absent type becomes an article, and an absent barcode becomes an empty string.
            if (itemData.hasField("ProductType") && itemData.get("ProductType") != null) {
                productType = ProductType.fromValue(itemData.getInt("ProductType"));
            } else {
                productType = ProductType.v00_ARTICLE;
            }
            if (itemData.hasField("Barcode") && itemData.get("Barcode") != null) {
                barcode = itemData.getString("Barcode");
            } else {
                barcode = "";
            }
            if (itemData.hasField("IsReturn") && itemData.get("IsReturn") != null) {
                isReturn = itemData.getBoolean("IsReturn");
            }

            if (itemData.hasField("DiscountType") && itemData.get("DiscountType") != null) {
                discountType = DiscountType.fromValue(itemData.getInt("DiscountType"));
            }
            if (itemData.hasField("DiscountSource") && itemData.get("DiscountSource") != null) {
                discountSource = DiscountSource.fromValue(itemData.getInt("DiscountSource"));
            }
            if (itemData.hasField("DiscountValue") && itemData.get("DiscountValue") != null) {
                discountValue = TNumbersFactory.createNumber(itemData.getDecimal("DiscountValue"));
            }

            if (itemData.hasField("Quantity") && itemData.get("Quantity") != null) {
                this.quantity = TNumbersFactory.createNumber(itemData.getDecimal("Quantity"));
            }

            if (itemData.hasField("Price") && itemData.get("Price") != null) {
                this.price = TNumbersFactory.createNumber(itemData.getDecimal("Price"));
            }
            // DiscountedPrice is read after Price, so it wins when both are present; toDataPacket
            // writes the same value under both keys.
            if (itemData.hasField("DiscountedPrice") && itemData.get("DiscountedPrice") != null) {
                this.price = TNumbersFactory.createNumber(itemData.getDecimal("DiscountedPrice"));
            }

            if (itemData.hasField("SellPrice") && itemData.get("SellPrice") != null) {
                this.basePrice = TNumbersFactory.createNumber(itemData.getDecimal("SellPrice"));
            }
            // BasePrice is read after SellPrice and wins when both appear, matching toDataPacket,
            // which writes basePrice under both.
            if (itemData.hasField("BasePrice") && itemData.get("BasePrice") != null) {
                this.basePrice = TNumbersFactory.createNumber(itemData.getDecimal("BasePrice"));
            }

            if (itemData.hasField("TotalNetto") && itemData.get("TotalNetto") != null) {
                this.totalNetto = TNumbersFactory.createNumber(itemData.getDecimal("TotalNetto"));
            }
            if (itemData.hasField("TotalBrutto") && itemData.get("TotalBrutto") != null) {
                this.totalBrutto = TNumbersFactory.createNumber(itemData.getDecimal("TotalBrutto"));
            }

            if (itemData.hasField("ReceiptAdvanceID") && itemData.get("ReceiptAdvanceID") != null) {
                this.discountName = itemData.getString("ReceiptAdvanceID");
            }
            // DiscountName is read after ReceiptAdvanceID, so it wins when both appear.
            // toDataPacket writes only one of the two, chosen by the receipt's document type.
            if (itemData.hasField("DiscountName") && itemData.get("DiscountName") != null) {
                this.discountName = itemData.getString("DiscountName");
            }
            this.priceMin = DEFAULT_PRICE_MIN;

            if (itemData.hasField("GastroComments") && itemData.get("GastroComments") != null) {
                // The packet stores the comments as one '|'-joined string, which is split back
                // here. setGastroComments also marks the receipt changed during construction.
                setGastroComments(StringUtils.split(itemData.getString("GastroComments"), "[|]"));
            }
            if (itemData.hasField("SentToKitchen") && itemData.get("SentToKitchen") != null) {
                // toDataPacket writes this flag as text, so it is parsed with parseBoolean; any
                // value other than "true", ignoring case, gives false.
                this.sentToKitchen = Boolean.parseBoolean(itemData.getString("SentToKitchen"));
            }
            if (itemData.hasField("PosId") && itemData.get("PosId") != null) {
                this.posId = itemData.getInt("PosId");
            } else {
                this.posId = 0;
            }
            // Replaces the identity only when the packet carries one; otherwise uuid stays null.
            if (itemData.hasField("UUID") && itemData.get("UUID") != null) {
                this.uuid = UUID.fromString(itemData.getString("UUID"));
            }
            if (itemData.hasField("ItemRelatedInfo") && itemData.get("ItemRelatedInfo") != null) {
                this.itemRelatedInfo = itemData.getString("ItemRelatedInfo");
            }
            if (itemData.hasField("CommentsToItem") && itemData.get("CommentsToItem") != null) {
                this.commentsToItem = itemData.getString("CommentsToItem");
            }
            if (itemData.hasField("GastroSetList") && itemData.get("GastroSetList") != null) {
                this.gastroSet = new GastroSetOrder(itemData.getSubRecords("GastroSetList"));
            }

            if (itemData.hasField("NotSupportedItemIndexes") && itemData.get("NotSupportedItemIndexes") != null) {
                DataRecordList list = itemData.getRecordList("NotSupportedItemIndexes");
                for (int i = 0; i < list.size(); i++) {
                    DataRecord rec = (DataRecord) list.get(i);
                    // Each packed record becomes an ItemMerger stamped with the receipt's pos and
                    // receipt ids and this item's id. receipt must be set and ReceiptItemId read
                    // before this loop.
                    this.unsupportedItems.add(new ItemMerger(this.receipt.getPosId(), this.receipt.getReceiptId(), this.receiptItemId, rec));
                }
            }

            this.vatRate = vatRate;
            this.vatRateVMOrg = vatRateVMOrg;

    }

        /*
         * Builds an item from a stored receipt item row; the VAT rates are
         * looked up in the given collection and fall back to the product's rate.
         */
    public ReceiptItem3(Receipt receipt, DataRecord itemData, Product product, VatRateCollection vatRates) {

            // Unlike the data packet constructor, this one reads most columns without checking for
            // them. A fresh random UUID is assigned, and an it09 side record applied later through
            // applyRecord can replace it.
            this.receipt = receipt;

            this.product = product;
            this.parentItem = null;
            this.uuid = UUID.randomUUID();

            this.posId = itemData.getInt("PosId");
            this.receiptItemId = itemData.getInt("ReceiptItemId");

            // The row's VAT value is matched against the collection by its value in cents, which
            // maps a stored rate back to a configured VatRate with its id and flags. vatRateBase
            // keeps a bare rate built from the stored value.
            VatRate vatRate = new VatRate(TNumbersFactory.createNumber(itemData.getDecimal("VatRate")));
            VatRate vatRateFromProduct = vatRates.findByValueCents(vatRate.getValueCents());
            this.vatRate = vatRateFromProduct != null ? vatRateFromProduct : this.product.getVatRate();
            this.vatRateBase = new VatRate(TNumbersFactory.createNumber(itemData.getDecimal("VatRate")));
            // A separate original rate is resolved only on VAT-markup receipts whose row has
            // VatRateVMOrg. If that value matches no configured rate, it falls back to vatRate
            // rather than to the product's rate.
            if (receipt.isVatmarkup() && itemData.hasField("VatRateVMOrg")) {
                vatRate = new VatRate(TNumbersFactory.createNumber(itemData.getDecimal("VatRateVMOrg")));
                vatRateFromProduct = vatRates.findByValueCents(vatRate.getValueCents());
                this.vatRateVMOrg = vatRateFromProduct != null ? vatRateFromProduct : this.vatRate;
            } else {
                this.vatRateVMOrg = this.vatRate;
            }

            this.productType = ProductType.fromValue(itemData.getInt("ProductType"));

            // Money columns go through round(2); quantity is kept as stored.
            this.basePrice = TNumbersFactory.createNumber(itemData.getDecimal("BasePrice")).round(2);
            this.price = TNumbersFactory.createNumber(itemData.getDecimal("Price")).round(2);
            this.discountType = DiscountType.fromValue(itemData.getInt("DiscountType"));

            if (itemData.hasField("DiscountSource") && itemData.getInt("DiscountSource") != null) {
                this.discountSource = DiscountSource.fromValue(itemData.getInt("DiscountSource"));
            } else {
                DiscountSource.fromValue(0);
            }

            this.discountValue = TNumbersFactory.createNumber(itemData.getDecimal("DiscountValue")).round(2);
            this.quantity = TNumbersFactory.createNumber(itemData.getDecimal("Quantity"));
            this.totalBrutto = TNumbersFactory.createNumber(itemData.getDecimal("TotalBrutto")).round(2);
            this.totalNetto = TNumbersFactory.createNumber(itemData.getDecimal("TotalNetto")).round(2);
            this.totalDiscount = TNumbersFactory.createNumber(itemData.getDecimal("TotalDiscount")).round(2);

            // Return and invoice-correction documents flip the sign of quantity and totals on
            // load, and getInsertParams flips them again on write. A row with quantity 2 is held
            // as -2 and inserted as 2 again.
            if (this.receipt.getDocType() == DocType.dtReturnToReceipt
                    || this.receipt.getDocType() == DocType.dtInvoiceCorrection) {
                this.quantity = this.quantity.negate();
                this.totalBrutto = this.totalBrutto.negate();
                this.totalNetto = this.totalNetto.negate();
                this.totalDiscount = this.totalDiscount.negate();
            }

            // Flags are stored as integers, and only 1 counts as true.
            this.isStorno = itemData.getInt("IsStorno") == 1;
            this.isReturn = itemData.getInt("IsReturn") == 1;
            this.barcode = itemData.getString("Barcode");
            this.priceMin = TNumbersFactory.createNumber(itemData.getDecimal("PriceMin")).round(2);

            Integer tmpExtReceiptItemId = itemData.getInt("ExtReceiptItemId");
            // A null ExtReceiptItemId becomes 0.
            this.extReceiptItemId = tmpExtReceiptItemId != null ? tmpExtReceiptItemId : 0;
            this.externalId = itemData.getString("ExternalId");

            this.loyaltyPointsPrice = TNumbersFactory.ZERO;
            this.valueDiscountInPrice = TNumbersFactory.ZERO;
            // Default kitchen order of 999 until an it17 side record sets the real one through
            // applyRecord.
            this.itemOrderForKitchen = 999;

            // Only gastro set products get a set order, built from the product's set list with
            // this item as owner.
            if (this.productType == ProductType.v06_GASTROSET) {
                this.gastroSet = new GastroSetOrder(product.getGastroSetList(), this);
            } else {
                this.gastroSet = null;
            }

            // Loaded items start neither modified nor sent for the kitchen; it07 and it10 side
            // records can restore both flags.
            this.modifiedToKitchen = false;
            this.sentToKitchen = false;
            this.commentsToItem = "";
            this.itemRelatedInfo = "";

    }

    /**
     * Derives totalBrutto, totalDiscount, discountValue and totalNetto from price, quantity, the
     * discount settings and priceMin, then optionally asks the receipt to recompute its totals.
     * The branches are tried in order: rate or none, then a non-empty discount chain, then an
     * advance value discount, then any other value discount. Pass false when the caller will
     * recompute the receipt totals itself.
     */
    private void recalculate(boolean calculateReceipItemTotals) {

        DiscountResult result = null;

        // A rate or no discount goes through the remainder-aware calculator with the receipt's
        // roundup method. The returned discountValue is kept because the calculator may adjust it,
        // and a dt0_None item passes through with its zero value.
        if (discountType == DiscountType.dt1_Rate || discountType == DiscountType.dt0_None) {
            DiscountResultWithRemainder withRemainder = DiscountCalculator.calculate(discountValue, price, priceMin,
                    quantity, receipt.getDiscountRoundupMethod());
            totalBrutto = withRemainder.getTotalBrutto();
            totalDiscount = withRemainder.getTotalDiscount();
            discountValue = withRemainder.getDiscountValue();
        } else if (discountChain.getItems().size() > 0) {
            result = DiscountCalculator.calculate(
                    discountChain.getTotal(false).multiply(quantity).round(2), price, priceMin,
                    quantity, false);
            totalBrutto = result.getTotalBrutto();
            totalDiscount = result.getTotalDiscount();
            discountValue = result.getTotalDiscount();
        } else if (discountType == DiscountType.dt2_Value
                && discountSource == DiscountSource.dsAdvance) {
            result = DiscountCalculator.calculate(discountValue, price, TNumbersFactory.ZERO,
                    quantity, true);
            totalBrutto = result.getTotalBrutto();
            totalDiscount = result.getTotalDiscount();
            discountValue = result.getTotalDiscount();
        } else {
            result = DiscountCalculator.calculate(discountValue, price, priceMin, quantity, false);
            totalBrutto = result.getTotalBrutto();
            totalDiscount = result.getTotalDiscount();
            discountValue = result.getTotalDiscount();
        }

        // Net total derived from the gross total and the VAT rate
        if (vatRate.getValue().isPositive()) {
            // The divisor is 1 plus the rate over a hundred. For a rate of 23 it is 1.23, so a
            // gross 12.30 gives a net 10.00. A zero or negative rate leaves net equal to gross.
            INumber stawka = vatRate.getValue().divideStd(TNumbersFactory.HUNDRED, 2).add(TNumbersFactory.ONE);
            this.totalNetto = totalBrutto.divideStd(stawka, 2);
        } else {
            this.totalNetto = totalBrutto;
        }

        if (calculateReceipItemTotals) {
            receipt.recalculateTotals();
        }

    }

    /**
     * Turns a negative line positive. Quantity and both totals take their absolute values, and
     * recalculate then rebuilds the totals from the positive quantity; for example, quantity -2
     * becomes 2 before the totals are recomputed.
     */
    public void makeAbsolute() {
        this.receipt.setChanged(true);
        this.modifiedToKitchen = true;
        this.quantity = this.quantity.abs();
        this.totalBrutto = this.totalBrutto.abs();
        this.totalNetto = this.totalNetto.abs();
        this.recalculate(true);
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public INumber getTotalBrutto() {
        return totalBrutto;
    }

    public INumber getTotalNetto() {
        return totalNetto;
    }

    public INumber getTotalDiscount() {
        return totalDiscount;
    }

    public Product getProduct() {
        return product;
    }

    public int getReceiptItemId() {
        return receiptItemId;
    }

    /**
     * Also re-stamps every kept unsupported side record with the new id and the receipt's current
     * pos and receipt ids, so those records stay attached to this item after it is renumbered.
     */
    public void setReceiptItemId(int receiptItemId) {
        this.receiptItemId = receiptItemId;

        for (Object obj : unsupportedItems) {
            ItemMerger uni = (ItemMerger) obj;
            uni.assignReceiptItemId(this.receipt.getPosId(), this.receipt.getReceiptId(), this.receiptItemId);
        }
    }

    public boolean isStorno() {
        return isStorno;
    }

    /**
     * Changing the storno flag also decides whether toRecords emits the it08 storno type record.
     */
    public void setStorno(boolean storno) {
        this.receipt.setChanged(true);
        this.modifiedToKitchen = true;
        this.isStorno = storno;
    }

    /**
     * Replaces the whole list rather than appending to it; an empty array clears the comments.
     */
    public void setGastroComments(String[] functions) {
        this.receipt.setChanged(true);
        this.modifiedToKitchen = true;
        gastroComments.clear();
        gastroComments.addAll(Arrays.asList(functions));
    }

    public String[] getGastroComments() {
        return (String[]) gastroComments.toArray(new String[0]);
    }

    public GastroSetOrder getGastroSet() {
        return gastroSet;
    }

    /**
     * Builds an INSERT with named parameters whose names match the keys produced by
     * getInsertParams. The VatRateVMOrg column and parameter appear only when
     * shouldWriteVATMarginFields is true. The text depends only on that flag, not on the item's
     * values.
     */
    public String toInsertSql(boolean shouldWriteVATMarginFields) {

            String result = "INSERT INTO ReceiptItem (PosId, ReceiptId, ProductId, VatRate, "
                    + (shouldWriteVATMarginFields ? "VatRateVMOrg, " : "") +
                    "ProductType, BasePrice, Price, DiscountType, DiscountValue, Quantity, "
                    +
                    "TotalBrutto, TotalNetto, TotalDiscount, IsStorno, IsReturn, Barcode, PriceMin, LotId, LotNr, ExtReceiptItemId, ExternalId)"
                    + " VALUES(:PosId, :ReceiptId, :ProductId, :VatRate, "
                    + (shouldWriteVATMarginFields ? ":VatRateVMOrg, " : "")
                    + ":ProductType, :BasePrice, :Price, :DiscountType, :DiscountValue, :Quantity, "
                    +
                    ":TotalBrutto, :TotalNetto, :TotalDiscount, :IsStorno, :IsReturn, :Barcode, :PriceMin, :LotId, :LotNr, :ExtReceiptItemId, :ExternalId)";

            return result;
    }

    /**
     * Produces the named values bound into toInsertSql. Booleans are written as 1 or 0, and a null
     * barcode is written as an empty string.
     */
    public ArrayList getInsertParams() {
            ArrayList result = new ArrayList();
            result.add(ParamPair.of("PosId", posId));
            result.add(ParamPair.of("ReceiptId", receipt.getReceiptId()));
            // Prefers the live product's id and falls back to the raw id kept from a data packet.
            if (product != null) {
                result.add(ParamPair.of("ProductId", product.getProductId()));
            } else {
                result.add(ParamPair.of("ProductId", productId));
            }
            result.add(ParamPair.of("VatRate", vatRate.getRate()));
            result.add(ParamPair.of("VatRateVMOrg", vatRateVMOrg.getRate()));
           
            result.add(ParamPair.of("ProductType", productType.getCode()));
            result.add(ParamPair.of("BasePrice", basePrice));
            result.add(ParamPair.of("Price", price));
            result.add(ParamPair.of("DiscountType", discountType.getCode()));
            result.add(ParamPair.of("DiscountValue", discountValue));

            boolean negate = false;
            // Return and invoice-correction documents store quantity and totals with the sign
            // flipped, the reverse of the flip done by the stored-row constructor.
            if (receipt.getDocType() == DocType.dtReturnToReceipt || receipt.getDocType() == DocType.dtInvoiceCorrection) {
                negate = true;
            }

            result.add(ParamPair.of("Quantity", negate ? quantity.negate() : quantity));
            result.add(ParamPair.of("TotalBrutto", negate ? totalBrutto.negate() : totalBrutto));
            result.add(ParamPair.of("TotalNetto", negate ? totalNetto.negate() : totalNetto));
            result.add(ParamPair.of("TotalDiscount", negate ? totalDiscount.negate() : totalDiscount));
            result.add(ParamPair.of("IsStorno", isStorno ? 1 : 0));
            result.add(ParamPair.of("IsReturn", isReturn ? 1 : 0));

            result.add(ParamPair.of("Barcode", barcode == null ? "" : barcode));
            result.add(ParamPair.of("PriceMin", priceMin));
            // Lot columns are always written as 0 and an empty string.
            result.add(ParamPair.of("LotId", 0));
            result.add(ParamPair.of("LotNr", ""));
            result.add(ParamPair.of("ExtReceiptItemId", extReceiptItemId));
            result.add(ParamPair.of("ExternalId", externalId));
            return result;
    }

    /**
     * Applies one ItemMerger side record to this item by its record type; it reads back what
     * toRecords writes. Any type not listed falls to the default case and is kept in
     * unsupportedItems, so it survives the next toRecords unchanged.
     */
    void applyRecord(ItemMerger uni) {
        switch (uni.recordType) {
            case it04_ParentUUID: {
                parentUuid = UUID.fromString(uni.value);
                break;
            }
            case it05_ExtRecItemInfo: {
                String[] data = StringUtils.split(uni.value, ";");
                // The value holds ';'-separated fields as written by toRecords: tax-free flag, VAT
                // rate id, loyalty points price and value discount in price. Only the last two are
                // read, each falling back to zero when parsing throws NumberFormatException. A
                // value with fewer than four fields changes nothing.
                if (data.length >= 4) {
                    try {
                        loyaltyPointsPrice = TNumbersFactory.createNumber(data[2]);
                    } catch (NumberFormatException e) {
                        loyaltyPointsPrice = TNumbersFactory.ZERO;
                    }
                    try {
                        valueDiscountInPrice = TNumbersFactory.createNumber(data[3]);
                    } catch (NumberFormatException e) {
                        valueDiscountInPrice = TNumbersFactory.ZERO;
                    }
                }
                break;
            }

            case it06_GastroComments: {
                // Splits on ';', the separator toRecords joins with. This also marks the receipt
                // changed and the item modified for the kitchen.
                String[] comments = StringUtils.split(uni.value, ";");
                this.setGastroComments(comments);
                break;
            }

            case it07_ModifiedForKitchen: {
                // Boolean.valueOf yields true only for "true", ignoring case.
                this.modifiedToKitchen = Boolean.valueOf(uni.value);
                break;
            }
            case it08_StornoTypeForKitchen: {
                this.stornoType = uni.value;
                break;
            }
            case it09_UUID: {
                this.uuid = UUID.fromString(uni.value);
                break;
            }
            case it10_SentToKitchen: {
                this.sentToKitchen = Boolean.valueOf(uni.value);
                break;
            }
            case it11_ParentReceiptItemId: {
                // A value of 0 sets the id but skips the lookup. Otherwise the receipt's items are
                // scanned for one with this receipt item id, and parentItem stays unchanged if
                // none matches, so the parent must already be on the receipt. A non-numeric value
                // throws NumberFormatException.
                this.parentItemId = Integer.valueOf(uni.value);

                if (this.parentItemId != 0) {
                    // Look up the parent item on the receipt by its receipt item id
                    for (int i = 0; i < this.receipt.getItemCount(); i++) {
                        ReceiptItem3 item = this.receipt.getItem(i);
                        if (item.getReceiptItemId() == this.parentItemId) {
                            this.parentItem = item;
                        }
                    }
                }

                break;
            }

            case it13_Comment1:
                this.comment1 = uni.value;
                break;

            case it14_Comment2:
                this.comment2 = uni.value;
                break;

            case it16_ItemRelatedInfo: {
                this.itemRelatedInfo = uni.value;
                break;
            }
            case it17_ItemOrderForKitchen: {

                // A non-numeric value throws NumberFormatException, since no fallback is applied
                // here.
                this.itemOrderForKitchen = Integer.valueOf(uni.value);
                break;
            }
            case it18_CommentsToItem: {
                this.commentsToItem = uni.value;
                break;
            }

            case it21_SkladnikZestawuProduktUUID: {
                this.setItemUuid = UUID.fromString(uni.value);
                break;
            }
            case it24_DiscountName: {
                this.discountName = uni.value;
                break;
            }

            default: {
                // Keeps unknown record types so they can be written back by toRecords and
                // toDataPacket.
                unsupportedItems.add(uni);
            }
        }
    }

    /**
     * Writes the item's side data as ItemMerger records, each stamped with the receipt's pos id,
     * receipt id and this item's id. The ext info, kitchen modified, UUID, sent to kitchen and
     * kitchen order records are always written, and the others only when they hold a value. The
     * kept unsupported records are appended last, as they were read.
     */
    public List toRecords() {

            ArrayList list = new ArrayList();

            StringBuilder sb = new StringBuilder();
            // Packs tax-free flag, VAT rate id, loyalty points price and value discount in price.
            // A rate that is not tax-free with id 3 gives a value starting "0;3;", and applyRecord
            // reads back only the third and fourth fields.
            sb.append(String.format("%d;%d;%s;%s", vatRate.isZw() ? 1 : 0, vatRate.getVatRateId(),
                    loyaltyPointsPrice.toStringFormattedNoTrailingZeros(2),
                    valueDiscountInPrice.toStringFormattedNoTrailingZeros(2)));
            list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                    ItemRecordType.it05_ExtRecItemInfo, 0, sb.toString()));

            sb = new StringBuilder();
            for (Object obj : gastroComments) {
                sb.append((String) obj);
                sb.append(';');
            }
            // Comments are joined with ';' and the trailing separator is removed; with no
            // comments, no record is written.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);

                list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                        ItemRecordType.it06_GastroComments, 0, sb.toString()));
            }

            list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                    ItemRecordType.it07_ModifiedForKitchen, 0, Boolean.valueOf(modifiedToKitchen).toString()));

            if (isStorno) {
                list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                        ItemRecordType.it08_StornoTypeForKitchen, 0, this.stornoType));
            }

            list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId, ItemRecordType.it09_UUID,
                    0, uuid.toString()));

            if (parentUuid != null) {
                list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                        ItemRecordType.it04_ParentUUID, 0, parentUuid.toString()));
            }

            list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                    ItemRecordType.it10_SentToKitchen, 0, Boolean.valueOf(sentToKitchen).toString()));

            // A known parent id wins. Otherwise the parent object's current receipt item id is
            // written, which covers items whose parent was attached in memory, such as set
            // components from getSetItems.
            if (parentItemId != -1) {
                list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                        ItemRecordType.it11_ParentReceiptItemId, 0, String.valueOf(parentItemId)));
            } else if (parentItem != null) {
                list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                        ItemRecordType.it11_ParentReceiptItemId, 0,
                        parentItem != null ? String.valueOf(parentItem.getReceiptItemId()) : "0"));
            }

            if (comment1 != null && comment1.length() > 0) {
                list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                        ItemRecordType.it13_Comment1, 0, comment1));
            }

            if (comment2 != null && comment2.length() > 0) {
                list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                        ItemRecordType.it14_Comment2, 0, comment2));
            }

            if (itemRelatedInfo.length() > 0) {
                list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                        ItemRecordType.it16_ItemRelatedInfo, 0, itemRelatedInfo));
            }

            list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                    ItemRecordType.it17_ItemOrderForKitchen, 0, String.valueOf(itemOrderForKitchen)));

            if (commentsToItem.length() > 0) {
                list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                        ItemRecordType.it18_CommentsToItem, 0, commentsToItem));
            }

            if (setItemUuid != null) {
                list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                        ItemRecordType.it21_SkladnikZestawuProduktUUID, 0, setItemUuid.toString()));
            }

            if (this.discountName.length() > 0) {
                // The name is passed through StringUtils.truncate with a limit of 40 before it is
                // written.
                list.add(new ItemMerger(receipt.getPosId(), receipt.getReceiptId(), receiptItemId,
                        ItemRecordType.it24_DiscountName, 0, StringUtils.truncate(discountName, 40)));
            }

            list.addAll(unsupportedItems);

            return list;
    }

    public INumber getQuantity() {
        return quantity;
    }

    /**
     * Stores the quantity as given, then recomputes the item totals and the receipt's totals.
     */
    public void setQuantity(INumber quantity) {
        this.receipt.setChanged(true);
        this.modifiedToKitchen = true;
        this.quantity = quantity;
        this.recalculate(true);
    }

    public INumber getPrice() {
        return price;
    }

    /**
     * Stores the unit price as given, then recomputes the item totals and the receipt's totals.
     */
    public void setPrice(INumber price) {
        this.receipt.setChanged(true);
        this.modifiedToKitchen = true;
        this.price = price;
        this.recalculate(true);
    }

    /** Rabat pozycji: procent (dt1_Rate) albo kwota na całą pozycję (dt2_Value). */
    public void setDiscount(DiscountType discountType, INumber discountValue) {
        this.receipt.setChanged(true);
        this.modifiedToKitchen = true;
        this.discountType = discountType;
        this.discountValue = discountValue;
        this.recalculate(true);
    }

    public int getItemOrderForKitchen() {
        return itemOrderForKitchen;
    }

    /**
     * For a gastro set item, builds a fresh child item for each selected set element, with this
     * item as parent; for any other product type the list is empty. The children are only
     * returned, not added to the receipt, and each constructor call already makes the receipt
     * recompute its totals.
     */
    public ArrayList getSetItems() {
        ArrayList setItems = new ArrayList();
        if (this.getProduct().getProductType() == ProductType.v06_GASTROSET) {
            for (GastroSetElement gastroElement : (List<GastroSetElement>) getGastroSet().getSelectedElements()) {
                setItems.add(new ReceiptItem3(receipt, this, gastroElement));
            }
        }
        return setItems;
    }

    /** Rabaty promocji na jednostkę pozycji (DiscountEntry2); liczą się przy rabacie kwotowym (dt2_Value). */
    public DiscountChain getDiscountChain() {
        return discountChain;
    }

    public ReceiptItem3 getParentItem() {
        return parentItem;
    }

    public UUID getUuid() {
        return uuid;
    }

    public VatRate getVatRate() {
        return vatRate;
    }

    public String getBarcode() {
        return barcode;
    }

    public boolean isReturn() {
        return isReturn;
    }

    /**
     * Clears modifiedToKitchen whatever value is passed, so the item stops counting as changed for
     * the kitchen.
     */
    public void setSentToKitchen(boolean sentToKitchen) {
        this.receipt.setChanged(true);
        this.modifiedToKitchen = false;
        this.sentToKitchen = sentToKitchen;
    }

    /**
     * Builds the data packet read back by the DataRecord constructor. Quantity and the net, VAT
     * and gross totals are written as absolute values, so their sign is not kept. product must be
     * non-null, since its ids are read directly.
     */
    public DataRecord toDataPacket() throws DataException {

            DataMapBuilder d = new DataMapBuilder();
            d.put("ParentReceiptItemId", parentItemId);
            d.put("TotalDiscount", totalDiscount.asBigDecimal());

            d.put("ItemOrderForKitchen", itemOrderForKitchen);
            d.put("ModifiedToKitchen", modifiedToKitchen);

            d.put("InfoLoyaltyPointsPrice", loyaltyPointsPrice.asBigDecimal());
            d.put("InfoValueDiscountInPrice", valueDiscountInPrice.asBigDecimal());

            d.put("CommentsToItem", commentsToItem);
            d.put("ItemRelatedInfo", itemRelatedInfo);

            d.put("UUID", uuid.toString());
            d.put("PosId", posId);

            d.put("ProductExtId", product.getExternalId());
            d.put("ProductId", product.getProductId());

            d.put("ReceiptItemId", receiptItemId);
            d.put("ExternalId", (String) null);
            d.put("IsStorno", isStorno);

            d.put("VatRateId", vatRate.getVatRateId());
            d.put("VatRateExtId", vatRate.getExternalId());
            d.put("VatRateTaxFree", vatRate.isZw());
            d.put("VatRateValue", vatRate.getRate().asBigDecimal());

            d.put("VatRateVMOrgId", vatRateVMOrg.getVatRateId());
            d.put("VatRateVMOrgExtId", vatRateVMOrg.getExternalId());
            d.put("VatRateVMOrgTaxFree", vatRateVMOrg.isZw());
            d.put("VatRateVMOrgValue", vatRateVMOrg.getRate().asBigDecimal());

            d.put("ProductType", productType.getCode());
            d.put("Barcode", barcode);
            d.put("Pkwiu", "");
            d.put("IsReturn", isReturn);

            d.put("DiscountType", discountType.getCode());
            d.put("DiscountSource", discountSource.getCode());

            d.put("DiscountValue", discountValue.asBigDecimal());
            d.put("AllowValueDiscount", false);
            d.put("BaseItemExtId", (String) null);

            d.put("IsLotClear", false);
            d.put("IsLotStoreClear", false);
            d.put("IsFuel", productType == ProductType.v04_FUEL);

            d.put("Quantity", quantity.asBigDecimal().abs());

            d.put("Price", price.asBigDecimal());
            d.put("DiscountedPrice", price.asBigDecimal());

            d.put("SellPrice", basePrice.asBigDecimal());

            d.put("BasePrice", basePrice.asBigDecimal());

            d.put("TotalNetto", this.totalNetto.asBigDecimal().abs());
            // VAT is gross minus net: gross 12.30 and net 10.00 give 2.30.
            d.put("TotalVat", totalBrutto.subtract(totalNetto).asBigDecimal().abs());
            d.put("TotalBrutto", totalBrutto.asBigDecimal().abs());
            d.put("TotalDiscount", totalDiscount.asBigDecimal());

            if (gastroSet != null) {
                d.put("GastroSetList", gastroSet.toData());
            }

            if (receipt.getDocType() == DocType.dtReceiptAdvance) {
                // Advance receipts carry the discount name under ReceiptAdvanceID, and every other
                // document type under DiscountName.
                d.put("ReceiptAdvanceID", discountName);
            } else {
                d.put("DiscountName", discountName);
            }

            d.put("PcLoyaltyInfo", DataUtils.pack());

            String[] comment = getGastroComments();
            if (comment.length > 0) {
                // Joined with '|', the separator the data packet constructor splits on.
                d.put("GastroComments", StringUtils.join("|", comment));
            }

            // This item's sentToKitchen flag is written here as "true" or "false".
            d.put("SentToKitchen", Boolean.toString(sentToKitchen));

            // Each kept side record is expanded into its data records and packed under
            // NotSupportedItemIndexes, which the data packet constructor turns back into
            // ItemMerger objects.
            ArrayList<DataRecord> usItems = new ArrayList<>();
            for (Object objReceipItem : unsupportedItems) {
                for (DataRecord rec : (List<DataRecord>) ((ItemMerger) objReceipItem).getRecords()) {
                    usItems.add(rec);
                }
            }
            d.put("NotSupportedItemIndexes", DataUtils.pack(usItems));

            return d;

    }

    public void setSetItemUuid(UUID setItemUuid) {
        // Written out by toRecords as the it21 record when not null.
        this.setItemUuid = setItemUuid;
    }

    public boolean isSentToKitchen() {
        return sentToKitchen;
    }

    /**
     * @return the productType
     */
    public ProductType getProductType() {
        return productType;
    }

    
    }
