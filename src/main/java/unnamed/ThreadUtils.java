package unnamed;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Pomocnicze operacje na tekstach opisów dokumentu: liczby z tekstu, podział i łączenie,
 * kodowanie tekstów zapisywanych w częściach.
 */
public final class ThreadUtils {

    private static final Random RANDOM = new Random();

    private ThreadUtils() {
    }

    public static int parseInt(String text, int defaultValue) {
        return StringUtils.toInt(text, defaultValue);
    }

    public static long parseLong(String text, long defaultValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    /** Liczba losowa od 0 do bound - 1. */
    public static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** Podział wg dosłownego separatora, z zachowaniem pustych pól. */
    public static String[] split(String text, String separator) {
        return text.split(Pattern.quote(separator), -1);
    }

    public static String join(String separator, String[] parts) {
        return String.join(separator, parts);
    }

    /** Kolejne części tekstu o długości co najwyżej length. */
    public static String[] splitByLength(String text, int length) {
        ArrayList parts = new ArrayList();
        for (int i = 0; i < text.length(); i += length) {
            parts.add(text.substring(i, Math.min(text.length(), i + length)));
        }
        return (String[]) parts.toArray(new String[0]);
    }

    /**
     * Koduje tekst zapisywany w częściach po partLength znaków: \ jako \\, nowy wiersz jako \n,
     * powrót karetki jako \r. Para znaków nigdy nie przechodzi przez granicę części: gdy miałaby
     * się zacząć na jej ostatnim znaku, część kończy pojedynczy \, który decode pomija.
     */
    public static String encode(String text, int partLength) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String code = c == '\\' ? "\\\\" : c == '\n' ? "\\n" : c == '\r' ? "\\r" : null;
            if (code == null) {
                out.append(c);
                continue;
            }
            if (out.length() % partLength == partLength - 1) {
                out.append('\\');
            }
            out.append(code);
        }
        return out.toString();
    }

    /** Odwrotność encode dla jednej części tekstu. */
    public static String decode(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\') {
                out.append(c);
            } else if (i + 1 < text.length()) {
                char code = text.charAt(++i);
                out.append(code == 'n' ? '\n' : code == 'r' ? '\r' : code);
            }
        }
        return out.toString();
    }
}
