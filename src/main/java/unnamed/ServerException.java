package unnamed;

/** Błąd odczytu serwera kuchennego z listy. */
class ServerException extends Exception {

    ServerException(String message) {
        super(message);
    }
}
