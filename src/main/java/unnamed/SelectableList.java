package unnamed;

/** Lista pozycji do wyboru przez kasjera w oknie wyboru. */
interface SelectableList {

    /** Zapamiętuje wybór; true, gdy pozycja została przyjęta. */
    boolean selectIndex(int index);

    String getTitle();

    String[] getItemNames();

    String getDetail();

    boolean isMultiple();

    boolean accepts(String contents, int index);

    /** Pozycja zaznaczona na początku; null to pierwsza. */
    Integer getDefaultIndex();

    String getHint();
}
