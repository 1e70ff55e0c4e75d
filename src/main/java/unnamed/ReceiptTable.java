/*
 * Builds the sales screen's four-tab pane: a sortable, filterable table of receipt lines, plus
 * read-only tables of products, saved receipts and keys. The receipt table holds keyboard focus
 * and is the scanner target. Releasing '|' in it calls the owner's acceptInput. selectPage reloads
 * tab 1 or 2 from the database through fill, or tab 3 from the device configuration, before
 * showing it. setLines and setFilter work through the shared model and sorter, and
 * getSelectedIndex maps view rows back to model rows, so callers see model indexes even when the
 * table is sorted or filtered.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;

/**
 * Strony ekranu sprzedaży: 0 pozycje paragonu, 1 towary, 2 zapisane paragony, 3 klawisze.
 * Tabela pozycji ma fokus klawiatury i jest celem skanera: zwolnienie '|' kończy kod.
 */
class ReceiptTable {

    final JTabbedPane pages = new JTabbedPane();
    /**
     * Column order is Name, Code, Quantity, Price, Value, VAT, and the arrays passed to setLines
     * fill these columns in that order.
     */
    final DefaultTableModel model = rows("Nazwa", "Kod", "Ilość", "Cena", "Wartość", "VAT");
    private final DefaultTableModel products = rows("Kod", "Nazwa", "Cena", "VAT");
    private final DefaultTableModel receipts = rows("Nr", "Dokument", "Data", "Wartość", "Do zapłaty");
    private final DefaultTableModel keys = rows("Klawisz", "Czynność");
    private final JTable table = new JTable(model);
    /**
     * One sorter serves both the row filter and the view/model index conversions, so all three
     * stay consistent.
     */
    private final TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<>(model);

    ReceiptTable(ReceiptPanel owner) {
        table.setRowSorter(sorter);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(24);
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Only the release of '|' triggers acceptInput; all other keys keep the table's
                // default handling.
                if (e.getKeyChar() == '|') {
                    owner.acceptInput();
                }
            }
        });
        pages.addTab("Paragon", new JScrollPane(table));
        pages.addTab("Towary", new JScrollPane(new JTable(products)));
        pages.addTab("Paragony", new JScrollPane(new JTable(receipts)));
        pages.addTab("Klawisze", new JScrollPane(new JTable(keys)));
        // The tab strip cannot take focus, so clicking a tab header does not pull keys away from
        // the tables.
        pages.setFocusable(false);
        // Fokus zostaje w tabeli widocznej strony, a klawisze w oknie ekranu sprzedaży.
        pages.addChangeListener(e -> SwingUtilities.invokeLater(
                () -> ((JScrollPane) pages.getSelectedComponent()).getViewport().getView().requestFocusInWindow()));
    }

    /**
     * Each model starts with the given headers and no rows, and it rejects every cell edit, so all
     * four tables are display-only.
     */
    private static DefaultTableModel rows(String... columns) {
        return new DefaultTableModel(columns, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    }

    JTable getTable() {
        return table;
    }

    Component getEditor() {
        return table;
    }

    Component getScanTarget() {
        return table;
    }

    /** Pokazuje stronę o danym numerze z aktualnymi danymi; numer spoza stron nic nie zmienia. */
    void selectPage(int page) {
        if (page < 0 || page >= pages.getTabCount()) {
            return;
        }
        // Page 0 is only shown here; its rows come from setLines.
        if (page == 1) {
            fill(products, "SELECT Barcode_DefaultBarcode, Name, Price1, VatRateId FROM Product WHERE IsActive = TRUE ORDER BY Name");
        } else if (page == 2) {
            fill(receipts, "SELECT ReceiptId, DocNr, OperationDate, TotalBrutto, TotalToPay FROM Receipt ORDER BY ReceiptId DESC");
        } else if (page == 3) {
            // Clearing first stops repeated visits from piling up rows; the Keys section is listed
            // before KeyLayout, with the configured value in the first column and the entry name
            // in the second.
            keys.setRowCount(0);
            DeviceConfig config = AppConfig.getCurrent().getDeviceConfig();
            String[] fixed = config.getKeys("Keys");
            for (int i = 0; i < fixed.length; i++) {
                keys.addRow(new Object[] { config.getString("Keys", fixed[i], ""), fixed[i] });
            }
            String[] actions = config.getKeys("KeyLayout");
            for (int i = 0; i < actions.length; i++) {
                keys.addRow(new Object[] { config.getString("KeyLayout", actions[i], ""), actions[i] });
            }
        }
        pages.setSelectedIndex(page);
    }

    /**
     * Each record's values are copied in field-name order, so the SELECT column order must match
     * the target's columns; the connection is closed in finally even when the query throws.
     */
    private static void fill(DefaultTableModel target, String sql) {
        target.setRowCount(0);
        DbConnection cn = AppState.getDatabase().openConnection();
        try {
            List<DataRecord> found = ProductCatalog.rows(cn, sql, null);
            for (DataRecord row : found) {
                String[] names = row.getFieldNames();
                Object[] cells = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    cells[i] = row.getValue(names[i]);
                }
                target.addRow(cells);
            }
        } finally {
            cn.close();
        }
    }

    /** Pokazuje tylko pozycje, których kolumna zawiera tekst (bez rozróżniania wielkości liter); pusty tekst zdejmuje filtr. */
    void setFilter(int column, String text) {
        // The text is quoted, so "a.b" matches only the literal "a.b"; "(?i)" ignores case, and
        // null or empty text removes the filter.
        sorter.setRowFilter(text == null || text.isEmpty() ? null : RowFilter.regexFilter("(?i)" + java.util.regex.Pattern.quote(text), column));
    }

    /** Numer pozycji zaznaczonej w tabeli; -1, gdy nic nie jest zaznaczone. */
    int getSelectedIndex() {
        int row = table.getSelectedRow();
        // With sorting, view row 0 may be model row 3, so the view index is converted.
        return row < 0 ? -1 : table.convertRowIndexToModel(row);
    }

    /** Nowe pozycje paragonu; zaznaczona zostaje ostatnia. */
    void setLines(List<Object[]> lines) {
        model.setRowCount(0);
        for (Object[] line : lines) {
            model.addRow(line);
        }
        // With 3 lines, model row 2 is selected. If the filter hides that row, the conversion
        // gives -1 and the selection is left empty.
        int row = lines.isEmpty() ? -1 : sorter.convertRowIndexToView(lines.size() - 1);
        if (row >= 0) {
            table.setRowSelectionInterval(row, row);
        }
    }
}
