package unnamed;

/** Ograniczenia edycji dokumentu (zamówienie, rezerwacje). */
public class Constraints {
}
