package unnamed;

/** Opis klienta w raporcie fiskalnym: nazwa i miejscowość poczty. */
public class ReportText {

    private String name = "";
    private String city = "";

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public void setCity(String city) {
        this.city = city == null ? "" : city;
    }

    public String toString() {
        return city.isEmpty() ? name : name + ", " + city;
    }
}
