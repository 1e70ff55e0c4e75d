package unnamed;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/** Lista towarów dokumentu dostawy (wybór pozycji z listy): wiersz na pozycji listy towarów ProductIndex. */
public class ProductListModel extends AbstractListModel<ProductEntry> {

    private final ArrayList<ProductEntry> entries;

    ProductListModel(ArrayList<ProductEntry> entries) {
        this.entries = entries;
    }

    public int getSize() {
        return entries.size();
    }

    public ProductEntry getElementAt(int index) {
        return entries.get(index);
    }
}
