package unnamed;

/** Zakładka systemów lojalnościowych: adres serwera lojalnościowego (klucz Loyalty sekcji [Devices]). */
class LoyaltyPanel extends DeviceSettingTab {

    LoyaltyPanel(LocalConfigDialog dialog, DeviceConfig config, ConfigHost host, Constraints constraints, Logger logger, ConfigPage page) {
        super(config, "Loyalty", "Adres serwera lojalnościowego");
    }
}
