package pl.com.galnolix.pcpos7.application.main;

import unnamed.ProductCatalog;
import unnamed.ProductDataProvider;

/** Kartoteka towarów widziana jako źródło danych towarów listy dokumentu. */
public final class CatalogAdapters {

    private CatalogAdapters() {
    }

    public static ProductDataProvider adapt(ProductCatalog catalog) {
        return catalog;
    }
}
