/*
 * Builds CardPaymentTerminal connectors. createDemo wraps a UposDemoTerminal and forwards the
 * caller's flag. create wraps a TUposEft whose library directory comes from the DllPath setting,
 * and always passes false as the flag.
 */
package pl.com.galnolix.cardpayment.uposeft;

import unnamed.Logger;
import unnamed.ReprintReceiptFrame;
import unnamed.Settings;
import unnamed.CardPaymentException;
import unnamed.PinReceiptPrinter;
import unnamed.ReceiptPrinter;
import unnamed.CardPaymentTerminal;

public class UposEftFactory {

	public static CardPaymentTerminal createDemo(Settings pPrefs, ReceiptPrinter pPrinter, PinReceiptPrinter pPinReceiptPrinter, ReprintReceiptFrame pReprintReceipt, boolean pUseDccAmount) {
		UposTerminal lTerminal = new UposDemoTerminal();
		UposEftConnector lConnector = new UposEftConnector(lTerminal, pPrinter, pPinReceiptPrinter, pPrefs, pReprintReceipt, pUseDccAmount);
		return lConnector;
	}

	public static CardPaymentTerminal create(Settings pPrefs, ReceiptPrinter pPrinter, PinReceiptPrinter pPinReceiptPrinter, Logger pLgr, ReprintReceiptFrame pReprintReceipt) throws CardPaymentException {
		// A missing DllPath yields an empty directory; loading failures surface as the
		// CardPaymentException declared by create.
		String lMainDir = pPrefs.getString("DllPath", "");
		UposTerminal lTerminal = new TUposEft(lMainDir, pLgr);
		UposEftConnector lConnector = new UposEftConnector(lTerminal, pPrinter, pPinReceiptPrinter, pPrefs, pReprintReceipt, false);
		return lConnector;
	}
	
}
