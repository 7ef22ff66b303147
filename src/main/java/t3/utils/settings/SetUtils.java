package t3.utils.settings;

import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

public class SetUtils
{
    /**
     * Set A minus (A intersect B) where B is a set containing the keys of the "map" param
     *
     * @return the difference
     */
    public static <T> Set subtractKeys(Set<T> set, Map map)
    {
        // Returns a live, unmodifiable view backed by the set and the map's keys, not a copy.
        return Sets.difference(set, Sets.intersection(set, map.keySet()));
    }
}
