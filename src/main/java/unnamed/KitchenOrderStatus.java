package unnamed;

/**
 * Stan zamówienia paragonu w kuchni (system KOS). Kod tekstowy zapisuje się w opisach paragonu
 * i w paczce wymiany; kod nieznany daje ksNotSent.
 */
public enum KitchenOrderStatus {
    ksNotSent("NotSent"),
    ksRequested("Requested"),
    ksWaiting("Waiting"),
    ksPartialDone("PartialDone"),
    ksDone("Done"),
    ksErrorKitchenConnection("ErrorKitchenConnection");

    private final String code;

    KitchenOrderStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static KitchenOrderStatus fromCode(String code) {
        for (KitchenOrderStatus status : values()) {
            if (status.code.equals(code)) {
                return status;
            }
        }
        return ksNotSent;
    }
}
