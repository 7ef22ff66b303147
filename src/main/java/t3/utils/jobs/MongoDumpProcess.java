/*
 * Runs a dump tool process and turns each output line into progress on per-namespace child
 * operations, with parseLine feeding an OutputListener bound to this process; total starts as the
 * child count.
 */
package t3.utils.jobs;

import java.util.Map;

import org.pmw.tinylog.Logger;

import app.mongo.tools.CommandBuilder;
import app.mongo.tools.DumpListener;
import app.mongo.tools.MongoDump;
import t3.utils.operations.BackgroundOperation;

public class MongoDumpProcess extends ToolProcess {

    public MongoDumpProcess(CommandBuilder cb, Map children, BackgroundOperation parent){
        super(cb, parent, children);
        this.total.set(this.children.size());
    }

    private final DumpListener listener = new OutputListener(this);

    @Override
    protected void onOutputLine(String line) {
        // A line that fails to parse is logged and skipped, so the read loop keeps going.
        try{
            MongoDump.parseLine(line, listener);
        }catch(Throwable e){
            Logger.warn(e, "Parsing output {0}", line);
        }
    }

}
