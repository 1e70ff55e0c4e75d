package pl.com.galnolix.utilities.numbers;

/** Te same kierunki zaokraglenia co {@link RoundMode}, pod nazwa uzywana przez reguly rabatowe. */
public final class Rounding {
    public static final RoundMode UP = RoundMode.UP;
    public static final RoundMode DOWN = RoundMode.DOWN;

    private Rounding() {
    }
}
