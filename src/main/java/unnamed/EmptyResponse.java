package unnamed;

/** Odpowiedź bez danych (nic do zrobienia). */
public class EmptyResponse extends Response {
}
