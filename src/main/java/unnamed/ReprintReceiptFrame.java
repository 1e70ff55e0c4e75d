package unnamed;

/** Okno ponownego wydruku pokwitowań kart; terminale przekazują je dalej bez użycia. */
public class ReprintReceiptFrame {
}
