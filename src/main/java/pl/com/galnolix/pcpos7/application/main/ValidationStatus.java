package pl.com.galnolix.pcpos7.application.main;

/** Status karty w walidacji: przyjęta, przyjęta z ostrzeżeniem (np. po terminie), odrzucona. */
public enum ValidationStatus {
    ACCEPTED,
    WARNING,
    REJECTED
}
