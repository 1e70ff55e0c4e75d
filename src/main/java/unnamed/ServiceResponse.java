package unnamed;

/** Odpowiedź serwisu PC-Loyalty na transakcję: saldo punktów karty (brak, gdy transakcja bez karty). */
public class ServiceResponse {

    private final JsonObject json;

    ServiceResponse(JsonObject json) {
        this.json = json;
    }

    public PointsInfo getPoints() {
        return json.has("points") ? new PointsInfo(json.getObject("points")) : null;
    }
}
