package unnamed;

/**
 * Dane sprzedawcy do wydruku dokumentów: firma z ustawień [Shop] (Name, Street, ZIPCode, City,
 * MiastoPoczta, Nip, BankAccount, BDO, BankName, Number). Nazwę banku i konto dokumentu można
 * zmienić (g, h); n() to numer sklepu.
 */
public class CompanyInfo {

    private final Company company;
    private final String shopNumber;
    private String bankName;
    private String bankAccount;

    public CompanyInfo(Company company, String shopNumber, String bankName) {
        this.company = company;
        this.shopNumber = shopNumber;
        this.bankName = bankName;
        this.bankAccount = company.getBankAccount();
    }

    /** Sprzedawca z sekcji [Shop] ustawień. */
    public static CompanyInfo fromSettings(DeviceConfig config) {
        DataMapBuilder record = new DataMapBuilder();
        String[] keys = { "Name", "Street", "ZIPCode", "City", "MiastoPoczta", "Nip", "BankAccount", "BDO" };
        for (int i = 0; i < keys.length; i++) {
            record.put(keys[i], config.getString("Shop", keys[i], ""));
        }
        return new CompanyInfo(new CompanyAdapter(record), config.getString("Shop", "Number", "1"), config.getString("Shop", "BankName", ""));
    }

    public String getName() {
        return company.getName();
    }

    public String getNip() {
        return company.getNip();
    }

    /** Adres: ulica, kod i miejscowość. */
    public String getAddress() {
        return company.getStreet() + ", " + company.getZipCode() + " " + company.getCity();
    }

    public String getBdoNumber() {
        return company.getBdo();
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String n() {
        return shopNumber;
    }

    public void g(String name) {
        bankName = name;
    }

    public void h(String account) {
        bankAccount = account;
    }
}
