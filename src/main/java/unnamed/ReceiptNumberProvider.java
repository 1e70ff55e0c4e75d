package unnamed;

/** Numer paragonu, który kasa otwiera na drukarce. */
public interface ReceiptNumberProvider {

    int getReceiptNumber();
}
