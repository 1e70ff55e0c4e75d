/*
 * Configuration tab that edits a list of network device names and writes them back to the device
 * list in ref. Additions and removals change only the Swing list model. save copies the model into
 * ref.devices, and load discards unsaved edits.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Zakładka listy urządzeń sieciowych (sprawdzarki cen, wagi metkujące): dodanie adresu pyta o niego w oknie elementu listy. */
class PriceCheckerPanel implements ConfigTab {

    private final DeviceRef ref;
    private final DefaultListModel<String> names = new DefaultListModel<>();
    private final JPanel panel = new JPanel(new BorderLayout());

    PriceCheckerPanel(LocalConfigDialog dialog, DeviceRef ref) {
        this.ref = ref;
        JList<String> list = new JList<>(names);
        JButton add = new JButton("Dodaj...");
        JButton remove = new JButton("Usuń");
        // The editor page is shown first, and the callback adds the typed name once the page
        // closes. Null or empty names are skipped, but duplicates are not checked.
        add.addActionListener(e -> {
            ListElementEditor editor = new ListElementEditor(dialog.host);
            dialog.host.showPage(editor, () -> {
                if (editor.getName() != null && !editor.getName().isEmpty()) {
                    names.addElement(editor.getName());
                }
            });
        });
        remove.addActionListener(e -> {
            // With no selection the index is -1, so the button does nothing.
            if (list.getSelectedIndex() >= 0) {
                names.remove(list.getSelectedIndex());
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(add);
        buttons.add(remove);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
    }

    public Component getPanel() {
        return panel;
    }

    public void load() {
        // Clearing first stops a repeated load from adding every name twice.
        names.clear();
        ref.devices.getNames().forEach(names::addElement);
    }

    public void save() throws Exception {
        // Replaces the stored names with the model's entries in display order.
        ref.devices.setNames(Collections.list(names.elements()));
    }
}
