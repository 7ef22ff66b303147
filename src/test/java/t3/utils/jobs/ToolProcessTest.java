/*
 * Checks the elapsed and remaining progress figures of two jobs: a MongoDumpProcess whose counters
 * are set by hand, and a JSON validation task run to completion on a temporary file.
 */
package t3.utils.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

import app.mongo.tools.MongoDump;
import t3.utils.operations.OperationTracker;

/**
 * Progress of a command line tool run, through the stand-in in stubs/bin, and of a JSON validation.
 */
class ToolProcessTest {

    @Test
    void elapsedIsTheProcessedCountAndRemainingTheRest() throws Exception {
        MongoDumpProcess process = new MongoDumpProcess(
                MongoDump.createFromPath(new File("stubs/bin/mongodump").getAbsolutePath()).createBuilder(null),
                Map.of(), new OperationTracker().createTask(null, null, null, "Dump", 0));
        // With total 10 and processed 3, elapsed must equal the processed count 3 and remaining
        // must equal 10 − 3 = 7.
        process.total.set(10);
        process.processed.set(3);
        assertEquals(3, process.getElapsed());
        assertEquals(7, process.getRemaining());
    }

    @Test
    void aFinishedValidationHasReadAllAndHasNothingLeft() throws Exception {
        Path file = Files.createTempFile("valid", ".json");
        Files.writeString(file, "{\"a\": 1}");
        JsonValidationTask task = new JsonValidationTask(file.toString());
        // run is called directly, so validation finishes on the test thread before the assertions.
        task.run();
        // Elapsed is compared with the file size in bytes, so this task's progress counts bytes
        // read, and nothing remains once the file has been fully read.
        assertEquals(Files.size(file), task.getElapsed());
        assertEquals(0, task.getRemaining());
    }
}
