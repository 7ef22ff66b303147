package t3.utils.intellishell.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.EnvironmentElement;
import app.utils.ScriptUtils;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import app.utils.connman.NoOpProgress;
import t3.utils.completion.ShellCache;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.intellishell.session.ShellHolder;
import t3.utils.settings.AppSettings;
import t3.utils.settings.Executable;
import t3.utils.settings.ServerVersion;

/**
 * A shell tab's commands, run through the mongo shell stand-in (stubs/mongo-shell) against the tab's server.
 */
class CommandExecutorTest {

    @Test
    void runsScriptsAndCompletesAgainstTheTabsServer() throws Exception {
        // AppSettings is a singleton, so this executable stays configured for any later test in
        // the same JVM.
        AppSettings.getInstance().setToolExecutableAndSource(Executable.userSpecified("mongo",
                Paths.get("stubs/mongo-shell/mongo").toAbsolutePath().toString(), ServerVersion.AUTO), true);
        MongoServer server = new MongoServer(new MemoryBackend());
        // bind() picks a free port, and the connection URI uses the port it returns.
        InetSocketAddress address = server.bind();
        MongoConnection connection = MongoConnector.getInstance().connect(
                ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        CommandExecutor executor = new CommandExecutor(connection, null, null, null, null);
        try {
            executor.open(new NoOpProgress());
            // as the tab sends it
            List<ExecutionResult> results = executor.execute(new ExecuteCommand(ScriptUtils.wrapShellHelpers(
                    "use shop\ndb.items.insert({name: 'pen', price: 5})\nprintjson(db.items.findOne(\n  {price: {$gt: 3}}\n))"),
                    false, false));
            // "use shop" switches the session's database. The collection lookup and the
            // completions below rely on that.
            assertEquals("shop", executor.getSession().getShellStatus().getDb());
            // Result 1 is the insert. The message shows the shell's output text if the status is
            // not 0.
            assertEquals(0, results.get(1).getStatusCode(), results.get(1).getResult().getText());
            // The printjson call spans three lines, yet it is still one result, the third.
            assertInstanceOf(DocumentListResult.class, results.get(2));
            assertTrue(results.get(2).getResult().getText().contains("\"name\" : \"pen\""));
            List<?> collections = new ShellCache(executor.getSession()).getCollectionNames("shop");
            assertEquals("items", ((EnvironmentElement) collections.get(0)).getName());
            // Creates the SWT display on this thread if there is none yet, before the completion
            // holder is built.
            Display.getDefault();
            ShellHolder completion = new ShellHolder(executor.getSession());
            // as the tab's editor asks after "db." and "db.items."
            assertTrue(Arrays.stream(completion.computeProposals("db.", 3)).anyMatch(p -> p.getDisplayString().equals("items")));
            assertTrue(Arrays.stream(completion.computeProposals("db.items.", 9)).anyMatch(p -> p.getDisplayString().startsWith("find(")));
            completion.release();
        } finally {
            // Teardown runs in reverse order of setup: executor, then connection, then server.
            executor.destroy();
            connection.close();
            server.shutdownNow();
        }
    }
}
