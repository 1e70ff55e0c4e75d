package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/** Lista klientów (dostawców) do wyboru: nazwa i adres w kolejności listy CardIndex. */
public class CustomerListEditor extends JList<String> {

    CustomerListEditor(DefaultListModel<String> names) {
        super(names);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSelectedIndex(names.isEmpty() ? -1 : 0);
    }
}
