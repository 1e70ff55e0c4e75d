package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Saldo punktów karty przed transakcją i po niej (odpowiedź serwisu PC-Loyalty). */
public class PointsInfo {

    private final JsonObject json;

    PointsInfo(JsonObject json) {
        this.json = json;
    }

    public INumber getBalanceBefore() {
        return TNumbersFactory.createNumber(json.getString("balanceBefore"));
    }

    public INumber getBalanceAfter() {
        return TNumbersFactory.createNumber(json.getString("balanceAfter"));
    }
}
