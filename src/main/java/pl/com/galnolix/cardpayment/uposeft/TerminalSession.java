package pl.com.galnolix.cardpayment.uposeft;

import unnamed.CardTransaction;

/**
 * One card transaction run on a terminal: execute reads the card, runs the request and records the
 * outcome on it.
 */
public interface TerminalSession {
	boolean isCancellable();
	void execute(CardTransaction pRequest);
}
