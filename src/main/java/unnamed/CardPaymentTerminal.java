package unnamed;

import pl.com.galnolix.cardpayment.uposeft.TerminalSession;

/** Terminal płatniczy programu: jego nazwy i rodzaj, i sesje transakcji kartą prowadzone przez okno płatności. */
public interface CardPaymentTerminal {

    void close();

    boolean isEnabled();

    boolean isHardware();

    String getDisplayName();

    String getTypeName();

    boolean isDemo();

    boolean hasOwnPrinter();

    boolean hasOwnDisplay();

    /** Sesja jednej transakcji: execute(CardTransaction) wykonuje ją z pytaniami i stanem w oknie dialog. */
    TerminalSession createSession(PaymentDialog dialog);
}
