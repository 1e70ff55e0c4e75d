/*
 * A checked exception for a document that was not found, carrying only a message.
 */
package unnamed;

/** Nie znaleziono dokumentu. */
public class DocumentLookupException extends Exception {

    public DocumentLookupException(String message) {
        super(message);
    }
}
