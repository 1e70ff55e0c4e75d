package unnamed;

import pl.com.galnolix.pricer.PricerException;

/**
 * Koszyki (SetItem) zestawu gastronomicznego w kolejności wyboru. W paczce zapisuje się jako
 * {SetItems[]} z koszykami w postaci SetItem.toData(); toBundle() daje ten sam zapis.
 */
public class GastroSetList extends ItemList {

    public GastroSetList() {
    }

    public GastroSetList(DataRecord data) {
        if (data.hasField("SetItems") && data.getValue("SetItems") != null) {
            RecordCollection slots = data.getCollection("SetItems");
            for (int i = 0; i < slots.size(); i++) {
                add(new SetItem((DocumentRecord) slots.get(i)));
            }
        }
    }

    /** Cena zestawu zależy od wybranych elementów: któryś koszyk ma własne ceny elementów. */
    public boolean isPriceEditable() {
        for (int i = 0; i < size(); i++) {
            if (((SetItem) get(i)).isDifferentPrice()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wycenia elementy koszyków wg bieżących danych towarów w bazie: każdy element dostaje swój
     * towar (cena Price1, stawka VAT). Towar, którego nie ma w bazie, to PricerException.
     */
    public void applyPriceList(DbConnectionSource dbcs) throws PricerException {
        DbConnection cn = dbcs.openConnection();
        try {
            for (int i = 0; i < size(); i++) {
                ItemList products = ((SetItem) get(i)).getGastroSetProducts();
                for (int j = 0; j < products.size(); j++) {
                    GastroSetProduct element = (GastroSetProduct) products.get(j);
                    Product product = ProductCatalog.readProduct(cn, element.getProductId());
                    if (product == null) {
                        throw new PricerException("Brak towaru " + element.getProductId() + " w cenniku");
                    }
                    element.setProductItem(product);
                }
            }
        } catch (DataException e) {
            throw new PricerException(e.getMessage(), e);
        } finally {
            cn.close();
        }
    }

    public DocumentRecord toData() {
        FieldMapList slots = new FieldMapList(ValueType2.STRUCT);
        for (int i = 0; i < size(); i++) {
            slots.add(((SetItem) get(i)).toData());
        }
        return new FieldMap().set("SetItems", slots);
    }

    public DocumentRecord toBundle() {
        return toData();
    }
}
