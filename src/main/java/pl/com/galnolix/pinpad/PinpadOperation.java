package pl.com.galnolix.pinpad;

/** Operacja terminala PIN. */
public interface PinpadOperation {
}
