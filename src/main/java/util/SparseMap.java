package util;

/**
 * Keeps int keys in ascending order in the first size slots, with values in a parallel array.
 * Removing a key only swaps its value for TOMBSTONE. The index-based accessors and size() compact
 * first, so their indices count only live entries.
 */
public class SparseMap implements Cloneable {
    // Marks a deleted value until the arrays are compacted.
    private static final Object TOMBSTONE = new Object();

    private boolean needsCompaction = false;
    private int[] keys;
    private Object[] values;
    private int size;

    /**
     * Creates a new SparseMap containing no mappings, with room for ten mappings.
     */
    public SparseMap() {
        this(10);
    }

    /**
     * Slides live entries left and keeps their order. For example, keys [1,3,5] with 3 removed
     * become [1,5] and size drops from 3 to 2. Each moved-from value slot is nulled so it no
     * longer holds the object.
     */
    private void compact() {
        int n = size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != TOMBSTONE) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        needsCompaction = false;
        size = o;
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where
     * the key is greater than all existing keys in the array.
     */
    public void append(int key, Object value) {
        // A key not above the current last key would break the ordering if appended, so it goes
        // through put instead.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }

        // Compaction runs only when the arrays are full, so that tombstoned slots are reclaimed
        // before growing.
        if (needsCompaction && size >= keys.length) {
            compact();
        }

        int pos = size;
        if (pos >= keys.length) {
            int n = ArrayUtils.idealCapacity(pos + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    /**
     * Removes all key-value mappings from this map.
     */
    public void clear() {
        int n = size;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        // Keys are left in place because only the first size slots are ever read.
        size = 0;
        needsCompaction = false;
    }

    /**
     * Creates and returns a copy of this <code>SparseMap</code>.
     */
    @Override
    public SparseMap clone() {
        SparseMap clone;
        try {
            clone = (SparseMap) super.clone();
            // Both arrays are copied so later puts and removes on either map do not affect the
            // other. The stored value objects themselves are shared.
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
        return clone;
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void remove(int key) {
        // Removal leaves size unchanged until the next compaction. Removing an absent or already
        // removed key changes nothing.
        int i = ArrayUtils.binarySearch(keys, size, key);

        if (i >= 0) {
            if (values[i] != TOMBSTONE) {
                values[i] = TOMBSTONE;
                needsCompaction = true;
            }
        }
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code> if no such mapping has been made.
     */
    public Object get(int key) {
        return getOrDefault(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object if no such mapping has been made.
     */
    public Object getOrDefault(int key, Object valueIfKeyNotFound) {
        // This lookup does not compact. A tombstoned key is reported as missing.
        int i = ArrayUtils.binarySearch(keys, size, key);

        if (i >= 0) {
            Object value = values[i];

            if (value != TOMBSTONE)
                return value;
        }

        return valueIfKeyNotFound;
    }

    /**
     * Returns the index for which {@link #keyAt} would return the specified key, or a negative number if the specified
     * key is not mapped.
     */
    public int indexOfKey(int key) {
        // Compacting first means the returned index matches keyAt and valueAt.
        if (needsCompaction) {
            compact();
        }

        return ArrayUtils.binarySearch(keys, size, key);
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns the key from the <code>index</code>th key-value
     * mapping that this map stores.
     */
    public int keyAt(int index) {
        if (needsCompaction) {
            compact();
        }

        return keys[index];
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there was one.
     */
    public void put(int key, Object value) {
        int i = ArrayUtils.binarySearch(keys, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            // A miss returns the complement of the insertion point, so this recovers that point.
            i = ~i;

            // A tombstone at the insertion point sits between the neighbouring smaller and larger
            // keys, so it can be reused in place. For example, keys [2,4,6] with 4 removed, then
            // put(3), gives [2,3,6] with no shift.
            if (i < size && values[i] == TOMBSTONE) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compacting moves entries, so the insertion point from the first search may be stale.
            if (needsCompaction && size >= keys.length) {
                compact();

                // Search again because indices may have changed.
                i = ~ArrayUtils.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                int n = ArrayUtils.idealCapacity(size + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one slot to open position i.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void delete(int key) {
        remove(key);
    }

    /**
     * Returns the number of key-value mappings that this map currently stores.
     */
    public int size() {
        if (needsCompaction) {
            compact();
        }

        return size;
    }


    /**
     * Given an index in the range <code>0...size()-1</code>, returns the value from the <code>index</code>th key-value
     * mapping that this map stores.
     */
    public Object valueAt(int index) {
        if (needsCompaction) {
            compact();
        }

        return values[index];
    }

    /**
     * Returns a new java.lang.String object containing a view of the
     * key/value pairs contained in this container.
     */
    @Override
    public String toString() {
        // size() compacts, so the loop below reads only live entries.
        if (size() <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }

            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');

            Object value = valueAt(i);
            // A map stored inside itself is printed as a marker; appending it would recurse into
            // this method without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }

        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Creates a new SparseMap containing no mappings that will not
     * require any additional memory allocation to store the
     * specified number of mappings.  If you supply an initial
     * capacity of 0, the map will be initialized with a
     * light-weight representation not requiring any additional array
     * allocations.
     */
    public SparseMap(int initialCapacity) {
        // Capacity 0 uses the shared empty arrays, and the first insert allocates real arrays.
        if (initialCapacity == 0) {
            keys = ArrayUtils.EMPTY_INTS;
            values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            // The actual capacity comes from idealCapacity and can differ from the requested
            // number.
            initialCapacity = ArrayUtils.idealCapacity(initialCapacity);
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        }
        size = 0;
    }

}
