package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in: drukarka dokumentów (graficzna A4 albo igłowa) z silnikiem szablonów wydruku, których
 * tu nie ma. Dokument drukuje jako tekst: nazwa szablonu i wiersze danych, dopisane do pliku
 * wydruków ([Printer] File).
 */
public class GraphicPrinter {

    private final File file;

    public GraphicPrinter(String fileName) {
        file = new File(fileName);
    }

    public void print(String template, String[] lines) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write("#".repeat(40) + System.lineSeparator());
            out.write("[szablon " + template + "]" + System.lineSeparator());
            for (int i = 0; i < lines.length; i++) {
                out.write(lines[i] + System.lineSeparator());
            }
        }
    }
}
