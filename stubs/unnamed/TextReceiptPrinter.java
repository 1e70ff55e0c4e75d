package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Stand-in for the card receipt printer and the PIN receipt printer (devices): each printout is
 * appended as lines of text to the printer file ([Printer] File), under the printer's name. A card
 * receipt holds its kind, the merchant, the date, the card, the amount (and the DCC amount), the
 * transaction and authorization numbers, the POS numbers and the terminal's answer. It keeps the
 * confirmations it printed; as the card printer (CardPrinter) it prints them again and forgets them.
 */
public class TextReceiptPrinter implements ReceiptPrinter, PinReceiptPrinter, CardPrinter {

    private final File file;
    private final String name;
    private final List<Object[]> printed = new ArrayList<>();

    public TextReceiptPrinter(String file, String name) {
        this.file = new File(file);
        this.name = name;
    }

    public void printPinReceipt(ReceiptData receipt, boolean copy) throws PrintoutException {
        print("POTWIERDZENIE TRANSAKCJI - PIN", receipt, copy, "PIN zweryfikowany");
    }

    public void printPinReceiptCopy(ReceiptData receipt, boolean copy) throws PrintoutException {
        print("POTWIERDZENIE TRANSAKCJI - PIN (KOPIA)", receipt, copy, "PIN zweryfikowany");
    }

    public void printSignatureReceipt(ReceiptData receipt, boolean copy) throws PrintoutException {
        print("POTWIERDZENIE TRANSAKCJI - PODPIS", receipt, copy, "Podpis klienta: ........................");
    }

    public void printFailedReceipt(ReceiptData receipt, boolean copy) throws PrintoutException {
        print("TRANSAKCJA NIEUDANA", receipt, copy);
    }

    public void printCancelledReceipt(ReceiptData receipt, boolean copy) throws PrintoutException {
        print("TRANSAKCJA ANULOWANA", receipt, copy);
    }

    public void printDeclinedReceipt(ReceiptData receipt, boolean copy) throws PrintoutException {
        print("TRANSAKCJA ODRZUCONA", receipt, copy);
    }

    public void announcePrintout(boolean copy, boolean printText, String text) throws PrintoutException {
        List<String> lines = new ArrayList<>();
        lines.add("=== " + name + (copy ? " (kopia)" : "") + " ===");
        if (printText && text != null && !text.isEmpty()) {
            lines.addAll(List.of(text.split("\r?\n")));
        }
        write(lines);
    }

    /** Potwierdzenia zapamiętane od ostatniego raportu pokwitowań; copies: także ich kopie. */
    public void print(boolean copies, WaitHandle callback) throws PrintException {
        try {
            for (Object[] receipt : new ArrayList<>(printed)) {
                print((String) receipt[0], (ReceiptData) receipt[1], false, (String[]) receipt[2]);
                if (copies) {
                    print((String) receipt[0], (ReceiptData) receipt[1], true, (String[]) receipt[2]);
                }
            }
        } catch (PrintoutException e) {
            throw new PrintException(e.getMessage());
        }
        printed.clear();
    }

    private void print(String title, ReceiptData r, boolean copy, String... footer) throws PrintoutException {
        if (!copy && !printed.contains(r)) {
            printed.add(new Object[] { title, r, footer });
        }
        List<String> lines = new ArrayList<>();
        lines.add("=== " + name + " ===");
        lines.add(title + (copy ? " - KOPIA" : ""));
        lines.add(r.getMerchantName());
        lines.add(r.getMerchantAddress());
        if (r.getTerminalNumber() > 0) {
            lines.add("Terminal: " + r.getTerminalNumber() + "  Akceptant: " + r.getMerchantNumber());
        }
        lines.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(r.getTransactionDate().getTime()));
        lines.add(("R".equals(r.getOperationSymbol()) ? "ZWROT" : "SPRZEDAŻ") + "  " + r.getCardName() + " " + r.getCardNumber());
        lines.add("Kwota: " + TNumbersFactory.createNumber(r.getAmount()).divideStd(TNumbersFactory.HUNDRED, 2).toStringFormatted("0.00") + " "
                + r.getCurrency());
        if (r.getDccAmount() != null && !r.getDccAmount().isZero()) {
            lines.add(("DCC: " + r.getDccAmount().toStringFormatted("0.00") + " " + r.getDccCurrency()).trim() + ", kurs " + r.getExchangeRate());
        }
        lines.add("Nr trans.: " + r.getTransactionNumber() + "  Kod aut.: " + r.getAuthorizationCode());
        if (r.getSystemNumber() >= 0) {
            lines.add(String.format("Nr syst.: %08d  Nr sekw.: %d  Ref.: %s", r.getSystemNumber(), r.getSequenceNumber(), r.getReference()));
        }
        lines.add(r.getResponseText());
        lines.addAll(List.of(footer));
        lines.removeIf(line -> line == null || line.isEmpty());
        write(lines);
    }

    private void write(List<String> lines) throws PrintoutException {
        try {
            if (file.getParentFile() != null) {
                Files.createDirectories(file.getParentFile().toPath());
            }
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new PrintoutException("Błąd zapisu wydruku do pliku " + file, e);
        }
    }
}
