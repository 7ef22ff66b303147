/*
 * Edit button handler. After preparing the view, it does nothing when checkReadOnly returns true.
 * Otherwise it opens the JSON editor if the menu features allow JSON editing, or tells the user to
 * pick a specific document.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.DocsViewFeatures;
import t3.utils.gui.dialog.Dialogs;

class EditActionListener extends SelectionAdapter
{
	final CollectionView owner;

	EditActionListener( CollectionView owner )
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		owner.prepareAction( );
		DocsViewFeatures features = owner.getMenuFeatures( );
		if( !owner.checkReadOnly( "document modification" ) )
		{
			// Shows the hint and stops when JSON editing is not available for the current
			// selection.
			if( !features.isEditJson( ) )
			{
				Dialogs.openInformation( //
						owner.getShell( ), "Edit", "Please select the specific document to edit." );
				return;
			}
			owner.editJson( );
		}
	}
}
