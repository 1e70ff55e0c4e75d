/*
 * Drives a card terminal through a native library. The constructor loads EFTAdapter.dll from the
 * given directory. sale2 and refund2 each prepare a TransactionResult, hand it together with
 * request, receipt handler and event handler objects to the matching native method, and then log
 * and return the filled result. Every request and outcome is written to the logger, and any
 * Throwable during a transaction is logged as severe and rethrown as CardPaymentException.
 * performOperation is not supported and always throws.
 */
package pl.com.galnolix.cardpayment.uposeft;

import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.Logger;
import unnamed.ReprintReceiptFrame;
import unnamed.CardPaymentException;
import unnamed.ReceiptPrinter;

class TUposEft implements UposTerminal {

	TerminalListener listener;
	private final String dllPath;
	private final Logger logger;
	private TerminalSession activeSession = null;

	public TUposEft(String pDllPath, Logger pLgr) throws CardPaymentException {
		dllPath = pDllPath;
		logger = pLgr;

		// Joined with a backslash, so an empty DllPath setting gives "\EFTAdapter.dll";
		// System.load requires an absolute path.
		String lFile = dllPath + "\\EFTAdapter.dll";
		
		try {
			System.load(lFile);
		} catch (Exception pEx) {
			throw new CardPaymentException("Błąd podczas ładowania biblioteki " + lFile, pEx);
		} catch (UnsatisfiedLinkError pEx) {
			throw new CardPaymentException("Błąd podczas ładowania biblioteki " + lFile, pEx);
		} catch (Throwable pEx) {
			throw new CardPaymentException("Błąd typu \"throwable\" podczas ładowania biblioteki " + lFile, pEx);
		}
	}
	
	@Override
	public void setListener(TerminalListener pListener) {
		listener = pListener;
	}

	private void logRequest(TransactionRequest pRequest) {
		String lFormat = "0.00";
		// Request amounts are in hundredths; e.g. 1234 is divided by 100 to two places and printed
		// as "12.34".
		String lAmount = TNumbersFactory.createNumber(pRequest.getAmount()).divideStd(TNumbersFactory.HUNDRED, 2).toStringFormatted(lFormat);
		// %08d zero-pads the system number, so 42 is logged as 00000042.
		String lLine = String.format("-> Nr syst.: %08d, kwota: %s", pRequest.getSystemNumber(),lAmount);
		logger.log(Level.INFO,lLine);
	}

	private void logResult(EftResult pResult) {
		String lLine = "";
		// Approved results log card, transaction number and authorisation code; declined ones log
		// response text, card number, result code with its description, reversal reason and card
		// brand.
		if (pResult.isApproved())
			lLine = String.format("   OK (nr karty: %s %s, nr tran.: %d, kod aut.: %s)",
					pResult.getCardName(), pResult.getCardNumber(),
					pResult.getTransactionNumber(), pResult.getAuthorizationCode());
		else
			lLine =  String.format("   Odmowa! (\"%s\", \"%s\", %s[\"%s\"], %s, %s)",
					pResult.getResponseText(), pResult.getCardNumber(), pResult.getResultCode().toString(), pResult.getResultDescription(), pResult.getReversalReason().toString(), pResult.getCardBrand().toString());
		logger.log(Level.INFO,lLine);
	}

	private void logFailure(Throwable pCause) {
		String lLine = String.format("   Odmowa! Poważna awaria podczas transakcji.");
		logger.logException(Level.SEVERE,lLine, pCause);
	}
	
	@Override
	public EftResult sale2(TransactionRequest pRequest) throws CardPaymentException {
		logRequest(pRequest);
		TransactionResult lResult = new TransactionResult(this, TransactionType.eEFTClientAPI_TT_Sale);
		try {
			// These request values are stored on the result before the native call, so they are
			// already present when it runs.
			lResult.setTerminalId(pRequest.getSequenceNumber());
			lResult.setBatchNo(pRequest.getSystemNumber());
			lResult.setMerchantId(pRequest.getReference());
			lResult.setCardBrand(pRequest.getCardType());
			sale(new EftRequest(this,pRequest), lResult, new ReceiptHandler(this), new TerminalEventHandler(this));
			// Logging is inside the try, so a failure while logging the result is also reported as
			// a transaction failure.
			logResult(lResult);
			return lResult;
		} catch (Throwable pEx) {
			logFailure(pEx);
			throw new CardPaymentException("Wyjątek w funkcji TUposEftServer.sale()", pEx);
		}
	}

	private native void sale(EftRequest pRequest, TransactionResult pResult, ReceiptHandler lHandler, TerminalEventHandler pEventListener);

	@Override
	public EftResult refund2(TransactionRequest pRequest) throws CardPaymentException {
		logRequest(pRequest);
		TransactionResult lResult = new TransactionResult(this, TransactionType.eEFTClientAPI_TT_Refund);
		try {
			lResult.setTerminalId(pRequest.getSequenceNumber());
			lResult.setBatchNo(pRequest.getSystemNumber());
			lResult.setMerchantId(pRequest.getReference());
			lResult.setCardBrand(pRequest.getCardType());
			refund(new EftRequest(this,pRequest), lResult, new ReceiptHandler(this), new TerminalEventHandler(this));
			logResult(lResult);
			return lResult;
		} catch (Throwable pEx) {
			logFailure(pEx);
			throw new CardPaymentException("Wyjątek w funkcji TUposEftServer.refund()", pEx);
		}
	}

	private native void refund(EftRequest pRequest, TransactionResult pResult, ReceiptHandler lHandler, TerminalEventHandler pEventListener);

	@Override
	public void performOperation(ReceiptPrinter pPrinter, ReprintReceiptFrame pReprintReceiptFrame) throws CardPaymentException {
		throw new CardPaymentException("Operacja nie jest wspierana!");
	}

}
