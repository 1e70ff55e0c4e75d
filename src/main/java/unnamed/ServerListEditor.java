/*
 * Edits kitchen servers as one row per kitchen number, with that kitchen's servers inside. init
 * groups the records from KitchenServers by instance number and builds the rows panel and the add,
 * save and close buttons. validateServers rejects duplicate kitchen numbers, addresses shared
 * across kitchens and repeated address:port pairs. close disposes of the dialog and refreshes the
 * host window manager. applyChanges passes the button shortcuts collected in layoutConstraints to
 * that manager.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import pl.com.galnolix.pcpos7.application.main.ButtonKind;
import pl.com.galnolix.pcpos7.application.main.ButtonTexts;

/**
 * Edycja listy serwerów kuchennych (strona okna gospodarza): kuchnie z ich serwerami, zapis
 * po sprawdzeniu, że numery kuchni, adresy kuchni i porty adresów się nie powtarzają.
 */
class ServerListEditor implements ConfigPage {

    final ConfigHost host;
    final KitchenServers servers;
    final List<KitchenServerRow> rows = new ArrayList<>();
    private Constraints layoutConstraints = null;
    /**
     * Set in init and cleared in close, so a second close does not close the dialog again.
     */
    private DialogContainer dialogContainer = null;
    private final JPanel rowsPanel = new JPanel();

    ServerListEditor(ConfigHost host, DeviceConfig config) {
        this.host = host;
        this.servers = new KitchenServers(config);
    }

    public void init(DialogContainer container) {
        dialogContainer = container;
        layoutConstraints = new Constraints();
        rowsPanel.setLayout(new BoxLayout(rowsPanel, BoxLayout.Y_AXIS));
        // Maps a kitchen number to its row, so the servers of one kitchen share a row whatever
        // order they arrive in. Rows follow the first appearance of each kitchen.
        Map<Integer, KitchenServerRow> kitchens = new HashMap<>();
        for (ServerRecord server : servers.getServers()) {
            KitchenServerRow row = kitchens.get(server.getInstance());
            if (row == null) {
                row = addKitchen(server.getName(), server.getInstance());
                kitchens.put(server.getInstance(), row);
            }
            row.addServerRow(server, server.id);
            // Runs after each added server, so the spinner ends at the final number of server rows
            // for its kitchen.
            row.countSpinner.setValue(row.count);
        }
        // With no saved servers, the editor still starts with one kitchen numbered 1.
        if (rows.isEmpty()) {
            addKitchen("Kuchnia", 1);
        }
        JButton newKitchen = new JButton("Dodaj kuchnię");
        newKitchen.addActionListener(e -> {
            // The new kitchen number is the row count plus one. With kitchens 2 and 3, a new
            // kitchen also gets 3, and validateServers then reports ServerNumberDuplicate.
            addKitchen("Kuchnia", rows.size() + 1);
            // Needed so the scroll area lays out the new row panel.
            rowsPanel.revalidate();
        });
        ToolButton save = host.createButton(ButtonKind.SAVE, IconPosition.ICON_ON_LEFT);
        // The shortcuts are registered in layoutConstraints, which applyChanges later hands to the
        // window manager.
        save.setShortcut(ButtonTexts.SAVE.getShortcut(), layoutConstraints, ButtonTexts.SAVE.getShortcutModifiers());
        save.addActionListener(new KitchenServerSaveListener(this));
        ToolButton cancel = host.createButton(ButtonKind.CLOSE, IconPosition.ICON_ON_LEFT);
        cancel.setShortcut(ButtonTexts.CLOSE.getShortcut(), layoutConstraints, ButtonTexts.CLOSE.getShortcutModifiers());
        cancel.addActionListener(e -> close(false));
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(newKitchen);
        buttons.add(save);
        buttons.add(cancel);
        JPanel main = new JPanel(new BorderLayout());
        JPanel top = new JPanel(new BorderLayout());
        top.add(rowsPanel, BorderLayout.NORTH);
        main.add(new JScrollPane(top), BorderLayout.CENTER);
        main.add(buttons, BorderLayout.SOUTH);
        container.getContentPanel().add(main);
    }

    private KitchenServerRow addKitchen(String name, int instance) {
        KitchenServerRow row = new KitchenServerRow(this, name, instance);
        row.countSpinner.addChangeListener(new KitchenCountChangeListener(row, this));
        rows.add(row);
        rowsPanel.add(row.panel);
        return row;
    }

    /** Pierwszy błąd listy po apply() wierszy; null: lista poprawna. */
    ServerValidationError validateServers() throws ServerException {
        // Stops at the first failure, in a fixed order: kitchen numbers over all rows first, then
        // the address and the address:port pair of each server.
        Set<Integer> numbers = new HashSet<>();
        Map<String, Integer> kitchenOfAddress = new HashMap<>();
        Set<String> ports = new HashSet<>();
        for (KitchenServerRow row : rows) {
            if (!numbers.add(row.instanceNumber)) {
                return ServerValidationError.ServerNumberDuplicate;
            }
        }
        for (KitchenServerRow row : rows) {
            for (ServerRecord server : row.getServers()) {
                Integer kitchen = kitchenOfAddress.putIfAbsent(server.getAddress(), row.instanceNumber);
                if (kitchen != null && kitchen.intValue() != row.instanceNumber) {
                    return ServerValidationError.InstanceIpDuplicate;
                }
                if (!ports.add(server.getAddress() + ":" + server.getPort())) {
                    return ServerValidationError.ServerPortDuplicate;
                }
            }
        }
        return null;
    }

    public void close(boolean saved) {
        if (dialogContainer != null) {
            dialogContainer.closeDialog();
        }
        dialogContainer = null;
        // The host is refreshed even when no dialog was open.
        refreshHost();
    }

    public void refreshHost() {
        host.getWindowManager().refresh();
    }

    public void applyChanges() {
        if (layoutConstraints != null) {
            host.getWindowManager().apply(layoutConstraints);
        }
    }

    /**
     * The content is placed by init into the container's content panel, so no component is
     * returned here.
     */
    public Component getComponent() {
        return null;
    }

    public Component getButtonPanel() {
        return null;
    }

    public Point getDialogLocation() {
        return null;
    }

    public Dimension getDialogSize() {
        return new Dimension(620, 420);
    }

    public boolean isClosable() {
        return true;
    }

    public boolean isDialogResizable() {
        return true;
    }

    public boolean isDialogModal() {
        return false;
    }

    public void setHeaderVisible(boolean visible) {
    }
}
