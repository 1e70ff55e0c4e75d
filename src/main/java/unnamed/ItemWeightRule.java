/*
 * Item rule for counted or weighed articles that refuses most set operations, returning false, NO,
 * zero, an empty array or null, or throwing a PaymentException. Its constructor resolves an
 * article-set rule from a product kind code and the current configuration. It also stores a
 * quantity and a weight in kilograms, which ItemSetAccessor reads when asked for a quantity. The
 * remaining helpers detect the @QR, @VVR, @WR and @AR markers in an item's metadata or note, read
 * the number after @AR, and strip the markers from a note.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ItemWeightRule implements ItemRule {

    /**
     * Weight in kilograms to three decimals; set to zero after a negative input or a conversion
     * failure.
     */
    INumber weight;
    /**
     * Item count, at least one after construction.
     */
    INumber quantity;

    ArticleSetRule rule;

    /**
     * A zero or negative quantity becomes one, so 0 gives 1. The weight arrives in grams and is
     * divided by a thousand, so 1250 gives 1.250, with negative weights clamped to zero first.
     */
    public ItemWeightRule(String productKindCode, int originalQuantity, int weightGrams) {
        rule = ProductKindCodes.resolve(productKindCode, pl.com.galnolix.pcpos7.application.main.AppConfig.getCurrent());
        try {
            quantity = TNumbersFactory.createNumber(originalQuantity);
            if (quantity.isZero() || quantity.isNegative()) {
                quantity = TNumbersFactory.ONE;
            }
        } catch (Exception ex) {
            quantity = TNumbersFactory.ONE;
        }
        try {
            weight = TNumbersFactory.createNumber(weightGrams);
            if (weight.isNegative()) {
                weight = TNumbersFactory.ZERO;
            }
            weight = weight.divideStd(TNumbersFactory.THOUSAND, 3);
        } catch (Exception ex) {
            weight = TNumbersFactory.ZERO;
        }
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public DialogAnswer validateSubstitution(String keyString, String notes) {
        return DialogAnswer.NO;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean validateKeyInput(String keyString, String itemName, pl.com.galnolix.keyboard.KeyCode keyCode) {
        return false;
    }

    @Override
    public ValueEntry createValueEntry(SaleItem item, INumber value, INumber quantum, EntryContext context) {
        // Ignores the value argument and stores quantum as the entry's value.
        return new FixedValueEntry(this, quantum);
    }

    @Override
    public ItemSetProvider createItemSet(SaleItem item) {
        return new ItemSetAccessor(this, item);
    }

    @Override
    public ItemSetProvider createItemSet(SaleItem item, String keyString, PrepaidSession prepaidSession) {
        return new ItemSetAccessor(this, item);
    }

    @Override
    public int countItems(SaleItem[] items) {
        return 0;
    }

    @Override
    public SetItemView[] createSetItems(LotAllocation[] allocations) {
        return new SetItemView[0];
    }

    @Override
    public INumber resolveAmount(boolean isRefund, INumber referencePrice, String productCode) {
        return TNumbersFactory.ZERO;
    }

    @Override
    public boolean addFoodSet(DishSet dishSet) throws PaymentException {
        throw new PaymentException(ErrorCode.ERROR_WHILE_ADDING_FOODSET);
    }

    @Override
    public boolean addItem(SaleItem item, ReceiptItem setItem) throws PaymentException {
        throw new PaymentException(ErrorCode.ERROR_WHILE_ADDING_FOODSET);
    }

    @Override
    public DataRecordList getDataRecords() {
        return null;
    }

    @Override
    public boolean checkDishByWeight(SaleItem item) throws PaymentException {
        throw new PaymentException(ErrorCode.SALE_DISH_BY_WEIGHT_ERROR);
    }

    public boolean hasQrMarker(SaleItem item) {

        if (item.getMeta().isFixedWeight() || item.getMeta().getMarkers().contains("@QR")) {
            return true;
        }

        if (item.getNote().contains("@QR") || item.isQrRequired()) {
            return true;
        }

        return false;
    }

    public int getArticleCount(SaleItem item) {
        int articleCount = item.getMeta().getStoredArticleCount();
        if (articleCount != 0) {
            return articleCount;
        }
        // The leading zero keeps the parse valid when no digits follow the marker.
        StringBuilder buf = new StringBuilder("0");
        Character ch;

        String text = item.getMeta().getMarkers().contains("@AR") ? item.getMeta().getMarkers() : item.getNote();

        if (text.contains("@AR")) {
            int numIndex = text.indexOf("@AR") + 3;

            while (text.length() > numIndex) {
                ch = text.charAt(numIndex);
                if (Character.isDigit(ch)) {
                    buf.append(ch);
                    numIndex++;
                } else {
                    break;
                }
            }
            try {
                // A digit run too long for an int throws NumberFormatException, which is turned
                // into 0.
                return Integer.valueOf(buf.toString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return item.getDefaultArticleCount();
    }

    public boolean hasVvrMarker(SaleItem item) {

        if (item.getMeta().getMarkers().contains("@VVR")) {
            return true;
        }

        if (item.getNote().contains("@VVR") || item.isVvrRequired()) {
            return true;
        }

        return false;
    }

    /**
     * Uses the same three sources as hasQrMarker, with fixed quantity in the metadata in place of
     * fixed weight.
     */
    public boolean hasWrMarker(SaleItem item) {
        if (item.getMeta().isFixedQuantity() || item.getMeta().getMarkers().contains("@WR")) {
            return true;
        }

        if (item.getNote().contains("@WR") || item.isWrRequired()) {
            return true;
        }

        return false;
    }

    /**
     * True when the rule is active and its unit is not integral; a QuantityException counts as
     * false.
     */
    public boolean isFractionalQuantity() {
        try {
            return rule.isActive() && !(rule.getUnit().getType() == QuantityType.INTEGRAL);
        } catch (QuantityException ignore) {
        }
        return false;
    }

    /**
     * True when the rule is active and its value is non-zero; a QuantityException counts as false.
     */
    public boolean hasNonZeroValue() {
        try {
            return rule.isActive() && !rule.getValue().isZero();
        } catch (QuantityException ignore) {
        }
        return false;
    }

    public static String stripMarkers(String input) {
        String note = input;
        try {
            if (note.contains("@WR")) {
                note = note.replaceAll("@WR", "");
            }
            if (note.contains("@QR")) {
                note = note.replaceAll("@QR", "");
            }
            if (note.contains("@VVR")) {
                note = note.replaceAll("@VVR", "");
            }
            // removes the @AR marker together with the digits after it
            if (note.contains("@AR")) {
                int idx = note.indexOf("@AR");
                int end = idx + 3;
                while (end < note.length() && Character.isDigit(note.charAt(end))) {
                    end++;
                }
                // The end index never passes the note length, so the marker and its whole digit run
                // are removed even at the end of the note.
                note = note.substring(0, idx) + note.substring(end, note.length());
            }
        } catch (Exception ex) {
        }
        return note;
    }

}
