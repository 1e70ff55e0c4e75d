/*
 * Builds ReceiptDocument objects from point-of-sale receipt records and posts them, and reads
 * stored documents back into DataMapBuilder maps. sendReceipt passes straight to
 * buildAndSendReceipt. That method reads shop and barcode settings, maps the source Type to a
 * target document type, and has buildReceiptObject fill the header, items, payments, attributes,
 * loyalty entries and VAT and totals rows. It then calls ReceiptPoster.a and, when a_flags.i is
 * set, sends per-item quantity deltas to the StockUpdater. getDocumentData and
 * getInvoiceRefundData rebuild a stored document as a map and work out how much of each product
 * linked refund documents have already returned. The public VAT-row, totals, price and batch
 * helpers are called by buildReceiptObject but can also be called on their own; no state is kept
 * between calls.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import lombok.SneakyThrows;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Has only static methods and no fields, so every call works on its arguments and on the
 * ReceiptDocument it creates.
 */
public class ReceiptExporter {
  
	/**
	 * Passes every argument unchanged to buildAndSendReceipt and returns its result, which is null
	 * for source Types that have no mapping.
	 */
	public static DataMapBuilder sendReceipt(DataRecord a_bpRecord, Logger a_logger, ExportContext a_exportContext, DataRecord a_posRecord, ReceiptSink a_receiptDestination, ReceiptFlags a_flags, StockUpdater a_stockUpdater, DbConnection a_dbConnection) {
	
		return buildAndSendReceipt(a_bpRecord, a_logger, a_exportContext, a_posRecord, a_receiptDestination, a_flags, a_stockUpdater, a_dbConnection);
		
	}
	
	@SneakyThrows
	public static DataMapBuilder buildAndSendReceipt(DataRecord a_bpRecord, Logger a_logger, ExportContext a_exportContext, DataRecord a_posRecord, ReceiptSink a_receiptDestination, ReceiptFlags a_flags, StockUpdater a_stockUpdater, DbConnection a_dbConnection) {
		try {
				// as0 starts as Brak. It becomes TylkoKodyDlugie when the record has a
				// PclNumerKasy value, and TakzeKodyKrotkie when PclSzukajKodyKrotkie is also 1. d0
				// stays -1 unless a shop number is given, and it later goes into the document key.
				BarcodeSearchMode as0 = BarcodeSearchMode.Brak;
				int d0 = -1;
		
		    // The shop-number and short-code checks sit inside the till-number check, so without a
		    // PclNumerKasy value a_flags.a stays unchanged here even if PclNumerSklepu is present.
		    // buildReceiptObject still reads PclNumerSklepu on its own to pick the market type.
		    if (a_bpRecord.hasField("PclNumerKasy") == true && a_bpRecord.getValue("PclNumerKasy") != null) {
		    	
		    	as0 = BarcodeSearchMode.TylkoKodyDlugie;
		    	
		    	if (a_bpRecord.hasField("PclNumerSklepu") == true && a_bpRecord.getValue("PclNumerSklepu") != null) {
		    		d0 = a_bpRecord.getInteger("PclNumerSklepu").intValue();
		    		a_flags.a = d0;
		    	}
		    	
		    	if (a_bpRecord.hasField("PclSzukajKodyKrotkie") == true && a_bpRecord.getValue("PclSzukajKodyKrotkie") != null && a_bpRecord.getInteger("PclSzukajKodyKrotkie").intValue() == 1) {
		    		as0 = BarcodeSearchMode.TakzeKodyKrotkie;
		    	}
		    	
		    }
		    
				
				// Every read after this point uses bpRecord0, the record returned by
				// ReceiptRequestBuilder.a, while the barcode-mode checks above used the caller's
				// record. bpRecord0 is also the record handed to buildReceiptObject.
				DataRecord bpRecord0 = ReceiptRequestBuilder.a(a_bpRecord, a_logger, a_dbConnection);
				
				DataMapBuilder d1 = new DataMapBuilder();
				Integer i0 = bpRecord0.getInteger("PosId");
				
				
				int d7 = 1;
				// d8 becomes the cashier id given to buildReceiptObject. It normally comes from
				// mapping OperatorExtId through the context's id mapper, but any barcode mode
				// other than Brak replaces it with the value from CashierSettings.c.
				int d8 = a_exportContext.h().e(bpRecord0.getString("OperatorExtId"));		
				if (as0 != BarcodeSearchMode.Brak) {
					d8 = CashierSettings.c(a_dbConnection, false);
				}
				
				// d9 defaults to 1 when IsActive is missing or null and is passed on as optRcpt.a.
				int d9 = 1;
				if (bpRecord0.hasField("IsActive") == true && bpRecord0.getValue("IsActive") != null) {
					d9 = bpRecord0.getInteger("IsActive").intValue();		
				}
				
				
				// A missing POS record throws here. The catch at the end rolls back and rewraps it
				// like any other failure. The POS record's kasaid and magid give the till id and
				// warehouse id used for the whole document.
				if (a_posRecord == null) {
					throw new Exception("Nie można zapisać dokumentu do bazy Pc Market ponieważ to stanowisko nie jest zdefiniowane.");		
					
				}
				Integer i2 = a_posRecord.getInteger("kasaid");
				int i3 = a_posRecord.getInteger("magid");
				
				// Stays metJakParagon unless the switch below selects metJakFaktura (source Types
				// 13 and 14) or metJakPZ (source Type 15).
				ReceiptMethod enum0 = ReceiptMethod.metJakParagon;
				
				
				
		    int i4 = bpRecord0.getInteger("Type");
		    
		      
		    int i7 = 0;
		    int i8 = 0;
		    
		    // maps the POS document type to the target document type (i4) and its mode (i7)
		    switch (i4) {
		    	
		      // Each listed source Type sets a target type in i4 and a mode in i7. For example,
		      // Type 1 becomes 21 with mode 4, and Type 2 becomes 59 with mode 0. The same i4
		      // variable is reused, so the original source Type is no longer available after the
		      // switch.
		      case 1: 
		        i4 = 21;
		        i7 = 4;
		        break;
		      case 2: 
		        i4 = 59;
		        i7 = 0;
		        break;
		      case 14: 
		        i4 = 5;
		        i7 = 4;
		        enum0 = ReceiptMethod.metJakFaktura;
		        break;
		      case 15: 
		        i4 = 10;
		        i7 = 4;
		        enum0 = ReceiptMethod.metJakPZ;
		        break;
		      case 18: 
		        i4 = 77;
		        i7 = 4;
		        break;
		      case 20: 
		        i4 = 996;
		        i7 = 0;
		        break;
		      case 1025: 
		        i4 = 129;
		        i7 = 0;
		        break;
		      case 29: 
		        i4 = 112;
		        i7 = 4;
		        break;
		      case 13: 
		    	  i4 = 28;
		    	  i7 = 4;
		    	  enum0 = ReceiptMethod.metJakFaktura;
		    	  break;
		      case 17: 
		        i4 = 55;
		        i7 = 4;
		        break;
		      // Both the named types and any unlisted value end the method with null, so nothing
		      // is built or posted and the caller gets no result map.
		      case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10: case 11: case 12: case 19: case 21: case 22: case 23: case 24: case 25: case 26: case 27: case 28: default: 
		        return null;
		    }
				

				// b6 and b7 start true for a new receipt. When the record carries DokId, the
				// existing header is read into d12, b7 becomes false, and b6 takes IsChangeIstw if
				// that field exists, otherwise false.
				boolean b6 = true;
				boolean b7 = true;
				DocumentHeader d12 = new DocumentHeader();
				if (bpRecord0.hasField("DokId") == true) 
				{
					d12.e(bpRecord0.getInteger("DokId").intValue(), a_dbConnection, false);
					
					b6 = false;
					if (bpRecord0.hasField("IsChangeIstw") == true) 
					{
						b6 = bpRecord0.getBoolean("IsChangeIstw").booleanValue();
					}
					b7 = false;
				}
				
				// a_flags.d is cleared before buildReceiptObject runs because that method reads it
				// to decide whether to build the extra record in a_Rcpt.t. optRcpt.f also copies
				// the cleared value.
				if (b7 == false) {			
					a_flags.d = false;			
				}
				
				
				// b8 is computed from b6, the mode and the record, and is used only as optRcpt.b.
				boolean b8 = ReceiptBuilder2.a(b6, i7, bpRecord0, a_dbConnection);   
				
				// Receives bpRecord0, the till and warehouse ids from the POS record, the cashier
				// id d8, the mapped target type and mode, the flags, the method chosen in the
				// switch and the barcode mode.
				ReceiptDocument a1 = buildReceiptObject(a_dbConnection, a_exportContext, i2.intValue(), i3, d8, i4, i7, a_flags,  enum0, bpRecord0, a_logger, as0);				
				
				// For an existing document, the header gets d12.c(), and PaymentsHistory is added
				// as an attribute with meaning 106. A DataException while reading that value is
				// swallowed, so the attribute is left out and the export goes on.
				if (b7 == false) {
					
					a1.p.a(d12.c());
					
					try 
					{

						String s2 = bpRecord0.getString("PaymentsHistory");
						DocumentAttribute a2 = new DocumentAttribute();
						a2.a(s2);
						a2.setMeaning(106);
						a1.A.add(a2);
					} catch(DataException e) {}					
											
				}
				
				
				// Only new receipts get a key from DocumentKeyFactory.b. The key is built from
				// PosId, SystemNumber, the shop number d0 (-1 when unknown) and the receipt's
				// date.
				if (b7 == true) {					
					a1.a = DocumentKeyFactory.b(DocumentKind.Receipt, i0.intValue(), bpRecord0.getInteger("SystemNumber").intValue(), d0, DateUtils.toDateValue(bpRecord0.getDateTime("DateTime")), a_dbConnection);
				}
				
				// optRcpt carries d9, b8 and the flags a, b, c, d, e, f, h and i into fields c to
				// j in that order. Flag g is read only inside buildReceiptObject.
				ReceiptOptions optRcpt = new ReceiptOptions();
				optRcpt.a = d9;
				optRcpt.b = b8;
				optRcpt.c = a_flags.a;
				optRcpt.d = a_flags.b;
				optRcpt.e = a_flags.c;
				optRcpt.f = a_flags.d;
				optRcpt.g = a_flags.e;
				optRcpt.h = a_flags.f;
				optRcpt.i = a_flags.h;
				optRcpt.j = a_flags.i;
				
				
				// The result of ReceiptPoster.a is what this method returns. The stock loop runs
				// after it, so stock is adjusted only when posting returned without throwing.
				DataMapBuilder d5 = ReceiptPoster.a(a1, a_logger, a_receiptDestination, optRcpt, a_dbConnection);
				
				// Each entry with a non-null item gives a quantity delta chosen by its g() code,
				// and the stock updater is called with the document's e value, the item's d() and
				// that delta.
				if (a_flags.i) 
				{					
					for (int i11 = 0; i11 < a1.z.size(); i11++) 
					{
						ReceiptItemEntry a3 = a1.z.get(i11);
						
						if (a3.a == null) {
							continue;							
						}
						
						// Code 1 takes h(), code 2 takes h() minus i() (for example, 5 minus 2
						// gives 3), code 4 takes h() negated, and code 3 or any other code leaves
						// zero, which skips the item.
						INumber i13 = TNumbersFactory.ZERO;
						switch (a3.a.g()) 
						{
							case 1:  i13 = a3.a.h(); break;								
							case 2:  i13 = a3.a.h().subtract(a3.a.i()); break;
							case 4:  i13 = a3.a.h().negate(); break;												
							case 3:  break;
						}
	
						// Items with a zero delta, or whose s() is 2 or 3, are never sent to the
						// stock updater.
						if (i13.isZero() == false) 
						{							
							if (a3.a.s() != 2 && a3.a.s() != 3) 
							{								
								a_stockUpdater.a(a1.e, a3.a.d(), i13);
							}							
						}
					}					
				}
				
				return d5;
				
		} catch(Throwable t) {
			// Any Throwable, including the missing-POS exception, rolls back an open transaction
			// first. It is then rethrown as an Exception with the same message and the original as
			// its cause.
			if (a_dbConnection.isInTransaction())
				a_dbConnection.rollback();
		
			throw new Exception(t.getMessage(), t);
		}
	}
	
	/**
	 * Reads the stored document with id a_externalId into a map. The map holds header totals,
	 * customer data, payment currency text, item maps with already-refunded quantities and the
	 * referenced invoice. The connection is closed in the finally block when a_closeConnection is
	 * true, whether or not an error occurred.
	 */
	@SneakyThrows
	public static DataMapBuilder getDocumentData(DbConnection a_dbConnection, int a_externalId, boolean a_closeConnection) {
		try {
  		
   		// Built up field by field and returned only if nothing below throws.
   		DataMapBuilder result = new DataMapBuilder();
   		
   		try {

	    	ArrayList<DocumentAttribute> list = new ArrayList<>();		    	
      	// The header, customer and POS record are all looked up by the same external id. Customer
      	// and POS record may be null and are then skipped. The header is used without a null
      	// check, so if it is missing the call ends in the wrapped exception.
      	DocumentHeader record = DocumentHeader.a(a_externalId, a_dbConnection, false);
	    	CustomerRecord customerRecord = CustomerRecord.a(a_dbConnection, a_externalId, false);
   			PosRecord posRecord = PosRecord.a(a_dbConnection, a_externalId, false);
   			
   			// PosNumber comes from the number info found by the POS record's b() and is added only
   			// when a POS record exists.
   			if (posRecord != null) {
   				
   				PosNumberInfo i0 = PosNumberInfo.a(a_dbConnection, posRecord.b(), false);
   				result.put("PosNumber", i0.b());
   				
   			}
	    	
				// The header's c() value selects the attribute rows, which are copied into list.
				// The cursor is read to the end before it is closed.
				DbCursor cursor = DocumentAttribute.a(a_dbConnection, record.c().intValue(), false);
				while (cursor.c()) {
					list.add(new DocumentAttribute(cursor.current()));
				}
				cursor.close();
				
				
				// ExternalId is the id as text. DocId and OperatorId both take
				// AccountResolver.a().a(), and DocCounter is always 0.
				result.put("ExternalId", Integer.toString(a_externalId));
				result.put("IsExternal", Boolean.TRUE);
				result.put("DiscountRoundupMethod", record.x());
				
				result.put("DocNumber", record.b());				
				result.put("DocId", AccountResolver.a().a());				
				result.put("DocCounter", Integer.valueOf(0));				
				result.put("OperatorId", AccountResolver.a().a());
				
				// DateTime combines the header's z() value with w() through f().
				result.put("DateTime", record.z().f(record.w()).getDate());				
				result.put("DepositSold", record.M().asBigDecimal());
				result.put("DepositReturned", record.N().asBigDecimal());  

				result.put("TotalDiscount", record.O().asBigDecimal());				
				result.put("TotalToPay", record.K().asBigDecimal());				
				result.put("TotalVat", record.E().asBigDecimal());
				result.put("Printernumber", Integer.valueOf(record.u()));
				
				
				// TotalNetto is D() plus the deposit sold (M) minus the deposit returned (N), and
				// TotalBrutto adds TotalVat to it. For example, 100 + 2 - 1 = 101 net, and with 23
				// VAT the gross is 124. TotalNetto must already be in result before TotalBrutto
				// reads it back.
				result.put("TotalNetto", record.D().add(record.M()).subtract(record.N()).asBigDecimal());				
				result.put("TotalBrutto", result.getBigDecimal("TotalNetto").add(result.getBigDecimal("TotalVat")));
					
				
				// Both customer keys come from the customer record's b(); the card code is o() of
				// the record found by CustomerCardLookup.d for that customer.
				if (customerRecord != null) {
					
					result.put("CustomerExtId", Integer.toString(customerRecord.b()));					
					result.put("CustomerCardCode", CustomerCardLookup.d(a_dbConnection, Integer.valueOf(customerRecord.b()), false).o());					
					
				}
				
				// An attribute with meaning 120 on this document supplies CustomerNip; without
				// one, the key is absent.
				DocumentAttribute c3 = DocumentAttribute.c(a_dbConnection, a_externalId, 120, false);
				if (c3 != null) {
					result.put("CustomerNip", c3.b());
				}				
				
	      // Attributes with a meaning of 1000 or more are collected in order as currency text.
	      // Meaning 16 is split on ';'. When its first part is "rt" (in any case) and there are at
	      // least three parts, the third part becomes SystemNumber; for example "RT;x;123" gives
	      // 123. A non-numeric third part throws, which ends the call.
	      ArrayList<String> currencyInfo = new ArrayList<>();
	      for (int i6 = 0; i6 < list.size(); i6++) {
	        DocumentAttribute a3 = list.get(i6);
	        if (a3.c() >= 1000) {
	          currencyInfo.add(a3.b());
	          
	        } else if (a3.c() == 16) {
	          
	        	String[] sa7 = a3.b().split("[;]"); 
	  				
	  				if (sa7[0].equalsIgnoreCase("rt")) {
	  					if (sa7.length >= 3) {
	  						result.put("SystemNumber", Integer.valueOf(Integer.parseInt(sa7[2])));
	  					}
	  				}
	          
	        }
	      }
	      
	      // The collected texts, possibly none, become the CurrencyInfo value through
	      // ReceiptBuilder2.a.
	      result.put("CurrencyInfo", ReceiptBuilder2.a(currencyInfo));
	      
	      // quantities already refunded by linked refund documents, per product
	      HashMap<Integer, INumber> quantityMap2 = new HashMap<>();
	      // Each reference gives a header. Only headers whose f() is 8 and k() is 1 add their
	      // items' h() values to the total for product d(). For example, two such documents
	      // returning 2 and 1 of product 7 give 7 → 3.
	      ArrayList<ReceiptRefRecord> itemRefList = ReceiptRefRecord.a(a_externalId, a_dbConnection, false);
	      for (int i7 = 0; i7 < itemRefList.size(); i7++) {
	        ReceiptRefRecord refRecord = itemRefList.get(i7);
	        DocumentHeader docHeader = DocumentHeader.a(refRecord.a(), a_dbConnection, false);
	        if ((docHeader.f() == 8) && (docHeader.k() == 1)) {
	      	  
	          ArrayList<InvoiceItem> refInvoiceItems = InvoiceItem.a(docHeader.c().intValue(), a_dbConnection, false);
	          for (int i8 = 0; i8 < refInvoiceItems.size(); i8++) {
	            INumber i9 = quantityMap2.get(refInvoiceItems.get(i8).d());
	            INumber i10 = null;
	            if (i9 == null) {
	            	i10 = refInvoiceItems.get(i8).h();
	              
	            } else {
	            	i10 = i9.add(refInvoiceItems.get(i8).h());  	
	            }
	            
	            quantityMap2.put(refInvoiceItems.get(i8).d(), i10);
	          }
	        }
	      }
	      
				
	      // Each item becomes a map through ReceiptBuilder2.a. The refunded total for its product
	      // is then shared out over that product's lines in order.
	      ArrayList<InvoiceItem> invoiceItems = InvoiceItem.a(a_externalId, a_dbConnection, false);
	      DataArrayBuilder da1 = new DataArrayBuilder(DataType.STRUCT);
	      for (int i7 = 0; i7 < invoiceItems.size(); i7++) {				      		
	        DataMapBuilder d3 = ReceiptBuilder2.a(invoiceItems.get(i7));
	        
	        
	        // If the remaining refunded total is larger than the line's h(), the line gets its
	        // full h() and the rest carries on to the product's next line. Otherwise the line
	        // takes all that remains and the entry becomes null, so later lines get no
	        // AlreadyRefundedQuantity. For example, 5 refunded over two lines of 3 gives 3 and
	        // then 2.
	        INumber i9 = quantityMap2.get(invoiceItems.get(i7).d());
	        
	        
	        INumber i10 = null;
	        if (i9 != null) {
	        	
	        	if (i9.compareTo(invoiceItems.get(i7).h()) > 0) {		          
		          d3.put("AlreadyRefundedQuantity", invoiceItems.get(i7).h().asBigDecimal());		          
		          i10 = i9.subtract(invoiceItems.get(i7).h());
		        } else {		          
		          d3.put("AlreadyRefundedQuantity", i9.asBigDecimal()); 	          
		        }
	        	
	        	quantityMap2.put(invoiceItems.get(i7).d(), i10);
	      	
	        }
	        

	        da1.a(d3);

	      }

	      result.put("DocItems", da1);

	      // The attribute with meaning 22 is read as "id;yyyyMMdd;number". The first part is the
	      // referenced document id, the second its date and the third its number. A value with
	      // fewer than three parts or a non-numeric id throws.
	      DocumentAttribute c0 = DocumentAttribute.c(a_dbConnection, a_externalId, 22, false);
	      
				if (c0 != null) {
					
					String[] sa1 = c0.b().split("[;]"); 	
					
					
					int sa1_0 = Integer.parseInt(sa1[0]);
					DateValue d9 = DateUtils.a("yyyyMMdd", sa1[1]);
					
					DataMapBuilder d10 = new DataMapBuilder();
					d10.put("DateTime", d9.getDate());
					d10.put("DocNumber", sa1[2]); 
					d10.put("DocId", AccountResolver.a().a());
					d10.put("ExtDokId", Integer.valueOf(sa1_0));
					
					
					CustomerRecord customerRecord2 = CustomerRecord.a(a_dbConnection, sa1_0, false);
					if (customerRecord2 != null) {
						d10.put("CustomerExtId", Integer.valueOf(customerRecord2.b()));						
					}
					
					
					TaxPayerRecord taxPayerRecord2 = TaxPayerRecord.a(sa1_0, 1, a_dbConnection, false);
					if (taxPayerRecord2 != null) {
						d10.put("TaxPayerExtId", Integer.valueOf(taxPayerRecord2.c()));
					}
					
					
		      result.put("InvoiceInfo", d10);
				}
				
				
				// Any Exception here is swallowed, including the null dereference when no
				// attribute with meaning 253 exists, so NrUnikatowyKasy is simply left out.
				try 
				{
					DocumentAttribute c1 = DocumentAttribute.c(a_dbConnection, a_externalId, 253, false);
					result.put("NrUnikatowyKasy", c1.b());
				} catch(Exception e) {}
				
        
    	} catch(Throwable t) {
    		
    		// The stack trace is printed and the error is rethrown wrapped with its message. The
    		// finally block still closes the connection when asked.
    		t.printStackTrace();
    		throw new Exception(t.getMessage(), t);
    		
    	} finally {
    		if (a_closeConnection == true)
    			
    			a_dbConnection.close();
    		
    	}
    	
    	return result;
    	
    } catch(Throwable t) {
    	throw t;
    }
	}
	
