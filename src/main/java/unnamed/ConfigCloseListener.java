package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Anuluj okna konfiguracji w oknie głównym: zamyka stronę bez zapisu. */
class ConfigCloseListener implements ActionListener {

    final LocalConfigDialog dialog;

    ConfigCloseListener(LocalConfigDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.close(false);
    }
}
