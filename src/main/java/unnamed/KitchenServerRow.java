/*
 * Builds the editing panel for one kitchen: a head with name, number and server count spinner, and
 * below it one address and port row per server. Each row keeps the id of a server in the editor's
 * kitchen server list. addServerRow and removeLastRow change rows and count together, apply copies
 * the field texts back into those servers, and getServers then returns them in row order.
 */
package unnamed;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/** Kuchnia na liście serwerów kuchennych: nazwa, numer i jej serwery (adres IP, port), ich liczba z pola licznika. */
class KitchenServerRow {

    /** Serwer kuchni w wierszu: pola adresu i portu. */
    private static final class Line {
        /**
         * Id under which the editor's server list holds this server; apply and getServers look it
         * up by this id.
         */
        final int serverId;
        final JTextField address;
        final JTextField port;

        Line(int serverId, ServerRecord server) {
            this.serverId = serverId;
            this.address = new JTextField(server.getAddress(), 12);
            this.port = new JTextField(String.valueOf(server.getPort()), 5);
        }
    }

    final ServerListEditor editor;
    final JTextField nameField;
    final JTextField numberField;
    final JSpinner countSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 20, 1));
    final JPanel rowsPanel = new JPanel(new GridLayout(0, 1));
    /**
     * Row panels in the same order as lines, so the last entry of each belongs to the same server.
     */
    final List<Component> rowComponents = new ArrayList<>();
    final JPanel panel = new JPanel(new java.awt.BorderLayout());
    int instanceNumber;
    /**
     * Number of server rows, kept in step with lines by addServerRow and removeLastRow.
     */
    int count = 0;
    private final List<Line> lines = new ArrayList<>();

    KitchenServerRow(ServerListEditor editor, String name, int instanceNumber) {
        this.editor = editor;
        this.instanceNumber = instanceNumber;
        nameField = new JTextField(name, 12);
        numberField = new JTextField(String.valueOf(instanceNumber), 3);
        JPanel head = new JPanel(new FlowLayout(FlowLayout.LEFT));
        head.add(new JLabel("Kuchnia"));
        head.add(nameField);
        head.add(new JLabel("numer"));
        head.add(numberField);
        head.add(new JLabel("serwerów"));
        head.add(countSpinner);
        panel.setBorder(BorderFactory.createEtchedBorder());
        panel.add(head, java.awt.BorderLayout.NORTH);
        panel.add(rowsPanel, java.awt.BorderLayout.CENTER);
    }

    /** Nowy wiersz serwera pod kuchnią. */
    void addServerRow(ServerRecord server, int serverId) {
        Line line = new Line(serverId, server);
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.add(new JLabel("   serwer " + serverId + "  IP"));
        row.add(line.address);
        row.add(new JLabel("port"));
        row.add(line.port);
        lines.add(line);
        rowComponents.add(row);
        rowsPanel.add(row);
        // Revalidate so the grid lays out the added row.
        rowsPanel.revalidate();
        count++;
    }

    /** Usuwa ostatni serwer kuchni (z listy serwerów także). */
    void removeLastRow() {
        // Fails with IndexOutOfBoundsException when the kitchen has no server rows.
        Line line = lines.remove(lines.size() - 1);
        editor.servers.remove(line.serverId);
        rowComponents.remove(rowComponents.size() - 1);
        count--;
    }

    /** Wartości pól do serwerów kuchni; zły numer kuchni albo portu to NumberFormatException. */
    void apply() throws ServerException {
        // The kitchen number is parsed before any server is touched, so a bad number leaves every
        // server unchanged; a bad port instead throws after the servers of earlier rows were
        // already updated.
        instanceNumber = Integer.parseInt(numberField.getText().trim());
        for (Line line : lines) {
            editor.servers.getServer(line.serverId).update(nameField.getText().trim(), line.address.getText().trim(),
                    Integer.parseInt(line.port.getText().trim()), Integer.valueOf(instanceNumber));
        }
    }

    /** Serwery kuchni po apply(). */
    List<ServerRecord> getServers() throws ServerException {
        List<ServerRecord> servers = new ArrayList<>();
        for (Line line : lines) {
            // A server removed from the list since its row was added makes getServer throw
            // ServerException.
            servers.add(editor.servers.getServer(line.serverId));
        }
        return servers;
    }
}
