package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handler for the remove button: opens the remove dialog for the selection.
 */
class RemoveDocumentListener extends SelectionAdapter
{
	final CollectionView owner;

	RemoveDocumentListener( CollectionView owner )
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		// The owner is prepared first, and only then is the remove dialog opened with false.
		owner.prepareAction( );
		owner.openRemoveDialog( false );
	}
}
