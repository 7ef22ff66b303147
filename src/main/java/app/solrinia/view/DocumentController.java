package app.solrinia.view;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.model.DbNode;
import t3.model.SampleMode;
import app.stats.histogram.AnalysisResult;
import app.stats.histogram.DocItem;
import app.stats.histogram.FieldNode;
import app.stats.histogram.model.ResultDocument;
import app.utils.NamedThread;
import app.utils.connman.ConnectionManager;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.gui.dialog.Dialogs;

/**
 * Runs schema analyses for the analysis tabs, keeps their running tasks, and saves and opens
 * analysis results. A selected part of a result is turned into a query for the query listener.
 */
public abstract class DocumentController {

	private final ConnectionManager connectionManager;

	/** Running analysis by the tab that started it; worker threads remove finished ones. */
	protected final Map<AnalysisTab, Future> runningTasks = new HashMap<>();

	/** Receives a result and the query selecting the documents behind a selected node. */
	protected BiConsumer<AnalysisResult, String> queryListener;

	private Runnable completionCallback;

	protected DocumentController(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	public ConnectionManager getConnectionManager() {
		return connectionManager;
	}

	/** The editors used for values shown in the result views. */
	public abstract EditorFactory createEditorFactory();

	/**
	 * Starts analysing the node's documents on a background thread; progress and the result go to
	 * the view.
	 */
	public abstract void startGeneration(AnalysisTab view, Shell shell, DbNode node, String query, String sort,
			SampleMode sampleMode, int limit, boolean summarizeArrays);

	/** Hands on the query for the documents in which the item occurs. */
	public abstract void queryDocumentsWithItem(AnalysisResult res, DocItem item, Optional optionalFilterProvider);

	/** Hands on the query for the documents that lack the field. */
	public abstract void queryDocumentsWithoutField(AnalysisResult res, FieldNode node);

	/**
	 * The parent item is handed on as the optional filter provider.
	 */
	public void showFieldDetails(AnalysisResult result, DocItem item, Optional parentItem) {
		queryDocumentsWithItem(result, item, parentItem);
	}

	public void showGroupDetails(AnalysisResult result, FieldNode item) {
		queryDocumentsWithoutField(result, item);
	}

	public void setQueryListener(BiConsumer<AnalysisResult, String> queryListener) {
		this.queryListener = queryListener;
	}

	public void setCompletionCallback(Runnable completionCallback) {
		this.completionCallback = completionCallback;
	}

	public void runCompletionCallback() {
		if (completionCallback != null) {
			completionCallback.run();
		}
	}

	public void removeTask(AnalysisTab view) {
		// Worker threads also remove entries, so every access to this HashMap locks on the map
		// itself.
		synchronized (runningTasks) {
			runningTasks.remove(view);
		}
	}

	/** Cancels the analysis that the tab started, if it still runs. */
	public void cancelTask(AnalysisTab view) {
		Future task;
		synchronized (runningTasks) {
			// The task is removed under the lock but cancelled outside it, so removeTask is never
			// held up by cancel. cancel(true) interrupts a running worker.
			task = runningTasks.remove(view);
		}
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * Reads a saved result on a background thread; the callback gets the result, or null and the
	 * failure.
	 */
	public void openResults(String path, String file, BiConsumer<AnalysisResult, Throwable> callback) {
		new NamedThread(() -> {
			// Paths.get joins the folder and the file name.
			try (InputStream in = new FileInputStream(Paths.get(path, file).toFile())) {
				AnalysisResult result = AnalysisResult.fromDocument(ResultDocument.readXml(in));
				// The file is recorded only after the result was read.
				result.setFile(path, file);
				callback.accept(result, null);
			} catch (Throwable t) {
				Logger.error(t, "Couldn't open analysis results");
				callback.accept(null, t);
			}
		}, "openAnalysisResults").start();
	}

	public void saveResults(AnalysisResult result, String path, String file, Shell shell) {
		// Unlike openResults, saving runs on the calling thread. An existing file is truncated
		// when the stream opens.
		try (OutputStream out = new FileOutputStream(Paths.get(path, file).toFile())) {
			result.setFile(path, file);
			result.toDocument().writeXml(out);
		} catch (Exception e) {
			Logger.error(e, "Couldn't save analysis results");
			Dialogs.showException(shell, "Couldn't save analysis results", e);
		}
	}
}
