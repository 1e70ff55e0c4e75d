package pl.com.galnolix.pcpos7.application.main;

import unnamed.DocContext;

/** Warunek otwarcia zmiany kasjera: czy sprawdzenie jest wymagane i jego wynik dla otwieranej zmiany. */
public interface ShiftOpenPolicy {

    ShiftOpenResult createResult(DocContext context);

    boolean isRequired();
}
