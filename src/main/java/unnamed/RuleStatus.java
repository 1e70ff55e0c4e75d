package unnamed;

/** Stan reguły rabatowej zaimportowanej z serwisu PC-Loyalty. */
public enum RuleStatus {
    /** Reguła zapisana w bazie: silnik promocji ją liczy. */
    Completed,
    /** Reguła niepełna (towar nieznany na kasie): zapamiętany tylko jej identyfikator, do ponownego importu. */
    InCompleted_WriteExternalId
}
