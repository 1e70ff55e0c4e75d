/*
 * Static factory methods that each wrap a DeviceConfig in one of four IConfigurableDevice
 * implementations, chosen by what the caller supplies: a label, a label plus three credential
 * strings, or only the config. Each call builds a new object, and nothing is cached or shared
 * between calls.
 */
package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;

public class ConfigurableDeviceFactory {
    public static IConfigurableDevice createNamedDevice(
            DeviceConfig deviceConfig,
            String deviceLabel) {
        return new SimpleConfigurableDevice(deviceConfig, deviceLabel);
    }

    public static IConfigurableDevice createCredentialedDevice(
            DeviceConfig deviceConfig,
            String deviceLabel,
            String userId,
            String accessKey,
            String passcode) {
        return new CredentialedConfigurableDevice(deviceConfig, deviceLabel, userId, accessKey, passcode);
    }

    public static IConfigurableDevice createDefaultDevice(DeviceConfig deviceConfig) {
        return new DefaultConfigurableDevice(deviceConfig);
    }

    public static IConfigurableDevice createAlternateDevice(DeviceConfig deviceConfig) {
        return new AlternateConfigurableDevice(deviceConfig);
    }
}
