package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Flagi zaplecza systemu wymiany: rodzaj dokumentu jest oflagowany, gdy jego pole wyboru jest
 * włączone w ustawieniach ([MiniMarket] CheckBox&lt;rodzaj&gt;) i zaplecze ma dokumenty tego rodzaju
 * oczekujące na wymianę (tabela DocumentExchange).
 */
class FlagStore {

    private final PcmExchangeManager owner;
    private final Map<Integer, Boolean> flags = new HashMap<>();

    FlagStore(PcmExchangeManager owner) {
        this.owner = owner;
    }

    /** Rodzaje oflagowane przy ostatnim odczycie. */
    synchronized Map<Integer, Boolean> getFlags() {
        return new HashMap<>(flags);
    }

    /** Odczytuje flagi z zaplecza; zwraca te zmienione od ostatniego odczytu (true: oflagowany, false: zdjęty). */
    synchronized HashMap<Integer, Boolean> getChangedFlags() {
        HashMap<Integer, Boolean> changed = new HashMap<>();
        for (Object id : owner.checkBoxStates.keySet()) {
            int type = ((Integer) id).intValue();
            boolean flag;
            try {
                flag = owner.isCheckBoxEnabled(type) && owner.loadDocuments(new int[] { type }).size() > 0;
            } catch (ExchangeException e) {
                continue; // bez odpowiedzi zaplecza flaga zostaje bez zmian
            }
            if (flag != flags.containsKey((Integer) id)) {
                changed.put((Integer) id, Boolean.valueOf(flag));
                if (flag) {
                    flags.put((Integer) id, Boolean.TRUE);
                } else {
                    flags.remove(id);
                }
            }
        }
        return changed;
    }
}
