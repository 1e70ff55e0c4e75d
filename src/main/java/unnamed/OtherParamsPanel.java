/*
 * Settings tab that binds each field to a section and key of the device configuration, with a
 * label and the default text shown when the key is empty. A button opens the kitchen server list
 * as a separate page through the dialog's host.
 */
package unnamed;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Zakładka pozostałych parametrów sprzedaży: granice pozycji i paragonu, rabaty, kontrola stanów,
 * plik zdarzeń kasjera; przycisk otwiera edycję listy serwerów kuchennych.
 */
class OtherParamsPanel extends SettingsTab {

    OtherParamsPanel(LocalConfigDialog dialog, ConfigPage page, DeviceConfig config) {
        super(config);
        // Limits are entered as text numbers; the default 0 for MaxReceiptValue means no limit, as
        // its label says.
        addNumber("Sale", "MaxQuantity", "Największa ilość pozycji", "9999");
        addNumber("Sale", "MaxPrice", "Największa cena", "99999.99");
        addNumber("Sale", "MaxReceiptValue", "Największa wartość paragonu (0: bez granicy)", "0");
        addNumber("Sale", "MinItemDiscount", "Najmniejszy rabat pozycji (%)", "0");
        addNumber("Sale", "MaxItemDiscount", "Największy rabat pozycji (%)", "50");
        // Only the three listed codes can be chosen, so StockMode always holds NO, YES or INFO.
        addChoice("Sale", "StockMode", "Kontrola stanów", new String[] { "NO", "YES", "INFO" });
        addText("Sale", "RestrictedDiscountCodes", "Kody rabatów z ograniczeniami", "");
        addText("CashierEvents", "File", "Plik zdarzeń kasjera", "");
        JButton kitchens = new JButton("Serwery kuchenne...");
        // The editor opens with no action after close.
        kitchens.addActionListener(e -> dialog.host.showPage(new ServerListEditor(dialog.host, config), null));
        // The action needs dialog.host, so the button is disabled when there is none.
        kitchens.setEnabled(dialog.host != null);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(kitchens);
        addBelow(buttons);
    }
}
