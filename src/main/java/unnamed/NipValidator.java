package unnamed;

/** Poprawność NIP: 10 cyfr (myślniki pomijane), ostatnia to suma kontrolna z wagami 6, 5, 7, 2, 3, 4, 5, 6, 7 modulo 11. */
public class NipValidator {

    private static final int[] WEIGHTS = { 6, 5, 7, 2, 3, 4, 5, 6, 7 };

    public boolean isValid(String nip) {
        String digits = nip.replace("-", "").trim();
        if (!digits.matches("\\d{10}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < WEIGHTS.length; i++) {
            sum += WEIGHTS[i] * (digits.charAt(i) - '0');
        }
        return sum % 11 == digits.charAt(9) - '0';
    }
}
