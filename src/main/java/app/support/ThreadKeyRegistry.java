/*
 * Tracks, per thread and namespace, which keys have been claimed, using the map kept in
 * ThreadLocals.pairSets; claimKey returns true the first time a key is claimed and false on
 * repeats until ThreadLocals.clearAll drops the map.
 */
package app.support;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public abstract class ThreadKeyRegistry {

    public static boolean claimKey(String namespace, String key) {
        HashMap<String, Set<String>> namespaces =
                (HashMap<String, Set<String>>) ThreadLocals.pairSets.get();

        if (namespaces == null) {
            namespaces = new HashMap<String, Set<String>>();
            ThreadLocals.pairSets.set(namespaces);
        }

        Set<String> keys = namespaces.get(namespace);
        if (keys == null) {
            keys = new HashSet<String>();
            namespaces.put(namespace, keys);
        }

        if (keys.contains(key)) {
            return false;
        }

        keys.add(key);
        return true;
    }
}
