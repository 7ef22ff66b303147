/*
 * When run, copies the view's progressValue into its progress bar, but only if the view is
 * undisposed, loadId equals the captured token, and the value is positive.
 */
package t3.dataman.filter.ui;

class DeferredProgressUpdate implements Runnable
{
	final int token;
	final GridFsView owner;
	
	DeferredProgressUpdate(GridFsView owner, int token) {
		this.owner = owner;
		this.token = token;
	}

	@Override
	public void run()
	{
		if (this.owner.isDisposed())
			return;

		if((this.owner.loadId == this.token) && (this.owner.progressValue > 0))
		{
			this.owner.progressBar.setSelection(this.owner.progressValue);
		}
	}
}
