package unnamed;

/** Zlecenie serwisowe powiązane z paragonem. */
public class ServiceRequest {
}
