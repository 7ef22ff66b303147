/*
 * Starts schema analyses and turns selected result nodes into query strings. Each analysis gets a
 * listener, a future registered per view, an analysis thread and a progress monitor thread. The
 * monitor thread calls back into refreshProgress, which posts counts to the UI thread. Both query
 * methods build a MongoDB filter, combine it with the analysis's own query where that is
 * non-empty, and pass its string form to the query listener together with the result.
 */
package t3.schema.analysis;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Optional;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import t3.model.DbNode;
import t3.model.SampleMode;
import t3.schema.analysis.query.QueryAnalysis;
import t3.schema.analysis.query.QueryFilterBuilder;
import app.stats.histogram.AnalysisResult;
import app.stats.histogram.DocItem;
import app.stats.histogram.FieldNode;
import app.solrinia.view.AnalysisTab;
import app.solrinia.view.DocumentController;
import app.utils.MongoHelper;
import app.utils.NamedThread;
import app.utils.connman.ConnectionManager;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.docsview.editors.BsonEditorFactory;
import t3.utils.ui.SwtUtils;

/**
 * Runs schema analyses on background threads and turns selected result nodes into query strings
 * handed to the query listener.
 */
public class SchemaAnalyzer extends DocumentController {
	public SchemaAnalyzer(ConnectionManager connectionManager) {
		super(connectionManager);
	}

	@Override
	public EditorFactory createEditorFactory() {
		return new BsonEditorFactory();
	}

	@Override
	public void startGeneration(AnalysisTab view, Shell shell, DbNode node, String query, String sort,
			SampleMode sampleMode, int limit, boolean summarizeArrays) {
		// Without a shell there is no display for the UI callbacks, and without a view there is
		// nowhere to show results, so nothing is started.
		if(shell == null) {
			return;
		}
		if(view == null) {
			return;
		}
		final Display display = shell.getDisplay();
		
		final AnalysisListener listener = new AnalysisListener(this, view, display, shell);
		final QueryAnalysis doTask = new QueryAnalysis(node, query, sort, sampleMode, limit, summarizeArrays, listener);
		final AnalysisFuture task = new AnalysisFuture(this, doTask, null, doTask);
		// Registered before the thread starts, because the listener's removeTask may run as soon
		// as the analysis finishes and must find this entry.
		synchronized (runningTasks) {
			runningTasks.put(view, task);
		}
		NamedThread thread = new NamedThread(task, "analysisTask");
		thread.start();

		
		// The monitor runs on its own thread and stops once the analysis is finished, cancelled or
		// done.
		ProgressMonitor monitor = new ProgressMonitor(this, view, doTask, task);
		NamedThread monitorThread = new NamedThread(monitor, "Analysis Progress Monitor");
		monitorThread.start();
		
	}

	@Override
	public void queryDocumentsWithItem(AnalysisResult res, DocItem item, Optional optionalFilterProvider) {
		// With no query listener there is no one to receive the query, so no filter is built.
		if(this.queryListener == null) {
			return;
		}
		BasicDBObject idFilter = QueryFilterBuilder.buildFilter(res, item, optionalFilterProvider);
		queryListener.accept(res, idFilter.toString());
	}

	@Override
	public void queryDocumentsWithoutField(AnalysisResult res, FieldNode node) {
		if(this.queryListener == null) {
			return;
		}
		// For example, path a.b with analysis query {x: 1} gives {$and: [{x: 1}, {a.b: {$exists:
		// false}}]}. With an empty or non-document query, only the $exists clause is sent.
		BasicDBObject idFilter = new BasicDBObject(node.getPath(), 
				new BasicDBObject("$exists", false));

		BasicDBObject query = idFilter;
		Object filter = res.getQuery();
		if(filter instanceof DBObject) {
			DBObject mongoFilter = (DBObject) filter;
			if(!MongoHelper.isEmptyObject(mongoFilter)) {
				BasicDBList and = new BasicDBList();
				and.add(filter);
				and.add(idFilter);
				query = new BasicDBObject("$and", and);
			}
		}
		
		queryListener.accept(res, query.toString());
	}

	void refreshProgress(QueryAnalysis task, AnalysisTab view) {
		// The counts are read on the calling monitor thread and captured, so the UI lambda shows a
		// snapshot from this moment.
		int processed = task.getProcessedCount();
		int total = task.getTotalCount();
		
		Display.getDefault().asyncExec(() -> {
			// The view may have been closed while the update was queued.
			if (SwtUtils.isNullOrDisposed(view)) {
				return;
			}

			view.updateProgress(processed, total);

		});
	}

}
