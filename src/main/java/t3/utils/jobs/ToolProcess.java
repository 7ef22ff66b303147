/*
 * Runs an external command-line tool from a CommandBuilder and streams its output lines to the
 * subclass's onOutputLine, reporting status to a parent BackgroundOperation and to child
 * operations keyed by namespace. run builds the process once, reads its output until it ends and
 * then marks the operations finished; cancel kills the process and marks them failed. The started
 * lock orders building, listener attachment and cancellation, while total and processed are
 * counters the subclass updates and getRemaining reads. Every operation update is posted to the UI
 * thread through one static queue.
 */
package t3.utils.jobs;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import app.mongo.tools.CommandBuilder;
import app.mongo.tools.ShellException;
import app.utils.docsview.Cancelable;
import app.utils.docsview.LogLevel;
import t3.utils.operations.BackgroundOperation;

/**
 * Base class for utilizing command line tools for importing/exporting data
 *
 */
public abstract class ToolProcess implements Runnable, Cancelable {

    /**
     * Shared by every instance; asyncExecOnUiThread drains it in FIFO order, so UI updates from
     * all tool processes keep their posting order.
     */
    private static final Queue uiQueue = new ConcurrentLinkedDeque();

    protected final AtomicBoolean started = new AtomicBoolean(false);
    protected final AtomicBoolean cancelled = new AtomicBoolean(false);

    protected final AtomicLong total = new AtomicLong(1);
    protected final AtomicLong processed = new AtomicLong(0);

    protected final CommandBuilder builder;
    protected final BackgroundOperation parent;
    protected final Map<String, BackgroundOperation> children;

    /**
     * Termination listeners added before run are kept here and attached once the process exists.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    private app.mongo.tools.ToolProcess process = null;

    public ToolProcess(CommandBuilder builder, BackgroundOperation parent, Map children){
        this.builder = Objects.requireNonNull(builder, "builder");
        this.parent = Objects.requireNonNull(parent, "parent operation");
        this.children = children != null ? children : Collections.emptyMap();
    }

    /**
     * Under the lock, a listener also goes to the live process if one exists, so none is lost
     * whether it is added before or after run builds the process.
     */
    public void addProcessListener(Runnable runnable){
        synchronized (started){
            pendingRunnables.add(runnable);
            if(process != null){
                process.addTerminationListener(runnable);
            }
        }
    }

    @Override
    public boolean hasStarted(){
        return started.get();
    }

    @Override
    public boolean isFinished(){
        // True only once the process exists and has exited and either output ended or cancel ran,
        // since run also sets cancelled when output ends.
        return cancelled.get() && process != null && !process.isAlive();
    }

    @Override
    public void cancel(){
        synchronized (started){
            // Only the first cancel acts; because run sets cancelled at end of output, cancelling
            // a completed run posts no errors.
            if(cancelled.get()) return;
            if(started.get() && process != null){
                process.destroy();
                process.forceKill();
            }
            cancelled.set(true);
        }
        Exception cancelled = new Exception("Cancelled");
        children.values().forEach(child -> asyncExecOnUiThread(() -> child.setError("", cancelled)));
        asyncExecOnUiThread(() -> parent.setError("", cancelled));
    }

    protected abstract void onOutputLine(String line);

    @Override
    public void run() {
        synchronized (started){
            // A run after cancel, or a second run, does nothing.
            if(cancelled.get() || started.get()){
                return;
            }
            try {
                process = builder.build();
                pendingRunnables.forEach(process::addTerminationListener);
                started.set(true);
            } catch (ShellException e) {
                Logger.error(e);
                // A build failure is reported to every operation, and started stays false.
                reportError("Could not start process", e.getMessage());
                return;
            }
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        while (true){
            String line;
            try {
                line = reader.readLine();
                if(line != null){
                    line = normalizeLine(line);
                    onOutputLine(line);
                    continue;
                }
            } catch (IOException e1) {
                Logger.error(e1);
            }
            // Reached at end of stream or on a read error; setting cancelled makes later cancel
            // calls no-ops and lets isFinished report true.
            cancelled.set(true);
            done();
            return;
        }
    }

    
    protected String normalizeLine(String line) {
		return line.replace("\t", "    ");
	}

	@Override
	public long getElapsed() {
        return processed.get();
    }

    @Override
    public long getRemaining() {
        // Clamped at zero, e.g. total 10 and processed 12 give 0 rather than -2.
        return Math.max(0, total.get() - processed.get());
    }

    protected void reportError(String message, String error){
        Exception exception = new Exception(error);
        asyncExecOnUiThread(() -> parent.setError(message, exception));
        children.values().forEach(child -> asyncExecOnUiThread(() -> child.setError(message, exception)));
    }

    protected void done(){
        asyncExecOnUiThread(parent::finish);
        children.values().forEach(child -> asyncExecOnUiThread(child::finish));
    }

    protected void reportMessage(String message, LogLevel level){
        asyncExecOnUiThread(() -> parent.addMessage(message, level));
    }

    protected void forChild(String namespace, Consumer<BackgroundOperation> callback){
        // An unknown namespace is logged and the callback is skipped.
        BackgroundOperation child = children.get(namespace);
        if(child == null){
            Logger.error(new NullPointerException("operation not found: " + namespace),
                    "Operation {0} will NOT be ran", namespace);
            return;
        }
        asyncExecOnUiThread(() -> callback.accept(child));
    }

    protected void forParent(Consumer<BackgroundOperation> callback){
        asyncExecOnUiThread(() -> callback.accept(parent));
    }

    protected void asyncExecOnUiThread(Runnable runnable){
        uiQueue.offer(runnable);
        // Each call posts a drain task; an earlier drain may already have run the queued item, so
        // a later one can find the queue empty, and a remove that finds it emptied between the
        // check and the call is ignored.
        parent.asyncExecOnUiThread(() -> {
            try{
                while (!uiQueue.isEmpty()){
                    ((Runnable) uiQueue.remove()).run();
                }
            }catch (NoSuchElementException ignored){

            }
        });
    }

    public static String userRolesNamespace(String db){
        return db + "." + "$userRoles";
    }

    public static String oplogNamespace(){
        return "." + "$oplog";
    }

    public static String joinNamespace(String db, String col){
        return db + "." + col;
    }

    /**
     * Turns ".$oplog" into "Oplog"; a namespace such as "admin.$userRoles" is returned trimmed but
     * otherwise unchanged.
     */
    public static String displayName(String s){
        String name = Strings.nullToEmpty(s).trim();
        if(name.startsWith(".$")){
            return StringUtils.capitalize(name.substring(2));
        }
        return name;
    }

}
