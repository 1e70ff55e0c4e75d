/*
 * Builds the shift preview for the logged-in operator. The operator id loads the current shift and
 * the operator row, and active payment forms are read in id order. CashierShiftPreviewModel gets
 * the shift, ShiftOptions, a single currency and those forms. The two check boxes rebuild the
 * column visibility array from the configured one.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pcpos7.application.main.ShiftOptions;

/**
 * Rozliczenie bieżącej zmiany kasjera (czynność ROZLICZENIE_ZMIANY układu klawiszy) w tabeli
 * CashierShiftPreviewModel; sekcje z ustawień [ShiftPreview] Columns, szczegóły walut i form
 * płatności oraz wszystkie sekcje włącza się polami wyboru.
 */
class ShiftPreviewDialog extends JDialog {

    final CashierShiftPreviewModel model;

    ShiftPreviewDialog(Component owner) {
        super(SwingUtilities.getWindowAncestor(owner));
        PaymentService service = AppState.getPaymentService();
        // The session holds the operator id as a string. A non-numeric id throws
        // NumberFormatException before the dialog is shown.
        int operatorId = Integer.parseInt(service.getSessionState().getOperator().getId());
        CashierShift shift = service.getShiftRegistry().loadShift(new Currency(operatorId), null);
        // Expects the operator row to exist, because the first result row is taken without a
        // check.
        Operator operator = new Operator(AppState.getDatabase().rows("SELECT * FROM Operator WHERE OperatorId = :OperatorId", "OperatorId",
                Integer.valueOf(operatorId)).get(0));
        setTitle("Rozliczenie zmiany " + shift.getShiftId() + (shift.isClosed() ? " (zamknięta)" : "") + ": " + operator.getFullName());
        List<Tender> forms = new ArrayList<>();
        for (DataRecord row : AppState.getDatabase().rows("SELECT * FROM PaymentForm WHERE IsActive = TRUE ORDER BY PaymentFormId")) {
            forms.add(new Tender(row));
        }
        ShiftOptions options = new ShiftOptions(AppState.getSettings().getDeviceConfig());
        model = new CashierShiftPreviewModel(shift, options, new Operator2[] { Operator2.PLN }, forms.toArray(new Tender[0]));
        JTable table = new JTable(model);
        table.setDefaultRenderer(String.class, model.getRenderer());
        Boolean[] visible = options.getColumnVisibility();
        // Entry 0 of the visibility array is the details section, so the box starts from the
        // configured value.
        JCheckBox details = new JCheckBox("Szczegóły walut i form płatności", visible[0].booleanValue());
        JCheckBox all = new JCheckBox("Wszystkie sekcje");
        Runnable columns = () -> {
            // With "all" ticked, every entry starts true. Otherwise the entries start from a copy,
            // so the configured array stays as read. Entry 0 always follows the details box.
            // Example: configured [true, false, true], all on and details off gives [false, true,
            // true].
            Boolean[] shown = all.isSelected() ? new Boolean[visible.length] : visible.clone();
            if (all.isSelected()) {
                java.util.Arrays.fill(shown, Boolean.TRUE);
            }
            shown[0] = Boolean.valueOf(details.isSelected());
            model.setColumnVisibility(shown);
        };
        details.addActionListener(e -> columns.run());
        all.addActionListener(e -> columns.run());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(details);
        top.add(all);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // The dialog has a fixed starting size and is centred on the owner component.
        setSize(520, 560);
        setLocationRelativeTo(owner);
    }
}