	/**
	 * Same result layout as getDocumentData, but the receipt is identified by POS id plus document
	 * id, and products are translated into the given shop's ids. Products that cannot be
	 * translated set JestTowarNierozpoznany instead of failing the call.
	 */
	@SneakyThrows
	public static DataMapBuilder getInvoiceRefundData(DbConnection a_dbConnection, int a_shopExtId, int a_posId, int a_docId, boolean a_closeConnection) {
		
		try {
			
			DataMapBuilder result = new DataMapBuilder();

      boolean b1 = false;
      
			try {


				// If the shop is not found, the map holds only SklepNierozpoznany=true. The
				// finally block still runs on this early return, so the connection is closed when
				// a_closeConnection is true.
				ShopRecord i0 = ShopRecord.a(a_dbConnection, a_shopExtId, true, false);
				if (i0 == null) {
					
					result.put("SklepNierozpoznany", Boolean.valueOf(true));
					return result;					
				}
				
				ArrayList<DocumentLine2> list = new ArrayList<>();
		    	
        // PosNumber is added only when the header's e() is non-null; it is looked up by the
        // header's a() and that value.
        ReceiptHeader record = ReceiptHeader.a(a_dbConnection, a_posId, a_docId, false);
        
        if (record.e() != null) {	
        	result.put("PosNumber", Integer.valueOf(PosLookup.a(a_dbConnection, record.a(), record.e().intValue(), false).a()));
        			        	
        }
	    	
				// Lines are read by the header's a() and b() values, not directly by the
				// arguments.
				DbCursor localCursor3 = DocumentLine2.a(a_dbConnection, record.a(), record.b(), false);
				while (localCursor3.c()) {
					list.add(new DocumentLine2(localCursor3.current()));
				}
				localCursor3.close();
				
				
				// ExternalId joins both ids with a colon, so POS 3 and document 1200 give
				// "3:1200". IsKK is always true in this result.
				result.put("ExternalId", Integer.toString(a_posId) + ":" + Integer.toString(a_docId));
				result.put("IsExternal", Boolean.TRUE);
				result.put("IsKK", Boolean.TRUE);
				result.put("DiscountRoundupMethod", Integer.valueOf(record.w()));
				
				result.put("DocNumber", record.g());				
				result.put("DocId", AccountResolver.a().a());				
				result.put("DocCounter", Integer.valueOf(0));				
				result.put("OperatorId", AccountResolver.a().a());
				
				result.put("DateTime", record.f().f(record.v()).getDate());				
				result.put("DepositSold", record.n().asBigDecimal());
				result.put("DepositReturned", record.o().asBigDecimal());
				
				result.put("TotalDiscount", record.p().asBigDecimal());				
				result.put("TotalToPay", record.m().asBigDecimal());				
				result.put("TotalVat", record.k().asBigDecimal());
				
				
				// Same derivation as in getDocumentData: net j() plus deposit sold n() minus
				// deposit returned o(), and gross adds VAT k().
				result.put("TotalNetto", record.j().add(record.n()).subtract(record.o()).asBigDecimal());				
				result.put("TotalBrutto", result.getBigDecimal("TotalNetto").add(result.getBigDecimal("TotalVat")));
				
				
				try 
				{
					// The attribute with meaning 253 is looked up by the header's c() id. Any
					// failure, including when none is found, leaves NrUnikatowyKasy out.
					DocumentAttribute c0 = DocumentAttribute.c(a_dbConnection, record.c().intValue(), 253, false);
					result.put("NrUnikatowyKasy", c0.b());
				} catch(Exception e) {}
				
				
				// A customer id is added only when the card lookup gives a c() value and that
				// value maps to a customer of this shop. CustomerCardCode is set whenever the
				// header has a d() value.
				if (record.d() != null) {

					CustomerLookup c1 = CustomerLookup.a(a_dbConnection, Integer.valueOf(record.a()), record.d(), false);					
					if (c1.c() != null) {
						
						CustomerLookup c2 = CustomerLookup.b(a_dbConnection, i0.b(), c1.c(), false);						
						if (c2 != null) {
				    	result.put("CustomerExtId", Integer.toString(c2.a().intValue()));						
						}
					}
					
					result.put("CustomerCardCode", c1.b());
				}
				
				
	      // Same currency and SystemNumber scan as in getDocumentData, using the line's a() as
	      // meaning and b() as text.
	      ArrayList<String> currencyInfo = new ArrayList<>();
	      for (int i6 = 0; i6 < list.size(); i6++) {
	        DocumentLine2 a3 = list.get(i6);
	        if (a3.a() >= 1000) {
	          currencyInfo.add(a3.b());
	          
	        } else if (a3.a() == 16) {
	          
	        	String[] sa7 = a3.b().split("[;]"); 	        	
	  				if (sa7[0].equalsIgnoreCase("rt")) {
	  					if (sa7.length >= 3) {
	  						result.put("SystemNumber", Integer.valueOf(Integer.parseInt(sa7[2])));
	  					}
	  				}
	          
	        }
	      }
	      
	      result.put("CurrencyInfo", ReceiptBuilder2.a(currencyInfo));
	      
	      // quantities already refunded by linked refund documents, per product of this shop
	      HashMap<Integer, INumber> quantityMap2 = new HashMap<>();
	      // Refunded quantities are keyed by this shop's product id. Each refund line's product
	      // c() is translated through ProductIdMapper.b for the refund's POS and then
	      // ProductIdMapper.a for the shop. If either step gives null, the line is not counted and
	      // b1 is set.
	      ArrayList<ItemRef> itemRefList = ItemRef.a(a_posId, a_docId, a_dbConnection, false);
	      for (int i7 = 0; i7 < itemRefList.size(); i7++) {
	        ItemRef refRecord = itemRefList.get(i7);
	        ReceiptHeader docHeader = ReceiptHeader.a(a_dbConnection, refRecord.b(), refRecord.a(), false);
	        
	        if ((docHeader.h() == 8) && (docHeader.i() == 1)) {
	      	  
	          ArrayList<ReceiptItemRecord> refReceiptItems = ReceiptItemRecord.a(a_dbConnection, docHeader.a(), docHeader.b(), false);
	          for (int i8 = 0; i8 < refReceiptItems.size(); i8++) {	     
	        
	        		// Only headers whose h() is 8 and i() is 1 reach here, and their lines' e()
	        		// quantities are summed per translated product.
	        		int i11 = refReceiptItems.get(i8).c();
	        		
	        		Integer i12 = ProductIdMapper.b(a_dbConnection, Integer.valueOf(docHeader.a()), Integer.valueOf(i11), false);
	          	
	        		if (i12 != null) {
	        			
	        			Integer i13 = ProductIdMapper.a(a_dbConnection, i0.b(), i12, false);	        			
	        			if (i13 != null) {
	        				
	        		      INumber i9 = quantityMap2.get(i13);		            
	        		      INumber i10 = null;
	        		      if (i9 == null) {
	        		        i10 = refReceiptItems.get(i8).e();		            
	        		      } else {
	        		        i10 = i9.add(refReceiptItems.get(i8).e());	        		        
	        		      }
	        		      quantityMap2.put(i13, i10);	        					
	        					
	        			} else {
	        				b1 = true;	        				
	        			}
	        			
	        		} else {
	        			b1 = true;	        			
	        		}
	        		
	          }	          
	        }	        
	      }
	      
	      
        // This receipt's lines are translated the same way. Lines that cannot be translated are
        // left out of DocItems and set b1, so DocItems can have fewer entries than the receipt.
        ArrayList<ReceiptItemRecord> localArrayList3 = ReceiptItemRecord.a(a_dbConnection, a_posId, a_docId, false);	      

	      DataArrayBuilder da1 = new DataArrayBuilder(DataType.STRUCT);
	      for (int i7 = 0; i7 < localArrayList3.size(); i7++) {				      		
	      	
	      	ReceiptItemRecord i16 = localArrayList3.get(i7);
	      	
	      	
	      	// Translation uses a_posId as the source POS here, while refund lines use their own
	      	// header's a().
	      	Integer i12 = ProductIdMapper.b(a_dbConnection, Integer.valueOf(a_posId), Integer.valueOf(i16.c()), false);
	      	if (i12 != null) {
	      		
	      		Integer i13 = ProductIdMapper.a(a_dbConnection, i0.b(), i12, false);	        			
	      		if (i13 != null) {
	      			
			        DataMapBuilder d3 = ReceiptBuilder2.a(i16);
			        d3.put("ProductExtId", Integer.toString(i13));
			        
			        
			        INumber i9 = quantityMap2.get(i13);
			        INumber i10 = null;

			        // The same carry-over as in getDocumentData: a line gets at most its own e(),
			        // and any remainder passes to the product's next line.
			        if (i9 != null) 
			        {
			        	if (i9.compareTo(localArrayList3.get(i7).e()) > 0) {
				    	    
				    	    d3.put("AlreadyRefundedQuantity", localArrayList3.get(i7).e().asBigDecimal());	             		          
				    	    i10 = i9.subtract(localArrayList3.get(i7).e());
				    	    
				    	  } else {
				    	    
				    	    d3.put("AlreadyRefundedQuantity", i9.asBigDecimal());           
				    	  }
			        	
			        	quantityMap2.put(i13, i10);
			        	
			        }
			        
			        da1.a(d3);
			        
	      		} else {
	      			b1 = true;	        				
	      		}
	      		
	      	} else {
	      		b1 = true;	      		
	      	}

	      }

	      result.put("DocItems", da1);

	      // The first part of the meaning-22 line may be "shop:doc" or just "doc". For example,
	      // "12:345" gives ExtSklepId 12 and ExtDokId 345, while "345" gives only ExtDokId. Parts
	      // two and three are the yyyyMMdd date and the number.
	      DocumentLine2 l0 = DocumentLine2.a(a_dbConnection, a_posId, a_docId, 22, false);
	      
				if (l0 != null) {
					
					String[] sa1 = l0.b().split("[;]"); 		
					
					Integer i16 = null;
					Integer i17 = null;
					if (sa1[0].contains(":")) {
						String[] sa2 = sa1[0].split("[:]");
						
						i16 = Integer.parseInt(sa2[0]);
						i17 = Integer.parseInt(sa2[1]);						
					} else {
						
						i17 = Integer.parseInt(sa1[0]);					
					}
					
					
					DateValue d9 = DateUtils.a("yyyyMMdd", sa1[1]);
					
					DataMapBuilder d1 = new DataMapBuilder();
					d1.put("DateTime", d9.getDate());
					d1.put("DocNumber", sa1[2]); 
					d1.put("DocId", AccountResolver.a().a());
					
					if (i16 != null) {
						d1.put("ExtSklepId", i16);						
					}					
					d1.put("ExtDokId", i17);

		      result.put("InvoiceInfo", d1);
					
				}
				
				
				// The flag appears only when at least one refund line or receipt line could not be
				// translated; otherwise the key is absent.
				if (b1) {
					result.put("JestTowarNierozpoznany", Boolean.valueOf(true));					
				}
				
        
    	} catch(Throwable t) {
    		// The stack trace is printed and the error is rethrown wrapped. The finally block
    		// closes the connection on request, as in the early return above.
    		t.printStackTrace();    	
    		throw new Exception(t.getMessage(), t);
    		
    	} finally {
    		if (a_closeConnection == true)
    			
    			a_dbConnection.close();
    		
    	}
    	
    	return result;
    	
    } catch(Throwable t) {
    	throw t;
    }
  }
	
