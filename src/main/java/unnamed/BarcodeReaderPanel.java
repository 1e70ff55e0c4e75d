package unnamed;

/** Zakładka czytnika kodów (skanera na klawiaturze): filtr znaków serii i zapis zdarzeń klawiszy. */
class BarcodeReaderPanel extends SettingsTab {

    BarcodeReaderPanel(LocalConfigDialog dialog, DeviceConfig config) {
        super(config);
        addFlag("Application", "FastInputFilter", "Filtr znaków szybkiej serii (skaner)", true);
        addFlag("Application", "LogKeyEvents", "Zapis zdarzeń klawiatury w dzienniku", false);
    }
}
