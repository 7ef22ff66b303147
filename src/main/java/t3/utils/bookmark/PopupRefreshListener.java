/*
 * Refreshes the popup's preview editor from the model's selection each time the selection changes.
 */
package t3.utils.bookmark;

import t3.utils.editor.CodeEditor;

class PopupRefreshListener implements QueryListener
{
	final CodeEditor view;
	final SearchPopup popup;

	PopupRefreshListener( SearchPopup popup, final CodeEditor view )
	{
		this.popup = popup;
		this.view = view;
	}

	@Override
	public void onSelectionChanged( )
	{
		popup.updateInput( view );
	}
}
