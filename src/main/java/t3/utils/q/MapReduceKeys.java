/*
 * Names shared by the options maps and the mapReduce command document; buildCommand uses the same
 * strings as command and output field names.
 */
package t3.utils.q;

public class MapReduceKeys {
    public static final String MAP_REDUCE = "mapReduce";
    public static final String MAP = "map";
    public static final String REDUCE = "reduce";
    public static final String FINALIZE = "finalize";
    public static final String SCOPE = "scope";
    public static final String QUERY = "query";
    public static final String SORT = "sort";
    public static final String LIMIT = "limit";
    public static final String OUT = "out";
    public static final String DB = "db";
    public static final String SHARDED = "sharded";
    public static final String NON_ATOMIC = "nonAtomic";
    public static final String INPUT_DB = "inputDB";
    public static final String OUT_ACTION = "outAction";

    /**
     * Private so the class serves only as a holder of constants.
     */
    private MapReduceKeys() {
    }
}
