/*
 * Enum of nine constants with no fields or methods; only each constant's identity and ordinal
 * carry meaning.
 */
package unnamed;

public enum TransactionType {

  sstNowyParagon,
  sstParagonAnulowany,
  sstWplataNaKasie,
  sstWyplataZKasy,
  sstOtwarcieZmiany,
  sstZamkniecieZmiany,
  sstWplataZaRachunki,
  sstWycofanieParagonu,
  sstFakturaFiskalna;
}
