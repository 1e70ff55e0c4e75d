package unnamed;

/** Stand-in: sterownik obsługujący drukarkę (biblioteka sterowników, kod zewnętrzny), rozpoznawany po nazwie. */
public class PrinterDriver {

    private final String name;

    public PrinterDriver(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
