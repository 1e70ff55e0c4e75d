package unnamed;

/**
 * Uprawnienie kasjera z profilu (nazwa w polu name listy Authorities profilu): zmiana konfiguracji,
 * rabaty, zwroty, storna i kupony.
 */
public enum OperatorPermission {
    CONFIGURATION,
    DISCOUNT,
    REFUND,
    VOID,
    COUPONS
}
