package pl.com.galnolix.pinpad;

/** Terminal PIN serwisu płatności. */
public interface PinpadDevice {
}
