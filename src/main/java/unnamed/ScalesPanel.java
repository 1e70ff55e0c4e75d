/*
 * Builds the scale tab by registering [Scale] keys with SettingsTab, which loads, checks and saves
 * them. The call order is the row order in the grid.
 */
package unnamed;

/** Zakładka wagi: klucze sekcji [Scale] (sterownik, plik szalki stand-inu, ważenie ciągłe, porty). */
class ScalesPanel extends SettingsTab {

    ScalesPanel(LocalConfigDialog dialog, DeviceConfig config) {
        super(config);
        // addChoice takes values[0] as the default, so an unset key shows the empty first choice.
        addChoice("Scale", "Driver", "Waga", new String[] { "", "CAT27", "Digi_Type_A", "DS860", "ElzabPrima" });
        addText("Scale", "PanFile", "Plik szalki", "data/scale-pan.txt");
        addFlag("Scale", "AutoWeighing", "Ważenie ciągłe", false);
        addText("Scale", "CAT27_ConnectString", "Port CAT27", "");
        addText("Scale", "Digi_Type_A_ConnectString", "Port Digi typ A", "");
        addFlag("Scale", "Digi_Type_A_Zero_Verify", "Digi: powrót do zera po ważeniu", false);
        addText("Scale", "DS860_ConnectString", "Port DS860", "");
        addText("Scale", "ElzabPrima_ConnectString", "Port Elzab Prima", "");
        // Registered as a number field, so a non-numeric tolerance aborts saving the whole tab.
        addNumber("Scale", "ElzabPrima_Tolerance", "Elzab: pusta szalka do (g)", "0");
        addFlag("Scale", "ElzabPrima_WaitForStable", "Elzab: czekaj na masę stabilną", false);
    }
}
