package unnamed;

/** Dane strony dokumentu do wydruku (sprzedawca, nabywca, odbiorca): Name, Street, Nip. */
public class DocumentPrinter extends DataMapBuilder implements Contractor {

    DocumentPrinter(String name, String address, String nip) {
        put("Name", name).put("Street", address).put("Nip", nip);
    }

    public String getName() {
        return getString("Name");
    }

    public String getAddress() {
        return getString("Street");
    }

    public String getNip() {
        return getString("Nip");
    }
}
