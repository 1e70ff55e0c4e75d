/*
 * Reads one customer row into final fields at construction, replacing missing text with empty
 * strings and missing numbers with defaults, and afterwards only serves those values. The
 * one-letter methods expose the parent id, the inactive flag, the VAT status, the tax-number check
 * and the related-party flag. isActive and b() are each other's negation. P() recomputes its
 * weighted checksum on every call.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Klient (kontrahent, tabela Customer): nazwa, adres, NIP, status podatnika VAT, klient nadrzędny.
 * Jednoliterowe nazwy: Q() klient nadrzędny, b() nieaktywny, V() status VAT,
 * P() poprawny NIP, af() podmiot powiązany.
 */
public class Customer implements Contractor {

    /**
     * Weights applied to the first nine NIP digits in the checksum computed by P().
     */
    private static final int[] NIP_WEIGHTS = { 6, 5, 7, 2, 3, 4, 5, 6, 7 };

    private final Currency id;
    private final Currency parentId;
    private final String name;
    private final String street;
    private final String zipCode;
    private final String city;
    private final String nip;
    private final boolean active;
    private final TaxStatus taxStatus;
    private final boolean related;
    private final String phone;
    private final String note;
    private final String cardId;
    private final int priceLevel;
    private final int priceGroup;
    private final INumber balance;
    private final HashSet groups = new HashSet();

    public Customer(DataRecord record) {
        id = record.getCurrency("CustomerId");
        parentId = record.getCurrency("ParentId");
        name = record.getString("Name");
        // text() turns null columns into "", so getAddress and P() never see null; name is the
        // only text field left exactly as read.
        street = text(record.getString("Street"));
        zipCode = text(record.getString("ZipCode"));
        city = text(record.getString("City"));
        nip = text(record.getString("Nip"));
        // Only an explicit false makes the customer inactive; a null IsActive counts as active.
        active = !Boolean.FALSE.equals(record.getBoolean("IsActive"));
        taxStatus = TaxStatus.fromValue(record.getInteger("VatStatus"));
        // Related works the other way round: only an explicit true sets it.
        related = Boolean.TRUE.equals(record.getBoolean("Related"));
        phone = text(record.getString("Phone"));
        note = text(record.getString("Note"));
        cardId = text(record.getString("CardId"));
        // A missing PriceLevel or PriceGroup defaults to 1, and a missing Balance defaults to
        // zero.
        priceLevel = record.getInteger("PriceLevel") == null ? 1 : record.getInteger("PriceLevel").intValue();
        priceGroup = record.getInteger("PriceGroup") == null ? 1 : record.getInteger("PriceGroup").intValue();
        balance = record.getBigDecimal("Balance") == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(record.getBigDecimal("Balance"));
        // Splits on commas, trims each entry and skips blanks, so "A, ,B," gives {A, B}; the set
        // also collapses duplicates.
        for (String group : text(record.getString("Groups")).split(",")) {
            if (!group.trim().isEmpty()) {
                groups.add(group.trim());
            }
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        // The pieces are joined unconditionally, so empty parts still leave their separators in
        // the result.
        return street + ", " + zipCode + " " + city;
    }

    public String getNip() {
        return nip;
    }

    /** Identyfikator klienta (jak a()). */
    public Currency getId() {
        return id;
    }

    /** NIP (jak getNip). */
    public String getTaxNumber() {
        return getNip();
    }

    public boolean isActive() {
        // Defined through b(), so the two flags can never disagree.
        return !b();
    }

    public String getPhone() {
        return phone;
    }

    public String getNote() {
        return note;
    }

    /** Numer karty klienta. */
    public String getCardId() {
        return cardId;
    }

    /** Poziom cen (1-4: Price1..Price4 towaru). */
    public int getPriceLevel() {
        return priceLevel;
    }

    public int getPriceGroup() {
        return priceGroup;
    }

    /** Saldo rozrachunków z klientem. */
    public INumber getBalance() {
        return balance;
    }

    /** Nazwy grup klienta (kolumna Groups, rozdzielone przecinkami). */
    public Set getGroups() {
        return groups;
    }

    public Currency Q() {
        return parentId;
    }

    /** Klient nieaktywny (nie zastępuje klienta podrzędnego). */
    public boolean b() {
        return !active;
    }

    public TaxStatus V() {
        return taxStatus;
    }

    /** NIP ma 10 cyfr i poprawną cyfrę kontrolną. */
    public boolean P() {
        // Dashes and spaces are removed first, and the rest must be exactly ten digits or the
        // check fails at once.
        String digits = nip.replaceAll("[- ]", "");
        if (!digits.matches("\\d{10}")) {
            return false;
        }
        // The weighted sum of the first nine digits modulo 11 must equal the tenth digit. For
        // example, "111-111-11-11" becomes 1111111111, the sum is 45, 45 % 11 = 1 matches the last
        // digit, so the result is true. A remainder of 10 can never match a digit, so such numbers
        // always fail.
        int sum = 0;
        for (int i = 0; i < NIP_WEIGHTS.length; i++) {
            sum += NIP_WEIGHTS[i] * (digits.charAt(i) - '0');
        }
        return sum % 11 == digits.charAt(9) - '0';
    }

    /** Płatnik jest podmiotem powiązanym ze sprzedawcą. */
    public boolean af() {
        return related;
    }
}
