/*
 * Runs a single V8 runtime that hosts the TypeScript language services and sends every use of it
 * through one dedicated executor thread. start creates the runtime, a fresh virtual file system
 * and the script environment on that thread. createSession then hands out LanguageService
 * sessions, whose bridges call back through callOnEngine and runOnEngine and block for up to the
 * call timeout. shutdownAsync releases the runtime and stops the executor from inside its own
 * task, after which the executor refuses new tasks.
 */
package t3.utils.typescript;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;

public class TypeScriptEngine {


    /* members */

    private static TypeScriptEngine instance = null;
    /**
     * Set to true only by the startup task after full initialisation. createSession refuses to run
     * until then.
     */
    private boolean available = false;
    /**
     * Holds the latest failure from startup, shutdown or the await methods.
     */
    private Throwable startupError;

    V8 v8;
    VirtualFileSystem virtualFileSystem;

    /**
     * A single thread serialises all calls and keeps every use of the V8 runtime on the thread
     * that created it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(it -> new NamedThread(it, "TypeScriptEngineThread"));

    private static final long CALL_TIMEOUT_MILLIS = 20000; // 20 s


    /* public API */

    private TypeScriptEngine() {
    }

    public static TypeScriptEngine getInstance() {
        // Creates the instance lazily on the first call, and later calls return the same engine.
        if (instance == null) {
            instance = new TypeScriptEngine();
        }
        return instance;
    }

    public Future startup() {
        // Starts the engine with a callback that does nothing.
        return start(it -> {
        });
    }

    public Future start(StartupCallback callback) {
        return executor.submit(() -> {
            try {
                // The runtime is created inside the executor task, which ties it to the engine
                // thread.
                v8 = createRuntime();
                virtualFileSystem = new VirtualFileSystem();
                initLanguageServices();
                available = true;
            } catch (Throwable t) {
                startupError = t;
                Logger.error(t, "Exception while starting up TypeScriptEngine.");
            } finally {
                // The callback runs whether or not startup succeeded and receives the final value
                // of available.
                callback.startupFinished(available);
            }
        });
    }

