package unnamed;

/** Poprawność NIP nabywcy: cyfra kontrolna jak u klienta (Customer.P()). */
public class NipValidator {

    public boolean isValid(String nip) {
        return new Customer(new DataMapBuilder().put("Nip", nip)).P();
    }
}
