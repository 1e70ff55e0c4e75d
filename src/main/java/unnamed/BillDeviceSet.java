/*
 * Holds factory methods, each returning a new ConfigDevice for one kind of bill payment server.
 * Each device is built from a fixed key (Bill followed by the server kind) and a Polish display
 * label. Repeated calls return separate objects that share the same key and label.
 */
package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Serwery płatności rachunków do wyboru w zakładce okna konfiguracji ([Application] BillService). */
final class BillDeviceSet {

    private BillDeviceSet() {
    }

    static IConfigurableDevice createLocalServer(DeviceConfig config) {
        return new ConfigDevice("BillLocal", "Serwer lokalny");
    }

    static IConfigurableDevice createRemoteServer(DeviceConfig config) {
        return new ConfigDevice("BillRemote", "Serwer zdalny");
    }

    static IConfigurableDevice createWebServiceServer(DeviceConfig config) {
        return new ConfigDevice("BillWebService", "Usługa sieciowa");
    }

    static IConfigurableDevice createTerminalServer(DeviceConfig config) {
        return new ConfigDevice("BillTerminal", "Terminal");
    }

    static IConfigurableDevice createGatewayServer(DeviceConfig config) {
        return new ConfigDevice("BillGateway", "Bramka");
    }

    static IConfigurableDevice createProxyServer(DeviceConfig config) {
        return new ConfigDevice("BillProxy", "Serwer pośredniczący");
    }
}
