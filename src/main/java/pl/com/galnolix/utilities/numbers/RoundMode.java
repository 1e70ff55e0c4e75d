package pl.com.galnolix.utilities.numbers;

/** Kierunek zaokraglenia: UP od zera, DOWN do zera. */
public enum RoundMode {
    UP(java.math.RoundingMode.UP),
    DOWN(java.math.RoundingMode.DOWN);

    final java.math.RoundingMode mode;

    RoundMode(java.math.RoundingMode mode) {
        this.mode = mode;
    }
}
