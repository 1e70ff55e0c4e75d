package unnamed;

/** Lista urządzeń edytowana przez zakładkę okna konfiguracji. */
class DeviceRef {

    final DeviceList devices;

    DeviceRef(DeviceList devices) {
        this.devices = devices;
    }
}
