package unnamed;

/** Zakładka Fiskaltrust.de (gdy włączona w [Fiskaltrust] Enabled): adres middleware. */
class FiscaltrustPanel extends SettingsTab {

    FiscaltrustPanel(LocalConfigDialog dialog, DeviceConfig config) {
        super(config);
        addText("Fiskaltrust", "Url", "Adres middleware", "");
    }
}
