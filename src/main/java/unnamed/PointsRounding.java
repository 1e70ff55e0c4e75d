package unnamed;

/** Zaokrąglanie punktów lojalnościowych (pole RoundingMode 0–3 reguły punktów). */
public enum PointsRounding {
    lprmFractional,
    lprmAlwaysDown,
    lprmAlwaysUp,
    lprmMath
}
