/*
 * Publishes a UposTerminal as a CardPaymentTerminal, reporting its identity from the terminal's
 * concrete class. It creates one UposEftSession per payment dialog, sharing the terminal,
 * printers, settings and flag. Close does nothing, and the terminal has no own printer or display.
 */
package pl.com.galnolix.cardpayment.uposeft;

import unnamed.ReprintReceiptFrame;
import unnamed.Settings;
import unnamed.PinReceiptPrinter;
import unnamed.ReceiptPrinter;
import unnamed.CardPaymentTerminal;
import unnamed.PaymentDialog;

class UposEftConnector implements CardPaymentTerminal {

	private final ReceiptPrinter printerService;
	private final PinReceiptPrinter receiptPrinter;
	private final UposTerminal terminal;
	private final Settings config;
	private ReprintReceiptFrame options;
	private boolean demo;
	
	UposEftConnector(UposTerminal pTerminal, ReceiptPrinter pPrinter, PinReceiptPrinter pPinReceiptPrinter, Settings pPrefs, ReprintReceiptFrame pOptions, boolean pOnlyUseDccAmount) {
		printerService = pPrinter;
		receiptPrinter = pPinReceiptPrinter;
		terminal = pTerminal;
		config = pPrefs;
		options = pOptions;
		demo = pOnlyUseDccAmount;
	}
	
	@Override
	public void close() {

	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isHardware() {
		// Only TUposEft counts as hardware and gets the non-demo display and type names; isDemo
		// instead tests for UposDemoTerminal.
		if (terminal instanceof TUposEft)
			return true;
		else
			return false;
	}

	@Override
	public String getDisplayName() {
		if (terminal instanceof TUposEft)
			return "UPOS, EuroKARTA";
		else
			return "UPOS, EuroKARTA (demo)";
	}

	@Override
	public String getTypeName() {
		if (terminal instanceof TUposEft)
			return "UposEft";
		else
			return "UposDemo";
	}

	@Override
	public boolean isDemo() {
		if (terminal instanceof UposDemoTerminal)
			return true;
		else
			return false;
		
	}

	@Override
	public boolean hasOwnPrinter() {
		return false;
	}

	@Override
	public boolean hasOwnDisplay() {
		return false;
	}

	@Override
	public TerminalSession createSession(PaymentDialog pDialogService) {
		// Each new session registers itself as the listener of the shared terminal, replacing the
		// listener set by any earlier session.
		return new UposEftSession(terminal, printerService, receiptPrinter, pDialogService, config, options, demo);
	}

}
