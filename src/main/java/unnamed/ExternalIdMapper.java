package unnamed;

/**
 * Identyfikatory zaplecza z identyfikatorów zewnętrznych kasy (ExternalId). Kasa i zaplecze
 * dzielą bazę, więc identyfikator zewnętrzny to liczba identyfikatora zaplecza; pusty daje 0.
 * a kontrahent lub płatnik (zły zapis: NumberFormatException), b forma płatności, c stawka VAT
 * (procent, -1 zw, -3 zero techniczne), d towar, e kasjer, f waluta.
 */
public class ExternalIdMapper {

    public int a(String externalId) {
        return Integer.parseInt(externalId.trim());
    }

    public int b(String externalId) {
        return StringUtils.toInt(externalId, 0);
    }

    public int c(String externalId) {
        return StringUtils.toInt(externalId, 0);
    }

    public int d(String externalId) {
        return StringUtils.toInt(externalId, 0);
    }

    public int e(String externalId) {
        return StringUtils.toInt(externalId, 0);
    }

    public int f(String externalId) {
        return StringUtils.toInt(externalId, 0);
    }
}
