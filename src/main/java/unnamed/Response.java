package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Odpowiedź API paragonu: pola ustawione przez handler w kolejności ustawienia, wysyłane jako XML
 * (element o nazwie klasy bez "Response", pola jako elementy podrzędne; odpowiedź w polu zagnieżdżona).
 */
public class Response {

    private final LinkedHashMap<String, Object> fields = new LinkedHashMap<>();

    protected void set(String name, Object value) {
        fields.put(name, value);
    }

    protected Object get(String name) {
        return fields.get(name);
    }

    /** Pole powtarzane (lista odpowiedzi pod tą samą nazwą). */
    protected void add(String name, Response value) {
        ((ArrayList) fields.computeIfAbsent(name, key -> new ArrayList())).add(value);
    }

    public String getName() {
        String name = getClass().getSimpleName();
        return name.endsWith("Response") && name.length() > 8 ? name.substring(0, name.length() - 8) : name;
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<" + getName() + ">");
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            for (Object value : field.getValue() instanceof ArrayList ? (ArrayList) field.getValue() : java.util.Collections.singletonList(field.getValue())) {
                xml.append('<').append(field.getKey()).append('>');
                xml.append(value instanceof Response ? ((Response) value).toXml() : escape(String.valueOf(value)));
                xml.append("</").append(field.getKey()).append('>');
            }
        }
        return xml.append("</").append(getName()).append('>').toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
