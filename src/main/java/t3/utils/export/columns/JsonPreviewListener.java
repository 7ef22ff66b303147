/*
 * Updates the owner's preview widget and its cache of field-name problems when a JSON preview task
 * ends. Success turns the sink's collected documents into JSON text, and an interruption clears
 * the preview. A failure either fills the cache from an InvalidFieldNamesException, so the table
 * marks those fields, or shows the error message. Widget work is posted through asyncExecIfAlive,
 * and each posted block checks that the preview is not disposed.
 */
package t3.utils.export.columns;

import app.utils.DumpOption;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import app.utils.LambdaUtils;
import app.utils.document.InvalidFieldNamesException;
import t3.utils.r.DocumentConverter;
import t3.utils.export.transfer.TaskListener;
import t3.utils.export.transfer.TaskResult;
import t3.utils.writer.CollectingSink;
import t3.utils.ui.SwtUtils;

class JsonPreviewListener implements TaskListener {
	final CollectingSink source;
	final SqlImportTab owner;
	
	JsonPreviewListener(SqlImportTab owner,CollectingSink source) {
		this.owner = owner;
		this.source = source;
	}
	
	@Override
	public void onCompleted(TaskResult taskResult) {
		// The cache is emptied so fields flagged by an earlier failed run lose their red marking
		// when the table refreshes below.
		owner.cache.clear();
		
		List<Document> data = source.getDocuments();
		SwtUtils.asyncExecIfAlive(owner, () -> {
			if (!SwtUtils.isNullOrDisposed(owner.dataPreview)) {
				owner.dataPreview.setLoading(false);
				owner.dataPreview.setDocuments(data.stream().map(d -> {
					// A new converter is built for each document, and its codec's text output with
					// DumpOption.NONE becomes one preview entry.
					DocumentConverter converter = new DocumentConverter();
					return converter.getCodec().encode(d, DumpOption.NONE).text;
				}).collect(Collectors.toList()));
			}
			owner.tableViewer.refresh();
		});
	}

	@Override
	public void onInterrupted(TaskResult taskResult) {
		SwtUtils.asyncExecIfAlive(owner, () -> {
			if (!SwtUtils.isNullOrDisposed(owner.dataPreview)) {
				owner.dataPreview.setLoading(false);
				owner.dataPreview.clear();
			}
		});
		owner.cache.clear();
	}

	@Override
	public void onFailure(TaskResult taskResult, Throwable t) {
		Throwable exc = t;

		// One level of CompletionException or ExecutionException wrapping is stripped so the
		// checks below start from the task's own failure.
		if (exc instanceof CompletionException || exc instanceof ExecutionException) {
			exc = exc.getCause();
		}
		
		if (LambdaUtils.findCause(exc, CancellationException.class) != null
				|| LambdaUtils.findCause(exc, InterruptedException.class) != null) {
			/*
			 * task was stopped. nothing to do here
			 */
			return;
		}
		
		if (LambdaUtils.findCause(exc, InvalidFieldNamesException.class) != null) {
			/*
			 * remember the invalid field names so the table can mark them
			 */
			InvalidFieldNamesException e = LambdaUtils.findCause(exc, InvalidFieldNamesException.class);
			// Each entry maps a field name to its message, which ColorLabelProvider uses to draw
			// the row red and as its tooltip; no error text is shown in this case.
			owner.cache.putAll(e.getProblems());
			
		} else {
			final Throwable failure = exc;
			Logger.debug(failure,"create JSON preview");
			SwtUtils.asyncExecIfAlive(owner, () -> {
				if (!SwtUtils.isNullOrDisposed(owner.dataPreview)) {
					owner.dataPreview.setErrorMessage(failure.getMessage());
				}
			});
		} 
		// Runs after either failure kind, so the loading indicator stops and the table repaints
		// with the updated cache.
		SwtUtils.asyncExecIfAlive(owner, () -> {
			if (!SwtUtils.isNullOrDisposed(owner.dataPreview)) {
				owner.dataPreview.setLoading(false);
			}
			owner.tableViewer.refresh();
		});
		
	}}
