package t3.utils.scan;

import java.util.HashMap;
import java.util.Map;

/**
 * Type counts for a given document field
 */
public class TypeCounter {

    /**
     * Keys are FieldType values seen at one schema path; values are Long counts.
     */
    public final Map typeCounts = new HashMap();

};
