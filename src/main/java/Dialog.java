import java.util.Vector;

/**
 * Dialog helpers; only the text splitting that ParamMap uses is here.
 */
public final class Dialog {
    /**
     * Cuts text into parts, at each line break or at each space.
     * @param source Text to cut.
     * @param parseMode <strong>true</strong> to cut at spaces, <strong>false</strong> to cut at
     * line breaks.
     * @return The parts, empty ones included.
     */
    public static String[] split(String source, boolean parseMode) {
        char separator = parseMode ? ' ' : '\n';
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = source.indexOf(separator, start)) != -1) {
            parts.addElement(source.substring(start, end));
            start = end + 1;
        }
        parts.addElement(source.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
