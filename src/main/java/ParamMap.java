/*
 * Turns a split source into key=value pairs and looks values up by key.
 */
import java.util.Hashtable;

public final class ParamMap {
    private Hashtable table = new Hashtable();

    public ParamMap(String source, boolean parseMode) {
        String[] parts = Dialog.split(source, parseMode);
        for (int i = 0; i < parts.length; i++) {
            int equalsIdx;
            // Splits at the first '=', so "a = b=c" stores "a" to "b=c"; parts without '=' are
            // skipped and a repeated key keeps its last value.
            if ((equalsIdx = parts[i].indexOf('=')) >= 0) {
                table.put(parts[i].substring(0, equalsIdx).trim(),
                        parts[i].substring(equalsIdx + 1).trim());
            }
        }
    }

    // Falls back to the key itself when no value is stored.
    public final String get(String key) {
        String value;
        if ((value = (String) table.get(key)) == null) {
            return key;
        }
        return value;
    }
}
