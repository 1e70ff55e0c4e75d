package unnamed;

/** Pytania drukarki do kasy przy otwarciu paragonu: zgodność daty i gotowość kasy. */
public interface ReceiptEnvironment {

    /** Różnica daty date względem daty kasy w dniach; 0: ta sama data. */
    int checkDate(DateValue date);

    boolean isReady();
}
