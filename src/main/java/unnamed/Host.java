package unnamed;

import pl.com.galnolix.pcpos7.application.main.ButtonKind;
import pl.com.galnolix.pcpos7.application.main.ButtonTexts;
import pl.com.galnolix.utilities.numbers.INumber;

/** Okna programu, w których API paragonu i serwis lojalnościowy pytają kasjera i pokazują komunikaty. */
public interface Host {

    DialogResult showIdentifierDialog(String idType, String loyaltyId);

    void showLoyaltyMessage(String message, String logoUrl);

    MemoResult showMemo(String message, int memoId, boolean print, boolean memoIdFixed, boolean onlyCoupon, boolean persistent);

    DialogResult showDialog(String title, String text, ButtonTexts buttons, ButtonKind kind, String cancelText);

    boolean confirm(String question, boolean defaultYes);

    /** Liczba wpisana przez kasjera; null po anulowaniu. */
    INumber promptNumber(String caption, boolean required, boolean integer, boolean negative);

    void showMessage(String text, boolean busy);

    void hideMessage(boolean busy);
}
