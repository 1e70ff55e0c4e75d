package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Dokument zwrotu towaru, zawiera pozycje do zwrotu
 *
 */
class ReceiptRefund extends BaseReceipt implements ReceiptInterface
{
    SourceReceipt sourceReceipt;    // dokument do ktorego odnosi sie zwrot
    /**
     * Stays null after the first constructor until setDate is called. The stored-document
     * constructor fills it from the DateTime field, and toReturnDocument reads it through
     * getDate().
     */
    private DocumentUpdate issueDate;                                  // data zwrotu
    private String series;                                // seria i numer zwrotu
    /**
     * Set only through setCounter and returned by getDescriptionCounter; no other method here
     * reads it.
     */
    private int counter;                                  // numer zwrotu
    private String description = "";                      // opis zwrotu
  private String additionalText2 = "";
    private Amount reclamationId = null;                  // identyfikator reklamacji powigzanej ze zwrotem
    /**
     * Holds CurrencyTotals entries: payments restored by the stored-document constructor, or
     * entries added through addCurrency and setCurrencies. getCurrencies() returns them as they
     * are only while paymentForm is null.
     */
    private ArrayList currencies = new ArrayList();
    /**
     * One RefundItem per refund line, in the order used by getLine, getLineCount and removeItem.
     * This indexing is separate from the view indexing of getItem, which goes through
     * itemSourceIndex.
     */
    ArrayList receiptItems = new ArrayList();             // pozycje do zwrotu
    /**
     * Collects the VAT-rate amounts of lines that take part in the whole-receipt discount.
     * recalculate clears and refills it, and its brutto and netto become the document totals.
     */
    private DiscountTable discountTable = TaxRateCalculator.newTable(); // lista stawek podatkowych
    /**
     * Collects the VAT-rate amounts of returned packaging lines. recalculate keeps them out of the
     * discount, and toReturnDocument writes them as the packaging document's VatRateInfo.
     */
    private DiscountTable returnDiscountTable = TaxRateCalculator.newTable(); // lista stawek podatkowych
    private INumber totalBrutto;                              // suma do zwrotu
    private INumber totalNetto;
    private INumber totalVat;                                 // vat od sumy do zwrotu
    private INumber totalBruttoOrig;                          // oryginalna suma do zwrotu bez uwzglednienia rabatu
    private INumber depositSold;                              // wartosc sprzedanych depozytow/opakowan
    private INumber depositReturned;                          // wartosc zwroconych depozytow/opakowan
    private String posNumber = "";                        // numer kasy
    /**
     * Indexed by source item position. addItemQuantity subtracts the entry from the bought
     * quantity to get the most that may still be refunded. The first constructor fills it from
     * each item's refunded quantity; the stored-document constructor sizes it to the stored line
     * count and zeroes every entry.
     */
    INumber[] itemValues;                       // ilosc juz zwrocona dla kazdej pozycji dokumentu zrodlowego
    /**
     * One entry per record passed to the first constructor, taken from its fiscalpointsrefunded
     * field or zero. calcRefundValue subtracts the sum of all entries when a line is refunded in
     * full.
     */
    INumber[] pointsRefunded;                       // zwrocone punkty fiskalne dla kazdego rekordu
    /**
     * Maps the view index used by getItem and getItemCount to a source item position. The first
     * constructor lists every non-storno source item. The second holds one entry per stored line,
     * which stays null when no source item matches.
     */
    Integer[] itemSourceIndex;                        // indeks pozycji w dokumencie originalnym
    /**
     * Null until setPaymentForm is called. While it is null, both getCurrencies variants skip
     * building a payment. When it is set, they build one payment of the refund total in this form.
     */
    Tender paymentForm;                        // forma zaplaty
    private INumber valueDiscount = TNumbersFactory.ZERO;            // rabat na cały paragon
    private INumber totalDiscount = TNumbersFactory.ZERO;            // suma rabatów na poszczególne pozycje plus rabat na cały paragon
    private DiscountRoundup discountRoundup = DiscountRoundup.DISCOUNT_IN_VALUE_1;  // metoda zaokrąglania wartości rabatu
    private String customerCardCode = null;
    private String customerCode = null;
    private DocumentReference documentRef = null;
    private String cashRegisterNr = "";                   // numer kasy
    private CurrencyPayment rounding = null;
    private boolean packageRefund = false;                // czy zwrot z obrotem opakowaniami
    private Amount packagingDocId = null;                 // identyfikator dokumentu obrotu opakowaniami
    private String packagingDocNumber = null;

