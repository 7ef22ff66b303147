/*
 * When run, shows the progress bar and stop button, sets the status text and the button's enabled
 * state, then re-lays out the status area. It does nothing once the view is disposed or loadId no
 * longer equals the captured token.
 */
package t3.dataman.filter.ui;

class DeferredTextUpdate implements Runnable
{
	final int token;
	final String text;
	final boolean enabled;
	final GridFsView owner;
	
	DeferredTextUpdate(GridFsView owner, int token, String text, boolean enabled) {
		this.owner = owner;
		this.token = token;
		this.text = text;
		this.enabled = enabled;
	}

	@Override
	public void run()
	{
		if (this.owner.isDisposed())
			return;

		if(this.owner.loadId == this.token)
		{
			this.owner.progressBar.setVisible(true);
			this.owner.statusLabel.setText(this.text);
			this.owner.stopButton.setVisible(true);
			this.owner.stopButton.setEnabled(this.enabled);
			this.owner.statusArea.layout(true);
		}
	}
}
