package pl.com.galnolix.pcpos7.application.main;

import unnamed.CompanyInfo;
import unnamed.DeviceConfig;

/** Sklep z ustawień [Shop]: dane firmy drukowane na paragonach i fakturach. */
public class Shop {

    private final DeviceConfig config;

    Shop(DeviceConfig config) {
        this.config = config;
    }

    public CompanyInfo getCompanyInfo() {
        return CompanyInfo.fromSettings(config);
    }
}
