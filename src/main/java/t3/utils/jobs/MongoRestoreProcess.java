/*
 * Runs the restore tool through ToolProcess and turns each line of its output into progress and
 * messages on per-collection child operations. The constructor reads the archive and gzip options
 * from the command and sets the expected total to the number of data sources. Every output line is
 * handed to MongoRestore.parseLine, which calls back into a ParserCallbackAdapter bound to this
 * process.
 */
package t3.utils.jobs;

import java.util.Map;

import org.pmw.tinylog.Logger;

import app.mongo.tools.CommandBuilder;
import app.mongo.tools.MongoRestore;
import app.mongo.tools.RestoreListener;
import app.mongo.tools.ToolOption;
import t3.utils.operations.BackgroundOperation;

public class MongoRestoreProcess extends ToolProcess {
    private final boolean archiveMode;
    final boolean noGzip;

    public MongoRestoreProcess(final CommandBuilder command, final BackgroundOperation exportTask, final Map dataSources) {
        super(command, exportTask, dataSources);
        this.archiveMode = command.isSet(ToolOption.ARCHIVE);
        this.noGzip = !command.isSet(ToolOption.GZIP);
        this.total.set(dataSources.size());
    }

    /**
     * The title of a namespace's operation, as displayName gives it.
     */
    public static String displayCollection(Object namespace) {
        return displayName(java.util.Objects.toString(namespace, null));
    }

    private final RestoreListener parserCallback = new ParserCallbackAdapter(this);

    @Override
    protected void onOutputLine(final String line) {
        Logger.debug("Parsing new line: {0}", line);
        try {
            MongoRestore.parseLine(line, parserCallback);
        } catch (final Throwable e) {
            // A line that fails to parse is only logged, so parsing continues with the next line.
            Logger.warn(e, "Parsing output {0}", line);
        }
    }
}
