package unnamed;

import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppState;

/** Zmiana kasjera na kasie: stanowisko z numerem kasy ([Sale] PosId) i kasjerem ([Sale] OperatorId, tabela Operator). */
public class ShiftManager {

    /** Stanowisko zmiany: numer kasy i nazwisko kasjera. */
    public static class Workstation {

        public int getCashDeskNumber() {
            return AppState.getSettings().getDeviceConfig().getInt("Sale", "PosId", 1);
        }

        public String getCashierName() {
            List params = ParamPair.createList();
            params.add(ParamPair.of("OperatorId", Integer.valueOf(AppState.getSettings().getDeviceConfig().getInt("Sale", "OperatorId", 1))));
            DbConnection cn = AppState.getDatabase().openConnection();
            try {
                List<DataRecord> rows = ProductCatalog.rows(cn, "SELECT FirstName, FamilyName FROM Operator WHERE OperatorId = :OperatorId", params);
                return rows.isEmpty() ? "" : rows.get(0).getString("FirstName") + " " + rows.get(0).getString("FamilyName");
            } finally {
                cn.close();
            }
        }
    }

    /** Bieżąca zmiana kasy. */
    public static class Shift {

        public Workstation getWorkstation() {
            return new Workstation();
        }
    }

    public Shift getCurrentShift() {
        return new Shift();
    }
}
