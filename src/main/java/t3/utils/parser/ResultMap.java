package t3.utils.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * HashMap whose toString prints entries as "{ k: v, k2: v2 }" in iteration order.
 */
public class ResultMap extends HashMap{
    /**
     * Constructs a new, empty map with the default initial capacity
     * (16) and the default load factor (0.75).
     */
    public ResultMap(){
    }

    /**
     * Constructs a new, empty map with the specified initial
     * capacity and default load factor (0.75).
     *
     * @param initialCapacity the initial capacity
     * @throws IllegalArgumentException if the initial capacity is negative
     */
    public ResultMap(int initialCapacity){
        super(initialCapacity);
    }

    /**
     * Constructs a new map with the same mappings as the
     * specified map.
     *
     * @param m the map whose mappings are to be placed in this map
     * @throws NullPointerException if the specified map is null
     */
    public ResultMap(Map m){
        super(m);
    }

    /**
     * Constructs a new, empty map with the specified initial
     * capacity and load factor.
     *
     * @param initialCapacity the initial capacity
     * @param loadFactor      the load factor
     * @throws IllegalArgumentException if the initial capacity is negative
     *                                  or the load factor is nonpositive
     */
    public ResultMap(int initialCapacity, float loadFactor){
        super(initialCapacity, loadFactor);
    }

    @Override
    public String toString(){
        // The flag is held in an AtomicBoolean because the lambda cannot assign a local; the first
        // entry gets no leading separator.
        AtomicBoolean sep = new AtomicBoolean(false);
        final StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        forEach((k, v) -> {
            if(sep.getAndSet(true)){
                sb.append(", ");
            }
            sb.append(k);
            sb.append(": ");
            sb.append(v);
        });
        sb.append(" }");
        return sb.toString();
    }
}
