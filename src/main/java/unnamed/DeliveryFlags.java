package unnamed;

/** Ustawienia dokumentów dostawy (sekcja [Delivery]). */
public class DeliveryFlags {

    private final DeviceConfig config;

    public DeliveryFlags(DeviceConfig config) {
        this.config = config;
    }

    /** Przy wyborze opakowania z listy kasjer może wpisać inną ilość w opakowaniu (ManualQuantity). */
    public boolean isManualQuantityAllowed() {
        return config.getBoolean("Delivery", "ManualQuantity", false);
    }

    /** Kod wpisany z klawiatury szuka też po nazwie towaru (CodeSearch). */
    public boolean isCodeSearchEnabled() {
        return config.getBoolean("Delivery", "CodeSearch", true);
    }

    /** Wyszukiwanie po kodzie dla pozycji z kontem domyślnym (DefaultCodeSearch). */
    public boolean isDefaultCodeSearchEnabled() {
        return config.getBoolean("Delivery", "DefaultCodeSearch", false);
    }

    /** Wybór towaru przy kilku pasujących (SelectionMode: NONE, AUTO, SELECT_FROM_TABLE). */
    public SelectionMode getSelectionMode() {
        try {
            return SelectionMode.valueOf(config.getString("Delivery", "SelectionMode", "AUTO"));
        } catch (IllegalArgumentException e) {
            return SelectionMode.AUTO;
        }
    }

    /** Wielkość opakowania wybiera się z listy (PackageSelection). */
    public boolean isPackageSelectionEnabled() {
        return config.getBoolean("Delivery", "PackageSelection", true);
    }
}
