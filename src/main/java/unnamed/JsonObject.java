package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/** Obiekt JSON zapytań i odpowiedzi serwisów REST (nad org.json). */
public class JsonObject {

    private final JSONObject json;

    public JsonObject() {
        json = new JSONObject();
    }

    /** Obiekt z tekstu JSON; tekst, który nie jest obiektem JSON: wyjątek org.json. */
    public JsonObject(String text) {
        json = new JSONObject(text);
    }

    JsonObject(JSONObject json) {
        this.json = json;
    }

    JSONObject json() {
        return json;
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public String getString(String key) {
        return json.get(key).toString();
    }

    public JsonObject put(String key, Object value) {
        json.put(key, value);
        return this;
    }

    /** Obiekt pod kluczem; pusty, gdy go nie ma. */
    public JsonObject getObject(String key) {
        return new JsonObject(json.optJSONObject(key, new JSONObject()));
    }

    /** Obiekty tablicy pod kluczem; pusta, gdy jej nie ma. */
    public JsonObject[] getObjects(String key) {
        JSONArray array = json.optJSONArray(key, new JSONArray());
        JsonObject[] objects = new JsonObject[array.length()];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = new JsonObject(array.getJSONObject(i));
        }
        return objects;
    }

    public String toPrettyString(int indent) {
        return json.toString(indent);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
