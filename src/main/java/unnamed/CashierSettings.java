package unnamed;

/** Kasjer zaplecza dokumentów z kas sieci (parametr Kasa/KasjerDomyslny). */
public final class CashierSettings {

    private CashierSettings() {
    }

    public static int c(DbConnection cn, boolean closeConnection) {
        try {
            return StringUtils.toInt(ParameterRecord.value(cn, "Kasa", "KasjerDomyslny"), 0);
        } finally {
            TableRow.close(cn, closeConnection);
        }
    }
}
