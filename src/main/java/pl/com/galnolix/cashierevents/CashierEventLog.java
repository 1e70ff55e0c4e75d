/*
 * Appends cashier events to a UTF-8 text file, one line each, and opens and closes the file on
 * every write. Both overloads of each item event go through item to the same record layout. post
 * writes a summary read from the event's sale document. Writes are synchronized on this log, so
 * lines written by different threads through one instance do not mix.
 */
package pl.com.galnolix.cashierevents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import pl.com.galnolix.utilities.numbers.INumber;
import unnamed.DataException;
import unnamed.SaleDocument;
import unnamed.TaxRate;

/**
 * Zdarzenia kasjera dopisywane do pliku tekstowego, jedno w wierszu, pola rozdzielone ";":
 * ITEM_ADDED/ITEM_CHANGED;dokument;wiersz;kod;nazwa;ilość;wartość;suma;stawka VAT
 * oraz DOCUMENT;dokument;liczba pozycji;suma.
 */
public class CashierEventLog implements CashierEvents {

    private final File file;

    public CashierEventLog(File file) {
        this.file = file;
    }

    /**
     * Creates any missing parent directories, then appends. An I/O failure becomes a DataException
     * that names the file.
     */
    private synchronized void write(String line) {
        // A bare file name has no parent, so no directory is created.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The true flag opens the file for appending; try-with-resources closes the writer after
        // each line.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(line + System.lineSeparator());
        } catch (IOException e) {
            throw new DataException("Błąd zapisu zdarzenia kasjera do " + file, e);
        }
    }

    /**
     * Separators and line breaks become spaces so a value cannot split the record: "a;b\nc"
     * becomes "a b c". Null stays null, and concatenation then writes it as the text null.
     */
    private static String field(String value) {
        return value == null ? null : value.replace(';', ' ').replace('\r', ' ').replace('\n', ' ');
    }

    private void item(String kind, int line, String document, String code, String name, INumber quantity, INumber value,
            INumber total, TaxRate taxRate) {
        // Only code and name pass through field; the document, the numbers and the tax rate name
        // are written as given.
        write(kind + ";" + document + ";" + line + ";" + field(code) + ";" + field(name) + ";" + quantity.toStringFormattedNoTrailingZeros(3)
                + ";" + value.toStringFormatted("0.00") + ";" + total.toStringFormatted("0.00") + ";" + taxRate.getName());
    }

    public void itemAdded(int line, String document, String code, String name, INumber quantity, INumber value, INumber total,
            INumber actualValue, TaxRate taxRate, EventContext context) {
        item("ITEM_ADDED", line, document, code, name, quantity, value, total, taxRate);
    }

    public void itemAdded(int line, String document, String code, String name, INumber quantity, INumber value, INumber total,
            INumber actualValue, TaxRate taxRate, boolean protectedItem, EventContext context) {
        item("ITEM_ADDED", line, document, code, name, quantity, value, total, taxRate);
    }

    /**
     * This overload takes name before code, and item gets them as code, name, so ITEM_CHANGED
     * lines keep the ITEM_ADDED column order.
     */
    public void itemChanged(int line, String document, String name, String code, INumber quantity, INumber value, INumber total,
            INumber actualValue, TaxRate taxRate, EventContext context) {
        item("ITEM_CHANGED", line, document, code, name, quantity, value, total, taxRate);
    }

    public void itemChanged(int line, String document, String name, String code, INumber quantity, INumber value, INumber total,
            INumber actualValue, TaxRate taxRate, boolean protectedItem, EventContext context) {
        item("ITEM_CHANGED", line, document, code, name, quantity, value, total, taxRate);
    }

    public void post(DocumentEvent event) {
        SaleDocument document = event.getData().getDocument();
        write("DOCUMENT;" + document.getHeader().getNumber() + ";" + document.getItemCount() + ";"
                + document.getTotal().toStringFormatted("0.00"));
    }
}
