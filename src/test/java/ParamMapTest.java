/*
 * Checks ParamMap in both modes: line mode trims pairs and splits at the first '=', while space
 * mode cuts only at spaces.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 6: parameters.
 */
public class ParamMapTest {
    @Test
    public void readsLinesOfKeyValuePairs() {
        ParamMap map = new ParamMap(" name = Bob \nurl=http://a/?x=1\nplain\n\nname=Ann b=2", false);
        // The later name pair overrides the earlier one, and its value keeps the space.
        assertEquals("Ann b=2", map.get("name"));
        assertEquals("http://a/?x=1", map.get("url"));
        assertEquals("missing", map.get("missing"));
    }

    @Test
    public void readsSpaceSeparatedPairs() {
        ParamMap map = new ParamMap("a=1  b=2 c d\ne=3", true);
        assertEquals("1", map.get("a"));
        assertEquals("2", map.get("b"));
        assertEquals("c", map.get("c"));
        // Newlines don't separate in space mode, so this key contains one.
        assertEquals("3", map.get("d\ne"));
    }
}
