package unnamed;

/** Rodzaj dokumentu sprzedaży: paragon, paragon zawieszony, faktura, korekta, faktura do paragonu. */
public enum DocumentType {
    dtReceipt,
    dtFrozenReceipt,
    dtInvoice,
    dtInvoiceCorrection,
    dtInvoiceFromReceipt
}
