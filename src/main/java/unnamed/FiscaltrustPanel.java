package unnamed;

/** Zakładka Fiskaltrust.de (gdy włączona w [Fiskaltrust] Enabled): adres i kasa usługi. */
class FiscaltrustPanel extends SettingsTab {

    FiscaltrustPanel(LocalConfigDialog dialog, DeviceConfig config) {
        super(config);
        addText("Fiskaltrust", "Url", "Adres usługi", "");
        addText("Fiskaltrust", "CashBoxId", "Identyfikator kasy", "");
        addText("Fiskaltrust", "AccessToken", "Klucz dostępu", "");
    }
}
