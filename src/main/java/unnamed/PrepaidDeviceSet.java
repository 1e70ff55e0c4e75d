/*
 * Supplies the prepaid top-up servers offered in the configuration tab. Each static factory
 * returns a new ConfigDevice that pairs a fixed identifier with the label shown to the user. Calls
 * share no state, so two calls give two separate objects.
 */
package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

/** Serwery doładowań pre-paid do wyboru w zakładce okna konfiguracji ([Application] PrepaidService). */
final class PrepaidDeviceSet {

    /**
     * The private constructor keeps the class a holder of static factories only.
     */
    private PrepaidDeviceSet() {
    }

    static IConfigurableDevice createLocalServer(DeviceConfig config) {
        // The first argument is the device identifier, and the second is the label the user sees.
        return new ConfigDevice("PrepaidLocal", "Serwer lokalny");
    }

    static IConfigurableDevice createRemoteServer(DeviceConfig config) {
        return new ConfigDevice("PrepaidRemote", "Serwer zdalny");
    }

    static IConfigurableDevice createWebServiceServer(DeviceConfig config) {
        return new ConfigDevice("PrepaidWebService", "Usługa sieciowa");
    }

    static IConfigurableDevice createTerminalServer(DeviceConfig config) {
        return new ConfigDevice("PrepaidTerminal", "Terminal");
    }

    static IConfigurableDevice createGatewayServer(DeviceConfig config) {
        return new ConfigDevice("PrepaidGateway", "Bramka");
    }

    static IConfigurableDevice createProxyServer(DeviceConfig config) {
        return new ConfigDevice("PrepaidProxy", "Serwer pośredniczący");
    }

    static IConfigurableDevice createCloudServer(DeviceConfig config) {
        return new ConfigDevice("PrepaidCloud", "Usługa w chmurze");
    }
}
