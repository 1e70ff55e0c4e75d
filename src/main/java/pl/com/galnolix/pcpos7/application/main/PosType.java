package pl.com.galnolix.pcpos7.application.main;

/** Odmiana programu kasowego z ustawienia [Application] PosType. */
public enum PosType {
    PcPos7,
    PcPos7Petrol,
    PosAdmin,
    MiniMarket,
    PcPos7Gastronom,
    PcPos7GastronomNet
}
