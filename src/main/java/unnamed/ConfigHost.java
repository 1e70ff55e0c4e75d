package unnamed;

import pl.com.galnolix.pcpos7.application.main.ButtonKind;

/** Gospodarz stron okien w oknie głównym: przyciski, komunikaty i zarządca okien. */
public interface ConfigHost {

    ToolButton createButton(ButtonKind kind, IconPosition position);

    void showWarning(String title, String text);

    void showError(String title, String text);

    void showError(String title, String text, Throwable error);

    Logger getLogger();

    WindowManager getWindowManager();

    /** Pokazuje stronę w jej oknie; afterClose (może być null) wykonuje się po zamknięciu okna. */
    void showPage(ConfigPage page, Runnable afterClose);
}