    private Amount customerId=null;
    private Amount taxPayerId=null;
    private ExtType extType = ExtType.izwZwrotTowaru;
    /** Inicjalizuje obiekt dokumentu zwrotu
     * @param sourceReceipt dokument do którego odnosi się zwrot
     * @param context kontekst dla dokumentu
     * @throws ComparisonException
     */
    ReceiptRefund(SourceReceipt sourceReceipt, RecordCollection records, DocContext context,boolean packageRefund ,Amount customerId,Amount taxPayerId) throws ComparisonException{
        // Starts an empty refund over a live source receipt. Lines are added later through
        // addItemQuantity. The records argument supplies one refunded-points figure per record for
        // calcRefundValue.
        super( ReceiptType.RECEIPT_REFUND);
        this.packageRefund = packageRefund;
        this.customerId = customerId;
        this.taxPayerId = taxPayerId;
        this.sourceReceipt = sourceReceipt;
        // Only non-storno source items become visible refund candidates. An item whose lookup
        // throws ReceiptException has its trace printed and is left out of the list, so it cannot
        // be picked.
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        for (int i = 0; i < sourceReceipt.getItemCount(); i++){
            try{
                if( !sourceReceipt.getItem( i ).isStorno()){
                            indexList.add( i );
                }
            }catch( ReceiptException hr ){
                hr.printStackTrace();
            }
        }
        try{
            customerCardCode = sourceReceipt.getCustomerCardCode();
            customerCode = sourceReceipt.getCustomerCode();
        }catch ( ReceiptException hr ){
        }
        // przepisz zawartosc
        itemSourceIndex = new Integer[indexList.size()];
        // toArray fills the presized array, so itemSourceIndex ends up holding exactly the
        // collected indices in source order.
        itemSourceIndex = (Integer[])indexList.toArray( itemSourceIndex );
        // Sized to every source item, storno ones included, because addItemQuantity indexes it by
        // raw source position and not by view index.
        itemValues = new INumber[sourceReceipt.getItemCount()];
        pointsRefunded = new INumber[records.size()];
        try{
            // A null refunded quantity counts as zero. For example, an item bought 5 times with 2
            // refunded earlier stores 2, which leaves at most 3 to refund now.
            for (int i = 0; i < sourceReceipt.getItemCount(); i++){
                ReceiptItem item = sourceReceipt.getItem(i);
                itemValues[ i ] = TNumbersFactory.ZERO;
                if (item.getRefundedQuantity() != null){
                    itemValues[ i ] = item.getRefundedQuantity();
                }
            }
        }catch( Throwable e ){
			// Any failure while reading source items aborts construction as a ComparisonException
			// that carries the original cause.
			throw new ComparisonException(e.getMessage(),e);
        }
        // Entry i belongs to record i. A record without fiscalpointsrefunded contributes zero, so
        // it does not change the full-refund value in calcRefundValue.
        for(int i=0;i<records.size();i++){
            DocumentRecord record = (DocumentRecord)records.get(i);
            if(record.has("fiscalpointsrefunded")){
            	pointsRefunded[ i ] = TNumbersFactory.createNumber(record.getBigDecimal("fiscalpointsrefunded"));
            }else{
            	pointsRefunded[ i ] = TNumbersFactory.ZERO;
            }
        }
        totalBrutto = TNumbersFactory.ZERO;
        totalNetto  = TNumbersFactory.ZERO;
        totalVat = TNumbersFactory.ZERO;
        totalBruttoOrig = TNumbersFactory.ZERO;
        depositSold = TNumbersFactory.ZERO;
        depositReturned  = TNumbersFactory.ZERO;
        cashRegisterNr = sourceReceipt.getCashRegisterNr();
        // The context is applied before recalculate. With no lines yet, recalculate leaves every
        // total at zero.
        applyContext( context );
        recalculate();
    }
    /** Inicjalizuje obiekt dokumentu zwrotu na podstawie dokumentu
     * @param record dokument źródłowy
     * @param sourceReceipt dokument do którego odnosi się zwrot
     * @param context kontekst dla dokumentu
     */
    ReceiptRefund( DocumentRecord record, SourceReceipt sourceReceipt, DocContext context ) throws ComparisonException{
        // Rebuilds a stored refund from its record. Each stored line is turned into a RefundItem
        // and tied to a source item, then the totals are recomputed from those lines.
        super( ReceiptType.RECEIPT_REFUND );
        this.sourceReceipt = sourceReceipt;
        // Here the context is applied before any record field is read, unlike the first
        // constructor, which applies it after copying the source data.
        applyContext( context );
        try{
            if( record.has("DocId") ){
                    setId( record.getAmount("DocId") );
            }
            // The stored PosNumber wins. Failing that, an external source supplies its original
            // counter as text; otherwise posNumber keeps its empty default.
            if( record.has("PosNumber") ) posNumber = record.getString("PosNumber");
            else if(sourceReceipt.isSourceExternal()){
            	posNumber = String.valueOf(sourceReceipt.getOriginalCounter());
            }
            if( record.has( "CustomerCardCode" )){
                customerCardCode = record.getString( "CustomerCardCode" );
            }
            if( record.has( "CustomerCode" )){
                customerCode = record.getString( "CustomerCode" );
            }
            // dane z faktury
            if( record.has( "InvoiceInfo" ) ){
                DocumentRecord data = record.getRecord( "InvoiceInfo" );
                DocumentUpdate issueDate = DateTimeValue.of( data.getDateTime( "DateTime" ) );
                String docNumber = data.getString( "DocNumber" );
                Amount docId = data.getAmount( "DocId" );
                invoiceInfo = new InvoiceInfo( issueDate, docNumber, docId );
            }
            // Restored payments go into currencies, so getCurrencies() returns them unchanged
            // until a payment form is set.
            if( record.has( "CurrencyInfo" )){
                RecordCollection rs = record.getRecordList( "CurrencyInfo" );
                for( int i = 0; i < rs.size(); i++ ){
                    CurrencyPayment currencyValue = new CurrencyPayment( (DocumentRecord)rs.get( i ) );
                    currencies.add( currencyValue );
                }
            }
			extType = ExtTypes.fromCode(record.getInteger("ExtType").intValue());
	        setSeries( record.getString("DocNumber") );
	        setDate( DateTimeValue.of( record.getDateTime("DateTime") ) );
            totalBrutto = TNumbersFactory.ZERO;
            totalBruttoOrig = TNumbersFactory.ZERO;
            // The stored totals are provisional: the recalculate call at the end of this
            // constructor rebuilds totalBrutto, totalNetto and totalVat from the restored lines.
            if(record.has( "TotalBrutto") ){
                totalBrutto = TNumbersFactory.createNumber(record.getBigDecimal("TotalBrutto"));
                totalBruttoOrig = TNumbersFactory.createNumber(record.getBigDecimal("TotalBrutto"));
            }
            if( record.has( "Description") && record.getString( "Description") != null) description = record.getString( "Description");
            totalNetto  = TNumbersFactory.ZERO;
            if(record.has( "TotalNetto") ){
                totalNetto  = TNumbersFactory.createNumber(record.getBigDecimal("TotalNetto"));
            }
            totalVat = TNumbersFactory.ZERO;
            if(record.has( "TotalVat") ){
                totalVat = TNumbersFactory.createNumber(record.getBigDecimal("TotalVat"));
            }
            depositSold = TNumbersFactory.ZERO;
            depositReturned = TNumbersFactory.ZERO;
	        RecordCollection items = record.getRecordList("DocItems");
            // Sized to the stored line count, not to the source item count, and every entry is set
            // to zero in the loop below.
            itemValues = new INumber[items.size()];
	        // wczytaj wartosc rabatu na caly paragon
            if( record.has( "TotalDiscount" )){
                totalDiscount = TNumbersFactory.createNumber( record.getBigDecimal( "TotalDiscount" ) );
            }
            if( record.has( "ValueDiscount" )){
                if( record.getBigDecimal( "ValueDiscount" ) != null )
                    valueDiscount = TNumbersFactory.createNumber( record.getBigDecimal( "ValueDiscount" ) );
            }
            if( record.has( "DiscountRoundupMethod" )){
                // Only codes 1 to 3 are recognised; any other code leaves discountRoundup at its
                // field default, DISCOUNT_IN_VALUE_1.
                switch( record.getInteger( "DiscountRoundupMethod" ).intValue() ){
                    case 1:
                        discountRoundup = DiscountRoundup.DISCOUNT_IN_PRICE;
                        break;
                    case 2:
                        discountRoundup = DiscountRoundup.DISCOUNT_IN_VALUE_1;
                        break;
                    case 3:
                        discountRoundup = DiscountRoundup.DISCOUNT_IN_VALUE_2;
                        break;
                }
            }
            // One slot per stored line. A slot stays null when the matching loop below finds no
            // source item.
            itemSourceIndex = new Integer[items.size()];
	        for (int i = 0; i < items.size(); i++) {
                itemValues[ i ] = TNumbersFactory.ZERO;
                ReceiptItemDraft draft = new ReceiptItemDraft( i, sourceReceipt.getPolicy() );
                INumber discountValue = TNumbersFactory.createNumber( ((DocumentRecord)items.get( i )).getBigDecimal( "DiscountValue" ));
                // Codes 1, 3 and 4 map to RATE, MARKUP_RATE and MARKUP_VALUE; every other code, 0
                // and 2 included, maps to VALUE.
                int discountTypeCode = ((DocumentRecord)items.get( i )).getInteger( "DiscountType" );
                ValueType type;
                if( discountTypeCode == 1 ) type = ValueType.RATE;
                else if( discountTypeCode == 3 ) type = ValueType.MARKUP_RATE;
                else if( discountTypeCode == 4 ) type = ValueType.MARKUP_VALUE;
                else type = ValueType.VALUE;
                // A rejected discount or price is ignored, so the draft keeps whatever it had
                // before and the line still loads.
                try{
                    draft.setDiscount( type,discountValue );
                }catch( DiscountException e ){
                }
                try{
                    draft.setPrice( TNumbersFactory.createNumber( ((DocumentRecord)items.get( i )).getBigDecimal( "Price" )));
                }catch( DiscountException e ){
                }
                // Only the value 1 marks the line as storno; any other integer clears the flag.
                if( ((DocumentRecord)items.get( i )).getInteger("Storno").intValue() == 1){
                        draft.setStorno( true );
                }else{
                        draft.setStorno( false );
                }
                Amount productId = ((DocumentRecord)items.get( i )).getAmount( "ProductId" );
                try{
                    // A database error or a missing product becomes a ReceiptException, which the
                    // outer catch turns into ComparisonException and so aborts loading.
                    DocumentRecord product = ExtTypes.get().getProducts().find(productId);
                    if(((DocumentRecord)items.get(i)).has("Barcode")){
                        String barcode = ((DocumentRecord)items.get(i)).getString("Barcode");
                        draft.setProduct( ExtTypes.createProductItem(product), barcode);
                    }
                    else{
                        draft.setProduct( ExtTypes.createProductItem( product ) );
                    }
                } catch( DatabaseException e){
                    throw new ReceiptException( ErrorCode.ERROR_ON_READING_FROM_DATABASE, e );
                } catch(ProductNotFoundException e){
                    throw new ReceiptException( ErrorCode.ITEM_PRODUCT_NOT_FOUND, e );
                }
                boolean taxFree;
                // Only the value 1 makes the rate tax free.
                if(((DocumentRecord)items.get( i )).getInteger( "VatRateTaxFree").intValue() == 1){
                        taxFree = true;
                }else{
                        taxFree = false;
                }
                INumber vatRateValue = TNumbersFactory.createNumber(((DocumentRecord)items.get( i )).getBigDecimal( "VatRateValue" ));
                draft.setVatRate( TaxRateCalculator.createRate( ((DocumentRecord)items.get( i )).getAmount( "VatRateId" ),vatRateValue, taxFree ) );
                draft.setQuantity( TNumbersFactory.createNumber( ((DocumentRecord)items.get( i )).getBigDecimal( "Quantity" ) ) );
                draft.setBasePrice( TNumbersFactory.createNumber( ((DocumentRecord)items.get( i )).getBigDecimal( "BasePrice" ) ) );
                draft.setSellPrice( TNumbersFactory.createNumber( ((DocumentRecord)items.get( i )).getBigDecimal( "SellPrice" ) ) );
                String fieldName = "LoyaltyWebRules";
                // The loyalty discount is applied only when IsfiscalPresent is true and
                // LoyaltyWebRules exists. The first rule in the list is applied to every line. A
                // DiscountException is printed and the line loads without it.
                if( record.has( "IsfiscalPresent") &&
                    record.getBoolean( "IsfiscalPresent") == true &&
                    record.has( fieldName )){
                    DocumentRecord loyalty = (DocumentRecord)record.getRecordList( fieldName ).get( 0 );
                    try{
                        draft.setLoyaltyDiscount( TNumbersFactory.createNumber( loyalty.getBigDecimal( "Discount" ) ));
                    }catch( DiscountException hd ){
                        hd.printStackTrace();
                    }
                }
                boolean setAlready = false;
                // The line is created at position i with the draft's quantity. getBaseItemIndex on
                // it therefore returns the stored line position, not a source position.
                RefundItem item = new RefundItem( this, draft, i, draft.getQuantity() );
                // ItemRelatedInfo takes precedence. The extended info is decoded only when the
                // plain info is absent or empty, so a line never gets both from loading.
                if( ((DocumentRecord)items.get( i )).has( "ItemRelatedInfo") ){
                    String info = ((DocumentRecord)items.get( i )).getString( "ItemRelatedInfo" );
                    if( info != null && info.length() > 0 ){
                        ItemInfoCodec decoder = new ItemInfoCodec();
                        item.setInfo( decoder.decode( info ));
                        setAlready = true;
                    }
                }
                if( setAlready == false && ((DocumentRecord)items.get( i )).has( "ItemRelatedInfoExt" ) ){
                    String info = ((DocumentRecord)items.get( i )).getString( "ItemRelatedInfoExt" );
                    if( info != null && info.length() > 0 ){
                        ItemInfoCodec decoder = new ItemInfoCodec();
                        item.setInfoExt( decoder.decodeExt( info ));
                    }
                }
                receiptItems.add( item );
                // The first source item wins if it has the same product id, at least the refunded
                // quantity, and the same returned and storno flags. Example: source lines A×1 and
                // A×3 with a stored A×2 refund; the first fails because 1 < 2, so the slot gets 1.
                for( int j = 0; j < sourceReceipt.getItemCount(); j++ ){
                    if( sourceReceipt.getItem( j ).getProduct().getId().compareTo( productId ) == 0 &&sourceReceipt.getItem( j ).getQuantity().compareTo( draft.getQuantity()) >= 0&&
                        sourceReceipt.getItem( j ).isReturned() == draft.isReturned() && sourceReceipt.getItem( j ).isStorno() == draft.isStorno() ){
                        itemSourceIndex[ i ] = Integer.valueOf(j);
                        break;
                    }
                }
            }
            // These fields override the values already set; they are read only when the record has
            // a value for them.
            if(record.hasValue("NrUnikatowyKasy" )){
                cashRegisterNr = record.getString("NrUnikatowyKasy");
            }
            if(record.hasValue("obrotOpakowanDocId")){
            	packagingDocId = record.getAmount("obrotOpakowanDocId");
            }
        }catch( ReceiptException hr ){
            throw new ComparisonException( hr.getMessage(), hr );
        }
        // Recomputes all totals and both VAT tables from the restored lines, replacing the stored
        // totals read above.
        recalculate();
    }
    /** Usuwa wszytkie pozycje do zwrotu i przelicza wartosci
     */
    @Override
    public void resetItems(){
        // Only the refund lines are dropped. itemSourceIndex and itemValues stay as they are, so
        // getItemCount and the refund limits are unchanged. The totals are recomputed to zero
        // before the superclass reset runs.
        receiptItems = new ArrayList();
        recalculate();
        super.resetItems();
    }
    /** Zwraca kod karty klienta z dokumentu zrodlowego
     * @return kod karty klienta
     */
    @Override
    public String getDocNumber() throws ReceiptRefundException{
        // Returns an empty string without a source. A ReceiptException is rewrapped with its own
        // cause, not with the exception itself.
        try{
            if( sourceReceipt == null ) return "";
            return sourceReceipt.getCustomerCardCode();
        }catch( ReceiptException hr ){
            throw new ReceiptRefundException( hr.getMessage(), hr.getCause() );
        }
    }
    /** Metoda do pobierania tytulu dokumentu zrodlowego
     * @return tytul dokumentu zrodlowego
     */
    @Override
    public String getSourceTitle(){
        if( sourceReceipt != null ) return sourceReceipt.getTitle();
        return "";
    }
    /** Metoda do pobierania rodzaju zaplaty
     * @return rodzaj zaplaty
     */
    @Override
    public PaymentMethod2 getPaymentType() throws ReceiptRefundException{
        // Picks the method of the single largest payment across every source currency. The strict
        // comparison keeps the first of equal payments. When no payment exceeds zero, the result
        // is null. Example: cash 30 and card 70 gives card.
        PaymentMethod2 type = null;
        INumber max = TNumbersFactory.ZERO;
        if( sourceReceipt == null ) return null;
        try{
            for( CurrencyTotals curr : sourceReceipt.getCurrencies()){
                for( Payment payment: curr.getPayments()){
                    if( payment.getValue().compareTo( max ) == 1 ){
                        type = payment.getMethod().getType();
                        max = payment.getValue();
                    }
                }
            }
            return type;
        } catch( PaymentException ex){
            ex.printStackTrace();
            // The trace is printed, then the error is rethrown with the PaymentException as its
            // cause.
            throw new ReceiptRefundException( ex.getErrorMessage(), ex );
        }
    }
    /** Metoda do pobierania daty doumentu zrodlowego
     * @return data wystawienia dokumentu zrodlowego
     */
    @Override
    public DocumentUpdate getIssueDate(){
        if( sourceReceipt == null ) return null;
        return sourceReceipt.getDate();
    }
    /** Metoda do pobierania flagi fiskalnosci dokumentu
     * @return flaga fiskalnosci dokumentu
     */
    @Override
    public boolean isFiscal(){
            return sourceReceipt.isFiscal();
    }
    /** Zwraca zaplacona wartosc, dokumentu
     * @return zaplacona wartosc, dokumentu
     */
    @Override
    public INumber getPaidValue(){
        if( sourceReceipt == null ) return TNumbersFactory.ZERO;
        return sourceReceipt.getPaidValue();
    }
    /** Zwraca kwote do zaplaty, dokumentu
     * @return kwota do zaplaty, dokumentu
     */
    @Override
    public INumber getTotalToPay(){
        if( sourceReceipt == null ) return null;
        // The source total plus its rounding; null when there is no source receipt.
        return sourceReceipt.getTotal().add(sourceReceipt.getRounding());
    }
    /** Zwraca numer paragonu, dokumentu
     * @return numer paragonu, dokumentu
     */
    @Override
    public int getDocCounter() throws ReceiptRefundException{
        try{
            // Returns -1 when there is no source receipt.
            if( sourceReceipt == null ) return -1;
            return sourceReceipt.getDocCounter();
        }catch( ReceiptException hr ){
            throw new ReceiptRefundException( hr.getMessage(), hr.getCause() );
        }
    }
    /** Zwraca numer paragonu w systemie zewnetrznym, dokumentu
     * @return numer paragonu, dokumentu
     */
    @Override
    public int getOriginalCounter() throws ReceiptRefundException{
        try{
            if( sourceReceipt == null ) return -1;
            return sourceReceipt.getOriginalCounter();
        }catch( Throwable e ){
            // Any Throwable is rewrapped, keeping only its cause.
            throw new ReceiptRefundException( e.getMessage(), e.getCause() );
        }
    }
    /** Zwraca sume zaplaconych towarow paragonu
     * @return suma zaplaconych towarow .
     */
    @Override
    public INumber getPaidTotal(){
        return sourceReceipt.getPaidTotal();
    }
    /** Zwraca obiekt tylko do odczytu w celu prezentacji pozycji dokumentu do zwrotu
     * @param index indeks pozycji w dokumencie paragonu
     * @return pozycja do wyświetlenia
     */
    @Override
    public ReceiptItemView getItem( int index ) throws ReceiptRefundException{
        try{
            // The index is a view index. It is translated to a source position through
            // itemSourceIndex, and the source item is wrapped in a RefundItemView together with
            // this refund.
            return new RefundItemView( this, sourceReceipt.getItem( itemSourceIndex[ index ].intValue() ), index );
        }catch( ReceiptException hr ){
            throw new ReceiptRefundException( hr.getMessage(), hr );
        }
    }
    /** Zwraca ilość pozycji do zwrotu
     * @return ilość pozycji do zwrotu
     */
    @Override
    public int getItemCount(){
        // Counts the candidate source items, not the refund lines; getLineCount gives the number
        // of lines.
        return itemSourceIndex.length;
    }
    @Override
    public RefundItem getLine( int index){
        return (RefundItem)receiptItems.get(index);
    }
    @Override
    public int getLineCount(){
        return receiptItems.size();
    }
    /** Zwraca wartosci dokumentu zrodlowego w walutach i sposobach zaplaty uzytych do zaplaty paragonu
     * @return wartosci dokumentu zrodlowego w walutach i sposobach zaplaty uzytych do zaplaty paragonu
     */
    @Override
    public CurrencyTotals[] getCurrencyValues(){
        return sourceReceipt.getCurrencies();
    }
    /** Zwraca dodatkowa platnosc za zwracane opakowania
     * @return platnosc za zwracane opakowania
     */
    @Override
    public CurrencyPayment getRounding(){
        return rounding;
    }
    /** zwraca referencje do dokumentu obrotu opakowaniami
     * @return referencja do dokumentu obrotu opakowaniami
     */
    @Override
    public Amount getPackagingDocId(){
        return packagingDocId;
    }
    /** zwraca numer dokumentu obrotu opakowaniami
     * @return numer dokumentu obrotu opakowaniami
     */
    @Override
    public String getPackagingDocNumber(){
        return packagingDocNumber;
    }
    /** Metoda do pobierania wartosci dokumentu w walutach.
     * @return wartosci dokumentu w walutach
     */
    @Override
    public CurrencyTotals[] getCurrencies( boolean getPackageRounding ){
        // The rounding field is cleared first, so after this call it holds only what this call
        // built.
        rounding = null;
        // Without a payment form there is nothing to split, so an empty array is returned and
        // rounding stays null.
        if( paymentForm == null ){
            return new CurrencyTotals[0];
        }
        // A single currency slot is used. It starts from the first source currency and is replaced
        // by a base currency when one exists; if several are base, the last one wins.
        CurrencyPayment[] currencies = new CurrencyPayment[1];
        if( sourceReceipt.getCurrencies().length > 0 )
            currencies[ 0 ] = new CurrencyPayment( sourceReceipt.getCurrencies()[ 0 ].getCurrency(), sourceReceipt.getCurrencies()[ 0 ].getRate() );
        for( int i = 0; i < sourceReceipt.getCurrencies().length; i++ ){
            if( sourceReceipt.getCurrencies()[ i ].getCurrency().isBase() ){
                currencies[ 0 ] = new CurrencyPayment( sourceReceipt.getCurrencies()[ i ].getCurrency(), sourceReceipt.getCurrencies()[ i ].getRate() );
            }
        }
        // totalBrutto holds the negated line sum, so negating it again gives the payment value of
        // the refund in base currency.
        INumber valueInBase = getTotalBrutto().negate();
        if( currencies[ 0 ].getCurrency().isBase() ){
            try{
                // When packaging return is eligible, the package total goes into a separate
                // CurrencyPayment held in rounding. The main payment still carries the whole
                // refund value.
                if( isPackageReturnEligible() ){
                    rounding = new CurrencyPayment( currencies[ 0 ].getCurrency(), TNumbersFactory.ZERO, TNumbersFactory.ZERO );
                    rounding.addPayment( paymentForm, "", getPackageTotal() );
                    currencies[ 0 ].addPayment( paymentForm, "", valueInBase );
                }else{
                    currencies[ 0 ].addPayment( paymentForm, "", valueInBase );
                }
            }catch( Exception e ){
                AppState.getLogger().log( Level.WARNING, e.getMessage(), e );
                e.printStackTrace();
            }
        }else{
            // For a foreign currency, the payment is first added in base value. Its first
            // payment's value is then overwritten with the converted amount.
            INumber valueInCurrency = currencies[ 0 ].getCurrency().convert( valueInBase );
            try{
                if( isPackageReturnEligible() ){
                    rounding = new CurrencyPayment( currencies[ 0 ].getCurrency(), TNumbersFactory.ZERO, TNumbersFactory.ZERO );
                    // The rounding payment is converted into the same foreign currency as the main
                    // slot.
                    rounding.addPayment( paymentForm, "", currencies[ 0 ].getCurrency().convert( getPackageTotal() ));
                    currencies[ 0 ].addPayment( paymentForm, "", valueInBase );
                    valueInCurrency = currencies[ 0 ].getCurrency().convert( valueInBase );
                }else{
                    currencies[ 0 ].addPayment( paymentForm, "", valueInBase );
                }
            }catch( Exception e ){
                AppState.getLogger().log( Level.WARNING, e.getMessage(), e );
                e.printStackTrace();
            }
            try{
                // Only the first payment is converted, which is the one added just above because
                // the slot was newly created.
                currencies[ 0 ].getPayments()[ 0 ].setValue( valueInCurrency );
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
        // rounding is appended as a second entry only when the caller asks for it and it has been
        // built. It is cleared at the start of each call, so only a value built in this call is
        // returned.
        if( getPackageRounding == false || rounding == null ) return currencies;
        else{
            CurrencyPayment[] withRounding = new CurrencyPayment[2];
            withRounding[ 0 ] = currencies[ 0 ];
            withRounding[ 1 ] = rounding;
            return withRounding;
        }
    }
    /**
     * Requires all of these: a package refund, a non-zero package total, receipt policy NO, and a
     * matching tender rule. The rule is either CASH with card points rule ALWAYS or
     * ONLY_OWN_INVOICE, or CARD or CREDIT with invoice points rule ALWAYS or ONLY_OWN_INVOICE. Any
     * exception during evaluation, such as a null paymentForm once the earlier checks pass, is
     * logged and gives false.
     */
    private boolean isPackageReturnEligible(){
        try{
            return packageRefund && getPackageTotal().isZero() == false &&
                (AppState.getConfig().getReceiptRules().getPolicy() == ReceiptPolicy.NO) &&
                ((paymentForm.getType() == PaymentMethod2.CASH && (AppState.getConfig().getReceiptRules().getCardPointsRule() == PointsRule2.ALWAYS || AppState.getConfig().getReceiptRules().getCardPointsRule() == PointsRule2.ONLY_OWN_INVOICE)) ||
                    ((paymentForm.getType() == PaymentMethod2.CARD || paymentForm.getType() == PaymentMethod2.CREDIT) && (AppState.getConfig().getReceiptRules().getInvoicePointsRule() == PointsRule2.ALWAYS || AppState.getConfig().getReceiptRules().getInvoicePointsRule() == PointsRule2.ONLY_OWN_INVOICE)));
        }catch( Exception ex ){
            ex.printStackTrace();
            AppState.getLogger().log( Level.WARNING, ex.getMessage(), ex );
            return false;
        }
    }
    /**
     * Sums product price × line quantity over the PACKAGE lines whose product shows zero available
     * stock. Example: 3 bottles at 0.50 give 1.50. Returns zero when this is not a package refund.
     */
    public INumber getPackageTotal(){
        if( packageRefund == false ) return TNumbersFactory.ZERO;
        INumber result = TNumbersFactory.createNumber( 0 );
        for( int i = 0; i < getLineCount(); i++ ){
            try{
                if( getLine( i ).getProduct().getKind() == ProductKind2.PACKAGE && getLine( i ).getProduct().getStock().getAvailable().isZero()){
                    result = result.add( getLine( i ).getProduct().getPrice().multiply( getLine( i ).getQuantity( ) ));
                }
            }catch( Exception ex ){
                // A line that throws while being checked is skipped and does not count toward the
                // total.
                ex.printStackTrace();
            }
        }
        return result;
    }
    /** Metoda zwracajaca kwote do zwrotu brutto
     * @return kwota do zwrotu
     */
    @Override
    public INumber getTotalBrutto(){
        return totalBrutto;
    }
    public INumber getTotalNetto(){
        return totalNetto;
    }
    /** Metoda zwracajaca kwote podatku VAT od zwracanej kwoty do zwrotu
     * @return kwota podatku VAT od zwracanej kwoty
     */
    @Override
    public INumber getTotalVat(){
        return totalVat;
    }
    /** Zwraca liste stawek podatkowych dokumentu
     * @return lista stawek podatkowych dokumentu
     */
    @Override
    public TaxAmounts[] getVatRates(){
        TaxAmounts[] taxAmounts = new TaxAmounts[discountTable.size()];
        for( int i = 0; i < discountTable.size(); i++ ){
            try{
                taxAmounts[ i ] = discountTable.get( i );
            }catch( DueException hz2 ){
            }
        }
        return taxAmounts;
    }
    public TaxAmounts[] getReturnVatRates(){
        // Same copy for the packaging return table, which toReturnDocument writes out.
        TaxAmounts[] taxAmounts = new TaxAmounts[returnDiscountTable.size()];
        for( int i = 0; i < returnDiscountTable.size(); i++ ){
            try{
                taxAmounts[ i ] = returnDiscountTable.get( i );
            }catch( DueException hz2 ){
            }
        }
        return taxAmounts;
    }
    /** Proces dodawania pozycji do oferty, pozycja do zwrotu towaru okreslana jest na podstawie pozycji z dokumentu sprzedazowego
     * @param index index pozycji dokumentu do zwrotu (w dokumencie sprzedazowym)
     * @param quantity ilosc pozycji do zwrotu
     */
    @Override
    public void addItemQuantity( int index, INumber quantity )throws ReceiptRefundException{
        // Looks for an existing refund line for this source position. If several match, the last
        // one wins.
        int refundIndex = -1;
        for( int i = 0; i < receiptItems.size(); i++ ){
            if( ((RefundItem)receiptItems.get( i )).getBaseItemIndex() == index ){
                refundIndex = i;
            }
        }
        if( refundIndex == -1 ){
            try{
                // The limit is the quantity bought less the quantity already refunded.
                if(sourceReceipt.getItem( index ).getQuantity().subtract( itemValues[ index ] ).compareTo( quantity ) < 0){
                        // Example: bought 5, already refunded 2, and 4 requested; 5 − 2 = 3 < 4,
                        // so the request is rejected.
                        throw new ReceiptRefundException( Messages.get().getString("TReceiptRefund.Ilosc_towaru_do_zwrotu_jest_wieksza_niz_ilosc_zakupiona"));
                }
                // The line takes its data from the source item, with the requested quantity.
                RefundItem item = new RefundItem( this, sourceReceipt.getItem( index ), index, quantity );
                // An internal source records its document id, the item barcode, series, date and
                // number. An external source records both counters, series, date, number, its
                // external id and the item's source index instead.
                if( sourceReceipt.isSourceExternal() == false ){ 
                    ItemInfoCodec decoder = new ItemInfoCodec();
                    item.setInfo( decoder.encode( sourceReceipt.getSourceDocId(),
                            sourceReceipt.getItem( index ).getBarcode(),
                            sourceReceipt.getSeries(),
                            sourceReceipt.getDate(),
                            sourceReceipt.getSourceNumber() ) );
                }else{
                	ItemInfoCodec decoder = new ItemInfoCodec();
                	item.setInfoExt( decoder.encodeExt( sourceReceipt.getDocCounter(),
                    		sourceReceipt.getOriginalCounter(),
                            sourceReceipt.getSeries(),
                            sourceReceipt.getDate(),
                            sourceReceipt.getSourceNumber(),
                            sourceReceipt.getSourceExternalId(),
                            sourceReceipt.getItem( index ).getSourceIndex() )  );
                        
                }
                receiptItems.add( item );
            }catch( ReceiptException hr ){
                throw new ReceiptRefundException( hr.getMessage(), hr );
            }
            //przelicz
            recalculate();
         }else{
            INumber q = ((RefundItem)receiptItems.get( refundIndex )).getQuantity();
            try{
                // The check runs on the cumulative quantity. Example: 3 may still be refunded and
                // the line already holds 2; adding 1 passes, while adding 2 gives 4 and is
                // rejected, leaving the quantity unchanged.
                if( sourceReceipt.getItem( index ).getQuantity().subtract( itemValues[ index ] ).compareTo( q.add( quantity ) ) < 0) {
                        throw new ReceiptRefundException( Messages.get().getString("TReceiptRefund.Ilosc_towaru_do_zwrotu_jest_wieksza_niz_ilosc_zakupiona"));
                }
                ((RefundItem)receiptItems.get( refundIndex )).setQuantity( q.add( quantity ) );
             }catch( ReceiptException hr ){
                    throw new ReceiptRefundException( hr.getMessage(), hr );
             }
            //przelicz
            recalculate();
         }
    }
    /** Proces dodawania ingrediensów do receipt item - wagowe
     * @param itemIndex index pozycji dokumentu do zwrotu (w dokumencie sprzedazowym)
     * @param ingredient dodawany skladnik
     */
    @Override
    public void addItemLot( int itemIndex, IngredientAmount ingredient )throws ReceiptRefundException{
        // Does nothing when no refund line exists for this source position; the lot must follow an
        // addItemQuantity call.
        int refundIndex = -1;
        for( int i = 0; i < receiptItems.size(); i++ ){
            if( ((RefundItem)receiptItems.get( i )).getBaseItemIndex() == itemIndex ){
                refundIndex = i;
            }
        }
        if( refundIndex != -1 ){
            try{
                ((RefundItem)receiptItems.get( refundIndex )).addLot( ingredient );
            }catch( Throwable e ){
                // Any failure while adding the lot is rewrapped. recalculate then runs only if the
                // add succeeded.
                throw new ReceiptRefundException( e.getMessage(), e );
            }
            recalculate();
         }
    }
    /** Proces dodawania ilości sztuk produktu
     * @param itemIndex index pozycji dokumentu do zwrotu (w dokumencie sprzedazowym)
     */
    @Override
	public void addItemByProduct( int itemIndex,Amount bk,INumber newSellItem)throws ReceiptRefundException{
        // Like addItemLot, this needs an existing refund line for the source position and
        // otherwise does nothing.
        int refundIndex = -1;
        for( int i = 0; i < receiptItems.size(); i++ ){
            if( ((RefundItem)receiptItems.get( i )).getBaseItemIndex() == itemIndex ){
                refundIndex = i;
            }
        }
        if( refundIndex != -1 ){
            try{
                ((RefundItem)receiptItems.get( refundIndex )).addByProduct(bk, newSellItem);
            }catch( Throwable e ){
                throw new ReceiptRefundException( e.getMessage(), e );
            }
            recalculate();
         }
    }
    /** Metoda do dodawania kwoty waluty
     * @param currencyValue kwota w walucie
     */
    @Override
    public void addCurrency( CurrencyTotals currencyValue ){
        // Entries with the same currency code as the new one are removed, then the new one is
        // appended. An exception while comparing is ignored and the new entry is still added.
        try{
            for( int i = 0; i < currencies.size(); i++ ){
                if( ((CurrencyTotals)currencies.get( i )).getCurrency().getCode().compareTo( currencyValue.getCurrency().getCode()) == 0 )
                    currencies.remove( i );
            }
        }catch( Exception ex ){
        }
        currencies.add( currencyValue );
    }
    /** Czy dokument wymaga danych klienta (NIP)
     */
    @Override
    public boolean requiresCustomerData(){
        // True only for a non-empty customer NIP together with AppState.validate returning false
        // for the source total.
        return( getCustomerNip() != null && getCustomerNip().length() > 0 && AppState.validate( sourceReceipt.getTotal(), "", null, false ) == false );
    }
    /** czy zawiera opakowania zwracane w ramach obrotu opakowaniami
     * @return true gdy dokument zawiera takie pozycje
     */
    public boolean hasPackageItems(){
        // Uses the same test as getPackageTotal and returns true at the first PACKAGE line with
        // zero available stock. Lines that throw are skipped.
        if( packageRefund == false ) return false;
        try{
            for( int i = 0; i < getLineCount(); i++ ){
                try{
                    if( getLine( i ).getProduct().getKind() == ProductKind2.PACKAGE && getLine( i ).getProduct().getStock().getAvailable().isZero()){
                        return true;
                    }
                }catch( Exception ex ){
                    ex.printStackTrace();
                }
            }
        }catch( Exception ex ){
            ex.printStackTrace();
            AppState.getLogger().log( Level.WARNING, ex.getMessage(), ex );
        }
        return false;
    }
    public DocumentRecord toReturnDocument(DocumentRecord sourceDocument){
         try{
            FieldMap doc = RecordToFieldMap.toFieldMap(RecordToFieldMap.flatten(sourceDocument));
            FieldMapList items = new FieldMapList( ValueType2.STRUCT );
            for( int i = 0; i < getLineCount(); i++ ){
                try{
                    if( getLine( i ).getProduct().getKind() == ProductKind2.PACKAGE && getLine( i ).getProduct().getStock().getAvailable().isZero()){
                       FieldMap item = RecordToFieldMap.toFieldMap((getLine( i ).getTarget()));
                       item.put("IsReturn", Integer.valueOf(1));
                       items.add(item);
                    }
                }catch( Exception ex ){
                    ex.printStackTrace();
                    AppState.getLogger().log( Level.WARNING, ex.getMessage(), ex );
                }
            }
            doc.put("DocItems",items);
            RecordCollection records = items;
            // Each total is minus the sum of the lines' TotalNetto. Example: lines of 1.00 and
            // 0.50 give −1.50 for brutto, netto and their retail forms, while VAT is written as
            // zero.
            INumber totalNetto = TNumbersFactory.createNumber(0);
            for (int j = 0; j < records.size(); ++j) {
                 INumber newValue = TNumbersFactory.createNumber(((DocumentRecord)records.get(j)).getBigDecimal("TotalNetto"));
                 totalNetto = totalNetto.subtract(newValue);
            }
            doc.put("TotalRetailBrutto",totalNetto.asBigDecimal());
            doc.put("TotalBrutto",totalNetto.asBigDecimal());
            doc.put("TotalRetailNetto",totalNetto.asBigDecimal());
            doc.put("TotalNetto",totalNetto.asBigDecimal());
            doc.put("TotalRetailVat",TNumbersFactory.ZERO.asBigDecimal());
            // TotalToPay is the negated package total, which uses product prices and not line
            // totals.
            doc.put("TotalToPay",getPackageTotal().negate().asBigDecimal());
            doc.put("DateOfIssue",getDate().getValue());
            doc.put("CustomerId",customerId);
            doc.put("TaxPayerId",taxPayerId);

            FieldMapList vatRates = new FieldMapList(ValueType2.STRUCT);
            // VAT rates come from returnDiscountTable, the table that recalculate fills with the
            // returned packaging lines.
            TaxAmounts[] taxAmounts = getReturnVatRates();
            for( int j = 0; j < taxAmounts.length; j++ ){
                FieldMap vatRate = new FieldMap();
                vatRate.put( "Brutto", taxAmounts[ j ].getBrutto().asBigDecimal());
                vatRate.put( "Netto", taxAmounts[ j ].getNetto().asBigDecimal());
                vatRate.put( "Vat", taxAmounts[ j ].getVat().asBigDecimal());
                vatRate.put( "VatRate", taxAmounts[ j ].getVatRate().getValue());
                try{
                    vatRates.add( vatRate );
                }catch( ComparisonException hg ){
                    hg.printStackTrace();
                }
            }
            doc.put("VatRateInfo",vatRates);
            return doc;
        }catch( Exception ex ){
            ex.printStackTrace();
            AppState.getLogger().log( Level.WARNING, ex.getMessage(), ex );
            return null;
        }
    }
    /** Metoda do konwertowania dokumentu paragonu do dokumentu bazywego
     * @return dokument paragonu
     */
    @Override
    public DocumentRecord toDocument(){
        FieldMap recData = new FieldMap();
        // The external flag decides how the source is linked: by its external id plus a full copy
        // of its document, or by its internal document id.
        recData.put( "OrgReceiptIsExternal", Boolean.valueOf(sourceReceipt.isSourceExternal()));
        if( sourceReceipt.isSourceExternal() ){
            recData.put( "OrgReceiptExternalId", sourceReceipt.getSourceExternalId());
            recData.put( "OrgReceipt", sourceReceipt.toDocument());
        }else{
            recData.put( "OriginalReceiptId", sourceReceipt.getSourceDocId());
        }
        // The reclamation id is written only when it is set and not empty.
        if(getReclamationId() != null && getReclamationId().isEmpty() == false){
            recData.put( "ReclamationId", getReclamationId());
        }
        recData.put( "AdditionalText", getDescription());
        if( cashRegisterNr != null && cashRegisterNr.length() > 0 ){
            recData.put( "NrUnikatowyKasy", cashRegisterNr );
        }
        //podsumy
        recData.put( "TotalDiscount", totalDiscount.asBigDecimal());
        // These amounts are the ones last produced by recalculate. TotalToPay equals TotalBrutto,
        // and the prepaid and bill amounts are always zero.
        recData.put( "ValueDiscount", valueDiscount.asBigDecimal());
        recData.put( "TotalBrutto", getTotalBrutto().asBigDecimal());
        recData.put( "TotalNetto", getTotalNetto().asBigDecimal());
        recData.put( "TotalVat", getTotalVat().asBigDecimal());
        recData.put( "DepositSold", depositSold.asBigDecimal());
        recData.put( "DepositReturned", depositReturned.asBigDecimal());
        recData.put( "TotalToPay", getTotalBrutto().asBigDecimal());
        recData.put( "TotalPrepaid", TNumbersFactory.ZERO.asBigDecimal());
        recData.put( "TotalBill", TNumbersFactory.ZERO.asBigDecimal());
        //nip
        if( requiresCustomerData() ){
            recData.put( "ParagonZNIPdo450zl", Boolean.valueOf(true) );
        }
        //kody karty i osoby
        if( customerCardCode != null && customerCardCode.length() > 0 ) recData.put( "CustomerCardCode", customerCardCode );
        if( customerCode != null && customerCode.length() > 0 ) recData.put( "CustomerCode", customerCode );
        // Customer id and print data come from the source receipt's customer, not from the
        // customerId field.
        if( sourceReceipt.getCustomer() != null ){
            recData.put( "CustomerId", sourceReceipt.getCustomer().getId() );
            recData.put( "CustomerPrintData", PrintDataFactory.create(sourceReceipt.getCustomer()));
        }
        String nip = getCustomerNip();
        if( nip.length() > 0 ){
            recData.put( "CustomerNip", nip );
        }
        recData.put( "ExtType", Integer.valueOf(ExtTypes.toCode(extType)));
        if( isFiscal() && receiptItems.size() == 1 && sourceReceipt.getRules() != null && sourceReceipt.getRules().size() == 1 ){
            Currency ruleId = ((RuleData)sourceReceipt.getRules().get( 0 )).getProduct();
            FieldMapList loyaltyTab = new FieldMapList( ValueType2.STRUCT );
            FieldMap data = new FieldMap();
            try{
                data.put( "DiscountedValue", calcRefundValue().asBigDecimal());
                data.put( "RuleId", ruleId );
                data.put( "ReceiptItemRuleTbl", new FieldMapList( ValueType2.STRUCT ) );
                data.put( "ReceiptPointsParam", new FieldMapList( ValueType2.STRUCT ) );
                if( ((RuleData)sourceReceipt.getRules().get( 0 )).getPointsAccountId() != null ){
                    data.put( "ReceiptPointsAccountId", String.valueOf(AccountResolver.get().resolve( ((RuleData)sourceReceipt.getRules().get( 0 )).getPointsAccountId())));
                }
                try{
                    loyaltyTab.add( data );
                }catch( ComparisonException hg ){
                    hg.printStackTrace();
                }
                recData.put( "LoyaltyWebRules", loyaltyTab);
            }catch( Exception ex ){
                ex.printStackTrace();
            }
        }
        // Uses the same 1–3 mapping the stored-document constructor reads back; 0 would mean none
        // of the three.
        int discountRoundupCode = 0;
        switch( discountRoundup ){
            case DISCOUNT_IN_PRICE:
                discountRoundupCode = 1;
                break;
            case DISCOUNT_IN_VALUE_1:
                discountRoundupCode = 2;
                break;
            case DISCOUNT_IN_VALUE_2:
                discountRoundupCode = 3;
                break;
        }
        recData.put( "DiscountRoundupMethod", Integer.valueOf(discountRoundupCode) );
        FieldMapList vatRates = new FieldMapList( ValueType2.STRUCT );
        // Only discountTable is written here, so returned packaging amounts appear in the
        // packaging document and not in this VatRateInfo.
        TaxAmounts[] taxAmounts = getVatRates();
        for( int i = 0; i < taxAmounts.length; i++ ){
            FieldMap vatRate = new FieldMap();
            vatRate.put( "Brutto", taxAmounts[ i ].getBrutto().asBigDecimal());
            vatRate.put( "Netto", taxAmounts[ i ].getNetto().asBigDecimal());
            vatRate.put( "Vat", taxAmounts[ i ].getVat().asBigDecimal());
            vatRate.put( "VatRate", taxAmounts[ i ].getVatRate().getValue());
            try{
                vatRates.add( vatRate );
            }catch( ComparisonException hg ){
                hg.printStackTrace();
            }
        }
        recData.put( "VatRateInfo", vatRates);
        // formy platnosci
        FieldMapList currencyTab = new FieldMapList( ValueType2.STRUCT );
        try{
            // With a payment form set, this is one freshly built payment of the refund total;
            // without one, it is the stored currencies list.
            CurrencyTotals[] currencyValues = getCurrencies();
            for( int i = 0; i < currencyValues.length; i++ ){
                FieldMap currency = new FieldMap();
                currency.put( "Currency", currencyValues[ i ].getCurrency().getRecord());
                currency.put( "CurrencyRate", currencyValues[ i ].getRate().asBigDecimal());
                currency.put( "CurrencyCode", currencyValues[ i ].getCurrency().getSymbol());
                currency.put( "Total", currencyValues[ i ].getTotal().asBigDecimal());
                currency.put( "TotalInCurrency", currencyValues[ i ].getTotalInCurrency().asBigDecimal());
                currency.put( "Change", currencyValues[ i ].getChange().asBigDecimal());
                currency.put( "ChangeInCurrency", currencyValues[ i ].getChangeInCurrency().asBigDecimal());
                Payment[] payments = currencyValues[ i ].getPayments();
                FieldMapList paymentTab = new FieldMapList( ValueType2.STRUCT );
                for( int j = 0; j < payments.length; j++ ){
                    FieldMap payment = new FieldMap();
                    payment.put( "Value", payments[ j ].getValue().asBigDecimal());
                    payment.put( "ValueInCurrency", payments[ j ].getValueInCurrency().asBigDecimal());
                    payment.put( "Description", payments[ j ].getDescription());
                    // A set payment form overrides each payment's own method in the written
                    // record.
                    if( paymentForm != null ){
                        payment.put( "PaymentForm", paymentForm.getRecord() );
                    }else{
                        payment.put( "PaymentForm", payments[ j ].getMethod().getRecord() );
                    }
                    // A PaymentException or ComparisonException stops the currency loop and leaves
                    // CurrencyInfo unwritten.
                    paymentTab.add( payment );
                }
                currency.put( "PaymentForms", paymentTab );
                currencyTab.add( currency );
            }
            recData.put( "CurrencyInfo", currencyTab );
        }catch( PaymentException hk ){
            hk.printStackTrace();
        }catch( ComparisonException hg ){
            hg.printStackTrace();
        }
        FieldMapList receiptItemTab = new FieldMapList( ValueType2.STRUCT );
        for( int i = 0; i < getLineCount(); i++ ){
            RefundItem line = getLine( i );
            try{
                // Under a package refund, service lines with zero available stock are left out of
                // DocItems. If the check itself throws, it is logged and the line is written.
                if( packageRefund == true && line.getProduct().isService() == true && line.getProduct().getStock().getAvailable().isZero()) continue;
            }catch( Exception ex ){
                ex.printStackTrace();
                AppState.getLogger().log( Level.WARNING, ex.getMessage(), ex );
            }
            FieldMap receiptItemTabLine = new FieldMap();
            try{
				// A Throwable anywhere in this block drops only the current line; the others are
				// still written.
				receiptItemTabLine.put( "VatRateId", line.getVatRate().getId());
				if( line.getVatRate().isTaxFree()) receiptItemTabLine.put( "VatRateTaxFree", Integer.valueOf(1));
                else receiptItemTabLine.put( "VatRateTaxFree", Integer.valueOf(0));
                receiptItemTabLine.put( "VatRateValue", line.getVatRate().getVatRateValue().asBigDecimal());
				receiptItemTabLine.put( "ProductId", line.getProduct().getId());
				receiptItemTabLine.put( "ProductType", toProductTypeCode( line.getProduct().getKind()));
				receiptItemTabLine.put( "ProductGrupaGTU", line.getProduct().getGroupGtu());
				receiptItemTabLine.put( "BasePrice", line.getBasePrice().asBigDecimal());
				receiptItemTabLine.put( "Price", line.getPrice().asBigDecimal());
                receiptItemTabLine.put( "SellPrice", line.getSellPrice().asBigDecimal());
                // These codes are read back by the stored-document constructor, except 0 (NONE),
                // which reloads as VALUE.
                switch( line.getDiscount().getType()){
                    case NONE:
                        receiptItemTabLine.put( "DiscountType", Integer.valueOf( 0) );
                        break;
                    case RATE:
                        receiptItemTabLine.put( "DiscountType", Integer.valueOf( 1) );
                        break;
                    case VALUE:
                        receiptItemTabLine.put( "DiscountType", Integer.valueOf( 2) );
                        break;
                    case MARKUP_RATE:
                        receiptItemTabLine.put( "DiscountType", Integer.valueOf( 3) );
                        break;
                    case MARKUP_VALUE:
                        receiptItemTabLine.put( "DiscountType", Integer.valueOf( 4) );
                        break;
                }
				receiptItemTabLine.put( "DiscountValue", line.getDiscount().getValue().asBigDecimal());
                receiptItemTabLine.put( "TotalDiscount", line.getTotalDiscount().asBigDecimal());
				receiptItemTabLine.put( "TotalBrutto", line.getTotalBrutto().asBigDecimal());
				receiptItemTabLine.put( "TotalNetto", line.getTotalNetto().asBigDecimal());
				receiptItemTabLine.put( "TotalVat", line.getTotalVat().asBigDecimal());
				receiptItemTabLine.put( "Quantity", line.getQuantity().asBigDecimal());
                if( line.isReturn()) receiptItemTabLine.put( "IsReturn", Integer.valueOf(1));
                else receiptItemTabLine.put( "IsReturn", Integer.valueOf(0));
                // Storno is always written as 0 for refund lines.
                receiptItemTabLine.put( "Storno", Integer.valueOf(0));
                receiptItemTabLine.put( "Barcode", line.getBarcode());
                receiptItemTabLine.put( "IsFuel", Boolean.valueOf(line.getProduct().isFuel()));
                // The external base id joins the source's external id and the line's base item
                // index with a colon.
                if(line.hasBaseItem()){
                    receiptItemTabLine.put( "BaseItemExtId",sourceReceipt.getSourceExternalId() + ":" + line.getBaseItemExtIndex());
                }
                try{
                    receiptItemTabLine.put( "BaseItemIndex",Integer.valueOf(line.getBaseItemIndex()));
                    // Lots are written only when the line has at least one. A
                    // ReceiptRefundException here leaves the line without LotTab and without
                    // BaseItemIndex.
                    LotAllocation[] lots = ((RefundItem)line).getLots();
                    if( lots != null && lots.length > 0 ){
                        FieldMapList lotInfo = new FieldMapList( ValueType2.STRUCT );
                        for( int k = 0; k < lots.length; k++ ){
                            FieldMap lotInfoLine = new FieldMap();
                            lotInfoLine.put( "LotId", lots[ k ].getLotId());
                            lotInfoLine.put( "Quantity", lots[ k ].getQuantity().asBigDecimal());
                            lotInfo.add( lotInfoLine );
                        }
                        receiptItemTabLine.put( "LotTab", lotInfo );
                    }
                }catch( ReceiptRefundException hy ){
                    hy.printStackTrace();
                }
                try{
                    // Each info block is encoded separately, so a line built by addItemQuantity
                    // writes the one its source type produced.
                    if( line.getItemInfo() != null ){
                        receiptItemTabLine.put( "ItemRelatedInfo", line.getItemInfo().encode());
                    }
                }catch( Exception ex ){
                    ex.printStackTrace();
                }
                try{
                    if( line.getItemInfoExt() != null ){
                        receiptItemTabLine.put( "ItemRelatedInfoExt", line.getItemInfoExt().encode());
                    }
                }catch( Exception ex ){
                    ex.printStackTrace();
                }
                if( line.getSubIngredients() != null ){
                    try{
                        FieldMapList ingredients = new FieldMapList(ValueType2.STRUCT);
                        for( IngredientAmount ingredient : (List<IngredientAmount>) line.getSubIngredients().getItems()){
                            // Disabled and optional ingredients are skipped.
                            if( ingredient.getIngredient().isDisabled() || ingredient.getIngredient().isOptional()){
                                continue;
                            }
                            FieldMap ingredientRecord = new FieldMap();
                            ingredientRecord.put( "ProductId", ingredient.getIngredient().getProductId());
                            ingredientRecord.put( "Quantity", ingredient.getAmount().asBigDecimal());
                            ingredients.add( ingredientRecord );
                        }
                        receiptItemTabLine.put("SubIngredientsLeaf", ingredients);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
                receiptItemTabLine.put( "WymusWazenie", Boolean.valueOf(line.getProduct().isWeighed()));
                receiptItemTabLine.put( "WagaDlaWymuszonegoWazenia",line.getForcedWeight());
				receiptItemTab.add( receiptItemTabLine );
            }catch( Throwable e ){
                e.printStackTrace();
            }
        }
        recData.put( "DocItems", receiptItemTab );
        if(getAdditionalText2().length() > 0){
            recData.put( "AdditionalText2", getAdditionalText2());
        }
        // The packaging document is built from recData as filled so far, so every header field
        // above is carried into it.
        if( hasPackageItems()){
            recData.put("udrObrotOpakowaniami",toReturnDocument(recData));
        }
        return super.finish( recData );
    }
    /** Metoda do pobierania zawartosci naglowkow dokumentu
     * @param record dokument bazowy
     */
    @Override
    protected void readHeader( DocumentRecord record ){
        // An id that is already set is kept; only an empty one is taken from the record.
        if( docId.isEmpty()){
            docId = record.getAmount( "DocId" ).getValue();
        }
        docCounter = new Integer( record.getInteger( "DocCounter").intValue());
        docNumber = new String( record.getString( "DocNumber"));
        // Packaging document fields are read from the OBROTOPAKOWANIAMI sub-record, and each only
        // when present.
        if(record.hasValue("OBROTOPAKOWANIAMI") && record.getRecord("OBROTOPAKOWANIAMI").hasValue("DocId")){ 
            packagingDocId = record.getRecord("OBROTOPAKOWANIAMI").getAmount("DocId").getValue();
        }
        if(record.hasValue("OBROTOPAKOWANIAMI") && record.getRecord("OBROTOPAKOWANIAMI").hasValue("docNumber")){ 
            packagingDocNumber = record.getRecord("OBROTOPAKOWANIAMI").getString("docNumber");
        }
    }
    /** Oblicza wartość zwrotu dla jednej pozycji bazując na pozycji
     * z dokumentu źródłowego
     */
    @Override
    public INumber calcRefundValue() throws ReceiptException, ReceiptRefundException{
        // Works on the first source item and the first refund line only, so at least one line must
        // exist. When the quantity already refunded plus the quantity now refunded equals q, the
        // whole negated item total is returned less every pointsRefunded entry. Otherwise the
        // result is pro-rata. Example: total −30 with q 3 and qReturned 0 returning 1 gives (−30 /
        // 3) × 1 = −10. With qReturned 2, the result is −30 less the refunded points.
        INumber total = sourceReceipt.getItemTotal(0).negate();

        INumber qReturned = getItem(0).getValue();
        INumber qToReturn = getLine(0).getQuantity();
        INumber q = getItem(0).getTotal();
        INumber value;
        INumber vDiscount = TNumbersFactory.ZERO;

        if(qReturned.add(qToReturn).compareTo(q) == 0){
            value = TNumbersFactory.createNumber(total);
            for(INumber points : pointsRefunded){
                value = value.subtract(points);
            }
        }else{
            // The per-unit value is taken to 4 decimal places before it is multiplied.
            value = (total.divideStd( q, 4)).multiply(qToReturn);
        }
        return value;
    }
    /** Usuwa zawartość listy walut
     */
    @Override
    public void clearCurrencies(){
        currencies.clear();
    }
    /** Metoda pobierająca numer dokumentu
     * @return numer dokumentu
     */
    @Override
    public int getDescriptionCounter(){
        return counter;
    }
    /** Metoda do pobierania daty paragonu
     * @return data paragonu
     */
    @Override
    public DocumentUpdate getDate(){
        return issueDate;
    }
    /** Metoda do pobierania typu dokumentu
     * @return typ dokumentu
     */
    @Override
    public ReceiptType getType(){
        return ReceiptType.RECEIPT_REFUND;
    }
    /** Metoda do ustawiania typu dokumentu
     * @param type typ dokumentu
     */
    @Override
    public void setType( ReceiptType type ){ /*nie ma wpływu na typ dokumentu*/}
    /** Metoda do pobierania numeru serii
     * @return numer serii
     */
    @Override
    public String getSeries(){
        return series;
    }
    /** Metoda do pobierania wartosci dokumentu w walutach.
     * @return wartosci dokumentu w walutach
     */
    @Override
    public CurrencyTotals[] getCurrencies(){
        // Without a payment form, the stored currency entries are returned in insertion order.
        if( paymentForm == null ){
            CurrencyTotals[] codes = new CurrencyTotals[currencies.size()];
            for( int i = 0; i < currencies.size(); i++ )
                codes[ i ] = (CurrencyTotals)currencies.get( i );
            return codes;
        }
        // Builds the same single payment as getCurrencies(boolean), but neither builds nor clears
        // the packaging rounding.
        CurrencyPayment[] currencies = new CurrencyPayment[1];
        if( sourceReceipt.getCurrencies().length > 0 )
            currencies[ 0 ] = new CurrencyPayment( sourceReceipt.getCurrencies()[ 0 ].getCurrency(), sourceReceipt.getCurrencies()[ 0 ].getRate() );
        for( int i = 0; i < sourceReceipt.getCurrencies().length; i++ ){
            if( sourceReceipt.getCurrencies()[ i ].getCurrency().isBase() ){
                currencies[ 0 ] = new CurrencyPayment( sourceReceipt.getCurrencies()[ i ].getCurrency(), sourceReceipt.getCurrencies()[ i ].getRate() );
            }
        }
        INumber valueInBase = getTotalBrutto().negate();
        if( currencies[ 0 ].getCurrency().isBase() ){
            currencies[ 0 ].addPayment( paymentForm, "", valueInBase );
        }else{
            INumber valueInCurrency = currencies[ 0 ].getCurrency().convert( valueInBase );
            currencies[ 0 ].addPayment( paymentForm, "", valueInBase );
            try{
                currencies[ 0 ].getPayments()[ 0 ].setValue( valueInCurrency );
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
        return currencies;
    }
    /** Metoda do pobierania wartości rabatu na paragon
     * @return wartości rabatu
     */
    @Override
    public INumber getTotalDiscountValue(){
        // Always zero here; the discounts are reported by getValueDiscount and getTotalDiscount.
        return TNumbersFactory.ZERO;
    }
    /** Metoda do pobierania wartości brutto paragonu
     * @return wartość brutto
     */
    @Override
    public INumber getTotal(){
        return totalBrutto;
    }
    /** Metoda do pobierania całkowitej wartoości zaokrąglenia
     * @return wartoć zaokrąglenia
     */
    @Override
    public INumber getTotalRoundingValue(){
        return TNumbersFactory.ZERO;
    }
    /** Metoda do pobierania flagi zaokrąglenia paragonu
     * @return czy zaokrąglono paragon
     */
    @Override
    public boolean isDiscounted(){
        return false;
    }
    /** Metoda do przeliczania parametrów dokumentu
     */
    @Override
    public void recalculate(){
        // Rebuilds every total and both VAT tables from the current lines and valueDiscount.
        // setPaymentForm does not call this, so results that depend on isPackageReturnEligible
        // reflect the payment form in effect at the last call.
        INumber positiveSumForDiscount = TNumbersFactory.ZERO;
        totalBrutto = TNumbersFactory.ZERO;
        totalNetto  = TNumbersFactory.ZERO;
        totalVat = TNumbersFactory.ZERO;
        totalBruttoOrig = TNumbersFactory.ZERO;
        depositReturned  = TNumbersFactory.ZERO;
        discountTable.clear();
        returnDiscountTable.clear();
        totalDiscount = TNumbersFactory.ZERO;
        for( int i = 0; i < getLineCount(); i++ ){
            try{
            totalBrutto = totalBrutto.add( getLine( i ).getTotalBrutto().negate());
            totalNetto = totalNetto.add( getLine( i ).getTotalNetto().negate());
            // totalVat starts as the sum of the negated line VAT. Like totalBrutto and totalNetto,
            // it is rebuilt from the table totals below after the whole-receipt discount.
            totalVat = totalVat.add( getLine( i ).getTotalVat().negate());
            if( getLine( i ).getProduct().isService()){
                depositReturned = depositReturned.add( getLine( i ).getBasePrice().multiply( getLine( i ).getQuantity()) );
            }
	        totalBruttoOrig = totalBruttoOrig.add( getLine( i ).getPrice().negate().multiply( getLine( i ).getQuantity()));
	    	// The condition reduces to packageRefund, a service product and zero available stock.
	    	// Such lines go to returnDiscountTable and stay out of the discount base, while every
	    	// other line feeds discountTable.
	    	if(packageRefund && ( packageRefund == false || (
	    		getLine( i ).getProduct().isService() &&
	    		(getLine( i ).getProduct().isService() == false ||
				getLine( i ).getProduct().getStock().getAvailable().isZero())))){
				returnDiscountTable.add( getLine( i ).getVatRate(), getLine( i ).getTotalBrutto());
			}else{
	            discountTable.add( getLine( i ).getVatRate(), getLine( i ).getTotalBrutto());
	            // Countable products add getTotalValue to the discount base; the others add
	            // getTotalBrutto.
	            if( getLine( i ).getProduct().isCountable()){
	                positiveSumForDiscount = positiveSumForDiscount.add(getLine( i ).getTotalValue());
	            }else{
	                positiveSumForDiscount = positiveSumForDiscount.add(getLine( i ).getTotalBrutto());
	            }
			}
            totalDiscount = totalDiscount.add(getLine( i ).getTotalDiscount());
            RefundItem line = getLine(i);
            // Weighed lines with sub-ingredients have them updated to the line's quantity, price
            // and snapshot.
            if(line.getProduct().isWeighed()){
                if(line.getSubIngredients() != null){
                    line.getSubIngredients().update(line.getQuantity(), line.getPrice(), line.getSnapshot());
                }
            }
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
	    INumber discount = TNumbersFactory.ZERO;
	    try{
            INumber bruttoBeforeDiscount = discountTable.getBrutto();
            // Applies the whole-receipt discount to the table. The discount is the drop in table
            // brutto: if calculate takes it from 100.00 to 90.00, then 10.00 is added to
            // totalDiscount.
            discountTable.calculate( valueDiscount, discountRoundup, positiveSumForDiscount );
            discount = bruttoBeforeDiscount.subtract(discountTable.getBrutto());
	    }catch( DueException duv1 ){
	        duv1.printStackTrace();
	    }
	    totalDiscount = totalDiscount.add( discount);
        try{
            // Returned packaging amounts join the totals only for a package refund that is not
            // eligible. When it is eligible, getCurrencies(boolean) pays them out as the separate
            // rounding payment instead.
            if( packageRefund && isPackageReturnEligible() == false){
                totalBrutto = discountTable.getBrutto().negate().add( returnDiscountTable.getBrutto().negate());
                totalNetto = discountTable.getNetto().negate().add( returnDiscountTable.getNetto().negate());
            }else{
                totalBrutto = discountTable.getBrutto().negate();
                totalNetto = discountTable.getNetto().negate();
            }
            // VAT is derived as brutto minus netto. Example: −123.00 and −100.00 give −23.00.
            totalVat = totalBrutto.subtract( totalNetto );
        }catch( Exception ex ){
            ex.printStackTrace();
        }
    }
    /** Metoda do pobierania wartości sprzedanych depozytów
     * @return wartoć sprzedanych depozytów
     */
    @Override
    public INumber getDepositSold(){
        return depositReturned;
    }
    /** Metoda do ustawiania kolejnego numeru dokumentu
     * @param counter kolejny numer dokumentu
     */
    @Override
    public void setCounter( int counter ){
        this.counter = counter;
    }
    /** Metoda do ustawiania daty wystawienia
     * @param issueDate data wystawienia dokumentu
     */
    @Override
    public void setDate( DocumentUpdate issueDate ){
        this.issueDate = issueDate;
    }
    /** Metoda do ustwiania numeru serii i numeru dokumentu
     * @param series nuerem serii i numer dokumentu
     */
    @Override
    public void setSeries( String series ){
        this.series = series;
    }
    /** Metoda do ustwiania wartosci w walutach
     * @param currencyValues wartosci w walutachdokumentu
     */
    @Override
    public void setCurrencies( CurrencyTotals[] currencyValues ){
        clearCurrencies();
        for( CurrencyTotals cv: currencyValues ){
            addCurrency( cv );
        }
    }
    /** Metoda ustawiajaca wstepne dane dokumentu na podstawie dokumentu bazodanowego
     * @param record dokument bazowy
     */
    @Override
    public void loadFrom( DocumentRecord record ){
        readHeader( record );
    }
    /** Metoda do usuwania pozycji z paragonu
     * @param index indeks pozycji w dokumencie paragonu
     */
    @Override
    public void removeItem( int index ) throws ReceiptRefundException{
        // The index is a refund line index, not a source position. Outside 0 to size − 1 it is
        // rejected with a message.
        if( index >= receiptItems.size() || index < 0 )
            throw new ReceiptRefundException( Messages.get().getString("TReceiptRefund.indeks_poza_zakresem_tablicy"));
        receiptItems.remove( index );
        //rozlicz
        recalculate();
    }
    /** Metoda do ustawiania referencji do dokumentu
     * @param ref referencja do dokumentu
     */
    @Override
    public void setDocumentRef( DocumentReference ref ){
        documentRef = ref;
    }
    /** Metoda do pobierania referencji do dokumentu
     * @return referencja do dokumentu
     */
    @Override
    public DocumentReference getDocumentRef(){
        // A reference set on this refund wins; otherwise the source receipt's reference is
        // returned.
        if( documentRef != null ) return documentRef;
        return sourceReceipt.getDocumentRef();
    }
    /** Metoda do pobierania pełnego numeru dokumentu
     * @return pełny numer dokumentu
     */
    @Override
    public String getSeriesNumber(){
        // Returns the source receipt's series, whereas getSeries returns this refund's own.
        return sourceReceipt.getSeries();
    }
    /** Zwraca dodatkowy opis dokumentu
     * @return dodatkowy opis dokumentu
     */
    @Override
    public String getDescription(){
        return description;
    }
    /** Ustawia dodatkowy opis dokumentu
     * @param description dodatkowy opis dokumentu
     */
    @Override
    public void setDescription( String description ){
        // A null description is not accepted, because constructing a String from null throws.
        this.description = new String( description );
    }
    /** Getter for property reclamationId.
     * @return Value of property reclamationId.
     */
    public Amount getReclamationId(){
        return reclamationId;
    }
    /** Setter for property reclamationId.
     * @param reclamationId New value of property reclamationId.
     */
    @Override
    public void setReclamationId( Amount reclamationId ){
        this.reclamationId = reclamationId;
    }
    public String getAdditionalText2(){
        return additionalText2;
    }
    @Override
    public void setAdditionalText2( String text ){
        additionalText2 = new String( text );
    }
    @Override
    public String getPosNumber(){
        return posNumber;
    }
    /**
     * metoda do pobierania nip-u z dokumentu zrodlowego
     * @return nip
     */
    @Override
    public String getSourceTaxId(){
        return sourceReceipt.getSourceTaxId();
    }
    /**
     * metoda do pobierania id dokumentu zrodlowego
     * @return id
     */
    @Override
    public Amount getSourceDocId(){
        return sourceReceipt.getSourceDocId();
    }
    /** Metoda do określania czy paragon pochodzi ze źródł zewnętrznego
     * @return true gdy paragon pochodzi ze źródła zewnętrznego
     */
    @Override
    public boolean isSourceExternal(){
        return sourceReceipt.isSourceExternal();
    }
    /** Metoda do pobierania id zewnetrznego dokumentu
     * @return id zewnetrznego dokumentu
     */
    @Override
    public String getSourceExternalId(){
        return sourceReceipt.getSourceExternalId();
    }
    /** Metoda do ustawiania rabatu na paragon
     * @param valueDiscount wartosc
     */
    @Override
    public void setValueDiscount( INumber valueDiscount ){
        // Replaces the whole-receipt discount and recomputes the totals at once.
        this.valueDiscount = TNumbersFactory.createNumber(valueDiscount);
        recalculate();
    }
    /** Metoda do pobierania wartoci rabatu na paragon
     * @return wartosc rabatu
     */
    @Override
    public INumber getValueDiscount(){
        return valueDiscount;
    }
    private Integer toProductTypeCode( ProductKind2 kind ){
        // Codes 0 to 5 follow the listed kinds, and any other kind gets 0.
        switch( kind){
            case ARTICLE:
                return new Integer( 0);
            case PACKAGE:
                return new Integer( 1);
            case SERVICE:
                return new Integer( 2);
            case PREPAID:
                return new Integer( 3);
            case FUEL:
                return new Integer( 4);
            case VIGNETTE:
                return new Integer( 5);
        }
        return new Integer( 0);
    }
    /** pobiera numer unikatowy kasy
     * @return numer unikatowy kasy
     */
    @Override
    public String getCashRegisterNr(){
        return cashRegisterNr;
    }
     /** ustawia numer unikatowy kasy
     * @param number numer unikatowy kasy
     */
    @Override
    public void setCashRegisterNr( String number ){
        cashRegisterNr = number;
    }
    /** Metoda do pobierana calosci rabatu, suma  rabatow na poszczegolne pozycje oraz rabatu na caly paragon
     * @return suma rabatow
     */
    @Override
    public INumber getTotalDiscount(){
        // The sum of line discounts plus the whole-receipt discount, as of the last recalculate.
        return TNumbersFactory.createNumber(totalDiscount);
    }
    /** Metoda do ustawiana metody zaplaty.
     * Wszystkie wartosci walutowe beda przeliczone na forme zaplaty <code>paymentForm</code>
     * @param form forma zaplaty
     */
    @Override
    public void setPaymentForm( Tender form ){
        // Does not recalculate; the next currency or serialisation call uses the new form.
        paymentForm = form;
    }
    /** Metoda do pobierania typu rozszerzonego dokumentu.
     * @return typ rozszerzony
     */
    @Override
    public ExtType getExtType(){
        return extType;
    }
    /** Metoda do ustawiania typu rozszerzonego dokumentu.
     */
    @Override
    public void setExtType( ExtType type ){
        extType = type;
    }
    @Override
    public Amount getCustomerId() throws ReceiptException{
		// Returns null without a source receipt or without a customer on it.
		if(sourceReceipt == null) return null;
        if( sourceReceipt.getCustomerId() != null ) return sourceReceipt.getCustomerId();
        return null;
    }
    @Override
    public Amount getPointsAccountId() throws ReceiptException{
        // The source's default points account wins. Otherwise the account of its only rule is
        // used, and null is returned when there are no rules or several.
        if(sourceReceipt == null) return null;
        if(sourceReceipt.getDefaultPointsAccountId() != null) return sourceReceipt.getDefaultPointsAccountId();
        ArrayList rules = sourceReceipt.getRules();
        if(rules.size() == 1){
            return((RuleData)rules.get(0)).getPointsAccountId();
        }else{
            return null;
        }
    }
    /** Pobiera numer NIP klienta
     * @return numeer NIP klienta
     */
    @Override
    public String getCustomerNip(){
        if( sourceReceipt != null ) return sourceReceipt.getCustomerNip();
        else return "";
    }
}
