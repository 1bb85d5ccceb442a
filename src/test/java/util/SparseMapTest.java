/*
 * Exercises SparseMap's put, append, remove, delete and lookups, checking that keys stay sorted
 * whatever order they arrive in.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SparseMapTest {
    @Test
    public void keepsKeysInOrderThroughPutRemoveAndAppend() {
        SparseMap map = new SparseMap(0);
        map.put(5, "e");
        map.put(1, "a");
        map.append(9, "i");
        map.append(3, "c");
        map.remove(5);
        assertNull(map.get(5));
        map.put(4, "d");
        assertEquals("a", map.get(1));
        assertEquals("{1=a, 3=c, 4=d, 9=i}", map.toString());
        for (int key = 100; key > 10; key--) map.put(key, key);
        map.delete(50);
        // Four keys below 11 (1, 3, 4, 9) plus the 90 keys 11 to 100, less the deleted 50: 4 + 90
        // − 1 = 93.
        assertEquals(93, map.size());
        for (int i = 1; i < map.size(); i++) assertTrue(map.keyAt(i - 1) < map.keyAt(i));
        assertEquals(51, map.valueAt(map.indexOfKey(51)));
    }
}
