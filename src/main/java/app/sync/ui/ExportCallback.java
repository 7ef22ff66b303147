/*
 * Relays progress events from a background export task to the UI thread of its
 * BackgroundOperation, each through asyncExecOnUiThread. The finished, cancelled and failed
 * callbacks first remove the selection handle from the container's exportMonitor and then report a
 * message or error only while target.isCurrent(selection) holds. update refreshes the progress
 * counts under the same check.
 */
package app.sync.ui;

import t3.comparison.model.task.ProgressTask;
import t3.comparison.model.task.TaskListener;
import app.utils.docsview.OperationHandle;
import t3.utils.operations.BackgroundOperation;

class ExportCallback implements TaskListener
{
	final BackgroundOperation target;
	final OperationHandle selection;
	final ProgressTask progress;
	final SyncViewContainer container;
	
	
	ExportCallback(SyncViewContainer container, BackgroundOperation target, OperationHandle selection, ProgressTask progress)
	{
		this.container = container;
		this.target = target;
		this.selection = selection;
		this.progress = progress;
	}
	

	@Override
	public void finished()
	{
		target.asyncExecOnUiThread(() -> 
		{
			// Removal comes before the currency check, so the monitor entry is dropped even when
			// the result is not shown.
			container.exportMonitor.remove(selection);
			
			if (!target.isCurrent(selection))
				return;

			target.finishWithMessage("", "All document pairs exported");
		});
	}

	
	@Override
	public void cancelled()
	{
		target.asyncExecOnUiThread(() -> 
		{
			container.exportMonitor.remove(selection);
			
			if (!target.isCurrent(selection))
				return;

			target.finishWithError("", new Exception("Cancelled"));
		});
	}

	
	@Override
	public void failed(final Throwable t)
	{
		target.asyncExecOnUiThread(() -> 
		{
			container.exportMonitor.remove(selection);
			
			if (!target.isCurrent(selection))
				return;
			
			target.finishWithError("", t);
		});
	}

	
	@Override
	public void update()
	{
		target.asyncExecOnUiThread(() -> 
		{
			// update never touches exportMonitor; the counts are read from progress when the
			// runnable runs on the UI thread, not when the event fired.
			if (!target.isCurrent(selection))
				return;
			
			target.updateProgress(progress.getCompleted(), progress.getTotal());
		});
	}
}
