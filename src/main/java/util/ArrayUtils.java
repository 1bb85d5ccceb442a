package util;

import java.util.Arrays;

/**
 * Array helpers for SparseMap.
 */
public final class ArrayUtils {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Rounds a capacity of int or reference slots up so the array, with its 12-byte header, fills
     * a power-of-two allocation; growing to it leaves room for further entries.
     */
    public static int idealCapacity(int need) {
        for (int bits = 4; bits < 32; bits++) {
            if (need * 4 <= (1 << bits) - 12) {
                return ((1 << bits) - 12) / 4;
            }
        }
        return need;
    }

    /**
     * Searches the first size slots of a sorted array; a miss returns the complement of the
     * insertion point.
     */
    public static int binarySearch(int[] array, int size, int key) {
        return Arrays.binarySearch(array, 0, size, key);
    }
}
