/*
 * Runs one card payment dialog against a UposTerminal. execute reads the card, dispatches the
 * CardTransaction to sale2, refund2 or performOperation, writes completion, approval, card number
 * and error message back, and prints the matching receipt. The session registers itself as the
 * terminal's listener and implements confirmSignature, requestAuthorization and printReceipt.
 * These share state with execute: request is set by execute and read by printReceipt. pinMode is
 * set by printReceipt and read by confirmSignature. signatureConfirmed is cleared by execute, set
 * by confirmSignature and decides whether a failed receipt is printed.
 */
package pl.com.galnolix.cardpayment.uposeft;

import pl.com.galnolix.utilities.numbers.INumber;

import unnamed.ReprintReceiptFrame;
import unnamed.Settings;
import unnamed.CardPaymentException;
import unnamed.PrintoutException;
import unnamed.CardTransaction;
import unnamed.PinReceiptPrinter;
import unnamed.ReceiptPrinter;
import unnamed.DccHelper;
import unnamed.PaymentDialog;
import unnamed.QuestionRecipient;
import unnamed.MessageBoxRecipient;
import unnamed.MessageBoxButtons;
import unnamed.MessageBoxIcon;
import unnamed.InputResult;

class UposEftSession implements TerminalSession, TerminalListener {

	private final PaymentDialog dialog;
	private final ReceiptPrinter printer;
	private final PinReceiptPrinter receiptPrinter;
	private final UposTerminal terminal;
	private final Settings config;
	private final boolean printFirstPinReceipt;
	private final boolean showCutWindow;
	private boolean signatureConfirmed = false;
	private ReprintReceiptFrame reprintInfo;
	
	
	private CardTransaction request = null;
	private INumber dccAmount = null;
	private CardholderVerification pinMode = CardholderVerification.eEFTClientAPI_CHV_PIN;
	private OperatorAuthorization operatorPanel = null;
	private boolean demoQuestions;
	private boolean demoMode;
	
	UposEftSession(UposTerminal pTerminal, ReceiptPrinter pPrinter, PinReceiptPrinter pPinReceiptPrinter, PaymentDialog pDialog, Settings pPrefs, ReprintReceiptFrame pReprintReceiptFrame, boolean pUseDccAmount) {
		printer = pPrinter;
		receiptPrinter = pPinReceiptPrinter;
		terminal = pTerminal;
		dialog = pDialog;
		config = pPrefs;
		reprintInfo = pReprintReceiptFrame;

		// Settings are read once here, so a changed value applies only to sessions created
		// afterwards; the defaults are true, false and true.
		printFirstPinReceipt = config.getBoolean("PrintFirstPINReceipt", true);
		showCutWindow = config.getBoolean("ShowCutWindow", false);
		demoQuestions = config.getBoolean("DEMOQuestions", true);
		demoMode = pUseDccAmount;
		
		terminal.setListener(this);
	}

	@Override
	public boolean isCancellable() {
		return false;
	}

