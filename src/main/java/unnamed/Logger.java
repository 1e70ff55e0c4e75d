/*
 * Thin wrapper over a java.util.logging logger taken by name; logException and both a overloads
 * end in the two log methods.
 */
package unnamed;

import java.util.logging.Level;

/** Dziennik programu. a(Level, String) to log pod nazwą używaną w eksporcie dokumentów. */
public class Logger {

    private final java.util.logging.Logger log;

    public Logger(String name) {
        // getLogger returns the same logger for the same name, so instances with one name share
        // its level and handlers.
        this.log = java.util.logging.Logger.getLogger(name);
    }

    public void log(Level level, String message) {
        log.log(level, message);
    }

    public void log(Level level, String message, Throwable error) {
        log.log(level, message, error);
    }

    public void logException(Level level, String message, Throwable error) {
        log(level, message, error);
    }

    public void a(Level level, String message) {
        log(level, message);
    }

    public void a(Level level, String message, Throwable error) {
        log(level, message, error);
    }
}
