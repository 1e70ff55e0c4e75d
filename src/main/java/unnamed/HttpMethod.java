package unnamed;

/** Metody zapytań z treścią szyfrowanego serwisu REST. */
public enum HttpMethod {

    POST,

    PATCH
}
