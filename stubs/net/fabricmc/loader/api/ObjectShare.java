/* Stand-in for the Fabric loader's ObjectShare: only what this project calls. Not the real type. */
package net.fabricmc.loader.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A map shared by all mods in one game: any mod puts an object under a key, any other reads it. */
public class ObjectShare {
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    /** The object under key, or null when none was put. */
    public Object get(String key) {
        return values.get(key);
    }

    /** Puts value under key and returns the object it replaces, or null. */
    public Object put(String key, Object value) {
        return values.put(key, value);
    }
}
