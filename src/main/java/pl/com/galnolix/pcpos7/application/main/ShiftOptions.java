/*
 * Builds, once in the constructor, the visibility flags and column definitions of the shift
 * settlement preview from configuration. Both arrays are indexed by the same section number.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.DeviceConfig;

/**
 * Sekcje rozliczenia zmiany: widoczność i etykiety sekcji 1..25 w kolejności modelu podglądu;
 * pozycja 0 włącza wiersze walut i form płatności. Widoczne sekcje to numery z ustawienia
 * [ShiftPreview] Columns (po przecinku).
 */
public class ShiftOptions {

    /**
     * The array index is the section number used in Columns and BOLD: 26 labels, indexes 0..25.
     */
    private static final String[] LABELS = { "Szczegóły", "Utarg", "Gotówka ze sprzedaży", "Odbiór częściowy", "Wpłaty", "Załadowano do kasetki",
            "Gotówka w kasie", "Bezparagony", "Ilość bezparagonów PLU", "Gotówka korygująca", "Wartość bezparagonów PLU", "Zniżki", "Należności",
            "Ilość faktur", "Zapadnięte do zapłaty", "Niezapłacone w terminie", "Ilość wypisanych faktur", "Zapisane zamówienia",
            "Ilość wpisanych zamówień", "Ilość paragonów pracownika", "Zestawienia doładowań telefonów", "Blokady doładowań telefonów",
            "Wybrano z kasetki", "Gotówka w kasetce", "Załadowano do kasetki", "Aktualna gotówka w kasetce" };
    /** Sekcje utargu i stanu kasetki (pogrubione). */
    private static final int[] BOLD = { 1, 4, 22, 23, 24, 25 };

    private final Boolean[] visibility = new Boolean[LABELS.length];
    private final ColumnDefinition[] definitions = new ColumnDefinition[LABELS.length];

    public ShiftOptions(DeviceConfig config) {
        // Every flag starts as FALSE, so numbers missing from the setting read as hidden rather
        // than null.
        java.util.Arrays.fill(visibility, Boolean.FALSE);
        // Without the setting, the default "0,1,2,3,4,6,11,12" is used. Repeated numbers just set
        // TRUE again.
        for (String column : config.getString("ShiftPreview", "Columns", "0,1,2,3,4,6,11,12").split(",")) {
            int index = unnamed.StringUtils.toInt(column, -1);
            // Numbers outside 0..25, including the fallback -1 passed to toInt, are ignored.
            if (index >= 0 && index < visibility.length) {
                visibility[index] = Boolean.TRUE;
            }
        }
        for (int i = 0; i < LABELS.length; i++) {
            definitions[i] = new ColumnDefinition(null, LABELS[i]);
        }
        // Runs after the plain definitions are filled in, so the bold ones replace them. In the
        // opposite order the bold row type would be overwritten.
        for (int bold : BOLD) {
            definitions[bold] = new ColumnDefinition(RowType.Utarg_stan_kasetki_wplaty_wyplaty, LABELS[bold]);
        }
    }

    public Boolean[] getColumnVisibility() {
        // Returns a copy, so callers cannot change the stored flags.
        return visibility.clone();
    }

    /**
     * Unlike the visibility flags, the internal array itself is returned, so a caller writing into
     * it changes this object's definitions.
     */
    public ColumnDefinition[] getColumnDefinitions() {
        return definitions;
    }
}
