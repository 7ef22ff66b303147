/*
 * Base for runners that start a comparison between two connections over a comparison set and can
 * cancel it. The options variant adds a sound flag, a file path and a trigger time. Every instance
 * shares one executor.
 */
package app.compare.ui;

import java.time.LocalDateTime;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.utils.NamedThread;
import app.utils.connman.MongoConnection;

public abstract class ComparisonTaskRunner {

    // Shared by all runners, since it is static
    private static final ExecutorService executor = Executors.newFixedThreadPool(4,
        NamedThread.newThreadFactory("DataComp.executor"));

    public abstract void startComparison(MongoConnection sourceConnection, MongoConnection targetConnection,
                                         ComparisonSet comparisonSet);

    public abstract void startComparisonWithOptions(MongoConnection sourceConnection, MongoConnection targetConnection,
                                                    ComparisonSet comparisonSet, boolean playSound,
                                                    String filePath, LocalDateTime triggerTime);

    public abstract void cancel();

    /**
     * Returns the same pool to every caller. With four threads, a fifth task submitted while four
     * are running waits in the queue.
     */
    public ExecutorService getExecutor() {
        return executor;
    }
}
