package unnamed;

/** Powiązanie pozycji sprzedaży z inną pozycją (np. kaucja z towarem): a() to pozycja powiązana. */
public class ItemLink {

    private final Target target;

    public ItemLink(Currency id, String name) {
        this.target = new Target(id, name);
    }

    public Target a() {
        return target;
    }

    /** Pozycja powiązana: identyfikator (b) i nazwa (c). */
    public static class Target {

        private final Currency id;
        private final String name;

        Target(Currency id, String name) {
            this.id = id;
            this.name = name;
        }

        public Currency b() {
            return id;
        }

        public String c() {
            return name;
        }
    }
}
