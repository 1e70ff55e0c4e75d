package unnamed;

/** Układ zakładek ustawień kasy: OnePcm72 - baza kasy jest zarazem bazą zaplecza. */
public enum SettingsMode {
    OnePcm72
}
