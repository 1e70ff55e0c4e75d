/*
 * Shows the current day's monitoring events in a read-only table. The constructor builds the
 * window and loads once; after that the Szukaj button, or Enter as the default button, reloads.
 * Each load clears the rows, asks the monitoring log from AppState for events whose description
 * contains the trimmed filter text, and adds one row per event. The status line shows the count or
 * the reason nothing was loaded.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import pl.com.galnolix.pcpos7.application.main.AppState;

/** Zdarzenia monitoringu z bieżącego dnia, z filtrem tekstu opisu (czynność MONITORING układu klawiszy). */
class MonitoringEventsDialog extends JDialog {

    /**
     * Cells are never editable, so the table only displays what load put there.
     */
    final DefaultTableModel events = new DefaultTableModel(new Object[] { "Czas", "Moduł", "Operacja", "Opis", "Rekord", "Zmiany wartości" }, 0) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    final JTextField filter = new JTextField(20);
    private final JLabel status = new JLabel(" ");

    MonitoringEventsDialog(Component owner) {
        super(SwingUtilities.getWindowAncestor(owner), "Zdarzenia monitoringu z dnia");
        JButton search = new JButton("Szukaj");
        search.addActionListener(e -> load());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("Opis zawiera"));
        top.add(filter);
        top.add(search);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(new JTable(events)), BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(search);
        setSize(900, 450);
        setLocationRelativeTo(owner);
        load();
    }

    /** Zdarzenia dnia z opisem zawierającym tekst filtru. */
    void load() {
        // Clearing first makes each search replace the rows rather than append to them, and leaves
        // the table empty when monitoring is off or the query fails.
        events.setRowCount(0);
        EventLog monitoring = AppState.getMonitoring();
        if (monitoring == null) {
            status.setText("Monitoring jest wyłączony ([Monitoring] Mode)");
            return;
        }
        try {
            MonitoringEvent[] found = monitoring.fetchEvents(new EventQuery(DateUtils.now()).setFilterText(filter.getText().trim()));
            for (MonitoringEvent event : found) {
                StringBuilder changes = new StringBuilder();
                // Value changes are joined with "; ", so changes A and B give "A; B", and no
                // changes give an empty cell.
                for (Iterator it = event.getValueChanges().getItems().iterator(); it.hasNext();) {
                    changes.append(changes.length() > 0 ? "; " : "").append(it.next());
                }
                // The record cell is empty when the event has no changed record; otherwise it
                // holds the table type, a space, then the record id.
                events.addRow(new Object[] { event.getTime().a("HH:mm:ss"), event.getModuleType(), event.getOperationType(), event.getDescription(),
                        event.getModItemId() == null ? "" : event.getModTableType() + " " + event.getModItemId(), changes.toString() });
            }
            status.setText("Zdarzeń: " + found.length);
        } catch (MonitoringException e) {
            // The status shows the error message followed by its cause's message.
            status.setText(e.getMessage() + ": " + e.getCause().getMessage());
        }
    }
}