	@Override
	public void execute(CardTransaction pRequest) {
		request = pRequest;
		EftResult lResult = null;
		String lCardNumber;
		try {
			// If the card cannot be read, the method returns before beginTransaction, leaving the
			// transaction's completion and approval flags untouched.
			lCardNumber = dialog.readCard("Odczytaj kartę...");
		} catch (CardPaymentException pEx) {
			return;
		}
		dialog.showStatus("Czekaj...");
		try {
			dialog.beginTransaction();
			// Reset per transaction so a confirmation from an earlier transaction cannot enable
			// the failed-receipt printout below.
			signatureConfirmed = false;
			request.setErrorMessage("");
			
			// Card strings of 16 or more characters are cut to their first 16; shorter strings
			// leave the transaction's card number as it was.
			if (lCardNumber.length() >= 16)
				request.setCardNumber(lCardNumber.substring(0, 16));
			
			switch(request.getDirection()) {
			case CPD_Sale:
				if (terminal instanceof UposDemoTerminal) {
					// Only for the demo terminal: the DCC amount and the customer's DCC choice are
					// handed to it before the sale, and the amount is copied into the transaction
					// at the end.
					dccAmount = DccHelper.askDccAmount(dialog, request, demoMode);
					boolean lUseDccAmount = false;
					if (demoQuestions)
						lUseDccAmount = dialog.askQuestion("Czy transakcja w walucie karty (DCC)?", null, QuestionRecipient.CUSTOMER);
					((UposDemoTerminal)terminal).setDccData(dccAmount, lUseDccAmount);
				}
				lResult = terminal.sale2(new TransactionRequestAdapter(this, lCardNumber, pRequest));
				break;
			case CPD_Refund:
				lResult = terminal.refund2(new TransactionRequestAdapter(this, lCardNumber, pRequest));
				break;
			case CPD_DayReport:
				// TUposEft.performOperation always throws, so with that terminal this branch ends
				// in the handler below.
				terminal.performOperation(printer, reprintInfo);
				dialog.showStatus("Operacja zakończona.");
				pRequest.setApproved(true);
				pRequest.setCompleted(true);
				break;
			default:
				assert false : "Nieznany kierunek transakcji";
				return;
			}
		} catch (CardPaymentException pEx) {
			// On a CardPaymentException the transaction is marked completed but not approved, its
			// card number is cleared and the method returns early, skipping the DCC copy.
			dialog.endTransaction();
			dialog.showStatus("Spróbuj jeszcze raz.\n" + pEx.getMessage());
			pRequest.setCompleted(true);
			pRequest.setApproved(false);
			pRequest.setCardNumber("");
			return;
		}
		// lResult stays null only after a day report, which skips both outcome branches.
		if (lResult != null && lResult.isApproved()){
			pRequest.setCompleted(true);
			pRequest.setApproved(true);
			pRequest.setCardNumber(lResult.getCardNumber());
			pRequest.setErrorMessage("");
			dialog.showStatus("Trwa wydruk...");
			try {
				// All four PIN variants get a PIN receipt; signature variants and any other method
				// get a signature receipt.
				switch(lResult.getVerificationMethod()) {
				case eEFTClientAPI_CHV_PIN:
				case eEFTClientAPI_CHV_PIN_Identity:
				case eEFTClientAPI_CHV_PIN_Signature:
				case eEFTClientAPI_CHV_PIN_Signature_Identity:
					printer.printPinReceipt(lResult.getReceipt(), false);
					break;
				case eEFTClientAPI_CHV_Signature:
				case eEFTClientAPI_CHV_Signature_Identity:
					printer.printSignatureReceipt(lResult.getReceipt(), false);
					break;
				default:
					printer.printSignatureReceipt(lResult.getReceipt(), false);
					break;
				}
				
			} catch (PrintoutException pEx) {
				// A print failure here only shows an error; the transaction stays approved.
				dialog.showPrintError("Transakcja UDANA! Pieniądze z konta pobrane. Nie udało się tylko wydruk potwierdzenia z powodu problemu z drukarką.", pEx);
			}
			dialog.showStatus("Zrealizowano");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException pEx1) {
			}
			dialog.closeAfterSuccess();
		} else if (lResult != null && !lResult.isApproved()) {
			pRequest.setCompleted(true);
			pRequest.setApproved(false);
			pRequest.setCardNumber("");
			
			try {
				printer.announcePrintout(false, false, "");
			} catch (PrintoutException pEx) {
			}
			
			dialog.showStatus("Błąd. Trwa wydruk...");
			
			// A code other than Success uses the result description and prints a failed receipt
			// only if a signature was confirmed in this transaction; with Success the decline
			// reason is used instead.
			if (lResult.getResultCode() != ResultCode.eEFTClientAPI_RC_Success) {
				pRequest.setErrorMessage(lResult.getResultDescription());
				try {
					if (signatureConfirmed)
						printer.printFailedReceipt(lResult.getReceipt(), false);
				} catch (PrintoutException pEx) {
					dialog.showPrintError("Transakcja nieudana.", pEx);
				}
			} else {
				pRequest.setErrorMessage(lResult.getDeclineReason());
				if (lResult.getReversalReason() == ReversalReason.eEFTClientAPI_NRR_Rev_ClientCancellation) {
					try {
						printer.printCancelledReceipt(lResult.getReceipt(), false);
					} catch (PrintoutException pEx) {
						dialog.showPrintError("Transakcja przerwana.", pEx);
					}
				} else {
					try {
						// A declined receipt is printed only when the result carries a positive
						// transaction number.
						if (lResult.getTransactionNumber() > 0)
							printer.printDeclinedReceipt(lResult.getReceipt(), false);
					} catch (PrintoutException pEx) {
						dialog.showPrintError("Transakcja nieudana.", pEx);
					}
				}
			}
			dialog.showStatus("Odmowa !!!\n" + pRequest.getErrorMessage());
		}
		if (dccAmount != null)
			pRequest.setDccAmount(dccAmount);
		dialog.endTransaction();
	}

	@Override
	public boolean confirmSignature() {
		boolean lSuccess;
		try {
			// Only plain eEFTClientAPI_CHV_Signature asks the cashier; Signature_Identity and all
			// PIN modes take the else branch and succeed. signatureConfirmed becomes true whatever
			// the cashier answers.
			if (pinMode == CardholderVerification.eEFTClientAPI_CHV_Signature) {
				if (terminal instanceof UposDemoTerminal) {
					if (demoQuestions)
						lSuccess = dialog.askQuestion("Czy zgadza się podpis, płeć właściciela i numer karty?", null, QuestionRecipient.CASHIER);
					else
						lSuccess = true;
				} else
					lSuccess = dialog.askQuestion("Czy zgadza się podpis, płeć właściciela i numer karty?", null, QuestionRecipient.CASHIER);
				signatureConfirmed = true;
				dialog.showStatus("Czekaj...");
			} else {
				if (showCutWindow && printFirstPinReceipt) {
					dialog.showMessageBox(MessageBoxButtons.Ok, "Oderwij", "Oderwij wydruk", MessageBoxIcon.None, 0, 110, MessageBoxRecipient.OPERATOR, null);
					dialog.showStatus("Czekaj...");
				}
				lSuccess = true;
				signatureConfirmed = true;
			}
		} catch (Throwable pEx) {
			pEx.printStackTrace();
			lSuccess = false;
		}
		return lSuccess;
	}

	@Override
	public AuthorizationResponse requestAuthorization(AuthorizationRequest pAuthorization) {
		// A new OperatorAuthorization is built per call and filled step by step: call-center code,
		// manager password, then commercial code.
		operatorPanel = new OperatorAuthorization(this);
		
		try {
			boolean lSuccess = true;
			// lSuccess starts true, so each later step runs only when its flag is set and every
			// earlier prompt was confirmed; the first cancelled prompt skips the rest.
			if (lSuccess && pAuthorization.isCallCenterRequired()){
				InputResult lAnswer = dialog.askForInput("Dzwoń do centrum!   Zatrzymaj kartę!\nNr tel.: " + pAuthorization.getPhoneNumber() + "\nWpisz kod podany przez centrum.");
				lSuccess = lAnswer.isConfirmed();
				if (lSuccess)
					operatorPanel.setCallCenterCode(lAnswer.getText());
			}
			if (lSuccess && pAuthorization.isManagerPasswordRequired()) {
				InputResult pResult = dialog.askForInput("Wpisz hasło kierownika");
				lSuccess = pResult.isConfirmed();
				if (lSuccess)
					operatorPanel.setManagerPassword(pResult.getText());
			}
			if (lSuccess && pAuthorization.isCommercialCodeRequired()) {
				InputResult pResult = dialog.askForInput("Wpisz \"Commercial code\"");
				lSuccess = pResult.isConfirmed();
				if (lSuccess)
					operatorPanel.setCommercialCode(pResult.getText());
			}
			operatorPanel.setCancelled(!lSuccess);
		} catch (Throwable pEx) {
			pEx.printStackTrace();
			operatorPanel.setCancelled(true);
		}
		return operatorPanel;
	}

	@Override
	public boolean printReceipt(ReceiptRequest pReceipt) {
		int lPrinted = 1;
		boolean lSuccess = false;
		// Stored before printing so a later confirmSignature knows the verification method.
		pinMode = pReceipt.getVerificationMethod();
		try {
			try {
				dialog.showStatus("Trwa wydruk paragonu...");
				// request is the transaction set by execute; if none was set, the resulting
				// exception is caught by the outer handler and false is returned.
				printer.announcePrintout(false, true, request.getReceiptText());
			} catch (PrintoutException pEx) {
				dialog.showStatus("Błąd podczas wydruku paragonu:\n" + pEx.getMessage());
				lPrinted = 0;
			}
			// When the sale receipt cannot be announced, the method returns false at once, without
			// the card receipt and without clearing the status.
			if (lPrinted == 0) return false;
    		dialog.showStatus("Trwa wydruk pokwitowania...");
			ReceiptWrapper lReceipt = new ReceiptWrapper(this, pReceipt.getReceipt(), request.getSequenceNumber(), request.getSystemNumber(), request.getReference(), request.getCardType());
			switch(pReceipt.getVerificationMethod()) {
			case eEFTClientAPI_CHV_PIN:
			case eEFTClientAPI_CHV_PIN_Identity:
			case eEFTClientAPI_CHV_PIN_Signature:
			case eEFTClientAPI_CHV_PIN_Signature_Identity:
				// With PrintFirstPINReceipt off, the PIN receipt goes to the separate
				// PinReceiptPrinter as a copy instead.
				if (printFirstPinReceipt)
					printer.printPinReceipt(lReceipt, false);
				else
					receiptPrinter.printPinReceiptCopy(lReceipt, false);
				break;
			case eEFTClientAPI_CHV_Signature:
			case eEFTClientAPI_CHV_Signature_Identity:
				printer.printSignatureReceipt(lReceipt, false);
				break;
			default:
				printer.printSignatureReceipt(lReceipt, false);
			}
			lSuccess = true;
		} catch (Throwable pEx) {
			pEx.printStackTrace();
			lSuccess = false;
		}
		dialog.showStatus("");
		return lSuccess;
	}
}
