package unnamed;

import java.awt.Component;

/** Zakładka okna konfiguracji: wczytuje swoje pola z ustawień i zapisuje je z powrotem. */
public interface ConfigTab {

    Component getPanel();

    void load();

    /** @throws ConfigAbortException zapis przerwany (komunikat mówi dlaczego) */
    void save() throws Exception;
}
