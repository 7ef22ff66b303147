/*
 * Plain holder for a stage name with its raw argument list and options map; all fields stay
 * mutable.
 */
package t3.dataman.aggregation;

import java.util.List;
import java.util.Map;

class StageDescriptor {
    String stageName;
    List arguments;
    Map options;

    public StageDescriptor(String stageName, List arguments, Map options) {
        this.stageName = stageName;
        this.arguments = arguments;
        this.options = options;
    }
}
