package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import pairs.KeyValue;

public abstract class ParamMap {
    /**
     * A map holding the pairs in the order given; a later pair replaces an earlier one's value.
     */
    public static Map mapOf(KeyValue... pairs) {
        Map map = new LinkedHashMap(pairs.length);
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
