package unnamed;

/** Odpowiedź API paragonu o pozycji: kod, numer wiersza (od 1), wartości w groszach i sumy paragonu. */
public class LineResponse extends Response {

    public void setCode(String value) {
        set("Code", value);
    }

    public void setLineNumber(int value) {
        set("LineNumber", value);
    }

    public void setUnitPrice(int value) {
        set("UnitPrice", value);
    }

    public void setLineValue(int value) {
        set("LineValue", value);
    }

    public void setTotal(int value) {
        set("Total", value);
    }

    public void setSubtotal(int value) {
        set("Subtotal", value);
    }

    public void setRemaining(int value) {
        set("Remaining", value);
    }

    public void setErrorMessage(String value) {
        set("ErrorMessage", value);
    }
}
