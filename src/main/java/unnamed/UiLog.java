/*
 * Logging hook for sessions: info and warn messages, plus a check on whether a given message is
 * enabled.
 */
package unnamed;

public interface UiLog {

	void info(String info);

	boolean isEnabled(String message);

	void warn(String message);
}
