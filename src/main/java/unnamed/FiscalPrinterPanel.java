/*
 * A settings tab whose constructor registers [Printer] keys with labels and defaults: printing
 * on/off, driver, output files, secondary printer groups, printing after payment, item limit and
 * training mode.
 */
package unnamed;

/** Zakładka drukarki fiskalnej: klucze sekcji [Printer] (stand-in drukarki pisze do pliku File). */
class FiscalPrinterPanel extends SettingsTab {

    FiscalPrinterPanel(LocalConfigDialog dialog, ConfigPage page, DeviceConfig config, Logger logger) {
        super(config);
        addFlag("Printer", "Enabled", "Drukowanie paragonów", true);
        // The driver is a choice between two values. Unlike the other keys, no default is passed
        // here.
        addChoice("Printer", "Driver", "Sterownik", new String[] { "File", "Fiscaltrust" });
        addText("Printer", "File", "Plik wydruków", "data/printer.txt");
        addText("Printer", "SecondaryFile", "Plik drukarki dodatkowej", "");
        addText("Printer", "SecondaryGroups", "Grupy towarów drukarki dodatkowej", "");
        addFlag("Printer", "SalesMode", "Paragon drukowany po zapłacie", true);
        // The item limit's default is given as the text "80".
        addNumber("Printer", "MaxItems", "Największa liczba pozycji paragonu", "80");
        addFlag("Printer", "Training", "Tryb szkoleniowy", false);
    }
}
