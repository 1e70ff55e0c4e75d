package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Operacje na tekstach. Jednoliterowe nazwy: a(String, int) = truncate, g(String, int) = toInt. */
public final class StringUtils {

    private StringUtils() {
    }

    /** Liczba z tekstu; tekst pusty albo niebędący liczbą daje wartość domyślną. */
    public static int toInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return toInt(text, defaultValue);
    }

    /** Tekst skrócony do podanej długości; null zostaje null. */
    public static String truncate(String text, int length) {
        return text == null || text.length() <= length ? text : text.substring(0, length);
    }

    /** Podział wg wyrażenia regularnego; null daje pustą tablicę. */
    public static String[] split(String text, String regex) {
        return text == null || text.isEmpty() ? new String[0] : text.split(regex);
    }

    public static String join(String separator, String[] parts) {
        return String.join(separator, parts);
    }

    public static String join(String separator, int[] values) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            text.append(i == 0 ? "" : separator).append(values[i]);
        }
        return text.toString();
    }

    /** Części niepuste połączone spacją, np. imię i nazwisko. */
    public static String join(String[] parts) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null && !parts[i].isEmpty()) {
                text.append(text.length() == 0 ? "" : " ").append(parts[i]);
            }
        }
        return text.toString();
    }

    /** Bajty z urządzenia jako tekst ASCII. */
    public static String toText(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /** Bajty od from (włącznie) do to (bez). */
    public static byte[] slice(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    /** Czeka podaną liczbę milisekund; przerwanie kończy czekanie. */
    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Kod do pokazania kasjerowi: znaki w grupach po cztery, oddzielonych spacją. */
    public static String formatCode(String code) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < code.length(); i += 4) {
            text.append(i == 0 ? "" : " ").append(code, i, Math.min(code.length(), i + 4));
        }
        return text.toString();
    }
}