    public void awaitStartup(Duration timeout) throws TypeScriptException {
        try {
            // Each call submits a new startup task. A timeout, like any other failure, is recorded
            // and rethrown as TypeScriptException, but the task keeps running. An interrupt
            // restores the interrupt flag and returns without error.
            startup().get(timeout.toMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException interruptedException) {
            Thread.currentThread().interrupt();
        } catch (Throwable e) {
            startupError = e;
            Logger.error(e, "Exception while starting up TypeScriptEngine.");
            throw new TypeScriptException("Exception during startup.", e);
        }
    }


    public Future shutdown() {
        return shutdownAsync(it -> {
        });
    }

    public Future shutdownAsync(StartupCallback callback) {
        return executor.submit(() -> {
            try {
                if (v8 != null) {
                    // false turns off J2V8's report of leaked handles on release.
                    v8.release(false);
                }
                if (executor != null) {
                    // Stops the executor this task runs on, so later submits, including
                    // callOnEngine calls, are rejected.
                    executor.shutdownNow();
                }
                available = false;
            } catch (Throwable t) {
                startupError = t;
                Logger.error(t, "Exception while starting up TypeScriptEngine.");
            } finally {
                // Passes true when the engine is no longer available.
                callback.startupFinished(!available);
            }
        });
    }

    public void awaitShutdown(Duration timeout) throws TypeScriptException {
        try {
            // Same handling as awaitStartup: timeouts and failures become TypeScriptException, and
            // interrupts return quietly.
            shutdown().get(timeout.toMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException interruptedException) {
            Thread.currentThread().interrupt();
        } catch (Throwable e) {
            startupError = e;
            Logger.error(e, "Exception while shutting down TypeScriptEngine.");
            throw new TypeScriptException("Exception during shutdown.", e);
        }
    }

    public Throwable getLastError() {
        return startupError;
    }


    public LanguageService createSession() throws TypeScriptException {
        // Fails with TypeScriptException until startup has finished successfully.
        checkAvailable();
        return new LanguageService(this);
    }


    /* Call and execute the given Callable on the TypeScriptEngine thread. The calling thread
       will be blocked until the call has finished. */
    Object callOnEngine(Callable callable) throws TypeScriptException {
        try {
            // Any failure arrives as TypeScriptException, whether it is the task's own exception,
            // the timeout or a rejection after shutdown. A call made from the engine thread itself
            // would queue behind the running task and time out.
            return executor.submit(callable).get(CALL_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            throw new TypeScriptException("Failed to complete call to J2V8.", t);
        }
    }

    /* Run the given Runnable on the TypeScriptEngine thread. The calling thread will be blocked
       until the call has finished. */
    final void runOnEngine(Runnable runnable) throws TypeScriptException {
        try {
            executor.submit(runnable).get(CALL_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            throw new TypeScriptException("Failed to complete call to J2V8.", t);
        }
    }


    /* private API */

    private void checkAvailable() throws TypeScriptException {
        if (!this.available) {
            throw new TypeScriptException("TypeScriptEngine is not available.");
        }
    }

    final VirtualFileSystem getVirtualFileSystem() {
        return virtualFileSystem;
    }


    /* helper methods */

    private static String readResource(String resourcePath) throws IOException {
        String contents = null;
        // A missing resource gives null rather than an exception.
        InputStream resourceAsStream = TypeScriptEngine.class.getResourceAsStream(resourcePath);
        if (resourceAsStream != null) {
            StringWriter sw = new StringWriter();
            IOUtils.copy(resourceAsStream, sw, "UTF-8");
            contents = sw.toString();
        }
        return contents;
    }

    private static V8 createRuntime() throws TypeScriptException {
        File tempDir = null;
        try {
            // The runtime receives this temporary directory's absolute path, and the directory is
            // marked for deletion when the JVM exits.
            tempDir = Files.createTempDirectory("3T-").toFile();
            return V8.createV8Runtime(null, tempDir.getAbsolutePath());
        } catch (IOException e) {
            throw new TypeScriptException("Could not create temporary directory.", e);
        } finally {
            if (tempDir != null) {
                tempDir.deleteOnExit();
            }
        }
    }

    private void initLanguageServices() {
        try {
            // typescriptServices.js
            String typescriptServicesSrc = readResource("/t3/utils/typescript/typescriptServices.js");
            // typescriptServices.js runs first. The console object then exists before
            // languageService.js runs, and the Java lib functions are registered last.
            v8.executeVoidScript(typescriptServicesSrc);
            // console
            ConsoleBridge consoleFunctions = new ConsoleBridge();
            V8Object consoleObject = new V8Object(v8);
            v8.add("console", consoleObject);
            consoleObject.registerJavaMethod(consoleFunctions, "log", "log", new Class[]{String.class});
            // Releases only the Java handle, and the global console property keeps the object.
            consoleObject.release();
            // languageService.js
            String languageServicesSrc = readResource("/t3/utils/typescript/languageService.js");
            v8.executeVoidScript(languageServicesSrc);
            // lib functions
            LibFunctions libFunctions = new LibFunctions(virtualFileSystem);
            v8.registerJavaMethod(libFunctions, "readFileContents", "readFileContents", new Class[]{String.class});
            v8.registerJavaMethod(libFunctions, "currentWorkingDirectory", "currentWorkingDirectory", new Class[]{});
        } catch (IOException e) {
            // Wrapped as unchecked so it reaches the catch in the startup task, which records it
            // and leaves available false.
            throw new RuntimeException("Could not init the languages services.", e);
        }
    }

    final V8Object createLanguageServiceAccess() throws TypeScriptException {
        // Each call yields a new handle owned by the caller, which must release it on the engine
        // thread.
        return (V8Object) callOnEngine(() -> v8.executeObjectScript("createLanguageServiceAccess()"));
    }

}
