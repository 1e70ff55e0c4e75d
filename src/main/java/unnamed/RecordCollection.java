package unnamed;

/** Lista rekordów przeglądana po indeksie. */
public interface RecordCollection {

    int size();

    Object get(int index);
}
