package unnamed;

/** Miejsce przeznaczenia paragonów wysyłanych do bazy zaplecza. */
public interface ReceiptSink {
}
