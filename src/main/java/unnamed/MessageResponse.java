package unnamed;

/** Odpowiedź API paragonu z komunikatem. */
public class MessageResponse extends Response {

    public void setMessage(String value) {
        set("Message", value);
    }
}
