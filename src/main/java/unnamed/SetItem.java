/*
 * Describes one slot of a set product: its name, quantity, price, selection rules and its list of
 * GastroSetProduct choices. There are two record layouts. The constructor that takes a Product
 * reads capitalized fields and a numeric Type code, which GastroSetType turns into the obligatory
 * and multiSelected flags. The single-argument constructor reads the layout that toData writes.
 * copy returns a clone whose products are rebuilt with withSlot, so each one points at the clone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class SetItem implements Cloneable {

    private int ordinal;
    private String name;
    private INumber quantity;
    private INumber price;
    /**
     * Final and set once in each constructor, it is null when the record has no parentProduct.
     * toData does not write it, so reading a SetItem back from toData output gives null here.
     */
    private final Product parentProduct;
    private boolean obligatory;
    private boolean multiSelected;
    private boolean differentPrice;
    private int gastroElementOrdinal;
    /**
     * Stays null if the single-argument constructor finds no GastroSetProducts field; copy and
     * toData both iterate it.
     */
    private ItemList gastroSetProducts;

    /**
     * Every field here is optional, and a missing or null field keeps the Java default (0, false
     * or null). Products are built with an extra true argument, unlike the other constructor.
     */
    public SetItem(DocumentRecord data) {
        if (data.hasField("Ordinal") && data.getValue("Ordinal") != null) {
            this.ordinal = data.getInteger("Ordinal");
        }
        if (data.hasField("name") && data.getValue("name") != null) {
            this.name = data.getString("name");
        }
        if (data.hasField("quantity") && data.getValue("quantity") != null) {
            this.quantity = TNumbersFactory.createNumber(data.getBigDecimal("quantity"));
        }
        if (data.hasField("price") && data.getValue("price") != null) {
            this.price = TNumbersFactory.createNumber(data.getBigDecimal("price"));
        }
        if (data.hasField("parentProduct") && data.getValue("parentProduct") != null) {
            this.parentProduct = new Product(data.getRecord("parentProduct"));
        } else {
            this.parentProduct = null;
        }
        if (data.hasField("isObligatory") && data.getValue("isObligatory") != null) {
            this.obligatory = data.getBoolean("isObligatory");
        }
        if (data.hasField("isMultiSelected") && data.getValue("isMultiSelected") != null) {
            this.multiSelected = data.getBoolean("isMultiSelected");
        }
        if (data.hasField("isDifferentPrice") && data.getValue("isDifferentPrice") != null) {
            this.differentPrice = data.getBoolean("isDifferentPrice");
        }
        if (data.hasField("gastroElementOrdinal") && data.getValue("gastroElementOrdinal") != null) {
            this.gastroElementOrdinal = data.getInteger("gastroElementOrdinal");
        }
        if (data.hasField("GastroSetProducts") && data.getValue("GastroSetProducts") != null) {
            RecordCollection itemList = data.getCollection("GastroSetProducts");
            this.gastroSetProducts = new ItemList();
            for (int i = 0; i < itemList.size(); ++i) {
                DocumentRecord itemData = (DocumentRecord) itemList.get(i);
                this.gastroSetProducts.add(new GastroSetProduct(itemData, this, true));
            }
        }
    }

    /**
     * Ordinal, Name, Quantity, Price, Type and GastroSetProducts are read without a presence
     * check, so the record must contain them.
     */
    public SetItem(DocumentRecord data, Product parentProduct) {
        this.ordinal = data.getInteger("Ordinal");
        this.name = data.getString("Name");
        this.quantity = TNumbersFactory.createNumber(data.getBigDecimal("Quantity"));
        this.price = TNumbersFactory.createNumber(data.getBigDecimal("Price"));
        this.parentProduct = parentProduct;
        // For example, Type 2 gives obligatory true and multiSelected false, and an unknown code
        // gives true and true.
        GastroSetType type = GastroSetType.fromCode(data.getInteger("Type"));
        this.obligatory = type.isObligatory();
        this.multiSelected = type.isMultiSelected();
        this.gastroSetProducts = new ItemList();
        RecordCollection itemList = data.getCollection("GastroSetProducts");
        for (int i = 0; i < itemList.size(); ++i) {
            DocumentRecord itemData = (DocumentRecord) itemList.get(i);
            this.gastroSetProducts.add(new GastroSetProduct(itemData, this));
        }
        // In this layout the flag is an integer, and only 1 counts as true. A missing field, 0 or
        // any other value gives false.
        Integer value = null;
        if (data.hasField("isDifferentPrice")) {
            value = data.getInteger("isDifferentPrice");
        }
        this.differentPrice = value != null ? value == 1 : false;
        Integer value2 = null;
        if (data.hasField("GastroElementOrdinal")) {
            value2 = data.getInteger("GastroElementOrdinal");
        }
        // A missing GastroElementOrdinal defaults to 0.
        this.gastroElementOrdinal = value2 != null ? value2 : 0;
    }

    public String getName() {
        return name;
    }

    public INumber getPrice() {
        return price;
    }

    public boolean isObligatory() {
        return obligatory;
    }

    public boolean isMultiSelected() {
        return multiSelected;
    }

    public boolean isDifferentPrice() {
        return differentPrice;
    }

    public int getGastroElementOrdinal() {
        return gastroElementOrdinal;
    }

    public ItemList getGastroSetProducts() {
        return gastroSetProducts;
    }

    /**
     * super.clone copies every field shallowly, so name, the number objects and parentProduct are
     * shared. The class implements Cloneable, so the exception is never thrown. The product list
     * is then rebuilt, and each product is rebound to the clone through withSlot.
     */
    public SetItem copy() {
        SetItem clone = null;
        try {
            clone = (SetItem) super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        clone.gastroSetProducts = new ItemList();
        for (GastroSetProduct orig : (List<GastroSetProduct>) gastroSetProducts.getItems()) {
            clone.gastroSetProducts.add(orig.withSlot(clone));
        }
        return clone;
    }

    public DocumentRecord toData() {
        FieldMap map = new FieldMap();
        // The keys match the single-argument constructor ("name", "quantity", "price", boolean
        // isDifferentPrice), not the Type-coded layout.
        map.put("Ordinal", ordinal);
        map.put("name", name);
        map.put("quantity", TNumbersFactory.createNumber(quantity).asBigDecimal());
        map.put("price", TNumbersFactory.createNumber(price).asBigDecimal());
        map.put("isObligatory", obligatory);
        map.put("isMultiSelected", multiSelected);
        map.put("isDifferentPrice", differentPrice);
        map.put("gastroElementOrdinal", gastroElementOrdinal);

        // Each product is written as a STRUCT entry under GastroSetProducts, which the
        // single-argument constructor reads back.
        FieldMapList mapList = new FieldMapList(ValueType2.STRUCT);
        for (GastroSetProduct item : (ArrayList<GastroSetProduct>) gastroSetProducts.items) {
            mapList.add(item.toData());
        }
        map.put("GastroSetProducts", mapList);

        return map;
    }

    /**
     * Delegates to copy, so the override declares no checked exception.
     */
    @Override
    public Object clone() {
        return copy();
    }
}
