/*
 * Checks ConfigItem's generic data slot, the use of the URL as title and description, and the
 * defaults of the no-argument constructor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class ConfigItemTest {

    @Test
    public void holdsTypedDataAndTakesTitleFromUrl() {
        ConfigItem<List<Integer>> item = new ConfigItem<>("http://host/a", 3);
        item.setData(List.of(1, 2));
        // Unboxing the first element to int shows the typed list comes back without a cast.
        int first = item.getData().get(0);
        assertEquals(1, first);
        assertEquals("http://host/a", item.getTitle());
        assertEquals("http://host/a", item.getDescription());
        assertEquals(3, item.getLimit());
        // The defaults are a priority of -1 and a limit of Integer.MAX_VALUE.
        assertEquals(-1, new ConfigItem<String>().getPriority());
        assertEquals(Integer.MAX_VALUE, new ConfigItem<String>().getLimit());
    }
}
