package unnamed;

/** Urządzenie konfigurowane domyślne: serwis lojalnościowy PIM (REST). */
public class DefaultConfigurableDevice extends PimRestLoyaltyDevice {

    public DefaultConfigurableDevice(DeviceConfig config) {
        super(config);
    }
}
