package unnamed;

/** Wagi metkujące sieci sklepu: ich adresy w sekcji [LabelScales]. */
public class LabelScales {

    private final DeviceList devices;

    public LabelScales(DeviceConfig config) {
        devices = new DeviceList(config, "LabelScales");
    }

    public DeviceList getDevices() {
        return devices;
    }
}
