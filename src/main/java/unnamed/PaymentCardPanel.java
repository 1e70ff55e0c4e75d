/*
 * Builds the card-terminal settings tab: one choice, one text field and four flags, each bound to
 * a key in the [CardTerminal] section with the default given last.
 */
package unnamed;

/** Zakładka terminala płatniczego: klucze sekcji [CardTerminal]. */
class PaymentCardPanel extends SettingsTab {

    PaymentCardPanel(LocalConfigDialog dialog, ConfigPage page, DeviceConfig config) {
        super(config);
        // PaymentCurrency reads this same Terminal key when it builds its card payment method.
        addChoice("CardTerminal", "Terminal", "Terminal", new String[] { "", "UposEft", "UposDemo" });
        addText("CardTerminal", "DllPath", "Katalog biblioteki EFTAdapter", "");
        addFlag("CardTerminal", "UseDccAmount", "Kwota w walucie karty (DCC)", false);
        addFlag("CardTerminal", "DEMOQuestions", "Pytania terminala demonstracyjnego", true);
        addFlag("CardTerminal", "PrintFirstPINReceipt", "Pierwsze pokwitowanie PIN na drukarce pokwitowań", true);
        addFlag("CardTerminal", "ShowCutWindow", "Komunikat \"Oderwij wydruk\"", false);
    }
}
