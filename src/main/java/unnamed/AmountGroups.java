/*
 * Keeps per-group item counts and amount totals in two maps of group index to AmountAccumulator.
 * The maps are filled either one amount at a time through addToFirstGroup and addToSecondGroup, or
 * from stored rows by loadEntries. sendEntries writes each accumulator as a document attribute
 * whose meaning is the index plus 5000 for the first map or plus 5500 for the second, and whose
 * text is "count;total", the same layout loadEntries parses back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 *
 * Służy do sumowania kwot z paragonów z podziałem na grupy
 * 
 */
class AmountGroups {
  
  final ReceiptSink owner;
  /**
   * Raw maps keyed by Integer group index, holding AmountAccumulator values; the casts in
   * sendEntries and loadEntries rely on that.
   */
  HashMap firstGroup;
  HashMap secondGroup;
  
  public AmountGroups(ReceiptSink owner){
    this.owner = owner;
    firstGroup = new HashMap();
    secondGroup = new HashMap();
  }
  
  /**
   * Obsluga utrwalenia rozdzielenia kwoty 
   * dokumentu na grupy - wpis na do tabeli ukladu atrybutow
   * 
   */
  void sendEntries(DbConnection connection, int docId) throws DataAccessException {
    for (Integer grpIdx:(Set<Integer>)firstGroup.keySet()) {
      AmountAccumulator val = (AmountAccumulator) firstGroup.get(grpIdx);
      DocumentAttribute da = new DocumentAttribute();
      da.setDocumentId(docId);
      // The offsets keep both maps apart in one attribute table: first-group index 3 becomes
      // meaning 5003, and second-group index 3 becomes 5503.
      da.setMeaning(grpIdx + 5000);
      // Count and total are joined with ';' and the total has two decimals, so two items of 10.00
      // and 5.50 give "2;15.50".
      da.setText(Integer.toString(val.count) + ";" + val.total.toStringFormatted("0.00"));
      da.save(true, connection, false);
    }
    for (Integer grpIdx:(Set<Integer>)secondGroup.keySet()) {
      AmountAccumulator val = (AmountAccumulator) secondGroup.get(grpIdx);
      DocumentAttribute da = new DocumentAttribute();
      da.setDocumentId(docId);
      da.setMeaning(grpIdx + 5500);
      da.setText(Integer.toString(val.count) + ";" + val.total.toStringFormatted("0.00"));
      da.save(true, connection, false);
    }
  }

  /**
   * Wczytywanie kwot podzielonych na grupy
   */
  void loadEntries(DbConnection cn, int docId) {
    Integer znaczenie;
    String sql = "select * from TekstDok where DokId=:dDokId"
        + " and Znaczenie>=" + Integer.toString(5000)
        + " and Znaczenie<=" + Integer.toString(5999);
    ArrayList pp = ParamPair.createList();
    pp.add(ParamPair.of("dDokId", docId));
    DbCursor cr = ParamPair.query(cn, sql, pp, null, false);
    while (cr.next() != null) {
      DataRecord rc = cr.current();
      znaczenie = rc.getInteger("Znaczenie");
      String tekst = rc.getString("Tekst");
      INumber value = TNumbersFactory.ZERO;
      // Rows with empty text are skipped; any other text must hold a count and an amount separated
      // by ';' or the parsing throws.
      if (tekst.length() > 0) {
        String[] amountStrings = tekst.split("[;]");
        int veriEnum = Integer.parseInt(amountStrings[0]);
        value = TNumbersFactory.createNumber(amountStrings[1]); 
        // The upper range is tested first: meaning 5503 yields key 3 in the second map, and 5003
        // yields key 3 in the first.
        if (znaczenie >= 5500 && znaczenie <= 5999) {
          znaczenie -= 5500;
          AmountAccumulator quot = (AmountAccumulator) secondGroup.get(znaczenie);
          if (quot == null) {
            quot = new AmountAccumulator(owner);
          }
          // Loaded values are added to whatever the maps already hold, so entries are merged
          // rather than replaced.
          quot.accumulate(veriEnum, value);
          secondGroup.put(znaczenie, quot);
        }
        else if (znaczenie>=5000 && znaczenie<=5499) {
          znaczenie -= 5000;          
          AmountAccumulator quot = (AmountAccumulator) firstGroup.get(znaczenie);
          if (quot == null) {
            quot = new AmountAccumulator(owner);
          }
          quot.accumulate(veriEnum, value);
          firstGroup.put(znaczenie, quot);
        }
      }
    }
    cr.close();
  }
  
  /**
   * Obsluga sumowania do pierwszej grupy
   * 
   * graupIdx - indkosc grupy
   * value - dodawana wartosc
   * 
   */
  void addToFirstGroup(Integer graupIdx, INumber value) {
    AmountAccumulator quot = (AmountAccumulator) firstGroup.get(graupIdx);
    if (quot == null) quot = new AmountAccumulator(owner);
    // Each call counts as one item; put stores a newly created accumulator and re-stores an
    // existing one as the same object.
    quot.accumulate(1, value);
    firstGroup.put(graupIdx, quot);
  }
  
  /**
   * Obsluga sumowania do drugiej grupy
   * 
   * graupIdx - indkosc grupy
   * value - dodawana wartosc
   * 
   */
  void addToSecondGroup(Integer graupIdx, INumber value){
    AmountAccumulator quot = (AmountAccumulator) secondGroup.get(graupIdx);
    if (quot == null) quot = new AmountAccumulator(owner);
    quot.accumulate(1, value);
    secondGroup.put(graupIdx, quot);
  }
}
