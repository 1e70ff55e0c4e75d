package unnamed;

/** Źródło danych wydruku dokumentu (wystawca, nabywca). */
public interface PrintDataSource {
}
