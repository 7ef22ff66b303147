/*
 * Shows the no-match label whenever the model's selection is null, which fillTable causes when the
 * result list is empty, and hides it otherwise.
 */
package t3.utils.bookmark;

import org.eclipse.swt.widgets.Label;

class NoMatchListener implements QueryListener
{
	final Label label;
	final SearchPopup popup;

	NoMatchListener( SearchPopup popup, final Label label )
	{
		this.popup = popup;
		this.label = label;
	}

	@Override
	public void onSelectionChanged( )
	{
		label.setVisible( popup.model.getSelected( ) == null );
	}
}
