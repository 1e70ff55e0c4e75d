package unnamed;

/** Stan uprawnienia kasjera w profilu (nazwa w polu type listy Authorities profilu). */
public enum PermissionState {
    AVAILABLE,
    UNAVAILABLE
}
