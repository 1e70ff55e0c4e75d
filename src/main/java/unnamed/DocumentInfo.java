package unnamed;

/** Dane dokumentu, z którego pochodzi pozycja. */
public interface DocumentInfo {
}