	/**
	 * Fills a new ReceiptDocument from the source record, working through a fixed sequence of
	 * steps. Items and payments are processed before the header fields that depend on them. The
	 * totals rows overwrite header values that were zeroed earlier, so moving a step can change
	 * the result. Any Throwable goes back to buildAndSendReceipt, which rolls back.
	 */
	@SneakyThrows
	private static ReceiptDocument buildReceiptObject(DbConnection a_dbConnection, ExportContext a_exportContext, int a_kasaId, int a_magId, int a_cashierId, int a_docType, int a4, 
			ReceiptFlags a_flags, ReceiptMethod a_receiptMethod, 
			DataRecord a_bpRecord, Logger a_logger, BarcodeSearchMode a_barcodeSearchMode) {
  try {
  	
		
  	// The market type comes from PclNumerSklepu: -1 gives LoyaltyPoint, a positive value gives
  	// ApiMarket, and 0, other negatives or a missing value keep PCMarket. It decides which
  	// prefixed rule ids are kept for item loyalty info and the points table.
  	MarketType enum0 = MarketType.PCMarket;
  	if (a_bpRecord.hasField("PclNumerSklepu") == true && a_bpRecord.getValue("PclNumerSklepu") != null) {
  		int i0 = a_bpRecord.getInteger("PclNumerSklepu").intValue();
  		if (i0 == -1) {
  			enum0 = MarketType.LoyaltyPoint;
  		} else if (i0 > 0) {
  			enum0 = MarketType.ApiMarket;  			
  		}
  	}
  	
  	
  	// One id mapper from the export context turns external ids (products, currencies, payment
  	// forms, customers, operators) into local ids throughout this method.
  	ExternalIdMapper idMapper = a_exportContext.h();
  	
  	CouponRecord couponRecord;
  	
  	ReceiptDocument a_Rcpt = new ReceiptDocument();
  	
		// The POS id and SystemNumber are copied as Integer objects. The till and warehouse ids
		// come from the caller, not from the record.
		a_Rcpt.b = a_bpRecord.getInteger("PosId");
		
		
		a_Rcpt.c = a_bpRecord.getInteger("SystemNumber");
		a_Rcpt.d = a_kasaId;
		a_Rcpt.e = a_magId;
		
		// When VatMarkup is 1, p.l(1) is set, and s.l(1) is set on the deleted-items header as
		// well.
		int vatMarkup = 0;
		
		
		String s0 = "";
		

		// IsFromMM and isFormulaUpdatePrice are read only when the fields exist, so the document's
		// Y and Z keep their defaults otherwise. docNumber is taken only when it is a String.
		if (a_bpRecord.hasField("IsFromMM") == true) {
			a_Rcpt.Y = a_bpRecord.getBoolean("IsFromMM").booleanValue();
		}

		if (a_bpRecord.hasField("isFormulaUpdatePrice") == true) {
			a_Rcpt.Z = a_bpRecord.getBoolean("isFormulaUpdatePrice").booleanValue();
		}

		if (a_bpRecord.hasField("VatMarkup") == true && a_bpRecord.getValue("VatMarkup") != null) {
			vatMarkup = a_bpRecord.getInteger("VatMarkup").intValue();
		}
		if (a_bpRecord.hasField("docNumber") == true && a_bpRecord.getValue("docNumber") != null && a_bpRecord.getValue("docNumber") instanceof String) {
			s0 = a_bpRecord.getString("docNumber");
			a_Rcpt.aa = s0;
		}


		// All three lists are used later without null checks, so the record must carry DocItems,
		// DeletedDocItems and CurrencyInfo.
		DataRecordList items = a_bpRecord.getRecordList("DocItems");
		DataRecordList deletedItems = a_bpRecord.getRecordList("DeletedDocItems");
		DataRecordList payments = a_bpRecord.getRecordList("CurrencyInfo");

		HashMap<Integer, DataRecord> dexInfoMap = DataExchangeMapper.a(a_bpRecord, ExchangeType.DataExchange_Receipt);
		
		
		// Prices are loaded separately for live and deleted items. Both maps are keyed by internal
		// product id and use flag g to choose between the CenaEw and CenaMag price columns.
		HashMap<Integer, INumber> itemMap = loadItemPrices(items, a_flags.g, a_magId, idMapper, a_dbConnection);
		HashMap<Integer, INumber> deletedItemMap = loadItemPrices(deletedItems, a_flags.g, a_magId, idMapper, a_dbConnection);
		
		
		// Each map returned by ReceiptBuilder2.a becomes one ReceiptItemEntry whose item is an
		// InvoiceItem built from that map.
		ArrayList<DataMapBuilder> itemList = ReceiptBuilder2.a(items, idMapper, a_dbConnection, dexInfoMap, a4, itemMap, a_receiptMethod, a_docType, a_flags.c, a_barcodeSearchMode);		
		for (int i6 = 0; i6 < itemList.size(); i6++) {
			
			
			ReceiptItemEntry a1 = new ReceiptItemEntry();
			
			DataMapBuilder innerItem = itemList.get(i6);
			a1.a = new InvoiceItem(innerItem);
			// Without flag g, the item's l and k values are set to null.
			if (a_flags.g == false) {
				
				a1.a.l(null);
				a1.a.k(null);				
			}
			

			// Extra item attributes are added only when ExtraAttribute.a() is true. Barcode uses
			// meaning 1 and also sets h.
			if (ExtraAttribute.a()) {


				if (innerItem.hasField("Barcode") == true && innerItem.getString("Barcode").length() > 0) 
				{
					ExtraAttribute e2 = new ExtraAttribute();
					e2.c(1);        			
					e2.a(innerItem.getString("Barcode"));        			
					a1.c.add(e2);  
					a1.h = innerItem.getString("Barcode");
				}
				
				// GroupGTU, meaning 54, also writes h. Because it comes later, it replaces the
				// barcode in h when both are present.
				if (innerItem.hasValue("GroupGTU") == true && innerItem.getString("GroupGTU").length() > 0) 
				{
					ExtraAttribute e2 = new ExtraAttribute();
					e2.c(54);        			
					e2.a(innerItem.getString("GroupGTU"));        			
					a1.c.add(e2);  
					
					a1.h = innerItem.getString("GroupGTU");
				}
						
				
				if (innerItem.hasField("ProductName") == true && innerItem.getString("ProductName").length() > 0) 
				{
					ExtraAttribute e2 = new ExtraAttribute();
					e2.c(37);        			
					e2.a(innerItem.getString("ProductName"));        			
					a1.c.add(e2);  
				}
				
				
				// link to the already added parent item
				if (innerItem.hasField("ParentReceiptItemId") == true) {
					
					// The search covers only entries already added to z, so a parent has to come
					// before its children in DocItems. On a match, the child's f gets the parent's
					// item and e gets a meaning-33 attribute holding the parent's e(). With no
					// match, both stay unset.
					int i8 = innerItem.getInteger("ParentReceiptItemId").intValue();
					for (int i7 = 0; i7 < a_Rcpt.z.size(); i7++) {
						
						ReceiptItemEntry a2 = a_Rcpt.z.get(i7);
						if (a2.j.intValue() == i8) {
							
							a1.f = a2.a;
							a1.e = new ExtraAttribute();
							a1.e.c(33);
							a1.e.a(Integer.toString(a2.a.e()));  
							break;					
						}					
					}					
				}
				
				// This meaning-22 attribute goes into the entry's d field rather than into the c
				// list.
				if (innerItem.hasField("PowiazanieWieluPozycji1") == true && innerItem.getString("PowiazanieWieluPozycji1").length() > 0) 
				{
					a1.d = new ExtraAttribute();
					a1.d.c(22);
					a1.d.a(innerItem.getString("PowiazanieWieluPozycji1"));  
				}
				
				// The original VAT rate value is written with the pattern "0.0000", always with
				// four decimal places.
				if (innerItem.hasField("VatRateVMOrgValue") == true && innerItem.getBigDecimal("VatRateVMOrgValue") != null) 
				{
					ExtraAttribute e2 = new ExtraAttribute();
					e2.c(38);        			
					e2.a(TNumbersFactory.createNumber(innerItem.getBigDecimal("VatRateVMOrgValue")).toStringFormatted("0.0000"));        			
					a1.c.add(e2);  
				}
				
				// IloscZgrzewek is written with up to four decimals and trailing zeros dropped.
				if (innerItem.hasField("IloscZgrzewek") == true) 
				{
					ExtraAttribute e2 = new ExtraAttribute();
					e2.c(47);        			
					e2.a(TNumbersFactory.createNumber(innerItem.getBigDecimal("IloscZgrzewek")).toStringFormattedNoTrailingZeros(4));        			
					a1.c.add(e2);  
				}
				
				// Kitchen-related texts and the advance id are cut to 255 characters before being
				// stored with meanings 49, 50 and 53.
				if (innerItem.hasField("GastroComments") == true && innerItem.getValue("GastroComments") != null) 
				{
					ExtraAttribute e2 = new ExtraAttribute();
					e2.c(49);        			
					e2.a(StringUtils.truncate(innerItem.getString("GastroComments"), 255));        			
					a1.c.add(e2);  
				}
				
				if (innerItem.hasField("SentToKitchen") == true && innerItem.getValue("SentToKitchen") != null) 
				{
					ExtraAttribute e2 = new ExtraAttribute();
					e2.c(50);        			
					e2.a(StringUtils.truncate(innerItem.getString("SentToKitchen"), 255));        			
					a1.c.add(e2);  
				}
				
				if (innerItem.hasField("ReceiptAdvanceID") == true && innerItem.getValue("ReceiptAdvanceID") != null) 
				{
					ExtraAttribute e2 = new ExtraAttribute();
					e2.c(53);        			
					e2.a(StringUtils.truncate(innerItem.getString("ReceiptAdvanceID"), 255));        			
					a1.c.add(e2);  
				}
				
				if (innerItem.hasValue("WagaDodatkowa") == true && innerItem.getString("WagaDodatkowa").length() > 0) 
				{
					ExtraAttribute e2 = new ExtraAttribute();
					e2.c(59);        			
					e2.a(innerItem.getString("WagaDodatkowa"));        			
					a1.c.add(e2);  
				}
				
			}

			
			// IsLotClear is read without a field check, so every item must have it. The entry's g
			// ends up true only when neither lot flag is set and TypTowaru is 0 or 1.
			boolean b14 = innerItem.getBoolean("IsLotClear").booleanValue();
			boolean b15 = false;
			if (innerItem.hasField("IsLotStoreClear") == true) {
				b15 = innerItem.getBoolean("IsLotStoreClear").booleanValue();				
			}

			boolean b3 = false;
			if (innerItem.getInteger("TypTowaru").intValue() == 0 || innerItem.getInteger("TypTowaru").intValue() == 1) {
				b3 = true;				
			}
			
			a1.g = true;
			if (b14 == true || b15 == true || b3 == false) {
				a1.g = false;				
			}


			// Each loyalty-info row is kept or skipped by its rule id, which is read as text.
			if (innerItem.hasField("PcLoyaltyInfo") == true && innerItem.getRecordList("PcLoyaltyInfo") != null) {
				
				DataRecordList innerList = innerItem.getRecordList("PcLoyaltyInfo");
				for (int i7 = 0; i7 < innerList.size(); i7++) {
					
					DataRecord a2 = (DataRecord) innerList.get(i7);
					
					
					// rule ids are prefixed with "P" (ApiMarket) or "L" (LoyaltyPoint)
					String s1 = RecordFields.f(a2, "ExternalRuleId");
					// PCMarket keeps only ids without a P or L prefix. The other two types keep
					// only their own prefix and remove its first occurrence; for example, "P42"
					// under ApiMarket becomes 42. The rest must parse as an int, or the whole
					// build throws.
					if (enum0 == MarketType.PCMarket) {
						if (s1.startsWith("P") || s1.startsWith("L")) {
							continue;
						}
					} else if (enum0 == MarketType.ApiMarket) {
						if (s1.startsWith("P") == false) {
							continue;
						}
						s1 = s1.replaceFirst("P", "");
					} else if (enum0 == MarketType.LoyaltyPoint) {
						if (s1.startsWith("L") == false) {
							continue;
						}
						s1 = s1.replaceFirst("L", "");
					}
					
					LoyaltyInfo a3 = new LoyaltyInfo();					
					a3.b(Integer.valueOf(Integer.parseInt(s1))); 					 					
					a3.a(RecordFields.f(a2, "Str1"));					
					a3.a(RecordFields.d(a2, "Type"));
					a3.a(TNumbersFactory.createNumber(RecordFields.a(a2, "Number1")));
										
					a1.b.add(a3);  					
					
				}				
			}
			
			
			// ReceiptItemId is stored in j because the parent lookup above compares later items'
			// ParentReceiptItemId with it.
			a1.j = innerItem.getInteger("ReceiptItemId");
			
			
			// For target types 21, 59, 5 and 28, k is built from the raw record at the same index
			// i6. This assumes ReceiptBuilder2.a returned one map per item, in the same order.
			// Under an active barcode mode, k is also given the item's d().
			if (a_docType == 21 || a_docType == 59 || a_docType == 5 || a_docType == 28) {				
				a1.k = ReceiptBuilder2.a((DataRecord) items.get(i6), a_exportContext);     	
				
				if (a_barcodeSearchMode != BarcodeSearchMode.Brak && a1.k != null) {
					a1.k.d(a1.a.d());
				}
				
			}	
						
			a_Rcpt.z.add(a1);	
			
		}
		
		
		// d5 is the receipt's date and time, used for the header dates, the seconds-of-day value
		// and attribute 186.
		DateValue d5 = DateUtils.toDateValue(a_bpRecord.getDateTime("DateTime"));  	
		
		
		// Numeric header fields start at zero. Many are overwritten later by totals, payments and
		// the totals rows, so the setters below are not the final values.
		a_Rcpt.p.B(TNumbersFactory.ZERO);
		a_Rcpt.p.C(TNumbersFactory.ZERO);
		a_Rcpt.p.D(TNumbersFactory.ZERO);
		a_Rcpt.p.E(TNumbersFactory.ZERO);
		a_Rcpt.p.F(TNumbersFactory.ZERO);
		a_Rcpt.p.G(TNumbersFactory.ZERO);
		a_Rcpt.p.I(TNumbersFactory.ZERO);
		a_Rcpt.p.K(TNumbersFactory.ZERO);
		a_Rcpt.p.M(TNumbersFactory.ZERO);
		a_Rcpt.p.O(TNumbersFactory.ZERO);
		a_Rcpt.p.Q(TNumbersFactory.ZERO);
		a_Rcpt.p.R(TNumbersFactory.ZERO);
		
		
		a_Rcpt.p.q(0);
		a_Rcpt.p.a(a_magId);		
		a_Rcpt.p.b(a_cashierId);
		
		
		a_Rcpt.p.d(0);
		a_Rcpt.p.c(a_docType);
		
		
		a_Rcpt.p.b("");
		a_Rcpt.p.e(0); 
		a_Rcpt.p.b(d5.getDate());		
		a_Rcpt.p.c(d5.getDate());
		a_Rcpt.p.d(d5.getDate());
		
		
		a_Rcpt.p.t(0);
		a_Rcpt.p.u(0);
		// seconds since midnight
		a_Rcpt.p.v(d5.e() * 3600 + d5.f() * 60 + d5.g());   
		a_Rcpt.p.w(0);		
		a_Rcpt.p.x(a_bpRecord.getInteger("DiscountRoundupMethod").intValue());
		a_Rcpt.p.y(a_Rcpt.p.w());
		
		a_Rcpt.p.s(0);
		a_Rcpt.p.n(0);		
		a_Rcpt.p.o(1);
		// Target type 55 forces o to 0 and r to 4. Any other type keeps r at 1 unless PriceLevel
		// gives a value.
		a_Rcpt.p.r(1);  // Ceny

		if (a_docType == 55) {
			
			a_Rcpt.p.o(0);
			a_Rcpt.p.r(4);
			
		} else if (a_bpRecord.hasField("PriceLevel") == true && a_bpRecord.getInteger("PriceLevel") != null) {
			Integer i5 = a_bpRecord.getInteger("PriceLevel");
			a_Rcpt.p.r(i5.intValue());
		}
		
		
    // These amount setters share names with the int setters above but take numbers, so they set
    // other fields of p.
    a_Rcpt.p.d(TNumbersFactory.ZERO);
    a_Rcpt.p.f(TNumbersFactory.ZERO);
		a_Rcpt.p.n(TNumbersFactory.ZERO);
    a_Rcpt.p.l(TNumbersFactory.ZERO);
		a_Rcpt.p.t(TNumbersFactory.ZERO);
		a_Rcpt.p.v(TNumbersFactory.ZERO);		
		a_Rcpt.p.a(TNumbersFactory.ZERO);

  	
  	a_Rcpt.p.p(0);
		
		// Skipped for type 10. Otherwise, a non-zero discount gives its share of the gross before
		// discount, to four decimals. For example, gross 90 and discount 10 give 10 / 100 =
		// 0.1000. A zero denominator leaves the share at zero.
		if (a_docType != 10) {
			
			if (a_bpRecord.getBigDecimal("TotalDiscount").signum() != 0) {

				// discount share of the gross value before discount
				INumber i4 = TNumbersFactory.createNumber(a_bpRecord.getBigDecimal("TotalBrutto"));			
				INumber i5 = TNumbersFactory.createNumber(a_bpRecord.getBigDecimal("TotalDiscount"));
				
				INumber i6 = i4.add(i5);
				if (i6.compareTo(TNumbersFactory.ZERO) != 0) {
					INumber i7 = i5.divideStd(i6, 4);
					a_Rcpt.p.a(i7.asBigDecimal());
				}				
			}
		}

		
		// bd1 is the net total minus deposit returned plus deposit sold; for example, 100 - 1 + 2
		// = 101. It becomes the header's net amount below unless target type 55 or 77 replaces it.
		BigDecimal bd1 = a_bpRecord.getBigDecimal("TotalNetto").subtract(a_bpRecord.getBigDecimal("DepositReturned")).add(a_bpRecord.getBigDecimal("DepositSold"));
		
		
		// For 55 and 77, the net amount is the sum of BasePrice times Quantity over items that
		// have a BasePrice. Items without one add nothing.
		if (a_docType == 55 || a_docType == 77) {
			
			INumber i7 = TNumbersFactory.ZERO;
			for (int i4 = 0; i4 < items.size(); i4++)
			{
				
				DataRecord a5 = (DataRecord)items.get(i4);					
				if (a5.hasField("BasePrice") == true && a5.getBigDecimal("BasePrice") != null) 
				{
					
					INumber i8 = TNumbersFactory.createNumber(a5.getBigDecimal("BasePrice"));
					INumber i9 = TNumbersFactory.createNumber(a5.getBigDecimal("Quantity"));
					
					i7 = i7.add(i8.multiply(i9));
				}					
			}
			
			// Without flag c, one LoyaltyEntry with rule -1 and the current date carries that sum,
			// negated for type 55. Its d() is added to the running l total.
			if (a_flags.c == false) {
				
				LoyaltyEntry a5 = new LoyaltyEntry();
				a5.b(-1);
				a5.a(DateUtils.now().getDate());
			
				
				if (a_docType == 55) {
					a5.a(i7.negate());
				} else {
					a5.a(i7);
				}
				
				
			  a_Rcpt.l = a_Rcpt.l.add(a5.d());
			  a_Rcpt.G.add(a5);
				
			}
			
			
			bd1 = i7.asBigDecimal();
			
		}
		
		
		a_Rcpt.p.f(0);
		a_Rcpt.p.g(0);		
		

		a_Rcpt.p.h(0);

		// TotalBill and TotalPrePaid are read without field checks. The counts and coupon totals
		// after them are optional and keep their defaults when absent.
		a_Rcpt.f = TNumbersFactory.createNumber(a_bpRecord.getBigDecimal("TotalBill"));
		a_Rcpt.g = TNumbersFactory.createNumber(a_bpRecord.getBigDecimal("TotalPrePaid"));

		if (a_bpRecord.hasField("TotalBillCount") == true) {
			a_Rcpt.h = a_bpRecord.getInteger("TotalBillCount").intValue();
		}
		if (a_bpRecord.hasField("TotalPCLCouponUsed") == true) {
			a_Rcpt.i = a_bpRecord.getInteger("TotalPCLCouponUsed").intValue();
		}
		if (a_bpRecord.hasField("TotalPCLCouponValue") == true) {
			a_Rcpt.j = TNumbersFactory.createNumber(a_bpRecord.getBigDecimal("TotalPCLCouponValue"));
		}		
		if (a_bpRecord.hasField("TotalItemQuantity") == true) {  		
			a_Rcpt.k = TNumbersFactory.createNumber(a_bpRecord.getBigDecimal("TotalItemQuantity"));  		
		}		

		
		// Only target type 21 can set p.h(1), and only when IsfiscalPresent is true.
		if (a_docType == 21) {			
			
			if (a_bpRecord.hasField("IsfiscalPresent") == true && a_bpRecord.getBoolean("IsfiscalPresent") == true) {
				a_Rcpt.p.h(1);				
			}
		}

		a_Rcpt.p.i(0);
		a_Rcpt.p.j(0);    	

		a_Rcpt.p.k(0);
		if (a_docType == 28) {
			if (a_bpRecord.hasField("ExtType") == true) 
			{
				a_Rcpt.p.k(a_bpRecord.getInteger("ExtType").intValue());				
			}
		}
		a_Rcpt.p.l(0);
		if (vatMarkup == 1) 
		{			
			a_Rcpt.p.l(1);			
		}
		a_Rcpt.p.m(0);


  	a_Rcpt.p.b(bd1);
  	a_Rcpt.p.d(a_bpRecord.getBigDecimal("TotalVat"));
  	
  	
  	// With flag c and a positive bill total, the bill total is taken off the amount to pay; for
  	// example, 50 to pay with a 20 bill gives 30.
  	if (a_flags.c == true && a_Rcpt.f.isPositive()) {
	  	a_Rcpt.p.p(a_bpRecord.getBigDecimal("TotalToPay").subtract(a_Rcpt.f.asBigDecimal()));  		
  	} else {
  		a_Rcpt.p.p(a_bpRecord.getBigDecimal("TotalToPay"));  		
  	}
  	
  	
  	INumber paidTotal = TNumbersFactory.ZERO;
		INumber paidTotal2 = TNumbersFactory.ZERO;  
		// Both paid totals stay zero for type 59. For type 5 they take p.J() only when IsWZPaid is
		// true, and for every other type always.
		if (a_docType != 59) {
			
			if (a_docType == 5) {
				
				if (a_bpRecord.hasField("IsWZPaid") == true && a_bpRecord.getBoolean("IsWZPaid") == true) {
					paidTotal = a_Rcpt.p.J();	 
					paidTotal2 = a_Rcpt.p.J();				
				}
				
			} else {   			  			
				paidTotal = a_Rcpt.p.J();	 
				paidTotal2 = a_Rcpt.p.J();   			
			}
			
		}

  	
		a_Rcpt.p.z(paidTotal);
		a_Rcpt.p.A(paidTotal2);
		a_Rcpt.p.t(a_bpRecord.getBigDecimal("DepositSold"));
		a_Rcpt.p.v(a_bpRecord.getBigDecimal("DepositReturned"));  
		
		// Type 10 records no discount in the header; every other type copies TotalDiscount.
		if (a_docType == 10) {			
			a_Rcpt.p.x(BigDecimal.ZERO);			
		} else {
			a_Rcpt.p.x(a_bpRecord.getBigDecimal("TotalDiscount"));			
		}
		
  	
  	// These sums collect payment-form values by type while the payment loop runs. They are written
  	// to the header only for target types 21, 75, 112 and 129.
  	BigDecimal bd4 = BigDecimal.ZERO;
  	BigDecimal bd7 = BigDecimal.ZERO;
  	BigDecimal bd8 = BigDecimal.ZERO;
  	BigDecimal bd9 = BigDecimal.ZERO;
  	BigDecimal bd10 = BigDecimal.ZERO;
  	BigDecimal bd11 = BigDecimal.ZERO;
  	BigDecimal bd12 = BigDecimal.ZERO;
  	BigDecimal bd13 = BigDecimal.ZERO;
  	BigDecimal bd14 = BigDecimal.ZERO;
  	
  	
  	// kk is the configured currency id parsed from CurrencySettings.b, or -1 when it is not a
  	// whole number. Non-default payments in that currency set bd13 to their amount minus change
  	// and bd14 to their rate, and the last such record wins.
  	String s1 = CurrencySettings.b(a_dbConnection, false);
  	int kk = StringUtils.toInt(s1, -1);
  	
  	
  	// running number of the coupons
  	int i8 = 1;
  	
  	
  	// With flag c and a positive bill total, the payment list is replaced by ReceiptBuilder2.a's
  	// result before the loop. The list stored in A later comes from this same replaced list.
  	if (a_flags.c == true && a_Rcpt.f.isPositive()) {
  		payments = ReceiptBuilder2.a(payments, a_Rcpt.f);	  			  		
  	}

  	
		// One record per currency. Each has a list of payment forms, and each form may have its
		// own coupons.
		for (int i6 = 0; i6 < payments.size(); i6++) {
			
			DataRecord a5 = (DataRecord)payments.get(i6);			
  		
  		int i7 = idMapper.f(a5.getString("CurrencyExtId"));  		
  		
  		// Every non-default currency adds a ReceiptCurrency with the amount in that currency minus
  		// change, the rate, and the base amount minus change; for example, Total 100 and Change 5
  		// give 95.
  		if (a5.getBoolean("IsDefault") == false) {
  			
  			
  			if (kk == i7) {
  				
  				INumber i11 = TNumbersFactory.createNumber(a5.getBigDecimal("TotalInCurrency"));
  				INumber i12 = TNumbersFactory.createNumber(a5.getBigDecimal("ChangeInCurrency"));
  				
  				bd13 = i11.subtract(i12).asBigDecimal();
  				
  				bd14 = a5.getBigDecimal("CurrencyRate");
  			}
  			
  			
  			ReceiptCurrency a8 = new ReceiptCurrency();
  			a8.b(i7);
  			
  			
  			INumber i10 = TNumbersFactory.createNumber(a5.getBigDecimal("TotalInCurrency"));
  			INumber i11 = TNumbersFactory.createNumber(a5.getBigDecimal("ChangeInCurrency"));
  			
  			
  			a8.a(i10.subtract(i11));
  			a8.e(TNumbersFactory.createNumber(a5.getBigDecimal("CurrencyRate")));
  			i10 = TNumbersFactory.createNumber(a5.getBigDecimal("Total"));
  			
  			i11 = TNumbersFactory.createNumber(a5.getBigDecimal("Change"));
  			
  			a8.c(i10.subtract(i11));
  			a_Rcpt.E.add(a8);  			
  			
  		}
  		
  		
  		DataRecordList paymentForms = a5.getRecordList("PaymentForms");
  		for (int i5 = 0; i5 < paymentForms.size(); i5++) {

  			DataRecord a2 = (DataRecord) paymentForms.get(i5);

  			
  			// Each form's value is Value minus Change. paymentformtype decides which sum it joins.
  			int i9 = a2.getInteger("paymentformtype").intValue();
  			int i13 = idMapper.b(a2.getString("PaymentFormExtId")); 				
  			
  			
  			INumber i10 = TNumbersFactory.createNumber(a2.getBigDecimal("Value"));
  			INumber i11 = TNumbersFactory.createNumber(a2.getBigDecimal("Change"));
  			
  			INumber i12 = i10.subtract(i11);
  			
  			
  			// Type 0 counts only for a non-default record in the configured currency. Types 1 and
  			// 2 share bd8, 3 goes to bd7, 4 to bd9, 5 to bd12, and 6 to bd10 or bd11 depending on
  			// flag c. Any other type joins no sum but still gets its coupons.
  			if (i9 == 0 && kk == i7 && a5.getBoolean("IsDefault") == false) {
  				
  				bd4 = bd4.add(i12.asBigDecimal());
  				
  			} else if (i9 == Integer.valueOf("1").intValue()) {

  				bd8 = bd8.add(i12.asBigDecimal());  		  				
  				
  			} else if (i9 == Integer.valueOf("2").intValue()) {

  				bd8 = bd8.add(i12.asBigDecimal());  		  				
  				
  			} else if (i9 == Integer.valueOf("3").intValue()) {

  				bd7 = bd7.add(i12.asBigDecimal());  		  				
  				
  			} else if (i9 == Integer.valueOf("4").intValue()) {

  				bd9 = bd9.add(i12.asBigDecimal());  		  				
  				
  			} else if (i9 == Integer.valueOf("5").intValue()) {

  				bd12 = bd12.add(i12.asBigDecimal());  		  				
  				
  			} else if (i9 == Integer.valueOf("6").intValue()) {

  				if (a_flags.c == false) {
  					bd10 = bd10.add(i12.asBigDecimal());            		
  				} else {
  					bd11 = bd11.add(i12.asBigDecimal());  					
  				}
  				
  			}
  			
  			
  			// Each coupon gets the currency id i7 and the payment-form id i13 of the record it
  			// came from.
  			if (a2.hasField("Coupons") == true) {

  				DataRecordList coupons = a2.getRecordList("Coupons");
  				for (int i7_i = 0; i7_i < coupons.size(); i7_i++) {
  					
  					DataRecord c1 = (DataRecord)coupons.get(i7_i);
  					
  					couponRecord = new CouponRecord();         				
  					couponRecord.d(Integer.valueOf(i7));         				
  					couponRecord.e(Integer.valueOf(i13));         				
  					
  					// i8 is not reset per form or per currency, so coupons are numbered 1, 2, 3
  					// and so on across the whole receipt.
  					couponRecord.b(Integer.valueOf(i8++));
  					
  					couponRecord.a(c1.getString("BonCode"));
  					couponRecord.b(c1.getString("ServiceName"));
  					couponRecord.c(c1.getString("TransactionId"));
  					couponRecord.c(c1.getInteger("BonType").intValue());
  					couponRecord.a(TNumbersFactory.createNumber(c1.getBigDecimal("BonValue")));

  					couponRecord.a(DateUtils.toDateValue(c1.getDateTime("TransactionTime")));
  					
  					a_Rcpt.K.add(couponRecord);    				        				
  					
  				}
  				
  			}
  			
  		}  		
  		
		}	

  	  			 
		// A is set here from the payment list, and every attribute added below is appended after
		// these entries.
		a_Rcpt.A = ReceiptBuilder2.a(payments, idMapper, a_barcodeSearchMode != BarcodeSearchMode.Brak);
				
  	if (a_bpRecord.hasField("PaymentToDate") == true && a_bpRecord.getValue("PaymentToDate") != null) {
  		
  		// PaymentToDate is turned into a value relative to the receipt date through
  		// c(d5.getDate()) and stored as p.q.
  		a_Rcpt.p.q(DateUtils.toDateValue(a_bpRecord.getDateTime("PaymentToDate")).c(d5.getDate()));
  	}
  	
  	
  	// With flag g, ReceiptBuilder2.a's value based on the payment list replaces p.p, unless it
  	// returns -1.
  	if (a_flags.g) {
  		
  	int i7 = ReceiptBuilder2.a(payments, idMapper, a_Rcpt.p.s());  	
    if (i7 != -1) {
    	
    	a_Rcpt.p.p(i7);
    	
    }
    
  	}  	
  	
  	
  	// Each optional text is trimmed and skipped when empty. The operator id is mapped to a local
  	// id first.
  	String s3 = RecordFields.f(a_bpRecord, "AddOperatorExtId").trim();
  	if (s3.length() > 0) {
  		
  		int i7 = idMapper.e(s3);
  		a_Rcpt.A.add(new DocumentAttribute(String.valueOf(i7), 14));         		
  		
  	}
  	

  	String s7 = RecordFields.f(a_bpRecord, "PostalCode").trim();
  	if (s7.length() > 0) {
  		a_Rcpt.A.add(new DocumentAttribute(s7, 7));         		  		
  	}

  	s7 = RecordFields.f(a_bpRecord, "Description").trim();
  	if (s7.length() > 0) {
  		a_Rcpt.A.add(new DocumentAttribute(s7, 177));         		  		
  	}

  	s7 = RecordFields.f(a_bpRecord, "CommentOnReceipt").trim();
  	if (s7.length() > 0) {
  		a_Rcpt.A.add(new DocumentAttribute(s7, 71));         		  		
  	}
  	
  	s7 = RecordFields.f(a_bpRecord, "TextComment").trim();
  	if (s7.length() > 0) {
  		a_Rcpt.A.add(new DocumentAttribute(s7, 72));         		  		
  	}

  	// CommentToRW is stored twice, under 71 and 17. Meaning 71 is also used for CommentOnReceipt,
  	// so A can contain two meaning-71 attributes.
  	s7 = RecordFields.f(a_bpRecord, "CommentToRW").trim();
  	if (s7.length() > 0) {
  		a_Rcpt.A.add(new DocumentAttribute(s7, 71));         		  		
  		a_Rcpt.A.add(new DocumentAttribute(s7, 17));         		  		
  	}
  	
  	s7 = RecordFields.f(a_bpRecord, "KontrahentPodmiotPowiazany").trim();      		
  	if (s7.length() > 0) {
  		
  		a_Rcpt.A.add(new DocumentAttribute(s7, 251));         		
  		
  	}
  	
  	
  	// Attribute 186 is always added, holding the receipt time as yyyyMMddHHmmss.
  	a_Rcpt.A.add(new DocumentAttribute(d5.a("yyyyMMddHHmmss"), 186));  	
  	
  	
  	// Extra coupons are joined with ';', so ["A","B"] gives "A;B". An empty list adds nothing.
  	if (a_bpRecord.hasField("AdditionalLoyaltyCoupon") == true) {

  		DataRecordList coupons2 = a_bpRecord.getRecordList("AdditionalLoyaltyCoupon");
  		String s11 = "";
  		for (int i7 = 0; i7 < coupons2.size(); i7++) {
  			
  			if (i7 > 0) {
					s11 = s11 + ";";  				
  			}
  			s11 = s11 + coupons2.get(i7);
  		}
  		
  		if (s11.length() > 0) {
    		a_Rcpt.A.add(new DocumentAttribute(s11, 25));         		  	
  		}
  		
     }  
  	
  	
  	// DocumentDescription is a nested record, and its values are trimmed and skipped when empty,
  	// like the top-level texts.
  	DataRecord a5 = RecordFields.h(a_bpRecord, "DocumentDescription");  	
  	
  	
  	String s5 = RecordFields.f(a5, "AirlineTicket").trim();
  	if (s5.length() > 0) {
  		a_Rcpt.A.add(new DocumentAttribute(s5, 87)); 				      		
  	}

  	
  	s5 = RecordFields.f(a5, "CustomerNip").trim();         	
  	if (s5.length() > 0) {
  		a_Rcpt.A.add(new DocumentAttribute(s5, 120));   		  		
  	}
  	
  	
  	s5 = RecordFields.f(a5, "QuestionAtTheEndReceipt").trim();         	
  	if (s5.length() > 0) {
  		a_Rcpt.A.add(new DocumentAttribute(s5, 243));   		  		
  	}  	
  	
  	
		// The weight total is written with three decimals using the pattern "0.000".
		if (a_bpRecord.hasField("ReceiptWeightTotal") == true && a_bpRecord.getBigDecimal("ReceiptWeightTotal") != null) {
			
  		String s11 = TNumbersFactory.createNumber(a_bpRecord.getBigDecimal("ReceiptWeightTotal")).toStringFormatted("0.000");  		
			a_Rcpt.A.add(new DocumentAttribute(s11, 195));   		  		
			
		}  	
  	
		
		if (a_bpRecord.hasField("TransactionUUID") == true && a_bpRecord.getValue("TransactionUUID") != null) {
			
  		a_Rcpt.A.add(new DocumentAttribute(a_bpRecord.getString("TransactionUUID"), 232));   		  		
			
		}  
  	
		
		if (a_bpRecord.hasField("GrupyGTU") == true && a_bpRecord.getValue("GrupyGTU") != null) {
			
			if (a_bpRecord.getString("GrupyGTU").length() > 0) {
	  		a_Rcpt.A.add(new DocumentAttribute(a_bpRecord.getString("GrupyGTU"), 235));   		  		
				
			}
			
		}  		
		

		if (a_bpRecord.hasValue("EksportMPlatformRAD3") == true) {
			
			if (a_bpRecord.getString("EksportMPlatformRAD3").length() > 0) {
	  		a_Rcpt.A.add(new DocumentAttribute(a_bpRecord.getString("EksportMPlatformRAD3"), 185));
				
			}
			
		}  
		 

  	// A non-empty NrUnikatowyKasy is always added as attribute 253.
  	if (a_bpRecord.hasValue("NrUnikatowyKasy") == true) {
  		
  		if (a_bpRecord.getString("NrUnikatowyKasy").length() > 0) {
	  		a_Rcpt.A.add(new DocumentAttribute(a_bpRecord.getString("NrUnikatowyKasy"), 253));
				
				try {
	  			// For target type 21, the value is also saved on the till's number info when that
	  			// info has none yet. Any Exception there is printed and does not stop the build.
	  			if (a_docType == 21) {
	  		  	
	  		  	// store the unique number on the POS if it has none yet
	  		  	PosNumberInfo numberInfo = PosNumberInfo.a(a_dbConnection, a_kasaId, false);
	  		  	if (numberInfo.e() == null || numberInfo.e().length() == 0) {
	  		  		
	  	  			numberInfo.a(a_bpRecord.getString("NrUnikatowyKasy"));
	  	  			numberInfo.a(true, a_dbConnection, false);  		  		
	  		  		
	  		  	}
	  			}
				} catch(Exception e) {
					e.printStackTrace();						
				}  				
				
  		}
  		
  	}
  	
  	
  	// Null values are skipped and each map key becomes the attribute meaning. HashMap iteration
  	// means these attributes are added in no fixed order.
  	if (a_bpRecord.hasField("CustomerPrintData") == true) {
  		  		
  		HashMap<Integer, String> printDataMap = PrintDataFactory.e(a_bpRecord.h("CustomerPrintData"));  		
  		Iterator<Integer> iterator = printDataMap.keySet().iterator();
  		j1: while (iterator.hasNext()) {
  			
  			Integer i6_k1 = iterator.next();
  			
  			String s13 = (String)printDataMap.get(i6_k1);
  			if (s13 == null) {  				
  				continue j1;
  			}
  			a_Rcpt.A.add(new DocumentAttribute(s13, i6_k1.intValue()));
  		}
  		
  	}
  	
  	
  	if (a_bpRecord.hasField("TaxPayerPrintData") == true) {
  		
  		HashMap<Integer, String> printDataMap = PrintDataFactory.f(a_bpRecord.h("TaxPayerPrintData"));  		
  		Iterator<Integer> iterator = printDataMap.keySet().iterator();
  		j2: while (iterator.hasNext()) {
  			
  			Integer i6_k1 = iterator.next();
  			
  			String s13 = (String)printDataMap.get(i6_k1);
  			if (s13 == null) {  				
  				continue j2;
  			}
  			a_Rcpt.A.add(new DocumentAttribute(s13, i6_k1.intValue()));
  		}  		
  		
  	}
  	
  	
  	// When the customer order has a related number, three attributes are added: meaning 28 holds
  	// the number, " z " and the related date as yyyy-MM-dd; meaning 137 holds the related external
  	// id.
  	String s6 = "orderfromcustomerinfo";
  	if (a_bpRecord.hasField(s6) == true && a_bpRecord.h(s6) != null) {
  		
  		DataRecord o0 = a_bpRecord.h(s6);
  		if (o0.hasField("releateddocnumber") == true)
  		{
  			
  			String s8 = o0.getString("releateddocnumber") + " z " + DateUtils.toDateValue(o0.getDateTime("relateddatetime")).a("yyyy-MM-dd");  
  			
  			a_Rcpt.A.add(new DocumentAttribute(s8, 28));
  			
  			
  			s8 = o0.getString("releatedexternalid");
  			
  			
  			a_Rcpt.A.add(new DocumentAttribute(s8, 137));  			
  			
  			
  			// The related external id must be numeric, or the build throws. A related type of 35
  			// also stores it in Q. The u and v attributes carry the same id under meanings 28 and
  			// 29.
  			Integer i3 = Integer.valueOf(o0.getString("releatedexternalid"));
  			
  			
  			if (o0.getInteger("relateddoctype").intValue() == 35) {
  				a_Rcpt.Q = i3;
  			}
  			
  			a_Rcpt.u = new DocumentAttribute();
  			a_Rcpt.u.a(i3.intValue());
  			a_Rcpt.u.setMeaning(28);
  			
  			a_Rcpt.v = new DocumentAttribute();
  			a_Rcpt.v.a(i3.intValue());
  			a_Rcpt.v.setMeaning(29);  			 			
  			
  		}
  		
  	}
  	
  	
  	// The registration number and driver name go into the separate x and w fields, cut to 255
  	// characters. Meter info, car type and station comment are added to A without truncation.
  	s6 = "PetroDescription";
  	if (a_bpRecord.hasField(s6) == true && a_bpRecord.h(s6) != null) {
  		
  		DataRecord o0 = a_bpRecord.h(s6);
  		if (o0.hasField("CarRegistrationNumber") == true) 
  		{
  			
  			String s8 = StringUtils.truncate(o0.getString("CarRegistrationNumber"), 255);  			
  			a_Rcpt.x = new DocumentAttribute(s8, 11);
  			
  		}  
  		
  		
  		if (o0.hasField("CarMeterInfo") == true) 
  		{
  			
  			String s8 = o0.getString("CarMeterInfo");  			  			
  			a_Rcpt.A.add(new DocumentAttribute(s8, 9));  			
  			
  		}    
  		
  		
  		if (o0.hasField("CarType") == true) 
  		{
  			
  			String s8 = o0.getString("CarType");  			  			
  			a_Rcpt.A.add(new DocumentAttribute(s8, 10));	  		
  			
  		}     
  		
  		
  		if (o0.hasField("DriverName") == true) 
  		{
  			
  			String s8 = StringUtils.truncate(o0.getString("DriverName").trim(), 255);  			
  			a_Rcpt.w = new DocumentAttribute(s8, 12);
  			
  		}  
  		
  		
  		if (o0.hasField("StationComment") == true) 
  		{
  			
  			String s8 = o0.getString("StationComment");  			  			
  			a_Rcpt.A.add(new DocumentAttribute(s8, 8));	  		
  			
  		}      		
  		
  	}
  	
  	
  	// Each gastronomy text is cut to 255 characters and given its own fixed meaning, from 223 to
  	// 234.
  	s6 = "GastroDescription";  	
  	if (a_bpRecord.hasField(s6) == true && a_bpRecord.h(s6) != null) {
  		
  		DataRecord o0 = a_bpRecord.h(s6);  		  		
  		if (o0.hasField("GastroInfo") == true) 
  		{
  			
  			String s8 = o0.getString("GastroInfo");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 223));  			
  			
  		}  
  		
  		
  		if (o0.hasField("KitchenComment") == true) 
  		{
  			
  			String s8 = o0.getString("KitchenComment");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 224));
  			
  		}      		
  		
  		if (o0.hasField("GastroTableNumber") == true) 
  		{
  			
  			String s8 = o0.getString("GastroTableNumber");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 225));
  			
  		}  
  		
  		if (o0.hasField("KitchenInfoPosNo") == true) 
  		{
  			
  			String s8 = o0.getString("KitchenInfoPosNo");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 226));
  			
  		}  
  		
  		if (o0.hasField("KitchenInfoOrderNo") == true) 
  		{
  			
  			String s8 = o0.getString("KitchenInfoOrderNo");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 227));
  			
  		}  
  		
  		if (o0.hasField("KitchenInfoOrderTime") == true) 
  		{
  			
  			String s8 = o0.getString("KitchenInfoOrderTime");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 228));
  			
  		}      		
  		
  		if (o0.hasField("FrozenKOSOrderStatus") == true) 
  		{
  			
  			String s8 = o0.getString("FrozenKOSOrderStatus");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 229));
  			
  		}      		
  		
  		if (o0.hasField("FrozenKOSOperatorLogin") == true) 
  		{
  			
  			String s8 = o0.getString("FrozenKOSOperatorLogin");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 230));
  			
  		}
  		
  		if (o0.hasField("FrozenKOSDoneMessage") == true) 
  		{
  			
  			String s8 = o0.getString("FrozenKOSDoneMessage");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 231));
  			
  		}
  		
  		if (o0.hasField("AndroBillerFlag") == true) 
  		{
  			
  			String s8 = o0.getString("AndroBillerFlag");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 233));
  			
  		}
  		
  		if (o0.hasField("DeliveryDriverId") == true) 
  		{
  			
  			String s8 = o0.getString("DeliveryDriverId");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 234));
  			
  		}   		  		  		

  	}
  	
  	
  	// The four reservation texts are cut to 255 characters and stored with meanings 236 to 239.
  	s6 = "HotelDescription";  	
  	if (a_bpRecord.hasField(s6) == true && a_bpRecord.h(s6) != null) {
  		
  		DataRecord o0 = a_bpRecord.h(s6);  		
  		if (o0.hasField("RoomReservationId") == true) 
  		{
  			
  			String s8 = o0.getString("RoomReservationId");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 238));
  			
  		}  
  		
  		if (o0.hasField("RoomReservationSymbol") == true) 
  		{
  			
  			String s8 = o0.getString("RoomReservationSymbol");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 236));
  			
  		}    
  		
  		if (o0.hasField("RoomReservationName") == true) 
  		{
  			
  			String s8 = o0.getString("RoomReservationName");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 237));
  			
  		}  
  		
  		
  		if (o0.hasField("RoomReservationDate") == true) 
  		{
  			
  			String s8 = o0.getString("RoomReservationDate");
  			a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 255), 239));
  			
  		}        		
  		
  	}  
  	
  	
  	// The external printer number is cut to 40 characters, not 255 like the texts above.
  	s6 = "ExtPrinterNumber";    	
  	if (a_bpRecord.hasValue(s6) == true) 
  	{
  		
  		String s8 = a_bpRecord.getString(s6);
  		a_Rcpt.A.add(new DocumentAttribute(StringUtils.truncate(s8, 40), 240));
  		
  	}
  	
  	
  	s5 = RecordFields.f(a_bpRecord, "DeliveryDriverExtId").trim();      		
  	if (s5.length() > 0) {
  		
  		a_Rcpt.A.add(new DocumentAttribute(s5, 209));         		
  		
  	}
  	
  	
  	// ReceiptAdvanceID is trimmed, but unlike the other texts it is added even when trimming
  	// leaves it empty.
  	if (a_bpRecord.hasValue("ReceiptAdvanceID") == true) {
  		
			a_Rcpt.A.add(new DocumentAttribute(a_bpRecord.getString("ReceiptAdvanceID").trim(), 246));  		
  		
  	}
  	
  	
  	// hasValue is checked on the record, but the nested phrase fields only need to exist. Each one
  	// is trimmed.
  	if (a_bpRecord.hasValue("PhraseDescription") == true) {
  		
  		DataRecord o0 = a_bpRecord.h("PhraseDescription");  		
  		if (o0.hasField("PhraseExternalId") == true) 
  		{
  			a_Rcpt.A.add(new DocumentAttribute(o0.getString("PhraseExternalId").trim(), 248));       		
  		}    		
  		if (o0.hasField("PhraseText") == true) 
  		{
  			a_Rcpt.A.add(new DocumentAttribute(o0.getString("PhraseText").trim(), 249));       		
  		}  
  		
  	}
  	
  	
		// Only these target types get the payment-form sums, the configured-currency amount and
		// rate in the header.
		if (a_docType == 21 || a_docType == 75 || a_docType == 112 || a_docType == 129) {
			
  		
  		a_Rcpt.p.z(bd7);
  		a_Rcpt.p.B(bd8);
  		
  		a_Rcpt.p.D(bd9);
  		a_Rcpt.p.E(bd4);
  		a_Rcpt.p.F(bd13);
  		a_Rcpt.p.G(bd14);
  		
  		a_Rcpt.p.H(bd10);
  		a_Rcpt.p.J(bd12);
  		
  		a_Rcpt.p.L(bd11);          					          
  		
  		
			if (a_docType == 21 || a_docType == 112 || a_docType == 129) {
				
				// PrinterStatus 0 sets t to -1; any other status copies FiscalNumber. Both fields
				// are read without field checks.
				if (a_bpRecord.getInteger("PrinterStatus").intValue() == Integer.valueOf("0").intValue()) {
	  			a_Rcpt.p.t(-1);
	  		} else {
		  		a_Rcpt.p.t(a_bpRecord.getInteger("FiscalNumber").intValue());  		
	  		}

	  		
		    try {	  				    		
		    	
		    	// The second value from the shift lookup becomes u. A DataException leaves u at
		    	// the 0 set earlier.
		    	int[] ia4 = AccountResolver.a().b(a_bpRecord.getCurrency("shiftid"));
		  		a_Rcpt.p.u(ia4[1]);
		    	
		    } catch(DataException e) {}
		  		  		

		  	// The printer report number is added as attribute 138 only for types 21, 112 and 129.
		  	if (a_bpRecord.hasField("PrinterReportNumber") == true && a_bpRecord.getValue("PrinterReportNumber") != null) {
		  		a_Rcpt.A.add(new DocumentAttribute(a_bpRecord.getInteger("PrinterReportNumber").toString(), 138));
		  	}					
				
			}
			
		}
  	
  	
  	// Customer and taxpayer ids are resolved only when no barcode mode is active. A
  	// NumberFormatException is printed and leaves m or o unset rather than failing the receipt.
  	if (a_barcodeSearchMode == BarcodeSearchMode.Brak) {
  		
	  	if (a_bpRecord.hasField("CustomerExtId") == true && a_bpRecord.getValue("CustomerExtId") != null) {
	  		String s11 = a_bpRecord.getString("CustomerExtId");
	  		if (s11.length() > 0) {
	  			try {
	  				a_Rcpt.m = idMapper.a(s11);
	  			} catch(NumberFormatException nfe) {
	  				nfe.printStackTrace();  				
	  			}
	  		}
	  	}
	  	
	  	if (a_bpRecord.hasField("TaxPayerExtId") == true && a_bpRecord.getValue("TaxPayerExtId") != null) {
	  		String s11 = a_bpRecord.getString("TaxPayerExtId");
	  		if (s11.length() > 0) {
	  			try {
	  				a_Rcpt.o = idMapper.a(s11);
	  			} catch(NumberFormatException nfe) {
	  				nfe.printStackTrace();  				
	  			}
	  		}    		
	  	}      	
  		
  	}
  	
  	
  	boolean b6 = false;
  	
  	// b6 is true only when the field equals "1", ignoring case.
  	if (a_bpRecord.hasField("ZawszePelnyKodKartyJakoKodKlienta") == true && a_bpRecord.getValue("ZawszePelnyKodKartyJakoKodKlienta") != null && a_bpRecord.getString("ZawszePelnyKodKartyJakoKodKlienta").compareToIgnoreCase("1") == 0) {
  		b6 = true;    		
  	}  
  	
  	
  	String s12 = null;
  	
  	if (a_bpRecord.hasField("customercardcode") == true) {        		
  		s12 = a_bpRecord.getString("customercardcode");  		
  	}     	

  	String s11 = "";
  	
  	if (a_bpRecord.hasField("cccustomernumber") == true && a_bpRecord.getValue("cccustomernumber") != null) {    		
  		s11 = a_bpRecord.getString("cccustomernumber");
  		
  		// strip leading zeros of a numeric customer number
  		if (s11.startsWith("0")) {

  			// Only numbers starting with "0" go through BigInteger, so "000123" becomes "123" and
  			// "0" stays "0". A non-numeric value throws inside the try and is kept unchanged.
  			try {
  				s11 = new BigInteger(s11).toString();
  			} catch(Throwable th) {
  				
  			}
  			
  		}
  		
  	}
  	

		// A null card code and an empty customer number are both treated as blank by the checks
		// below.
		String trimmedCardCode = s12 != null ? s12.trim() : "";
		String trimmedCustomerNumber = s11 != null ? s11.trim() : "";

  	
  	// Attribute 33 needs a non-blank card code. It is built from the card code and customer
  	// number, or from the card code twice when there is no customer number.
  	if (trimmedCardCode.length() != 0)
  	{
  		
  		if (trimmedCustomerNumber.length() != 0)
  		{
  			
  			if (trimmedCustomerNumber.length() != 0)
  			{
					
					DocumentAttribute a_docAttr = new DocumentAttribute();
					a_docAttr.a(ReceiptBuilder2.a(s12, s11));
					a_docAttr.setMeaning(Integer.valueOf(33).intValue());         				
					a_Rcpt.A.add(a_docAttr);
  			}
  			
  		} else {          		

				DocumentAttribute a_docAttr = new DocumentAttribute();
  			a_docAttr.a(ReceiptBuilder2.a(s12, s12));
  			a_docAttr.setMeaning(Integer.valueOf(33).intValue());         				
  			a_Rcpt.A.add(a_docAttr);
  			
  		}  			
  		
  		
  		// With flag c, types 21, 55 and 129 also get attribute 129. When b6 is true it uses the
  		// card code. Otherwise it uses the customer number if one exists, or else the card code.
  		// The chosen value passes through CardCodeFormatter.e first.
  		if (a_flags.c == true) {
  			
  			if (a_docType == 21 || a_docType == 55 || a_docType == 129) {
  			
  				DocumentAttribute a_docAttr = new DocumentAttribute();
  				
  				String s13 = null;  			
  				if (b6 == true) {
  					s13 = s12;
  				} else {
  					
  					if (trimmedCustomerNumber.length() != 0) {
  						s13 = s11;   						
  					} else {  
  						s13 = s12;  							
  					}
  				}
  				
  				s13 = CardCodeFormatter.e(s13);
  				
  				a_docAttr.a(s13);
  				a_docAttr.setMeaning(Integer.valueOf(129).intValue());         				
  				a_Rcpt.A.add(a_docAttr);  				
  				
  			}
  			
  		}
  		
  	}
  	

  	// Every sub-ingredient row must carry releatedexternalid. If one does not, the whole receipt
  	// throws with its document number and the related POS and receipt ids.
  	String s13 = "allsubingredientinfotable";
  	if (a_bpRecord.hasField(s13) == true) 
  	{
  		
  		int i6 = 0;
  		while (i6 < a_bpRecord.getRecordList(s13).size()) {
  			
    		DataRecord o0 = (DataRecord)a_bpRecord.getRecordList(s13).get(i6);
    		if (o0.getString("releatedexternalid") == null || o0.getString("releatedexternalid").length() == 0) {        			

    			Integer i11 = o0.getInteger("relatedsystemnumber");
    			Integer i12 = o0.getInteger("relatedposid");
    			
    			throw new Exception("Paragon " + a_bpRecord.getString("docnumber") + " nie może zostać zapisany. Paragon jest powiązany recepturą [PosId = " + i12 + " ReceiptId=" + i11 + "] która ma externalId = NULL. Sprawdź czy jest ona aktywna. ");
    			
    		}  				
    		
    		
    		// Every valid row becomes a RecipeLink in D. Rows with relatedtype 4 also add
    		// attribute 105 to C, holding their numeric related id.
    		RecipeLink a1 = new RecipeLink(o0);
    		a_Rcpt.D.add(a1);  		
    		
    		if (o0.getInteger("relatedtype").intValue() == 4) {
    			
    			DocumentAttribute d11 = new DocumentAttribute();
    			d11.a(Integer.valueOf(o0.getString("releatedexternalid")).intValue());
    			d11.setMeaning(Integer.valueOf(105).intValue());
    			a_Rcpt.C.add(d11);  					
    		}    		
  			
    		i6++;  			
  			
  		}

  		
  		// D is sorted with RecipeLinkComparator after all rows are added, so the order of the
  		// source table does not matter.
  		Collections.sort(a_Rcpt.D, new RecipeLinkComparator());  		
  		
  	}
  	
  	
  	// a_iDet supplies the nettomag and podatekmag amounts used for the header, and for type 10
  	// also the header totals.
  	DataRecord a_iDet = ReceiptBuilder2.a(items, a_exportContext, itemMap, false);
  	
  	DiscountTable t1 = null;
  	
  	// Type 10 uses the variant that takes flag j, and replaces the header's net, VAT, discount and
  	// paid values with those from a_iDet and the header's own fields.
  	if (a_docType == 10) 
  	{
  		t1 = ReceiptBuilder2.a(items, false, null, a_flags.j);
  		a_Rcpt.p.b(a_iDet.getBigDecimal("nettomag"));
  		a_Rcpt.p.d(a_iDet.getBigDecimal("podatekmag"));   					
  		
  		a_Rcpt.p.x(a_Rcpt.p.D().add(a_Rcpt.p.E()));
  		a_Rcpt.p.z(a_Rcpt.p.J());
  		a_Rcpt.p.A(a_Rcpt.p.J());
  		a_Rcpt.p.T(a_Rcpt.p.L());
  		
  	} else {
  		t1 = ReceiptBuilder2.a(items, false, null);        	
  	}
  	

  	a_Rcpt.p.l(a_iDet.getBigDecimal("nettomag"));
  	a_Rcpt.p.m(a_iDet.getBigDecimal("podatekmag"));
  	// Both values from the discount table are rounded to two decimals before they are stored.
  	a_Rcpt.p.h(t1.f().round(2).asBigDecimal());
  	a_Rcpt.p.i(t1.e().round(2).asBigDecimal());    	  		
  	
  	
  	boolean outputVatRateAmounts = true;
  	
  	HashMap<Integer, DataRecord> ratesMpMap = new HashMap<>();      		
  	// Only type 10 fills ratesMpMap, keyed by Stawka. buildVatRateRows takes the net and VAT for
  	// those rates from it, and adds its leftover entries as extra rows.
  	if (a_docType == 10) {
  		
    	DataRecordList rateInfoList = ReceiptBuilder2.a(items, a_exportContext, itemMap, false, a_exportContext.j());
    	
  		for (int i1 = 0; i1 < rateInfoList.size(); i1++) {
  			DataRecord d4 = (DataRecord)rateInfoList.get(i1);
  			ratesMpMap.put(d4.getInteger("Stawka"), d4);  				
  		}
  		
  	}
  	
  	
  	// VAT rows are built from VatRateInfo, with the deposit sold passed in so its share can be
  	// taken out of each rate.
  	a_Rcpt.H = buildVatRateRows(outputVatRateAmounts, items, a_bpRecord.getRecordList("VatRateInfo"), TNumbersFactory.createNumber(a_bpRecord.getBigDecimal("DepositSold")), a_exportContext, ratesMpMap, t1);
  	

		// For type 10, each VAT row takes its secondary net and VAT from the first discount-table
		// row with the same rate.
		if (a_docType == 10) {
			
			for (int i0 = 0; i0 < a_Rcpt.H.size(); i0++) {
				
				RateTotal rateRow = a_Rcpt.H.get(i0);     				
				for (int i1 = 0; i1 < t1.size(); i1++) {             					
					
					TaxAmounts a9 = t1.a(i1);             					
					// A rate code is the percentage moved two places, so a numeric rate of 0.23
					// matches code 23. Code -1 matches a tax-free row.
					if (rateRow.getVatRate() == a9.getVatRate().getNumericValue().moveDecimalPoint(2).asInt() || (rateRow.getVatRate() == -1 && a9.getVatRate().isTaxFree() == true)) {             						
						rateRow.e(a9.getNetto());
						rateRow.g(a9.getVat());             						
						break;             					
					}             				
					
				}             				
				
			}         		
			
		}

		
  	// The items are listed in z order, so the totals and VAT helpers see them in the same order as
  	// the receipt lines.
  	ArrayList<InvoiceItem> listInvoiceItems = new ArrayList<>();
  	for (int i6 = 0; i6 < a_Rcpt.z.size(); i6++) {                   		
  		listInvoiceItems.add(a_Rcpt.z.get(i6).a);                   		    		
  	}                	

  	
  	// The totals rows are built from the items, using flag j to decide whether VAT is recomputed
  	// and flag b to choose four-decimal rather than two-decimal rounding.
  	a_Rcpt.J = buildTotalsLines(a_docType, listInvoiceItems, a_flags.j, a_flags.b);
  	
  	
  	// Tax-tracked columns from rows grouped over the items are copied onto H by rate. Both helpers
  	// do nothing when RateTotal.isTaxTracked() is false.
  	ArrayList<RateTotal> vatRowsFromItems = buildVatRowsFromItems(listInvoiceItems, a_flags.b);
  	copyVatRowValues(vatRowsFromItems, a_Rcpt.H);
  	

  	// These header amounts are reset and then taken from the totals row whose c() is 2. If no such
  	// row exists, they stay zero.
  	a_Rcpt.p.d(TNumbersFactory.ZERO);
  	a_Rcpt.p.f(TNumbersFactory.ZERO);
  	a_Rcpt.p.l(TNumbersFactory.ZERO);
  	a_Rcpt.p.n(TNumbersFactory.ZERO);    	
  	a_Rcpt.p.t(TNumbersFactory.ZERO);
  	a_Rcpt.p.v(TNumbersFactory.ZERO);
  	for (int i0 = 0; i0 < a_Rcpt.J.size(); i0++) {        		    		
  		DocumentTotal a11 = a_Rcpt.J.get(i0);        		            		
  		if (a11.c() == 2) {        			
  			a_Rcpt.p.e(a11.getNet());        			
  			a_Rcpt.p.g(a11.getVat());
  			a_Rcpt.p.m(a11.getSecondaryNet());
  			a_Rcpt.p.o(a11.getSecondaryVat());
  			a_Rcpt.p.u(a11.getTaxNet());        			
  			a_Rcpt.p.w(a11.getTaxVat());
  		}
  	}   		
  		
  	
  	// Each points-table row is handled as a points entry or as a discount, depending on flag c.
  	DataRecordList pointsTableList = a_bpRecord.getRecordList("LoyaltyPointsTable");    	
  	
  	for (int i6 = 0; i6 < pointsTableList.size(); i6++) {
  		
  		DataRecord a12 = (DataRecord)pointsTableList.get(i6);
  		Integer i3 = null;
  		
  		int i7 = a12.getInteger("Type").intValue();
  		String ruleExtId = "";
  		
  		
  		int ruleType = a12.getInteger("RuleType").intValue();
  		// RuleType 5999 uses the first stored rule of that type. If none exists, one is created
  		// and saved, and its id becomes the rule external id, unless the row's own RuleExtId
  		// replaces it below.
  		if (ruleType == 5999) {
  			
  			// use the existing rule of type 5999 or create it
  			List<LoyaltyRule> loyaltyRules = LoyaltyRule.a(a_dbConnection, 5999);  				
  			if (loyaltyRules == null || loyaltyRules.size() < 1) {

  				LoyaltyRule a9 = new LoyaltyRule();
  				a9.d(1);
  				a9.a("M/platform - RAD 3");
  				a9.b(0);
  				a9.a(5999);
  				
  				a9.b((DateValue)null);
  				a9.b((DateValue)null);
  				
  				a9.a(true, a_dbConnection, false);  					
  				ruleExtId = a9.b().toString();
  				
  			} else {
  				ruleExtId = loyaltyRules.get(0).b().toString();
  			}
  			
  		}  			
  		
  		
  		int i9 = a12.getInteger("Ordinal").intValue();  			
  		
  		
  		try
  		{
  			
  			// Prefix filtering follows the same rules as item loyalty info. Here a
  			// RuntimeException, such as a non-numeric id, leaves i3 null and the row is skipped
  			// instead of failing the receipt.
  			if (a12.hasValue("RuleExtId") == true) {
  				ruleExtId = a12.getString("RuleExtId");
  			}
  			
  			
  			if (enum0 == MarketType.PCMarket) {
  				if (ruleExtId.startsWith("P") || ruleExtId.startsWith("L")) {
  					continue;
  				}
  			} else if (enum0 == MarketType.ApiMarket) {
  				if (ruleExtId.startsWith("P") == false) {
  					continue;
  				}
  				ruleExtId = ruleExtId.replaceFirst("P", "");
  			} else if (enum0 == MarketType.LoyaltyPoint) {
  				if (ruleExtId.startsWith("L") == false) {
  					continue;
  				}
  				ruleExtId = ruleExtId.replaceFirst("L", "");
  			}
  			
  			i3 = Integer.parseInt(ruleExtId);    			
  			
  		} catch(RuntimeException re) {
  			
  		}
  		
  		
  		// Rows that were filtered out or could not be parsed reach here with i3 null and add
  		// nothing.
  		if (i3 != null) {    			
  			
  			if (a_flags.c) {
  				
  				addLoyaltyDiscount(a_Rcpt, a12, i3, i7, i9);
  				
  			} else {
  				addDiscountOrPoints(a_Rcpt, a12, i3, i7, i9);
  			}
  			
  		}
  		
  	}  		
  		
  	
  	// With flag d, which is cleared for existing documents, an extra record with the till id, the
  	// value 10 and the connection's next id goes into t.
  	if (a_flags.d == true) {
  		a_Rcpt.t = AdditionalRecordBuilder.a(a_bpRecord, a_kasaId, 10, a_dbConnection, a_dbConnection.getNextId());      			
  	}
  	
  	
  	// Deleted items get their own header s, item list y, gross total T, count U and VAT rows I.
  	// None of them is created when DeletedDocItems is empty.
  	if (deletedItems.size() > 0) {


    	DataRecord d2 = ReceiptBuilder2.a(deletedItems, a_exportContext, deletedItemMap, true);
    	DiscountTable t5 = ReceiptBuilder2.a(deletedItems, false, null); 
    	
    	int d4 = 0;
    	
    	
    	// Deleted items are always converted with metJakParagon, mode 0 and no data-exchange map,
    	// whatever the live document's method is.
    	ArrayList<DataMapBuilder> deletedList = ReceiptBuilder2.a(deletedItems, a_exportContext.h(), a_dbConnection, null, 0, deletedItemMap, ReceiptMethod.metJakParagon, a_docType, a_flags.c, a_barcodeSearchMode);
    	for (int d1 = 0; d1 < deletedList.size(); d1++) {
  			
  			DataMapBuilder row = deletedList.get(d1);
  			a_Rcpt.y.add(new InvoiceItem(row));  			
  		}		
  		

  		INumber i4 = TNumbersFactory.ZERO;
  		INumber i6 = TNumbersFactory.ZERO;
  		
  		// The gross and net sums run over the raw deleted records, and d4 counts them.
  		for (int i0 = 0; i0 < deletedItems.size(); i0++) {	
  			
  			DataRecord a12 = (DataRecord)deletedItems.get(i0);
  			
  			i4 = i4.add(TNumbersFactory.createNumber(a12.getBigDecimal("TotalBrutto")));  				
  			i6 = i6.add(TNumbersFactory.createNumber(a12.getBigDecimal("TotalNetto")));
  			
  			d4++;
  		}
  		
  		
  		// s copies several values from the live header p, then gets its own type and amounts.
  		a_Rcpt.s = new DocumentHeader();
  		
  		a_Rcpt.s.a(a_Rcpt.p.d());
  		a_Rcpt.s.b(a_Rcpt.p.e());
  		a_Rcpt.s.d(0);
  		a_Rcpt.s.t(0);
  		a_Rcpt.s.u(0);
  		a_Rcpt.s.v(a_Rcpt.p.w());
  		a_Rcpt.s.w(0);
  		a_Rcpt.s.x(0);
  		a_Rcpt.s.y(a_Rcpt.p.w());
  		a_Rcpt.s.f(0);
  		a_Rcpt.s.g(0);
  		a_Rcpt.s.h(0);
  		a_Rcpt.s.i(0);
  		
			if (vatMarkup == 1) 
  		{			
  			a_Rcpt.s.l(1);			
  		}
  		
  		
  		a_Rcpt.s.b(a_Rcpt.p.z());
  		a_Rcpt.s.c(a_Rcpt.p.A());
  		a_Rcpt.s.d(a_Rcpt.p.B());
  		// The deleted-items header always gets type 60.
  		a_Rcpt.s.c(60);
  		
  		a_Rcpt.s.a(TNumbersFactory.ZERO);
  		
  		
  		// VAT is gross minus net; for example, 12.30 gross and 10.00 net give 2.30.
  		INumber i9 = i4.subtract(i6);
  		
  		a_Rcpt.s.b(i6);
  		a_Rcpt.s.c(i9);
  		
  		a_Rcpt.s.l(d2.getBigDecimal("nettomag"));
  		a_Rcpt.s.m(d2.getBigDecimal("podatekmag"));
  		a_Rcpt.s.h(t5.f().round(2));
  		a_Rcpt.s.j(t5.e().round(2));
  		
  		a_Rcpt.s.x(i4);
  		a_Rcpt.s.z(i4);
  		a_Rcpt.s.A(i4);
  		
  		a_Rcpt.s.B(TNumbersFactory.ZERO);
  		a_Rcpt.s.C(TNumbersFactory.ZERO);
  		a_Rcpt.s.D(TNumbersFactory.ZERO);
  		a_Rcpt.s.E(TNumbersFactory.ZERO);
  		a_Rcpt.s.F(TNumbersFactory.ZERO);
  		a_Rcpt.s.G(TNumbersFactory.ZERO);
  		a_Rcpt.s.I(TNumbersFactory.ZERO);
  		a_Rcpt.s.K(TNumbersFactory.ZERO);
  		a_Rcpt.s.M(TNumbersFactory.ZERO);
  		a_Rcpt.s.O(TNumbersFactory.ZERO);
  		a_Rcpt.s.Q(TNumbersFactory.ZERO);
  		a_Rcpt.s.R(TNumbersFactory.ZERO);
  		
  		a_Rcpt.s.d(TNumbersFactory.ZERO);
  		a_Rcpt.s.f(TNumbersFactory.ZERO);
  		a_Rcpt.s.n(TNumbersFactory.ZERO);
  		a_Rcpt.s.l(TNumbersFactory.ZERO);
  		a_Rcpt.s.t(TNumbersFactory.ZERO);
  		a_Rcpt.s.v(TNumbersFactory.ZERO);
  		
  		a_Rcpt.s.q(0);
  		a_Rcpt.s.n(0);
  		a_Rcpt.s.o(1);
  		a_Rcpt.s.s(0);
  		a_Rcpt.s.p(0);
    	
  		a_Rcpt.T = i4;
  		a_Rcpt.U = d4;
  		
  		// The VAT rows for deleted items use no deposit amount and an empty rate map, so only
  		// DeletedVatRateInfo and the discount table t5 shape them.
  		a_Rcpt.I = buildVatRateRows(outputVatRateAmounts, deletedItems, a_bpRecord.getRecordList("DeletedVatRateInfo"), TNumbersFactory.ZERO, a_exportContext, new HashMap<>(), t5);
  		
  	}
  	
  	
  	// The loop index d3 is the ordinal of each exchange-rate log entry.
  	if (a_bpRecord.hasField("ReceiptRateLogEntries") == true) 
  	{
  		
  		DataRecordList d13 = a_bpRecord.getRecordList("ReceiptRateLogEntries");	  	
  		for (int d3 = 0; d3 < d13.size(); d3++) 
  		{
  				DataRecord d2 = (DataRecord)d13.get(d3);
  				
  			Integer i3 = d2.getInteger("CurrencyId");
  			Integer i4 = null;
  			
  			if (d2.hasField("CurrencyExtId") == true) {
					i4 = d2.getInteger("CurrencyExtId");  				
  			}

  			
  			// Entries without CurrencyExtId are skipped, with a warning naming the internal
  			// currency id when a logger was given. Date and table number are optional.
  			if (i4 != null) {
  				
  				ExchangeRateLogEntry a1 = new ExchangeRateLogEntry();
  				a1.b(d3);
  				a1.c(i4.intValue());
  				a1.a(TNumbersFactory.createNumber(d2.getBigDecimal("Rate")));
  				
  				if (d2.getValue("Date") != null) {
  					a1.a(DateUtils.toDateValue(d2.getDateTime("Date")));  					
  				}  				
  				
  				if (d2.getValue("TableNumber") != null) {
  					a1.a(d2.getString("TableNumber"));        			
  				}        			
  				
  				a_Rcpt.L.add(a1); 
  				
  			} else {
  	    				
  				if (a_logger != null) {
  					a_logger.a(Level.WARNING, "Eksport historii z tabeli ReceiptRateLog (PcPos7) dla waluty o ID=" + i3.intValue() + " do tabeli DokKurs (Pcm) był niemożliwy, ponieważ nieznany jest ExternalId (ID waluty po stronie Pcm) !!");    					
  				}  				
  			}  				
  			
  		}  			
  		
  	}  		
  	
  	// Every batch row becomes a PartieRecord in R, in the order of the source list.
  	s13 = "PartieUtworzonePrzezReceptury";  	
  	if (a_bpRecord.hasField(s13) == true) 
  	{        		
  		
  		for (int d3 = 0; d3 < a_bpRecord.getRecordList("PartieUtworzonePrzezReceptury").size(); d3++) 
  		{
  				DataRecord d2 = (DataRecord)a_bpRecord.getRecordList("PartieUtworzonePrzezReceptury").get(d3);
  			a_Rcpt.R.add(new PartieRecord(d2));        			
  		}
  		
  	}  		
  	
  	
  	// Bill information is built only for target type 21, and BillInfo is read without a field
  	// check.
  	if (a_docType == 21) {
  		
  		DataRecordList list1 = a_bpRecord.getRecordList("BillInfo");
  		
  		for (int i1 = 0; i1 < list1.size(); i1++) {
  			
  			DataRecord record1 = (DataRecord)list1.get(i1);
  			BillInfoEntry a12 = new BillInfoEntry();
  			a12.c.ao();
  			a12.a = new BillInfoTotals();
  			a12.b = new ArrayList<>();
  			
  			
        // When currency data is present, it replaces the empty list and default totals created
        // just above.
        if (record1.hasField("CurrencyInfo") == true) 
        {
        	DataRecordList i6 = record1.getRecordList("CurrencyInfo");
        	
					a12.b = ReceiptBuilder2.a(i6, a_exportContext.h(), a_barcodeSearchMode != BarcodeSearchMode.Brak);
					a12.a = new BillInfoTotals(i6);       	  				
  				
        }
        
        
  			INumber i4 = TNumbersFactory.createNumber(record1.getBigDecimal("Value"));
  			INumber i5 = TNumbersFactory.createNumber(record1.getBigDecimal("Interest"));
  			INumber i6 = TNumbersFactory.createNumber(record1.getBigDecimal("Fee"));
  			
  			
  			// Type 1 gives 16, 2 gives 21, 3 gives 17, and anything else, including a missing Type
  			// (treated as 0), gives 6.
  			Integer i3 = record1.getInteger("Type");
  			if (i3 == null) {
  				i3 = 0;  				
  			}
  			
  			int i0 = 6;
  			switch (i3.intValue()) {
  				case 1: i0 = 16; break;  					
  				case 2: i0 = 21; break;
  				case 3: i0 = 17; break;  				
  			}
  			
  			
  			a12.c.a(a_Rcpt.p.d());
  			a12.c.b(a_Rcpt.p.e());
  			a12.c.b(a_Rcpt.p.z());
  			a12.c.c(a_Rcpt.p.A());
  			a12.c.d(a_Rcpt.p.B());
  			a12.c.v(a_Rcpt.p.w());
  			
  			a12.c.c(54);
  			a12.c.g(i0);
  			a12.c.q(1);
  			
  			
  			a12.c.t(i4.asBigDecimal());
  			a12.c.v(i5.asBigDecimal());
  			a12.c.x(i6.asBigDecimal());   						
  			// The total is value plus interest plus fee; for example, 100 + 5 + 2 = 107.
  			a12.c.x(i4.add(i5.add(i6)));
  			
  			
  			// The four payment amounts are copied only when the currency totals say so through
  			// a().
  			if (a12.a != null && a12.a.a() == true) {
  				
  				a12.c.z(a12.a.a.asBigDecimal());
  				a12.c.B(a12.a.b.asBigDecimal());
  				a12.c.D(a12.a.c.asBigDecimal());
  				a12.c.J(a12.a.d.asBigDecimal());
  				
  			}
  			
  			
  			a12.d = record1.getString("Reason");
  			a12.e = record1.getString("Barcode");
  			a12.f = record1.getString("Issuer");
  			
  			a_Rcpt.S.add(a12);  			 				
  				
  		}
  		
  	}
  	
  	
  	return a_Rcpt;
  	
  } catch(Throwable t) {
  	throw t;
  }
	}
	
	/**
	 * Adds one loyalty row from the points table to the document when flag c is false. Type 0
	 * becomes a points entry and any other type a discount. The running l total grows by the
	 * points, and by the discount only when p.n() is 1.
	 */
	private static void addDiscountOrPoints(ReceiptDocument a1, DataRecord a_bpRecord,
			Integer a_ruleId, int a_ruleType, int a_ordinal) {
		
		// Points entries use the current date, not the receipt date, and do not use the ordinal.
		if (a_ruleType == 0) {
			LoyaltyEntry a2 = new LoyaltyEntry();        				
			a2.b(a_ruleId.intValue());
			a2.a(DateUtils.now().getDate());
			
			a2.a(TNumbersFactory.createNumber(a_bpRecord.getBigDecimal("points")));
			a1.l = a1.l.add(a2.d());
			a1.G.add(a2);
			
		} else {

			// Discount and Str1 are read only for discount rows, so points rows do not need them.
			INumber i0 = TNumbersFactory.createNumber(a_bpRecord.getBigDecimal("Discount"));
			String s0 = a_bpRecord.getString("Str1");
			
			
			DiscountEntry a2 = new DiscountEntry();
			a2.b(a_ruleId);
			a2.a(i0);
			a2.a(s0);        				
			a2.c(Integer.valueOf(a_ordinal));
			
			// p.n() was set to 0 while the header was filled and is not changed after that, so
			// with the current build order these discounts do not add to l.
			if (a1.p.n() == 1) {
				a1.l = a1.l.add(i0);  				
			}
			

			a1.F.add(a2);
			
		}				
		
	}
	
	
	/**
	 * Adds one loyalty row as a DiscountEntry when flag c is true. Which DiscountFactory method is
	 * used, and whether the amount adds to l, depends on the row type and RuleType.
	 */
	private static void addLoyaltyDiscount(ReceiptDocument a1, DataRecord a_bpRecord, Integer a_ruleNo, int a_type, int a_ordinal) throws DataException {
		
		
		Integer i7 = null;
		// The field name is read as spelled. A non-empty value must be numeric, or Integer.valueOf
		// throws and the receipt fails.
		if (a_bpRecord.hasField("AcccountExternalId") == true) 
		{
			if (a_bpRecord.getString("AcccountExternalId").length() > 0) {
				
				i7 = Integer.valueOf(a_bpRecord.getString("AcccountExternalId"));
				
			}   			  					
		}         			
		
		// n is set only while it is still null, so the first row handled decides it, even when
		// that row's value is null.
		if (a1.n == null) {
			a1.n = i7;
		}
		
		
		DiscountEntry discountEntry = null;
		
		// Type 0 and type 1 with RuleType 10 pass p.z() to the factory and add the entry's f() to
		// l. All other rows use the factory method without p.z() and leave l unchanged.
		if (a_type == 0) {
			
			discountEntry = DiscountFactory.b(null, a_bpRecord, a_ruleNo, a_ordinal, i7, a1.p.z());
			a1.l = a1.l.add(discountEntry.f());
			
		} else if (a_type == 1 && a_bpRecord.getInteger("RuleType").intValue() == 10) {
			
			discountEntry = DiscountFactory.a(null, a_bpRecord, a_ruleNo, Integer.valueOf(a_ordinal), i7, a1.p.z());
			a1.l = a1.l.add(discountEntry.f());
			
		} else {
			// Every entry gets extra info from the same row before it is added to F.
			discountEntry = DiscountFactory.a(null, a_bpRecord, a_ruleNo, Integer.valueOf(a_ordinal), i7);			
		}
		
		discountEntry.a(ExtraInfoFactory.a(a_bpRecord));
		
		a1.F.add(discountEntry);
		
	}
 
  /**
   * Builds one RateTotal per VatRateInfo row, then adds rows for rates that only appear in the
   * deposit amounts, then rows for leftover entries in a5. Primary amounts are the row's net and
   * VAT minus the deposit share. Secondary amounts come from the matching discount-table row, or
   * are copied from the row.
   */
  public static ArrayList buildVatRateRows(boolean a1, DataRecordList list, DataRecordList ratesMpList, INumber a3, ExportContext a_exportContext, HashMap a5, DiscountTable a6) throws TaxCalculationException, DataAccessException {
    ArrayList<RateTotal> result = new ArrayList<>();
    
    HashMap<Integer, INumber[]> vatAmountsMap;
    
    // Runs at most once: the deposit amounts map is computed only when a1 is true, and otherwise
    // stays empty.
    for (vatAmountsMap = new HashMap<>(); a1 == true;) { vatAmountsMap = VatAmountCalculator.a(list, a3); break; }
    for (int i0 = 0; i0 < ratesMpList.size(); i0++)
    {      
    	RateTotal discountEntry = new RateTotal();
     DataRecord d1 = (DataRecord)ratesMpList.get(i0);				     
      
     // The rate code comes from mapping VatRateExtId with the context's id mapper.
     discountEntry.setVatRate(a_exportContext.h().c(d1.getString("VatRateExtId")));
     discountEntry.a(TNumbersFactory.createNumber(d1.getBigDecimal("netto")));     
     discountEntry.c(TNumbersFactory.createNumber(d1.getBigDecimal("vat")));
     

     TaxAmounts taxAmountDiscount = null;     
     // -1 matches a tax-free row, -3 a technical-zero row, and any other code a row whose numeric
     // rate moved two places equals it. The first match wins.
     for (int i1 = 0; i1 < a6.size(); i1++) {
     	
     	TaxAmounts a10 = a6.a(i1);
     	if ( (a10.getVatRate().isTaxFree() == true && discountEntry.getVatRate() == -1) || 
     			(a10.getVatRate().isTechnicalZero() == true && discountEntry.getVatRate() == -3) ||
     			(a10.getVatRate().getNumericValue().moveDecimalPoint(2).asInt() == discountEntry.getVatRate())
     			) {     		
     		taxAmountDiscount = a10;
     		break;     		
     	}     	    	
     }

     
     if (taxAmountDiscount != null) {
     	discountEntry.e(taxAmountDiscount.getNetto());
     	discountEntry.g(taxAmountDiscount.getVat());     	
     } else {
     	discountEntry.e(TNumbersFactory.createNumber(d1.getBigDecimal("netto")));
     	discountEntry.g(TNumbersFactory.createNumber(d1.getBigDecimal("vat")));     	
     }

 
     // The deposit's net and VAT, in slots 1 and 2 of the map's array, are taken off the primary
     // amounts; for example, net 100 with deposit net 10 gives 90.
     if (vatAmountsMap.containsKey(discountEntry.getVatRate())) {

       INumber[] a9 = vatAmountsMap.get(discountEntry.getVatRate());

       INumber i3;
       i3 = discountEntry.getNet().subtract(a9[1]);
       discountEntry.a(i3);

       INumber i4;
       i4 = discountEntry.getVat().subtract(a9[2]);
       discountEntry.c(i4);
       
     }

     
     // An a5 entry for the rate replaces the primary amounts, and with tax tracking also the tax
     // columns, using netto and podatek.
     if (a5.containsKey(discountEntry.getVatRate())) {

       DataRecord d4 = (DataRecord)a5.get(discountEntry.getVatRate());
       
       discountEntry.a(TNumbersFactory.createNumber(d4.getBigDecimal("netto")));
       discountEntry.c(TNumbersFactory.createNumber(d4.getBigDecimal("podatek")));
       
       
       if (RateTotal.isTaxTracked() == true) {
         discountEntry.i(TNumbersFactory.createNumber(d4.getBigDecimal("netto")));
         discountEntry.j(TNumbersFactory.createNumber(d4.getBigDecimal("podatek")));
       }
       
     }
     
     
     // Removing the rate from both maps means the two loops below see only rates with no
     // VatRateInfo row.
     a5.remove(discountEntry.getVatRate());
     vatAmountsMap.remove(discountEntry.getVatRate());
     
     result.add(discountEntry);
     
   }

   
   // rates that appear only in the deposit amounts
   Iterator i6;
   // Rates that appear only in the deposit map get negated deposit amounts as primary and
   // secondary values. A matching discount-table row then replaces the secondary ones; this match
   // has no -3 case.
   for (i6 = vatAmountsMap.keySet().iterator(); i6.hasNext();) {
     
   	Integer i1 = (Integer)i6.next();
     
     INumber[] d6 = vatAmountsMap.get(i1);

     
     INumber i2 = d6[1];
     i2 = i2.negate();
     
     INumber i3 = d6[2];
     i3 = i3.negate();

     
     RateTotal discountEntry = new RateTotal();
     
     discountEntry.setVatRate(i1.intValue());

     discountEntry.a(i2);
     discountEntry.c(i3);

     discountEntry.e(i2);
     discountEntry.g(i3);
     
     TaxAmounts taxAmountDiscount = null;     
     for (int i7 = 0; i7 < a6.size(); i7++) {
     	
     	TaxAmounts a10 = a6.a(i7);
     	if ( (a10.getVatRate().isTaxFree() == true && discountEntry.getVatRate() == -1) || 
     			(a10.getVatRate().getNumericValue().moveDecimalPoint(2).asInt() == discountEntry.getVatRate())
     			) {     		
     		taxAmountDiscount = a10;
     		break;     		
     	}     	    	
     }
     
     
     if (taxAmountDiscount != null) {
     	discountEntry.e(taxAmountDiscount.getNetto());
     	discountEntry.g(taxAmountDiscount.getVat());
     	
     }
     
     result.add(discountEntry);
     
   }


   // Leftover a5 entries become rows only when they carry nettodet. Their secondary VAT is always
   // zero.
   for (i6 = a5.keySet().iterator(); i6.hasNext();) {
   	
   	Integer i7 = (Integer)i6.next();
   	DataRecord d5 = (DataRecord)a5.get(i7);
    
   	
    if (d5.hasField("nettodet") == true) {
    	
      RateTotal discountEntry = new RateTotal();
      discountEntry.setVatRate(i7.intValue());
      discountEntry.a(TNumbersFactory.createNumber(d5.getBigDecimal("netto")));
      discountEntry.c(TNumbersFactory.createNumber(d5.getBigDecimal("podatek")));
      discountEntry.e(TNumbersFactory.createNumber(d5.getBigDecimal("nettodet")));
      discountEntry.g(TNumbersFactory.ZERO);
      
      if (RateTotal.isTaxTracked() == true) {
        discountEntry.i(TNumbersFactory.createNumber(d5.getBigDecimal("netto")));
        discountEntry.j(TNumbersFactory.createNumber(d5.getBigDecimal("podatek")));
      }
      
      result.add(discountEntry);
      
    }

  }

  return result;
}


  
  /**
   * Builds DocumentTotal rows by summing three price columns per item. Items are grouped by the
   * row key k() for s() codes 1, 2 and 3; items with other codes are left out. Result order
   * follows HashMap iteration, so callers must not rely on it.
   */
  public static ArrayList buildTotalsLines(int a_docType, ArrayList a_lines, boolean a_calculateVatAmount, boolean a_vatAmountsWithDecimalRounding) {
    ArrayList<DocumentTotal> result = new ArrayList<>();
    
    HashMap<Object, DocumentTotal> map = new HashMap<Object, DocumentTotal>();
    int d5;
    for (d5 = 0; d5 < a_lines.size(); d5++) {


      InvoiceItem a7 = (InvoiceItem)a_lines.get(d5);
      // A rate code is turned into a fraction for TaxRateCalculator, so 23 becomes 0.23, and -1
      // marks the tax-free rate.
      TaxRate a8 = TaxRateCalculator.a(DataUtils.b(), TNumbersFactory.createNumber(a7.r()).moveDecimalPoint(-2), a7.r() == -1);


      // Quantity is h() minus i(). Each of q(), p() and n() is multiplied by it and rounded to
      // four decimals, with VAT computed from that net.
      INumber i5 = a7.q().multiply(a7.h().subtract(a7.i())).round(4);
      INumber i6 = a8.calculateVatFromNetto(i5).round(4);

      INumber i1 = a7.p().multiply(a7.h().subtract(a7.i())).round(4);
      INumber i2 = a8.calculateVatFromNetto(i1).round(4);

      INumber i3 = a7.n().multiply(a7.h().subtract(a7.i())).round(4);
      INumber i4 = a8.calculateVatFromNetto(i3).round(4);

      // Type 21 works from gross instead. The unit price is grossed up and rounded to two
      // decimals, multiplied by quantity and rounded again, and VAT is taken back out. For
      // example, net 10 at 23% gives 12.30 gross, times 3 is 36.90, with 6.90 VAT and 30.00 net.
      if (a_docType == 21) {

        i3 = a8.calculateBruttoFromNetto(a7.n()).round(2).multiply(a7.h().subtract(a7.i())).round(2);
        i1 = a8.calculateBruttoFromNetto(a7.p()).round(2).multiply(a7.h().subtract(a7.i())).round(2);

        i4 = a8.calculateVatFromBrutto(i3).round(2);
        i2 = a8.calculateVatFromBrutto(i1).round(2);

        i3 = i3.subtract(i4);
        i1 = i1.subtract(i2);
      }
      
      
      // Every row starts with all amounts at zero, so the first item of a group adds to zeros.
      DocumentTotal discountEntry = new DocumentTotal();
      
      
      discountEntry.a(Integer.valueOf(0));
      discountEntry.setVatRate(a7.r());
      
      
      discountEntry.a(TNumbersFactory.ZERO);
      discountEntry.c(TNumbersFactory.ZERO);
      
      discountEntry.e(TNumbersFactory.ZERO);
      discountEntry.g(TNumbersFactory.ZERO);
      
      discountEntry.i(TNumbersFactory.ZERO);
      discountEntry.k(TNumbersFactory.ZERO);
      
      
      // accumulate into the existing row with the same key, if any
      if (a7.s() == 2) {
      	// The first item with a given key becomes the stored row. Later items with the same key
      	// add their amounts to that stored row instead of creating a new one.
      	discountEntry.a(2);
      	DocumentTotal totalEntry = (DocumentTotal)map.get(discountEntry.k());
      	
      	if (totalEntry == null) {
      		totalEntry = discountEntry;      		
      	}
      	
      	totalEntry.b(i3);
      	totalEntry.f(i1);
      	totalEntry.j(i5);
      	totalEntry.d(i4);
      	totalEntry.h(i2);
      	totalEntry.l(i6);
      	map.put(totalEntry.k(), totalEntry);
      	
      	
      } else if (a7.s() == 3) {
      	discountEntry.a(3);
      	DocumentTotal totalEntry = (DocumentTotal)map.get(discountEntry.k());
      	if (totalEntry == null) {
      		totalEntry = discountEntry;      		
      	}        	
      	totalEntry.b(i3);
      	totalEntry.f(i1);
      	totalEntry.j(i5);
      	totalEntry.d(i4);
      	totalEntry.h(i2);
      	totalEntry.l(i6);
      	map.put(totalEntry.k(), totalEntry);
      	
        
      } else if (a7.s() == 1) {
        discountEntry.a(1);
        DocumentTotal totalEntry = (DocumentTotal)map.get(discountEntry.k());
        if (totalEntry == null) {          	
        	totalEntry = discountEntry;
        }        	      	
        
        totalEntry.b(i3);
        totalEntry.f(i1);
        totalEntry.j(i5);
        totalEntry.d(i4);
        totalEntry.h(i2);
        totalEntry.l(i6);
        map.put(totalEntry.k(), totalEntry);
        
      }
      

    }
    
    
    // Each grouped row is finished with VAT recomputed when a_calculateVatAmount is true, and its
    // tax columns are rounded.
    for (Iterator i2 = map.keySet().iterator(); i2.hasNext(); ) {
    	DocumentTotal discountEntry = map.get(i2.next());
    	
    	if (a_calculateVatAmount) {

          TaxRate taxRate = TaxRateCalculator.a(DataUtils.b(), TNumbersFactory.createNumber(discountEntry.getVatRate()).moveDecimalPoint(-2), discountEntry.getVatRate() == -1);


          // For type 21, the gross sums stay fixed. VAT is recomputed from the gross and rounded
          // to two decimals, and net is gross minus that VAT.
          if (a_docType == 21) {


            INumber d1 = discountEntry.getNet().add(discountEntry.getVat());
            INumber d2 = discountEntry.getSecondaryNet().add(discountEntry.getSecondaryVat());

            INumber d7 = taxRate.calculateVatFromBrutto(d1).round(2);
            discountEntry.c(d7);
            INumber d3 = d1.subtract(discountEntry.getVat());
            discountEntry.a(d3);

            INumber d6 = taxRate.calculateVatFromBrutto(d2).round(2);
            discountEntry.g(d6);
            INumber d4 = d2.subtract(discountEntry.getSecondaryVat());
            discountEntry.e(d4);

          } else {
            // For other types, net is rounded to two decimals first and VAT is computed from it;
            // for example, 30.004 becomes 30.00 with 6.90 VAT at 23%.
            discountEntry.a(discountEntry.getNet().round(2));
            discountEntry.e(discountEntry.getSecondaryNet().round(2));

            discountEntry.c(taxRate.calculateVatFromNetto(discountEntry.getNet()).round(2));
            discountEntry.g(taxRate.calculateVatFromNetto(discountEntry.getSecondaryNet()).round(2));
            
          }
            
        }
        

      // The tax columns are rounded to four decimals when a_vatAmountsWithDecimalRounding is true,
      // and to two otherwise.
      if (a_vatAmountsWithDecimalRounding) {
      discountEntry.i(discountEntry.getTaxNet().round(4));
      discountEntry.k(discountEntry.getTaxVat().round(4));
      } else {
      discountEntry.i(discountEntry.getTaxNet().round(2));
      discountEntry.k(discountEntry.getTaxVat().round(2));
      }
      

  		result.add(discountEntry);
  		
    }
    
    
  	return result;
  	
  }  

  
  /**
   * Groups the items' q() prices times quantity by the row key and returns one RateTotal per
   * group, holding only tax net and VAT. It returns an empty list when tax tracking is off.
   */
  public static ArrayList buildVatRowsFromItems(ArrayList a_lines, boolean a_vatAmountsWithDecimalRounding) {
    ArrayList<RateTotal> result = new ArrayList<RateTotal>();

    if (RateTotal.isTaxTracked() == false) {
    	return result;
    }


    HashMap<Object, RateTotal> map = new HashMap<Object, RateTotal>();
    for (int i6 = 0; i6 < a_lines.size(); i6++) {


      InvoiceItem a7 = (InvoiceItem)a_lines.get(i6);
      TaxRate a8 = TaxRateCalculator.a(DataUtils.b(), TNumbersFactory.createNumber(a7.r()).moveDecimalPoint(-2), a7.r() == -1);


      // Quantity is h() minus i(), as in buildTotalsLines. The net is rounded to four decimals
      // before VAT is computed from it.
      INumber i5 = a7.q().multiply(a7.h().subtract(a7.i())).round(4);
      INumber i6i6 = a8.calculateVatFromNetto(i5).round(4);


      RateTotal rateTotalValue = new RateTotal();
      
      
      rateTotalValue.a(0);
      rateTotalValue.setVatRate(a7.r());
      
      
      rateTotalValue.a(TNumbersFactory.ZERO);
      rateTotalValue.c(TNumbersFactory.ZERO);
      
      rateTotalValue.e(TNumbersFactory.ZERO);
      rateTotalValue.g(TNumbersFactory.ZERO);
      
      rateTotalValue.i(TNumbersFactory.ZERO);
      rateTotalValue.j(TNumbersFactory.ZERO);
      
      
      // The key is read after setVatRate, and the first row for a key is stored; later items add
      // to it.
      RateTotal existingTotal = (RateTotal)map.get(rateTotalValue.k());
      if (existingTotal == null) {
      	existingTotal = rateTotalValue;      		
      }

      existingTotal.k(i5);
      existingTotal.l(i6i6);
      
      
      map.put(existingTotal.k(), existingTotal);
      
    }
    
    
    // Each grouped row's tax columns are rounded to four or two decimals, depending on
    // a_vatAmountsWithDecimalRounding.
    for (Iterator i2 = map.keySet().iterator(); i2.hasNext(); ) {
    	RateTotal discountEntry = map.get(i2.next());
    	

      if (a_vatAmountsWithDecimalRounding) {
      	
      	discountEntry.i(discountEntry.getTaxNet().round(4));
      	discountEntry.j(discountEntry.getTaxVat().round(4));
      	
      } else {
      	
      	discountEntry.i(discountEntry.getTaxNet().round(2));
      	discountEntry.j(discountEntry.getTaxVat().round(2));
          	
      }

  		result.add(discountEntry);
  		
    }

    return result;
    
  }
  
  
  /**
   * Copies tax net and tax VAT from source rows onto destination rows with the same rate code. It
   * does nothing when tax tracking is off.
   */
  public static void copyVatRowValues(ArrayList a_sourceVatRows, ArrayList a_destVatRows) {

    if (RateTotal.isTaxTracked() == false) {
    	return;
    }


    for (int i6 = 0; i6 < a_destVatRows.size(); i6++) {

      RateTotal destVatRows = (RateTotal)a_destVatRows.get(i6);
      
      for (int i7 = 0; i7 < a_sourceVatRows.size(); i7++) {
        RateTotal sourceVatRow = (RateTotal)a_sourceVatRows.get(i7);
        // Every matching source row is copied, so if two source rows share a rate the last one
        // wins. Destination rows with no match keep their values.
        if (sourceVatRow.getVatRate() == destVatRows.getVatRate()) {
          destVatRows.i(sourceVatRow.getTaxNet());
          destVatRows.j(sourceVatRow.getTaxVat());
        }
      }
      
    }

  }


  
  /**
   * Returns a map from internal product id to price for the given warehouse. The ids come from the
   * items' ProductExtId through the id mapper and are queried in groups of 50. CenaMag is used by
   * default, zero when it is null; CenaEw replaces it for prepaid and service products, or for
   * every product when a_exportDeliveryNotePCMarket is true, as long as CenaEw is not null.
   */
  public static HashMap loadItemPrices(DataRecordList a_items, boolean a_exportDeliveryNotePCMarket, int a_magId, ExternalIdMapper a_externalIdMapper, DbConnection a_dbConnection) throws DataAccessException {
		try {
		
			String s0;
			
	  	
	  	// The id list is appended to this text as "(id,id,...)". Its parts are ints from the
	  	// mapper, and only the warehouse id is bound as a parameter.
	  	s0 = "select I.TowId, I.CenaMag, T.CenaEw from Istw I join Towar T on (T.TowId=I.TowId) where MagId = :dMagId and I.TowId in ";
	  	
	  	String s1 = "";
	  	int i0 = 0;
	  	
	  	HashMap<Integer, INumber> result = new HashMap<>();
	  	HashMap<Integer, Integer> pHashMap = new HashMap<>();
	  	

			for (int i1 = 0; i1 < a_items.size(); i1++) {

				DataRecord d0 = (DataRecord)a_items.get(i1);   				
	  		
				int i3 = a_externalIdMapper.d(d0.getString("ProductExtId"));   			
				int i4 = d0.getInteger("ProductType").intValue();
				
				// A product that appears twice keeps the ProductType of its last item, and the
				// query may return it twice, both times with the same price.
				pHashMap.put(i3, i4);            				
				
				if (i0 > 0) {   
					s1 = s1 + ",";     			
				}

    		
				s1 = s1 + Integer.toString(i3);   			
				
				i0++;            			
    		
				// query the collected ids in batches of 50
				if (i0 >= 50) {
    			
					// Every 50 ids one query runs and the list and counter are reset. For example,
					// 120 items give queries of 50, 50 and 20 ids.
					String s2 = s0 + "(" + s1 + ")";             	    			
    			
					ArrayList params = ParamPair.createList();
					params.add(ParamPair.a("dMagId", a_magId));
    			
					DbCursor c1 = ParamPair.query(a_dbConnection, s2, params, null, false);
					while (c1.c()) {
						
						DataRecord d2 = c1.current();
						Integer i2 = d2.getInteger("TowId");
						INumber i5 = TNumbersFactory.ZERO;
    					
						if (d2.getValue("CenaMag") != null) {
							i5 = TNumbersFactory.createNumber(d2.getBigDecimal("CenaMag"));    					
						}
    					
						// Every returned TowId was put into pHashMap from the items, so this
						// lookup finds a type for each row.
						int i6 = pHashMap.get(i2).intValue();    				
						if (i6 == ProductKindCodes.a(ProductKind2.PREPAID) || i6 == ProductKindCodes.a(ProductKind2.SERVICE)) 
						{
                
							if (d2.getValue("CenaEw") != null) {
								i5 = TNumbersFactory.createNumber(d2.getBigDecimal("CenaEw"));        					
							}
    						
						}
						
						
						// When a_exportDeliveryNotePCMarket is true, CenaEw replaces the price for
						// every product that has it, whatever the product type.
						if (a_exportDeliveryNotePCMarket == true) {
							if (d2.getValue("CenaEw") != null) {
								i5 = TNumbersFactory.createNumber(d2.getBigDecimal("CenaEw"));        					
							}  						
						}
						
						
						result.put(i2, i5);  					  					
						
					}
					
					c1.close();
    				
					s1 = "";        			
					i0 = 0;        			
				}
    		
			}  			
			
  		
			// The remaining ids, fewer than 50, are queried here. With no items, no query runs and
			// the map is empty.
			if (i0 > 0) {
				String s2 = s0 + "(" + s1 + ")";             	    			
    			
				ArrayList params = ParamPair.createList();
				params.add(ParamPair.a("dMagId", a_magId));
    			
				DbCursor c1 = ParamPair.query(a_dbConnection, s2, params, null, false);
				while (c1.c()) {
					
					DataRecord d2 = c1.current();
					Integer i2 = d2.getInteger("TowId");
					INumber i5 = TNumbersFactory.ZERO;
					
					if (d2.getValue("CenaMag") != null) {
						i5 = TNumbersFactory.createNumber(d2.getBigDecimal("CenaMag"));    					
					}
					
					int i6 = pHashMap.get(i2).intValue();    				
					if (i6 == ProductKindCodes.a(ProductKind2.PREPAID) || i6 == ProductKindCodes.a(ProductKind2.SERVICE)) 
					{
            
						if (d2.getValue("CenaEw") != null) {
							i5 = TNumbersFactory.createNumber(d2.getBigDecimal("CenaEw"));        					
						}
						
					}
					
					
					if (a_exportDeliveryNotePCMarket == true) {
						if (d2.getValue("CenaEw") != null) {
							i5 = TNumbersFactory.createNumber(d2.getBigDecimal("CenaEw"));        					
						}  						
					}					
					
					
					result.put(i2, i5);  					  					
					
				}
				
				c1.close();
				
			}
			
	  	
	  	return result;
			
		} catch(DataException e) {
			throw new DataAccessException(e.getMessage(), e);			
		}
	}
	
	
	/**
	 * Returns true when the product's ObslugaPartii is 100 or less and the parameter group for
	 * that value has its open-period flag set to "1". A null or larger value, or a product not
	 * found, returns false. The connection is closed when a_closeConnection is true.
	 */
	public static boolean hasBatchHandling(DbConnection a_dbConnection, int a_productExtId, boolean a_closeConnection) throws DataAccessException {
		
		boolean result = false;
		
		try {
  		
			// The product id is an int, so the text built here can only contain its digits.
			String s0 = "select TowId, ObslugaPartii from Towar where TowId = " + Integer.toString(a_productExtId);
			
    	DbCursor cursor = ParamPair.query(a_dbConnection, s0, ParamPair.createList(), null, false);
    	while (cursor.c()) {

    		DataRecord record = cursor.current();
    			
    		Integer partiaType = null;
    		if (record.getValue("ObslugaPartii") != null) {
    			partiaType = record.getInteger("ObslugaPartii");       			    			
    		}
    			

    		// If several rows came back, the last one decides the result.
    		if (partiaType != null && partiaType.intValue() <= 100) {        		

    			result = hasOpenBatchPeriod(a_dbConnection, partiaType, false);        		
    			
    		}
    		
    	}
    	
    	cursor.close();
    	
    	
    	return result;
    	
	    
    } catch(Exception t) {
    	throw new DataAccessException(t.getMessage(), t);    	
    } finally {
    	if (a_closeConnection == true)
    					
    		a_dbConnection.close();		    		    	
    	
    }
	}

	
	/**
	 * Returns, for the products of the document's z entries, whether each one's batch type has an
	 * open period. Products are queried in groups of 50, and a missing ObslugaPartii counts as 0.
	 * Products whose value is above 100 are not in the map.
	 */
	public static HashMap loadBatchHandlingMap(ReceiptDocument a_Doc, DbConnection a_dbConnection, boolean a_closeConnection) throws DataAccessException {
		
		try {

			String s0 = "select TowId, ObslugaPartii from Towar where TowId in ";
			
  		String s1 = "";
  		int i0 = 0;
  		
  		HashMap<Integer, Boolean> partieIdMap = new HashMap<>();
  		HashMap<Integer, Boolean> towIdMap = new HashMap<>();
			
    	
    	// Each entry's item d() is added to the id list; the 50-id grouping works as in
    	// loadItemPrices.
    	for (int i1 = 0; i1 < a_Doc.z.size(); i1++) {
    			
    			InvoiceItem a2 = a_Doc.z.get(i1).a;   			
    			
    			if (i0 > 0) {        			
    				s1 = s1 + ",";        			
    			}
    			s1 = s1 + Integer.toString(a2.d());        			
    			i0++;        			
    			
    			// query the collected ids in batches of 50
    			if (i0 >= 50) {
    				
    				String s2 = s0 + "(" + s1 + ")";        			
    			
    	    	DbCursor cursor = ParamPair.query(a_dbConnection, s2, ParamPair.createList(), null, false);
    	    	while (cursor.c()) {

    	    		DataRecord record = cursor.current();    	    			
    	    			
    	    		Integer towId = record.getInteger("TowId");    	    			
    	    			
    	    		Integer partiaType = 0;
    	    		if (record.getValue("ObslugaPartii") != null) {
    	    			partiaType = record.getInteger("ObslugaPartii");       			    			
    	    		}
    	    			

    	    		if (partiaType.intValue() <= 100) {        			
    	    			
    	    			// Results are cached per batch type, so each type's parameter group is
    	    			// read only once per call, however many products share it.
    	    			Boolean batchState = partieIdMap.get(partiaType);
    	    			if (batchState == null) {
    	    				batchState = hasOpenBatchPeriod(a_dbConnection, partiaType, false);        					
    	    				partieIdMap.put(partiaType, batchState);
    	    			}
    	    			
    	    			towIdMap.put(towId, batchState);        				
    	    			
    	    		}
    	    		
    	    	}
    	    	
    	    	cursor.close();
    	    	
    	    	
    	    	s1 = "";        			
    	    	i0 = 0;        			
      			
    			}

    	}
    	
    	
    	if (i0 > 0) {

    		String s2 = s0 + "(" + s1 + ")";        			
    		
  	    	DbCursor cursor = ParamPair.query(a_dbConnection, s2, ParamPair.createList(), null, false);
  	    	while (cursor.c()) {

  	    		DataRecord record = cursor.current();    	    			
  	    			
  	    		Integer towId = record.getInteger("TowId");    	    			
  	    			
  	    		Integer partiaType = 0;
  	    		if (record.getValue("ObslugaPartii") != null) {
  	    			partiaType = record.getInteger("ObslugaPartii");       			    			
  	    		}
  	    			

  	    		if (partiaType.intValue() <= 100) {        			
  	    			
  	    			Boolean batchState = partieIdMap.get(partiaType);
  	    			if (batchState == null) {
  	    				batchState = hasOpenBatchPeriod(a_dbConnection, partiaType, false);        					
  	    				partieIdMap.put(partiaType, batchState);
  	    			}
  	    			
  	    			towIdMap.put(towId, batchState);        				
  	    			
  	    		}
  	    		
  	    	}
  	    	
  	    	cursor.close();
    		
    	}
    	
  		
  		return towIdMap;
	    
    } catch(Exception t) {
    	throw new DataAccessException(t.getMessage(), t);    	
    }
	}
	
	
	/**
	 * Reads the parameter group named "A" plus the batch type, with a leading zero below 10, so 7
	 * gives "A07" and 12 gives "A12". It returns true when that group's open-period parameter has
	 * the value "1".
	 */
	private static boolean hasOpenBatchPeriod(DbConnection a_dbConnection, Integer a_partieType, boolean a_closeConnection) {
		
		String s0;
		
		// parameter group name: "A" followed by a two digit number
		if (a_partieType.intValue() < 10) {
    s0 = "A0" + a_partieType; 
    
		} else {
			s0 = "A" + a_partieType;
		}
		
		
		// The cursor is closed in the finally block on every path, and the connection too when
		// a_closeConnection is true.
		DbCursor cursor = ParameterRecord.b(a_dbConnection, s0, false);
		
		boolean b0 = false;
		try {
		
    	while (cursor.c()) {
    		
    		ParameterRecord a2 = new ParameterRecord(cursor.current());  
    		
    		// The compared part is the name after its first underscore, or the whole name when it
    		// has none. If several parameters match, the last one read decides b0.
    		int i0 = a2.c().indexOf("_");
    		if (i0 >= - 1) {    			
	    		if (a2.c().substring(i0 + 1).equals("PartieWOkresieOtwartym")) {
	    			b0 = a2.d().equals("1");        					
	    		}    			
    		}    		    		
    		
    	}
    	
		} catch(DataException e) {
			// A DataException while reading is printed, and the value found so far is returned.
			e.printStackTrace();    	
			return b0;
			
		} finally {
			
			cursor.close();			
			if (a_closeConnection)
				
				a_dbConnection.close();					
		}
		
		return b0;  		       			

	}
	
}
