/*
 * Builds warning texts about coupons and stores each one under the key "Uwaga" in a SettingsStore.
 * Each method joins the codes of one or more sets with ", ", strips the final separator, and picks
 * singular or plural wording from a set's size. Nothing is stored when every set passed in is
 * empty. The set's iteration order decides the order of the codes in the message.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

public class CouponMessages {
    /**
     * Lists only the first 12 characters of each code, formatted by StringUtils.formatCode. Every
     * code must have at least 12 characters, or substring throws.
     */
    public static void reportUnusedCoupons(HashSet unusedCodes, SettingsStore settings) {
        String codeList = "";
        Iterator codeIterator = unusedCodes.iterator();
        while (codeIterator.hasNext()) {
            String code = (String) codeIterator.next();
            String codePrefix = code.substring(0, 12);
            codeList = codeList + StringUtils.formatCode(codePrefix) + ", ";
        }

        if (codeList.length() > 0) {
            // Drops the trailing ", " left by the loop, so "A, B, " becomes "A, B".
            codeList = codeList.substring(0, codeList.length() - 2);
            String message = "";
            if (unusedCodes.size() == 1) {
                message = "Serwis lojalnościowy PC-Loyalty online nie wykorzystał następującego kuponu: ";
            } else {
                message = "Serwis lojalnościowy PC-Loyalty online nie wykorzystał następujących kuponów: ";
            }
            settings.store("Uwaga", message + codeList + ".");
        }
    }

    /**
     * Builds up to three sentences, one for each non-empty set, in argument order: codes entered
     * wrongly, codes not accepted because they were already redeemed or expired, and codes dropped
     * by priority. The sentences are joined and stored as one warning.
     */
    public static void reportCouponErrors(HashSet nonexistentCodes, HashSet invalidCodes, HashSet rejectedCodes, SettingsStore settings) {
        String nonexistentList = "";
        String invalidList = "";
        Iterator codeIterator = nonexistentCodes.iterator();
        while (codeIterator.hasNext()) {
            String code = (String) codeIterator.next();
            nonexistentList = nonexistentList + code + ", ";
        }

        if (nonexistentList.length() > 0) {
            invalidList = "Wprowadzono nieprawidłowe numery kuponów: " + nonexistentList.substring(0, nonexistentList.length() - 2) + ".";
        }

        String rejectedList = "";
        String rejectMessage = "";
        Iterator rejectIterator = invalidCodes.iterator();
        while (rejectIterator.hasNext()) {
            String code = (String) rejectIterator.next();
            rejectedList = rejectedList + code + ", ";
        }

        if (rejectedList.length() > 0) {
            rejectMessage = "Serwis lojalnościowy PC-L nie zaakceptował nastepujących kuponów: " + rejectedList.substring(0, rejectedList.length() - 2) + ". ";
            // The singular or plural ending is chosen from the size of the second set, which is
            // the set listed in this sentence.
            if (invalidCodes.size() == 1) {
                rejectMessage = rejectMessage + "Kupon został już zrealizowany lub przeterminowany.\n";
            } else {
                rejectMessage = rejectMessage + "Kupony zostały już zrealizowane lub są przeterminowane. \n";
            }
        }

        String duplicateList = "";
        String duplicateMessage = "";
        Iterator duplicateIterator = rejectedCodes.iterator();
        while (duplicateIterator.hasNext()) {
            String code = (String) duplicateIterator.next();
            duplicateList = duplicateList + code + ", ";
        }

        if (duplicateList.length() > 0) {
            duplicateMessage = "W oparciu o kryterium priorytetu, odrzucone zostaną następujące kupony: " + duplicateList.substring(0, duplicateList.length() - 2) + ".";
        }

        if (invalidList.length() > 0 || rejectMessage.length() > 0 || duplicateMessage.length() > 0) {
            String fullMessage = invalidList;
            // A separator follows a part only when that part is non-empty. The middle part already
            // ends with its own newline.
            if (invalidList.length() > 0) {
                fullMessage = fullMessage + "\n";
            }
            fullMessage = fullMessage + rejectMessage;
            if (rejectMessage.length() > 0) {
                fullMessage = fullMessage + "\n";
            }
            fullMessage = fullMessage + duplicateMessage;
            settings.store("Uwaga", fullMessage);
        }
    }
}
